/*
 * Settings screen that applies the stored theme and fullscreen choice, loads the preference
 * hierarchy from XML, and then wires each entry to a listener. Change listeners for the boolean
 * switches write the new value into the default shared preferences, which other screens read back.
 * The fullscreen and theme switches also act at once, by flipping window flags or by restarting
 * the activity. Click listeners on the feedback entries open a plain-text send intent prefilled
 * with device details and the app version, and the rate entry opens the store listing. Pressing
 * back starts IconsPager and closes this screen.
 */
package com.weltator.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.WazaBe.HoloEverywhere.app.Activity;
import com.WazaBe.HoloEverywhere.preference.CheckBoxPreference;
import com.WazaBe.HoloEverywhere.preference.ListPreference;
import com.WazaBe.HoloEverywhere.preference.Preference;
import com.WazaBe.HoloEverywhere.preference.PreferenceScreen;
import com.WazaBe.HoloEverywhere.preference.SwitchPreference;
import com.WazaBe.HoloEverywhere.sherlock.SPreferenceActivity;
import com.weltator.myclockwidget.R;

@Activity.Holo(forceThemeApply=true)
public class MainPreference extends SPreferenceActivity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		// The theme is chosen before super.onCreate so the activity is built with it. A "theme"
		// value of true selects ThemeManager's LIGHT default, and false or unset selects DARK.
		super.setTheme(ThemeManager.LIGHT);
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme",false)==false)
			ThemeManager.setDefaultTheme(ThemeManager.DARK);
		else
			ThemeManager.setDefaultTheme(ThemeManager.LIGHT);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// findPreference only works after addPreferencesFromResource has built the hierarchy, and
		// the switch's checked state comes from the saved "fullscreen" value, so the window starts
		// in the mode last chosen.
		if(((SwitchPreference) findPreference("fullscreen")).isChecked())
		{
        	// The opposite flag is cleared first so FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN
        	// are never set together; the else branch is the mirror image.
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		((CheckBoxPreference) findPreference("refresh")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// newValue is the switch's Boolean, written under the same key. Returning true
				// accepts the change, so the preference also updates its own checked state.
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("refresh", (Boolean) newValue).commit();
				return true;
			}
		});
		((SwitchPreference) findPreference("fullscreen")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// newValue is a Boolean, so its string is exactly "true" or "false", and
				// contains("true") picks the true case. setFlags with the same value and mask
				// turns on just that bit and leaves the other window flags alone.
				if(newValue.toString().contains("true"))
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				else
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("fullscreen", (Boolean) newValue).commit();
				return true;
			}
				});
		((SwitchPreference) findPreference("unitSwitch")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("unitSwitch", (Boolean) newValue).commit();
				return true;
			}
		});
		((SwitchPreference) findPreference("fontStyle")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("fontStyle", (Boolean) newValue).commit();
				return true;
			}
		});
		((SwitchPreference) findPreference("windSwitch")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("windSwitch", (Boolean) newValue).commit();
				return true;
			}
		});
		ListPreference lp = (ListPreference) findPreference("list_refresh");
		lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("list_refresh", newValue.toString());
				return true;
			}
		});
		PreferenceScreen ratePref = (PreferenceScreen) findPreference("ratueusmain");
		((PreferenceScreen) findPreference("suggestfeature")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
	            // EXTRA_EMAIL takes an array of recipients, here the single address from the
	            // mymailid string resource. The bug-report entry below builds the same intent with
	            // a different subject.
	            final String[] emailaddress={getResources().getString(R.string.mymailid)};
	            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailaddress);
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Suggesting feature/Feedback - Stencil Weather");
	            // The body starts with the manufacturer, model, Android release and the package's
	            // versionName, then two blank lines for the user's text. If the version lookup
	            // fails, that part is empty.
	            emailIntent.putExtra(Intent.EXTRA_TEXT, "Sent From:\nManufacter: "+Build.MANUFACTURER+"\nModel: "+Build.MODEL+"\nAndroid Version: "+
	            		Build.VERSION.RELEASE+
	            		"\nApplication Version: "+getLibraryVersion()+"\n\n");
	            emailIntent.setType("text/plain");
	            startActivity(emailIntent); 
	            return true;
			}
		});
		((PreferenceScreen) findPreference("reportbug")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
	            final String[] emailaddress={getResources().getString(R.string.mymailid)};
	            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailaddress);
	            emailIntent.putExtra(Intent.EXTRA_TEXT, "Sent From:\nManufacter: "+Build.MANUFACTURER+"\nModel: "+Build.MODEL+"\nAndroid Version: "+
	            		Build.VERSION.RELEASE+
	            		"\nApplication Version: "+getLibraryVersion()+"\n\n");
	            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reporting Bug - Stencil Weather");
	            emailIntent.setType("text/plain");
	            startActivity(emailIntent); 
	            return true;
			}
		});
		ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				launchMarket(); 
				return true;
			}
		});
		((SwitchPreference) findPreference("theme")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				// Uses the same mapping as onCreate: false means dark and true means light. The
				// value is committed after the restart call, and returning true also lets the
				// switch record its new state.
				if(newValue.toString().contains("false"))
				{
					ThemeManager.restartWithDarkTheme(MainPreference.this);
					PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("theme", false).commit();
				}
				else
				{
					ThemeManager.restartWithLightTheme(MainPreference.this);
					PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("theme", true).commit();
				}
				return true;
			}
		});
	}
	/**
	 * Reads versionName from this package's own PackageInfo; flag 0 requests no extra data. Any
	 * exception, including NameNotFoundException, is swallowed, and the initial empty string is
	 * returned instead.
	 */
	public String getLibraryVersion()
	{
		String result = "";
		try 
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			result = info.versionName;
		} 
		catch (Exception exception) {}
		return result;
	}

	/**
	 * Tries the market: scheme first, which resolves only when an app handles it. If no activity
	 * does, ActivityNotFoundException switches to the web page for the same package id.
	 */
	public void launchMarket() 
	{
		Uri uri= Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try 
		{
		   startActivity(myAppLinkToMarket);
		} 
		catch (ActivityNotFoundException e) 
		{
		   startActivity(new Intent(Intent.ACTION_VIEW,
		   Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
	/**
	 * Starts IconsPager explicitly and finishes this activity before the default back handling
	 * runs, so leaving settings lands on that screen.
	 */
	@Override
	public void onBackPressed() 
	{
		startActivity(new Intent(getBaseContext(),IconsPager.class));
		finish();
		super.onBackPressed();
	}
}
