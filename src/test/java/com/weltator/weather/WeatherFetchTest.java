package com.weltator.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weltator.AppTestRunner;
import com.weltator.YR.YrRet;
import com.weltator.myclockwidget.GetLatLon;
import com.weltator.profuncs.ForecastFuncs;
import com.weltator.profuncs.FunctionsClass;
import com.weltator.profuncs.HourelyFuncs;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Each fetch job against the web-service stand-in, through the app's own classes. */
@RunWith(AppTestRunner.class)
public class WeatherFetchTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    void addCity(String name, String zone) {
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry(name, "zmw", 0, zone);
        db.close();
    }

    @Test
    public void geocodeStoresCoordinatesOfAKnownCity() throws Exception {
        new GetLatLon().getll(context, "Paris, France");
        assertEquals(48.8566, Double.parseDouble(prefs.getString("LatParis, France", "")), 1e-6);
        assertEquals(2.3522, Double.parseDouble(prefs.getString("LongiParis, France", "")), 1e-6);
    }

    @Test
    public void currentWeatherStoresEveryFigureAndClearsRefresh() throws Exception {
        prefs.edit().putString("LatOslo, Norway", "59.9139").putString("LongiOslo, Norway", "10.7522")
                .putBoolean("refreshNowOslo, Norway", true).commit();
        new AsyncClass().lastTweet(context, "Oslo, Norway");
        assertTrue(prefs.getString("mainWOslo, Norway", "").matches("-?\\d+°"));
        assertTrue(prefs.getString("HumidityOslo, Norway", "").matches("\\d+%"));
        assertTrue(prefs.getString("PressureOslo, Norway", "").matches("\\d+ mb"));
        assertTrue(prefs.getString("windOslo, Norway", "").matches("[NESW]+ at \\d+ km/h"));
        assertTrue(prefs.getString("precipOslo, Norway", "").matches("[\\d.]+ mm"));
        assertFalse(prefs.getString("mainConditionOslo, Norway", "").isEmpty());
        for (int i = 0; i < 4; i++) {
            assertTrue(prefs.getString("mm" + i + "Oslo, Norway", "").matches("-?\\d+°/-?\\d+°"));
            assertFalse(prefs.getString("cond" + i + "Oslo, Norway", "").isEmpty());
        }
        assertFalse(prefs.getBoolean("refreshNowOslo, Norway", true));
    }

    @Test
    public void citySearchFillsNamesCodesAndZones() throws Exception {
        LocationFuncs search = new LocationFuncs(context);
        assertEquals(200, search.lastTweet("http://autocomplete.wunderground.com/aq?query=par&format=json"));
        assertArrayEquals(new String[] { "Paris, France" }, search.Names);
        assertArrayEquals(new String[] { "00000.1.07150" }, search.Code);
        assertArrayEquals(new String[] { "Europe/Paris" }, search.GMT);
    }

    @Test
    public void hourlyForecastIsSavedForTheCity() {
        addCity("Tokyo, Japan", "Asia/Tokyo");
        YrRet.RetYr(context, "Tokyo, Japan");
        String[] temps = HourelyFuncs.retTemp(context, HourelyFuncs.HOURLY_TEMPS + "Tokyo, Japan");
        String[] days = HourelyFuncs.ret(context, HourelyFuncs.HOURLY_DAY + "Tokyo, Japan");
        assertEquals(17, temps.length);
        assertEquals(17, days.length);
        assertTrue(days[0].matches("(Sun|Mon|Tue|Wed|Thur|Fri|Sat) at \\d+:00 (AM|PM)"));
        assertEquals(16, HourelyFuncs.ret(context, HourelyFuncs.HOURLY_COND + "Tokyo, Japan").length);
        assertTrue(HourelyFuncs.ret(context, HourelyFuncs.HOURLY_FORE + "Tokyo, Japan")[0].matches(".+ mb:.+ at .+:.+ %:.+ mm"));
        assertTrue(prefs.getBoolean("hourlyTokyo, Japan", false));
    }

    @Test
    public void sixDayForecastIsSavedForTheCity() throws Exception {
        addCity("Sydney, Australia", "Australia/Sydney");
        prefs.edit().putString("LatSydney, Australia", "-33.8688").putString("LongiSydney, Australia", "151.2093").commit();
        new FunctionsClass().LoadStuff("Sydney, Australia", context);
        assertEquals(6, ForecastFuncs.ret(context, ForecastFuncs.FOR_COND + "Sydney, Australia").length);
        for (String mm : ForecastFuncs.ret(context, ForecastFuncs.FOR_TEMPS + "Sydney, Australia"))
            assertTrue(mm.matches("-?\\d+°/-?\\d+°"));
        for (String fore : ForecastFuncs.ret(context, ForecastFuncs.FOR_FORE + "Sydney, Australia"))
            assertTrue(fore.matches("\\d+ mb:[NESW]+ at [\\d.]+ km/h:\\d+%:[\\d.]+ mm"));
    }

    @Test
    public void anUnknownCityChangesNoStoredValue() throws Exception {
        try {
            new AsyncClass().lastTweet(context, "Atlantis, Nowhere");
            fail("the geocode of an unknown city has no result");
        } catch (JSONException expected) {
        }
        assertFalse(prefs.contains("LatAtlantis, Nowhere"));
        assertFalse(prefs.contains("mainWAtlantis, Nowhere"));
        LocationFuncs search = new LocationFuncs(context);
        assertEquals(200, search.lastTweet("http://autocomplete.wunderground.com/aq?query=Atlantis&format=json"));
        assertEquals(0, search.Names.length);
    }
}
