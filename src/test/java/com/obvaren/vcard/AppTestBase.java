package com.obvaren.vcard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvaren.vcard.Activities.SplashScreen;
import com.obvaren.vcard.Util.Constant;
import com.obvaren.vcard.Util.PrefManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import vcardapi.ApiServer;

/** Runs the app in Robolectric against the web API stand-in, started on loopback once for each Robolectric sandbox. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    /**
     * Port 0 leaves the choice of port to start(); the URL below is built from whatever
     * server.port() then reports.
     */
    protected static final ApiServer server = ApiServer.start(0);
    private static final String serverUrl;

    static {
        // Retrofit hands its answers to the main looper, as on a phone, only on "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        // Both properties are set before Constant is first read on the next line, so anything
        // Constant builds at load sees this port.
        System.setProperty("vcard.server", "http://127.0.0.1:" + server.port());
        // Each Robolectric sandbox has its own classes and server: bind this sandbox's app to its server now.
        serverUrl = Constant.imageBaseurl;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The 30 s limit is wall-clock time, while the looper's clock moves only through idleFor
        // below.
        long end = System.currentTimeMillis() + 30_000;
        // The condition is tested before any idling, so one that already holds returns without
        // running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers and lambdas need not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * In PAUSED mode, posted and delayed work on the main looper runs only when its clock is moved
     * on like this.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** POSTs to the web API stand-in, as the app does; null when it answers with nothing (non-2xx). */
    protected static JsonObject api(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + pathAndQuery).openConnection();
            c.setRequestMethod("POST");
            // Integer division sends every 2xx to 2, so a 404 or 500 gives null and its body is
            // never read.
            if (c.getResponseCode() / 100 != 2) return null;
            try (InputStream in = c.getInputStream()) {
                // The answer must be a JSON object; a 2xx array or bare value throws here.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A user with a saved card (country 1 is India); returns the user's id. */
    protected static int makeUser(String mobile, String firstName, String profession, String theme, int privacy) {
        // A non-2xx login answer gives null, and this line then fails with a NullPointerException.
        int id = api("login?mobile=" + mobile).getAsJsonObject("user").get("id").getAsInt();
        api("user_detail_new?user_id=" + id + "&firstname=" + firstName + "&lastname=Test&profession=" + profession
                + "&mobile=" + mobile + "&email=" + firstName.toLowerCase() + "@example.com&company=Acme&address=Main+Street"
                + "&website=example.com&desig=Lead&fax=&theme=" + theme + "&privacy=" + privacy + "&con_id=1");
        return id;
    }

    /** Signs in a known mobile user the way the app does at start (SplashScreen); returns the home screen's intent. */
    protected static Intent signIn(String mobile) {
        // These must be in place before SplashScreen is built, since that is where the app reads
        // them.
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setNewUser(false);
        prefs.setCountry("India");
        prefs.setLoginDetail(true, mobile, true, 0, "");
        return fromSplash();
    }

    /** Launches the splash, runs its 3 s wait and returns where it went. */
    protected static Intent fromSplash() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        idle(3100);
        // After its delay the splash may still wait on a network answer; peek leaves the intent
        // for the next line to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }
}
