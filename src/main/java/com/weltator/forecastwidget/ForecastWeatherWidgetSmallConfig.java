/*
 * Runs the settings screen for one forecast widget, identified by the app-widget id in the
 * launching intent. Each setting is stored in the default shared preferences under a key that ends
 * in that id, so several widgets keep separate settings. The screen is built in code by
 * createPreferenceHierarchy, and its listeners keep dependent options enabled or disabled.
 * Pressing Back first registers the id in the stored id list. It then applies the settings to the
 * widget, returns RESULT_OK with the id, schedules the refresh alarm and starts the update
 * service.
 */
package com.weltator.forecastwidget;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.weltator.colorpicker.ColorPickerPreference;
import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.Suggest;

public class ForecastWeatherWidgetSmallConfig extends SherlockPreferenceActivity {

/**
 * Id of the widget being configured, or INVALID_APPWIDGET_ID when the intent carries no id. It is
 * the suffix of every preference key here and the request code of the refresh alarm.
 */
int awID;
AppWidgetManager awm;
Context c;
	@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
Intent i=getIntent();
Bundle extra = i.getExtras();
if(extra!=null)
{
 awID = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
AppWidgetManager.INVALID_APPWIDGET_ID);

}
else
{
	// finish() only marks the activity to close, so the rest of onCreate still runs.
	finish();
}

c=this.getBaseContext();
	awm=AppWidgetManager.getInstance(c);
	// Inflating the XML calls setPreferenceScreen, which is overridden below, so the inflated
	// screen is replaced by the one built in code.
	addPreferencesFromResource(R.xml.widgetprefs);
}
@Override
public void setPreferenceScreen(PreferenceScreen preferenceScreen)
{
	// The screen passed in is ignored. awID is read again here so that the keys built in
	// createPreferenceHierarchy carry the widget id.
	Intent i=getIntent();
	Bundle extra = i.getExtras();
	if(extra!=null)
	{
	 awID = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
	AppWidgetManager.INVALID_APPWIDGET_ID);
	
	}
	else
	{
		finish();
	}
	
	c=this.getBaseContext();
		awm=AppWidgetManager.getInstance(c);
	super.setPreferenceScreen(createPreferenceHierarchy());
}
@Override
public void onBackPressed() {
SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	// The location list's change listener sets locvalue_forecast<id>. If the user never picked a
	// location, entry index 1 is chosen, which is the first stored city after Current Location.
	if(!getPrefs.getBoolean("locvalue_forecast"+awID, false))
	{
		((ListPreference)findPreference("loclistwidget_forecast"+awID)).setValueIndex(1);
	}
	// The id is registered before the alarm is scheduled, so later broadcasts handled by
	// ForecastWidget.onReceive include this widget.
	updateprefs();		
	ForecastWidgetPrefApply wpa=new ForecastWidgetPrefApply(getBaseContext());
	// Passes "Loading..." as the text argument, while ForecastWidget.onReceive passes an empty
	// string.
	wpa.applyprefs(awID,awm ,"Loading...",false);
	Intent result = new Intent();  
	result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
	awID);  
	// A widget configuration activity returns RESULT_OK with the widget id so the host keeps the
	// widget.
	setResult(RESULT_OK, result);
	finish();
	// finish() does not end the method, so the alarm and the update service are still started
	// after it.
	startupdatealarm(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), getBaseContext());
	super.onBackPressed();
}

// Registers this widget id in the stored widget count and id list
private void updateprefs()
{
	   // The list has the form ":5:7:9", and a widget is added only when ":<id>" is not found in
	   // it.
	   String t1=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("widgetids_forecast", "");
	   if(!t1.contains(":"+awID))
	   {
		   PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt("widgetsnum_forecast", PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("widgetsnum_forecast", 0)+1).commit();
		   // This line rereads the count that was just committed and adds one: a count of 2
		   // becomes 3, and awID is then stored under widget_forecast4.
		   PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putInt("widget_forecast"+(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("widgetsnum_forecast", 0)+1), awID).commit();
		   // Appends ":<id>", so ":5:7" becomes ":5:7:9".
		   PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("widgetids_forecast", PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("widgetids_forecast", "")+":"+awID).commit();

	   }
}

/**
 * Schedules a repeating refresh for this widget only when auto-refresh is on. It then starts the
 * update service once, whether auto-refresh is on or not.
 */
private void startupdatealarm(SharedPreferences getPrefs,Context context)
{
	int delay=0;
	PendingIntent refreshIntent;
	AlarmManager alarmManager;
	if(getPrefs.getBoolean("refresh_auto_widget_forecast"+awID, false))
	{
		
		// The values "30" and "15" are minutes, and any other value is a whole number of hours. A
		// missing value takes the "30" branch. For example "30" gives 1800 s, "15" gives 900 s and
		// "3" gives 3*60*60 = 10800 s.
		if(getPrefs.getString("list_refresh_widget_forecast"+awID,"30").trim().equals("30"))
		{
			delay=1800;
		}
		else if(getPrefs.getString("list_refresh_widget_forecast"+awID,"15").trim().equals("15"))
		{
			delay=900;
		}
		else
		{
			delay=Integer.parseInt(getPrefs.getString("list_refresh_widget_forecast"+awID,"1").trim())*60*60;
		}
		// Request code awID gives each widget its own PendingIntent. The cancel below therefore
		// only drops this widget's earlier alarm, and ForecastWidget builds the same intent to
		// reschedule or cancel it.
		refreshIntent=PendingIntent.getBroadcast(context, awID, new Intent(context, ForecastWidgetService.class).putExtra("name", "One").putExtra("myappid",awID), 0);
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 30*60*1000; // this will add 30 minutes to the current time. Used to fire alarm service after 30 minutes
		
		alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(refreshIntent);
		// delay is in seconds and is multiplied by 1000 to give the millisecond interval. Here the
		// first alarm comes after a fixed 30 minutes, whatever the interval.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
		firstTime, delay*1000, refreshIntent);

		}
		// Triggers one immediate update for this widget, whatever the auto-refresh setting.
		context.startService(new Intent(context, ForecastUpdateActivity.class).putExtra("name", "One").putExtra("myappid",awID));	
}
public Intent launchApp(String packageName) {
// Returns null when the package has no launchable activity.
return getPackageManager().getLaunchIntentForPackage(packageName);
}
/**
 * Shown when Current Location is chosen but neither GPS nor network location is enabled. OK opens
 * the system location settings. Cancel writes firstCity as this widget's location straight into
 * shared preferences.
 */
public void showLocationDialog(final String firstCity)
{
	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 builder.setTitle("Alert");
	// Set the Icon for the Dialog
     builder.setIcon(R.drawable.popup_window);
     builder.setMessage("Location Services are not enabled, Enable them now?");

     // Set the positive/yes button click listener
     builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
        	 startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
         }
     });

     // Set the negative button click listener
     builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
         // When the user click Cancel button                    
        	SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        	getPrefs.edit().putString("loclistwidget_forecast"+awID, firstCity).commit();
         }
     });                    

     // Show the alert dialog window
     builder.show();
	 
}
public PreferenceScreen createPreferenceHierarchy() 
{
	 
	// Builds three top-level categories: location and refresh, a nested screen for widget
	// appearance, and units.
	PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
	PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
	inlinePrefCat.setTitle("Location and refresh");
	root.addPreference(inlinePrefCat);

	ListPreference listPref = new ListPreference(this);
	// These entries are replaced below by the stored cities whenever at least one exists.
	listPref.setEntries(R.array.backchoice);
	listPref.setEntryValues(R.array.backchoice);
	listPref.setDialogTitle("Location");
	listPref.setKey("loclistwidget_forecast"+awID);
	listPref.setTitle("Location");
	listPref.setSummary("Location for Weather");
	inlinePrefCat.addPreference(listPref);
	
	 DatabaseCity info=new DatabaseCity(getBaseContext());
	 info.open();
	 int size=info.getSize();
	 // Entry 0 is always Current Location, and city i from the database fills entry i. A name is
	 // cut at ";;;;" when present, so "Name;;;;rest" becomes "Name".
	 String[] locentries=new String[size+1];
	 locentries[0]="Current Location(Beta)";
	 if(size!=0)
	 {
			for(int i=1; i<=size; i++)
			{
				locentries[i]=info.getName(i);
				if(locentries[i].contains(";;;;"))
				{
					locentries[i]=locentries[i].substring(0,locentries[i].indexOf(";;;;"));
				}
			}
			info.close();
            listPref.setEntries(locentries);
            listPref.setEntryValues(locentries);
            // With a single stored city and no saved choice, that city is preselected.
            if(size==1 && listPref.getValue()==null)
            {
	            listPref.setValueIndex(1);
            }
	 }
	 else
	 { 
		 // With no stored city, Suggest is opened so a city can be added and this screen closes.
		 // The hierarchy is still built and returned.
		 info.close();		
		 startActivity(new Intent(getBaseContext(), Suggest.class));
		 finish();
	 }
	// firstCity is null when no city is stored.
	final String firstCity=size!=0 ? locentries[1] : null;
	listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

		// Accepts every choice and sets the locvalue flag that onBackPressed checks, including
		// when Current Location is picked.
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			SharedPreferences getPrefs=PreferenceManager.getDefaultSharedPreferences(c);
			if(newValue.equals("Current Location(Beta)"))
			{
				boolean gps_enabled = false;
				boolean network_enabled = false;
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				// A provider check that throws counts as disabled, so the dialog appears only when
				// both checks fail or report false.
				try {
					gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				} catch (Exception ex) {}

				try {
					network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				} catch (Exception ex) {}

				if(!gps_enabled && !network_enabled) {
				    // notify user
					showLocationDialog(firstCity);
				}
				else
				{
					Toast.makeText(getBaseContext(), "QuickTip: if widget doesn't load, try deleting the current and adding again", Toast.LENGTH_LONG).show();
				}
				
			}
			
			getPrefs.edit().putBoolean("locvalue_forecast"+awID, true).commit();

			return true;
		}
	});
	CheckBoxPreference checkboxPref = new CheckBoxPreference(this);
	// startupdatealarm and ForecastWidget.onReceive read this flag to decide whether to schedule
	// the refresh alarm.
	checkboxPref.setKey("refresh_auto_widget_forecast"+awID);
	checkboxPref.setTitle("Auto-Refresh");
	checkboxPref.setDefaultValue(false);
	inlinePrefCat.addPreference(checkboxPref);
	
	final ListPreference listPref1 = new ListPreference(this);
	listPref1.setEntries(R.array.refreshinterval);
	listPref1.setEntryValues(R.array.refreshinterval_values);
	listPref1.setDialogTitle("Refresh Interval");
	listPref1.setKey("list_refresh_widget_forecast"+awID);
	listPref1.setTitle("Auto-Refresh Interval");
	listPref1.setSummary("Widget Refresh Interval");
	listPref1.setDefaultValue("30");
	inlinePrefCat.addPreference(listPref1);
	// The interval list can only be changed while auto-refresh is checked, and the listener below
	// keeps it in step.
	if(checkboxPref.isChecked())
	{
		listPref1.setEnabled(true);
	}
	else
	{
		listPref1.setEnabled(false);
	}
	
	
	checkboxPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// newValue is a Boolean for a checkbox, so equals(true) compares it with the boxed
			// true.
			if(newValue.equals(true))
			{
				listPref1.setEnabled(true);
			}
			else
			{
				listPref1.setEnabled(false);
			}
			return true;
		} 
		
	});
	PreferenceCategory widgetcust = new PreferenceCategory(this);
	widgetcust.setTitle("Widget");
	root.addPreference(widgetcust);
	                            
	                            
	// A nested screen that opens as its own page holding the icon, background and colour settings.
	PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(this);
	ps.setTitle("Customise Widget");
	ps.setSummary("Icons, Clicks and Background Images");
	widgetcust.addPreference(ps); // Nested screen for widget customisation
	         
	ListPreference listPref2 = new ListPreference(this);
	listPref2.setEntries(R.array.iconsets);
	listPref2.setEntryValues(R.array.iconvals);
	listPref2.setDialogTitle("Choose Iconset");
	listPref2.setKey("iconsetwidget_forecast"+awID);
	listPref2.setTitle("Iconset");
	listPref2.setDefaultValue("3"); 
	listPref2.setSummary("Choose Iconset for widget");
	ps.addPreference(listPref2);
	
	CheckBoxPreference backg = new CheckBoxPreference(this);
	backg.setKey("changebackwt_forecast"+awID);
	backg.setTitle("Change Background with time");
	backg.setDefaultValue(false);
	backg.setSummary("Background will be changed according to day and night");
	ps.addPreference(backg);
	final CheckBoxPreference usecolor = new CheckBoxPreference(this);
	usecolor.setKey("usecolorwidget_forecast"+awID);
	usecolor.setTitle("Use Color for background");
	usecolor.setDefaultValue(false);
	usecolor.setSummaryOn("Currently Using Color instead of pre-defined drawables");
	usecolor.setSummaryOff("Currently Using Pre-defined drawables");
	ps.addPreference(usecolor);
	final ColorPickerPreference cpp = new ColorPickerPreference(this);
	
	cpp.setKey("changebackcolor_forecast"+awID);
	cpp.setTitle("Background Color for widget");
	cpp.setDefaultValue(Color.BLACK);
	cpp.setAlphaSliderEnabled(true);
	cpp.setSummary("Select Color For Widget");
	ps.addPreference(cpp);
	// The picker's final start state follows the colour checkbox alone, because the check below
	// runs after this one.
	if(backg.isChecked())
	{
		usecolor.setEnabled(false);
		cpp.setEnabled(false);
	}
	else
	{
		usecolor.setEnabled(true);
		cpp.setEnabled(true);
	}
	if(usecolor.isChecked())
	{
		cpp.setEnabled(true);
	}
	else
	{ 
		cpp.setEnabled(false);
	}
	final ListPreference listPref3 = new ListPreference(this);
	
	listPref3.setEntries(R.array.backchoice);
	listPref3.setEntryValues(R.array.backchoice);
	listPref3.setDialogTitle("Choose Background");
	listPref3.setKey("widgetbackpref_forecast"+awID);
	listPref3.setTitle("Background");
	listPref3.setDefaultValue("Black");
	listPref3.setSummary("Choose Background for widget");
	ps.addPreference(listPref3);
	// The day/night background overrides the fixed background choice.
	if(backg.isChecked())
	{
		listPref3.setEnabled(false);
	}
	
	backg.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

		// Turning day/night off enables the background list and the colour checkbox again, and
		// enables the picker only if colour is already checked.
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if(newValue.equals(true))
			{
				listPref3.setEnabled(false);
				usecolor.setEnabled(false);
				cpp.setEnabled(false);
			}
			else
			{
				listPref3.setEnabled(true);
				usecolor.setEnabled(true);
				
				if(usecolor.isChecked())
				{
					cpp.setEnabled(true);
				}
				else
				{ 
					cpp.setEnabled(false);
				}
			}
			return true;
		}
		
	});
	// A chosen colour replaces the predefined background, so the background list is disabled, as it
	// already is under the day/night background.
	if(usecolor.isChecked())
	{
		listPref3.setEnabled(false);
	}
	else if(!backg.isChecked())
	{
		listPref3.setEnabled(true);
	}
	
	usecolor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

		// Colour and day/night exclude each other here: checking colour greys out the day/night
		// checkbox and the background list and enables the picker. Unchecking reverses this.
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if(newValue.equals(true))
			{
				backg.setEnabled(false);
				listPref3.setEnabled(false);
				cpp.setEnabled(true);
				
			}
			else
			{
				backg.setEnabled(true);
				listPref3.setEnabled(true);
				cpp.setEnabled(false);
			}
			return true;
		}
		
	});

	// Text colour, white by default, with an alpha slider so the text can be translucent.
	ColorPickerPreference c1 = new ColorPickerPreference(this);
	c1.setKey("color_forecast"+awID);
	c1.setTitle("Text Color For Widget");
	c1.setDefaultValue(Color.WHITE);
	c1.setAlphaSliderEnabled(true);
	ps.addPreference(c1);
	           
	PreferenceCategory units = new PreferenceCategory(this);
	units.setTitle("Units");
	root.addPreference(units);

	ListPreference listPref6 = new ListPreference(this);
	listPref6.setEntries(R.array.Units);
	listPref6.setEntryValues(R.array.vals);
	// Default unit choice "2" is used until the user picks one.
	listPref6.setDefaultValue("2");
	listPref6.setDialogTitle("Units");
	listPref6.setKey("temp_list_widget_forecast"+awID);
	listPref6.setTitle("Units");
	listPref6.setSummary("Select Unit for Temperature, Pressure and Precipitation");
	units.addPreference(listPref6);

	return root;
}

 
}
