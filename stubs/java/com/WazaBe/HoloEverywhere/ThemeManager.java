// Stand-in for the HoloEverywhere back-port's ThemeManager (old com.WazaBe package, not served):
// theme numbers 1 = dark and 2 = light, mapped to ActionBarSherlock's themes.
package com.WazaBe.HoloEverywhere;

import android.app.Activity;
import android.content.Intent;

public class ThemeManager {
    public static final int DARK = 1;
    public static final int LIGHT = 2;
    private static int defaultTheme = DARK;

    public static void setDefaultTheme(int theme) {
        defaultTheme = theme;
    }

    public static int getDefaultTheme() {
        return defaultTheme;
    }

    /** The style for a theme number, or the value itself when it is already a resource id. */
    public static int getThemeResource(int theme) {
        if (theme == LIGHT) return com.actionbarsherlock.R.style.Theme_Sherlock_Light;
        if (theme == DARK) return com.actionbarsherlock.R.style.Theme_Sherlock;
        return theme;
    }

    public static void restartWithDarkTheme(Activity activity) {
        restartWithTheme(activity, DARK);
    }

    public static void restartWithLightTheme(Activity activity) {
        restartWithTheme(activity, LIGHT);
    }

    private static void restartWithTheme(Activity activity, int theme) {
        setDefaultTheme(theme);
        activity.finish();
        activity.startActivity(new Intent(activity.getIntent()));
    }
}
