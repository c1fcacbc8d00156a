/*
 * Exercises the screens reached from the side menu (delete, drag-to-reorder, icon set choice, rate
 * dialog, about) against three cities inserted before each test. The helpers read the city table
 * back in row order and report which activity or action a screen started. Several checks pair the
 * UI step with the stored state it must leave: database rows, per-city preference keys and the
 * saved hourly and forecast lists.
 */
package com.weltator.pager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.AppTestRunner;
import com.weltator.functions.LazyListAdapter;
import com.weltator.myclockwidget.AboutClass;
import com.weltator.myclockwidget.R;
import com.weltator.profuncs.ForecastFuncs;
import com.weltator.profuncs.HourelyFuncs;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.DeleteActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens the side menu opens. */
@RunWith(AppTestRunner.class)
public class MenuScreensTest {
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void threeCities() {
        // Rows are numbered 1 to 3 in insertion order; only Oslo carries the my-location flag 1.
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry("Paris, France", "zmw:1", 0, "Europe/Paris");
        db.createEntry("Oslo, Norway", "zmw:2", 1, "Europe/Oslo");
        db.createEntry("Rome, Italy", "zmw:3", 0, "Europe/Rome");
        db.close();
    }

    /**
     * Reads names by row id 1 through getSize(), which is list order because rows stay numbered
     * contiguously from 1 after deletes and reorders.
     */
    String[] cities() {
        DatabaseCity db = new DatabaseCity(context).open();
        String[] names = new String[db.getSize()];
        for (int i = 0; i < names.length; i++) names[i] = db.getName(i + 1);
        db.close();
        return names;
    }

    String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents report their class name, implicit ones their action; the call consumes
        // the intent it returns.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void deleteAsksThenRemovesTheCityAndItsStoredWeather() {
        // Per-city values are keyed as a prefix plus the city name; the Rome key is a control that
        // must survive Oslo's deletion.
        prefs.edit().putString("mainWOslo, Norway", "3°").putString("HumidityOslo, Norway", "80%")
                .putString("LatOslo, Norway", "59.9").putString("mainWRome, Italy", "12°").commit();
        HourelyFuncs.SaveEverything(context, "Oslo, Norway", new Float[] { 1f }, new String[] { "Fog" },
                new String[] { "Mon at 1:00 PM" }, new String[] { "x" });
        ForecastFuncs.SaveEverything(context, "Oslo, Norway", new String[] { "1°/2°" }, new String[] { "Fog" }, new String[] { "x" });
        DeleteActivity delete = Robolectric.buildActivity(DeleteActivity.class).setup().get();
        ListView list = (ListView) delete.findViewById(R.id.sidebar_list);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is Oslo, the second inserted row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this location?", shadowOf(confirm).getMessage());
        // Removal happens only after the positive button of the confirmation, not on the item
        // click itself.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.settle();
        assertArrayEquals(new String[] { "Paris, France", "Rome, Italy" }, cities());
        assertEquals(2, list.getAdapter().getCount());
        // Every Oslo-keyed preference must be gone, not just the row.
        assertFalse(prefs.contains("mainWOslo, Norway") || prefs.contains("HumidityOslo, Norway")
                || prefs.contains("LatOslo, Norway"));
        // Saved lists for a deleted city read back as empty arrays, not null.
        assertEquals(0, HourelyFuncs.ret(context, HourelyFuncs.HOURLY_COND + "Oslo, Norway").length);
        assertEquals(0, ForecastFuncs.ret(context, ForecastFuncs.FOR_COND + "Oslo, Norway").length);
        assertEquals("12°", prefs.getString("mainWRome, Italy", ""));
    }

    @Test
    public void aRowDraggedByItsHandleMovesAndSaveKeepsTheOrder() {
        DragNDropListActivity rearrange = Robolectric.buildActivity(DragNDropListActivity.class).setup().get();
        ListView list = rearrange.getListView();
        View first = list.getChildAt(0), last = list.getChildAt(2);
        // Half the handle image's width puts the touch on the drag handle, the only place a drag
        // may start.
        float handleX = first.findViewById(R.id.ImageView01).getWidth() / 2f;
        // Touching the middle of the first row picks it up and hides the row while it is dragged.
        AppTestRunner.touch(list, MotionEvent.ACTION_DOWN, handleX, first.getTop() + first.getHeight() / 2f);
        assertEquals(View.INVISIBLE, first.getVisibility());
        AppTestRunner.touch(list, MotionEvent.ACTION_MOVE, handleX, last.getTop());
        // Dropping in the middle of the third row moves Paris there and shifts Oslo and Rome up
        // one place.
        AppTestRunner.touch(list, MotionEvent.ACTION_UP, handleX, last.getTop() + last.getHeight() / 2f);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Oslo, Norway", list.getItemAtPosition(0));
        assertEquals("Paris, France", list.getItemAtPosition(2));
        // a touch beside the handle moves nothing
        AppTestRunner.touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 5, first.getTop() + 5);
        // Ends the stray gesture so the next checks start with no touch in progress.
        AppTestRunner.touch(list, MotionEvent.ACTION_UP, list.getWidth() - 5, last.getTop() + 5);
        assertEquals("Oslo, Norway", list.getItemAtPosition(0));

        RoboMenu menu = new RoboMenu(rearrange);
        // The options menu is filled directly into a RoboMenu so its first item can be clicked
        // without a real menu bar.
        rearrange.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("Save", menu.getItem(0).getTitle());
        ((RoboMenuItem) menu.getItem(0)).click();
        // Save writes the on-screen order back to the table, giving Oslo, Rome, Paris as rows 1 to
        // 3.
        assertArrayEquals(new String[] { "Oslo, Norway", "Rome, Italy", "Paris, France" }, cities());
        assertEquals(IconsPager.class.getName(), nextStarted(rearrange));
    }

    @Test
    public void choosingAnIconSetStoresItsNumber() {
        IconSetSelector selector = Robolectric.buildActivity(IconSetSelector.class).setup().get();
        ListView sets = (ListView) selector.findViewById(R.id.iconselectorlist);
        assertEquals(5, sets.getAdapter().getCount());
        assertEquals("Droplets", ((TextView) sets.getChildAt(1).findViewById(R.id.tvname)).getText());
        // Set numbers are one-based: the radio button in row 1 stores "2".
        sets.getChildAt(1).findViewById(R.id.rbIcons).performClick();
        assertEquals("2", prefs.getString("iconset", ""));
        assertEquals(IconsPager.class.getName(), nextStarted(selector));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void theIconSetHelperFillsEveryRowAndItsLoaderEndsWithTheList() throws Exception {
        IconSetSelector screen = Robolectric.buildActivity(IconSetSelector.class).setup().get();
        ListView sets = (ListView) screen.findViewById(R.id.iconselectorlist);
        // Swaps in LazyListAdapter so its background row filling can be watched.
        sets.setAdapter(new LazyListAdapter(screen, screen));
        // Exact measure and layout at 480 by 4000 pixels lay out all five rows as children, so
        // getChildAt(4) exists.
        sets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        sets.layout(0, 0, 480, 4000);
        View sticky = sets.getChildAt(4);
        // Polls up to 100 times at 20 ms, about two seconds, for the background loader to name the
        // fifth row, settling each time so its result reaches the view.
        for (int i = 0; i < 100 && !"Sticky".contentEquals(((TextView) sticky.findViewById(R.id.tvname)).getText()); i++) {
            Thread.sleep(20);
            AppTestRunner.settle();
        }
        assertEquals("Sticky", ((TextView) sticky.findViewById(R.id.tvname)).getText().toString());
        assertEquals(R.drawable.myrain, shadowOf(((ImageView) sticky.findViewById(R.id.ivIcon5)).getDrawable()).getCreatedFromResId());
        assertEquals(1, loaders());
        // Dropping the adapter must end the loader thread; the loop waits up to about two seconds
        // for it to exit.
        sets.setAdapter(null);
        for (int i = 0; i < 100 && loaders() > 0; i++) Thread.sleep(20);
        assertEquals(0, loaders());
    }

    /**
     * Counts live threads whose stack holds a frame from the nested ThumbLoader class, matched by
     * suffix because the nested name ends in $ThumbLoader.
     */
    static long loaders() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("LazyListAdapter$ThumbLoader"))).count();
    }

    @Test
    public void rateLaterDoublesTheLaunchCountAndRateNowOpensTheStore() {
        ForDialog later = Robolectric.buildActivity(ForDialog.class).setup().get();
        later.findViewById(R.id.bRateLater).performClick();
        // 8 is double the 4 this read falls back on when nothing is stored.
        assertEquals(8, prefs.getInt("showAt", 4));
        assertTrue(later.isFinishing());
        ForDialog now = Robolectric.buildActivity(ForDialog.class).setup().get();
        now.findViewById(R.id.bRatenow).performClick();
        assertEquals("market://details?id=com.weltator.myclockwidget",
                shadowOf(now).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutClass about = Robolectric.buildActivity(AboutClass.class).setup().get();
        ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
        // The about text is the first child of the content view, name and version on two lines.
        assertEquals("Stencil Weather\nVersion 2.0.1", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
