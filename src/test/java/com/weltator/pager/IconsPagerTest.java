/*
 * These tests drive the city pager's main screen: launching with or without stored cities, page
 * titles and grid tile names cut to length, the first-run, what's-new and rating screens, the side
 * menu's items, the city drawer, deleting a city, the theme choice, and refreshing. launch runs a
 * full activity lifecycle and counts as one app launch. started drains the queue of started
 * activities, so each test reads only what its own step opened.
 */
package com.weltator.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;

import com.weltator.AppTestRunner;
import com.weltator.myclockwidget.AboutClass;
import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.DeleteActivity;
import com.weltator.weather.Suggest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class IconsPagerTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Every city gets the same placeholder id and zone, because only the names matter in these
     * tests.
     */
    void addCities(String... names) {
        DatabaseCity db = new DatabaseCity(context).open();
        for (String name : names) db.createEntry(name, "zmw", 0, "Europe/Paris");
        db.close();
    }

    IconsPager launch() {
        IconsPager pager = Robolectric.buildActivity(IconsPager.class).setup().get();
        AppTestRunner.settle();
        return pager;
    }

    /** The class names of the activities started so far, newest first. */
    String started(IconsPager pager) {
        StringBuilder names = new StringBuilder();
        for (Intent i; (i = shadowOf(pager).getNextStartedActivity()) != null;)
            names.append(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName()).append(' ');
        return names.toString();
    }

    @Before
    public void notFirstRun() {
        AppTestRunner.settle();
        prefs.edit().putBoolean("firstTimer", false).putInt("VersionCode", 20).commit();
    }

    @Test
    public void withNoCityTheAddCityScreenOpens() {
        // With no cities, create alone opens the add-city screen and finishes the pager.
        IconsPager pager = Robolectric.buildActivity(IconsPager.class).create().get();
        assertEquals(Suggest.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void citiesGetPagesTitlesGridAndTheTenItemMenu() {
        addCities("Paris, France", "San Francisco, California");
        IconsPager pager = launch();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(2, pages.getAdapter().getCount());
        // Page titles are cut to 20 characters, then back to the last space and comma; the full
        // name is kept under the short one.
        assertEquals("Paris, France", pages.getAdapter().getPageTitle(0));
        // "San Francisco, California" cut to 20 characters is "San Francisco, Calif". Going back
        // to the last space and dropping the comma leaves "San Francisco".
        assertEquals("San Francisco", pages.getAdapter().getPageTitle(1));
        // The short title is the key under which the full name is stored.
        assertEquals("San Francisco, California", prefs.getString("San Francisco", ""));
        // Grid tiles: cut to 12 characters, then to the first comma, plus the add tile.
        GridView grid = (GridView) pager.findViewById(R.id.gvmainlist);
        // Two cities plus the add-city tile make three tiles.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Paris", grid.getAdapter().getItem(0));
        // "Paris, France" cut to 12 characters is "Paris, Franc", then cut at the comma to
        // "Paris". "San Francisco, California" has no comma within 12 characters, so it keeps "San
        // Francisc" and gains "..".
        assertEquals("San Francisc..", grid.getAdapter().getItem(1));
        // The side menu holds ten items: item 0 refreshes, items 1 to 8 open screens, and item 9
        // closes the pager.
        assertEquals(10, ((ListView) pager.findViewById(R.id.sidebar_list)).getAdapter().getCount());
    }

    @Test
    public void firstRunShowsHelpAndANewVersionShowsWhatsNew() {
        addCities("Paris, France");
        // An old version code together with the first-run flag makes both screens due.
        prefs.edit().putBoolean("firstTimer", true).putInt("VersionCode", 1).commit();
        IconsPager first = launch();
        // The first launch shows only help. The second shows what's new and stores the current
        // version code, 20.
        assertTrue(started(first).contains("TranslucentActivity"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        IconsPager second = launch();
        AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What's New", shadowOf(whatsNew).getTitle());
        assertTrue(shadowOf(whatsNew).getMessage().toString().startsWith("v 2.0.1"));
        assertEquals(20, prefs.getInt("VersionCode", 1));
        assertFalse(started(second).contains("TranslucentActivity"));
    }

    @Test
    public void theFourthLaunchAsksForARating() {
        addCities("Paris, France");
        // Of five launches in a row, only the fourth starts the rating dialog, so the launch count
        // survives between launches.
        for (int launch = 1; launch <= 5; launch++) {
            boolean rated = started(launch()).contains("ForDialog");
            assertEquals("launch " + launch, launch == 4, rated);
        }
    }

    @Test
    public void gridTilesOpenTheirPageOrTheAddCityScreen() {
        addCities("Paris, France", "Oslo, Norway");
        IconsPager pager = launch();
        GridView grid = (GridView) pager.findViewById(R.id.gvmainlist);
        // Tile 1 switches the pager to page 1. Tile 2 is the add tile, which opens the add-city
        // screen and finishes the pager.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue(started(pager).contains("weather.Suggest"));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aDoubleTapOnAPageTogglesTheCityDrawer() {
        addCities("Paris, France");
        IconsPager pager = launch();
        SlidingDrawer drawer = (SlidingDrawer) pager.findViewById(R.id.sdmain);
        assertFalse(drawer.isOpened());
        pager.findViewById(R.id.rlfragment).performClick();
        pager.findViewById(R.id.rlfragment).performClick();
        // Two quick clicks count as a double tap. Idling two seconds lets the drawer finish
        // opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawer.isOpened());
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() {
        // a stored name may carry a prefix up to ";;;;"; the page and the shared text go by the rest
        addCities("x;;;;Paris, France");
        // This table maps menu items 1 to 8 in order. The null slot is sharing, whose chooser
        // carries the real intent under EXTRA_INTENT.
        Class<?>[] screens = { Suggest.class, DeleteActivity.class, DragNDropListActivity.class, IconSetSelector.class,
                null, MainPreference.class, TranslucentActivity.class, AboutClass.class };
        for (int item = 1; item <= 8; item++) {
            IconsPager pager = launch();
            // Drains the activities started at launch, so the next one read is the menu item's.
            started(pager);
            ((ListView) pager.findViewById(R.id.sidebar_list)).performItemClick(null, item, item);
            Intent next = shadowOf(pager).getNextStartedActivity();
            if (screens[item - 1] == null) {
                Intent shared = next.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("Paris, France\n" + prefs.getString("mainConditionParis, France", "")
                        + " with Current Temperature of " + prefs.getString("mainWParis, France", "") + "C\nShared from Stencil Weather",
                        shared.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                assertEquals(screens[item - 1].getName(), next.getComponent().getClassName());
            }
        }
        IconsPager pager = launch();
        ((ListView) pager.findViewById(R.id.sidebar_list)).performItemClick(null, 9, 9);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void afterADeleteTheMainScreenShowsTheRemainingCities() {
        addCities("Tokyo, Japan", "Sydney, Australia", "Reykjavik, Iceland");
        IconsPager pager = launch();
        assertTrue(prefs.contains("mainWTokyo, Japan"));
        ((ListView) pager.findViewById(R.id.sidebar_list)).performItemClick(null, 2, 2);
        assertTrue(pager.isFinishing());
        DeleteActivity delete = Robolectric.buildActivity(DeleteActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
        ((ListView) delete.findViewById(R.id.sidebar_list)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        delete.onBackPressed();
        Robolectric.buildActivity(IconsPager.class, shadowOf(delete).getNextStartedActivity()).setup();
        AppTestRunner.settle();
        // Deleting a city also removes its stored weather and coordinates.
        assertFalse(prefs.contains("mainWTokyo, Japan") || prefs.contains("LatTokyo, Japan"));
        assertTrue(prefs.contains("mainWSydney, Australia"));
    }

    @Test
    public void theMainScreenTakesTheChosenTheme() {
        addCities("Paris, France");
        prefs.edit().putBoolean("theme", true).commit();
        // A true theme flag picks the light theme, and false picks the dark one.
        assertEquals(com.actionbarsherlock.R.style.Theme_Sherlock_Light, launch().getThemeResId());
        prefs.edit().putBoolean("theme", false).commit();
        assertEquals(com.actionbarsherlock.R.style.Theme_Sherlock, launch().getThemeResId());
    }

    @Test
    public void refreshMarksTheCurrentCityAndReloadsIt() {
        addCities("x;;;;Paris, France");
        IconsPager pager = launch();
        // The planted 99° must be replaced by a new fetch when item 0 is tapped, and the refresh
        // flag must end up false again.
        assertFalse(prefs.getBoolean("refreshNowParis, France", true));
        prefs.edit().putString("mainWParis, France", "99°").commit();
        ((ListView) pager.findViewById(R.id.sidebar_list)).performItemClick(null, 0, 0);
        AppTestRunner.settle();
        assertFalse(prefs.getString("mainWParis, France", "").equals("99°"));
        assertFalse(prefs.getBoolean("refreshNowParis, France", true));
    }

    @Test
    public void setTempsConvertsCelsiusToFahrenheitOnlyWhenAsked() {
        // setTemps works on a bare instance with no activity lifecycle. Text that is not a number
        // comes back with its degree sign removed.
        IconsPager pager = new IconsPager();
        assertEquals("73°", pager.setTemps("23°", false));
        assertEquals("23°", pager.setTemps("23°", true));
        assertEquals("N/A", pager.setTemps("N/A°", false));
    }
}
