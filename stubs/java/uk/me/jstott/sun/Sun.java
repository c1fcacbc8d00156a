// Stand-in for Jonathan Stott's sun calculator (not served), handing on to commons-suncalc: a day's
// sunrise and sunset as "HH:MM:SS" in the given zone, IllegalArgumentException where the sun does
// not rise or set that day.
package uk.me.jstott.sun;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import org.shredzone.commons.suncalc.SunTimes;

import uk.me.jstott.coordconv.LatitudeLongitude;

public class Sun {
    public static String sunriseTime(Calendar date, LatitudeLongitude place, TimeZone zone, boolean dst) {
        return format(compute(date, place, zone).getRise(), dst);
    }

    public static String sunsetTime(Calendar date, LatitudeLongitude place, TimeZone zone, boolean dst) {
        return format(compute(date, place, zone).getSet(), dst);
    }

    private static SunTimes compute(Calendar date, LatitudeLongitude place, TimeZone zone) {
        return SunTimes.compute().timezone(zone)
                .on(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                .at(place.getLatitude(), place.getLongitude()).oneDay().execute();
    }

    private static String format(ZonedDateTime time, boolean dst) {
        if (time == null) {
            throw new IllegalArgumentException("The sun does not rise or set on this day");
        }
        if (dst) {
            time = time.plusHours(1);
        }
        return String.format("%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond());
    }
}
