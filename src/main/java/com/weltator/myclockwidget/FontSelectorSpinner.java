package com.weltator.myclockwidget;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A spinner adapter showing each font name in its own font. "default" stands for the app's bold
 * asset font, as Funcs1x1 draws it; a file that cannot be read shows in the system font.
 */
public class FontSelectorSpinner extends MySpinnerAdapater {
	private final String[] fontPaths;
	private final Activity act;

	public FontSelectorSpinner(Activity act, String[] displayNames, String[] fontPaths) {
		super(act, displayNames);
		this.act = act;
		this.fontPaths = fontPaths;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return inFont(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return inFont(super.getDropDownView(position, convertView, parent), position);
	}

	private View inFont(View row, int position) {
		Typeface font;
		try {
			font = fontPaths[position].equals("default") ? Typeface.createFromAsset(act.getAssets(), "cnlbold.ttf")
					: Typeface.createFromFile(fontPaths[position]);
		} catch (RuntimeException e) {
			font = Typeface.DEFAULT;
		}
		((TextView) row).setTypeface(font);
		return row;
	}
}
