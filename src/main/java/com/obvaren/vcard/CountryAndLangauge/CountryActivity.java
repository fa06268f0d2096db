/*
 * Shows one list that lets the user pick either a language or a country, choosing the mode from
 * the launching intent's extras. The list is filled from a Retrofit request, and the result
 * becomes a MyAdapterCountry or a MyAdapterLangauge on the same RecyclerView. The adapters call
 * back into this activity twice: while building rows, to scroll to the preselected entry, and on
 * each click, through the two onItemSelected overloads. Picks are saved through PrefManager, or
 * returned as an activity result when the screen is launched from search. The go button walks the
 * first-run order: language screen, then country screen, then Intro.
 */
package com.obvaren.vcard.CountryAndLangauge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvaren.vcard.Activities.EditDetail;
import com.obvaren.vcard.Activities.Intro;
import com.obvaren.vcard.Model.Country;
import com.obvaren.vcard.Model.CountryList;
import com.obvaren.vcard.Model.LangList;
import com.obvaren.vcard.Model.Language;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.APIAccess;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.fragment.SearchFragment;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both item listeners so each adapter can hand its clicks back here; which overload
 * fires depends on which adapter is currently set on the list.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CountryActivity extends AppCompatActivity implements MyViewHolderCountry.OnItemSelectedListenerCountry, MyViewHolderCountry.OnItemSelectedListenerLanguage {
    private RecyclerView country_Rv;
    private MyAdapterCountry myAdapter;
    private MyAdapterLangauge myAdapterLangauge;

    RecyclerView.SmoothScroller smoothScroller;
    List<CountryList> selectableItems;
    List<LangList> selectableItemsLang;
    private Country mCountry;

    private LinearLayoutManager linearLayoutManager;
    // Intent extra keys read in onCreate: IS_Country selects country mode, and RUNTIME_LANG_CHANGE
    // selects a language change that ends in EditDetail.
    public static String IS_Country = "islang";
    public static String RUNTIME_LANG_CHANGE = "runtime_lang_change";


    // Set from each country pick made outside search mode; being static, it outlives this activity
    // instance.
    private static String countryCode = "IN";
    private FloatingActionButton goButton;
    private TextView selec_langTv;
    private CheckedTextView allCountryCheckTV;
    private PrefManager prefManager;
    private Window mWindow;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_activity);


        prefManager = new PrefManager(this);
        // Only resources read through this localized context follow the saved language code.
        Context context = LocaleHelper.setLocale(CountryActivity.this, prefManager.getLanguageCode());
        Log.d("scnlancd", prefManager.getLanguageCode());

        // All strings shown by this screen are read from these resources, including the toasts in
        // the request callbacks.
        resources = context.getResources();

        /****************layout behind the status bar***********/
        mWindow = getWindow();
        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        country_Rv = findViewById(R.id.country_Rv);
        linearLayoutManager = new LinearLayoutManager(this);


        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        country_Rv.setLayoutManager(linearLayoutManager);
        goButton = findViewById(R.id.goButton);
        allCountryCheckTV = findViewById(R.id.allCountry);
        selec_langTv = findViewById(R.id.selec_langTv);
        allCountryCheckTV.setVisibility(View.GONE);

        // Modes are checked in this order, so an intent with IS_Country set wins over the other
        // extras; with none of the three present, the screen starts as the first-run language
        // picker.
        if (getIntent().getBooleanExtra(IS_Country, false)) {
            selec_langTv.setText(resources.getString(R.string.select_country));
            addCountryList(0);

        } else if (getIntent().getBooleanExtra(RUNTIME_LANG_CHANGE, false)) {
            // Language change from inside the app: the go button is hidden because a pick in
            // onItemSelected moves straight on to EditDetail.
            addListLang();
            selec_langTv.setText(resources.getString(R.string.select_language));
            goButton.setVisibility(View.GONE);
        } else if (getIntent().hasExtra(SearchFragment.COUNTRY_EXTRA_KEY)) {
            // 0 means no country filter: the all-country row is then shown checked and gray, and
            // no list row is preselected unless some country has id 0.
            int countryFilterId = getIntent().getIntExtra("country_filter_id", 0);
            if (countryFilterId == 0) {
                allCountryCheckTV.setChecked(true);
                allCountryCheckTV.setBackgroundColor(ContextCompat.getColor(CountryActivity.this, R.color.bg_gray));
            } else {
                allCountryCheckTV.setBackgroundColor(ContextCompat.getColor(CountryActivity.this, R.color.light_sky));
            }
            addCountryList(countryFilterId);
            selec_langTv.setText(resources.getString(R.string.select_country));
            goButton.setVisibility(View.GONE);

            allCountryCheckTV.setVisibility(View.VISIBLE);

            Log.d("ededad", String.valueOf(countryFilterId));

            allCountryCheckTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allCountryCheckTV.setChecked(true);
                    Intent intent = new Intent();
                    intent.putExtra(SearchFragment.COUNTRY_ID_RESULT, 0);
                    // This row returns result code 919 with id 0; a list pick returns code 9 with
                    // the country's id instead (see onItemSelected).
                    setResult(919, intent);
                    finish();
                }
            });

        } else {
            selec_langTv.setText(resources.getString(R.string.select_language));
            addListLang();
        }

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on only when a language is saved and, on the country screen, a country is
                // saved too; for example, with a language saved but no country on the country
                // screen, the second clause is true and the click does nothing.
                if (!prefManager.getLangSelected().isEmpty() && !(getIntent().getBooleanExtra(IS_Country, false) && prefManager.getCountrySelectd().isEmpty())) {

                    // On the country screen this opens Intro; on the language screen it relaunches
                    // this activity in country mode and leaves the language screen on the back
                    // stack.
                    if (getIntent().getBooleanExtra(IS_Country, false) && !prefManager.getLangSelected().isEmpty()) {
                        Intent intent = new Intent(CountryActivity.this, Intro.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CountryActivity.this, CountryActivity.class);
                        intent.putExtra(IS_Country, true);
                        startActivity(intent);

                    }

                }
            }
        });
    }


    // Fetches all countries asynchronously and installs a fresh country adapter once they arrive;
    // selectCountryID marks the row to show checked and scroll to.
    public void addCountryList(int selectCountryID) {
        final int selectedConID = selectCountryID;
        mCountry = new Country();
        APIAccess.getPostService().getAllCountry().enqueue(new Callback<Country>() {


            @Override
            public void onResponse(Call<Country> call, Response<Country> response) {
                // Retrofit leaves the body null on non-success responses, so those are routed to
                // onFailure with the status code in the exception and show the same toast as a
                // network error.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                selectableItems = response.body().getCountryList();

                // The activity is both the click listener and the context; the adapter's
                // constructor casts that context back to CountryActivity to request the scroll.
                myAdapter = new MyAdapterCountry(CountryActivity.this, selectableItems, false, selectedConID, CountryActivity.this);
                country_Rv.setAdapter(myAdapter);

            }

            @Override
            public void onFailure(Call<Country> call, Throwable t) {
                Toast.makeText(CountryActivity.this, resources.getString(R.string.varify_failed), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Same flow as addCountryList, but for languages; here the adapter preselects by the language
    // name saved in PrefManager rather than by an argument.
    public void addListLang() {

        APIAccess.getPostService().getAllLang().enqueue(new Callback<Language>() {


            @Override
            public void onResponse(Call<Language> call, Response<Language> response) {
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                selectableItemsLang = response.body().getLangList();


                myAdapterLangauge = new MyAdapterLangauge(CountryActivity.this, selectableItemsLang, false, CountryActivity.this, country_Rv);
                country_Rv.setAdapter(myAdapterLangauge);

            }

            @Override
            public void onFailure(Call<Language> call, Throwable t) {
                Toast.makeText(CountryActivity.this, resources.getString(R.string.varify_failed), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // Called from MyAdapterLangauge's constructor while the list is still empty; the scroll is
    // posted to the handler so it runs after the adapter has been set, targeting row index id
    // minus one (id 3 gives index 2).
    public void langScrollToSelectedPosition(final int selectLangId) {

        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                country_Rv.scrollToPosition(selectLangId - 1);
            }
        }, 1500);

    }

    // Counterpart for countries, called from MyAdapterCountry's constructor; the same id-minus-one
    // mapping lines up with the rows only when ids count from 1 in list order.
    public void countryScrollToSelectedPosition(final int selectCountryId) {

        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                country_Rv.scrollToPosition(selectCountryId - 1);
            }
        }, 1500);

    }

    // Country click, forwarded by MyAdapterCountry after it has updated the selection.
    @Override
    public void onItemSelected(SelectableItemCountry item) {
        myAdapter.getSelectedItems();
        // Search mode returns the id with result code 9 and closes; otherwise the pick is saved
        // and the go button decides what follows.
        if (getIntent().hasExtra(SearchFragment.COUNTRY_EXTRA_KEY)) {
            Intent intent = new Intent();
            intent.putExtra(SearchFragment.COUNTRY_ID_RESULT, item.getId());
            setResult(9, intent);
            finish();
        } else {
            prefManager.setCountry(item.getCountryName());
            prefManager.setCountryID(item.getId());
            countryCode = item.getCountryCode();
        }
    }

    // Language click: saves the name, which MyAdapterLangauge later matches to preselect a row,
    // and the ISO code, which onCreate feeds to LocaleHelper.
    @Override
    public void onItemSelected(SelectableItemLangauge item) {

        myAdapterLangauge.getSelectedItems();
        prefManager.setLangauge(item.getName());
        Log.d("checkingcode", item.getIsoCode() + "    " + item.getName());
        prefManager.setLangaugeCode(item.getIsoCode());

        // Only a runtime change leaves at once, for EditDetail; on the first-run screen the go
        // button moves on.
        if (getIntent().getBooleanExtra(RUNTIME_LANG_CHANGE, false)) {
            startActivity(new Intent(CountryActivity.this, EditDetail.class));
            finish();
        }

    }


    // Search and runtime-change modes use the default back handling; the first-run screens simply
    // finish.
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra(SearchFragment.COUNTRY_EXTRA_KEY) || getIntent().hasExtra(RUNTIME_LANG_CHANGE)) {
            super.onBackPressed();

        } else {
            finish();
        }


    }
}
