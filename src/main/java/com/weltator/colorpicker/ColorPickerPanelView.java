package com.weltator.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.weltator.functions.NewFunctions;

/**
 * A clickable swatch showing one colour over a checkered backdrop.
 */
public class ColorPickerPanelView extends View {
	private int mColor = Color.BLACK;
	private final Drawable mPattern;

	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPattern = NewFunctions.generatePatternBitmap(context);
		setClickable(true);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	public int getColor() {
		return mColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPattern.setBounds(0, 0, getWidth(), getHeight());
		mPattern.draw(canvas);
		canvas.drawColor(mColor);
	}
}
