/*
 * Opens the help screen, then checks that its text uses a typeface other than the default, that
 * its pages flip automatically, and that the OK button closes it.
 */
package com.weltator.pager;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weltator.AppTestRunner;
import com.weltator.myclockwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class HelpScreenTest {
    @Test
    public void helpPageShowsInAssetFontAndOkCloses() {
        TranslucentActivity help = Robolectric.buildActivity(TranslucentActivity.class).setup().get();
        Typeface font = ((TextView) help.findViewById(R.id.tvhelp1)).getTypeface();
        assertNotEquals(Typeface.DEFAULT, font);
        assertTrue(((ViewFlipper) help.findViewById(R.id.viewFlipper1)).isFlipping());
        help.findViewById(R.id.bhelpOK).performClick();
        assertTrue(help.isFinishing());
    }
}
