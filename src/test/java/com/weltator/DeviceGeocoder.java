/*
 * A Robolectric shadow of Geocoder: every reverse lookup returns one static list, whatever the
 * coordinates and the result limit.
 */
package com.weltator;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder for tests: every Geocoder the app creates answers with the addresses a
 * test has set (Robolectric's own shadow keeps them per instance).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * Static, so addresses set by one test stay for later tests unless reset, and callers get this
     * same list object back.
     */
    public static List<Address> addresses = new ArrayList<Address>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses;
    }
}
