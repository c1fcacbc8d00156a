package com.weltator.functions;

import android.view.View;

import com.weltator.pager.Constants;

/**
 * The colour picker of the 1x1 widget's settings: the new colour is stored as "color" +
 * extraString in the preferences file of the widget given by "do".
 */
public class MyColorPickerView2 extends MyColorPickerView {

	@Override
	public void onClick(View v) {
		if (v.getId() == com.weltator.myclockwidget.R.id.new_color_panel) {
			getSharedPreferences(Constants.SETTINGS_WIDGET_FILE + getIntent().getIntExtra("do", 0), MODE_PRIVATE).edit()
					.putInt("color" + getIntent().getStringExtra("extraString"), getColor()).commit();
		}
		finish();
	}
}
