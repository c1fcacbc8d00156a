package com.weltator.myclockwidget;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * A spinner adapter showing one text row per item.
 */
public class MySpinnerAdapater extends ArrayAdapter<String> {

	public MySpinnerAdapater(Activity act, String[] items) {
		super(act, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
