/*
 * Finds the device's current city, stores it as the flagged "my location" row in the city database
 * and returns its name. locClass reads the last known position, reverse-geocodes it to a sub-admin
 * area and country, and passes that text to doSuggest. doSuggest calls searchCities, which fills
 * the shared Names, Code and GMT arrays from an autocomplete JSON reply; locClass then reads index
 * 0 of those arrays. When any step yields nothing, the name comes from the database instead.
 */
package com.weltator.weather;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.weltator.myclockwidget.GetLatLon;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFuncs {

	HttpClient client;
	String TAG = "Locations";
	Context con;
	JSONObject json;

	/**
	 * Parallel arrays: index i of each describes the same search result. They stay null until the
	 * first searchCities call that gets status 200, and each such call replaces all three.
	 */
	String[] Names, Code, GMT;

	public LocationFuncs(Context c) {
		con = c;
	}

	public String locClass() {
	
		LocationManager lm = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
		if(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Criteria crit = new Criteria();
			DatabaseCity db = new DatabaseCity(con);
			String provider = lm.getBestProvider(crit, false);
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				// Scaling by 1E6 and casting truncates toward zero, so 51.5074219 becomes 51507421
				// and the geocoder later receives 51.507421.
				int lat = (int) (location.getLatitude() * 1E6);
				int longi = (int) (location.getLongitude() * 1E6);
				String toret;
				Log.d("Latitude", lat + "");
				Log.d("Longitude", longi + "");
				Geocoder geocoder = new Geocoder(con, Locale.getDefault());

				try {
					List<Address> address = geocoder.getFromLocation(lat / 1E6, longi / 1E6, 1);
					if (address.size() > 0) {
						if(address.get(0).getSubAdminArea() != null && address.get(0).getCountryName() != null )
						{
						Log.d("City Name", address.get(0).getSubAdminArea());
						Log.d("Country Name", address.get(0).getCountryName());
						// The query is trimmed before spaces become %20, so "Greater London,
						// United Kingdom" is sent as "Greater%20London,%20United%20Kingdom".
						if (doSuggest((address.get(0).getSubAdminArea() + ", " + address.get(0).getCountryName()).trim()
								.replace(" ", "%20"))) {
							int d = -1;
							db.open();
							int size = db.getSize();

							if (size > 0) {
								// Row ids are read as 1..size. If several rows carry flag "1", d
								// ends on the last of them.
								for (int i = 0; i < size; i++) {
									if (db.getifMyLoc(i + 1).equals("1")) {
										d = i + 1;
										Log.d("GetifMyLoc", "Location Found");
									}

								}
							}
							boolean check = false;

							// With no flagged row, an existing row of the same name is flagged
							// instead of adding a duplicate.
							if (d == -1) {
								String test;
								for (int i = 1; i <= db.getSize(); i++) {
									test = db.getName(i);
									if (test.equals(Names[0])) {
										Log.d("Updating", "Previous Location");
										db.updateEntry(i, Names[0], Code[0], GMT[0], "1");
										check = true;
										break;
									}
								}
							} else {

								String prename = db.getName(d);
								// The old location is deleted and row d is overwritten only when
								// the name changed. After an overwrite, coordinates are fetched
								// for the new name.
								if (!prename.equals(Names[0])) {
									Log.d("Location equals", "Previous Name");
									DeleteClass dc = new DeleteClass();
									dc.deletefunc(con, prename);
									db.updateEntry(d, Names[0], Code[0], GMT[0], "1");
									GetLatLon gll = new GetLatLon();
									gll.getll(con, Names[0]);
								}
								check = true;
							}

							// Reached only when no flagged row existed and no row matched the
							// name.
							if (!check) {
								Log.d("Creating", "My Location");
								db.createEntry(Names[0], Code[0], 1, GMT[0]);
								GetLatLon gll = new GetLatLon();
								gll.getll(con, Names[0]);
							}

							db.close();
						}
						
						// A null or empty Names array throws here, and the catch then answers from
						// the stored location, or from row 1 when that is "N/A".
						try{
							return Names[0];
						}
						catch (RuntimeException e){
							try{
								DatabaseCity dbz = new DatabaseCity(con);
								dbz.open();
								toret = dbz.GetMyLocation();
								if(toret.equals("N/A"))
									toret = dbz.getName(1L);
								dbz.close();
								return toret;
								
							}catch(Exception e1){
							}
						}
					}

					}
				} catch (IOException e) {
					Log.d("LocationProviderService", "1st Exception: " + e);
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Log.d("problem!", "Couldn't Get Provider");
			}
		}
		// Reached when providers are off, there is no last location, the geocoder gives no usable
		// address, the lookup fails or a checked exception occurs. "Please try Again" is returned
		// only when nothing is flagged and the table is empty.
		DatabaseCity dbz = new DatabaseCity(con);
		String toret;
		dbz.open();
		toret = dbz.GetMyLocation();
		if(toret.equals("N/A") && dbz.getSize()<=0)
			toret = "Please try Again";
		else if(toret.equals("N/A"))
			toret = dbz.getName(1L);
		dbz.close();
		return toret;
	}
	
	private boolean doSuggest(String original) {

		// Returns true only for status 200 with at least one name, or when the thread was
		// interrupted, since the error text then fills the list.
		boolean result = false;
		List<String> messages = new LinkedList<String>();

		String error = null;
		// A caught exception leaves status at 0, which makes the result false.
		int status = 0;

		try {
			status = searchCities("http://autocomplete.wunderground.com/aq?query="+original.trim() +"&format=json");

		} catch (ClientProtocolException e) {
			Log.d("LPS", "1st Exception");
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("LPS", "2nd Exception");
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d("LPS", "3rd Exception");
			e.printStackTrace();
		}
		if (status == HttpStatus.SC_OK) {
			try {
				Log.d("Inside if", "if");
				Log.d("Code Length", Code.length + "");
				Log.d("Names Length", Names.length + "");
				for (int i = 0; i < Names.length; i++) {
					messages.add(Names[i]);
				}
				// Thread.interrupted also clears the thread's interrupt flag.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
			} catch (InterruptedException ie) {
				Log.d(TAG + "   LPS", "InterruptedException", ie);
				error = "Loading...";
			}

			if (error != null) {
				messages.clear();
				messages.add(error);
			}
			if (!(messages.size() == 0))
				result= true;
		}
		return result;
	}

	/**
	 * Each call builds a new client. Every element of RESULTS must have name, zmw and tz, or a
	 * JSONException is thrown. A non-200 reply leaves the arrays as they were.
	 */
	public int searchCities(String URL) throws ClientProtocolException, IOException, JSONException {

		client = new DefaultHttpClient();
		HttpGet get = new HttpGet(URL);

		HttpResponse response = client.execute(get);
		int status = response.getStatusLine().getStatusCode();

		if (status == HttpStatus.SC_OK) {

			HttpEntity entity = response.getEntity();
			String data = EntityUtils.toString(entity);
			JSONObject json = new JSONObject(data);
			JSONArray timeline = json.getJSONArray("RESULTS");

			Names = new String[timeline.length()];
			Code = new String[timeline.length()];
			GMT = new String[timeline.length()];
			for (int i = 0; i < timeline.length(); i++) {
				JSONObject oneObject = timeline.getJSONObject(i);
				Names[i] = oneObject.getString("name");
				Code[i] = oneObject.getString("zmw");
				GMT[i] = oneObject.getString("tz");
			}
			return status;
		} else
			return status;
	}
}
