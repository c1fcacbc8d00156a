// Stand-in for the HoloEverywhere back-port's PreferenceScreen (old com.WazaBe package, not
// served): a plain clickable preference taking the back-port's click listener.
package com.WazaBe.HoloEverywhere.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceScreen extends android.preference.Preference implements Preference {
    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceClickListener(Preference.OnPreferenceClickListener listener) {
        super.setOnPreferenceClickListener(Preference.onClick(this, listener));
    }
}
