/*
 * Shows a contact search screen in one of two modes, picked from the fragment arguments. When the
 * "fromHome" argument equals Constant.SEARCH_IN_LIST, it loads a contact list saved as JSON
 * through PrefManager, and confirmed queries filter that list through the adapter. Otherwise each
 * query goes to a paged remote search keyed by query, user id, country filter id and page. Page 1
 * replaces the adapter, and a scroll listener requests later pages after a delay and appends them.
 * The page counters, query and country filter are static, so every instance shares them and they
 * outlive the view; the country filter returns from CountryActivity and restarts the search at
 * page 1.
 */
package com.obvaren.vcard.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvaren.vcard.CountryAndLangauge.CountryActivity;
import com.obvaren.vcard.Model.Contact;
import com.obvaren.vcard.Model.ContactList;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.adapter.ListingAdapter;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SearchFragment() {
    }

    /**
     * Request code for the country picker; the two extra constants are sent as a key/value pair,
     * and COUNTRY_ID_RESULT is the key the chosen id is read back from.
     */
    public static final int COUNTRY_FILTER_REQ_CODE = 919;
    public static final String COUNTRY_EXTRA_KEY = "country_Filter";
    public static final String COUNTRY_EXTRA_VALUE = "country_value";
    public static final String COUNTRY_ID_RESULT = "country_id_result";

    private View view;
    private List<ContactList> contactlist;
    /**
     * Set true by a touch drag and cleared when a page load is scheduled, so one drag schedules at
     * most one load.
     */
    private Boolean isScrolling = false;
    /**
     * Snapshot of the layout manager's visible count, total count and first visible position,
     * refreshed on every scroll callback.
     */
    private int currentItems, scrollOutItems, totalItems;
    /**
     * Static, so any instance sees the last page requested or reported by the server. lastPage
     * stays 0 until the first successful response, so the scroll check (1 <= 0) cannot fetch
     * before then.
     */
    public static int current_page = 1, lastPage;
    /**
     * The country filter id starts at 0 and is static, so a chosen country carries over to later
     * instances of this fragment.
     */
    private static int scrollpostion = 5, filter_con_id;
    /**
     * The query of the list shown, set by each request; paging requests reuse it and closing the
     * search bar reloads only when it is non-empty.
     */
    private static String searchedText = "";
    private PrefManager prefManager;
    private Bundle bundle;
    private LinearLayoutManager linearLayoutManager;
    private ProgressDialog progressDialog;
    private Resources resources;
    private ListingAdapter listingAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView no_data_found, text_search, search_here;
    private RecyclerView rv;
    private MaterialSearchBar searchBar;
    private ImageView search_icon, filtericon;
    private ProgressBar progress_bar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container,
                false);

        prefManager = new PrefManager(getContext());

        searchBar = view.findViewById(R.id.searchBar);
        text_search = view.findViewById(R.id.text_search);
        text_search.setVisibility(View.VISIBLE);
        no_data_found = view.findViewById(R.id.no_card_found);
        search_here = view.findViewById(R.id.Search_here);
        progress_bar = view.findViewById(R.id.progress_bar);
        linearLayoutManager = new LinearLayoutManager(getContext());
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        search_icon = view.findViewById(R.id.search_icon);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(linearLayoutManager);
        // Starting state: the list and the no-data label are hidden and the search prompt is shown
        // until a response or the saved list replaces it.
        rv.setVisibility(View.GONE);
        no_data_found.setVisibility(View.GONE);
        search_here.setVisibility(View.VISIBLE);
        search_icon.setVisibility(View.VISIBLE);
        filtericon = view.findViewById(R.id.filtericon);

        // Every label is read from the Resources that LocaleHelper returns for the stored language
        // code, not from the fragment's own resources.
        resources = LocaleHelper.setLocale(getActivity(), prefManager.getLanguageCode()).getResources();
        no_data_found.setText(resources.getString(R.string.no_card));
        search_here.setText(resources.getString(R.string.Search_contacts_universally));
        filtericon.setVisibility(View.VISIBLE);

        // The right margin is in pixels: 100 while the filter icon shows, reduced to 10 when list
        // mode hides the icon.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 100, 0);
        searchBar.setLayoutParams(params);

        bundle = getArguments();
        // List mode loads the saved contacts and never attaches the paging scroll listener; remote
        // mode starts at page 1 with an empty query and the current country filter.
        if (bundle != null && bundle.getString("fromHome").equals(Constant.SEARCH_IN_LIST) ) {
            contact_search();
            filtericon.setVisibility(View.GONE);
            params.setMargins(0, 0, 10, 0);
            searchBar.setLayoutParams(params);
            Log.d("jbhgfg","intent");
        } else {
            // Reset because the static counter may still hold a page from an earlier instance.
            current_page=1;
            contact_List_API("", current_page, filter_con_id);
            addDataOnScroll();

        }

        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {

            @Override
            public void onSearchStateChanged(boolean enabled) {
                Log.d("jbhgfg","back click");
                // Opening the bar only hides the label. Closing it in list mode reloads the whole
                // saved list, which drops any adapter filter; in remote mode it reloads unfiltered
                // page 1 only when a query is active.
                if (enabled) {
                    text_search.setVisibility(View.GONE);
                } else {
                    text_search.setVisibility(View.VISIBLE);
                    Log.d("jbhgfg","disvaled");
                    if (bundle != null && bundle.getString("fromHome").equals(Constant.SEARCH_IN_LIST)) {
                        contact_search();
                    } else if (!searchedText.isEmpty()) {
                        current_page = 1;
                        contact_List_API("", current_page, filter_con_id);
                    }
                }
            }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                // In list mode the query filters the adapter's items locally, and nothing happens
                // if no adapter was built. Otherwise the query is stored and page 1 is requested.
                // The soft keyboard is hidden in both cases.
                bundle = getArguments();
                if (bundle != null && bundle.getString("fromHome").equals(Constant.SEARCH_IN_LIST)) {
                    if(listingAdapter != null){
                    listingAdapter.getFilter().filter(text);
                    Log.d("jbhgfg","intent");
                    }else{
                        Log.d("huhu0","null");
                    }

                } else {
                    searchedText = String.valueOf(text);
                    current_page = 1;
                    contact_List_API(searchedText, current_page, filter_con_id);
                    Log.d("jbhgfg","search");
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


            }

            @Override
            public void onButtonClicked(int buttonCode) {
            }
        });


        prefManager = new PrefManager(getContext());
        // The hint and labels are set again from the localized resources after the listeners are
        // attached.
        searchBar.setHint(resources.getText(R.string.search));
        text_search.setText(resources.getString(R.string.search));
        search_here.setText(resources.getString(R.string.Search_contacts_universally));


        // Hidden at start and hidden again after each appended page.
        progress_bar.setVisibility(View.GONE);
        setFiltericon();
        setSwipeRefreshLayout();
        return view;
    }

    /**
     * Only remote mode attaches this listener, and it stays attached for the view's lifetime.
     */
    public void addDataOnScroll() {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItems = linearLayoutManager.getChildCount();
                totalItems = linearLayoutManager.getItemCount();
                scrollOutItems = linearLayoutManager.findFirstVisibleItemPosition();
                Log.d("asasasasasas", String.valueOf(totalItems));
                // The load triggers once the visible window ends 20 items or fewer before the
                // end, e.g. 5 visible from position 25 with 50 loaded, or on any drag of a first
                // page of 20 items or fewer.
                if (isScrolling && (currentItems + scrollOutItems >= totalItems - 20)) {

                    // The check passes when current_page equals lastPage, which clears
                    // isScrolling; the delayed task then decides whether a request is made.
                    if (current_page <= lastPage) {
                        isScrolling = false;
                        fetechMoreData();
                        Log.d("asasassas", String.valueOf(current_page) + ": " + lastPage);
                    }
                }
            }
        });
    }

    /**
     * After 3000 ms on a Handler bound to the calling thread's looper, it requests the next page
     * of the current query and filter. Example: page 2 of 4 requests page 3; page 4 of 4 only
     * logs.
     */
    public void fetechMoreData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current_page < lastPage) {
                    current_page = current_page + 1;
                    contact_List_API(searchedText, current_page, filter_con_id);

                } else {
                    Log.d("aafaffsfa", "cur: " + current_page + " last: " + lastPage);
                }


            }
        }, 3000);
    }

    /**
     * A pull starts no request; the spinner stops only when the next contact_List_API response
     * arrives.
     */
    public void setSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

        });
    }

    /**
     * Opens the country picker with the current filter id so it can show the present choice.
     */
    public void setFiltericon() {

        filtericon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CountryActivity.class);
                intent.putExtra(COUNTRY_EXTRA_KEY, COUNTRY_EXTRA_VALUE);
                intent.putExtra("country_filter_id", filter_con_id);
                startActivityForResult(intent, COUNTRY_FILTER_REQ_CODE);
            }
        });
    }

    /**
     * Any result that carries data replaces the filter with the returned id (0 if absent) and
     * reloads page 1 with an empty query, so an active search text is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            filter_con_id = data.getIntExtra(COUNTRY_ID_RESULT, 0);
            current_page = 1;
            contact_List_API("", current_page, filter_con_id);
        }
    }

    /**
     * Sets searchedText before the request, so paging and closing the bar use the new query even
     * if this call fails. Retrofit runs the callbacks on the main thread.
     */
    private void contact_List_API(final String search, final int currentPage, final int filterID) {
        searchedText = search;
        (APIAccess.getPostService().getSearchListNew(search, prefManager.getUserId(), filterID, currentPage)).enqueue(new Callback<Contact>() {
            @Override
            public void onResponse(Call<Contact> call, Response<Contact> response) {
                // A null body or a false result shows the no-data view; only a true result updates
                // the page counters from the server's values.
                Contact contact = response.body();
                if (contact != null) {

                    if (contact.getResult()) {
                        lastPage = contact.getLast_page();
                        current_page = contact.getCurrent_page();
                        rv.setVisibility(View.VISIBLE);
                        contactlist = contact.getContactList();
                        no_data_found.setVisibility(View.GONE);
                        search_here.setVisibility(View.GONE);
                        search_icon.setVisibility(View.GONE);

                        // Chosen by the requested page, not the page the server reports. A request
                        // for page 1 (new query, filter change, close) replaces the adapter and
                        // plays the layout animation; page 3 from scrolling is appended to the
                        // existing adapter.
                        if (currentPage == 1) {
                            listingAdapter = new ListingAdapter(getContext(), contactlist, true,  new SearchFragment());
                            rv.setAdapter(listingAdapter);
                            rv.scheduleLayoutAnimation();
                            listingAdapter.notifyDataSetChanged();
                            Log.d("lastsas","comin new list");
                        }else{
                            listingAdapter.addMoreListOnSwipeFresh(contactlist);
                           progress_bar.setVisibility(View.GONE);
                        }
                    } else {
                        rv.setVisibility(View.GONE);
                        no_data_found.setVisibility(View.VISIBLE);
                        search_here.setVisibility(View.GONE);
                        search_icon.setVisibility(View.GONE);
                    }

                } else {

                    rv.setVisibility(View.GONE);
                    no_data_found.setVisibility(View.VISIBLE);
                    search_here.setVisibility(View.GONE);
                    search_icon.setVisibility(View.GONE);
                    Log.d("lastsas","No found data");
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Contact> call, Throwable t) {
                // Only a toast appears on failure, and none once the screen is left; the list and
                // the paging counters stay unchanged.
                if (getContext() != null)
                    Toast.makeText(getContext(), resources.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Shows the list and hides the prompt before parsing, so a missing saved list leaves an empty
     * list with only a toast and no adapter, and confirmed searches then do nothing.
     */
    private void contact_search() {

        rv.setVisibility(View.VISIBLE);
        no_data_found.setVisibility(View.GONE);
        search_here.setVisibility(View.GONE);
        search_icon.setVisibility(View.GONE);
        List<ContactList> savedContacts = new Gson().fromJson(prefManager.getArrayListing(), new TypeToken<List<ContactList>>() {
        }.getType());
        // Replaces the layout manager set in onCreateView, so the linearLayoutManager field no
        // longer drives the list in this mode.
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        contactlist = new ArrayList<>();
        if (savedContacts == null) {
            Toast.makeText(getContext(), resources.getString(R.string.try_again), Toast.LENGTH_SHORT).show();

        } else {
            contactlist.clear();
            contactlist.addAll(savedContacts);
            // The saved items are copied into a fresh list; unlike remote mode, the adapter gets
            // false as its third argument.
            listingAdapter = new ListingAdapter(getContext(), contactlist, false,  new SearchFragment());
            rv.setAdapter(listingAdapter);
            listingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only makes the no-data label visible; it leaves the list and the search prompt as they are.
     */
    public void NoDataFound(){
        no_data_found.setVisibility(View.VISIBLE);
    }

}
