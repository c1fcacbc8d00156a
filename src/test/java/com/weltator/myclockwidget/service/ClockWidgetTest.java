/*
 * These tests drive the clock widget end to end under Robolectric. Each test starts from a placed
 * widget, one stored city and a sticky battery broadcast. From there it goes through the settings
 * screen, the UpdateService, alarms and broadcasts, then reads back the host view that the shadow
 * widget manager holds for the widget id, along with the default shared preferences the app
 * writes. startUpdates runs whichever UpdateService start is queued at that moment, so a test
 * changes preferences before calling it and inspects the widget after it. Several preference keys
 * are a fixed prefix followed by the city name.
 */
package com.weltator.myclockwidget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.weltator.AppTestRunner;
import com.weltator.colorpicker.ColorPickerPanelView;
import com.weltator.colorpicker.ColorPickerView;
import com.weltator.functions.MyColorPickerView;
import com.weltator.myclockwidget.ClockPreference;
import com.weltator.myclockwidget.Clock_Actions;
import com.weltator.myclockwidget.Functions;
import com.weltator.myclockwidget.MyBatteryDialog;
import com.weltator.myclockwidget.R;
import com.weltator.pager.IconsPager;
import com.weltator.weather.DatabaseCity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The clock widget, placed and configured as a home screen does, then kept up to date. */
@RunWith(AppTestRunner.class)
public class ClockWidgetTest {
    /**
     * A fresh instance is built for every test, so these handles and the widget id never carry
     * over from one test to the next.
     */
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Assigned in placeWidget. Every helper below looks up views through this id.
     */
    int id;

    @Before
    public void placeWidget() {
        AppTestRunner.settle();
        DatabaseCity db = new DatabaseCity(app).open();
        // This is the only stored city. withNoCityAndNoFixTheClockAndBatteryAreStillDrawn removes
        // it again by row id 1.
        db.createEntry("Paris, France", "00000.1.07150", 0, "Europe/Paris");
        db.close();
        // The broadcast is sticky, so a receiver the service registers later still gets it at
        // once. This is why the service first reads 30 of 100, unplugged, and why it can read 30
        // again after later non-sticky broadcasts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 100)
                .putExtra("plugged", 0));
        // Placing the widget goes through the Clock_Actions provider, which queues the
        // UpdateService start that startUpdates reads, unless a test clears the started services
        // first.
        id = shadowOf(widgets).createWidget(Clock_Actions.class, R.layout.main);
    }

    /**
     * The next started service must be the UpdateService. It is then created and given one start
     * command, with flags 0 and start id 1, using exactly the intent the app sent. The controller
     * is returned so a test can read the service's fields.
     */
    ServiceController<UpdateService> startUpdates() {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        AppTestRunner.settle();
        return service;
    }

    View widget() {
        return shadowOf(widgets).getViewFor(id);
    }

    /**
     * The cast fails unless the view holds a bitmap drawable, so a widget that has not been drawn
     * makes the calling test fail here.
     */
    Bitmap image(int view) {
        return ((BitmapDrawable) ((ImageView) widget().findViewById(view)).getDrawable()).getBitmap();
    }

    /**
     * The click fires the view's pending intent. The result is the activity that started, or null
     * when nothing started.
     */
    Intent clicked(int view) {
        widget().findViewById(view).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void configureThenTheClockBatteryAndWeatherAreDrawn() {
        // Clearing here means the service start that startUpdates reads must come from finishing
        // the configuration, not from placing the widget.
        shadowOf(app).clearStartedServices();
        ClockPreference settings = Robolectric.buildActivity(ClockPreference.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        AppTestRunner.tapPreference(settings, "Location");
        // The second entry of the location dialog is the stored city, as the preference assertion
        // below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Tapping toggles the checkbox from its default, so afterwards the stored value is false.
        AppTestRunner.tapPreference(settings, "Show analog clock");
        AppTestRunner.settle();
        assertEquals("Paris, France", prefs.getString("currectlocationwidgetstring", ""));
        assertFalse(prefs.getBoolean("showAnalog", true));
        RoboMenu menu = new RoboMenu(settings);
        settings.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        startUpdates();

        // A weather value stored under this city key shows that a fetch ran for the chosen
        // location.
        assertTrue(prefs.contains("mainWParis, France"));
        // The three images are the clock, the weather and the battery. Each must hold a bitmap
        // wider than zero.
        for (int view : new int[] { R.id.imageView1, R.id.imageView2, R.id.imageView3 })
            assertTrue(image(view).getWidth() > 0);
        // The analog clock is hidden because the preference was turned off. The settings icon
        // shows by default.
        assertEquals(View.INVISIBLE, widget().findViewById(R.id.analogClock).getVisibility());
        assertEquals(View.VISIBLE, widget().findViewById(R.id.ivSetting).getVisibility());
        // The click targets are: clock to the alarm list, battery to power usage, weather to the
        // city pager, and the settings icon back to configuration for this same widget id.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, clicked(R.id.imageView1).getAction());
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, clicked(R.id.imageView3).getAction());
        assertEquals(IconsPager.class.getName(), clicked(R.id.imageView2).getComponent().getClassName());
        Intent edit = clicked(R.id.ivSetting);
        assertEquals(ClockPreference.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void withNoCityAndNoFixTheClockAndBatteryAreStillDrawn() {
        // Once the only city is deleted and no device fix exists, the weather image cannot be
        // drawn, so only the clock and battery images are checked.
        new DatabaseCity(app).open().deleteEntry(1);
        startUpdates();
        assertTrue(image(R.id.imageView1).getWidth() > 0);
        assertTrue(image(R.id.imageView3).getWidth() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThunderstormGetsTheCloudyBackground() {
        // Stores the chosen city, a fetch stamp ten minutes old and a stored condition for that
        // city, so the weather image is drawn from them.
        prefs.edit().putString("currectlocationwidgetstring", "Paris, France").putString("pTime", stamp(10))
                .putString("mainConditionParis, France", "Thunderstorm").commit();
        startUpdates();
        Bitmap weather = image(R.id.imageView2);
        // Samples a point 12% across and halfway down, using the width for both axes. The result
        // is compared with the centre pixels of the day and night cloudy art, because the test can
        // run at either time of day.
        int shown = weather.getPixel((int) (weather.getWidth() * 0.12), weather.getWidth() / 2);
        assertTrue(shown == centre(R.drawable.weather_day_cloudy) || shown == centre(R.drawable.weather_night_cloudy));
    }

    /**
     * Native graphics mode gives decoded and drawn bitmaps real pixel values, and this comparison
     * depends on them.
     */
    int centre(int drawable) {
        Bitmap art = BitmapFactory.decodeResource(app.getResources(), drawable);
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    public void aBatteryBroadcastRedrawsWithItsLevel() {
        UpdateService service = startUpdates().get();
        // The sticky broadcast sent at placement gives 30 out of a scale of 100, which is 30%.
        assertEquals(30, service.readbattery());
        Bitmap before = image(R.id.imageView3);
        // 45 out of 50 gives 90%, and plugged value 2 counts as connected, as the next assertions
        // check.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50).putExtra("plugged", 2));
        AppTestRunner.settle();
        assertEquals(90, service.level);
        assertTrue(service.isconnected);
        // Redrawing produces a new bitmap object, not the same one updated in place.
        assertNotSame(before, image(R.id.imageView3));
        // Without a scale the level is unknown; a time tick re-reads the battery.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("plugged", 3));
        AppTestRunner.settle();
        assertEquals(-1, service.level);
        assertFalse(service.isconnected);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppTestRunner.settle();
        // Sending an ordinary broadcast does not replace the sticky one, so the re-read still
        // finds 30 of 100.
        assertEquals(30, service.level);
    }

    @Test
    public void theFiveMinuteAlarmRestartsTheUpdate() {
        startUpdates();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Starting the service schedules a repeating alarm every 5 × 60 × 1000 = 300000 ms. Firing
        // the alarm sends its pending intent, which starts the service again.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        AppTestRunner.settle();
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clicksAreDisabledAndTheSettingsIconHiddenOnRequest() {
        // Both options are set before the service draws, so it reads them on its first pass.
        prefs.edit().putBoolean("disableClicks", true).putBoolean("showEditWidget", false).commit();
        startUpdates();
        // The analog clock stays visible here because the showAnalog preference is left at its
        // default.
        assertEquals(View.VISIBLE, widget().findViewById(R.id.analogClock).getVisibility());
        assertEquals(View.INVISIBLE, widget().findViewById(R.id.ivSetting).getVisibility());
        widget().findViewById(R.id.imageView2).performClick();
        // With clicks disabled, tapping the weather image starts no activity at all.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void batteryColoursChosenInTheDialogShowInTheRing() {
        // Slot 2 is set to red beforehand. The preview assertion below samples a point drawn in
        // that slot's colour.
        prefs.edit().putInt("colorbattery2", Color.RED).commit();
        ClockPreference settings = Robolectric.buildActivity(ClockPreference.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        AppTestRunner.tapPreference(settings, "Battery colours");
        ActivityController<MyBatteryDialog> dialog = Robolectric.buildActivity(MyBatteryDialog.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        // Tapping the circle row opens the picker for slot 0, which is the key that the OK button
        // writes below.
        dialog.get().findViewById(R.id.rloutCircle).performClick();
        MyColorPickerView picker = Robolectric.buildActivity(MyColorPickerView.class,
                shadowOf(dialog.get()).getNextStartedActivity()).setup().get();
        ColorPickerView view = (ColorPickerView) picker.findViewById(R.id.color_picker_view);
        // A touch 20% across and 30% down picks a colour. The colour is read from the new-colour
        // panel before that panel is clicked.
        AppTestRunner.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.2f, view.getHeight() * 0.3f);
        ColorPickerPanelView chosen = (ColorPickerPanelView) picker.findViewById(R.id.new_color_panel);
        int colour = chosen.getColor();
        // Clicking the new-colour panel confirms the choice. Pausing and resuming the dialog makes
        // it redraw its preview from the stored colours.
        chosen.performClick();
        dialog.pause().resume();
        Bitmap preview = ((BitmapDrawable) ((ImageView) dialog.get().findViewById(R.id.ivbatteryPreview)).getDrawable()).getBitmap();
        assertEquals(Color.RED, preview.getPixel((int) (preview.getWidth() * 0.3), (int) (preview.getWidth() * 0.6)));
        dialog.get().findViewById(R.id.bBatOKDialog).performClick();
        assertEquals(colour, prefs.getInt("colorbattery0", 0));
        // This draws the battery ring directly at 60% charge, unplugged. The sampled point, at the
        // top centre and 18% of the width down, lies on the ring drawn in slot 0's colour.
        Bitmap ring = new Functions(app).battery(60, false);
        assertEquals(colour, ring.getPixel(ring.getWidth() / 2, (int) (ring.getWidth() * 0.18)));
    }

    @Test
    public void weatherIsFetchedOnlyWhenTheRefreshIntervalIsDue() {
        // Sets a 30-minute refresh interval for the three cases below.
        prefs.edit().putString("currectlocationwidgetstring", "Paris, France").putString("list_refresh", "30").commit();
        // a fetch that is overdue, as after a sleep past the interval, happens on the next update
        String[] lastFetch = { stamp(10), stamp(30), stamp(90) };
        // 10 minutes is not yet due. Exactly 30 minutes is due, so equal to the interval counts as
        // due. 90 minutes is overdue.
        boolean[] due = { false, true, true };
        for (int i = 0; i < lastFetch.length; i++) {
            prefs.edit().putString("pTime", lastFetch[i]).commit();
            shadowOf(app).clearStartedServices();
            // Each round uses a fresh service with no intent, so the only thing that decides
            // whether a fetch happens is the planted stamp.
            Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
            AppTestRunner.settle();
            // A fetch writes a new stamp, so a changed pTime means the weather was fetched.
            assertEquals("fetched " + lastFetch[i], due[i], !prefs.getString("pTime", "").equals(lastFetch[i]));
        }
    }

    /**
     * Uses the same pattern the app stores its stamps in. The US locale keeps the digits ASCII,
     * and the long literal makes the millisecond product long.
     */
    static String stamp(int minutesAgo) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60 * 1000L));
    }

    @Test
    public void minutesBetweenStampsAreWholeMinutes() {
        // Seconds are dropped from the difference: 10:00:00 to 11:30:59 is 90 minutes. An earlier
        // end gives a negative result, so 09:59:00 gives -1. The stamp must be the 19 characters
        // of the pattern.
        Date from = TimeFuncs.GetItemDate("2026-12-16 10:00:00");
        assertEquals(90.0, TimeFuncs.minutesDiff(from, TimeFuncs.GetItemDate("2026-12-16 11:30:59")), 0);
        assertEquals(-1.0, TimeFuncs.minutesDiff(from, TimeFuncs.GetItemDate("2026-12-16 09:59:00")), 0);
        assertEquals(TimeFuncs.getCurrentTimeStamp().length(), "2026-12-16 10:00:00".length());
    }

    @Test
    public void temperaturesAndConditionIcons() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // Passing false converts to Fahrenheit: 23 × 9 / 5 + 32 = 73.4, shown as 73°. Passing true
        // returns the text unchanged.
        assertEquals("73°", service.setTemps("23°", false));
        assertEquals("23°", service.setTemps("23°", true));
        // Condition text together with the day flag picks the icon. Text that matches nothing gets
        // help1.
        assertEquals(R.drawable.partlycloudydn1, service.getCondId(false, "Scattered Clouds"));
        assertEquals(R.drawable.snownraind1, service.getCondId(true, "Icy"));
        assertEquals(R.drawable.help1, service.getCondId(true, "Volcanic ash"));
    }
}
