/*
 * Drives each way of signing in through the real screens under Robolectric: a mobile number on
 * MainActivity, and an email, Facebook or Google account on LoginWithFbAndGmail. The code the app
 * sends is read back from the "SendOtp" log or from what the app prints for "sendmail", typed on
 * the code popup's keys and verified. Each test then checks where the screen goes next: EditDetail
 * for a new user, BottomNaivigation for a known one. It also checks what PrefManager holds.
 * Failure tests use server.answerNext to make the next call to an endpoint fail, then use stays()
 * to check the screen is left usable.
 */
package com.obvaren.vcard;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Activities.EditDetail;
import com.obvaren.vcard.Activities.LoginWithFbAndGmail;
import com.obvaren.vcard.Activities.MainActivity;
import com.obvaren.vcard.Util.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import vcardapi.FacebookGraph;

public class SignInTest extends AppTestBase {

    /**
     * Resolves against the application's resources, so assertions compare with whatever text the
     * app shows rather than a copied literal.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The code popup (layout opt_popup), if one was opened. */
    private static PopupWindow popup() {
        // Only a popup whose content holds otp_view counts; any other popup, or none, gives null,
        // which is what assertNull(popup()) relies on.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.getContentView().findViewById(R.id.otp_view) != null ? p : null;
    }

    /** Types the code on the popup's MyKeyboard and taps the verify button. */
    private static void enter(String code) {
        // Needs an open code popup, else popup() is null and this throws; each character is mapped
        // by name to a key id, so "0427" taps button_0, button_4, button_2 and button_7.
        View popup = popup().getContentView();
        for (char c : code.toCharArray()) {
            popup.findViewById(RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("button_" + c, "id", "com.obvaren.vcard")).performClick();
        }
        // Verify is tapped even for an empty code, which smsCodeMustBeFourDigitsAndRight uses to
        // get the empty-code message.
        popup.findViewById(R.id.go_to_main).performClick();
    }

    private static void clearCode() {
        // Four deletes empty a code of up to four digits, e.g. the "12" typed before the last
        // attempt.
        for (int i = 0; i < 4; i++) popup().getContentView().findViewById(R.id.button_delete).performClick();
    }

    /** The screen's next started activity (the permission request at start is skipped). */
    private static Intent next(Activity a) {
        // Waits only until something is queued, then pops it, so each call consumes exactly one
        // start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static MainActivity mobileScreen(String number) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pops the activity the screen starts on creation, so later next() calls and null checks
        // see only what the sign-in starts.
        shadowOf(a).getNextStartedActivity();
        ((EditText) a.findViewById(R.id.mobile)).setText(number);
        a.findViewById(R.id.sendbtn).performClick();
        // Gives the send step time to finish before callers look for the popup or the SendOtp log.
        idle(2100);
        return a;
    }

    /** The code the SMS stand-in "sent": the last four characters of its last log line. */
    private static String smsCode() {
        // Fails if nothing was logged under SendOtp, so it must follow a successful send.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SendOtp");
        String text = sms.get(sms.size() - 1).msg;
        // The code is taken as the line's last four characters, e.g. a line ending in "4821" gives
        // "4821".
        return text.substring(text.length() - 4);
    }

    private static LoginWithFbAndGmail mailScreen() {
        // As on a phone: the installed app is signed, has its INTERNET permission and no Facebook token yet,
        // and the manifest's FacebookInitProvider runs at start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.obvaren.vcard").signatures = new Signature[]{new Signature("0a1b2c3d")};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.obvaren.vcard.FacebookInitProvider");
        AccessToken.setCurrentAccessToken(null);
        // Built only after the package, permission, provider and token setup above, so the screen
        // is created in that state.
        LoginWithFbAndGmail a = Robolectric.buildActivity(LoginWithFbAndGmail.class).setup().get();
        shadowOf(a).getNextStartedActivity();
        return a;
    }

    /** Asks for a mail code; returns the code the server "mailed" (the stand-in prints it). */
    private static String sendMail(LoginWithFbAndGmail a, String email) {
        // Remembers any earlier popup so the wait below needs a new one; failedMailSignInStays
        // sends twice on the same screen.
        PopupWindow before = popup();
        PrintStream out = System.out;
        ByteArrayOutputStream mailbox = new ByteArrayOutputStream();
        // Autoflush is on so each printed line lands in the buffer; the finally block restores
        // System.out even when the wait fails.
        System.setOut(new PrintStream(mailbox, true));
        try {
            ((EditText) a.findViewById(R.id.email)).setText(email);
            a.findViewById(R.id.sendButnLayout).performClick();
            waitFor(() -> popup() != before && popup().isShowing());
        } finally {
            System.setOut(out);
        }
        return mailbox.toString().replaceAll("(?s).*sendmail: code (\\d+) for " + email + ".*", "$1");
    }

    @Test
    public void newUserSignsInWithMobileCode() {
        MainActivity a = mobileScreen("9100000001");
        assertTrue(popup().isShowing());
        enter(smsCode());
        Intent edit = next(a);
        assertEquals(EditDetail.class.getName(), edit.getComponent().getClassName());
        // The intent is passed on, so any extras EditDetail reads are those the sign-in put there.
        EditDetail e = Robolectric.buildActivity(EditDetail.class, edit).setup().get();
        assertEquals(View.GONE, e.findViewById(R.id.logout).getVisibility());
        assertTrue(new PrefManager(e).isLogin());
    }

    @Test
    public void newUserSignsInWithMailedCode() {
        LoginWithFbAndGmail a = mailScreen();
        enter(sendMail(a, "new.signin@example.com"));
        Intent edit = next(a);
        assertEquals(EditDetail.class.getName(), edit.getComponent().getClassName());
        EditDetail e = Robolectric.buildActivity(EditDetail.class, edit).setup().get();
        // The address typed on the sign-in screen comes through to EditDetail's email field.
        assertEquals("new.signin@example.com", ((EditText) e.findViewById(R.id.email_address)).getText().toString());
        assertEquals(View.GONE, e.findViewById(R.id.logout).getVisibility());
    }

    /** Taps the button with that text; returns the sign-in activity it starts for its result. */
    private static ShadowActivity.IntentForResult tap(LoginWithFbAndGmail a, int text, Class<?> signIn) {
        // Matches views whose text equals the resource string and taps the first, so the string
        // must be on a visible button.
        ArrayList<View> buttons = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(buttons, string(text), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The button must start the given sign-in activity for a result; the returned intent is
        // later used to deliver that result.
        assertEquals(signIn.getName(), started.intent.getComponent().getClassName());
        // Also pops the plain start queue, so a later next(a) returns what the screen starts after
        // sign-in, not this one.
        shadowOf(a).getNextStartedActivity();
        return started;
    }

    /** Taps the Facebook button; Facebook's login page, in FacebookActivity, answers for that user (email "-": with a token Facebook's service refuses). */
    private static void facebook(LoginWithFbAndGmail a, String id, String email) throws Exception {
        FacebookGraph.route(server.port());
        // The email "-" gets a token named "refused" and no user; otherwise the server's Facebook
        // part registers the user and returns its token, with a null email allowed.
        String token = "-".equals(email) ? "refused" : server.facebook().user(id, "Lena", "Berg", email);
        ShadowActivity.IntentForResult login = tap(a, R.string.sign_in_facebook, FacebookActivity.class);
        ActivityController<FacebookActivity> started = Robolectric.buildActivity(FacebookActivity.class, login.intent);
        FacebookActivity page = started.get();
        // Set between build and setup, so the calling activity is in place while FacebookActivity
        // is created.
        shadowOf(page).setCallingActivity(a.getComponentName());
        started.setup();
        idle(500);
        // The login page is a WebView inside the dialog FacebookActivity shows.
        WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The redirect_uri of the loaded login URL is where a finished login returns.
        String back = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        // A signed request is "signature.payload"; only the Base64 payload is built, e.g. id 10001
        // gives {"user_id":"10001"} encoded without line breaks.
        String signed = "x." + Base64.encodeToString(("{\"user_id\":\"" + id + "\"}").getBytes(), Base64.NO_WRAP);
        // Loading the redirect with the token in its fragment is how the page reports a login;
        // 5184000 seconds is sixty days.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back + "#access_token=" + token + "&expires_in=5184000&signed_request=" + signed);
        idle(500);
        // Hands FacebookActivity's result to the sign-in screen as the answer to its request.
        shadowOf(a).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private static WebView webView(View v) {
        // Depth-first: children are searched before the view itself, and the first WebView found
        // is returned; null if there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    @Test
    public void newUserSignsInWithFacebook() throws Exception {
        LoginWithFbAndGmail a = mailScreen();
        facebook(a, "10001", "lena.berg@example.com");
        Intent edit = next(a);
        assertEquals(EditDetail.class.getName(), edit.getComponent().getClassName());
        EditDetail e = Robolectric.buildActivity(EditDetail.class, edit).setup().get();
        assertEquals("lena.berg@example.com", ((EditText) e.findViewById(R.id.email_address)).getText().toString());
    }

    @Test
    public void facebookUserWithoutMailStays() throws Exception {
        LoginWithFbAndGmail a = mailScreen();
        // A null email makes a Facebook user without an address, which must leave the user on this
        // screen.
        facebook(a, "10002", null);
        waitFor(() -> string(R.string.cancel).equals(ShadowToast.getTextOfLatestToast()));
        // The extra idle lets any late start happen before asserting that none did.
        idle(1000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void facebookUserRefusedByFacebookStays() throws Exception {
        LoginWithFbAndGmail a = mailScreen();
        facebook(a, "10003", "-");
        waitFor(() -> string(R.string.cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void knownUserSignsInWithGoogle() {
        // Registers the address through the API and takes its user id; the details call below sets
        // the profile the sign-in must load.
        int id = api("login_email?user_email=gita@example.com").getAsJsonObject("user").get("id").getAsInt();
        api("user_detail_new?user_id=" + id + "&firstname=Gita&lastname=Rao&profession=Chef&mobile=&email=gita@example.com"
                + "&company=Acme&address=Lyon&website=&desig=Head&fax=&theme=theme4&privacy=0&con_id=2");
        LoginWithFbAndGmail a = mailScreen();
        ShadowActivity.IntentForResult google = tap(a, R.string.sign_in_google, SignInHubActivity.class);
        // What Google's sign-in activity hands back for a chosen account.
        shadowOf(a).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("gita@example.com", "com.google"))));
        // An address the server knows goes straight home, not to EditDetail.
        assertEquals(BottomNaivigation.class.getName(), next(a).getComponent().getClassName());
        PrefManager prefs = new PrefManager(a);
        assertEquals(id, prefs.getUserId());
        assertEquals("Gita", prefs.getfName());
        assertEquals("theme4", prefs.getTheme());
        // con_id=2 in the details call comes back as the selected country id.
        assertEquals(2, prefs.getCountrySelectdId());
    }

    @Test
    public void knownMobileUserGoesHomeWithDetailsSaved() {
        int id = makeUser("9100000002", "Ravi", "Pilot", "theme5", 1);
        MainActivity a = mobileScreen("9100000002");
        enter(smsCode());
        assertEquals(BottomNaivigation.class.getName(), next(a).getComponent().getClassName());
        PrefManager prefs = new PrefManager(a);
        assertEquals(id, prefs.getUserId());
        assertEquals("Ravi", prefs.getfName());
        assertEquals("Pilot", prefs.getProff());
        assertEquals("theme5", prefs.getTheme());
        assertEquals(1, prefs.getPrivacy());
        // The country saved is "India" whatever makeUser was given, as this asserts.
        assertEquals("India", prefs.getCountrySelectd());
        assertTrue(prefs.getIsprofilecreated());
    }

    /** After a failed sign-in the screen stays, usable, with the message; it goes nowhere. */
    private static void stays(Activity a, int message) {
        // Waits for that exact message, then clears the toasts, so a second call in the same test
        // can't be met by the old toast.
        waitFor(() -> string(message).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertFalse(a.isFinishing());
        // Zero means the window does not carry FLAG_NOT_TOUCHABLE, so the screen takes touches
        // again.
        assertEquals(0, a.getWindow().getAttributes().flags & FLAG_NOT_TOUCHABLE);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void failedMobileSignInStays() {
        MainActivity a = mobileScreen("9100000004");
        // The next login call answers 500; a fresh screen and code follow, then a 200 whose result
        // is false must give the same message.
        server.answerNext("login", 500, null);
        enter(smsCode());
        stays(a, R.string.try_again);
        a = mobileScreen("9100000004");
        server.answerNext("login", 200, "{\"result\":false}");
        enter(smsCode());
        stays(a, R.string.try_again);
    }

    @Test
    public void failedMailSignInStays() {
        LoginWithFbAndGmail a = mailScreen();
        ((EditText) a.findViewById(R.id.email)).setText("failing@example.com");
        // The send fails twice, once with 500 and once with an empty JSON object; both must show
        // no_net and open no popup.
        for (String answer : new String[]{null, "{}"}) {
            server.answerNext("sendmail", answer == null ? 500 : 200, answer);
            a.findViewById(R.id.sendButnLayout).performClick();
            stays(a, R.string.no_net);
            assertNull(popup());
        }
        for (String answer : new String[]{null, "{\"result\":false}"}) {
            // A fresh code for each round, then login_email fails, first with 500 and then with
            // result false.
            String code = sendMail(a, "failing@example.com");
            server.answerNext("login_email", answer == null ? 500 : 200, answer);
            enter(code);
            stays(a, R.string.try_again);
        }
    }

    @Test
    public void numberMustBeTenDigits() {
        MainActivity a = mobileScreen("");
        EditText mobile = a.findViewById(R.id.mobile);
        // An empty number is refused before any send.
        assertEquals(string(R.string.enter_mob_num), mobile.getError().toString());
        mobile.setText("910000000");
        a.findViewById(R.id.sendbtn).performClick();
        idle(2100);
        // Nine digits get a different message; the empty SendOtp log proves neither attempt sent
        // an SMS.
        assertEquals(string(R.string.num_shloud_ten), mobile.getError().toString());
        assertNull(popup());
        assertTrue(ShadowLog.getLogsForTag("SendOtp").isEmpty());
    }

    @Test
    public void smsCodeMustBeFourDigitsAndRight() {
        MainActivity a = mobileScreen("9100000003");
        // No digits: the incorrect-code message, not the four-digit one.
        enter("");
        assertEquals(string(R.string.incorrect_otp), ShadowToast.getTextOfLatestToast());
        enter("12");
        assertEquals(string(R.string.otp_must_four), ShadowToast.getTextOfLatestToast());
        clearCode();
        enter("0000");
        // Three toasts: empty, too short, and the wrong "0000".
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(string(R.string.incorrect_otp), ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A wrong code leaves the popup open for another try.
        assertTrue(popup().isShowing());
    }

    @Test
    public void mailNeedsValidAddressAndRightCode() {
        LoginWithFbAndGmail a = mailScreen();
        EditText email = a.findViewById(R.id.email);
        // An address with nothing after the @ is refused before sending, with no popup.
        email.setText("someone@");
        a.findViewById(R.id.sendButnLayout).performClick();
        idle(1000);
        assertEquals(string(R.string.invalid_email), email.getError().toString());
        assertNull(popup());
        sendMail(a, "wrong.code@example.com");
        enter("0000");
        // A wrong mailed code gives its own message, not incorrect_otp, and starts nothing.
        assertEquals(string(R.string.wrong), ShadowToast.getTextOfLatestToast());
        idle(1000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
