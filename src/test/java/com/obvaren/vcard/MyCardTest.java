/*
 * Robolectric tests of showing, sharing and scanning a user's own card, run against the test
 * server's API. The helpers create users, sign in and open My card. They then write the QR bitmap
 * shown there to a temporary PNG and point the CodeScanner frame system property at it, so any
 * CamScanner built afterwards decodes that picture as its camera frame. Receiving is tested by
 * taking the intent the scan button started, building CamScanner from it and handing its result
 * back to the home activity, which then shows the scanned card in a popup window. The frame
 * property is JVM-wide, so it is cleared after each test.
 */
package com.obvaren.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.android.material.tabs.TabLayout;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Util.CamScanner;
import com.obvaren.vcard.Util.PrefManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My card (SendFragment) and receiving a card by scanning its QR code (Home's Receive tab, CamScanner). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCardTest extends AppTestBase {

    /** A user whose card has the given fields (those not given are blank). */
    private static int user(String mobile, String name, String theme, String fields) {
        // Logging in by mobile returns the user's id, which the profile call needs; privacy=0 and
        // con_id=1 are the same for every user made here.
        int id = api("login?mobile=" + mobile).getAsJsonObject("user").get("id").getAsInt();
        // The fields string is appended as it stands, so each part must start with "&"; an empty
        // string sets no extra fields. For example, "&address=Pune&website=" sets the address and
        // leaves the website empty.
        api("user_detail_new?user_id=" + id + "&firstname=" + name + "&lastname=Test&profession=Baker&theme=" + theme
                + "&privacy=0&con_id=1" + fields);
        return id;
    }

    private static BottomNaivigation home(String mobile) {
        // setup() runs the activity through create, start and resume; the idle gives its posted
        // startup work time to run before any view is read.
        BottomNaivigation home = Robolectric.buildActivity(BottomNaivigation.class, signIn(mobile)).setup().get();
        idle(500);
        return home;
    }

    /** Signs in and opens My card, whose QR picture becomes the camera's frame. */
    private static BottomNaivigation myCard(String mobile) throws Exception {
        BottomNaivigation home = home(mobile);
        openMyCard(home);
        return home;
    }

    private static void openMyCard(BottomNaivigation home) throws Exception {
        home.findViewById(R.id.navigation_card).performClick();
        idle(500);
        // The cast expects the QR ImageView to hold a BitmapDrawable once My card has been idle
        // for the 500 ms above.
        Bitmap code = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.qr)).getDrawable()).getBitmap();
        File frame = File.createTempFile("qrcode", ".png");
        frame.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // PNG is lossless, so every module of the code reaches the scanner exactly as drawn;
            // the quality argument has no effect for PNG.
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // From here on, every CamScanner built decodes this file until noCameraFrame clears the
        // property; calling openMyCard again overwrites it with the card shown at that time.
        System.setProperty(CodeScanner.FRAME_PROPERTY, frame.getAbsolutePath());
    }

    /** What the scanner reads from the camera's frame. */
    private static JSONObject scanned() throws Exception {
        // Built without an intent, the scanner decodes the current frame during setup and leaves
        // its decoded JSON text in the "result" extra.
        CamScanner cam = Robolectric.buildActivity(CamScanner.class).setup().get();
        return new JSONObject(shadowOf(cam).getResultIntent().getStringExtra("result"));
    }

    /** Scans from the Receive tab, camera allowed, and hands the scanner's result back as Android does. */
    private static void scan(BottomNaivigation home) {
        // With the camera already allowed, the scan button starts the scanner rather than asking
        // for the permission (that first-click case is checked in
        // scannedCardIsShownInItsThemeAndSaved).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        idle(300);
        home.findViewById(R.id.scan).performClick();
        // The same started intent is used to build the scanner and as the request given to
        // receiveResult, so the home activity receives the result as the answer to its own
        // request.
        Intent scanner = shadowOf(home).getNextStartedActivity();
        CamScanner cam = Robolectric.buildActivity(CamScanner.class, scanner).setup().get();
        // The scanner must have finished during setup, either with a decoded result or by giving
        // up.
        assertTrue(cam.isFinishing());
        shadowOf(home).receiveResult(scanner, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
    }

    @After
    public void noCameraFrame() {
        // Without this, a frame written by one test would be decoded by scanners in the next.
        System.clearProperty(CodeScanner.FRAME_PROPERTY);
    }

    private static PopupWindow popup() {
        // This is the latest popup for the whole application, so tests compare it by identity to
        // tell when a new one has appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myCardShowsInItsThemeAndIsShared() throws Exception {
        // The email is the literal word "Email" and the website is empty; the card is expected to
        // hide both rows.
        user("9150000011", "Chen", "theme2", "&email=Email&company=Acme&desig=Lead&address=Pune&website=");
        BottomNaivigation home = myCard("9150000011");
        // The themed card is the first child of cardFrameLayout; theme2_line exists only if the
        // theme2 layout was used.
        View card = ((ViewGroup) home.findViewById(R.id.cardFrameLayout)).getChildAt(0);
        assertNotNull(card.findViewById(R.id.theme2_line));
        assertEquals("Chen Test", text(card, R.id.name));
        assertEquals("9150000011", text(card, R.id.mobile_text));
        assertEquals("Pune", text(card, R.id.location));
        assertEquals(View.GONE, card.findViewById(R.id.theme_mail).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.theme_website).getVisibility());

        home.findViewById(R.id.shareyourcard).performClick();
        // Before the package below is installed, sharing only shows this toast.
        assertEquals("App not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsApp);
        // Robolectric's media store keeps no files: the image written to it comes here.
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The id of the image row the share code inserts is not known in advance, so ids 1 to 8
        // all write into the same stream.
        for (int i = 1; i < 9; i++) {
            shadowOf(home.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i), image);
        }
        home.findViewById(R.id.shareyourcard).performClick();
        // The started activity is a chooser; the actual send intent is in its EXTRA_INTENT.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The decoded shared bitmap is as wide as the card view, so the image is drawn from the
        // card at its on-screen size.
        assertEquals(card.getWidth(), BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size()).getWidth());

        home.findViewById(R.id.shareAppButton).performClick();
        send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the app's store page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.obvaren.vcard"));
    }

    @Test
    public void logoFailingAfterMyCardIsLeftIsIgnored() {
        user("9150000061", "Nia", "theme1", "");
        BottomNaivigation home = home("9150000061");
        // The logo path does not exist on the server, so loading it on My card fails.
        new PrefManager(home).setLogo("vcard_logos/missing.jpg");
        home.findViewById(R.id.navigation_card).performClick();
        // My card is left right after it opens, so the logo failure arrives only after the screen
        // has changed; during the two-second wait no toast may appear.
        idle(0);
        home.findViewById(R.id.navigation_home).performClick();
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void qrCodeHoldsTheCardFields() throws Exception {
        int id = user("9150000021", "Dev", "theme3", "&email=dev@example.com&company=Acme&desig=Lead&address=Pune&website=dev.example");
        BottomNaivigation home = myCard("9150000021");
        // The QR JSON uses short keys, such as "proff" for profession, "comp" for company and
        // "loc" for the address.
        JSONObject qr = scanned();
        assertEquals("Dev Test", qr.getString("name"));
        assertEquals("9150000021", qr.getString("mobile"));
        assertEquals("Baker", qr.getString("proff"));
        assertEquals("Lead", qr.getString("design"));
        assertEquals("dev@example.com", qr.getString("email"));
        assertEquals("Acme", qr.getString("comp"));
        assertEquals("dev.example", qr.getString("web"));
        assertEquals("Pune", qr.getString("loc"));
        assertEquals("theme3", qr.getString("theme"));
        assertEquals(id, qr.getInt("contact_id"));
        // With no logo set, the code carries the text "empty".
        assertEquals("empty", qr.getString("logo"));

        // A logo kept on the server goes in by its path; one kept inline (Base64) does not.
        PrefManager prefs = new PrefManager(home);
        prefs.setLogo("vcard_logos/9.jpg");
        // Leaving and reopening My card builds the QR again with the new logo, and openMyCard
        // writes the new code into the frame.
        home.findViewById(R.id.navigation_home).performClick();
        openMyCard(home);
        assertEquals("vcard_logos/9.jpg", scanned().getString("logo"));
    }

    @Test
    public void scannedCardIsShownInItsThemeAndSaved() throws Exception {
        user("9150000041", "Asha", "theme1", "&address=Delhi");
        user("9150000042", "Bela", "theme6", "&email=bela@example.com&company=Acme&website=Website&address=Pune");
        // Only opened so that the second user's code becomes the camera frame; the activity is not
        // used again.
        myCard("9150000042");
        BottomNaivigation home = home("9150000041");
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        idle(300);
        home.findViewById(R.id.scan).performClick();
        // Without the camera permission, the first click asks for it instead of starting the
        // scanner; the shadow records both the request and the permission activity it started.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // scan grants the permission, selects the Receive tab again and scans the second user's
        // card.
        scan(home);
        waitFor(() -> popup() != null);
        View card = popup().getContentView();
        // locLay exists only in the layout chosen for the scanned card's theme.
        assertNotNull(card.findViewById(R.id.locLay));
        assertEquals("Bela Test", text(card, R.id.name));
        assertEquals(View.GONE, card.findViewById(R.id.r3).getVisibility());
        // A failing server: the card is not saved and the user is told so.
        server.answerNext("addto_contact", 500, null);
        card.findViewById(R.id.saveButtton).performClick();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure is reported, the progress bar must be hidden again.
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        // The failed popup is kept so the wait below can notice when the rescan shows a different
        // one.
        PopupWindow failed = popup();
        scan(home);
        waitFor(() -> popup() != failed);
        card = popup().getContentView();
        card.findViewById(R.id.saveButtton).performClick();
        // After a successful save, home's contact list holds exactly one row, the scanned card.
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.rv);
            return list != null && list.getChildCount() == 1;
        });
        assertEquals("Bela Test", text(home.findViewById(R.id.rv), R.id.custName));
    }

    @Test
    public void savedOrOwnCardShowsTheErrorCard() throws Exception {
        int a = user("9150000031", "Ira", "theme1", "");
        int b = user("9150000032", "Jay", "theme5", "");
        // The first user already has the second as a contact before the scan.
        api("addto_contact?user_id=" + a + "&contact_id=" + b);
        myCard("9150000032");
        scan(home("9150000031"));
        waitFor(() -> popup() != null);
        TextView already = popup().getContentView().findViewById(R.id.errorcardTv);
        assertEquals(View.VISIBLE, already.getVisibility());
        // Scanning a card that is already saved shows this text in the popup.
        assertEquals("This card is already in your contact list", already.getText().toString());

        // The first user's own code now becomes the frame; going back home and scanning it leaves
        // the already-saved text hidden while the popup stays showing.
        BottomNaivigation home = myCard("9150000031");
        home.findViewById(R.id.navigation_home).performClick();
        idle(300);
        scan(home);
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.errorcardTv).getVisibility());
        assertTrue(popup().isShowing());
    }

    @Test
    public void discardKeepsNothingAndCancelledScanSaysSo() throws Exception {
        int a = user("9150000051", "Kim", "theme1", "");
        int b = user("9150000052", "Lea", "theme4", "");
        myCard("9150000052");
        BottomNaivigation home = home("9150000051");
        scan(home);
        waitFor(() -> popup() != null);
        // The scan button is disabled while a scanned card's popup is open; discarding closes the
        // popup and enables the button again.
        assertFalse(home.findViewById(R.id.scan).isEnabled());
        popup().getContentView().findViewById(R.id.discardButton).performClick();
        assertFalse(popup().isShowing());
        assertTrue(home.findViewById(R.id.scan).isEnabled());
        // check_frnd confirms on the server that discarding saved no contact.
        assertFalse(api("check_frnd?user_id=" + a + "&contact_id=" + b).get("result").getAsBoolean());

        // No code in the camera's frame: the scanner gives up.
        System.clearProperty(CodeScanner.FRAME_PROPERTY);
        scan(home);
        // A scan that finds no code returns a cancelled result, which the home activity reports
        // with this toast.
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
    }
}
