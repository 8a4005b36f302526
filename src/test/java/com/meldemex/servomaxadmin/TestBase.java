/*
 * Shared helpers for the app's Robolectric tests. The @Before step starts StubServer and puts back
 * its seed data, so changes one test makes do not reach the next. signIn writes the three
 * preference keys screens read for the current user. waitFor idles the main looper and polls, and
 * click idles after the click, so work the app posts has run before the next assertion.
 */
package com.meldemex.servomaxadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldemex.servomaxadmin.util.PrefHelper;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the server stand-in with its seed data before each test, and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

    @Before
    public void startServer() {
        // reset after start puts the tables back as seeded, undoing removals and saves made by an
        // earlier test.
        StubServer.start();
        StubServer.reset();
    }

    /** Stores a signed-in user the way signInActivity does. */
    static void signIn(String id, String type) {
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, id);
        PrefHelper.setString(PrefHelper.PREF_USER_TYPE, type);
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on real threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 20 second limit is real time, measured on the system clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check runs the callbacks that answers from background threads
            // have posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // An exception thrown by the condition ends the wait and fails the test.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms pause leaves time for the request threads between passes.
            Thread.sleep(20);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs work the click posted, such as starting a screen or showing
        // a dialog or toast, before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static String lastToast() {
        // Returns null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity activity) {
        // Pops the oldest started intent not yet read, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean shown(View view) {
        // A null view counts as not shown, as do INVISIBLE and GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
