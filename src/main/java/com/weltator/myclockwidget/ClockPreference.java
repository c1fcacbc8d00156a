package com.weltator.myclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.weltator.myclockwidget.service.UpdateService;
import com.weltator.weather.DatabaseCity;

/**
 * The clock widget's settings: its location, the analog clock, the settings icon, clicks,
 * Fahrenheit and the battery ring's colours. OK hands the widget id back and starts UpdateService.
 */
public class ClockPreference extends SherlockPreferenceActivity {
	int awID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		awID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		// "Current Location" first, then the cities as UpdateService lists them.
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
		String[] places = new String[db.getSize() + 1];
		places[0] = "Current Location";
		for (int i = 1; i < places.length; i++) {
			places[i] = db.getName(i);
			if (places[i].contains(";;;;"))
				places[i] = places[i].substring(places[i].indexOf(";;;;") + 4);
		}
		db.close();
		ListPreference location = new ListPreference(this);
		location.setKey("currectlocationwidgetstring");
		location.setTitle("Location");
		location.setDialogTitle("Location");
		location.setEntries(places);
		location.setEntryValues(places);
		location.setDefaultValue(places[0]);
		root.addPreference(location);
		root.addPreference(check("showAnalog", "Show analog clock", true));
		root.addPreference(check("showEditWidget", "Show settings icon", true));
		root.addPreference(check("disableClicks", "Disable clicks", false));
		root.addPreference(check("UseFinWidget", "Use Fahrenheit", false));
		Preference battery = new Preference(this);
		battery.setTitle("Battery colours");
		battery.setIntent(new Intent(getBaseContext(), MyBatteryDialog.class).putExtra("extraString", Functions.BATTERY_COLORS));
		root.addPreference(battery);
		setPreferenceScreen(root);
	}

	private CheckBoxPreference check(String key, String title, boolean byDefault) {
		CheckBoxPreference box = new CheckBoxPreference(this);
		box.setKey(key);
		box.setTitle(title);
		box.setDefaultValue(byDefault);
		return box;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("OK").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, awID));
						startService(new Intent(getBaseContext(), UpdateService.class));
						finish();
						return false;
					}
				});
		return super.onCreateOptionsMenu(menu);
	}
}
