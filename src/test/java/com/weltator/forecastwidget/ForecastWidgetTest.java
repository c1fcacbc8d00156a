/*
 * Robolectric tests for the forecast widget. They cover the preference screen that configures a
 * widget, the broadcasts that update and delete widgets, the refresh alarms, the update service
 * that redraws widgets, and the helper that applies background and temperature settings. All of
 * them work through the default shared preferences, whose keys end in the widget id, and through
 * two cities stored in DatabaseCity before each test. AppTestRunner.settle drives background work,
 * and the service's own drawing thread is awaited by polling the shadow widget view.
 */
package com.weltator.forecastwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.AppTestRunner;
import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The forecast widget, placed, configured, refreshed and removed as a home screen does. */
@RunWith(AppTestRunner.class)
public class ForecastWidgetTest {
    /**
     * JUnit builds a new instance for each test, so these handles always belong to that test's
     * application.
     */
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void cities() {
        // Makes AsyncTasks run inline before anything in the test starts one.
        AppTestRunner.settle();
        DatabaseCity db = new DatabaseCity(app).open();
        // Paris is stored before Oslo, and other tests rely on that order: the settings list shows
        // Paris before Oslo, and the test that deletes entry 2 expects Paris to remain.
        db.createEntry("Paris, France", "00000.1.07150", 0, "Europe/Paris");
        db.createEntry("Oslo, Norway", "00000.1.01492", 0, "Europe/Oslo");
        db.close();
    }

    /** Runs the update as the system would and waits for its thread to redraw the widget. */
    View update(Intent start, int id) throws InterruptedException {
        // Flags 0 and start id 1, as for the first start of a fresh service.
        Robolectric.buildService(ForecastUpdateActivity.class, start).create().startCommand(0, 1);
        return drawn(id);
    }

    View drawn(int id) throws InterruptedException {
        // Up to 200 rounds of settle plus a 50 ms sleep, about 10 seconds of sleeping in all; the
        // widget counts as drawn once the first forecast day has text.
        for (int i = 0; i < 200; i++) {
            AppTestRunner.settle();
            View widget = shadowOf(widgets).getViewFor(id);
            if (((TextView) widget.findViewById(R.id.tvforecastday1)).getText().length() > 0) return widget;
            Thread.sleep(50);
        }
        throw new AssertionError("widget " + id + " not drawn");
    }

    @Test
    public void configureAndBackRegistersAndDrawsTheWidget() throws Exception {
        // A new widget id with the forecast layout, as when a user places the widget on the home
        // screen.
        int id = shadowOf(widgets).createWidget(ForecastWidget.class, R.layout.forecastwidget);
        ForecastWeatherWidgetSmallConfig config = Robolectric.buildActivity(ForecastWeatherWidgetSmallConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        AppTestRunner.tapPreference(config, "loclistwidget_forecast" + id);
        // Item 2 is Oslo: the location list starts with the current-location choice, followed by
        // the cities in stored order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Tapping the checkbox row turns automatic refresh on, which later schedules the alarm.
        AppTestRunner.tapPreference(config, "refresh_auto_widget_forecast" + id);
        AppTestRunner.tapPreference(config, "temp_list_widget_forecast" + id);
        // Item 1 picks Fahrenheit, which the temperature check below expects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppTestRunner.settle();
        assertEquals("Oslo, Norway", prefs.getString("loclistwidget_forecast" + id, ""));

        // Back confirms the setup: it returns RESULT_OK, appends ":id" to the id list, raises the
        // count, and requests the first update.
        config.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(":" + id, prefs.getString("widgetids_forecast", ""));
        assertEquals(1, prefs.getInt("widgetsnum_forecast", 0));
        // With no interval chosen, the alarm repeats every 30 minutes, which is 1,800,000 ms.
        assertEquals(30 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(id, start.getIntExtra("myappid", 0));

        View widget = update(start, id);
        // The stored reading is in Celsius with a degree sign. For example, 10 gives (int)(10 /
        // 0.56) = 17, plus 32, so the widget must show 49°.
        int celsius = Integer.parseInt(prefs.getString("mainWOslo, Norway", "").replace("°", ""));
        assertEquals((int) (celsius / 0.56) + 32 + "°", ((TextView) widget.findViewById(R.id.tvforecasttemp)).getText());
        assertTrue(((TextView) widget.findViewById(R.id.tvforecasttemp1)).getText().toString().contains("°"));
    }

    @Test
    public void twoUpdatesInARowEachDrawTheirOwnWidget() throws Exception {
        int[] ids = shadowOf(widgets).createWidgets(ForecastWidget.class, R.layout.forecastwidget, 2);
        prefs.edit().putString("loclistwidget_forecast" + ids[0], "Paris, France")
                .putString("loclistwidget_forecast" + ids[1], "Oslo, Norway").commit();
        // One service gets two start commands, with start ids 1 and 2, for two different widgets;
        // both widgets must still be drawn, so the second start must not replace the first one's
        // work.
        Robolectric.buildService(ForecastUpdateActivity.class, new Intent().putExtra("name", "One").putExtra("myappid", ids[0]))
                .create().startCommand(0, 1).withIntent(new Intent().putExtra("name", "One").putExtra("myappid", ids[1])).startCommand(0, 2);
        assertNotNull(drawn(ids[0]));
        assertNotNull(drawn(ids[1]));
    }

    @Test
    public void aSavedCurrentLocationChoiceStaysWhenTheSettingsOpenAgain() {
        DatabaseCity db = new DatabaseCity(app).open();
        // Removes Oslo, the second row, so Paris is the only city when the settings open.
        db.deleteEntry(2);
        db.close();
        int id = shadowOf(widgets).createWidget(ForecastWidget.class, R.layout.forecastwidget);
        Robolectric.buildActivity(ForecastWeatherWidgetSmallConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        // Opening the settings with no saved choice stores the first city.
        assertEquals("Paris, France", prefs.getString("loclistwidget_forecast" + id, ""));
        // The value is the exact text of the location choice, written as the dialog would write
        // it.
        prefs.edit().putString("loclistwidget_forecast" + id, "Current Location(Beta)").commit();
        Robolectric.buildActivity(ForecastWeatherWidgetSmallConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        // The reopened screen must keep that choice rather than reset it to the first city.
        assertEquals("Current Location(Beta)", prefs.getString("loclistwidget_forecast" + id, ""));
    }

    @Test
    public void theRefreshAlarmAndTheRefreshIconRerunTheUpdate() throws Exception {
        int id = shadowOf(widgets).createWidget(ForecastWidget.class, R.layout.forecastwidget);
        // Seeds the preferences the config screen would have written, so the update broadcast
        // alone schedules the alarm.
        prefs.edit().putString("widgetids_forecast", ":" + id).putInt("widgetsnum_forecast", 1)
                .putString("loclistwidget_forecast" + id, "Paris, France")
                .putBoolean("refresh_auto_widget_forecast" + id, true).commit();
        // A broadcast to the provider runs its update pass, which schedules a refresh alarm for
        // each listed widget that has automatic refresh on.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ForecastWidget.class));
        AppTestRunner.settle();
        // Cleared so that the next started service read below comes from the alarm, not from the
        // broadcast.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppTestRunner.settle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ForecastUpdateActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(id, start.getIntExtra("myappid", 0));

        View widget = update(start, id);
        // Both icons must carry images after the redraw, and clicking the refresh icon must start
        // the same service for the same id again.
        assertNotNull(((ImageView) widget.findViewById(R.id.ivforecastrefresh)).getDrawable());
        assertNotNull(((ImageView) widget.findViewById(R.id.ivforecasteditwidget)).getDrawable());
        widget.findViewById(R.id.ivforecastrefresh).performClick();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(ForecastUpdateActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(id, again.getIntExtra("myappid", 0));
    }

    /**
     * Each getNextStartedService call takes one entry off the queue, so the loop drains it. It
     * keeps the widget ids of forecast update starts in start order and drops other services.
     */
    List<Integer> updated() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
            if (i.getComponent().getClassName().equals(ForecastUpdateActivity.class.getName())) ids.add(i.getIntExtra("myappid", 0));
        return ids;
    }

    @Test
    public void everyListedWidgetIsUpdatedAndADeletedOneLeavesTheList() {
        int[] ids = shadowOf(widgets).createWidgets(ForecastWidget.class, R.layout.forecastwidget, 3);
        prefs.edit().putString("widgetids_forecast", ":" + ids[0] + ":" + ids[1] + ":" + ids[2])
                .putInt("widgetsnum_forecast", 3).putString("loclistwidget_forecast" + ids[1], "Paris, France").commit();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ForecastWidget.class));
        AppTestRunner.settle();
        // One start per listed widget, in list order, including the two that have no chosen city.
        assertEquals("[" + ids[0] + ", " + ids[1] + ", " + ids[2] + "]", updated().toString());
        // The widgets are deleted middle, first, then last, so removal is checked at every
        // position; after each step the list and the count shrink, down to an empty string and 0.
        int[] deletions = { ids[1], ids[0], ids[2] };
        String[] lists = { ":" + ids[0] + ":" + ids[2], ":" + ids[2], "" };
        for (int step = 0; step < 3; step++) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, ForecastWidget.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, deletions[step]));
            AppTestRunner.settle();
            assertEquals(lists[step], prefs.getString("widgetids_forecast", ""));
            assertEquals(2 - step, prefs.getInt("widgetsnum_forecast", -1));
        }
        // Deleting a widget also removes its own location setting.
        assertFalse(prefs.contains("loclistwidget_forecast" + ids[1]));
    }

    void delete(int id) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, ForecastWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        AppTestRunner.settle();
    }

    @Test
    public void aDeleteTakesOutOnlyItsOwnIdAndAlarm() {
        int[] ids = shadowOf(widgets).createWidgets(ForecastWidget.class, R.layout.forecastwidget, 12);
        // Twelve widgets give ids of more than one digit, so one id can be a text prefix of
        // another, such as 1 and 10; the assertion makes sure such a pair was found.
        int shorter = ids[0], longer = ids[11];
        for (int id : ids) if (id != shorter && String.valueOf(id).startsWith(String.valueOf(shorter))) longer = id;
        assertTrue(String.valueOf(longer).startsWith(String.valueOf(shorter)));
        // The longer id comes first: with ids 10 and 1, deleting 1 must turn ":10:1" into ":10",
        // leaving untouched the ":1" that ":10" begins with.
        prefs.edit().putString("widgetids_forecast", ":" + longer + ":" + shorter).putInt("widgetsnum_forecast", 2)
                .putBoolean("refresh_auto_widget_forecast" + shorter, true).commit();
        delete(shorter);
        assertEquals(":" + longer, prefs.getString("widgetids_forecast", ""));
        assertEquals(1, prefs.getInt("widgetsnum_forecast", 0));
        // Only the shorter id had automatic refresh, so its alarm was the only one and none may
        // remain.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // a widget that was never configured is not in the list and leaves the count alone
        delete(ids[5]);
        assertEquals(":" + longer, prefs.getString("widgetids_forecast", ""));
        assertEquals(1, prefs.getInt("widgetsnum_forecast", 0));
    }

    @Test
    public void theIntervalIsReadAsMinutesForFifteenAndThirtyAndElseAsHours() {
        int id = shadowOf(widgets).createWidget(ForecastWidget.class, R.layout.forecastwidget);
        // 15 and 30 are minutes, giving 900 and 1800 seconds; any other value counts as hours, so
        // 2 gives 7200 seconds.
        String[] values = { "15", "30", "2" };
        long[] seconds = { 900, 1800, 7200 };
        for (int i = 0; i < values.length; i++) {
            // Each round rewrites the interval and sends a fresh update broadcast so the alarm is
            // scheduled again.
            prefs.edit().putString("widgetids_forecast", ":" + id).putInt("widgetsnum_forecast", 1)
                    .putBoolean("refresh_auto_widget_forecast" + id, true)
                    .putString("list_refresh_widget_forecast" + id, values[i]).commit();
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ForecastWidget.class));
            AppTestRunner.settle();
            assertEquals(values[i], seconds[i] * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
        }
    }

    @Test
    public void twoWidgetsKeepTheirOwnAlarmsAndIntervals() {
        int[] ids = shadowOf(widgets).createWidgets(ForecastWidget.class, R.layout.forecastwidget, 2);
        prefs.edit().putString("widgetids_forecast", ":" + ids[0] + ":" + ids[1]).putInt("widgetsnum_forecast", 2)
                .putBoolean("refresh_auto_widget_forecast" + ids[0], true).putString("list_refresh_widget_forecast" + ids[0], "15")
                .putBoolean("refresh_auto_widget_forecast" + ids[1], true).putString("list_refresh_widget_forecast" + ids[1], "2")
                .commit();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, ForecastWidget.class));
        AppTestRunner.settle();
        // There is one alarm per widget. They are told apart by firing each one and reading which
        // widget id its service start carries.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Map<Integer, Long> intervals = new HashMap<Integer, Long>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Cleared before every fire so that getNextStartedService returns that alarm's start.
            shadowOf(app).clearStartedServices();
            alarms.fireAlarm(alarm);
            AppTestRunner.settle();
            intervals.put(shadowOf(app).getNextStartedService().getIntExtra("myappid", 0), alarm.getIntervalMs());
        }
        assertEquals(Long.valueOf(900 * 1000L), intervals.get(ids[0]));
        assertEquals(Long.valueOf(7200 * 1000L), intervals.get(ids[1]));
    }

    @Test
    public void cancellingTheLocationPromptAddsTheWidgetForTheFirstCity() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, choosing the current location (item 0) leads to a further
        // dialog, whose negative button is pressed below.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        int id = shadowOf(widgets).createWidget(ForecastWidget.class, R.layout.forecastwidget);
        ForecastWeatherWidgetSmallConfig config = Robolectric.buildActivity(ForecastWeatherWidgetSmallConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        AppTestRunner.tapPreference(config, "loclistwidget_forecast" + id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppTestRunner.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestRunner.settle();
        config.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // After the cancel, the widget falls back to the first stored city.
        assertEquals("Paris, France", prefs.getString("loclistwidget_forecast" + id, ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLayoutFitsTheWidgetsMinimumSize() throws Exception {
        XmlResourceParser xml = app.getResources().getXml(R.xml.forecastwidget_info);
        // Skips the prolog and whitespace up to the first start tag, the root element whose
        // attributes hold the sizes.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        // Reads minWidth and minHeight from that tag as pixel sizes; a missing one becomes 0.
        TypedArray size = app.obtainStyledAttributes(Xml.asAttributeSet(xml), new int[] { android.R.attr.minWidth, android.R.attr.minHeight });
        View layout = LayoutInflater.from(app).inflate(R.layout.forecastwidget, null);
        // The width is fixed at the minimum and the height is left free, so the measured height is
        // what the content needs at that width.
        layout.measure(View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(layout.getMeasuredHeight() <= size.getDimensionPixelSize(1, 0));
    }

    Drawable background(int id) {
        // Applies the widget's settings for Paris with the flag set to true, then returns the
        // background the root layout ends up with.
        new ForecastWidgetPrefApply(app).applyprefs(id, widgets, "Paris, France", true);
        return shadowOf(widgets).getViewFor(id).findViewById(R.id.llforecastwidget).getBackground();
    }

    @Test
    public void dayAndNightComeBeforeAColourWhichComesBeforeTheNamedBackgrounds() {
        int id = shadowOf(widgets).createWidget(ForecastWidget.class, R.layout.forecastwidget);
        prefs.edit().putString("widgetbackpref_forecast" + id, "White").putBoolean("usecolorwidget_forecast" + id, true)
                .putInt("changebackcolor_forecast" + id, 0x80102030).putBoolean("changebackwt_forecast" + id, true).commit();
        int dayOrNight = shadowOf(background(id)).getCreatedFromResId();
        // Either drawable is accepted, since the test does not fix which of the two applies.
        assertTrue(dayOrNight == R.drawable.widgetbackday || dayOrNight == R.drawable.widgetbacknight);
        prefs.edit().putBoolean("changebackwt_forecast" + id, false).commit();
        assertEquals(0x80102030, ((ColorDrawable) background(id)).getColor());
        prefs.edit().putBoolean("usecolorwidget_forecast" + id, false).commit();
        // With both switches off, the stored name "White" decides, and it gives widgetdialogback.
        assertEquals(R.drawable.widgetdialogback, shadowOf(background(id)).getCreatedFromResId());
    }

    @Test
    public void temperaturesConvertBothWays() {
        ForecastWidgetPrefApply apply = new ForecastWidgetPrefApply(app);
        // The expected values match truncating conversions with a factor of 0.56. True turns
        // Fahrenheit into Celsius: (77 − 32) × 0.56 = 25.2 → 25, and (0 − 32) × 0.56 = −17.92 →
        // −17, truncated toward zero. False converts back: 25 / 0.56 = 44.6 → 44, plus 32 = 76.
        assertEquals("25°", apply.setTemps(77, true));
        assertEquals("76°", apply.setTemps(25, false));
        assertEquals("-17°", apply.setTemps(0, true));
    }
}
