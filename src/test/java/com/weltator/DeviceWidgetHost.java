/*
 * A Robolectric shadow of AppWidgetManager that turns an update addressed to a provider into an
 * update of every id that provider currently has.
 */
package com.weltator;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's widget host for tests: an update by provider reaches every widget of that
 * provider, as on a device (Robolectric's own shadow handles updates by id only).
 */
@Implements(AppWidgetManager.class)
public class DeviceWidgetHost extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Delegates to the overload that takes an id array; a provider with no widgets gives an
        // empty array.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
