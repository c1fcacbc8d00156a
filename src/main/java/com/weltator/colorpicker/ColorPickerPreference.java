package com.weltator.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.view.View;

import com.weltator.myclockwidget.R;

/**
 * A preference holding a colour: a click opens a ColorPickerView in a dialog, and OK stores the
 * chosen colour as an int under the preference's key.
 */
public class ColorPickerPreference extends Preference implements ColorPickerView.OnColorChangedListener {
	private int mValue = Color.BLACK;
	private boolean mAlphaSliderEnabled = false;
	private ColorPickerPanelView mNewColor;

	public ColorPickerPreference(Context context) {
		super(context);
	}

	public void setAlphaSliderEnabled(boolean enable) {
		mAlphaSliderEnabled = enable;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		mValue = restoreValue ? getPersistedInt(mValue) : (Integer) defaultValue;
		if (!restoreValue)
			persistInt(mValue);
	}

	@Override
	protected void onClick() {
		View layout = View.inflate(getContext(), R.layout.dialog_color_picker, null);
		final ColorPickerView picker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
		mNewColor = (ColorPickerPanelView) layout.findViewById(R.id.new_color_panel);
		((ColorPickerPanelView) layout.findViewById(R.id.old_color_panel)).setColor(mValue);
		picker.setAlphaSliderVisible(mAlphaSliderEnabled);
		picker.setOnColorChangedListener(this);
		picker.setColor(mValue, true);
		new AlertDialog.Builder(getContext()).setTitle(getTitle()).setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int color = picker.getColor();
						if (callChangeListener(color)) {
							mValue = color;
							persistInt(color);
							notifyChanged();
						}
					}
				}).setNegativeButton("Cancel", null).show();
	}

	public void onColorChanged(int color) {
		mNewColor.setColor(color);
	}
}
