/*
 * Downloads the location forecast for one city and parses it in a single call. Coordinates come
 * from default shared preferences under "Lat"+city and "Longi"+city. If either key is missing,
 * GetLatLon looks them up and the preferences are read again. The XML stream goes to a YrXMLStuff
 * handler, which saves results itself. After a parse that does not throw, "hourly"+city is set
 * true. Every exception is printed and swallowed, so callers get no signal.
 */
package com.weltator.YR;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.weltator.myclockwidget.GetLatLon;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class YrRet {
	
	public static void RetYr(Context context, String city) {
		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
			
			String lat = getPrefs.getString("Lat"+city, "empty").trim();
			String lon = getPrefs.getString("Longi"+city, "empty").trim();
			
			// If the lookup throws, lat and lon keep the text "empty", and that text goes into the
			// URL.
			if(lat.equals("empty")||lon.equals("empty")){
				GetLatLon gll = new GetLatLon();
				try {
					gll.getll(context, city);
					lat = getPrefs.getString("Lat"+city, "empty").trim();
					lon = getPrefs.getString("Longi"+city, "empty").trim();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			

			try {
				URL website = new URL(
						"http://api.yr.no/weatherapi/locationforecast/1.8/?lat="
								+ lat + ";lon=" + lon);
				

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();

				XMLReader xr = sp.getXMLReader();
				// do not resolve external entities from the downloaded document
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				YrXMLStuff doingWork = new YrXMLStuff(context, city);
				xr.setContentHandler(doingWork);
				// Parsing streams, so the handler's callbacks, including its save, fire during
				// this call.
				xr.parse(new InputSource(website.openStream()));
				
				// This line is reached only after parse returns normally. A failed download or
				// parse leaves the flag as it was.
				getPrefs.edit().putBoolean("hourly"+city, true).commit();

				Log.d("Stencil", "refreshing for "+city);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}
}
