/*
 * Clears the stored preference entries for one city from the app's default shared preferences,
 * where each entry's key is a fixed prefix followed by the city name, plus three entries whose
 * keys carry no city. The single method opens the preferences from the given context and removes
 * the keys one at a time.
 */
package com.weltator.pager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DeleteClass {
        
        /**
         * Keys are built as prefix + city, so passing "Paris" removes "checkParis", "LatParis" and
         * so on; a null city gives keys ending in "null" by Java string concatenation.
         */
        public void deletefunc(Context c,String city){
        	
        	SharedPreferences getPrefs = PreferenceManager
                    .getDefaultSharedPreferences( c );
            // Each removal gets its own editor and commit, so each key is written to storage
            // synchronously before the next removal starts; the boolean commit returns is not
            // checked.
            getPrefs.edit().remove("check"+ city).commit();
       	    getPrefs.edit().remove("Lat"+ city).commit();
       	 getPrefs.edit().remove("Date2"+ city).commit();
       	 getPrefs.edit().remove("mainW"+ city).commit();
       	 getPrefs.edit().remove("Humidity"+ city).commit();
       	getPrefs.edit().remove("Pressure"+ city).commit();
       	getPrefs.edit().remove("wind"+ city).commit();
       	getPrefs.edit().remove("precip"+ city).commit();
       	 getPrefs.edit().remove("mm"+ city).commit();
       	 getPrefs.edit().remove("fl"+ city).commit();
       	getPrefs.edit().remove("LastUpdated"+ city).commit();
       	getPrefs.edit().remove("name"+ city).commit();
       	getPrefs.edit().remove("mainForecast"+ city).commit();
       	 getPrefs.edit().remove("mmMain"+ city).commit();
       	 getPrefs.edit().remove("check2"+ city).commit();
       	 getPrefs.edit().remove("mainCondition"+ city).commit();
       	 getPrefs.edit().remove("Date"+ city).commit();
       	 getPrefs.edit().remove("Hourely"+ city).commit();
       	 getPrefs.edit().remove("cond"+ city).commit();
       	 getPrefs.edit().remove("d"+ city).commit();
       	 getPrefs.edit().remove("Lat"+ city).commit();
       	 getPrefs.edit().remove("Longi"+ city).commit();
       	 getPrefs.edit().remove("luday"+city).commit();
       	 getPrefs.edit().remove("luhour"+city).commit();
       	 getPrefs.edit().remove("forecast"+city).commit();
       	 getPrefs.edit().remove("Update"+city).commit();
       	 // These last three keys have no city suffix, so they are cleared whichever city is
       	 // deleted.
       	 getPrefs.edit().remove("CurrentFragName").commit();
       	 getPrefs.edit().remove("Currrentfrag").commit();
       	 getPrefs.edit().remove("LUxyz").commit();

        }

}
