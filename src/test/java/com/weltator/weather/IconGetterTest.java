/*
 * Checks that hourly icons for a city turn into their night forms for hours outside that day's
 * sunrise-to-sunset span, with the city's coordinates read from preferences.
 */
package com.weltator.weather;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.weltator.AppTestRunner;
import com.weltator.myclockwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class IconGetterTest {
    @Test
    public void hoursOutsideSunriseToSunsetGetNightIcons() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry("Quito, Ecuador", "zmw:q", 0, "America/Guayaquil");
        db.close();
        // On the equator the sun rises near 6:00 and sets near 18:00 all year.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("LatQuito, Ecuador", "-0.18").putString("LongiQuito, Ecuador", "-78.47").commit();
        // 12:00 PM falls inside roughly 6:00 to 18:00 and keeps sunny1; 12:00 AM and 11:00 PM fall
        // outside and get sunny1n; Rain at 3:00 AM is expected as plain rain.
        int[] icons = IconGetter.GetHourelyIcons(new String[] { "Clear", "Clear", "Clear", "Rain" }, "Quito, Ecuador",
                new String[] { "Mon at 12:00 PM", "Mon at 12:00 AM", "Mon at 11:00 PM", "Mon at 3:00 AM" }, context);
        assertArrayEquals(new int[] { R.drawable.sunny1, R.drawable.sunny1n, R.drawable.sunny1n, R.drawable.rain }, icons);
    }
}
