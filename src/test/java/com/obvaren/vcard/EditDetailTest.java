/*
 * Tests making and editing the card in EditDetail against the API server: fields and their checks,
 * the extra mobile row, the six-theme carousel, picking and shrinking a logo, and saving. newUser
 * sets the preferences a just-signed-in user has and opens the editor as that user meets it.
 * pickLogo walks the storage permission and the picker chooser by hand and hands back a PNG made
 * by image. After a save, the tests read the stored card back from the server and reopen the
 * editor to check the fields. Two tests call EditDetail's sizing and theme helpers on an activity
 * that was built but never created.
 */
package com.obvaren.vcard;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Activities.EditDetail;
import com.obvaren.vcard.Util.PrefManager;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Making and editing the card: fields, the six themes, the logo, saving. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditDetailTest extends AppTestBase {
    /**
     * One preference store is shared with the app: tests set login state through it and read back
     * what the editor wrote.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    /** EditDetail as a new user meets it after signing in (MainActivity's or LoginWithFbAndGmail's setup). */
    private EditDetail newUser(String mobile, String foreignEmail) {
        // With a foreign e-mail the user signs in through login_email; otherwise through the
        // mobile login.
        int id = api(foreignEmail.isEmpty() ? "login?mobile=" + mobile : "login_email?user_email=" + foreignEmail)
                .getAsJsonObject("user").get("id").getAsInt();
        // The country name and id go together: India with id 1, Canada with id 4.
        prefs.setCountry(foreignEmail.isEmpty() ? "India" : "Canada");
        prefs.setCountryID(foreignEmail.isEmpty() ? 1 : 4);
        // false marks that no profile exists yet.
        prefs.setLoginDetail(true, mobile, false, id, foreignEmail);
        // Both intro flags are set, so the editor shows its tap-target prompt, which the prompt
        // helper then finds.
        prefs.setFirstUser(true);
        prefs.setFirstEditIntro(true);
        // The extras choose the path: hide_logout for a mobile user, or the Facebook/Google extras
        // carrying the foreign e-mail.
        Intent intent = foreignEmail.isEmpty() ? new Intent().putExtra("hide_logout", "hide_logout")
                : new Intent().putExtra("from_fb_gmail_hide_logout", "x").putExtra("foreign_email", foreignEmail);
        return open(intent);
    }

    private static EditDetail open(Intent intent) {
        // Builds the activity through setup, then runs the main looper for 500 ms so posted work
        // has run.
        EditDetail a = Robolectric.buildActivity(EditDetail.class, intent).setup().get();
        idle(500);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the error shown on that field, or null when it has none.
     */
    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** The carousel's card at that position, swiped to. */
    private static View card(Activity a, int position) {
        // Scrolls first, since a view holder exists only for laid-out positions;
        // findViewHolderForAdapterPosition would otherwise return null.
        RecyclerView rv = a.findViewById(R.id.rv_theme);
        rv.scrollToPosition(position);
        idle(300);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap logoOn(View card) {
        // Null unless the logo view holds a RoundedBitmapDrawable, for example before any logo is
        // shown.
        return ((ImageView) card.findViewById(R.id.logo)).getDrawable() instanceof RoundedBitmapDrawable
                ? ((RoundedBitmapDrawable) ((ImageView) card.findViewById(R.id.logo)).getDrawable()).getBitmap() : null;
    }

    private static boolean prompt(View v) {
        // Walks the whole view tree depth-first and matches by class name, so any view whose class
        // name contains PromptView counts.
        if (v.getClass().getName().contains("PromptView")) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (prompt(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** An image file made here: a gradient, or noise that JPEG can't shrink. */
    private static File image(int width, int height, boolean noise) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the noise the same on every run, so its compressed size does not change
        // between runs.
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Alpha is forced opaque. Gradient: red grows with x and green with y; for width
                // 1224, x = 612 gives 612*255/1224 = 127. Noise: a random colour below 0xffffff
                // per pixel.
                b.setPixel(x, y, 0xff000000 | (noise ? random.nextInt(0xffffff) : (x * 255 / width) << 16 | (y * 255 / height) << 8));
            }
        }
        // The name holds the size and the noise flag, for example 612x816true.png, so different
        // images never overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + noise + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so noise keeps the file large.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The sheet's "edit logo", storage permission granted when asked, the file picked. */
    private static void pickLogo(EditDetail a, File file) {
        a.findViewById(R.id.edit_logo).performClick();
        // The sheet's edit row asks for storage permission before it opens any picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_history_bottom_sheet_edit).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", asked.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; taking it leaves the
        // queue empty, which the next line checks.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand; 0 is PERMISSION_GRANTED, which makes the editor go on
        // to open the chooser.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // Clears the queue, so later started-activity checks only see what follows.
        shadowOf(a).clearNextStartedActivities();
        // Returns the file's URI as if the user had picked it in the chooser.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void newUserMakesSavesAndReopensCard() throws Exception {
        EditDetail a = newUser("9100000001", "");
        // The intro prompt is shown to a first-time user.
        assertTrue(prompt(a.getWindow().getDecorView()));
        type(a, R.id.firstname, "Ravi");
        type(a, R.id.lastname, "Kumar");
        type(a, R.id.proff, "Chef");
        type(a, R.id.email_address, "ravi@example.com");
        type(a, R.id.comp_name, "Spice");
        type(a, R.id.fax, "020-5550-1188");
        // The extra mobile row starts hidden; add shows it and remove_extra hides it again.
        View add = a.findViewById(R.id.add_extra_mob), row = a.findViewById(R.id.optional_mob_layout);
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        type(a, R.id.extra_mob_edit, "9200000009");
        a.findViewById(R.id.remove_extra).performClick();
        assertEquals(View.GONE, row.getVisibility());
        // The extra mobile typed before removal has not reached the mobile preference, which still
        // reads "Mobile", while the profession typed earlier is already stored.
        assertEquals("Mobile", prefs.getMobile());
        add.performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        type(a, R.id.extra_mob_edit, "9200000002");
        assertEquals("Chef", prefs.getProff());
        // A 1224x1632 gradient has the 3:4 shape, and the editor shrinks it to 612x816, half each
        // way.
        pickLogo(a, image(1224, 1632, false));
        // The editor saves the logo and then refreshes the cards from its handler thread; until then
        // they show the bundled 96 px logo.
        waitFor(() -> logoOn(card(a, 0)) != null && logoOn(card(a, 0)).getWidth() != 96);
        // All six theme cards show the same details and logo; only the first card is ticked before
        // a theme is chosen.
        for (int i = 0; i < 6; i++) {
            View card = card(a, i);
            assertEquals("Ravi Kumar", ((TextView) card.findViewById(R.id.name)).getText().toString());
            assertEquals("Spice", ((TextView) card.findViewById(R.id.company_name)).getText().toString());
            assertEquals("9200000002", ((TextView) card.findViewById(R.id.mobile_text)).getText().toString());
            assertEquals(612, logoOn(card).getWidth());
            assertEquals(816, logoOn(card).getHeight());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, card.findViewById(R.id.check).getVisibility());
        }
        // Position 3 is theme4: the theme number is the position plus one.
        card(a, 3).performClick();
        idle(500);
        assertEquals("theme4", prefs.getTheme());
        assertEquals(View.VISIBLE, card(a, 3).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, card(a, 0).findViewById(R.id.check).getVisibility());
        ((SwitchButton) a.findViewById(R.id.privacy_switch_button)).setChecked(true);
        idle(500);

        a.findViewById(R.id.save_details_btn).performClick();
        // Saving posts to the server and then starts the home screen; the looper runs until that
        // start appears.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(BottomNaivigation.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The saved card is read back from the server's login answer to show each field was sent.
        JsonObject saved = api("login?mobile=9100000001").getAsJsonObject("user").getAsJsonObject("profile");
        assertEquals("Ravi", saved.get("first_name").getAsString());
        assertEquals("9200000002", saved.get("extra_mob").getAsString());
        assertEquals("020-5550-1188", saved.get("fax").getAsString());
        assertEquals("theme4", saved.get("theme").getAsString());
        assertEquals(1, saved.get("privacy").getAsInt());
        String logo = saved.get("user_logo").getAsString();
        // The logo name the server stored is also kept in preferences.
        assertEquals(logo, prefs.getLogo());
        assertTrue(prefs.getIsprofilecreated());

        // Reopened without extras, as a returning user; the intro prompt does not show again.
        EditDetail again = open(new Intent());
        assertFalse(prompt(again.getWindow().getDecorView()));
        assertEquals("Ravi", ((EditText) again.findViewById(R.id.firstname)).getText().toString());
        assertEquals("9200000002", ((EditText) again.findViewById(R.id.extra_mob_edit)).getText().toString());
        assertEquals("020-5550-1188", ((EditText) again.findViewById(R.id.fax)).getText().toString());
        View card = card(again, 3);
        assertEquals(View.VISIBLE, card.findViewById(R.id.check).getVisibility());
        // The logo is loaded asynchronously after reopening, so the test waits for the 612 px
        // bitmap.
        waitFor(() -> logoOn(card) != null && logoOn(card).getWidth() == 612);
    }

    @Test
    public void saveRefusesMissingFieldsAndBadEmail() {
        // A foreign-e-mail user with no mobile, so the mobile field starts empty.
        EditDetail a = newUser("", "lena@example.com");
        String required = a.getString(R.string.empty_field);
        // The e-mail field is emptied, so the e-mail checks are reached in order.
        type(a, R.id.email_address, "");
        a.findViewById(R.id.save_details_btn).performClick();
        // Each save stops at the first failing field, in order: first name, profession, mobile,
        // e-mail.
        assertEquals(required, error(a, R.id.firstname));
        type(a, R.id.firstname, "Lena");
        a.findViewById(R.id.save_details_btn).performClick();
        assertEquals(required, error(a, R.id.proff));
        type(a, R.id.proff, "Pilot");
        a.findViewById(R.id.save_details_btn).performClick();
        assertEquals(required, error(a, R.id.mobile_phn));
        type(a, R.id.mobile_phn, "5550001");
        a.findViewById(R.id.save_details_btn).performClick();
        assertEquals(required, error(a, R.id.email_address));
        type(a, R.id.email_address, "lena@example");
        a.findViewById(R.id.save_details_btn).performClick();
        // lena@example has no dot after the @, so the format check rejects it.
        assertEquals(a.getString(R.string.invalid_email), error(a, R.id.email_address));
        idle(500);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The server's profile is still null: no refused save reached it.
        assertTrue(api("login_email?user_email=lena@example.com").getAsJsonObject("user").get("profile").isJsonNull());
    }

    @Test
    public void refusedSaveLeavesScreenUsable() {
        EditDetail a = newUser("", "refused@example.com");
        type(a, R.id.firstname, "Lena");
        type(a, R.id.proff, "Pilot");
        type(a, R.id.mobile_phn, "5550001");
        // The next user_detail_new gets status 200 but result false.
        server.answerNext("user_detail_new", 200, "{\"result\":false}");
        a.findViewById(R.id.save_details_btn).performClick();
        waitFor(() -> a.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the window is touchable again and no screen was started.
        assertEquals(0, a.getWindow().getAttributes().flags & FLAG_NOT_TOUCHABLE);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void themeNameGivesCarouselPosition() {
        // Built but not created: getThemePostion needs no views.
        EditDetail a = Robolectric.buildActivity(EditDetail.class).get();
        for (int i = 1; i <= 6; i++) {
            assertEquals(i - 1, a.getThemePostion("theme" + i));
        }
        // A name outside theme1 to theme6 falls back to position 0.
        assertEquals(0, a.getThemePostion("theme7"));
    }

    @Test
    public void logoOverSizeLimitIsRefused() throws Exception {
        EditDetail a = newUser("9100000002", "");
        // A noise PNG of 612x816 stays over the size limit even after compression, so it is
        // refused and the logo preference keeps "empty".
        pickLogo(a, image(612, 816, true));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.size_120_kb), ShadowToast.getTextOfLatestToast());
        assertEquals("empty", prefs.getLogo());
    }

    @Test
    public void shrinkSizes() throws Exception {
        // Built but not created: calculateInSampleSize and compressImage are called directly.
        EditDetail a = Robolectric.buildActivity(EditDetail.class).get();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 500;
        o.outHeight = 400;
        // 500x400 already fits 612x816, so no shrinking: 1.
        assertEquals(1, a.calculateInSampleSize(o, 612, 816));
        o.outWidth = 4000;
        o.outHeight = 3000;
        // The ratios are 4000/612 ≈ 6.5 and 3000/450 ≈ 6.7; the expected sample size is 7.
        assertEquals(7, a.calculateInSampleSize(o, 612, 450));
        o.outWidth = 1000;
        o.outHeight = 100;
        // Only the width is over the target (ratio 10, height ratio 1); the expected sample size
        // is 3.
        assertEquals(3, a.calculateInSampleSize(o, 100, 100));
        // Taller than 3:4 but not square: the width too stays within 612.
        Bitmap shrunk = a.compressImage(Uri.fromFile(image(700, 900, false)));
        assertEquals(612, shrunk.getWidth());
        assertEquals(786, shrunk.getHeight());
    }
}
