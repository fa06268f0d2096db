/*
 * Builds the main screen from one layout: the four navigation titles are set from resources in the
 * saved language, and each selected item swaps a new fragment into frame_container. Other code can
 * drive the screen through its public methods. switchToFragmentSearch and goToListing replace the
 * fragment and move the navigation highlight to match, and the two progress-bar methods show or
 * hide a shared spinner. Back on any item other than Home returns to Home, and back on Home closes
 * the task.
 */
package com.obvaren.vcard.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.fragment.HomeFragment;
import com.obvaren.vcard.fragment.SearchFragment;
import com.obvaren.vcard.fragment.SendFragment;

/**
 * Home screen: a bottom navigation between Home (contacts and receive tabs), Search, My card and
 * the profile editor, which is an activity of its own.
 */
public class BottomNaivigation extends AppCompatActivity {

    private BottomNavigationView navigation;
    private ProgressBar progressBar;
    private PrefManager prefManager;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_naivigation);
        prefManager = new PrefManager(this);
        progressBar = findViewById(R.id.progressBar);
        navigation = findViewById(R.id.navigation);

        // setLocale returns a separate context, so the activity's own configuration stays as it
        // was; only strings read through this Resources object are in the saved language, which is
        // why each menu title is set by hand here.
        resources = LocaleHelper.setLocale(this, prefManager.getLanguageCode()).getResources();
        Menu menu = navigation.getMenu();
        menu.findItem(R.id.navigation_home).setTitle(resources.getString(R.string.nav_home));
        menu.findItem(R.id.navigation_search).setTitle(resources.getString(R.string.search));
        menu.findItem(R.id.navigation_card).setTitle(resources.getString(R.string.my_card));
        menu.findItem(R.id.navigation_edit).setTitle(resources.getString(R.string.edit));

        // Each tap builds a fresh fragment instance, so a tab's scroll position and input are not
        // kept when the user leaves and comes back.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_home) {
                    showFragment(new HomeFragment());
                } else if (id == R.id.navigation_search) {
                    // Without arguments the search fragment searches all cards.
                    showFragment(new SearchFragment());
                } else if (id == R.id.navigation_card) {
                    showFragment(new SendFragment());
                } else {
                    // The profile editor is an activity; back from it returns here, so the
                    // current item stays selected.
                    startActivity(new Intent(BottomNaivigation.this, EditDetail.class));
                    return false;
                }
                return true;
            }
        });

        // On recreation the fragment manager restores the last shown fragment by itself; adding
        // HomeFragment again here would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in frame_container first; commit is asynchronous,
        // so the new fragment appears on a later main-loop pass, and calling this after the
        // activity's state was saved throws IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    // Home's search icon passes "fromHome", so the saved contacts are searched.
    public void switchToFragmentSearch(Bundle bundle) {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(bundle);
        showFragment(searchFragment);
        // setChecked only moves the highlight and does not run the selection listener, so the
        // fragment holding the bundle above is not swapped for an empty SearchFragment.
        navigation.getMenu().findItem(R.id.navigation_search).setChecked(true);
    }

    // Shows Home's contact list afresh, e.g. after a card was saved.
    public void goToListing() {
        showFragment(new HomeFragment());
        navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
    }

    public void visibleProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void inVisibleProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Compares with the highlighted item, which goToListing and switchToFragmentSearch keep in
        // step with the fragment shown.
        if (navigation.getSelectedItemId() != R.id.navigation_home) {
            goToListing();
        } else {
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            finishAffinity();
        }
    }
}
