// Stand-in for the HoloEverywhere back-port's Toast (old com.WazaBe package, not served).
package com.WazaBe.HoloEverywhere.widget;

import android.content.Context;

public class Toast {
    public static android.widget.Toast makeText_2(Context context, CharSequence text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }
}
