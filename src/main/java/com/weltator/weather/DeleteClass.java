/*
 * Removes one city's saved preferences. Each per-city key is a fixed prefix joined to the city
 * name, and every removal is committed on its own. Three keys without the name suffix are removed
 * on every call, whatever city is given.
 */
package com.weltator.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DeleteClass {
	public void deletefunc(Context c, String name)
	{
		SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(c);
		getPrefs.edit().remove("check"+name).commit();
		getPrefs.edit().remove("Lat"+name).commit();
		getPrefs.edit().remove("Date2"+name).commit();
		getPrefs.edit().remove("mainW"+name).commit();
		getPrefs.edit().remove("H:P:U:D"+name).commit();
		getPrefs.edit().remove("mm"+name).commit();
		getPrefs.edit().remove("fl"+name).commit();
		getPrefs.edit().remove("LastUpdated"+name).commit();
		getPrefs.edit().remove("name"+name).commit();
		getPrefs.edit().remove("mainForecast"+name).commit();
		getPrefs.edit().remove("mmMain"+name).commit();
		getPrefs.edit().remove("check2"+name).commit();
		getPrefs.edit().remove("mainCondition"+name).commit();
		getPrefs.edit().remove("Date"+name).commit();
		getPrefs.edit().remove("Hourely"+name).commit();
		getPrefs.edit().remove("cond"+name).commit();
		getPrefs.edit().remove("d"+name).commit();
		getPrefs.edit().remove("Lat"+name).commit();
		getPrefs.edit().remove("Longi"+name).commit();
		getPrefs.edit().remove("luday"+name).commit();
		getPrefs.edit().remove("luhour"+name).commit();
		getPrefs.edit().remove("forecast"+name).commit();
		getPrefs.edit().remove("Update"+name).commit();
		getPrefs.edit().remove("CurrentFragName").commit();
		getPrefs.edit().remove("Currrentfrag").commit();
		getPrefs.edit().remove("LUxyz").commit();
		getPrefs.edit().remove("mrise"+name).commit();
		getPrefs.edit().remove("mset"+name).commit();
		getPrefs.edit().remove("load"+name).commit();
		// Substring test: if the "loclistwall" string contains the name anywhere, "enw" is set
		// false. When "loclistwall" is absent, the default "N/A" is tested instead.
		if((getPrefs.getString("loclistwall", "N/A").contains(name)))
		{
			getPrefs.edit().putBoolean("enw", false).commit();
		}
	}
}
