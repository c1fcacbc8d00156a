/*
 * These tests open the city pager for one stored city with first-run screens turned off, tap its
 * toggle tabs, and read the shared image view or list view each tab fills. The sun and moon tab
 * redraws on a one-minute timer while the page is resumed. Separate checks keep a city's time zone
 * offset, and confirm that SunnMoonClass stores the moon times of the city's own local day,
 * comparing them with the suncalc library's results.
 */
package com.weltator.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.weltator.AppTestRunner;
import com.weltator.myclockwidget.R;
import com.weltator.profuncs.SunnMoonClass;
import com.weltator.profuncs.TimeZoneGetter;
import com.weltator.weather.DatabaseCity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.shredzone.commons.suncalc.MoonTimes;

/** The four tabs of a city page, as the user taps them. */
@RunWith(AppTestRunner.class)
public class CityPageTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    ActivityController<IconsPager> page;
    IconsPager pager;

    @Before
    public void openParis() {
        AppTestRunner.settle();
        // These two values stop the help screen and the what's-new dialog from opening over the
        // page.
        prefs.edit().putBoolean("firstTimer", false).putInt("VersionCode", 20).commit();
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry("Paris, France", "00000.1.07150", 0, "Europe/Paris");
        db.close();
        page = Robolectric.buildActivity(IconsPager.class).setup();
        pager = page.get();
        AppTestRunner.settle();
    }

    /**
     * The main tab and the sun and moon tab both draw into this image view.
     */
    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) pager.findViewById(R.id.ivfragment)).getDrawable()).getBitmap();
    }

    /**
     * Each tab is a toggle that must end up checked. The hourly and forecast tabs fill this list.
     */
    ListView tap(int tab) {
        pager.findViewById(tab).performClick();
        AppTestRunner.settle();
        assertTrue(((ToggleButton) pager.findViewById(tab)).isChecked());
        return (ListView) pager.findViewById(R.id.lvmain);
    }

    @Test
    public void theMainTabDrawsTheFetchedWeather() {
        // The page's fetch stored the city's temperature, and it ends with a degree sign.
        assertTrue(prefs.getString("mainWParis, France", "").endsWith("°"));
        // The main tab's picture spans the full screen width.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, shown().getWidth());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.ivfragment).getVisibility());
    }

    @Test
    public void theHourlyTabListsTheFetchedHours() {
        ListView hours = tap(R.id.tbHourly);
        assertEquals(View.VISIBLE, hours.getVisibility());
        // The hourly list holds 16 rows from the fetch.
        assertEquals(16, hours.getAdapter().getCount());
    }

    @Test
    public void theForecastTabListsSixDays() {
        ListView days = tap(R.id.tbForecast);
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals(6, days.getAdapter().getCount());
        // The forecast list replaces the picture, which is hidden.
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.ivfragment).getVisibility());
    }

    @Test
    public void theSunAndMoonTabDrawsTodayAndRedrawsEveryMinute() {
        tap(R.id.tbMoon);
        Bitmap first = shown();
        // Advancing the main looper 61 seconds runs the once-a-minute redraw, which sets a new
        // bitmap object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotSame(first, shown());
    }

    @Test
    public void aPausedPageStopsTheRedrawAndResumesOnTheMainTab() {
        tap(R.id.tbMoon);
        Bitmap moon = shown();
        // While paused the timer does not redraw. Resuming returns to the main tab and draws a new
        // picture.
        page.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertSame(moon, shown());
        page.resume();
        AppTestRunner.settle();
        assertNotSame(moon, shown());
    }

    @Test
    public void theCitysZoneKeepsItsQuarterHours() {
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry("Kathmandu, Nepal", "zmw", 0, "Asia/Kathmandu");
        db.close();
        // Kathmandu's raw offset has a 45-minute part. The city's zone must keep it rather than
        // round it.
        assertEquals(TimeZone.getTimeZone("Asia/Kathmandu").getRawOffset(), TimeZoneGetter.getTzone(context, "Kathmandu, Nepal").getRawOffset());
    }

    /** The moon times shown are those of the city's local day, N/A where there is none, fetched once a day. */
    @Test
    public void moonTimesAreTheLocalDays() {
        // Each row holds a name, latitude, longitude and zone. The coordinates are stored under
        // "Lat" and "Longi" plus the name.
        String[][] places = { { "Sydney, Australia", "-33.8688", "151.2093", "Australia/Sydney" },
                { "Reykjavik, Iceland", "64.1466", "-21.9426", "Atlantic/Reykjavik" },
                { "Tokyo, Japan", "35.6762", "139.6503", "Asia/Tokyo" },
                { "San Francisco, California", "37.7749", "-122.4194", "America/Los_Angeles" } };
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        for (String[] place : places) {
            String city = place[0];
            DatabaseCity db = new DatabaseCity(context).open();
            db.createEntry(city, "zmw", 0, place[3]);
            db.close();
            prefs.edit().putString("Lat" + city, place[1]).putString("Longi" + city, place[2]).commit();
            SunnMoonClass.Draw(context, city);
            // Computes moon rise and set with suncalc from the city's local midnight, over one day
            // only.
            ZonedDateTime midnight = LocalDate.now(ZoneId.of(place[3])).atStartOfDay(ZoneId.of(place[3]));
            MoonTimes moon = MoonTimes.compute().on(midnight).at(Double.parseDouble(place[1]), Double.parseDouble(place[2]))
                    .oneDay().execute();
            // The stored time is the local date, a space, then the time. A time on any other date
            // counts as N/A.
            String today = midnight.toLocalDate() + " ";
            String rise = prefs.getString("mrise" + city, ""), set = prefs.getString("mset" + city, "");
            assertEquals(city, moon.getRise() == null ? "N/A" : hhmm.format(moon.getRise()),
                    rise.startsWith(today) ? rise.substring(today.length()) : "N/A");
            assertEquals(city, moon.getSet() == null ? "N/A" : hhmm.format(moon.getSet()),
                    set.startsWith(today) ? set.substring(today.length()) : "N/A");
            // Overwriting the stored rise and drawing again leaves the value as it was, which
            // shows the times are computed only once per day.
            prefs.edit().putString("mrise" + city, "fetched").commit();
            SunnMoonClass.Draw(context, city);
            assertEquals("fetched", prefs.getString("mrise" + city, ""));
        }
    }
}
