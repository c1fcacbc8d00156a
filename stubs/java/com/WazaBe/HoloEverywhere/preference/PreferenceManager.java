// Stand-in for the HoloEverywhere back-port's PreferenceManager (old com.WazaBe package, not
// served): the platform's default preferences.
package com.WazaBe.HoloEverywhere.preference;

import android.content.Context;

public class PreferenceManager {
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return new SharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferences(context));
    }
}
