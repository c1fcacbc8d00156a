/*
 * Covers adding a city by name search and by current location, plus the fallback when no fix is
 * available. Search goes through the Suggest activity and a settle step; the location path replays
 * the intent Suggest starts into LocRetrieveClass, with a fix and a geocoder result prepared by
 * deviceInParis. Results are checked in the city table, the latitude stored under "Lat" plus the
 * city name, the intents started and the location listener registration.
 */
package com.weltator.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.AppTestRunner;
import com.weltator.DeviceGeocoder;
import com.weltator.myclockwidget.R;
import com.weltator.pager.IconsPager;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AddCityTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void runTasksInPlace() {
        // AppTestRunner.settle runs before each test, ahead of any screen being built.
        AppTestRunner.settle();
    }

    /**
     * Types the name, presses search and settles so the lookup's matches reach the list before the
     * caller reads it.
     */
    Suggest search(String name) {
        Suggest suggest = Robolectric.buildActivity(Suggest.class).setup().get();
        ((EditText) suggest.findViewById(R.id.etsuggest)).setText(name);
        suggest.findViewById(R.id.bsuggest).performClick();
        AppTestRunner.settle();
        return suggest;
    }

    int cities() {
        DatabaseCity db = new DatabaseCity(app).open();
        int size = db.getSize();
        db.close();
        return size;
    }

    @Test
    public void aChosenMatchIsStoredWithCodeZoneAndCoordinates() {
        Suggest suggest = search("osl");
        ListView matches = (ListView) suggest.findViewById(R.id.lvsuggest);
        // A partial name lists Oslo first.
        assertEquals("Oslo, Norway", matches.getAdapter().getItem(0));
        // An item click at position 0 with no view chooses the first match.
        matches.performItemClick(null, 0, 0);
        AppTestRunner.settle();
        DatabaseCity db = new DatabaseCity(app).open();
        assertEquals("Oslo, Norway", db.getName(1));
        assertEquals("00000.1.01492", db.getCode(1));
        assertEquals("Europe/Oslo", db.getGMT(1));
        // A searched city is stored with the my-location flag "0".
        assertEquals("0", db.getifMyLoc(1));
        db.close();
        assertEquals("59.9139", prefs.getString("LatOslo, Norway", ""));
        assertEquals(IconsPager.class.getName(), shadowOf(suggest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void anUnknownOrEmptyNameAddsNothingAndSaysSo() {
        Suggest suggest = search("Atlantis");
        assertEquals("No city found for \"Atlantis\"", ShadowToast.getTextOfLatestToast());
        // With no match the list is left without any adapter.
        assertEquals(null, ((ListView) suggest.findViewById(R.id.lvsuggest)).getAdapter());
        // A name of only a space gets the empty-name message, not a lookup.
        search(" ");
        assertEquals("Please enter a city name", ShadowToast.getTextOfLatestToast());
        // Neither failed search stored a row.
        assertEquals(0, cities());
    }

    /** The device in Paris with a fix from this provider only, the geocoder naming the place. */
    void deviceInParis(String provider) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(provider);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        // Only the named provider is enabled, so the code under test can rely on nothing but that
        // fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, provider.equals(LocationManager.GPS_PROVIDER));
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, provider.equals(LocationManager.NETWORK_PROVIDER));
        shadowOf(lm).setLastKnownLocation(provider, fix);
        Address address = new Address(Locale.US);
        address.setSubAdminArea("Paris");
        address.setCountryName("France");
        // The address names the place from its sub-admin area and country, giving "Paris, France".
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    @Test
    public void theCurrentLocationIsFoundAndAdded() {
        deviceInParis(LocationManager.GPS_PROVIDER);
        ActivityController<Suggest> suggest = Robolectric.buildActivity(Suggest.class).setup();
        suggest.get().findViewById(R.id.bsuggestloc).performClick();
        // Replays the intent the location button started so LocRetrieveClass runs as if launched
        // from Suggest.
        ActivityController<LocRetrieveClass> locate = Robolectric.buildActivity(LocRetrieveClass.class,
                shadowOf(suggest.get()).getNextStartedActivity()).setup();
        AppTestRunner.settle();
        assertEquals("Paris, France", ((TextView) locate.get().findViewById(R.id.myLocTV)).getText().toString());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // While open, the activity is registered as a location listener itself.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(locate.get()));
        locate.get().findViewById(R.id.mylocbadd).performClick();
        AppTestRunner.settle();
        assertTrue(locate.get().isFinishing());
        locate.pause().stop().destroy();
        // Destroying the activity must unregister it, leaving no listener behind.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(locate.get()));
        DatabaseCity db = new DatabaseCity(app).open();
        assertEquals("Paris, France", db.GetMyLocation());
        db.close();
        // 48.8566 is not the fix's 48.85, so the stored latitude is not simply the raw fix.
        assertEquals("48.8566", prefs.getString("LatParis, France", ""));

        // Returning to Suggest after the add sends it on to the pager and leaves no "added" key
        // behind.
        suggest.pause().resume();
        assertEquals(IconsPager.class.getName(), shadowOf(suggest.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.contains("added"));
    }

    @Test
    public void withoutAFixTheStoredLocationIsTheCurrentOne() {
        DatabaseCity db = new DatabaseCity(app).open();
        db.createEntry("Oslo, Norway", "zmw", 0, "Europe/Oslo");
        db.createEntry("Paris, France", "zmw", 1, "Europe/Paris");
        db.close();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off there is no fix, so locClass falls back to the row flagged 1,
        // Paris.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("Paris, France", new LocationFuncs(app).locClass());
    }

    @Test
    public void aNetworkOnlyFixWithNoCityStoredAddsNothing() {
        deviceInParis(LocationManager.NETWORK_PROVIDER);
        // Built without an intent, unlike the search path; with only a network fix and an empty
        // table, add must finish without storing anything.
        LocRetrieveClass locate = Robolectric.buildActivity(LocRetrieveClass.class).setup().get();
        AppTestRunner.settle();
        locate.findViewById(R.id.mylocbadd).performClick();
        AppTestRunner.settle();
        assertTrue(locate.isFinishing());
        assertEquals(0, cities());
    }
}
