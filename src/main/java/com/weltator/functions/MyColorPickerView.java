/*
 * A dialog-themed activity lets the user pick an ARGB colour, starting from the "color" intent
 * extra, and saves the choice to the default shared preferences. onCreate picks the dialog theme
 * and sets the layout; only when the extra is present does it wire the picker and both panels
 * through init and setUp, and otherwise it closes at once. Dragging the picker updates the
 * new-colour panel through onColorChanged, and a tap on either panel ends the activity through
 * onClick.
 */
package com.weltator.functions;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltator.colorpicker.ColorPickerPanelView;
import com.weltator.colorpicker.ColorPickerView;

public class MyColorPickerView extends SherlockActivity implements ColorPickerView.OnColorChangedListener,
		View.OnClickListener {
	public static interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private ColorPickerView mColorPicker;
	private ColorPickerPanelView mOldColor;
	private ColorPickerPanelView mNewColor;

	private OnColorChangedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads "theme" with false as the default, so an unset preference gives the dark dialog,
		// while LazyListAdapter defaults the same key to true.
		boolean light = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme", false);
		// setTheme has to run before the layout is inflated for the theme to apply to it.
		if (!light)
			setTheme(R.style.Theme_Sherlock_Dialog);
		else
			setTheme(R.style.Theme_Sherlock_Light_Dialog);
		super.setContentView(com.weltator.myclockwidget.R.layout.dialog_color_picker);

		super.onCreate(savedInstanceState);
		if (this.getIntent().hasExtra("color")) {
			init(this.getIntent().getIntExtra("color", 0xFF33b5e5));
			// Saves the starting colour at once, so closing through the old panel leaves "color"
			// equal to the extra.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putInt("color", this.getIntent().getIntExtra("color", 0xFF33b5e5)).commit();
		} else
			finish();
	}

	public void onColorChanged(int color) {
		mNewColor.setColor(color);
	}

	private void init(int color) {
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setUp(color);

	}

	private void setUp(int color) {
		mColorPicker = (ColorPickerView) findViewById(com.weltator.myclockwidget.R.id.color_picker_view);
		mOldColor = (ColorPickerPanelView) findViewById(com.weltator.myclockwidget.R.id.old_color_panel);
		mNewColor = (ColorPickerPanelView) findViewById(com.weltator.myclockwidget.R.id.new_color_panel);

		((LinearLayout) mOldColor.getParent()).setPadding(Math.round(mColorPicker.getDrawingOffset()), 0,
				Math.round(mColorPicker.getDrawingOffset()), 0);

		mOldColor.setOnClickListener(this);
		mNewColor.setOnClickListener(this);
		mColorPicker.setOnColorChangedListener(this);
		mOldColor.setColor(color);
		mColorPicker.setColor(color, true);
		setAlphaSliderVisible(true);

	}

	public void setAlphaSliderVisible(boolean visible) {
		mColorPicker.setAlphaSliderVisible(visible);
	}

	/**
	 * Set a OnColorChangedListener to get notified when the color selected by the user has changed.
	 * 
	 * @param listener
	 */
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Get the color currently selected.
	 * 
	 * @return The ARGB value of the currently selected color.
	 */
	public int getColor() {
		return mColorPicker.getColor();
	}

	public void onClick(View v) {

		// Only a tap on the new panel commits a colour and calls the listener; a tap on the old
		// panel just closes.
		if (v.getId() == com.weltator.myclockwidget.R.id.new_color_panel) {
			if (mListener != null) {
				mListener.onColorChanged(mNewColor.getColor());
			}
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
					.putInt("color", mNewColor.getColor()).commit();
		}

		// Set on every tap, before finish.
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("fromcolor", true).commit();
		finish();
	}
}
