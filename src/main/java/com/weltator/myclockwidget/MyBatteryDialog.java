/*
 * Lets the user pick four colours for one battery dial, named by the "extraString" extra, and
 * shows a live preview. Colours are read from preferences under "color"+value plus a slot digit 0
 * to 3 and kept in fields. Each swatch row starts MyColorPickerView with its current colour and
 * stores its slot number (1 to 4) under "used". onResume then takes the picked colour from "color"
 * when "fromcolor" is set, repaints the swatches and redraws the preview. OK writes all four
 * fields back to preferences; Cancel just finishes, so unsaved picks are dropped.
 */
package com.weltator.myclockwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.weltator.functions.MyColorPickerView;

public class MyBatteryDialog extends SherlockActivity
{
	/**
	 * color1 is the progress arc, color2 the ring behind it, color3 the inner disc fill and color4
	 * the text and icon paint.
	 */
	int color1, color2, color3, color4;
	ImageView outerCircleView, backCircleView, innerCircleView, textColorView,preview;
	SharedPreferences getPrefs;
	private String value;
	int curr=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate and setContentView inflate the layout, or it
		// would not apply to the views.
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme", false))
			setTheme(R.style.Theme_Sherlock_Light);
		else
			setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.battery_color_dialog);
		
		// Without the extra there are no preference keys to build, so the activity closes before
		// any view setup.
		if(!getIntent().hasExtra("extraString"))
		{
			this.finish();
			return;
		}
		value = getIntent().getExtras().getString("extraString");
		getPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Same defaults as the fallback branches in onResume, so a never-saved dial shows the same
		// colours in both places.
		color1 = getPrefs.getInt("color"+value+"0", Color.argb(255, 44, 172, 218));
		color2 = getPrefs.getInt("color"+value+"1", Color.argb(255, 24, 82, 112));
		color3 = getPrefs.getInt("color"+value+"2", Color.argb(200, 0, 0, 0));
		color4 = getPrefs.getInt("color"+value+"3", Color.WHITE);
		
		
		outerCircleView = (ImageView)findViewById(R.id.ivoutCicle);
		backCircleView = (ImageView)findViewById(R.id.ivbackCircle);
		innerCircleView = (ImageView)findViewById(R.id.ivinnerCicle);
		textColorView = (ImageView)findViewById(R.id.ivtextcolor);
		Button ok = (Button)findViewById(R.id.bBatOKDialog);
		Button cancel = (Button)findViewById(R.id.bBatCancelDialog);
		
		ok.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Only this button persists the colours; until then picks live only in the fields.
				getPrefs.edit().putInt("color"+value+"0",color1).commit();
				getPrefs.edit().putInt("color"+value+"1",color2).commit();
				getPrefs.edit().putInt("color"+value+"2",color3).commit();
				getPrefs.edit().putInt("color"+value+"3",color4).commit();
				MyBatteryDialog.this.finish();
			}
		});
		RelativeLayout r1,r2,r3,r4;
		r1 = (RelativeLayout)findViewById(R.id.rloutCircle);
		r2 = (RelativeLayout)findViewById(R.id.rlbackCircle);
		r3 = (RelativeLayout)findViewById(R.id.rlinnerCicle);		
		r4 = (RelativeLayout)findViewById(R.id.rltextcolor);
		r1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getBaseContext(), MyColorPickerView.class).putExtra("color", color1));	
				// "used" tells onResume which field the picker's result belongs to; it is not
				// cleared there, so later resumes reread the same slot.
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt("used", 1).commit();
			}
		});
		r2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getBaseContext(), MyColorPickerView.class).putExtra("color", color2));	
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt("used", 2).commit();
			}
		});
		r3.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getBaseContext(), MyColorPickerView.class).putExtra("color", color3));
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt("used", 3).commit();
			}
		});
		r4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getBaseContext(), MyColorPickerView.class).putExtra("color", color4));	
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt("used", 4).commit();
				
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyBatteryDialog.this.finish();
			}
		});
	
		updatePreview();
	}
	
	/**
	 * Redraws the whole preview into a fresh bitmap the size of the dialback drawable, using the
	 * current field colours and a fixed 60% level.
	 */
	public void updatePreview()
	  {
	    ImageView iv = (ImageView)findViewById(R.id.ivbatteryPreview);
	    
	    Bitmap b1=BitmapFactory.decodeResource(getResources(), R.drawable.dialback);
	    Bitmap clip=Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
	    BitmapShader sh = new BitmapShader(b1, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	    Paint myPaint = new Paint();
        myPaint.setShader(sh);
        myPaint.setAlpha(220);
        myPaint.setAntiAlias(true);
        
        Canvas c=new Canvas(clip);
        // Radius is 76% of half the width, so a 200 px image gives a 76 px textured disc.
        c.drawCircle(b1.getWidth()/2,b1.getHeight()/2,(float)(b1.getWidth()/2-.24*(b1.getWidth()/2)), myPaint);
        
        Paint mypaint=new Paint();
        //Draw inner circle
        mypaint.setColor(color3);
        // The inner disc keeps color3's own alpha, drawn over the textured disc, which is what
        // makes the default 200-alpha black see-through.
        mypaint.setAlpha(Color.alpha(color3));
        mypaint.setAntiAlias(true);
        c.drawCircle(b1.getWidth()/2, b1.getHeight()/2, (float)(b1.getWidth()/2-0.24*(b1.getWidth()/2)), mypaint);
        //Draw text
        mypaint.setColor(color4);
        mypaint.setAntiAlias(true);
    	// Text is 18% of the width (36 px at 200 px), with its baseline at the vertical centre, so
    	// it sits just above the icon.
    	mypaint.setTextSize((float)(clip.getWidth()*0.18));
    	mypaint.setTextAlign(Paint.Align.CENTER);
    	mypaint.setTypeface(Typeface.DEFAULT_BOLD);
    	String percent="60%";
    	c.drawText(percent,clip.getWidth()/2,(float)(clip.getWidth()*0.5),mypaint);
    	
        //Battery icon
    	Bitmap batt=BitmapFactory.decodeResource(getResources(), R.drawable.battery);
    	// The icon is scaled to 27% of the width (54 px at 200 px) and drawn with its top at the
    	// centre, horizontally centred (x = 100 - 27 = 73).
    	batt=Bitmap.createScaledBitmap(batt,(int)(0.27*clip.getWidth()),(int)(0.27*clip.getWidth()),false);
    	c.drawBitmap(batt, (float)(clip.getWidth()/2)-batt.getWidth()/2, clip.getWidth()/2, mypaint);
    	
    	//Draw dial background
        Bitmap b4=BitmapFactory.decodeResource(getResources(), R.drawable.mydial2);
        b4=Bitmap.createScaledBitmap(b4,clip.getWidth(),clip.getHeight(),false);
        // The mydial2 overlay is stretched to the full bitmap and drawn after the disc, text and
        // icon, so it lies over them.
        c.drawBitmap(b4, 0, 0, mypaint);

    	mypaint.setStrokeWidth((float)(clip.getWidth()*0.0983));
    	mypaint.setStyle(Paint.Style.STROKE);
    	mypaint.setAntiAlias(true);
    	mypaint.setColor(color2); //color 2
        // 60% of 360 gives a 216 degree sweep, matching the "60%" label.
        float degrees=360*60;
        degrees=degrees/100;
        // Ring radius is 64% of half the width; at 200 px that is 64, and the stroke is about 19.7
        // px.
        c.drawCircle(clip.getWidth()/2,clip.getHeight()/2,(float)(clip.getWidth()/2-0.36*(float)(clip.getWidth()/2)),mypaint);
        float l=(float)(clip.getWidth()*0.18);
        float t=(float)(clip.getWidth()*0.18);
        // Inset by 18% per side, the arc box spans 36 to 164 at 200 px, so its 64 px radius lines
        // the arc up on the ring.
        float r=clip.getWidth()-(float)(clip.getHeight()*0.18);
        float b=clip.getHeight()-(float)(clip.getWidth()*0.18);
        RectF rectf=new RectF(l,t, r, b);
        mypaint.setColor(color1); //color 1
        // Starting at -90 begins the arc at twelve o'clock and sweeps clockwise.
        c.drawArc((rectf), -90, degrees, false, mypaint);
    	iv.setImageBitmap(clip);  
	  }

	@Override
	protected void onResume()
	{
		// The default of 6 matches no case, so no field changes when no row has been tapped.
		switch(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("used", 6))
		{
		case 1:
			// "fromcolor" marks a colour just chosen in the picker; otherwise the slot goes back
			// to its saved value. Any slot with no stored "color" falls back to the first slot's
			// default blue.
			if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fromcolor",false))
				color1=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color", Color.argb(255, 44, 172, 218));
			else
				color1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color"+value+"0", Color.argb(255, 44, 172, 218));
			break;
		case 2:
			if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fromcolor",false))
				color2=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color", Color.argb(255, 44, 172, 218));
			else
				color2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color"+value+"1", Color.argb(255, 24, 82, 112));
			break;
		case 3:
			if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fromcolor",false))
				color3=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color", Color.argb(255, 44, 172, 218));
			else
				color3 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color"+value+"2", Color.argb(200, 0, 0, 0));
			break;
		case 4:
			if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fromcolor",false))
				color4=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color", Color.argb(255, 44, 172, 218));
			else
				color4 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("color"+value+"3", Color.WHITE);
			break;
		default:
				break;
		}
		
		outerCircleView.setBackgroundColor(color1);
		backCircleView.setBackgroundColor(color2);
		innerCircleView.setBackgroundColor(color3);
		textColorView.setBackgroundColor(color4);
		updatePreview();
		// Clearing the flag here means a later resume without a new pick rereads the saved value,
		// not a stale picker colour.
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("fromcolor").commit();
		super.onResume();
	}
	
	
}
