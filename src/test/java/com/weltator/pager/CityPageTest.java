package com.weltator.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import com.weltator.profuncs.TimeZoneGetter;
import com.weltator.weather.DatabaseCity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The four tabs of a city page, as the user taps them. */
@RunWith(AppTestRunner.class)
public class CityPageTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    IconsPager pager;

    @Before
    public void openParis() {
        AppTestRunner.settle();
        prefs.edit().putBoolean("firstTimer", false).putInt("VersionCode", 20).commit();
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry("Paris, France", "00000.1.07150", 0, "Europe/Paris");
        db.close();
        pager = Robolectric.buildActivity(IconsPager.class).setup().get();
        AppTestRunner.settle();
    }

    Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) pager.findViewById(R.id.ivfragment)).getDrawable()).getBitmap();
    }

    ListView tap(int tab) {
        pager.findViewById(tab).performClick();
        AppTestRunner.settle();
        assertTrue(((ToggleButton) pager.findViewById(tab)).isChecked());
        return (ListView) pager.findViewById(R.id.lvmain);
    }

    @Test
    public void theMainTabDrawsTheFetchedWeather() {
        assertTrue(prefs.getString("mainWParis, France", "").endsWith("°"));
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, shown().getWidth());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.ivfragment).getVisibility());
    }

    @Test
    public void theHourlyTabListsTheFetchedHours() {
        ListView hours = tap(R.id.tbHourly);
        assertEquals(View.VISIBLE, hours.getVisibility());
        assertEquals(16, hours.getAdapter().getCount());
    }

    @Test
    public void theForecastTabListsSixDays() {
        ListView days = tap(R.id.tbForecast);
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals(6, days.getAdapter().getCount());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.ivfragment).getVisibility());
    }

    @Test
    public void theSunAndMoonTabDrawsTodayAndRedrawsEveryMinute() {
        tap(R.id.tbMoon);
        Bitmap first = shown();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZoneGetter.getTzone(context, "Paris, France"));
        assertTrue(prefs.getString("mriseParis, France", "").matches(day.format(new Date()) + " \\d\\d:\\d\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotSame(first, shown());
    }
}
