/*
 * Loads the user's contacts from the API and shows them in a RecyclerView, with a shimmer
 * placeholder while the request runs. onCreateView hides the list and the empty layout, shows the
 * shimmer and starts the request, keyed by the user id from PrefManager. A successful result swaps
 * the shimmer for the list and caches the list as JSON in PrefManager, which HomeFragment's search
 * icon checks before opening search. Every other outcome hides the shimmer and shows the empty
 * layout.
 */
package com.obvaren.vcard.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.obvaren.vcard.Model.Contact;
import com.obvaren.vcard.Model.ContactList;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.adapter.ListingAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListingFragment extends Fragment implements ListingAdapter.ListenerOnSerach {
    private RecyclerView rv;
    private ProgressDialog progressDialog;
    private PrefManager prefManager;
    private ListingAdapter listingAdapter;
    private Resources resources;
    private ListingAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView no_contacts;
    private List<ContactList> contactlist;
    private ShimmerFrameLayout mShimmerViewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_listing, container, false);
        rv = view.findViewById(R.id.rv);
        rv.setVisibility(View.GONE);
        prefManager = new PrefManager(getContext());
        // Localised resources for the saved language code; only the no-contacts text uses them.
        resources = LocaleHelper.setLocale(getActivity(), prefManager.getLanguageCode()).getResources();
        no_contacts = view.findViewById(R.id.no_contacts);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        emptyLayout = view.findViewById(R.id.empty_Layout);
        emptyLayout.setVisibility(View.GONE);
        // Starts as an empty list and is replaced by the API's list on success.
        contactlist = new ArrayList<>();
        // The request is asynchronous, and the views keep the visibility set above until its
        // callback changes them.
        contact_List_API(getContext());
        return view;
    }

    private void contact_List_API(Context context) {
        PrefManager prefManager = new PrefManager(context);
        // The user id is sent as a string, and the callback runs after the response arrives and
        // changes this fragment's views.
        APIAccess.getPostService().getContact(String.valueOf(prefManager.getUserId())).enqueue(new Callback<Contact>() {
            @Override
            public void onResponse(Call<Contact> call, Response<Contact> response) {
                // Retrofit gives a null body for non-success HTTP codes as well as for an empty
                // body, so both land in the else branch below.
                Contact contact = response.body();
                if (contact != null) {
                    // A body with a false result shows the empty layout, as a failure does.
                    if (contact.getResult()) {
                        contactlist = contact.getContactList();
                        adapter = new ListingAdapter(getContext(), contactlist, false, (new SearchFragment()));
                        mShimmerViewContainer.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        rv.setVisibility(View.VISIBLE);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        rv.setLayoutManager(layoutManager);
                        rv.setAdapter(adapter);
                        // Only this success path writes the cache; the other outcomes leave it as
                        // it was.
                        saveList(contactlist);
                    } else {
                        showEmptyLAyout();
                    }
                } else {
                    // Only a missing body shows the no-contacts text; a false result and
                    // onFailure show the empty layout with its default text.
                    mShimmerViewContainer.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    no_contacts.setText(resources.getString(R.string.no_contacts));
                }
            }

            @Override
            public void onFailure(Call<Contact> call, Throwable t) {
                // Covers network errors and responses that could not be converted.
                mShimmerViewContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void saveList(List<ContactList> contactlist) {
        Gson gson = new Gson();
        // Serialises the whole list with Gson; an empty list still gives a non-null string, so
        // HomeFragment's search check lets the user through.
        String listingjson = gson.toJson(contactlist);
        prefManager.setArrayListing(listingjson);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, even when the shimmer is already hidden.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onContactSearch() {

    }

    public void showEmptyLAyout() {
        // Same visibility changes as onFailure, and the no_contacts text is left unchanged.
        mShimmerViewContainer.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
