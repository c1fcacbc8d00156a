/*
 * Fetches current weather and a four-day forecast for one city over HTTP and caches the results as
 * display-ready strings in the default SharedPreferences, with every key suffixed by the city
 * name. fetchWeather reads the city's coordinates from the same preferences and calls GetLatLon
 * when either one is absent. It then builds the query URL from the two fragments and parses the
 * JSON body only on a 200 response. Numeric weather codes pass through getCond to become text
 * labels. Network, protocol and JSON exceptions are not caught and go to the caller.
 */
package com.weltator.weather;

import android.content.Context;
import android.content.SharedPreferences;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state between calls other than the two URL halves, so one instance can serve any number
 * of cities.
 */
public class AsyncClass {
	/**
	 * Front half of the query URL; the coordinates are appended straight after it as "lat,lon".
	 */
	String URL1="http://free.worldweatheronline.com/feed/weather.ashx?key=YOUR_API_KEY&q=";
	/**
	 * Back half of the URL; it asks for four days, which matches the forecast indexes 0 to 3 read
	 * in fetchWeather.
	 */
	String URL2="&format=json&num_of_days=4&cc=yes&includeLocation=yes";
	
	/**
	 * Sends the request synchronously on the calling thread. On success it writes fifteen keys,
	 * each with its own commit, so an exception part way through leaves the earlier keys updated
	 * and the later ones unchanged.
	 */
	public void fetchWeather(Context cont,String city) throws ClientProtocolException, IOException, JSONException {
		
		SharedPreferences getPrefs = PreferenceManager
    			.getDefaultSharedPreferences(cont);
	// "empty" is the default for a missing key, so a stored value of "empty" is treated the same
	// as no value; trim strips surrounding whitespace before the value goes into the URL.
	String lat= getPrefs.getString("Lat"+city, "empty").trim();
	String lon= getPrefs.getString("Longi"+city, "empty").trim();
	
		if( (lat.equals("empty")) || (lon.equals("empty")) ){
			GetLatLon gll=new GetLatLon();
			gll.getll(cont, city);
			// Reads the keys again after getll; if they are still missing, the text "empty" is
			// placed into the URL unchanged.
			lat= getPrefs.getString("Lat"+city, "empty").trim();
			lon= getPrefs.getString("Longi"+city, "empty").trim();
			
			
		}
		
		// Example: lat "28.6" and lon "77.2" give URL1 + "28.6,77.2" + URL2.
		StringBuilder urlString = new StringBuilder();
        urlString.append(URL1);
        urlString.append(lat);
        urlString.append(",");
        
        urlString.append(lon);
        
        
        
        urlString.append(URL2);
	
	    String URL = urlString.toString().trim();
	    
		HttpGet   httpGet = new HttpGet(URL);
		
	    // Creating HTTP client
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    // Making HTTP Request
	    HttpResponse response = httpClient.execute(httpGet);
	    
	    // Only status 200 is handled; any other code skips the switch, so nothing is stored and
	    // refreshNow keeps its old value.
	    int statusCode = response.getStatusLine().getStatusCode();
	    
	    
	    switch(statusCode) { 
	    case HttpStatus.SC_OK:
		   HttpEntity entity = response.getEntity();
		   String data = EntityUtils.toString(entity);
		   // The "data" object holds both the current_condition and weather arrays; getJSONObject
		   // throws JSONException if a name is missing.
		   JSONObject jObject = new JSONObject(data);
		   //Getting the Weather Report as JSON
		   JSONObject jo = jObject.getJSONObject("data");
		   
		   JSONObject jobj=jo.getJSONArray("current_condition").getJSONObject(0);
	       
	        //Getting humidity
	        int humid=jobj.getInt("humidity");
	       
	        
	        //Getting Rain value
            String precip=jobj.getString("precipMM");
            // Stored with a unit suffix, e.g. "0.2 mm".
            getPrefs.edit()
            .putString("precip"+city, precip+" mm")
            .commit();

	        //Getting Wind value and text

           String wind=jobj.getString("winddir16Point")+" at "+jobj.getString("windspeedKmph")+" km/h";
           // Combines the 16-point direction and the km/h speed, e.g. "NW at 11 km/h".
           getPrefs.edit()
           .putString("wind"+city, wind)
           .commit();
	        //Getting Weather Code
	        int weathercode=jobj.getInt("weatherCode");
	        // The code goes through getCond, so an unlisted code is stored as "Clear".
	        getPrefs.edit()
            .putString("mainCondition"+city, getCond(weathercode))
            .commit();
	   
	        //Getting current temperature
	        getPrefs.edit()
            .putString("mainW"+city, jobj.getString("temp_C")+"°")
            .commit();
	        // humid was read with getInt, so a value that cannot be read as a number has already
	        // thrown; stored as e.g. "65%".
	        getPrefs.edit()
            .putString("Humidity"+city, humid+"%")
            .commit();
	        getPrefs.edit()
            .putString("Pressure"+city, jobj.getString("pressure")+" mb")
            .commit();
	    // jobj now points at forecast day 0; its min and max are stored as "min°/max°", e.g.
	    // "21°/30°".
	    jobj=jo.getJSONArray("weather").getJSONObject(0);
	   String Max=jobj.getString("tempMaxC");
	   String Min=jobj.getString("tempMinC");
	    getPrefs.edit()
        .putString("mm0"+city,Min+"°"+"/"+Max+"°")
        .commit();
	   
	    // cond0 to cond3 take each day's weatherCode through getCond. Index 3 requires at least
	    // four entries in the weather array; with fewer, a JSONException is thrown after the
	    // earlier keys have been committed.
	    getPrefs.edit()
        .putString("cond0"+city,getCond(jo.getJSONArray("weather").getJSONObject(0).getInt("weatherCode")))
        .commit();
	    getPrefs.edit()
        .putString("cond1"+city,getCond(jo.getJSONArray("weather").getJSONObject(1).getInt("weatherCode")))
        .commit();
	    getPrefs.edit()
        .putString("cond2"+city,getCond(jo.getJSONArray("weather").getJSONObject(2).getInt("weatherCode")))
        .commit();
	    getPrefs.edit()
        .putString("cond3"+city,getCond(jo.getJSONArray("weather").getJSONObject(3).getInt("weatherCode")))
        .commit();

	    
	    // mm1 to mm3 use the same "min°/max°" format as mm0, taken from days 1 to 3.
	    getPrefs.edit()
        .putString("mm1"+city,jo.getJSONArray("weather").getJSONObject(1).getString("tempMinC")
        		+"°"+"/"+jo.getJSONArray("weather").getJSONObject(1).getString("tempMaxC")+"°")
        .commit();
	    getPrefs.edit()
        .putString("mm2"+city,jo.getJSONArray("weather").getJSONObject(2).getString("tempMinC")
	    		+"°"+"/"+jo.getJSONArray("weather").getJSONObject(2).getString("tempMaxC")+"°")
		 .commit();
	    	
	    	getPrefs.edit()
		    .putString("mm3"+city,jo.getJSONArray("weather").getJSONObject(3).getString("tempMinC")
	    		+"°"+"/"+jo.getJSONArray("weather").getJSONObject(3).getString("tempMaxC")+"°")
			 .commit();
	
	    // Clearing refreshNow comes last, so the flag stays set whenever parsing stops early with
	    // an exception.
	    getPrefs.edit().putBoolean("refreshNow"+city, false).commit();
	}
	    
	    // Runs after the switch for any status code, but is skipped when an exception is thrown
	    // above it.
	    httpGet.abort();
}//end of fetchWeather
	/**
	 * Maps a numeric weather code to a label with a switch. Codes that share a label are listed as
	 * separate cases.
	 */
	private String getCond(int weatherNum)
	{
		// The starting value is also the result for any code not listed, e.g. 999 returns "Clear".
		String cond="Clear";
		
		
		
        switch(weatherNum){
        
        case 113://Clear
        cond="Clear";
        break;
        case 116://Partly Cloudy
        cond="Partly Cloudy";
        break;
        case 119://Cloudy
        cond="Cloudy";
        break;
        case 122://Overcast
        cond="Overcast";
        break;
        case 143://Mist
        cond="Mist";
        break;
        
        case 248://Fog
        cond="Fog";
        break;
        case 260://Fog
        cond="Fog";
        break;
        case 176://Light Rain
        cond="Light rain";
        break;
        case 263:
        cond="Chance of Freezing Rain";
        break;
        
        case 266:
        cond="Chance of Freezing Rain";
        break;
        
        case 281:
        cond="Chance of Freezing Rain";
        break;
        
        case 284:
        cond="Chance of Freezing Rain";
        break;
        case 353:
        cond="Light rain";
        break;
        case 356:
        cond="Light rain";
        break;
        case 293:
        cond="Rain";
        break;
        case 296:
        cond="Rain";
        break;
        case 299:
        cond="Rain";
        break;
        
        case 302:
        cond="Rain";
        break;
        case 305:
        cond="Rain";
        break;
        case 308:
        cond="Rain";
        break;
        case 359:
        cond="Rain";
        break;
        
        case 179://freezing rain
        cond="Freezing Rain";
        break;
        case 182://freezing rain
        cond="Freezing Rain";
        break;
        case 185://freezing rain
        cond="Freezing Rain";
        break;
        case 311://freezing rain
        cond="Freezing Rain";
        break;
        case 314://freezing rain
        cond="Freezing Rain";
        break;
        
        case 374://freezing rain
        cond="Freezing Rain";
        break;
        case 377://freezing rain
        cond="Freezing Rain";
        break;
        
        
        case 392://freezing rain
        cond="Freezing Rain";
        break;
        case 395://freezing rain
        cond="Freezing Rain";
        break;
        case 317://sleet
        cond="Sleet";
        break;
        case 320://sleet
        cond="Sleet";
        break;
        case 365://sleet
        cond="Sleet";
        break;
        case 362://sleet
        cond="Sleet";
        break;
        
        
        
        
        case 350:
        cond="Icy";
        break;
        case 368:
        cond="Icy";
        break;
        case 371:
        cond="Icy";
        break;
        case 230:
        cond="Haze";
        break;
        case 323:
        cond="Snow";
        break;
        case 326:
        cond="Snow";
        break;
        
        case 227:
        cond="Snow";
        break;
        case 329:
        cond="Snow";
        break;
        case 332:
        cond="Snow";
        break;
        case 335:
        cond="Snow";
        break;
        case 338:
        cond="Snow";
        break;
        
        
        
        case 200:
        cond="Thunderstorm";
        break;
        case 386://Thunderstorm 
        cond="Thunderstorm";
        break;
        
        case 389://Thunderstorm
        cond="Thunderstorm";
        break;
        
		 
		}
		
		return cond;
	}
}//end of class AsyncClass
