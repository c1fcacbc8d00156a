package com.weltator.myclockwidget;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the app's name and installed version.
 */
public class AboutClass extends SherlockActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView about = new TextView(this);
		about.setGravity(Gravity.CENTER);
		about.setPadding(32, 32, 32, 32);
		about.setTextSize(20);
		about.setText(getString(R.string.app_name) + "\nVersion " + version);
		setContentView(about);
	}
}
