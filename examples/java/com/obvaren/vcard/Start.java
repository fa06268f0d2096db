package com.obvaren.vcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obvaren.vcard.Activities.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import vcardapi.ApiServer;

/**
 * The host's part, as a phone does it: starts the web API stand-in on 127.0.0.1, points the app at it,
 * launches SplashScreen, runs the main looper past the splash and writes a PNG of each screen shown to
 * target/screens/. Run it with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {
    static {
        // Set before anything else runs, so libraries that detect Android by this property take
        // their Android path in a plain JVM.
        System.setProperty("java.vm.name", "Dalvik");
        // The server starts when this class loads, before any activity exists; its actual port is
        // read back and handed to the app as a base URL.
        System.setProperty("vcard.server", "http://127.0.0.1:" + ApiServer.start(0).port());
    }

    public static void main(String[] args) {
        // Exit status 0 only when every test passed, 1 otherwise, so a build step can fail on it.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // has a size before the first picture.
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Follows the chain of screens until one starts no other activity; i numbers the pictures
        // in the order shown.
        for (int i = 1; screen != null; i++) {
            run(Duration.ofSeconds(4));
            save(screen, i);
            // Only the first activity a screen started is followed; the old screen is not
            // finished.
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The started intent is passed on, so its extras reach the next screen.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Runs the main looper for that long, letting network answers from other threads arrive. */
    private static void run(Duration time) throws InterruptedException {
        // For four seconds this is 40 steps of 100 ms looper time. Each step sleeps 20 ms of real
        // time, about 0.8 s in all, so replies from other threads can post.
        for (long t = 0; t < time.toMillis(); t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void save(Activity activity, int n) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The width and height come from the layout done in setup(); a zero size makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For example, the second screen is written to "target/screens/2-BottomNaivigation.png".
        File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
