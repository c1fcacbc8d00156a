/*
 * Resolves a city name to coordinates through a geocoding JSON service and caches them in the
 * default shared preferences. getll runs a blocking HTTP GET on the calling thread. On status 200
 * it stores the first result's latitude and longitude as strings, under keys built from the city
 * name.
 */
package com.weltator.myclockwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLatLon {

	final String URL1 = "http://maps.google.com/maps/api/geocode/json?address=";
	final String URL2 = "&sensor=false";

	@SuppressWarnings("deprecation")
	public void getll(Context c, String cityname) throws ClientProtocolException, IOException, JSONException {
		SharedPreferences g = PreferenceManager.getDefaultSharedPreferences(c);
		// spaces become '+', other reserved characters are escaped
		String query = URLEncoder.encode(cityname.trim(), "UTF-8");
		String url = (URL1 + query + URL2).trim();
		Log.d("Full lat lon URL", url);
		HttpGet getReq = new HttpGet(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(getReq);
		// Any other status writes nothing and returns without an error.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity e = response.getEntity();
			String data2 = EntityUtils.toString(e);
			Log.d("json", data2);
			JSONObject jArray = new JSONObject(data2);
			Log.d("Length", String.valueOf(jArray.length()));
			// An empty results array makes getJSONObject(0) throw JSONException, which passes to
			// the caller.
			JSONObject jo = jArray.getJSONArray("results").getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location");
			// The keys use the untrimmed name, so "Oslo " and "Oslo" are cached separately, for
			// example under "LatOslo" for "Oslo".
			g.edit().putString("Lat" + cityname, jo.getString("lat")).commit();
			g.edit().putString("Longi" + cityname, jo.getString("lng")).commit();
		}
	}
}
