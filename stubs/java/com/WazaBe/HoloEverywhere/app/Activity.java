// Stand-in for the HoloEverywhere back-port's Activity (old com.WazaBe package, not served):
// only the Holo annotation the app's activities carry.
package com.WazaBe.HoloEverywhere.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Activity {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Holo {
        boolean forceThemeApply() default false;
    }
}
