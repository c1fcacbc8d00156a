/*
 * Shows a themed rating prompt as a dialog with three buttons that share one click handler. Rate
 * now opens the app's store page, Rate later doubles the stored "showAt" threshold, and every
 * button then closes the dialog.
 */
package com.weltator.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.app.Activity;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltator.myclockwidget.R;

@Activity.Holo(forceThemeApply=true)
public class ForDialog extends SherlockActivity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A false "theme" flag selects the dark dialog style and a true one the light style; it is
		// set before super.onCreate so the layout is inflated with it.
		if (!(PreferenceManager.getDefaultSharedPreferences(getBaseContext())
				.getBoolean("theme", false))) {
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Dialog);

		} else {
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light_Dialog);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ratedialog);
		Button rateNow = (Button) findViewById(R.id.bRatenow);
		Button rateLater = (Button) findViewById(R.id.bRateLater);
		Button rateNever = (Button) findViewById(R.id.bRateNever);

		rateNow.setOnClickListener(this);
		rateLater.setOnClickListener(this);
		rateNever.setOnClickListener(this);
		TextView tv =(TextView)findViewById(R.id.tvRate);
		// The font is loaded from the app's assets each time the dialog is created and applied to
		// the prompt text.
		Typeface tf = Typeface.createFromAsset(getAssets(), "cnl.ttf");

		tv.setTypeface(tf);
	}

	/**
	 * Tries the store app's market: link first; if no activity handles it, startActivity throws
	 * ActivityNotFoundException and the same package id is opened as a web page instead.
	 */
	public void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bRatenow:
			launchMarket();
			break;
		case R.id.bRateLater:
			// postpone the next prompt by doubling its threshold
			SharedPreferences getPrefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			// With no stored value the default 4 becomes 8, and later postponements give 16, then
			// 32.
			getPrefs.edit().putInt("showAt",
					getPrefs.getInt("showAt", 4) * 2).commit();
			break;
		}
		// Reached for every button, so Rate never only closes the dialog and writes no preference.
		finish();
	}

}
