/*
 * Round-trips per-city parallel arrays through HourelyFuncs and ForecastFuncs, which key each list
 * by a prefix constant plus the city name, and checks that delete or a never-saved key reads back
 * as an empty array.
 */
package com.weltator.profuncs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.weltator.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SavedListsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hourlyListsComeBackAsSaved() {
        HourelyFuncs.SaveEverything(context, "Oslo", new Float[] { 1.5f, -2f }, new String[] { "Rain", "Fog" },
                new String[] { "Mon at 1:00 PM", "Mon at 2:00 PM" }, new String[] { "a", "b" });
        // Float temperatures come back as their string form: 1.5f gives "1.5" and -2f gives
        // "-2.0".
        assertArrayEquals(new String[] { "1.5", "-2.0" }, HourelyFuncs.retTemp(context, HourelyFuncs.HOURLY_TEMPS + "Oslo"));
        assertArrayEquals(new String[] { "Rain", "Fog" }, HourelyFuncs.ret(context, HourelyFuncs.HOURLY_COND + "Oslo"));
        HourelyFuncs.deleteHourely(context, "Oslo");
        // After deleteHourely a read gives a zero-length array rather than null.
        assertEquals(0, HourelyFuncs.ret(context, HourelyFuncs.HOURLY_COND + "Oslo").length);
    }

    @Test
    public void forecastListsComeBackAsSavedAndMissingIsEmpty() {
        ForecastFuncs.SaveEverything(context, "Oslo", new String[] { "1°/5°" }, new String[] { "Snow" },
                new String[] { "1000 mb:N at 3 km/h:80%:0.0 mm" });
        assertArrayEquals(new String[] { "Snow" }, ForecastFuncs.ret(context, ForecastFuncs.FOR_COND + "Oslo"));
        assertArrayEquals(new String[] { "1°/5°" }, ForecastFuncs.ret(context, ForecastFuncs.FOR_TEMPS + "Oslo"));
        // A city with nothing saved reads back empty too.
        assertEquals(0, ForecastFuncs.ret(context, ForecastFuncs.FOR_FORE + "Rome").length);
    }
}
