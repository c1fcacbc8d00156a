/*
 * A Robolectric runner shared by the tests. Each time it is constructed it starts
 * WeatherServiceStub and changes how the sandbox loads classes. Its static helpers drive the UI
 * and let background work finish.
 */
package com.weltator;

import com.weltator.stubs.WeatherServiceStub;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The one runner of every test class: it keeps android-all's partial org.apache.http copy out of
 * the sandbox so the app's DefaultHttpClient calls use httpclient 4.5, and starts the web-service
 * stand-in once per JVM (stubs/hosts sends the services' host names to it).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            WeatherServiceStub.start();
        } catch (IOException e) {
            // If the start fails, the whole test class fails at setup, rather than every test
            // failing later when it cannot reach the service.
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in org.apache.http are then left to the parent class loader instead of being
        // instrumented inside the sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }

    /** Runs AsyncTasks in place and idles the main looper, as if the device had time to finish. */
    public static void settle() {
        // From here on every AsyncTask runs synchronously on the calling thread, so one call also
        // affects tasks started later in the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Five idle passes give work posted during one pass further turns to run; the count is
        // fixed, so longer chains stay queued.
        for (int i = 0; i < 5; i++) Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the view: one touch event at (x, y). */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, so each call is a separate event; a tap needs an
        // ACTION_DOWN call followed by an ACTION_UP call.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the settings row whose preference has this key or title. */
    public static void tapPreference(PreferenceActivity screen, String keyOrTitle) {
        ListView list = screen.getListView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            Preference preference = (Preference) items.getItem(i);
            // The key is compared before the title; String.valueOf turns a null title into the
            // text "null" rather than throwing.
            if (keyOrTitle.equals(preference.getKey()) || keyOrTitle.equals(String.valueOf(preference.getTitle()))) {
                // The click goes through the ListView so the activity's item handling opens the
                // preference's dialog or toggles its checkbox, and settle then runs what that
                // starts.
                list.performItemClick(list.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no preference " + keyOrTitle);
    }
}
