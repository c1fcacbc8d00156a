/*
 * Draws a black strip as wide as the screen and 64 dp tall, with the weather icon near its
 * top-left corner. The icon's height is 80% of the strip height, and its width keeps the icon's
 * height-to-width ratio as a whole number. ReturnHeight turns dp into pixels.
 */
package com.weltator.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class ProNotification {

	
	public static Bitmap smallNotification(Context mContext,int wIcon) {
		
		Bitmap outBitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics().widthPixels, ReturnHeight(64,mContext), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outBitmap);
		canvas.drawColor(Color.BLACK);

		Bitmap OldweatherBit = BitmapFactory.decodeResource(mContext.getResources(),wIcon);
		int bitMapHeight = (int)(outBitmap.getHeight() * 0.8);
		int bitMapWidth  = (int)(outBitmap.getHeight() * 0.8);
		try {
			// Integer division: a 200x100 px (tall) icon gives ratio 2, so the width becomes half
			// of bitMapHeight.
			int ratio = OldweatherBit.getHeight() / OldweatherBit.getWidth() ;
			bitMapWidth = bitMapHeight / ratio;
		}
		catch(ArithmeticException e) {
			// icon wider than tall: keep the square size
		}
		Bitmap weatherIcon = Bitmap.createScaledBitmap(OldweatherBit, bitMapWidth, bitMapHeight, false);
		canvas.drawBitmap(weatherIcon, (float)(outBitmap.getHeight() * 0.05), (float)(outBitmap.getHeight() * 0.05), null);
		
		
		
		return outBitmap;
	}
	
	public static int ReturnHeight(int dp,Context mContext) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 64 dp gives
		// 96.5, which becomes 96.
		return (int)(dp * metrics.density + 0.5);
	}
}
