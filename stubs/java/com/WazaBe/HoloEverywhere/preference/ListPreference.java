// Stand-in for the HoloEverywhere back-port's ListPreference (old com.WazaBe package, not served):
// the platform's ListPreference taking the back-port's change listener.
package com.WazaBe.HoloEverywhere.preference;

import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends android.preference.ListPreference implements Preference {
    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        super.setOnPreferenceChangeListener(Preference.onChange(this, listener));
    }
}
