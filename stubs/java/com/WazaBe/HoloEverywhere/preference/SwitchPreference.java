// Stand-in for the HoloEverywhere back-port's SwitchPreference (old com.WazaBe package, not served):
// the platform's SwitchPreference taking the back-port's change listener.
package com.WazaBe.HoloEverywhere.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference implements Preference {
    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        super.setOnPreferenceChangeListener(Preference.onChange(this, listener));
    }
}
