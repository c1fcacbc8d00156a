// Stand-in for the HoloEverywhere back-port's CheckBoxPreference (old com.WazaBe package, not served):
// the platform's CheckBoxPreference taking the back-port's change listener.
package com.WazaBe.HoloEverywhere.preference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends android.preference.CheckBoxPreference implements Preference {
    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener listener) {
        super.setOnPreferenceChangeListener(Preference.onChange(this, listener));
    }
}
