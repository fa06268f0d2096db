/*
 * Drives BottomNaivigation's home, Receive and search screens against the API server. owner builds
 * a user and that user's contacts on the server, and home signs in through the splash and opens
 * the home activity, waiting until the contact list or the empty layout shows. The tests check
 * contact rows and their call, mail, map and share actions, search filtering and deleting while
 * filtered, removal and the list kept in preferences, the empty state, the intro prompts, and the
 * rating popup timed from the stored entry time. Private fields of fragments and adapters
 * (adapter, builder, pw) are read by reflection through field.
 */
package com.obvaren.vcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.adapter.ViewPagerAdapter;
import com.obvaren.vcard.fragment.HomeFragment;
import com.obvaren.vcard.fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Native graphics mode, so bitmaps are real: the shared card image can be decoded and its width
 * checked.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeContactsTest extends AppTestBase {

    /**
     * Contact tuples in owner's order: first name, last name, profession, e-mail, address.
     */
    private static final String[] RAVI = {"Ravi", "Kumar", "Architect", "ravi@example.com", "Main Street"},
            SARA = {"Sara", "Iyer", "Lawyer", "sara@example.com", "Hill Road"};
    /**
     * Shares the app's preferences, to set intro flags and entry time and to read the contact list
     * the app keeps.
     */
    private final PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());

    /** The signed-in user (mobile) with these contacts, each {first, last, profession, e-mail, address}; returns the user's id. */
    private static int owner(String mobile, String[]... contacts) {
        // The owner's own card uses theme1; each contact's card uses theme5.
        int me = makeUser(mobile, "Meera", "Doctor", "theme1", 0);
        for (int i = 0; i < contacts.length; i++) {
            // Contact mobiles come from the owner's first 8 digits plus 10 + index: for owner
            // 9130000001 the first contact is 9130000010, the number the call test expects.
            String m = mobile.substring(0, 8) + (10 + i), q = "";
            int c = api("login?mobile=" + m).getAsJsonObject("user").get("id").getAsInt();
            String[] k = {"firstname", "lastname", "profession", "email", "address"};
            // Every field is URL-encoded; an empty field is sent as an empty parameter, as in
            // "&email=".
            for (int j = 0; j < k.length; j++) q += "&" + k[j] + "=" + URLEncoder.encode(contacts[i][j], StandardCharsets.UTF_8);
            api("user_detail_new?user_id=" + c + q + "&mobile=" + m + "&company=Acme&website=&desig=Lead&fax=&theme=theme5&privacy=0&con_id=1");
            // Links the contact to the owner on the server, so contact_list returns it.
            api("addto_contact?user_id=" + me + "&contact_id=" + c);
        }
        return me;
    }

    private BottomNaivigation home(String mobile) {
        // signIn runs the splash; its returned intent opens the home activity as the splash would.
        Intent intent = signIn(mobile);
        BottomNaivigation a = Robolectric.buildActivity(BottomNaivigation.class, intent).setup().get();
        // The list comes from the network, so the looper runs until either an adapter is set or
        // the empty layout is visible.
        waitFor(() -> list(a).getAdapter() != null || a.findViewById(R.id.empty_Layout).getVisibility() == View.VISIBLE);
        idle(300);
        return a;
    }

    private static RecyclerView list(BottomNaivigation a) {
        return a.findViewById(R.id.rv);
    }

    private static String text(View row, int id) {
        TextView t = row.findViewById(id);
        // Null when the view is hidden, so tests can check that a value is not shown.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /** HomeFragment's Receive tab. */
    private static Fragment receive(BottomNaivigation a) throws Exception {
        // The Receive fragment is reached through the home fragment's private pager adapter; item
        // 1 is the second tab.
        Fragment home = a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return HomeContactsTest.<ViewPagerAdapter>field(home, "adapter").getItem(1);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }


    @Test
    public void contactListAndItsActions() throws Exception {
        owner("9130000001", RAVI, SARA);
        BottomNaivigation a = home("9130000001");
        RecyclerView rv = list(a);
        // Both contacts are listed, the first being Ravi.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("R", text(row, R.id.initial));
        assertEquals("Ravi Kumar", text(row, R.id.custName));
        assertEquals("Architect, Acme", text(row, R.id.custComp));
        assertEquals("Main Street", text(row, R.id.custLocation));
        // The fetched contacts are kept in preferences as JSON.
        assertTrue(prefs.getArrayListing().contains("\"first_name\":\"Sara\""));
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals("Contacts Receive", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        idle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scan).getVisibility());
        // Without the first-user flags, the Receive tab never builds a scan prompt.
        assertNull(field(receive(a), "builder"));
        tabs.getTabAt(0).select();
        idle(300);

        row.findViewById(R.id.call_layout).performClick();
        // The first tap asks for CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The dialer needs no permission: the first tap opens it too.
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        // After the grant, the second tap still dials rather than calls, with the contact's
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call_layout).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:9130000010", call.getAction() + " " + call.getData());
        row.findViewById(R.id.mail_layout).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " ravi@example.com", mail.getAction() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        row.findViewById(R.id.location_layout).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        // The address is passed to the map as the q query parameter.
        assertEquals(Intent.ACTION_VIEW + " Main Street", map.getAction() + " " + map.getData().getQueryParameter("q"));

        // Tapping the row body shows the card in the adapter's popup window.
        row.findViewById(R.id.itemLayout).performClick();
        idle(300);
        PopupWindow pw = field(rv.getAdapter(), "pw");
        assertTrue(pw.isShowing());
        View card = ((ViewGroup) pw.getContentView().findViewById(R.id.see_card)).getChildAt(0);
        // 0xFF2E7D32 is the background the card shows for theme5.
        assertEquals(0xFF2E7D32, ((ColorDrawable) card.getBackground()).getColor()); // theme5
        assertEquals("Ravi Kumar", text(card, R.id.name));
        // Robolectric's media store keeps no files: the picture written to it comes here.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Both media URIs write to one stream, so whichever one the share inserts, its bytes land
        // here.
        for (int i = 1; i <= 2; i++) shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/" + i), jpeg);
        View share = pw.getContentView().findViewById(R.id.whatsImage);
        share.performClick();
        // With no sharing app installed a toast shows, but the card image has already been
        // written, at the card's width.
        assertEquals("No app found to share with", ShadowToast.getTextOfLatestToast());
        assertEquals(card.getWidth(), BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()).getWidth());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(whatsApp);
        shadowOf(a).clearNextStartedActivities();
        share.performClick();
        // The chooser wraps the real share intent in EXTRA_INTENT; this second share went to the
        // second media URI.
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp image/* content://media/external/images/media/2",
                sent.getPackage() + " " + sent.getType() + " " + sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void searchOwnContacts() throws Exception {
        owner("9130000101", RAVI, SARA);
        // All three intro flags are set, so the home, search and scan prompts can show.
        prefs.setFirstUser(true);
        prefs.setFirstSearchIntro(true);
        prefs.setFirstScanIntro(true);
        BottomNaivigation a = home("9130000101");
        Fragment homeFragment = a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        MaterialTapTargetPrompt prompt = field(homeFragment, "builder");
        // The search prompt is shown and its flag is cleared.
        assertNotEquals(MaterialTapTargetPrompt.STATE_NOT_SHOWN, prompt.getState());
        assertFalse(prefs.isFirstSearchIntro());
        // The scan prompt waits for the Receive tab, and shows once.
        Fragment receive = receive(a);
        assertNull(field(receive, "builder"));
        TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        idle(300);
        MaterialTapTargetPrompt scan = field(receive, "builder");
        assertNotEquals(MaterialTapTargetPrompt.STATE_NOT_SHOWN, scan.getState());
        assertFalse(prefs.isFirstScanIntro());
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        idle(300);
        // Reselecting the tab keeps the same prompt object, since the flag is now cleared.
        assertSame(scan, field(receive, "builder"));

        // The search icon swaps in SearchFragment and selects the matching bottom navigation item.
        a.findViewById(R.id.search_imageView).performClick();
        idle(300);
        Fragment search = a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(search instanceof SearchFragment);
        assertEquals(R.id.navigation_search, ((BottomNavigationView) a.findViewById(R.id.navigation)).getSelectedItemId());
        RecyclerView rv = list(a);
        assertEquals(2, rv.getAdapter().getItemCount());
        ((MaterialSearchBar) a.findViewById(R.id.searchBar)).getSearchEditText().performClick();
        assertEquals(1, search(a, "sara"));
        assertEquals("Sara Iyer", text(rv.getChildAt(0), R.id.custName));

        // A fresh launch builds no home prompt, since the flag was cleared above.
        a = launch();
        assertNull(field(a.getSupportFragmentManager().findFragmentById(R.id.frame_container), "builder"));
    }

    /** Types and confirms a search; returns the number of rows then shown. */
    private static int search(BottomNaivigation a, String query) {
        MaterialSearchBar bar = a.findViewById(R.id.searchBar);
        bar.getSearchEditText().setText(query);
        // Fires the keyboard's search action, as the user confirming the query.
        bar.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);
        return list(a).getAdapter().getItemCount();
    }

    @Test
    public void filterMatchesFirstNameLastNameOrProfession() throws Exception {
        // Anil has no e-mail or address.
        owner("9130000201", RAVI, SARA, new String[]{"Anil", "Rao", "Painter", "", ""});
        BottomNaivigation a = home("9130000201");
        a.findViewById(R.id.search_imageView).performClick();
        idle(300);
        assertEquals(1, search(a, "anil"));
        // Matching ignores case and includes the last name.
        assertEquals(1, search(a, "KUMAR"));
        assertEquals("Ravi Kumar", text(list(a).getChildAt(0), R.id.custName));
        // "law" matches the profession Lawyer.
        assertEquals(1, search(a, "law"));
        // Company names are not searched, so Acme matches nothing.
        assertEquals(0, search(a, "Acme"));
        // An empty query brings back all three contacts.
        assertEquals(3, search(a, ""));

        // Deleting a filtered row removes that contact, not the one at its place in the whole list.
        assertEquals(1, search(a, "law"));
        list(a).getChildAt(0).findViewById(R.id.delete_card_Image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deletelayout).performClick();
        // The delete runs through the server, so the looper runs until the filtered list is empty.
        waitFor(() -> list(a).getAdapter().getItemCount() == 0);
        assertFalse(prefs.getArrayListing().contains("Sara"));
        // Clearing the query shows the two contacts that are left.
        assertEquals(2, search(a, ""));
        assertEquals("Ravi Kumar", text(list(a).getChildAt(0), R.id.custName));
    }

    @Test
    public void deleteRemovesTheRowAndUpdatesTheKeptList() throws Exception {
        int me = owner("9130000301", RAVI, SARA);
        BottomNaivigation a = home("9130000301");
        RecyclerView rv = list(a);
        // An error status: the failure is shown and the row stays.
        server.answerNext("remove_contact", 500, null);
        // Deleting asks first; the delete layout in the latest dialog confirms it.
        rv.getChildAt(0).findViewById(R.id.delete_card_Image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deletelayout).performClick();
        waitFor(() -> "Verification failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete left both rows.
        assertEquals(2, rv.getAdapter().getItemCount());
        // Deletes the top row twice; left is the row count expected after each delete.
        for (int left = 1; left >= 0; left--) {
            rv.getChildAt(0).findViewById(R.id.delete_card_Image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.deletelayout).performClick();
            // A copy of the loop variable, since the lambda needs an effectively final value.
            int n = left;
            waitFor(() -> rv.getAdapter().getItemCount() == n);
            // The confirming dialog closes after each delete.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            if (left == 1) {
                idle(300);
                assertEquals("Sara Iyer", text(rv.getChildAt(0), R.id.custName));
                // The list kept in preferences is rewritten after a delete and now holds only
                // Sara.
                com.google.gson.JsonArray kept = com.google.gson.JsonParser.parseString(prefs.getArrayListing()).getAsJsonArray();
                assertEquals(1, kept.size());
                assertEquals("Sara", kept.get(0).getAsJsonObject().getAsJsonObject("profile").get("first_name").getAsString());
            }
        }
        // With no contacts left, the server answers with no body, which api turns into null.
        assertNull(api("contact_list?user_id=" + me));
        // Removing the last contact clears the kept list.
        assertNull(prefs.getArrayListing());
        a.findViewById(R.id.search_imageView).performClick();
        idle(300);
        // With no contacts, the search icon shows a snackbar instead of the search screen.
        assertEquals("No contacts yet", ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void locationCutAt30AndMissingMailOrAddress() throws Exception {
        // Exactly 30 characters long.
        String thirty = "12 Long Road, Sector 4, Pune 4";
        owner("9130000501", new String[]{"Ann", "A", "Chef", "ann@example.com", thirty},
                new String[]{"Bob", "B", "Chef", "bob@example.com", thirty + "1"},
                new String[]{"Cid", "C", "Chef", "", ""});
        BottomNaivigation a = home("9130000501");
        RecyclerView rv = list(a);
        // An address of 30 characters shows whole; one of 31 shows its first 30 followed by "...".
        assertEquals(thirty, text(rv.getChildAt(0), R.id.custLocation));
        assertEquals(thirty + "...", text(rv.getChildAt(1), R.id.custLocation));
        View row = rv.getChildAt(2);
        // With no address, the location line is hidden.
        assertNull(text(row, R.id.custLocation));
        row.findViewById(R.id.mail_layout).performClick();
        assertEquals("Mail not provided", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.location_layout).performClick();
        assertEquals("Location not provided", ShadowToast.getTextOfLatestToast());
        // Missing mail or address only toasts; no activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
        // A row that showed a contact without an address shows the address of the next one bound to it.
        a.findViewById(R.id.search_imageView).performClick();
        idle(300);
        // Searching for Cid and then clearing rebinds the first row to Ann, whose address must
        // show again.
        search(a, "cid");
        search(a, "");
        assertEquals(thirty, text(list(a).getChildAt(0), R.id.custLocation));
    }

    @Test
    public void noContactsShowsTheEmptyLayout() throws Exception {
        // The stand-in answers a user with no contacts with no body: the path a failed answer takes too.
        owner("9130000601");
        // The kept list is null here, and search only gives a snackbar, leaving the home fragment
        // in place.
        BottomNaivigation a = home("9130000601");
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_Layout).getVisibility());
        assertEquals(View.GONE, list(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals("No contacts yet", ((TextView) a.findViewById(R.id.no_contacts)).getText().toString());
        assertNull(prefs.getArrayListing());
        a.findViewById(R.id.search_imageView).performClick();
        idle(300);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals("No contacts yet", ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void falseResultShowsTheEmptyLayout() {
        owner("9130000611", RAVI);
        // The contact list answers 200 with result false, and the list and shimmer are hidden.
        server.answerNext("contact_list", 200, "{\"result\":false}");
        BottomNaivigation a = home("9130000611");
        assertEquals(View.GONE, list(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    private BottomNaivigation launch() {
        // Built without an intent, then given 2.1 s, which covers the 2 s delay before the rating
        // popup.
        BottomNaivigation a = Robolectric.buildActivity(BottomNaivigation.class).setup().get();
        idle(2100);
        return a;
    }

    private static String hoursAgo(int hours) {
        // Local time moved back the given number of hours, formatted as MM/dd/yyyy HH:mm:ss.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -hours);
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(c.getTime());
    }

    private static PopupWindow ratingPopup(BottomNaivigation a) throws Exception {
        // Null when the home fragment has no popup, or has one that is not showing.
        PopupWindow pw = field(a.getSupportFragmentManager().findFragmentById(R.id.frame_container), "pw");
        return pw != null && pw.isShowing() ? pw : null;
    }

    @Test
    public void ratingPromptAfterMoreThanTwoDaysUntilRated() throws Exception {
        owner("9130000701");
        home("9130000701");
        // 71 hours back is under two days plus a margin and shows nothing; 73 hours back shows the
        // popup.
        prefs.setEntryTime(hoursAgo(71));
        assertNull(ratingPopup(launch()));
        prefs.setEntryTime(hoursAgo(73));
        BottomNaivigation a = launch();
        PopupWindow pw = ratingPopup(a);
        // Rate later closes the popup without marking the user rated, and the next launch shows
        // none.
        pw.getContentView().findViewById(R.id.rateLater).performClick();
        assertFalse(pw.isShowing());
        assertFalse(prefs.isUserRated());
        assertNull(ratingPopup(launch()));

        // With an entry 100 hours back the popup shows again; rate now opens the store page and
        // marks the user rated, after which it never shows.
        prefs.setEntryTime(hoursAgo(100));
        a = launch();
        ratingPopup(a).getContentView().findViewById(R.id.ratenow).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.obvaren.vcard", store.getAction() + " " + store.getData());
        assertTrue(prefs.isUserRated());
        assertNull(ratingPopup(launch()));
    }

    @Test
    public void ratingPromptDueIsDroppedWhenHomeIsLeftWithinTwoSeconds() throws Exception {
        owner("9130000801");
        home("9130000801");
        prefs.setEntryTime(hoursAgo(73));
        // Stops before the visible step, so search can be tapped before the 2 s are up.
        ActivityController<BottomNaivigation> c = Robolectric.buildActivity(BottomNaivigation.class).create().start().resume();
        Fragment home = c.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Search is tapped before the prompt's 2 s are up.
        c.get().findViewById(R.id.navigation_search).performClick();
        c.visible();
        idle(2100);
        // Leaving within 2 s means the popup is never created, so pw stays null.
        assertNull(field(home, "pw"));
    }
}
