package com.weltator.functions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Colour swatch helpers: a checkered backdrop, so transparent colours show, and a swatch bitmap.
 */
public class NewFunctions {

	/** A repeating grey and white checkerboard with squares of 5 dp. */
	public static Drawable generatePatternBitmap(Context mContext) {
		int square = (int) (5 * mContext.getResources().getDisplayMetrics().density);
		Bitmap tile = Bitmap.createBitmap(square * 2, square * 2, Bitmap.Config.ARGB_8888);
		tile.eraseColor(Color.WHITE);
		for (int x = 0; x < square; x++)
			for (int y = 0; y < square; y++) {
				tile.setPixel(x, y, Color.LTGRAY);
				tile.setPixel(x + square, y + square, Color.LTGRAY);
			}
		BitmapDrawable pattern = new BitmapDrawable(mContext.getResources(), tile);
		pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return pattern;
	}

	/** A 32 dp square of the colour, transparent where the colour is. */
	public static Bitmap RetBitCol(int colour, Context mContext) {
		int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
		Bitmap swatch = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(swatch).drawColor(colour);
		return swatch;
	}
}
