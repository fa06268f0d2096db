package com.obvaren.vcard.Util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    // Returns a context whose resources are in the given language; the app's own context is left
    // as it is.
    public static Context setLocale(Context context, String languageCode) {
        // A null code makes the Locale constructor throw.
        Locale locale = new Locale(languageCode);
        // The configuration is copied, so the original context's configuration is not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
