/*
 * Drives the settings activity as a user would, tapping preferences by key through
 * AppTestRunner.tapPreference and then checking what each tap caused: stored booleans, window
 * flags, a self-restart with a new theme, the refresh alarm period, and the intents started for
 * feedback, rating and back. The fields read the same default SharedPreferences the activity
 * writes, so an assertion on prefs sees exactly what a tap stored. Every test works on a fresh
 * activity built in open().
 */
package com.weltator.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.weltator.AppTestRunner;
import com.weltator.onebyonewidget.WeatherUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen: each preference taps as a user would, then takes effect. */
@RunWith(AppTestRunner.class)
public class MainPreferenceTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Default preferences of the application context, the store the preference screen persists its
     * keys into.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    MainPreference settings;

    @Before
    public void open() {
        // setup() runs the activity through create, start and resume, so the preference list
        // exists before any tap.
        settings = Robolectric.buildActivity(MainPreference.class).setup().get();
    }

    @Test
    public void switchesAndTheRefreshBoxAreStored() {
        AppTestRunner.tapPreference(settings, "unitSwitch");
        AppTestRunner.tapPreference(settings, "windSwitch");
        AppTestRunner.tapPreference(settings, "fontStyle");
        AppTestRunner.tapPreference(settings, "refresh");
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check; unitSwitch read with default true must come back false.
        assertFalse(prefs.getBoolean("unitSwitch", true));
        assertFalse(prefs.getBoolean("windSwitch", true));
        assertTrue(prefs.getBoolean("fontStyle", false));
        assertTrue(prefs.getBoolean("refresh", false));
    }

    @Test
    public void fullscreenTakesEffectAtOnce() {
        AppTestRunner.tapPreference(settings, "fullscreen");
        assertTrue(prefs.getBoolean("fullscreen", false));
        // Both the set bit and the cleared bit are checked, so a window carrying the forcing-off
        // flag next to the fullscreen one still fails.
        int flags = settings.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Test
    public void theThemeSwitchRestartsTheScreenLight() {
        AppTestRunner.tapPreference(settings, "theme");
        assertTrue(prefs.getBoolean("theme", false));
        // The theme switch must finish this screen and start it again rather than restyle in
        // place.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainPreference.class.getName(), restart.getComponent().getClassName());
        // The restart intent is replayed into a new controller so the theme applied by a fresh
        // create can be read from it.
        MainPreference light = Robolectric.buildActivity(MainPreference.class, restart).setup().get();
        assertEquals(ThemeManager.LIGHT, ThemeManager.getDefaultTheme());
        assertEquals(com.actionbarsherlock.R.style.Theme_Sherlock_Light, light.getThemeResId());
    }

    @Test
    public void eachRefreshIntervalGivesTheWidgetRefreshThatPeriod() {
        // Minutes per list position: clicking item i must give an alarm of minutes[i] * 60 * 1000
        // ms, e.g. position 2 gives 60 * 60000 = 3,600,000 ms.
        long[] minutes = { 15, 30, 60, 120, 240, 360, 720 };
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (int i = 0; i < minutes.length; i++) {
            AppTestRunner.tapPreference(settings, "list_refresh");
            AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
            // Clicks the choice at position i in the dialog the list preference opened.
            shadowOf(choices).clickOnItem(i);
            AppTestRunner.settle();
            // The widget service is started anew after each choice, so the alarm it schedules
            // shows the period just stored.
            Robolectric.buildService(WeatherUpdateService.class, new Intent()).create().startCommand(0, 1);
            assertEquals(minutes[i] * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
        }
    }

    @Test
    public void feedbackMailsGoToTheProjectAddressAndRateOpensTheStore() {
        AppTestRunner.tapPreference(settings, "reportbug");
        // getNextStartedActivity consumes one started intent, so each tap is read right after it
        // and the pairs stay in order.
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@weltator.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Reporting Bug - Stencil Weather", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text/plain", mail.getType());
        AppTestRunner.tapPreference(settings, "suggestfeature");
        Intent suggestion = shadowOf(settings).getNextStartedActivity();
        assertTrue(suggestion.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Suggesting"));
        assertEquals("text/plain", suggestion.getType());
        // Rating must open a store details link rather than send mail.
        AppTestRunner.tapPreference(settings, "ratueusmain");
        assertEquals("market://details?id=com.weltator.myclockwidget",
                shadowOf(settings).getNextStartedActivity().getData().toString());
    }

    @Test
    public void backReturnsToTheCityPages() {
        // Back goes to the city pager explicitly and closes the settings screen.
        settings.onBackPressed();
        assertEquals(IconsPager.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
