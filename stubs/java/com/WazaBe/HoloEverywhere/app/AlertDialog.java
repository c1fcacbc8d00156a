// Stand-in for the HoloEverywhere back-port's AlertDialog (old com.WazaBe package, not served):
// its Builder is the platform's.
package com.WazaBe.HoloEverywhere.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
