/*
 * These tests cover the 1x1 weather widget with id 7, served by WeatherWidgetUpdateReceiver.
 * WeatherPreference configures it and writes per-widget choices to the shared preferences file
 * named for that id. WeatherUpdateService fetches the weather for the chosen city and draws the
 * widget on its own thread, which is why widgetImage polls. The tests check that the colour picker
 * writes back into the widget's file, that the refresh alarm and the home screen's update
 * broadcast both hand widget ids to the service, and that the service's conversion and icon
 * helpers give the expected results.
 */
package com.weltator.onebyonewidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Spinner;

import com.weltator.AppTestRunner;
import com.weltator.colorpicker.ColorPickerPanelView;
import com.weltator.colorpicker.ColorPickerView;
import com.weltator.functions.MyColorPickerView2;
import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The 1x1 weather widget, placed and configured as a home screen does. */
@RunWith(AppTestRunner.class)
public class OneByOneWidgetTest {
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    ComponentName provider = new ComponentName(app, WeatherWidgetUpdateReceiver.class);
    /**
     * Each widget's choices are stored in its own file, named with the widget id.
     */
    SharedPreferences widgetPrefs = app.getSharedPreferences("widgetPref_7", 0);

    @Before
    public void placeWidget() {
        AppTestRunner.settle();
        // Binding only assigns the id to the provider. No widget view exists until the update
        // service draws one.
        shadowOf(widgets).bindAppWidgetId(7, provider);
    }

    void addCities() {
        DatabaseCity db = new DatabaseCity(app).open();
        db.createEntry("Paris, France", "00000.1.07150", 0, "Europe/Paris");
        // In the city spinner these follow one leading entry, so Paris is position 1 and Oslo is
        // position 2. A third city added later is position 3.
        db.createEntry("Oslo, Norway", "00000.1.01492", 0, "Europe/Oslo");
        db.close();
    }

    ActivityController<WeatherPreference> configure() {
        Intent configure = new Intent(app, WeatherPreference.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        ActivityController<WeatherPreference> settings = Robolectric.buildActivity(WeatherPreference.class, configure).setup();
        AppTestRunner.settle();
        return settings;
    }

    /** Waits, as the home screen would, for the update service's thread to draw the widget. */
    ImageView widgetImage(int id) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds in all, settling the main
        // looper on each round. It fails with an AssertionError naming the widget id if no
        // drawable ever appears.
        for (int i = 0; i < 200; i++) {
            View widget = shadowOf(widgets).getViewFor(id);
            ImageView image = widget == null ? null : (ImageView) widget.findViewById(R.id.PreviewimageView1x1widget);
            if (image != null && image.getDrawable() != null) return image;
            Thread.sleep(50);
            AppTestRunner.settle();
        }
        throw new AssertionError("widget " + id + " not drawn");
    }

    @Test
    public void aCityAddedWhileConfiguringCanBeChosen() {
        addCities();
        ActivityController<WeatherPreference> settings = configure();
        DatabaseCity db = new DatabaseCity(app).open();
        // The city is added after the settings screen has opened. Pausing and resuming reloads the
        // spinner, so position 3 becomes available.
        db.createEntry("Rome, Italy", "zmw", 0, "Europe/Rome");
        db.close();
        settings.pause().resume();
        ((Spinner) settings.get().findViewById(R.id.spCities1x1)).setSelection(3);
        AppTestRunner.settle();
        assertEquals("Rome, Italy", widgetPrefs.getString("currectlocationwidgetstring1x1", ""));
    }

    @Test
    public void configureAndOkDrawsTheWidgetForTheChosenCity() throws Exception {
        addCities();
        WeatherPreference settings = configure().get();
        ((Spinner) settings.findViewById(R.id.spCities1x1)).setSelection(2);
        // The checkbox click is stored immediately in the widget's file as UseFinWidget1x1.
        settings.findViewById(R.id.cbuseF1x1).performClick();
        AppTestRunner.settle();
        assertEquals("Oslo, Norway", widgetPrefs.getString("currectlocationwidgetstring1x1", ""));
        assertTrue(widgetPrefs.getBoolean("UseFinWidget1x1", false));

        RoboMenu menu = new RoboMenu(settings);
        settings.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(7, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Confirming queues the update service start. The test runs that exact intent itself.
        Intent update = shadowOf(settings).getNextStartedService();
        Robolectric.buildService(WeatherUpdateService.class, update).create().startCommand(0, 1);

        ImageView drawn = widgetImage(7);
        int size = (int) app.getResources().getDimension(R.dimen.image_thumbnail_size);
        // The drawn bitmap is exactly as wide as the thumbnail dimension.
        assertEquals(size, ((BitmapDrawable) drawn.getDrawable()).getBitmap().getWidth());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("mainWOslo, Norway"));
        // Tapping the drawn widget reopens configuration for the same widget id.
        drawn.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherPreference.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aColourChosenInThePickerReachesTheWidgetFileAndThePreview() {
        addCities();
        ActivityController<WeatherPreference> settings = configure();
        settings.get().findViewById(R.id.rlcitycolor1x1).performClick();
        // The row starts the picker with the preference key name, the current colour and the
        // widget id under "do". Here the current colour is the default shown.
        Intent pick = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals("weathertext1x1", pick.getStringExtra("extraString"));
        assertEquals(0xff33B5E5, pick.getIntExtra("color", 0));
        assertEquals(7, pick.getIntExtra("do", 0));

        MyColorPickerView2 picker = Robolectric.buildActivity(MyColorPickerView2.class, pick).setup().get();
        ColorPickerView view = (ColorPickerView) picker.findViewById(R.id.color_picker_view);
        // A down and an up event at a quarter of the way across and down choose a new colour. The
        // old-colour panel keeps the starting value.
        AppTestRunner.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, view.getHeight() / 4f);
        AppTestRunner.touch(view, MotionEvent.ACTION_UP, view.getWidth() / 4f, view.getHeight() / 4f);
        ColorPickerPanelView chosen = (ColorPickerPanelView) picker.findViewById(R.id.new_color_panel);
        int colour = chosen.getColor();
        assertNotEquals(0xff33B5E5, colour);
        assertEquals(0xff33B5E5, ((ColorPickerPanelView) picker.findViewById(R.id.old_color_panel)).getColor());
        // Clicking the new-colour panel saves the colour as "color" plus the key name in the
        // widget's file, then finishes the picker.
        chosen.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(colour, widgetPrefs.getInt("colorweathertext1x1", 0));

        // Resuming redraws the swatch from the stored colour, so its pixel at (1,1) shows the
        // choice.
        settings.pause().resume();
        AppTestRunner.settle();
        ImageView swatch = (ImageView) settings.get().findViewById(R.id.ivcitycolor1x1);
        assertEquals(colour, ((BitmapDrawable) swatch.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void theScheduledRefreshAndTheHomeScreenUpdateReachTheServiceWithTheIds() {
        addCities();
        shadowOf(widgets).bindAppWidgetId(8, provider);
        // The interval is given in hours: "2" gives 2 × 60 × 60 × 1000 = 7200000 ms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("list_refresh", "2").commit();
        // A start with an empty intent is enough to schedule the repeating refresh.
        Robolectric.buildService(WeatherUpdateService.class, new Intent()).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm refresh = alarms.peekNextScheduledAlarm();
        assertEquals(2 * 60 * 60 * 1000, refresh.getIntervalMs());
        // The alarm's start carries every bound id, here 7 and 8, under widgetIds.
        alarms.fireAlarm(refresh);
        AppTestRunner.settle();
        assertArrayEquals(new int[] { 7, 8 }, shadowOf(app).getNextStartedService().getIntArrayExtra("widgetIds"));

        // An update broadcast from the home screen for widget 8 alone passes only that id on to
        // the service.
        Intent homeScreen = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 8 });
        app.sendBroadcast(homeScreen);
        AppTestRunner.settle();
        assertArrayEquals(new int[] { 8 }, shadowOf(app).getNextStartedService().getIntArrayExtra("widgetIds"));
    }

    @Test
    public void withNoCityTheSettingsScreenClosesWithItsMessage() {
        // With no cities stored, create alone is enough: the screen finishes itself and shows the
        // toast.
        WeatherPreference settings = Robolectric.buildActivity(WeatherPreference.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).create().get();
        assertTrue(settings.isFinishing());
        assertEquals("No Cities Added, Please Add a City First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenCityIsFetchedAndAnUnknownOneFallsBackToTheCurrentLocation() throws Exception {
        addCities();
        widgetPrefs.edit().putString("currectlocationwidgetstring1x1", "Oslo, Norway").commit();
        // Calling updateWidgets directly fetches only the city stored for widget 7.
        Robolectric.buildService(WeatherUpdateService.class).create().get().updateWidgets(new int[] { 7 });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.contains("mainWOslo, Norway"));
        assertTrue(!prefs.contains("mainWParis, France"));
        // No stored location and no device fix: the first city stands in for the current location.
        widgetPrefs.edit().putString("currectlocationwidgetstring1x1", "Rome, Italy").commit();
        // The stored name is not in the city table, so the fallback comment above applies and
        // Paris gets fetched.
        Robolectric.buildService(WeatherUpdateService.class).create().get().updateWidgets(new int[] { 7 });
        assertTrue(prefs.contains("mainWParis, France"));
    }

    @Test
    public void temperaturesAndConditionIcons() {
        WeatherUpdateService service = Robolectric.buildService(WeatherUpdateService.class).create().get();
        assertEquals("73°", service.setTemps("23°", false));
        assertEquals("24°", service.setTemps("-5°", false));
        assertEquals("23°", service.setTemps("23°", true));
        // Matching ignores case, as the lowercase "sunny" shows. The night flag picks the dn
        // variant, and an empty condition gets help1.
        assertEquals(R.drawable.sunnyd1, service.getCondId(true, "Clear"));
        assertEquals(R.drawable.sunnydn1, service.getCondId(false, "sunny"));
        assertEquals(R.drawable.raind1, service.getCondId(false, "Rain Showers"));
        assertEquals(R.drawable.haild, service.getCondId(true, "Light hail"));
        assertEquals(R.drawable.help1, service.getCondId(true, ""));
    }

    @Test
    public void onlyTtfFilesOfTheFontFolderAreOffered() throws Exception {
        addCities();
        WeatherPreference settings = configure().get();
        // Only names ending in lowercase .ttf are listed, with the extension removed and after the
        // default entry. A folder that does not exist yields just the default entry.
        File folder = Files.createTempDirectory("fonts").toFile();
        new File(folder, "Roboto.ttf").createNewFile();
        new File(folder, "Shout.TTF").createNewFile();
        new File(folder, "Serif.otf").createNewFile();
        assertArrayEquals(new String[] { "Default Font", "Roboto" }, settings.readAllFonts(folder.getPath()));
        assertArrayEquals(new String[] { "Default Font" }, settings.readAllFonts(folder.getPath() + "/missing"));
    }
}
