package com.weltator.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.weltator.AppTestRunner;
import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.Suggest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class IconsPagerTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withNoCityTheAddCityScreenOpens() {
        IconsPager pager = Robolectric.buildActivity(IconsPager.class).create().get();
        Intent next = shadowOf(pager).getNextStartedActivity();
        assertEquals(Suggest.class.getName(), next.getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void citiesGetPagesGridAndMenu() {
        DatabaseCity db = new DatabaseCity(context).open();
        db.createEntry("Paris, France", "zmw:1", 0, "Europe/Paris");
        db.createEntry("Oslo, Norway", "zmw:2", 0, "Europe/Oslo");
        db.close();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("LatParis, France", "48.8566")
                .putString("LongiParis, France", "2.3522").commit();
        ActivityController<IconsPager> controller = Robolectric.buildActivity(IconsPager.class).setup();
        IconsPager pager = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((GridView) pager.findViewById(R.id.gvmainlist)).getAdapter().getCount());
        ListView menu = (ListView) pager.findViewById(R.id.sidebar_list);
        assertEquals(10, menu.getAdapter().getCount());
    }
}
