/*
 * Converts temperatures, trims strings that end in a degree sign, checks connectivity and fetches
 * current weather. loadCurrentWeather reads a city's coordinates from preferences and requests the
 * single nearest city result from OpenWeatherMap. It writes that result's condition and
 * temperature back under keys suffixed with the city name.
 */
package com.weltator.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.weltator.myclockwidget.GetLatLon;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionsClass {
        /**
         * The latitude goes after URL1, then "&lon=" and the longitude, then URL2, which limits
         * the reply to one result.
         */
        String URL1="http://openweathermap.org/data/2.1/find/city?lat=";
        String URL2="&cnt=1";

	/**
	 * t true converts Fahrenheit to Celsius and false does the reverse, both with the factor .56
	 * and int truncation. Example: 212 with t true gives 180*.56 = 100.8, returned as "100°".
	 */
	public String setTemps(int temp, boolean t)
    {
		
    if(t)
    	return String.valueOf(((int)((temp-32)*.56)))+'\u00B0';
    else
    	return String.valueOf((int)(temp/.56)+32)+'\u00B0';
	
    }
    
    /**
     * Returns the text from index n up to the first degree sign, so "22°" with n 0 gives "22".
     * Without a degree sign, indexOf gives -1 and substring throws.
     */
    public String thestring(String str, int n)
    {
    	return str.substring(n, str.indexOf('\u00B0'));
    }
    
    public boolean isNetworkAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {

			return true;
		}
		return false;
	}
    
    public void loadCurrentWeather(String name, Context context) throws ClientProtocolException, IOException, JSONException
    {
    	SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
    	// Keeps only the part before ";;;;", which is the suffix used in the per-city preference
    	// keys.
    	if(name.contains(";;;;"))
    	{
    		name=name.substring(0, name.indexOf(";;;;"));
    	}
    	String lat = getPrefs.getString("Lat"+name, "18.5074376");
        lat = lat.trim();
        String lon = getPrefs.getString("Longi"+name, "73.7997039");
        lon = lon.trim();
        // If either coordinate is stored as "empty", GetLatLon is called for the city and both
        // keys are read again.
        if(lat.equals("empty")||lon.equals("empty"))
        {
        	GetLatLon gll = new GetLatLon();
        	gll.getll(context, name);
        	lat = getPrefs.getString("Lat"+name, "18.5074376").trim();
        	lon = getPrefs.getString("Longi"+name, "73.7997039").trim();
        }
    	String URL = URL1;
    	URL+=lat;
    	URL+="&lon=";
    	URL+=lon;
    	URL+=URL2;
   	 	URL=URL.trim();
        HttpGet httpget = new HttpGet(URL);
	      DefaultHttpClient httpclient=new DefaultHttpClient();    
	      HttpResponse response = httpclient.execute(httpget);
	      int status = response.getStatusLine().getStatusCode();
		  // Any status other than 200 leaves the stored values as they were and returns without
		  // error. A reply missing the expected JSON fields throws JSONException to the caller.
		  if (status == HttpStatus.SC_OK) {
		      HttpEntity entity = response.getEntity();
		      String data = EntityUtils.toString(entity);
		      JSONObject jObject = new JSONObject(data);
		      JSONArray jo = jObject.getJSONArray("list");
		      jObject = jo.getJSONObject(0);
		      JSONObject forTemp = jObject.getJSONObject("main");
		      JSONArray jo2 = jObject.getJSONArray("weather");
		      JSONObject forCond = jo2.getJSONObject(0);
		      getPrefs.edit().putString("mainCondition"+name, forCond.getString("main")).commit();
	          // The value is truncated after the subtraction. For example, a "temp" of 295.5 gives
	          // 22.35, stored as "22°".
	          int mytemp = (int) (Double.parseDouble(forTemp.getString("temp")) - 273.15);
	          getPrefs.edit().putString("mainW"+name, String.valueOf(mytemp) + '\u00B0').commit();
		  }
    	
    }
}
