/*
 * Downloads a short forecast for one city and stores it, and also builds weekday labels.
 * loadForecast reads the city's stored coordinates, running the coordinate lookup when they are
 * marked empty. It asks the weather service for the nearest city id, then fetches that id's
 * forecast list. Entries 1 to 6 become a condition label, a min/max string in whole °C and a
 * detail string each, which go to ForecastFuncs.SaveEverything. getCondition, DegreetoDir, getFt
 * and adjustLenght are helpers for that step, and week gives six day names starting tomorrow, the
 * same count as the saved entries.
 */
package com.weltator.profuncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.weltator.myclockwidget.GetLatLon;

import java.io.IOException;
import java.util.Calendar;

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
	 * URL1 and URL2 bracket the coordinates of the city search request, with "&lon=" inserted
	 * between latitude and longitude in loadForecast.
	 */
	String URL1 = "http://openweathermap.org/data/2.1/find/city?lat=";
	String URL2 = "&cnt=1";

	/**
	 * Prefix of the forecast request; the city id found by the search is appended directly after
	 * it.
	 */
	String main_id = "http://openweathermap.org/data/2.1/forecast/city/";

	/**
	 * HTTP and IO errors, and JSON errors from the city search, propagate to the caller; a non-200
	 * status on either request returns quietly without saving anything.
	 */
	public void loadForecast(String city, Context context) throws ClientProtocolException,
			IOException, JSONException {
		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// City keys may carry a ";;;;" suffix, and only the part before it names the preference
		// keys here, so "Abc;;;;1" reads "LatAbc" and "LongiAbc".
		if (city.contains(";;;;"))
			city = city.substring(0, city.indexOf(";;;;"));
		// Coordinates are stored per city as strings; when a key is missing, the fixed fallback
		// coordinates are used instead.
		String lat = getPrefs.getString("Lat" + city, "18.5074376").trim();
		String lon = getPrefs.getString("Longi" + city, "73.7997039").trim();
		// The "empty" marker triggers the coordinate lookup, and lat and lon are read again.
		if(lat.equals("empty") || lon.equals("empty"))
		{
			GetLatLon gll = new GetLatLon();
			gll.getll(context, city);
			lat = getPrefs.getString("Lat" + city, "18.5074376").trim();
			lon = getPrefs.getString("Longi" + city, "73.7997039").trim();
		}
		HttpGet get = new HttpGet((URL1 + lat + "&lon=" + lon + URL2).trim());
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse r = client.execute(get);
		final int status = r.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_OK) {
			HttpEntity e = r.getEntity();
			String data = EntityUtils.toString(e);
			JSONObject jObject = new JSONObject(data);
			// Only the first search result is used; an empty list throws a JSONException that
			// reaches the caller, since this is outside the inner try.
			JSONArray jo = jObject.getJSONArray("list");
			jObject = jo.getJSONObject(0);
			String id = jObject.getString("id");
			// The first request is released before the forecast request goes out on a fresh
			// client.
			get.abort();
			HttpGet get1 = new HttpGet((main_id + id).trim());
			r = new DefaultHttpClient().execute(get1);
			final int status1 = r.getStatusLine().getStatusCode();
			if (status1 == HttpStatus.SC_OK) {
				HttpEntity e1 = r.getEntity();
				data = EntityUtils.toString(e1);
				JSONObject jObject1 = new JSONObject(data);
				jo = jObject1.getJSONArray("list");
				jObject1 = jo.getJSONObject(0);
				try {
					// The arrays are sized to the list length, but the loop writes indices 0 to 6,
					// so a list with fewer than seven entries throws a JSONException that is
					// caught below and nothing is saved.
					JSONObject[] forTempf = new JSONObject[jo.length()];
					JSONObject[] forCondf = new JSONObject[jo
							.length()];
					JSONObject[] forWindf = new JSONObject[jo.length()];
					String[] rains = new String[jo.length()];
					JSONObject forRain;
					for (int i = 0; i <= 6; i++) {
						forTempf[i] = jo.getJSONObject(i).getJSONObject(
								"main");
						forCondf[i] = jo.getJSONObject(i).getJSONArray(
								"weather").getJSONObject(0);
						forWindf[i] = jo.getJSONObject(i).getJSONObject(
								"wind");
						rains[i] = "0.0";
						// A "rain" object without "3h" throws here and leaves "0.0" for that entry
						// instead of aborting the whole loop.
						try {
							// An entry without rain keeps "0.0".
							if (jo.getJSONObject(i).has("rain")) {
								forRain = jo.getJSONObject(i).getJSONObject("rain");
								rains[i]=forRain.getString("3h");
							}
						} catch (JSONException e2) {
						}
					}
					// For entries 1 to 3, a label already stored under "cond1" to "cond3" plus the
					// city wins over the downloaded one; the downloaded label is still computed
					// each time, so a bad id can throw even when a stored value exists. Entries 4
					// to 6 are always fresh.
					String[] cond = {getPrefs.getString("cond1" + city, getCondition(forCondf[1].getString("id"))),
							getPrefs.getString("cond2" + city, getCondition(forCondf[2].getString("id"))),
							getPrefs.getString("cond3" + city, getCondition(forCondf[3].getString("id"))),
							getCondition(forCondf[4].getString("id")),getCondition(forCondf[5].getString("id")),getCondition(forCondf[6].getString("id"))};
					String[] mm = new String[6];
					// Kelvin is turned into Celsius and truncated by the int cast: temp_min 290.5
					// and temp_max 295.9 give 17.35 and 22.75, stored as "17°/22°". As with cond,
					// the first three prefer stored "mm1" to "mm3" values.
					mm[0] = getPrefs.getString("mm1" + city,"" + (int)(Double.parseDouble(forTempf[1].getString("temp_min"))-273.15) + "°/" + (int)(Double.parseDouble(forTempf[1].getString("temp_max"))-273.15)+ "°");
					mm[1] = getPrefs.getString("mm2" + city,"" + (int)(Double.parseDouble(forTempf[2].getString("temp_min"))-273.15) + "°/" + (int)(Double.parseDouble(forTempf[2].getString("temp_max"))-273.15)+ "°");
					mm[2] = getPrefs.getString("mm3" + city,"" + (int)(Double.parseDouble(forTempf[3].getString("temp_min"))-273.15) + "°/" + (int)(Double.parseDouble(forTempf[3].getString("temp_max"))-273.15)+ "°");
					mm[3] ="" + (int)(Double.parseDouble(forTempf[4].getString("temp_min"))-273.15) + "°/" + (int)(Double.parseDouble(forTempf[4].getString("temp_max"))-273.15)+ "°";
					mm[4] ="" + (int)(Double.parseDouble(forTempf[5].getString("temp_min"))-273.15) + "°/" + (int)(Double.parseDouble(forTempf[5].getString("temp_max"))-273.15)+ "°";
					mm[5] ="" + (int)(Double.parseDouble(forTempf[6].getString("temp_min"))-273.15) + "°/" + (int)(Double.parseDouble(forTempf[6].getString("temp_max"))-273.15)+ "°";
					// One detail string per forecast entry 1 to 6, in the same order as cond and
					// mm.
					String[] ft = {getFt(forWindf[1], forTempf[1], rains[1]), getFt(forWindf[2], forTempf[2], rains[2]), getFt(forWindf[3], forTempf[3], rains[3]),
										getFt(forWindf[4], forTempf[4], rains[4]), getFt(forWindf[5],forTempf[5], rains[5]), getFt(forWindf[6],forTempf[6], rains[6])};
					Log.d("Stencil", "Loading Stuff");
					ForecastFuncs.SaveEverything(context,city, mm, cond, ft);
				} catch (JSONException ex) {
					ex.printStackTrace();
					Log.d("Stencil", "Exception caught: " + ex.toString());
				}
			}
		}

	}

	/**
	 * Speed is multiplied by 3.6 to go from m/s to km/h and then cut to four characters. Pressure
	 * "1013", deg "45", speed "4.1" (14.76 km/h, shown as "14.7"), humidity "80" and rain "0.0"
	 * give "1013 mb:NE at 14.7 km/h:80%:0.0 mm".
	 */
	private String getFt(JSONObject forWindf, JSONObject forTempf, String rain) throws JSONException {
		return forTempf.getString("pressure") + " mb:" + DegreetoDir(forWindf.getString("deg")) + " at "
				+ adjustLenght(String.valueOf(Double.parseDouble(forWindf.getString("speed")) * 3.6))
				+ " km/h:" + forTempf.getString("humidity") + "%:" + rain + " mm";
	}

	/**
	 * Maps a numeric weather id to a label spelled the way GridFunc.getIcon expects. Unlisted ids
	 * give "N/A". A non-numeric id throws NumberFormatException, which the JSONException handler
	 * in loadForecast does not catch.
	 */
	private String getCondition(String image) {
		String condition = "N/A";
		switch (Integer.parseInt(image)) {
		case 200:
			condition = "Scattered Thunderstorms";
			break;
		case 201:
			condition = "Thunderstorm";
			break;
		case 202:
			condition = "Thunderstorm";
			break;
		case 210:
			condition = "Scattered Thunderstorms";
			break;
		case 211:
			condition = "Thunderstorm";
			break;
		case 212:
			condition = "Thunderstorm";
			break;
		case 221:
			condition = "Scattered Thunderstorms";
			break;
		case 230:
			condition = "Scattered Thunderstorms";
			break;
		case 231:
			condition = "Scattered Thunderstorms";
			break;
		case 232:
			condition = "Thunderstorm";
			break;
		case 300:
			condition = "Light Rain";
			break;
		case 301:
			condition = "Drizzle";
			break;
		case 302:
			condition = "Scattered Showers";
			break;
		case 310:
			condition = "Light Rain";
			break;
		case 311:
			condition = "Drizzle";
			break;
		case 312:
			condition = "Drizzle";
			break;
		case 321:
			condition = "Scattered Showers";
			break;
		case 500:
			condition = "Light Rain";
			break;
		case 501:
			condition = "Rain";
			break;
		case 502:
			condition = "Heavy Rain";
			break;
		case 503:
			condition = "Heavy Rain";
			break;
		case 504:
			condition = "Heavy Rain";
			break;
		case 511:
			condition = "Freezing Rain";
			break;
		case 520:
			condition = "Showers";
			break;
		case 521:
			condition = "Rain Showers";
			break;
		case 522:
			condition = "Rain Showers";
			break;
		case 600:
			condition = "Light Snow";
			break;
		case 601:
			condition = "Snow";
			break;
		case 602:
			condition = "Snow Storm";
			break;
		case 611:
			condition = "Sleet";
			break;
		case 621:
			condition = "Snow Showers";
			break;
		case 701:
			condition = "Mist";
			break;
		case 711:
			condition = "Smoke";
			break;
		case 721:
			condition = "Haze";
			break;
		case 731:
			condition = "Dust";
			break;
		case 741:
			condition = "Fog";
			break;
		case 800:
			condition = "Clear";
			break;
		case 801:
			condition = "Partly Cloudy";
			break;
		case 802:
			condition = "Scattered Clouds";
			break;
		case 803:
			condition = "Scattered Clouds";
			break;
		case 804:
			condition = "Overcast";
			break;
		}
		return condition;
	}

	/**
	 * Splits the compass into 16 sectors of 22.5°, each centred on its direction, with the upper
	 * bound inclusive. North wraps around zero, so any negative value or any value above 360 also
	 * gives "N"; 45 gives "NE", and 330 falls through to "NNW".
	 */
	private String DegreetoDir(String deg1) {
		double deg = Double.parseDouble(deg1);
		String wd;
		if ((deg >= 348.75) || (deg <= 11.25))
			wd = "N";
		else if ((deg > 11.25) && (deg <= 33.75))
			wd = "NNE";
		else if ((deg > 33.75) && (deg <= 56.25))
			wd = "NE";
		else if ((deg > 56.25) && (deg <= 78.75))
			wd = "ENE";
		else if ((deg > 78.75) && (deg <= 101.25))
			wd = "E";
		else if ((deg > 101.25) && (deg <= 123.75))
			wd = "ESE";
		else if ((deg > 123.75) && (deg <= 146.25))
			wd = "SE";
		else if ((deg > 146.25) && (deg <= 168.75))
			wd = "SSE";
		else if ((deg > 168.75) && (deg <= 191.25))
			wd = "S";
		else if ((deg > 191.25) && (deg <= 213.75))
			wd = "SSW";
		else if ((deg > 213.75) && (deg <= 236.25))
			wd = "SW";
		else if ((deg > 236.25) && (deg <= 258.75))
			wd = "WSW";
		else if ((deg > 258.75) && (deg <= 281.25))
			wd = "W";
		else if ((deg > 281.25) && (deg <= 303.75))
			wd = "WNW";
		else if ((deg > 303.75) && (deg <= 326.25))
			wd = "NW";
		else
			wd = "NNW";

		return wd;
	}

	/**
	 * Keeps at most the first four characters without rounding, so "123.48" becomes "123." and
	 * "9.0" is returned unchanged.
	 */
	public String adjustLenght(String inp) {
		String out = inp;
		if (inp.length() > 4)
			out = inp.substring(0, 4);
		return out;
	}

	/**
	 * Each call reads the current time in the zone that TimeZoneGetter.getTzone gives for the
	 * city.
	 */
	public static String[] week(Context mContext, String city) {
		Calendar cal = Calendar.getInstance(TimeZoneGetter.getTzone(mContext,
				city));
		String[] this_str = new String[6];
		int k = 0;
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and the loop covers the next six days,
		// skipping today. On a Wednesday (4), i runs 5 to 10, i % 7 gives 5, 6, 0, 1, 2, 3, and
		// the result is Thu, Fri, Sat, Sun, Mon, Tue.
		for (int i = cal.get(Calendar.DAY_OF_WEEK) + 1; i < (cal
				.get(Calendar.DAY_OF_WEEK) + 7); i++) {
			switch (i % 7) {
			case 0:
				this_str[k] = "Sat";
				break;
			case 1:
				this_str[k] = "Sun";
				break;
			case 2:
				this_str[k] = "Mon";
				break;
			case 3:
				this_str[k] = "Tue";
				break;
			case 4:
				this_str[k] = "Wed";
				break;
			case 5:
				this_str[k] = "Thu";
				break;
			case 6:
				this_str[k] = "Fri";
				break;
			}
			k++;
		}

		return this_str;
	}
}
