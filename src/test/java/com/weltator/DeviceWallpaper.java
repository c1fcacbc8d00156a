/*
 * A Robolectric shadow of WallpaperManager whose getDrawable builds a new bitmap on every call and
 * wraps it with the application's resources.
 */
package com.weltator;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper for tests: a plain sky-blue picture of the screen's size (Robolectric's
 * own wallpaper shadow needs classes that Android 15 lacks).
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    @Implementation
    protected Drawable getDrawable() {
        // The size is fixed at 720 by 1280 pixels, whatever screen qualifiers the test sets.
        Bitmap wallpaper = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.rgb(120, 180, 240));
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }
}
