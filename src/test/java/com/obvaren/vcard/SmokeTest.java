package com.obvaren.vcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obvaren.vcard.Activities.SplashScreen;
import com.obvaren.vcard.CountryAndLangauge.CountryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void splashGoesToLanguage() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        idle(3100);
        assertEquals(CountryActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
