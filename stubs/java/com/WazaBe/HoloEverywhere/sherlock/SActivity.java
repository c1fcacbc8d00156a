// Stand-in for the HoloEverywhere back-port's SActivity (old com.WazaBe package, not served):
// an ActionBarSherlock activity created in ThemeManager's current theme.
package com.WazaBe.HoloEverywhere.sherlock;

import android.os.Bundle;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.actionbarsherlock.app.SherlockActivity;

public class SActivity extends SherlockActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getDefaultTheme());
        super.onCreate(savedInstanceState);
    }

    /** Takes ThemeManager's numbers (1 dark, 2 light) as well as style ids. */
    @Override
    public void setTheme(int theme) {
        super.setTheme(ThemeManager.getThemeResource(theme));
    }
}
