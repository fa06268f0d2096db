/*
 * Follows SplashScreen's routes: a new user goes to CountryActivity for language and then country,
 * on to Intro and then a sign-in screen chosen by country. A signed-in user is signed in again at
 * start and sent home, or to EditDetail without a card. Each test writes PrefManager state through
 * the shared prefs field before fromSplash(), so that state decides the route. The list helpers
 * wait for rows loaded from the web API, and server.answerNext makes chosen calls fail to reach
 * the retry and error paths.
 */
package com.obvaren.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Activities.EditDetail;
import com.obvaren.vcard.Activities.Intro;
import com.obvaren.vcard.Activities.LoginWithFbAndGmail;
import com.obvaren.vcard.Activities.MainActivity;
import com.obvaren.vcard.Activities.SplashScreen;
import com.obvaren.vcard.CountryAndLangauge.CountryActivity;
import com.obvaren.vcard.Util.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start (SplashScreen), its routes, the language and country choice and the intro. */
public class StartRoutingTest extends AppTestBase {
    /**
     * Built on the application context, so it reads and writes the same preferences the activities
     * use.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    private static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        // Asserts the target, then builds that activity with the intent itself, so its extras
        // reach it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The rows of the list once it has come from the web API. */
    private static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.country_Rv);
        // Waits for the first row, then idles briefly so the rest are bound too.
        waitFor(() -> list.getChildCount() > 0);
        idle(100);
        return list;
    }

    private static CheckedTextView row(Activity a, String text) {
        RecyclerView list = list(a);
        // Only rows laid out as children are searched; a row off screen is not found and fails the
        // test.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            if (row.getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private static String checkedRows(Activity a) {
        RecyclerView list = list(a);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            // Checked row texts are joined with nothing between, so one check gives "English",
            // none gives "" and two would run together.
            if (row.isChecked()) s.append(row.getText());
        }
        return s.toString();
    }

    @Test
    public void newUserChoosesLanguageAndCountryThenIntroThenSignIn() {
        CountryActivity language = follow(fromSplash(), CountryActivity.class);
        row(language, "French").performClick();
        language.findViewById(R.id.goButton).performClick();
        // Go on the language list starts CountryActivity again, now as the country list.
        CountryActivity country = follow(shadowOf(language).getNextStartedActivity(), CountryActivity.class);
        // The French title shows the language choice already applies to the next screen.
        assertEquals("Choisissez le pays", ((TextView) country.findViewById(R.id.selec_langTv)).getText().toString());
        list(country);
        country.findViewById(R.id.goButton).performClick();
        // Go with no country chosen starts nothing.
        assertNull(shadowOf(country).getNextStartedActivity());
        row(country, "India").performClick();
        country.findViewById(R.id.goButton).performClick();
        Intro intro = follow(shadowOf(country).getNextStartedActivity(), Intro.class);
        // The first three taps page through the intro; only the fourth leaves it.
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.intro_next_button).performClick();
        assertNull(shadowOf(intro).getNextStartedActivity());
        intro.findViewById(R.id.intro_next_button).performClick();
        // India leads to the mobile-number screen.
        follow(shadowOf(intro).getNextStartedActivity(), MainActivity.class);
        // One joined string checks all four saved values; India's id is 1.
        assertEquals("French fr India 1", prefs.getLangSelected() + " " + prefs.getLanguageCode() + " "
                + prefs.getCountrySelectd() + " " + prefs.getCountrySelectdId());
    }

    @Test
    public void noNetworkShowsRetryAndRetryTriesAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network means offline; the earlier info is kept to restore it.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Waits past the splash delay before checking what it showed.
        idle(3100);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.nointernetLayout).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.image).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        splash.findViewById(R.id.reTryButton).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.nointernetLayout).getVisibility());
        idle(3100);
        // The retry runs the start again, and a new user goes on to the language list.
        assertEquals(CountryActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void signedInUsersAreSignedInAgainByMobileOrEmail() {
        makeUser("9300000001", "Ravi", "Doctor", "theme3", 1);
        int id = api("login_email?user_email=ana@example.org").getAsJsonObject("user").get("id").getAsInt();
        api("user_detail_new?user_id=" + id + "&firstname=Ana&lastname=Lee&profession=Chef&mobile=5550001"
                + "&email=ana@example.org&theme=theme5&privacy=0&con_id=2");
        prefs.setNewUser(false);
        // The third argument true marks a user with a card; with false, as in
        // signedInUserWithoutCardIsSentToMakeOne, the route is EditDetail.
        prefs.setLoginDetail(true, "9300000001", true, 0, "");
        follow(fromSplash(), BottomNaivigation.class);
        // The sign-in at start overwrites prefs with the server's record for the number.
        assertEquals("Ravi Doctor theme3 1 India", prefs.getfName() + " " + prefs.getProff() + " "
                + prefs.getTheme() + " " + prefs.getPrivacy() + " " + prefs.getCountrySelectd());
        // An empty number and an address sign in by email instead; con_id=2 comes back as "United
        // States".
        prefs.setLoginDetail(true, "", true, 0, "ana@example.org");
        follow(fromSplash(), BottomNaivigation.class);
        assertEquals("Ana Chef theme5 5550001 United States " + id, prefs.getfName() + " " + prefs.getProff() + " "
                + prefs.getTheme() + " " + prefs.getMobile() + " " + prefs.getCountrySelectd() + " " + prefs.getUserId());
    }

    /** The splash of a signed-in user whose sign-in at start fails: it offers the retry and goes nowhere. */
    private static SplashScreen retryOffered() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        idle(3100);
        // The wait covers a sign-in answer arriving after the delay.
        waitFor(() -> splash.findViewById(R.id.nointernetLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.image).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        return splash;
    }

    @Test
    public void failedSignInAtStartOffersRetry() {
        makeUser("9300000002", "Mira", "Nurse", "theme2", 0);
        prefs.setNewUser(false);
        prefs.setLoginDetail(true, "9300000002", true, 0, "");
        // Only the first login call fails, so the retry below succeeds and goes home.
        server.answerNext("login", 500, null);
        SplashScreen splash = retryOffered();
        splash.findViewById(R.id.reTryButton).performClick();
        idle(3100);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(BottomNaivigation.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
        prefs.setLoginDetail(true, "", true, 0, "mira@example.org");
        // The email path offers the retry both for a 500 and for a result of false.
        server.answerNext("login_email", 500, null);
        retryOffered();
        server.answerNext("login_email", 200, "{\"result\":false}");
        retryOffered();
    }

    @Test
    public void signedInUserWithoutCardIsSentToMakeOne() {
        prefs.setNewUser(false);
        prefs.setLoginDetail(true, "9300000003", false, 0, "");
        assertEquals(EditDetail.class.getName(), target(fromSplash()));
        prefs.setLoginDetail(true, "", false, 0, "nocard@example.org");
        Intent edit = fromSplash();
        assertEquals(EditDetail.class.getName(), target(edit));
        // The stored address goes to EditDetail as foreign_email.
        assertEquals("nocard@example.org", edit.getStringExtra("foreign_email"));
    }

    @Test
    public void listThatFailsToLoadSaysSo() {
        server.answerNext("getlanglist", 500, null);
        Robolectric.setupActivity(CountryActivity.class);
        // Toast counts add up within the test, so the second list must raise the count to two.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        server.answerNext("getcountrylist", 500, null);
        // The IS_Country extra makes the same activity load the country list instead.
        Robolectric.buildActivity(CountryActivity.class, new Intent().putExtra(CountryActivity.IS_Country, true)).setup();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.varify_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInScreenFollowsTheCountry() {
        prefs.setNewUser(false);
        prefs.setCountry("India");
        assertEquals(MainActivity.class.getName(), target(fromSplash()));
        prefs.setCountry("Japan");
        // Any other country leads to the email sign-in screen, and so does the intro's last tap
        // below.
        assertEquals(LoginWithFbAndGmail.class.getName(), target(fromSplash()));
        Intro intro = Robolectric.setupActivity(Intro.class);
        for (int i = 0; i < 4; i++) intro.findViewById(R.id.intro_next_button).performClick();
        assertEquals(LoginWithFbAndGmail.class.getName(), target(shadowOf(intro).getNextStartedActivity()));
    }

    @Test
    public void listsKeepOneRowSelectedAndPreselectTheSavedLanguage() {
        prefs.setLangauge("English");
        CountryActivity language = Robolectric.setupActivity(CountryActivity.class);
        // The saved language is checked before any tap.
        assertEquals("English", checkedRows(language));
        row(language, "French").performClick();
        assertEquals("French", checkedRows(language));
        // Choosing a row saves at once; French's code is fr.
        assertEquals("fr", prefs.getLanguageCode());
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class,
                new Intent().putExtra(CountryActivity.IS_Country, true)).setup().get();
        assertEquals("", checkedRows(country));
        row(country, "Canada").performClick();
        row(country, "Australia").performClick();
        // The second tap unchecks the first, so one row stays checked.
        assertEquals("Australia", checkedRows(country));
        assertEquals("Australia", prefs.getCountrySelectd());
    }
}
