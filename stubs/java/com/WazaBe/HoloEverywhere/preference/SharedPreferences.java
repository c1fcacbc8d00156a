// Stand-in for the HoloEverywhere back-port's SharedPreferences (old com.WazaBe package, not
// served): reads the platform's preferences.
package com.WazaBe.HoloEverywhere.preference;

public class SharedPreferences {
    private final android.content.SharedPreferences preferences;

    SharedPreferences(android.content.SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Only booleans can be read here; the back-port reads every type.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
