// Stand-in for the HoloEverywhere back-port's Preference (old com.WazaBe package, not served):
// the listener types its preferences take, handed on to the platform's listeners.
package com.WazaBe.HoloEverywhere.preference;

public interface Preference {
    interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    static android.preference.Preference.OnPreferenceChangeListener onChange(
            final Preference preference, final OnPreferenceChangeListener listener) {
        return (p, newValue) -> listener.onPreferenceChange(preference, newValue);
    }

    static android.preference.Preference.OnPreferenceClickListener onClick(
            final Preference preference, final OnPreferenceClickListener listener) {
        return p -> listener.onPreferenceClick(preference);
    }
}
