// Stand-in for the HoloEverywhere back-port's Application (old com.WazaBe package, not served):
// only the getConfig() chain that MainApp calls.
package com.WazaBe.HoloEverywhere.app;

public class Application extends android.app.Application {
    private static final Config config = new Config();

    public static Config getConfig() {
        return config;
    }

    public static class Config {
        /**
         * These are only stored here; the back-port acts on these settings.
         */
        boolean useThemeManager, alwaysUseParentTheme, debugMode;

        public Config setUseThemeManager(boolean value) {
            useThemeManager = value;
            return this;
        }

        public Config setAlwaysUseParentTheme(boolean value) {
            alwaysUseParentTheme = value;
            return this;
        }

        public Config setDebugMode(boolean value) {
            debugMode = value;
            return this;
        }
    }
}
