package com.obvaren.vcard;

import static org.junit.Assert.assertEquals;

import com.obvaren.vcard.Activities.BottomNaivigation;
import com.obvaren.vcard.Util.PrefManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTestBase {
    @Test
    public void knownUserSignsInAtStart() {
        makeUser("9000000001", "Asha", "Architect", "theme2", 0);
        assertEquals(BottomNaivigation.class.getName(), signIn("9000000001").getComponent().getClassName());
        assertEquals("Asha", new PrefManager(RuntimeEnvironment.getApplication()).getfName());
        Robolectric.buildActivity(BottomNaivigation.class).setup();
        idle(1000);
    }
}
