package com.weltator.myclockwidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
