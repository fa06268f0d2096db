/*
 * Robolectric tests of the search tab: listing all cards, searching by profession, loading more
 * pages as the list is dragged or flung, filtering by country through CountryActivity, and saving
 * a found card. The cards are created once for the class in makeCards and kept on the test server
 * for the later tests. Paging is detected through the list adapter's item count and the static
 * SearchFragment.current_page; a new search or filter shows up as a replaced adapter. Several
 * signed-in users take part, so the tests depend on which accounts have saved which cards.
 */
package com.obvaren.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.CountryAndLangauge.CountryActivity;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchAllCardsTest extends AppTestBase {
    /** A profession only these tests use: 35 cards in India and 3 in Germany (country 6). */
    private static final String WORD = "Zythologist";
    private static boolean made;

    @Before
    public void makeCards() {
        if (made) return;
        made = true;
        makeUser("7314000000", "Seeker", "Surveyor", "theme1", 0);
        makeUser("7314000001", "Other", "Surveyor", "theme1", 0);
        makeUser("7314000002", "Another", "Surveyor", "theme1", 0);
        makeUser("7314000003", "Fourth", "Surveyor", "theme1", 0);
        // Suffixes 10 to 44 give 35 users (Zeta10 Test to Zeta44 Test) with the shared profession.
        for (int i = 10; i < 45; i++) makeUser("73140000" + i, "Zeta" + i, WORD, "theme2", 0);
        for (int i = 50; i < 53; i++) {
            // Three users, Berta50 to Berta52, are made directly through the API so they can be
            // given con_id=6, the country id the filter test checks for Germany.
            int id = api("login?mobile=73140000" + i).getAsJsonObject("user").get("id").getAsInt();
            api("user_detail_new?user_id=" + id + "&firstname=Berta" + i + "&lastname=Test&profession=" + WORD
                    + "&address=Ring&theme=theme1&privacy=0&con_id=6");
        }
    }

    private static BottomNaivigation search(Intent home) {
        // The intent may be null; userWithoutProfileCannotSave signs in through preferences
        // instead.
        BottomNaivigation act = Robolectric.buildActivity(BottomNaivigation.class, home).setup().get();
        idle(1000);
        act.findViewById(R.id.navigation_search).performClick();
        // Returns only once the first list of the search tab has rows.
        waitFor(() -> count(act) > 0);
        return act;
    }

    private static RecyclerView rv(BottomNaivigation act) {
        return act.findViewById(R.id.rv);
    }

    private static int count(BottomNaivigation act) {
        // When the search screen is not shown, the list or its adapter is missing and the count is
        // 0.
        RecyclerView.Adapter<?> a = rv(act) == null ? null : rv(act).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** Types the text and confirms it; waits for a new list (page 1) or for the no-card text. */
    private static void confirm(BottomNaivigation act, String text) {
        // A search that finds cards replaces the adapter; one that finds none shows no_card_found
        // instead.
        RecyclerView.Adapter<?> before = rv(act).getAdapter();
        MaterialSearchBar bar = act.findViewById(R.id.searchBar);
        bar.enableSearch();
        bar.setText(text);
        // Acts like the keyboard's search key on the bar's text field.
        bar.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rv(act).getAdapter() != before || act.findViewById(R.id.no_card_found).isShown());
    }

    /** Drags the list upwards finger-step by finger-step until it holds n rows (12 drags at most). */
    private static void drag(BottomNaivigation act, int n) {
        // Stops as soon as n rows are loaded, or after 12 drags if no more come.
        for (int k = 0; k < 12 && count(act) < n; k++) {
            RecyclerView rv = rv(act);
            // The row count and page are kept so that the drag can be checked for starting a new
            // page load.
            int rows = count(act), page = SearchFragment.current_page;
            long t = SystemClock.uptimeMillis();
            // The drag starts 5 px above the bottom and moves up in 5 px steps, 10 ms apart, to
            // about 10 px short of the top. For a 400 px list the steps run d=20 to 385, so each
            // drag scrolls by nearly the whole height.
            int x = rv.getWidth() / 2, y = rv.getHeight() - 5;
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int d = 20; d < rv.getHeight() - 10; d += 5) {
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y - d, 0));
            }
            // The finger lifts a second after the last move.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 10, 0));
            // Gives the scroll and any load it started time to run before current_page is
            // compared.
            idle(3100);
            // A next page was asked for: wait for it.
            if (SearchFragment.current_page != page) waitFor(() -> count(act) > rows);
        }
    }

    private static String name(BottomNaivigation act, int row) {
        // The row's view holder exists only while it is laid out, so the list is scrolled to it
        // first.
        rv(act).scrollToPosition(row);
        idle(100);
        return ((TextView) rv(act).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.custName)).getText().toString();
    }

    @Test
    public void searchFindsAndSavesACard() {
        BottomNaivigation act = search(signIn("7314000000"));
        // Both all cards and the 35 matches of WORD start with a first page of 30 rows.
        assertEquals(30, count(act));
        confirm(act, WORD);
        assertEquals(30, count(act));
        String found = name(act, 0);

        rv(act).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemLayout).performClick();
        // Clicking a row opens a popup with that card and a visible save button.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(found, ((TextView) popup.findViewById(R.id.see_card).findViewById(R.id.name)).getText().toString());
        View save = popup.findViewById(R.id.saveButtton);
        assertTrue(save.isShown());
        save.performClick();
        // Home's contact list replaces the search screen.
        waitFor(() -> act.findViewById(R.id.searchBar) == null && count(act) > 0);
        // The searcher's contact list then holds just the saved card.
        assertEquals(1, count(act));
        assertEquals(found, name(act, 0));
    }

    @Test
    public void pagesAppendUntilTheLastAndEachNewListStartsAtPageOne() {
        BottomNaivigation act = search(signIn("7314000001"));
        confirm(act, WORD);
        RecyclerView.Adapter<?> firstPage = rv(act).getAdapter();
        StringBuilder inserted = new StringBuilder();
        // Records each inserted range, to show that the next page is appended to the same adapter
        // instead of replacing it.
        firstPage.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int n) {
                inserted.append(start).append('+').append(n);
            }
        });
        drag(act, 38);
        assertEquals(38, count(act));
        // A single insertion of 8 rows at position 30: 30 + 8 = 38, all 35 + 3 matches with no
        // country filter.
        assertEquals("30+8", inserted.toString());
        assertSame(firstPage, rv(act).getAdapter());
        assertEquals("Berta52 Test", name(act, 37));
        // No 39th card exists, so twelve drags add nothing and the list stays shown.
        drag(act, 39);
        assertEquals(38, count(act));
        assertTrue(rv(act).isShown());

        // Confirming the same word again starts over at page 1 with 30 rows.
        confirm(act, WORD);
        assertEquals(30, count(act));
        confirm(act, WORD + "none");
        assertTrue(act.findViewById(R.id.no_card_found).isShown());
        assertFalse(rv(act).isShown());

        RecyclerView.Adapter<?> before = rv(act).getAdapter();
        ((MaterialSearchBar) act.findViewById(R.id.searchBar)).disableSearch();
        waitFor(() -> rv(act).getAdapter() != before);
        assertEquals(30, count(act));
        // current_page is static, so this checks that the page count started over with the new
        // list.
        drag(act, 31);
        // Page 2 of all cards (this class alone makes 40 besides the user's), not of an earlier search.
        assertTrue(count(act) >= 40);
    }

    @Test
    public void aFlingPastTheLoadRowPagesAndAFalseResultShowsNoCard() {
        BottomNaivigation act = search(signIn("7314000003"));
        confirm(act, WORD);
        RecyclerView rv = rv(act);
        long t = SystemClock.uptimeMillis();
        // A 60 px upward move in 10 ms, then a lift a second later.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 240, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 240, 0));
        // The fling lands past the row 20 before the end, which asks for the next page.
        rv.scrollToPosition(29);
        idle(3100);
        // The next page brings the list to all 38 matches.
        waitFor(() -> count(act) == 38);

        // Only the next search call gets this body; a result of false shows the no-card text.
        server.answerNext("search_contacts_new", 200, "{\"result\":false}");
        confirm(act, WORD);
        assertTrue(act.findViewById(R.id.no_card_found).isShown());
        assertFalse(rv.isShown());
    }

    @Test
    public void searchFailingAfterTheScreenIsLeftIsIgnored() {
        BottomNaivigation act = Robolectric.buildActivity(BottomNaivigation.class, signIn("7314000003")).setup().get();
        idle(1000);
        // The next search gets a body that is not JSON, and the screen is left before the answer
        // is handled; during the two-second wait no error toast may appear.
        server.answerNext("search_contacts_new", 200, "not json");
        act.findViewById(R.id.navigation_search).performClick();
        act.findViewById(R.id.navigation_home).performClick();
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getLatestToast());
    }

    /** Clicks the filter icon, opens CountryActivity with its intent, clicks the row and hands its result back. */
    private static CountryActivity filter(BottomNaivigation act, int row) {
        act.findViewById(R.id.filtericon).performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        CountryActivity ca = Robolectric.buildActivity(CountryActivity.class, open).setup().get();
        RecyclerView list = ca.findViewById(R.id.country_Rv);
        waitFor(() -> list.getAdapter() != null);
        idle(100);
        CheckedTextView all = ca.findViewById(R.id.allCountry);
        // Row 5 of the country list is Germany, checked only when the filter passed in is 6.
        CheckedTextView germany = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.countryText);
        assertEquals(open.getIntExtra("country_filter_id", -1) == 6, germany.isChecked());
        assertEquals(open.getIntExtra("country_filter_id", -1) == 0, all.isChecked());
        (row < 0 ? all : list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.countryText)).performClick();
        assertTrue(ca.isFinishing());
        RecyclerView.Adapter<?> before = rv(act).getAdapter();
        shadowOf(act).receiveResult(open, shadowOf(ca).getResultCode(), shadowOf(ca).getResultIntent());
        // Handing the result back reloads the list, which shows up as a new adapter.
        waitFor(() -> rv(act).getAdapter() != before);
        return ca;
    }

    @Test
    public void countryFilterReturnsItsIdOrZeroForAllAndReloads() {
        BottomNaivigation act = search(signIn("7314000002"));
        CountryActivity ca = filter(act, 5);
        // Picking a country returns result code 9 with its id; picking All returns 919 with id 0.
        assertEquals(9, shadowOf(ca).getResultCode());
        assertEquals(6, shadowOf(ca).getResultIntent().getIntExtra("country_id_result", -1));
        confirm(act, WORD);
        // With the Germany filter, WORD matches only the three Berta cards.
        assertEquals(3, count(act));

        ca = filter(act, -1);
        assertEquals(919, shadowOf(ca).getResultCode());
        assertEquals(0, shadowOf(ca).getResultIntent().getIntExtra("country_id_result", -1));
        confirm(act, WORD);
        // With All selected again, WORD gives a first page of 30 rows.
        assertEquals(30, count(act));
    }

    @Test
    public void userWithoutProfileCannotSave() {
        int id = api("login?mobile=7314000099").getAsJsonObject("user").get("id").getAsInt();
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // Preferences are set directly, so this user is signed in without a profile and
        // search(null) needs no intent.
        prefs.setNewUser(false);
        prefs.setLoginDetail(true, "7314000099", false, id, "");
        BottomNaivigation act = search(null);
        confirm(act, WORD);
        rv(act).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.saveButtton).performClick();
        // The save is refused with this toast, and the list stays unchanged.
        waitFor(() -> "User has no profile".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, count(act));
        // An error status: the try-again message, and the progress bar goes.
        server.answerNext("addto_contact", 500, null);
        rv(act).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.saveButtton).performClick();
        // The error status gives this toast instead of the no-profile one.
        waitFor(() -> "Try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, act.findViewById(R.id.progressBar).getVisibility());
        assertEquals(30, count(act));
    }
}
