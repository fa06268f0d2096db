/*
 * Drives a slide pager with one button. The button moves forward one page until the last slide,
 * where it opens the sign-in screen chosen by the saved country and finishes. The button label
 * follows the current page and is updated at start and from the page listener, so swiping and
 * tapping keep it in step.
 */
package com.obvaren.vcard.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;
import com.obvaren.vcard.adapter.SliderAdapt;

/**
 * Intro slides shown after the country is chosen; the last slide's button opens the sign-in
 * screen for that country.
 */
public class Intro extends AppCompatActivity {

    private ViewPager viewPager;
    private Button nextButton;
    private SliderAdapt sliderAdapt;
    private PrefManager prefManager;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        prefManager = new PrefManager(this);
        Context context = LocaleHelper.setLocale(this, prefManager.getLanguageCode());
        resources = context.getResources();

        viewPager = findViewById(R.id.intro_viewpager);
        nextButton = findViewById(R.id.intro_next_button);
        sliderAdapt = new SliderAdapt(this, resources);
        viewPager.setAdapter(sliderAdapt);
        // The page listener does not fire for the first page, so the label is set here; with a
        // single slide, index 0 is already the last and shows let_s_go.
        updateButton(0);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButton(position);
            }
        });

        nextButton.setOnClickListener(v -> {
            int position = viewPager.getCurrentItem();
            // With 3 slides getCount() - 1 is 2: taps on pages 0 and 1 advance, and a tap on page
            // 2 opens sign-in.
            if (position < sliderAdapt.getCount() - 1) {
                viewPager.setCurrentItem(position + 1);
            } else {
                openSignIn();
            }
        });
    }

    private void updateButton(int position) {
        if (position == sliderAdapt.getCount() - 1) {
            nextButton.setText(resources.getString(R.string.let_s_go));
        } else {
            nextButton.setText(resources.getString(R.string.intro_next));
        }
    }

    // India signs in by mobile number, any other country by e-mail, Google or Facebook.
    private void openSignIn() {
        // The match is exact and case-sensitive; any other stored value goes to the e-mail and
        // social sign-in screen.
        if (prefManager.getCountrySelectd().equals("India")) {
            Intent intent = new Intent(Intro.this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intro.this, LoginWithFbAndGmail.class);
            startActivity(intent);
        }
        // Finishing removes the slides from the back stack, so back on the sign-in screen does not
        // return here.
        finish();
    }
}
