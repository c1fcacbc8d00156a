/*
 * Drives the app's network fetches (geocoding, current weather, city search, hourly and six-day
 * forecasts) and checks what each leaves in the default SharedPreferences, whose keys are a field
 * prefix followed by the city name. Most tests first give the city a DatabaseCity row through
 * addCity and coordinates under the Lat and Longi keys. Where the expected figure depends on the
 * service's answer, read() asks the same URL and the test derives the stored text from it, so the
 * checks hold for any values returned. The last test confirms that a failed lookup leaves no keys
 * behind.
 */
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

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Each fetch against the web-service stand-in, through the app's own classes. */
@RunWith(AppTestRunner.class)
public class WeatherFetchTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Every city gets the same code "zmw" and 0; only the name and time zone differ.
     */
    void addCity(String name, String zone) {
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry(name, "zmw", 0, zone);
        db.close();
    }

    @Test
    public void geocodeStoresCoordinatesOfAKnownCity() throws Exception {
        new GetLatLon().getll(context, "Paris, France");
        // Compared as numbers within 1e-6, so "48.8566" and "48.85660" both pass.
        assertEquals(48.8566, Double.parseDouble(prefs.getString("LatParis, France", "")), 1e-6);
        assertEquals(2.3522, Double.parseDouble(prefs.getString("LongiParis, France", "")), 1e-6);
    }

    @Test
    public void currentWeatherStoresEveryFigureAndClearsRefresh() throws Exception {
        // refreshNow starts true so that the last check proves fetchWeather clears it.
        prefs.edit().putString("LatOslo, Norway", "59.9139").putString("LongiOslo, Norway", "10.7522")
                .putBoolean("refreshNowOslo, Norway", true).commit();
        new AsyncClass().fetchWeather(context, "Oslo, Norway");
        // Stored as display text, for example "-3°", "81%", "1012 mb", "NNE at 14 km/h" and "2.4
        // mm".
        assertTrue(prefs.getString("mainWOslo, Norway", "").matches("-?\\d+°"));
        assertTrue(prefs.getString("HumidityOslo, Norway", "").matches("\\d+%"));
        assertTrue(prefs.getString("PressureOslo, Norway", "").matches("\\d+ mb"));
        assertTrue(prefs.getString("windOslo, Norway", "").matches("[NESW]+ at \\d+ km/h"));
        assertTrue(prefs.getString("precipOslo, Norway", "").matches("[\\d.]+ mm"));
        assertFalse(prefs.getString("mainConditionOslo, Norway", "").isEmpty());
        // Four days, mm0 to mm3, each a pair such as "7°/-2°" with a non-empty condition beside
        // it.
        for (int i = 0; i < 4; i++) {
            assertTrue(prefs.getString("mm" + i + "Oslo, Norway", "").matches("-?\\d+°/-?\\d+°"));
            assertFalse(prefs.getString("cond" + i + "Oslo, Norway", "").isEmpty());
        }
        assertFalse(prefs.getBoolean("refreshNowOslo, Norway", true));
    }

    @Test
    public void citySearchFillsNamesCodesAndZones() throws Exception {
        LocationFuncs search = new LocationFuncs(context);
        // searchCities gives the HTTP status and fills Names, Code and GMT as parallel arrays, one
        // entry per match.
        assertEquals(200, search.searchCities("http://autocomplete.wunderground.com/aq?query=par&format=json"));
        assertArrayEquals(new String[] { "Paris, France" }, search.Names);
        assertArrayEquals(new String[] { "00000.1.07150" }, search.Code);
        assertArrayEquals(new String[] { "Europe/Paris" }, search.GMT);
    }

    @Test
    public void hourlyForecastIsSavedForTheCity() throws Exception {
        addCity("Tokyo, Japan", "Asia/Tokyo");
        YrRet.RetYr(context, "Tokyo, Japan");
        String[] temps = HourelyFuncs.retTemp(context, HourelyFuncs.HOURLY_TEMPS + "Tokyo, Japan");
        String[] days = HourelyFuncs.ret(context, HourelyFuncs.HOURLY_DAY + "Tokyo, Japan");
        // Seventeen hours of temperatures and day labels are expected, but only sixteen
        // conditions.
        assertEquals(17, temps.length);
        assertEquals(17, days.length);
        assertTrue(days[0].matches("(Sun|Mon|Tue|Wed|Thur|Fri|Sat) at \\d+:00 (AM|PM)"));
        assertEquals(16, HourelyFuncs.ret(context, HourelyFuncs.HOURLY_COND + "Tokyo, Japan").length);
        String fore = HourelyFuncs.ret(context, HourelyFuncs.HOURLY_FORE + "Tokyo, Japan")[0];
        // Each entry joins pressure, wind, humidity and rain with colons, as in "1012 mb:NE at 9.0
        // km/h:63 %:0.4 mm".
        assertTrue(fore.matches(".+ mb:.+ at .+:.+ %:.+ mm"));
        assertTrue(prefs.getBoolean("hourlyTokyo, Japan", false));
        // the service gives metres per second, shown as km/h
        Matcher mps = Pattern.compile("mps=\"([\\d.]+)\"").matcher(read("http://api.yr.no/weatherapi/locationforecast/1.8/?lat="
                + prefs.getString("LatTokyo, Japan", "") + ";lon=" + prefs.getString("LongiTokyo, Japan", "")));
        // Only the first mps value in the answer is checked, against the first stored entry.
        assertTrue(mps.find());
        // The expected speed is cut to its first three characters: 2.5 m/s gives 9.0 and " at 9.0
        // km/h:", while 4.2 m/s gives about 15.12 and only "15." is sought.
        String kmh = String.valueOf((float) (Float.parseFloat(mps.group(1)) * 3.6));
        assertTrue(fore, fore.contains(" at " + kmh.substring(0, Math.min(3, kmh.length())) + " km/h:"));
    }

    /** What the service answers, as the app would read it. */
    static String read(String url) throws Exception {
        // The \A delimiter makes next() return the whole body as one token; an empty body would
        // make next() throw.
        return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void theCurrentTemperatureHelperLooksUpEmptyCoordinatesAndStoresCelsius() throws Exception {
        // The word "empty" in place of coordinates makes the helper look them up, as the next
        // check shows.
        prefs.edit().putString("LatOslo, Norway", "empty").putString("LongiOslo, Norway", "empty").commit();
        // Named in full because the import of profuncs.FunctionsClass shadows this package's class
        // of the same name.
        new com.weltator.weather.FunctionsClass().loadCurrentWeather("Oslo, Norway", context);
        assertEquals("59.9139", prefs.getString("LatOslo, Norway", ""));
        double kelvin = new JSONObject(read("http://openweathermap.org/data/2.1/find/city?lat=59.9139&lon=10.7522&cnt=1"))
                .getJSONArray("list").getJSONObject(0).getJSONObject("main").getDouble("temp");
        // Kelvin to Celsius is truncated toward zero: 280.65 gives 7.5, stored as "7°"; 270.65
        // gives -2.5, stored as "-2°".
        assertEquals((int) (kelvin - 273.15) + "°", prefs.getString("mainWOslo, Norway", ""));
    }

    @Test
    public void sixDayForecastIsSavedForTheCityWithEachDaysRain() throws Exception {
        // Each row holds the name, latitude, longitude and the id used in the forecast URL.
        String[][] places = { { "Sydney, Australia", "-33.8688", "151.2093", "2147714" },
                { "New York, United States", "40.7128", "-74.0060", "5128581" },
                { "Kathmandu, Nepal", "27.7172", "85.3240", "1283240" }, { "Oslo, Norway", "59.9139", "10.7522", "3143244" } };
        for (String[] place : places) {
            String city = place[0];
            addCity(city, "UTC");
            prefs.edit().putString("Lat" + city, place[1]).putString("Longi" + city, place[2]).commit();
            new FunctionsClass().loadForecast(city, context);
            assertEquals(6, ForecastFuncs.ret(context, ForecastFuncs.FOR_COND + city).length);
            for (String mm : ForecastFuncs.ret(context, ForecastFuncs.FOR_TEMPS + city))
                assertTrue(mm.matches("-?\\d+°/-?\\d+°"));
            String[] fore = ForecastFuncs.ret(context, ForecastFuncs.FOR_FORE + city);
            JSONArray days = new JSONObject(read("http://openweathermap.org/data/2.1/forecast/city/" + place[3])).getJSONArray("list");
            // List entry 0 is skipped, so entries 1 to 6 must match stored days 0 to 5.
            for (int d = 1; d <= 6; d++) {
                JSONObject day = days.getJSONObject(d);
                // A day without a rain object is expected to end in "0.0 mm".
                String rain = day.has("rain") ? day.getJSONObject("rain").getString("3h") : "0.0";
                // Unlike the hourly text, there is no space before %, as in "1012 mb:NE at 4.5
                // km/h:63%:2.3 mm".
                assertTrue(fore[d - 1].matches("\\d+ mb:[NESW]+ at [\\d.]+ km/h:\\d+%:[\\d.]+ mm"));
                assertTrue(city + " day " + d + ": " + fore[d - 1], fore[d - 1].endsWith(":" + rain + " mm"));
            }
        }
    }

    @Test
    public void anUnknownCityChangesNoStoredValue() throws Exception {
        try {
            // Geocoding an unknown city is expected to throw JSONException out of fetchWeather
            // before anything is stored.
            new AsyncClass().fetchWeather(context, "Atlantis, Nowhere");
            fail("the geocode of an unknown city has no result");
        } catch (JSONException expected) {
        }
        assertFalse(prefs.contains("LatAtlantis, Nowhere"));
        assertFalse(prefs.contains("mainWAtlantis, Nowhere"));
        LocationFuncs search = new LocationFuncs(context);
        // A search with no match still answers 200, with empty arrays.
        assertEquals(200, search.searchCities("http://autocomplete.wunderground.com/aq?query=Atlantis&format=json"));
        assertEquals(0, search.Names.length);
    }
}
