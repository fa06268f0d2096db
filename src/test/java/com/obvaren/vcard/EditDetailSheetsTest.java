/*
 * Drives EditDetail's bottom sheets and popups under Robolectric against the API server the base
 * class starts. Most tests first make a user with a saved card and sign in, so EditDetail opens
 * with a profile. A test clicks a row to open a sheet, takes the newest dialog, clicks one of its
 * items, and then checks the activity that was started, opening that activity with the captured
 * intent to follow the flow further. One PrefManager reads back what each action wrote. The last
 * test instead writes the preferences of a signed-in user without a profile and checks what
 * backing out resets.
 */
package com.obvaren.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.internal.FacebookInitProvider;
import com.obvaren.vcard.Activities.EditDetail;
import com.obvaren.vcard.Activities.FeedbackAct;
import com.obvaren.vcard.Activities.LegalActivity;
import com.obvaren.vcard.Activities.MainActivity;
import com.obvaren.vcard.CountryAndLangauge.CountryActivity;
import com.obvaren.vcard.Util.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** EditDetail's sheets: change language, feedback, legal page, logout; and leaving before the profile exists. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditDetailSheetsTest extends AppTestBase {
    /**
     * Reads and writes the same shared preferences the activities use, so tests can set state
     * before launch and check it afterwards.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    /**
     * Runs before every test, so the SDK is started before any activity or the logout test touches
     * Facebook classes.
     */
    @Before
    public void startFacebook() {
        // On a phone the provider starts the Facebook SDK with the app; Robolectric starts no providers.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    /** A signed-in user's EditDetail, opened from the home screen. */
    private static EditDetail returning(String mobile) {
        // The card is saved on the server before sign-in, so the splash finds a profile and
        // EditDetail later loads the first name Meera.
        makeUser(mobile, "Meera", "Doctor", "theme2", 0);
        // Only the side effects of signIn matter here (login preferences written, splash run); its
        // returned intent is not used.
        signIn(mobile);
        // An empty intent carries no hide_logout extra, so the logout row stays visible.
        return open(EditDetail.class, new Intent());
    }

    /**
     * Runs the activity through setup with the given intent, then runs the main looper for 500 ms
     * so posted and delayed work has run before the test reads views.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle(500);
        return a;
    }

    /**
     * Assumes the click opened a dialog: the result is whatever dialog Robolectric recorded last,
     * after 100 ms of looper time.
     */
    private static Dialog sheet(EditDetail a, int row) {
        a.findViewById(row).performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Consumes the next started intent and asserts its target class; it throws
     * NullPointerException if nothing was started.
     */
    private static Intent started(Activity a, Class<?> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void changeLanguageReopensEditDetailInIt() {
        // Each test uses its own mobile number, so every test gets a separate user on the server.
        EditDetail a = returning("9300000001");
        assertEquals(View.VISIBLE, a.findViewById(R.id.logout).getVisibility());
        sheet(a, R.id.edit_logo).findViewById(R.id.fragment_change_language).performClick();
        CountryActivity languages = open(CountryActivity.class, started(a, CountryActivity.class));
        // When CountryActivity is reached this way, its go button is hidden.
        assertEquals(View.GONE, languages.findViewById(R.id.goButton).getVisibility());
        RecyclerView list = languages.findViewById(R.id.country_Rv);
        // The language list is filled asynchronously, so the looper runs until an adapter is set;
        // the extra idle lets rows lay out, because findViewHolderForAdapterPosition returns null
        // for rows not laid out yet.
        waitFor(() -> list.getAdapter() != null);
        idle(500);
        TextView french = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.countryText);
        assertEquals("French", french.getText().toString());
        french.performClick();
        // Choosing a language stores its code at once and finishes the list, which starts
        // EditDetail again.
        assertEquals("fr", prefs.getLanguageCode());
        assertTrue(languages.isFinishing());
        EditDetail again = open(EditDetail.class, started(languages, EditDetail.class));
        // The French button text shows the new locale is applied, and the first name shows the
        // profile was reloaded.
        assertEquals("Enregistrer vos informations", ((TextView) again.findViewById(R.id.save_details_btn)).getText().toString());
        assertEquals("Meera", ((EditText) again.findViewById(R.id.firstname)).getText().toString());
    }

    @Test
    public void feedbackIsSent() {
        EditDetail a = returning("9300000002");
        sheet(a, R.id.edit_logo).findViewById(R.id.fragment_sharefeedback).performClick();
        FeedbackAct feedback = open(FeedbackAct.class, started(a, FeedbackAct.class));
        EditText text = feedback.findViewById(R.id.feedback_text);
        feedback.findViewById(R.id.send_feedback_button).performClick();
        // Sending an empty text sets an error on the field and keeps the screen open.
        assertEquals(a.getString(R.string.empty_field), text.getError());
        assertFalse(feedback.isFinishing());
        text.setText("Cards look great");
        feedback.findViewById(R.id.send_feedback_button).performClick();
        waitFor(feedback::isFinishing);
        // The activity finishes once the server has the text; server.feedback() holds what it
        // received.
        assertTrue(server.feedback().contains("Cards look great"));
    }

    @Test
    public void legalPopupOpensLegalPage() {
        EditDetail a = returning("9300000003");
        // The info icon opens a popup, not the options sheet, which holds the legal link.
        TextView legal = sheet(a, R.id.infoIcon).findViewById(R.id.legalTV);
        assertEquals(a.getString(R.string.legal), legal.getText().toString());
        legal.performClick();
        LegalActivity page = open(LegalActivity.class, started(a, LegalActivity.class));
        assertEquals(a.getString(R.string.legal_content), ((TextView) page.findViewById(R.id.legal_text)).getText().toString());
    }

    @Test
    public void logoutClearsDetailsAndOpensSignIn() {
        EditDetail a = returning("9300000004");
        // A Facebook token is set first, so the test can see that logout clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "app", "user", null, null, null, null, null, null, null));
        sheet(a, R.id.logout).findViewById(R.id.login_button_layout).performClick();
        // Gives 2.1 s of looper time, so a delayed start of the sign-in screen after logout has
        // run.
        idle(2100);
        started(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertFalse(prefs.isLogin());
        assertFalse(prefs.getIsprofilecreated());
        assertEquals("", prefs.getUserMobile());
        // After logout the first name reads back as "First", not the user's name.
        assertEquals("First", prefs.getfName());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void backBeforeProfileStartsOverWithNoLanguage() {
        // Only the login call is made, so the server has this user but no card.
        int id = api("login?mobile=9300000005").getAsJsonObject("user").get("id").getAsInt();
        prefs.setLangauge("French");
        prefs.setLangaugeCode("fr");
        prefs.setCountry("India");
        // The third argument false records that no profile was made yet.
        prefs.setLoginDetail(true, "9300000005", false, id, "");
        prefs.setNewUser(false);
        // The hide_logout extra hides both the logout row and, in the options sheet, the language
        // row.
        EditDetail a = open(EditDetail.class, new Intent().putExtra("hide_logout", "hide_logout"));
        assertEquals(View.GONE, a.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, sheet(a, R.id.edit_logo).findViewById(R.id.fragment_change_language).getVisibility());
        // Backing out before the profile exists signs the user out, marks them new again and
        // resets the language to English.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(prefs.isLogin());
        assertTrue(prefs.newUser());
        assertEquals("en", prefs.getLanguageCode());
        assertEquals("English", prefs.getLangSelected());
    }
}
