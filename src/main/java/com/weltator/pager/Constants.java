/*
 * Holds shared key strings and a static city name that setcity overwrites for every caller.
 */
package com.weltator.pager;

public class Constants {
    public static final String SETTINGS_WIDGET_FILE = "widgetPref_";
    public static final String EXTRA_WIDGET_IDS = "widgetIds";
    public static String city;

    public static void setcity(String Scity) {
        city = Scity;
    }

}
