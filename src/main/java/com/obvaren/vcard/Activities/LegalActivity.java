/*
 * Fills a title and a body text view with the legal strings once, at creation; the screen has no
 * other behaviour. Both strings are read through a Resources object built for the saved language
 * code.
 */
package com.obvaren.vcard.Activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvaren.vcard.R;
import com.obvaren.vcard.Util.LocaleHelper;
import com.obvaren.vcard.Util.PrefManager;

/**
 * Shows the app's terms and privacy text.
 */
public class LegalActivity extends AppCompatActivity {

    private TextView legalTitle, legalText;
    private PrefManager prefManager;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        prefManager = new PrefManager(this);
        Context context = LocaleHelper.setLocale(this, prefManager.getLanguageCode());
        resources = context.getResources();

        legalTitle = findViewById(R.id.legal_title);
        legalText = findViewById(R.id.legal_text);
        legalTitle.setText(resources.getString(R.string.legal));
        // The whole body is one string resource, so its wording and length are changed in the
        // resource files, not here.
        legalText.setText(resources.getString(R.string.legal_content));
    }
}
