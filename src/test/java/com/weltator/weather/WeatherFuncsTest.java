/*
 * Checks WeatherFuncs' metric switches and its icon choice for each icon set stored in the default
 * preferences.
 */
package com.weltator.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.weltator.AppTestRunner;
import com.weltator.myclockwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WeatherFuncsTest {
    Context context = RuntimeEnvironment.getApplication();
    WeatherFuncs funcs = new WeatherFuncs(context);

    @Test
    public void metricValuesConvertOnlyWhenTheSwitchIsOff() {
        // false converts: 23°C is 73.4°F, shown as 73°; 0.3 mm is about 0.0118 in, shown as 0.01
        // in; 3 km/h is about 1.864 mph, shown as 1.86 mph.
        assertEquals("73°", funcs.setTemps("23°", false));
        assertEquals("23°", funcs.setTemps("23°", true));
        assertEquals("0.01 in", funcs.getPrecip("0.3 mm", false));
        assertEquals("0.3 mm", funcs.getPrecip("0.3 mm", true));
        assertEquals("N at 1.86 mph", funcs.getWind("N at 3 km/h", false));
        assertEquals("N at 3 km/h", funcs.getWind("N at 3 km/h", true));
    }

    @Test
    public void eachIconSetHasItsOwnRainIcon() {
        int[] rain = { R.drawable.rain, R.drawable.raind1, R.drawable.rain_clean, R.drawable.rain_clight, R.drawable.myrain };
        for (int set = 1; set <= 5; set++) {
            // The set is changed under the same funcs object, so getIcon is expected to read it on
            // each call.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("iconset", "" + set).commit();
            assertEquals("icon set " + set, rain[set - 1], funcs.getIcon("Rain", "Paris, France"));
            assertEquals("icon set " + set, R.drawable.dunno, funcs.getIcon("Volcanic ash", "Paris, France"));
        }
    }
}
