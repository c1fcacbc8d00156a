/*
 * Looks up the five icon image views and two text views of one inflated icon-set row once, so
 * queued setters can fill them without searching again.
 */
package com.weltator.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.myclockwidget.R;

public class Icons {
	ImageView firstIcon, secondIcon, thirdIcon, fourthIcon, fifthIcon;
	TextView linkText, nameText;

	/**
	 * Any id missing from rowView leaves its field null.
	 */
	public Icons(View rowView) {
		firstIcon = (ImageView) rowView.findViewById(R.id.ivIcon1);
		secondIcon = (ImageView) rowView.findViewById(R.id.ivIcon2);
		thirdIcon = (ImageView) rowView.findViewById(R.id.ivIcon3);
		fourthIcon = (ImageView) rowView.findViewById(R.id.ivIcon4);
		fifthIcon = (ImageView) rowView.findViewById(R.id.ivIcon5);
		linkText = (TextView) rowView.findViewById(R.id.tvLink);
		nameText = (TextView) rowView.findViewById(R.id.tvname);
	}
}
