/*
 * Help overlay that dims the screen behind it and shows the help_page layout in a custom asset
 * font, with an auto-flipping ViewFlipper. It closes when its OK button is pressed. On each resume
 * it reapplies the shared "fullscreen" setting that MainPreference writes.
 */
package com.weltator.pager;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weltator.myclockwidget.R;

public class TranslucentActivity extends Activity 
{
    @Override protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        // Only bits inside the mask argument are changed by setFlags: dim-behind is set and
        // not-touch-modal cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(R.layout.help_page);
        // One Typeface from assets/cnl.ttf is created and shared by the three help text views.
        Typeface tv=Typeface.createFromAsset(getAssets(), "cnl.ttf");
        ((TextView)findViewById(R.id.tvhelp1)).setTypeface(tv);
        ((TextView)findViewById(R.id.tvhelp2)).setTypeface(tv);
        ((TextView)findViewById(R.id.tvquickhelp)).setTypeface(tv);
        ((ViewFlipper)findViewById(R.id.viewFlipper1)).startFlipping();
        ((ViewFlipper)findViewById(R.id.viewFlipper1)).setFlipInterval(400);
        ((Button)findViewById(R.id.bhelpOK)).setOnClickListener(new View.OnClickListener() 
        {	
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
    }
    @Override
	protected void onResume() 
    {
    	// Read on every resume, not just at creation, so a fullscreen change made in settings
    	// takes effect when this screen comes back. The opposite flag is cleared before the new
    	// one is added.
    	boolean fullscreen2=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fullscreen",false);
    	if(fullscreen2)
    	{
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	else
    	{
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	}
		super.onResume();
	}
}
