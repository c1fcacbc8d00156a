/*
 * Maps weather condition labels to drawable resource ids, picking one of five icon sets by the
 * "iconset" preference and, in set 4 only, one of two variants by the "theme" preference. getIcons
 * returns the daytime picture, while getIcon also takes a day-or-night flag. dayornight looks up a
 * city's coordinates in preferences and its time zone in DatabaseCity, works out today's sunrise
 * and sunset, and leaves them in two static fields that isDaytime then reads. GetHourelyIcons
 * chains these: one dayornight call for the city, then an isDaytime check for each forecast hour,
 * whose result chooses the icon through getIcon.
 */
package com.weltator.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.weltator.myclockwidget.R;

import java.util.Calendar;
import java.util.TimeZone;

import uk.me.jstott.coordconv.LatitudeLongitude;
import uk.me.jstott.sun.Sun;

/**
 * Holds only static members and is never instantiated by the code here. The two int fields are
 * process-wide, so after a dayornight call they describe the last city passed, for every caller,
 * until the next call overwrites them.
 */
public class IconGetter {
	// sunrise and sunset of the last dayornight call, in seconds of the day
	public static int sunriseSeconds;
	/**
	 * Worked example: a sunset string of 19:00:00 gives 19*3600 + 0*60 + 0 = 68400.
	 */
	public static int sunsetSeconds;
    /**
     * Returns the daytime icon for a condition label under the current icon set. For every label
     * and set, the result is the same as getIcon with don true, so an edit to one table usually
     * needs the same edit in the other. A null image throws NullPointerException at the first
     * equalsIgnoreCase call.
     */
    public static int getIcons(String image, Context mContext) {
        // The "theme" flag is only read by set 4, where true chooses the _clight drawables and
        // false the _light ones.
        boolean light=PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("theme", false);
    	// The preference is stored as a string and parsed here, defaulting to "1". A non-numeric
    	// stored value throws NumberFormatException, and numbers outside 1 to 5 skip every case.
    	int icon_pack=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("iconset", "1"));
    	// Each case ends in an else that returns, so no case falls through into the next. Within a
    	// case, the tests run top to bottom and the first match wins.
    	switch(icon_pack){
    	// Set 1 uses one drawable for all five partly-cloudy labels (Mostly Cloudy, Partly Sunny,
    	// Mostly Sunny, Partly Cloudy, Scattered Clouds), and it puts Heavy Rain in the plain rain
    	// group. Matching is case-insensitive on the whole string except for "Rain Showers", which
    	// uses equals, so "rain showers" matches nothing here and returns dunno.
    	case 1:
        if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurriesd;
        else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain") || image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return R.drawable.chance_shower;
        else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.icy_rain;
        else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return R.drawable.chance_snow;
        else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return R.drawable.chance_storm;
        else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return R.drawable.sunny1;
        else if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.cloudy;
        else if(image.equalsIgnoreCase("Fog") || image.equalsIgnoreCase("Mist")) return R.drawable.fog;
        else if(image.equalsIgnoreCase("Haze")|| image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return R.drawable.haze;
        else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return R.drawable.mostly_sunny;
        else if(image.equalsIgnoreCase("Mostly Sunny"))return R.drawable.mostly_sunny;
        else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return R.drawable.mostly_sunny;
        else if(image.equalsIgnoreCase("Rain") || image.equals("Rain Showers")||image.equalsIgnoreCase("Heavy Rain")|| image.equalsIgnoreCase("Showers")) return R.drawable.rain;
        else if(image.equalsIgnoreCase("Snow")||image.equalsIgnoreCase("Snow Storm"))return R.drawable.snow;
        else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.tstorms;
        else return R.drawable.dunno;
    	// Set 2 has separate pictures for Fog, Mist, Haze, Heavy Rain and Snow Storm. Its "hail"
    	// test is a case-sensitive substring check, so "Small hail" gives haild but "Hail" matches
    	// no branch and ends at dunno. The Snow branch reuses the drawable that set 1 uses for
    	// snow.
    	case 2:
            if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.cloudyd1;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain")|| image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return R.drawable.cofraind1;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return R.drawable.cofthunderstormd1;
            else if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurriesd;
            else if(image.equalsIgnoreCase("Fog")) return R.drawable.fogd1;
            else if(image.contains("hail")) return R.drawable.haild;
            else if(image.equalsIgnoreCase("Haze")) return R.drawable.hazed1;
            else if(image.equalsIgnoreCase("Heavy Rain")) return R.drawable.heavyraind1;
            else if(image.equalsIgnoreCase("Mist")) return R.drawable.mistd1;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return R.drawable.mostlycloudyd1;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return R.drawable.mostlysunnyd1;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return R.drawable.partlycloudyd1;
            else if(image.equalsIgnoreCase("Rain") || image.equalsIgnoreCase("Showers")|| image.equals("Rain Showers")) return R.drawable.raind1;
            else if(image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return R.drawable.smoked1;
            else if(image.equalsIgnoreCase("Snow")) return R.drawable.snow;
            else if(image.equalsIgnoreCase("Snow Storm")) return R.drawable.snowingd1;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.snownraind1;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return R.drawable.sunnyd1;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.thunderstormd1;
            // this set has no icon of its own for light snow
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return R.drawable.snowing_clean_d;
            else return R.drawable.dunno;
    	// Set 3 shares drawables across labels. Mist uses the fog picture, and Smoke and Dust use
    	// the haze picture. The freezing and sleet group uses the hail picture, all five
    	// partly-cloudy labels use one picture, and Snow, Snow Storm, Chance of Snow and Light
    	// Snow all use snowing_clean_d.
    	case 3:
            if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.cloudy_clean;
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return R.drawable.snowing_clean_d;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain")|| image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return R.drawable.cofraind_clean_d;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return R.drawable.thunderstorm_clean_d;
            else if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurries_clean;
            else if(image.equalsIgnoreCase("Fog")) return R.drawable.fog_clean;
            else if(image.contains("hail")) return R.drawable.hail_clean;
            else if(image.equalsIgnoreCase("Haze")) return R.drawable.haze_clean;
            else if(image.equalsIgnoreCase("Heavy Rain")) return R.drawable.heavyrain_clean_d;
            else if(image.equalsIgnoreCase("Mist")) return R.drawable.fog_clean;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return R.drawable.mostlysunny_clean_d;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return R.drawable.mostlysunny_clean_d;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return R.drawable.mostlysunny_clean_d;
            else if(image.equalsIgnoreCase("Rain") || image.equalsIgnoreCase("Showers")|| image.equals("Rain Showers")) return R.drawable.rain_clean;
            else if(image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return R.drawable.haze_clean;
            else if(image.equalsIgnoreCase("Snow")) return R.drawable.snowing_clean_d;
            else if(image.equalsIgnoreCase("Snow Storm")) return R.drawable.snowing_clean_d;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.hail_clean;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return R.drawable.sunny_clean_d;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.thunderstorm_clean_d;
            else return R.drawable.dunno;
    	// Set 4 is the only set whose result depends on the theme flag. For example, "Sunny" gives
    	// sunny_clight_d when theme is true and sunny_light_d when it is false. Labels containing
    	// "hail" and the freezing and sleet group both resolve to the icy pair.
    	case 4:
            if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return light ? R.drawable.cosnow_clight_d : R.drawable.cosnow_light_d;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain")|| image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return light ? R.drawable.cofrain_clight_d : R.drawable.cofrain_light_d;
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return light ? R.drawable.snow_clight : R.drawable.snow_light;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return light ? R.drawable.cofthunderstorm_clight_d : R.drawable.cofthunderstorm_light_d;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return light ? R.drawable.sunny_clight_d : R.drawable.sunny_light_d;
            else if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return light ? R.drawable.cloudy_clight : R.drawable.cloudy_light;
            else if(image.equalsIgnoreCase("Fog")) return light ? R.drawable.fog_clight_d : R.drawable.fog_light_d;
            else if(image.contains("hail")) return light ? R.drawable.icy_clight_d : R.drawable.icy_light_d;
            else if(image.equalsIgnoreCase("Haze")) return light ? R.drawable.haze_clight_d : R.drawable.haze_light_d;
            else if(image.equalsIgnoreCase("Heavy Rain")) return light ? R.drawable.showers_clight : R.drawable.showers_light;
            else if(image.equalsIgnoreCase("Mist")) return light ? R.drawable.mist_clight_d : R.drawable.mist_light_d;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return light ? R.drawable.mostlycloudy_clight_d : R.drawable.mostlycloudy_light_d;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return light ? R.drawable.mostlycloudy_clight_d : R.drawable.mostlycloudy_light_d;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return light ? R.drawable.mostlycloudy_clight_d : R.drawable.mostlycloudy_light_d;
            else if(image.equalsIgnoreCase("Rain") || image.equals("Rain Showers")||image.equalsIgnoreCase("Showers")) return light ? R.drawable.rain_clight : R.drawable.rain_light;
            else if(image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return light ? R.drawable.smoke_clight : R.drawable.smoke_light;
            else if(image.equalsIgnoreCase("Snow"))return light ? R.drawable.snow_clight : R.drawable.snow_light;
            else if(image.equalsIgnoreCase("Snow Storm"))return light ? R.drawable.snow_clight : R.drawable.snow_light;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return light ? R.drawable.icy_clight_d : R.drawable.icy_light_d;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return light ? R.drawable.thunderstorm_clight : R.drawable.thunderstorm_light;
            else return R.drawable.dunno;
    	// Set 5 gives Dust the same drawable as flurries, and it sends Fog and Mist to one
    	// picture. Heavy Rain is grouped with plain rain.
    	case 5:
            if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurriesd;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain")|| image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return R.drawable.mycofrain_day;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.myrainnsnow;
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return R.drawable.mycofsnow_day;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return R.drawable.mycofthunderstorm_day;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return R.drawable.myclear_day;
            else if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.mycloudy;
            else if(image.equalsIgnoreCase("Fog") || image.equalsIgnoreCase("Mist")) return R.drawable.fogd;
            else if(image.equalsIgnoreCase("Haze")) return R.drawable.hazed;
            else if(image.equalsIgnoreCase("Smoke") ) return R.drawable.mysmoke;
            else if(image.equalsIgnoreCase("Dust")) return R.drawable.flurriesd;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return R.drawable.mymostlycloudy_day;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return R.drawable.mypartlycloudy_day;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return R.drawable.mypartlycloudy_day;
            else if(image.equalsIgnoreCase("Rain") || image.equals("Rain Showers")||image.equalsIgnoreCase("Heavy Rain")|| image.equalsIgnoreCase("Showers")) return R.drawable.myrain;
            else if(image.equalsIgnoreCase("Snow")||image.equalsIgnoreCase("Snow Storm"))return R.drawable.mysnow;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.mythunderstorm;
            else return R.drawable.dunno; 
    	}
    	// Only reached when icon_pack is outside 1 to 5, for example a stored "0" or "6", because
    	// every case returns before the switch ends.
    	return R.drawable.dunno;
    }
    /**
     * Same label tables as getIcons, but where a set has a night drawable, don chooses between
     * them: true for day and false for night. Labels with no night variant return the same id for
     * either flag. With don true, every branch returns the id that getIcons gives for the same
     * label and set.
     */
    public static int getIcon(String image, Context mContext, boolean don) {
        // As in getIcons, only set 4 reads this flag.
        boolean light=PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("theme", false);
    	int icon_pack=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("iconset", "1"));
    	switch(icon_pack){
    	// In set 1, only the chance-of-rain, chance-of-snow, chance-of-storm, clear,
    	// haze/smoke/dust and partly-cloudy groups have night drawables (the ones ending in n).
    	// Flurries, freezing, cloudy, fog, rain, snow and thunderstorm ignore don.
    	case 1:
            if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurriesd;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain") || image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return don ? R.drawable.chance_shower : R.drawable.chance_showern;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.icy_rain;
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return don ? R.drawable.chance_snow : R.drawable.chance_snown;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return don ? R.drawable.chance_storm : R.drawable.chance_stormn;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return don ? R.drawable.sunny1 : R.drawable.sunny1n;
            else if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.cloudy;
            else if(image.equalsIgnoreCase("Fog") || image.equalsIgnoreCase("Mist")) return R.drawable.fog;
            else if(image.equalsIgnoreCase("Haze")|| image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return don ? R.drawable.haze : R.drawable.hazen;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return don ? R.drawable.mostly_sunny : R.drawable.mostly_sunnyn;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return don ? R.drawable.mostly_sunny : R.drawable.mostly_sunnyn;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return don ? R.drawable.mostly_sunny : R.drawable.mostly_sunnyn;
            else if(image.equalsIgnoreCase("Rain") || image.equals("Rain Showers")||image.equalsIgnoreCase("Heavy Rain")|| image.equalsIgnoreCase("Showers")) return R.drawable.rain;
            else if(image.equalsIgnoreCase("Snow")||image.equalsIgnoreCase("Snow Storm"))return R.drawable.snow;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.tstorms;
            else return R.drawable.dunno;
    	// In set 2, night drawables (the ones with dn1) exist only for chance of rain, chance of
    	// thunderstorms, the three partly-cloudy groups and clear. Every other label returns its
    	// day picture whatever don is.
    	case 2:
            if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.cloudyd1;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain")|| image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return don ? R.drawable.cofraind1 : R.drawable.cofraindn1;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return don ? R.drawable.cofthunderstormd1 : R.drawable.cofthunderstormdn1;
            else if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurriesd;
            else if(image.equalsIgnoreCase("Fog")) return R.drawable.fogd1;
            else if(image.contains("hail")) return R.drawable.haild;
            else if(image.equalsIgnoreCase("Haze")) return R.drawable.hazed1;
            else if(image.equalsIgnoreCase("Heavy Rain")) return R.drawable.heavyraind1;
            else if(image.equalsIgnoreCase("Mist")) return R.drawable.mistd1;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return don ? R.drawable.mostlycloudyd1 : R.drawable.mostlycloudydn1;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return don ? R.drawable.mostlysunnyd1 : R.drawable.mostlysunnydn1;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return don ? R.drawable.partlycloudyd1 : R.drawable.partlycloudydn1;
            else if(image.equalsIgnoreCase("Rain") || image.equalsIgnoreCase("Showers")|| image.equals("Rain Showers")) return R.drawable.raind1;
            else if(image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return R.drawable.smoked1;
            else if(image.equalsIgnoreCase("Snow")) return R.drawable.snow;
            else if(image.equalsIgnoreCase("Snow Storm")) return R.drawable.snowingd1;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.snownraind1;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return don ? R.drawable.sunnyd1 : R.drawable.sunnydn1;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.thunderstormd1;
            // this set has no icon of its own for light snow
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return R.drawable.snowing_clean_d;
            else return R.drawable.dunno;
    	// In set 3, night variants exist for chance of rain, the partly-cloudy labels and clear.
    	// Chance of thunderstorms returns the same day drawable for either value of don.
    	case 3:
            if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.cloudy_clean;
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return R.drawable.snowing_clean_d;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain")|| image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return don ? R.drawable.cofraind_clean_d : R.drawable.cofraind_clean_n;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return R.drawable.thunderstorm_clean_d;
            else if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurries_clean;
            else if(image.equalsIgnoreCase("Fog")) return R.drawable.fog_clean;
            else if(image.contains("hail")) return R.drawable.hail_clean;
            else if(image.equalsIgnoreCase("Haze")) return R.drawable.haze_clean;
            else if(image.equalsIgnoreCase("Heavy Rain")) return R.drawable.heavyrain_clean_d;
            else if(image.equalsIgnoreCase("Mist")) return R.drawable.fog_clean;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return don ? R.drawable.mostlysunny_clean_d : R.drawable.mostlysunny_clean_n;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return don ? R.drawable.mostlysunny_clean_d : R.drawable.mostlysunny_clean_n;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return don ? R.drawable.mostlysunny_clean_d : R.drawable.mostlysunny_clean_n;
            else if(image.equalsIgnoreCase("Rain") || image.equalsIgnoreCase("Showers")|| image.equals("Rain Showers")) return R.drawable.rain_clean;
            else if(image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return R.drawable.haze_clean;
            else if(image.equalsIgnoreCase("Snow")) return R.drawable.snowing_clean_d;
            else if(image.equalsIgnoreCase("Snow Storm")) return R.drawable.snowing_clean_d;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.hail_clean;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return don ? R.drawable.sunny_clean_d : R.drawable.sunny_clean_n;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.thunderstorm_clean_d;
            else return R.drawable.dunno;
    	// In set 4, don picks day (_d) or night (_n) on the outside and the theme flag picks
    	// _clight or _light inside. For example, "Fog" with don false and theme true gives
    	// fog_clight_n. Chance of snow, cloudy, heavy rain, rain, smoke, snow and thunderstorm
    	// have only the theme choice.
    	case 4:
            if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return don ? (light ? R.drawable.cosnow_clight_d : R.drawable.cosnow_light_d) : (light ? R.drawable.cosnow_clight_n : R.drawable.cosnow_light_n);
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain")|| image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return don ? (light ? R.drawable.cofrain_clight_d : R.drawable.cofrain_light_d):(light ? R.drawable.cofrain_clight_n : R.drawable.cofrain_light_n);
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return light ? R.drawable.snow_clight : R.drawable.snow_light;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return don ? (light ? R.drawable.cofthunderstorm_clight_d : R.drawable.cofthunderstorm_light_d):(light ? R.drawable.cofthunderstorm_clight_n : R.drawable.cofthunderstorm_light_n);
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return don ? (light ? R.drawable.sunny_clight_d : R.drawable.sunny_light_d):(light ? R.drawable.sunny_clight_n : R.drawable.sunny_light_n);
            else if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return light ? R.drawable.cloudy_clight : R.drawable.cloudy_light;
            else if(image.equalsIgnoreCase("Fog")) return don ? (light ? R.drawable.fog_clight_d : R.drawable.fog_light_d):(light ? R.drawable.fog_clight_n : R.drawable.fog_light_n);
            else if(image.contains("hail")) return don ? (light ? R.drawable.icy_clight_d : R.drawable.icy_light_d):(light ? R.drawable.icy_clight_n : R.drawable.icy_light_n);
            else if(image.equalsIgnoreCase("Haze")) return don ? (light ? R.drawable.haze_clight_d : R.drawable.haze_light_d):(light ? R.drawable.haze_clight_n : R.drawable.haze_light_n);
            else if(image.equalsIgnoreCase("Heavy Rain")) return light ? R.drawable.showers_clight : R.drawable.showers_light;
            else if(image.equalsIgnoreCase("Mist")) return don ? (light ? R.drawable.mist_clight_d : R.drawable.mist_light_d):(light ? R.drawable.mist_clight_n : R.drawable.mist_light_n);
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return don ? (light ? R.drawable.mostlycloudy_clight_d : R.drawable.mostlycloudy_light_d):(light ? R.drawable.mostlycloudy_clight_n : R.drawable.mostlycloudy_light_n);
            else if(image.equalsIgnoreCase("Mostly Sunny"))return don ? (light ? R.drawable.mostlycloudy_clight_d : R.drawable.mostlycloudy_light_d):(light ? R.drawable.mostlycloudy_clight_n : R.drawable.mostlycloudy_light_n);
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return don ? (light ? R.drawable.mostlycloudy_clight_d : R.drawable.mostlycloudy_light_d):(light ? R.drawable.mostlycloudy_clight_n : R.drawable.mostlycloudy_light_n);
            else if(image.equalsIgnoreCase("Rain") || image.equals("Rain Showers")||image.equalsIgnoreCase("Showers")) return light ? R.drawable.rain_clight : R.drawable.rain_light;
            else if(image.equalsIgnoreCase("Smoke") || image.equalsIgnoreCase("Dust")) return light ? R.drawable.smoke_clight : R.drawable.smoke_light;
            else if(image.equalsIgnoreCase("Snow"))return light ? R.drawable.snow_clight : R.drawable.snow_light;
            else if(image.equalsIgnoreCase("Snow Storm"))return light ? R.drawable.snow_clight : R.drawable.snow_light;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return don ? (light ? R.drawable.icy_clight_d : R.drawable.icy_light_d):(light ? R.drawable.icy_clight_n : R.drawable.icy_light_n);
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return light ? R.drawable.thunderstorm_clight : R.drawable.thunderstorm_light;
            else return R.drawable.dunno;
    	// In set 5, night drawables exist for chance of rain, chance of snow, chance of
    	// thunderstorms, clear, mostly cloudy and the mostly-sunny/partly-cloudy group. The rest
    	// return one drawable for both values of don.
    	case 5:
            if(image.equalsIgnoreCase("Chance of Flurries") || image.equalsIgnoreCase("Flurries")) return R.drawable.flurriesd;
            else if(image.equalsIgnoreCase("Chance of Rain") || image.equalsIgnoreCase("Light rain") || image.equalsIgnoreCase("Chance of Showers")|| image.equalsIgnoreCase("Drizzle")|| image.equalsIgnoreCase("Scattered Showers")) return don ? R.drawable.mycofrain_day : R.drawable.mycofrain_night;
            else if(image.equalsIgnoreCase("Chance of Freezing Rain")||image.equalsIgnoreCase("Chance of Sleet")||image.equalsIgnoreCase("Sleet")||image.equalsIgnoreCase("Freezing Rain") || image.equalsIgnoreCase("Icy")|| image.equalsIgnoreCase("Rain and Snow")|| image.equalsIgnoreCase("Freezing Drizzle")|| image.equalsIgnoreCase("Snow Showers")) return R.drawable.myrainnsnow;
            else if(image.equalsIgnoreCase("Chance of Snow") || image.equalsIgnoreCase("Light Snow")) return don ? R.drawable.mycofsnow_day : R.drawable.mycofsnow_night;
            else if(image.equalsIgnoreCase("Chance of Thunderstorms")||image.equalsIgnoreCase("Chance of a Thunderstorm")||image.equalsIgnoreCase("Chance of Storm")|| image.equalsIgnoreCase("Scattered Thunderstorms")) return don ? R.drawable.mycofthunderstorm_day : R.drawable.mycofthunderstorm_night;
            else if(image.equalsIgnoreCase("Clear") || image.equalsIgnoreCase("Sunny")) return don ? R.drawable.myclear_day : R.drawable.myclear_night;
            else if(image.equalsIgnoreCase("Cloudy") || image.equalsIgnoreCase("Overcast")) return R.drawable.mycloudy;
            else if(image.equalsIgnoreCase("Fog") || image.equalsIgnoreCase("Mist")) return R.drawable.fogd;
            else if(image.equalsIgnoreCase("Haze")) return R.drawable.hazed;
            else if(image.equalsIgnoreCase("Smoke") ) return R.drawable.mysmoke;
            else if(image.equalsIgnoreCase("Dust")) return R.drawable.flurriesd;
            else if(image.equalsIgnoreCase("Mostly Cloudy")||image.equalsIgnoreCase("Partly Sunny")) return don ? R.drawable.mymostlycloudy_day : R.drawable.mymostlycloudy_night;
            else if(image.equalsIgnoreCase("Mostly Sunny"))return don ? R.drawable.mypartlycloudy_day : R.drawable.mypartlycloudy_night;
            else if(image.equalsIgnoreCase("Partly Cloudy")|| image.equalsIgnoreCase("Scattered Clouds")) return don ? R.drawable.mypartlycloudy_day : R.drawable.mypartlycloudy_night;
            else if(image.equalsIgnoreCase("Rain") || image.equals("Rain Showers")||image.equalsIgnoreCase("Heavy Rain")|| image.equalsIgnoreCase("Showers")) return R.drawable.myrain;
            else if(image.equalsIgnoreCase("Snow")||image.equalsIgnoreCase("Snow Storm"))return R.drawable.mysnow;
            else if(image.equalsIgnoreCase("Thunderstorm")||image.equalsIgnoreCase("Storm")||image.equalsIgnoreCase("Chance of TStorm")) return R.drawable.mythunderstorm;
            else return R.drawable.dunno;    	}
    	// Reached only for an iconset number outside 1 to 5.
    	return R.drawable.dunno;
    }
    /**
     * Stores today's sunrise and sunset for the city in sunriseSeconds and sunsetSeconds, as
     * seconds since local midnight. Call this before isDaytime, because isDaytime only reads
     * those two fields.
     */
    public static void dayornight(String city,Context context){
    	//Calculate day or night
		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Receives a time zone ID, either from the city database or from the fallback below.
		String cityg="";
		// Set to true when the whole-hour part of the offset is negative, which chooses the "GMT-"
		// prefix later.
		boolean isn=false;
		// the database row is looked up by the full key, the coordinates by the part before ";;;;"
		String cityKey=city;
		// For example, "A;;;;B" gives city "A" for the preference keys, while cityKey stays
		// "A;;;;B" for the database. Without the marker, both are the same string.
		if(city.contains(";;;;")){
			city=city.substring(0, city.indexOf(";;;;"));
		}
		// -1 marks "no row"; it stays -1 when getrowid throws CursorIndexOutOfBoundsException,
		// which is swallowed below.
		long rowid = -1;
		// Coordinates are stored as strings under "Lat"+city and "Longi"+city and parsed here. The
		// built-in defaults apply when a key is missing, and a stored non-numeric value throws
		// NumberFormatException.
		LatitudeLongitude llg = new LatitudeLongitude(Double
				.parseDouble(getPrefs.getString("Lat" + city, "18.5074376")),
				Double.parseDouble(getPrefs.getString("Longi" + city,
						"73.7997039")));
		// The database is opened before the lookups and closed after getGMT, so both reads happen
		// while it is open.
		DatabaseCity tzDb = new DatabaseCity(context);
		tzDb.open();
		try {
			// Uses the full key, including any ";;;;" part, unlike the preference keys above.
			rowid = tzDb.getrowid(cityKey);
		} catch (CursorIndexOutOfBoundsException e) {
			// do NOTHING!
		}
		// A found row supplies the zone ID through getGMT; otherwise a fixed "Asia/Kolkata" zone
		// is used.
		if (rowid != -1) {
			cityg = tzDb.getGMT(rowid);
		} else {
			cityg = "Asia/Kolkata";
		}
		// Closed once both reads are done; nothing later uses tzDb.
		tzDb.close();
		// Calculations
		int off = TimeZone.getTimeZone(cityg).getDSTSavings();
		int roff = TimeZone.getTimeZone(cityg).getRawOffset();
		// Tests the current instant, so the offset reflects today's DST state, not the state at
		// the forecast times.
		boolean inDlst = TimeZone.getTimeZone(cityg).inDaylightTime(
				Calendar.getInstance(TimeZone.getTimeZone(cityg)).getTime());
		if (!inDlst)
			off = 0;
		// Total current offset in milliseconds, for example 19800000 for five and a half hours
		// ahead.
		int newoff = off + roff;
		// Java truncates toward zero. 19800000 gives remainder 1800000 and hours 5, while
		// -12600000 gives remainder -1800000 and hours -3, so both parts keep the offset's sign.
		int newm = newoff % 3600000;
		int newh = newoff / 3600000;
		// Makes the leftover milliseconds non-negative so the rounding below sees a magnitude.
		if (newm < 0)
			newm *= -1;
		// The remainder is in milliseconds, so any leftover over 15 ms becomes 30 minutes. For
		// example, a 5:45 offset (remainder 2700000) is written as 30, and a whole-hour offset
		// (remainder 0) as 0.
		if (newm > 15)
			newm = 30;
		else
			newm = 0;
		// Stores the hour magnitude and remembers the sign in isn for the prefix.
		if(newh < 0){
			newh *= -1;
			isn=true;
		}
		// Builds "GMT±hhmm". For +5:30 it is "GMT+" + "0" + 5 + 30 = "GMT+0530". For +1:00 it is
		// "GMT+" + "0" + 1 + 0 = "GMT+010", and the step at 299 appends "0" to give "GMT+0100".
		String newoffset = isn ? "GMT-" : "GMT+";
		// Pads one-digit hours to two digits, so 5 becomes "05" while 10 stays "10".
		if (String.valueOf(newh).length() == 1)
			newoffset = newoffset + "0";
		newoffset = newoffset + newh + newm;
		// When minutes are 0, only one "0" was appended, so a second one completes the "00".
		if (String.valueOf(newm).length() == 1)
			newoffset = newoffset + "0";
		// For hours under 100, the steps above give exactly 8 characters, for example "GMT+1000"
		// or "GMT-0330".
		newoffset = newoffset.substring(0, 8);
		// Debug output of the built offset ID.
		Log.d("FunctionsClass My Offset", newoffset);
		// A custom "GMT+hhmm" ID gives a fixed-offset zone with no daylight-saving rules, so
		// sunrise and sunset are computed at today's total offset.
		TimeZone tz1 = TimeZone.getTimeZone(newoffset);
		Log.d("FunctionsClass Tz", String.valueOf(tz1.getRawOffset()));
		// Today's date as seen at that fixed offset, which is the day whose sunrise and sunset are
		// computed.
		Calendar d = Calendar.getInstance(tz1); // Get the current date
		// The parsing below expects each string as hours, minutes and seconds separated by two
		// colons.
		String sunset, sunrise;
		try{
		// Both calls use the same date, coordinates and fixed zone, so the two results are on the
		// same clock.
		sunrise = Sun.sunriseTime(d, llg, tz1, false).toString(); // todays sunrise time
		sunset = Sun.sunsetTime(d, llg, tz1, false).toString(); // todays sunset time
		}catch(IllegalArgumentException e){
			// On IllegalArgumentException from either call, fixed times are used instead, giving
			// 21600 seconds for sunrise and 68400 for sunset.
			sunrise="06:00:00";sunset="19:00:00";
		}
		int sunseth, sunriseh, sunriseM, sunriseS;
		int sunsetM,sunsetS;
		// Seconds are the digits after the last colon.
		sunsetS = Integer.parseInt(sunset.substring(sunset.lastIndexOf(":") + 1, sunset
				.length()));
		sunriseS = Integer.parseInt(sunrise.substring(sunrise.lastIndexOf(":") + 1,
				sunrise.length()));
		// Minutes are the digits between the first and last colon.
		sunsetM = Integer.parseInt(sunset.substring(sunset.indexOf(":") + 1, sunset
				.lastIndexOf(":")));
		sunriseM = Integer.parseInt(sunrise.substring(sunrise.indexOf(":") + 1, sunrise
				.lastIndexOf(":")));
		// Drops the seconds, leaving "h:m" so the hour can be cut at the first colon.
		sunrise = sunrise.substring(0, sunrise.lastIndexOf(":"));
		sunset = sunset.substring(0, sunset.lastIndexOf(":"));
		// Hours are the digits before the first colon.
		sunriseh = Integer.parseInt(sunrise.substring(0, sunrise.indexOf(':'))); // hours of
																			// sunrise
		sunseth = Integer
				.parseInt(sunset.substring(0, sunset.indexOf(':'))); // hours of
																		// sunset
		sunsetSeconds = sunseth * 60 * 60 + sunsetM * 60 + sunsetS;
		// Worked example: a sunrise of 06:12:30 gives 6*3600 + 12*60 + 30 = 22350.
		sunriseSeconds = sunriseh * 60 * 60 + sunriseM * 60 + sunriseS;
    }
    /**
     * Returns true for day, meaning sunriseSeconds <= timeSeconds <= sunsetSeconds, with both ends
     * counted as day. If sunsetSeconds is earlier than sunriseSeconds, no time counts as day.
     * Before any dayornight call both fields are 0, so only 0 counts as day.
     */
    public static boolean isDaytime(int timeSeconds){
    	// Worked example: with sunrise 21600 and sunset 68400, 3600 (1 AM) gives false, and 43200
    	// (noon) and 68400 (sunset itself) give true.
    	if(timeSeconds > sunsetSeconds || timeSeconds < sunriseSeconds) return false;
    	return true;
    }
    /**
     * cond and time are parallel arrays with one entry per hour. Each time[w] must contain " at "
     * followed by the hour and ":00", with "PM" marking afternoon, for example "... at 3:00 PM". A
     * time array shorter than cond throws ArrayIndexOutOfBoundsException.
     */
    public static int[] GetHourelyIcons(String[] cond,String city, String[] time,Context mContext){
    	// One icon id per condition; an empty cond gives an empty array, though dayornight still
    	// runs.
    	int[] hicons=new int[cond.length];
		// Called once before the loop, so every hour is judged against the same sunrise and
		// sunset.
		dayornight(city, mContext);
		int timeSeconds;
		for (int w = 0; w < cond.length; w++) { 
			 // Debug output of the raw time text.
			 Log.d("Stencil", time[w]);
			// Reads the hour between " at " and the first ":00". "at 3:00 PM" gives 3, and "at
			// 10:00 AM" gives 10. A missing ":00" makes indexOf return -1 and substring throw
			// StringIndexOutOfBoundsException.
			timeSeconds = Integer.parseInt(time[w].substring(
					time[w].indexOf(" at ") + 4,
					time[w].indexOf(":00")));
			// 12 AM is hour 0 and 12 PM is hour 12
			timeSeconds %= 12;
			// The "PM" test is case-sensitive, so "pm" is treated as morning. For example, 3 PM
			// becomes 3 + 12 = 15.
			if (time[w].contains("PM"))
				timeSeconds += 12;
			// Only the whole hour counts, so 15 becomes 54000 seconds. Any date in time[w] is
			// ignored, and hours on later days are compared with today's sunrise and sunset.
			timeSeconds = timeSeconds * 60 * 60;
		  // The day/night answer depends on the sunriseSeconds and sunsetSeconds values just set
		  // by dayornight above.
		  hicons[w] = getIcon(cond[w], mContext, isDaytime(timeSeconds));
		}
		// Entries are in the same order as cond.
		return hicons;
    }
}
