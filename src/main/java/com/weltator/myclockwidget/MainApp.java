/*
 * Configures the library's theme manager and debug mode once, when the class loads, before any
 * instance exists.
 */
package com.weltator.myclockwidget;

import com.WazaBe.HoloEverywhere.app.Application;

public class MainApp extends Application {

    static {
        getConfig()
                .setUseThemeManager(true)
                .setAlwaysUseParentTheme(true)
                .setDebugMode(true);
    }
}
