/*
 * Draws one square image for a 1x1 weather widget. It stacks, in order, a background (a stretched
 * stock image or a solid panel), the condition icon, the large temperature, the low and high
 * values with their icons, an optional city name and a separator. The colors, font and toggles are
 * read from a preferences file for each widget id. drawTemp draws a string with the given
 * alignment and size and returns its width.
 */
package com.weltator.onebyonewidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.weltator.myclockwidget.R;
import com.weltator.pager.Constants;

public class Funcs1x1 {
	/**
	 * id is the drawable for the condition. awID chooses the preferences file, so each widget
	 * instance keeps its own settings. Every position and text size is a fraction of the bitmap
	 * side, so the layout scales with the thumbnail dimension.
	 */
	public static Bitmap createGridBit(Context mContext,int id,String temp,String high,String low,String city,int awID) {
		Bitmap outbitmap = Bitmap.createBitmap((int)mContext.getResources().getDimension(R.dimen.image_thumbnail_size), (int)mContext.getResources().getDimension(R.dimen.image_thumbnail_size), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outbitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		
		//load preferences
		String file = Constants.SETTINGS_WIDGET_FILE+awID;
		SharedPreferences getPrefs = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		
		final Paint mypaint = new Paint();
		mypaint.setAntiAlias(true);
		mypaint.setColor(getPrefs.getInt("colorweatherback1x1", Color.BLACK));
		
		Typeface typeface = Typeface.DEFAULT;
		String fontPath = getPrefs.getString("fontWeatherWidget1x1", "empty");
		try {
			// The missing-key default "empty" and the value "default" both pick the bundled asset
			// font. Any other value is treated as a path to a font file.
			if(fontPath.equals("empty") || fontPath.equals("default")) {
				typeface = Typeface.createFromAsset(mContext.getAssets(), "cnlbold.ttf");
			}
			else {
				typeface = Typeface.createFromFile(fontPath);
			}
		}
		catch(RuntimeException e) {
			typeface = Typeface.DEFAULT;
		}
		finally {
			paint.setTypeface(typeface);
			mypaint.setTypeface(typeface);
		}
		
		
		
		// The stock image is stretched over the whole bitmap. A solid panel covers 11% to 90% of
		// the width and 26% to 95% of the height, filled with the background color preference.
		if(!getPrefs.getBoolean("UseSolid1x1", false)) {
			Bitmap backCir = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.gridback), outbitmap.getWidth(), outbitmap.getHeight(), false);
			canvas.drawBitmap(backCir, 0, 0, paint);
		}
		else {
			if(getPrefs.getBoolean("UseSolidRound1x1", true)) {
				canvas.drawRoundRect(new RectF((float)(canvas.getWidth()*0.11), (float)(canvas.getHeight() * 0.26),
						(float)(canvas.getWidth()*.9), (float)(canvas.getHeight() * 0.95)), (float)9.5, (float)9.5, mypaint);
			}
			else {
				canvas.drawRect(new RectF((float)(canvas.getWidth()*0.11), (float)(canvas.getHeight() * 0.26),
						(float)(canvas.getWidth()*.9), (float)(canvas.getHeight() * 0.95)),  mypaint);
			}
		}
		
		Bitmap cond = BitmapFactory.decodeResource(mContext.getResources(), id);
		// The condition icon is drawn unscaled from the top-left corner, on top of the background.
		canvas.drawBitmap(cond, 0, 0, paint);
		
		
		paint.setTextSize((float)(outbitmap.getWidth() * 0.2));
		paint.setColor(getPrefs.getInt("colortempweathertext1x1", Color.BLACK));
		// With right alignment, the temperature ends at 84% of the width, so longer values grow to
		// the left.
		paint.setTextAlign(Align.RIGHT);
		canvas.drawText(temp,(float)(outbitmap.getWidth() * 0.84) , (float)(outbitmap.getHeight() * 0.72),paint);
		
		//draw the high, low images!!
		paint.setTextSize((float)(outbitmap.getWidth() * 0.08));
		paint.setTextAlign(Align.LEFT);
		Bitmap lowb = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.low);
		Bitmap highb = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.high);
		
		canvas.drawBitmap(lowb, (float)(outbitmap.getWidth()  * 0.15), (float)(outbitmap.getHeight() * 0.67), paint);
		canvas.drawText(" " + low,(float)(outbitmap.getWidth()  * 0.15) + lowb.getWidth(), (float)(outbitmap.getHeight() * 0.72), paint);
		
		// Each x position adds up the widths of the icons and text before it. For example, on a
		// 200 px bitmap with a 20 px low icon, the low text starts at 30 + 20 = 50.
		canvas.drawBitmap(highb, (float)(outbitmap.getWidth()  * 0.15) + lowb.getWidth() +  paint.measureText(" " + low + " "), (float)(outbitmap.getHeight() * 0.67), paint);
		canvas.drawText(" " + high,(float)(outbitmap.getWidth()  * 0.15) + lowb.getWidth() +  paint.measureText("  " + low) + highb.getWidth(), (float)(outbitmap.getHeight() * 0.72), paint);
		
		
		paint.setColor(getPrefs.getInt("colorweathertext1x1", 0xff33b5e5));
		paint.setTextAlign(Align.LEFT);
		paint.setTextSize((float)(outbitmap.getWidth() * 0.12));
		if(getPrefs.getBoolean("showlocWidget1x1", true)) {
			canvas.drawText(city, (float)(outbitmap.getWidth() * 0.14), (float)(outbitmap.getHeight() * 0.9), paint);
		}
		paint.setColor(getPrefs.getInt("colorsepweather1x1", Color.BLACK));
		paint.setShadowLayer(0,(float)2.3,(float)2.3,getPrefs.getInt("colorsepweather1x1", Color.BLACK));
		// Two lines one percent apart, at 77% and 78% of the height, form a thicker separator
		// above the city name.
		canvas.drawLine((float)(outbitmap.getWidth() * 0.14), (float)(outbitmap.getHeight() * 0.77), (float)(outbitmap.getWidth() * 0.86), (float)(outbitmap.getHeight() * 0.77), paint);
		canvas.drawLine((float)(outbitmap.getWidth() * 0.14), (float)(outbitmap.getHeight() * 0.78), (float)(outbitmap.getWidth() * 0.86), (float)(outbitmap.getHeight() * 0.78), paint);
		
		return outbitmap;
	}
	
	public static float drawTemp(Canvas canvas,String temp,float l,float h,float textS,Paint mPaint,Align type) {
		mPaint.setTextAlign(type);
		mPaint.setTextSize(textS);
		canvas.drawText(temp,l,h,mPaint);
		// The width is measured with the size and alignment just set. The paint keeps those
		// settings after the call returns.
		return mPaint.measureText(temp);
	}
}
