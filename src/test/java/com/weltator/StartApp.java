/*
 * Runs the app as one Robolectric test for manual use. It launches the city pager, follows it to
 * the add-city screen if it finishes during creation, and can search for and add a city before
 * launching the pager again. The final screen is drawn into a bitmap with native graphics at the
 * configured size, and its visible texts are printed depth-first.
 */
package com.weltator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltator.myclockwidget.R;
import com.weltator.pager.IconsPager;
import com.weltator.weather.Suggest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start command (see README): launches IconsPager as the launcher does, with the web-service
 * stand-in running. With -Dcity=NAME the add-city screen searches NAME and picks the first match
 * first. Writes what the screen shows to target/screen.png and prints its texts.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Set before the first launch so that AsyncTasks started during onCreate already run
        // inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity screen = launch();
        String city = System.getProperty("city", "");
        // A pager that finished in onCreate has already started its next activity; that intent is
        // replayed to build Suggest.
        if (screen.isFinishing()) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(Suggest.class, next).setup().get();
            AppTestRunner.settle();
            if (!city.isEmpty()) {
                ((EditText) screen.findViewById(R.id.etsuggest)).setText(city);
                screen.findViewById(R.id.bsuggest).performClick();
                AppTestRunner.settle();
                ListView found = (ListView) screen.findViewById(R.id.lvsuggest);
                if (found.getAdapter() != null && found.getAdapter().getCount() > 0) {
                    // A null view is enough because Suggest's row listener uses only the position;
                    // row 0 starts the Add task.
                    found.performItemClick(null, 0, 0);
                    AppTestRunner.settle();
                    // The start that Add's openCities makes is not followed, so a fresh pager is
                    // launched to show the added city.
                    screen = launch();
                }
            }
        }
        AppTestRunner.settle();
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/screen.png)");
        printTexts(root);
    }

    /** Like the launcher: an activity that finishes in onCreate is not started or resumed. */
    static Activity launch() {
        ActivityController<IconsPager> controller = Robolectric.buildActivity(IconsPager.class).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
