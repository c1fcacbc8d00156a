package com.weltator.weather;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A dialog-style screen that finds the current position, turns it into "area, country" and offers
 * to add it. The activity itself is the location listener.
 */
public class LocRetrieveClass extends SherlockActivity implements LocationListener {
	ProgressBar pb;
	TextView Loc;
	Button add;
	Button cancel;
	private LocationManager mLocationManager;
	/**
	 * Coordinates are held as whole microdegrees. For example, 18.5074376 becomes 18507437. Both
	 * stay 0 until a fix arrives.
	 */
	int lat=0;
	int longi=0;
	/**
	 * "empty" is the marker that onPostExecute checks to report failure.
	 */
	String display = "empty";
	String bestProvider;
	// Constants that are core to the algorithm. Change these values to see
	// different results
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * TEN_METERS and TEN_SECONDS are the minimum distance and time between updates passed to
	 * requestLocationUpdates. TWO_MINUTES is in milliseconds.
	 */
	private static final int TEN_METERS = 10;
	private static final int TEN_SECONDS = 1000 * 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme",false)==false)
		{setTheme(R.style.Theme_Sherlock_Dialog);}
		super.onCreate(savedInstanceState);
		setContentView(com.weltator.myclockwidget.R.layout.retrieveloc);
		pb = (ProgressBar) findViewById(com.weltator.myclockwidget.R.id.mylocProgressBar);
		Loc = (TextView) findViewById(com.weltator.myclockwidget.R.id.myLocTV);
		add = (Button) findViewById(com.weltator.myclockwidget.R.id.mylocbadd);
		cancel = (Button) findViewById(com.weltator.myclockwidget.R.id.mylocbcancel);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Ret().execute("");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The lookup starts at once. The add button is only shown after a name is found.
		new RetLoc().execute("");
	}

	public void onBackPressed() {
		 finish();
		 super.onBackPressed();    
		}
	
	/**
	 * Registers this activity for updates from the provider and returns its last known fix, which
	 * may be null. A disabled provider shows the toast and returns null.
	 */
	private Location requestUpdatesFromProvider(final String provider,
			final String errorMessage) {
		Location location = null;
		if (mLocationManager.isProviderEnabled(provider)) {
			mLocationManager.requestLocationUpdates(provider, TEN_SECONDS,
					TEN_METERS, this);
			location = mLocationManager.getLastKnownLocation(provider);
		} else {

			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(LocRetrieveClass.this, errorMessage, Toast.LENGTH_LONG).show();
				}
			});
		}
		return location;
	}

	@Override
	protected void onDestroy() {
		// The lookup registered this screen for updates; a closed screen takes none.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	/** Determines whether one Location reading is better than the current
	 *  Location fix
	 * @param nL  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	protected Location getBetterLocation(Location nL,
			Location currentBestLocation) {
		// With no current fix, the final return hands back nL.
		if (currentBestLocation == null) {
			// A new location is always better than no location
		} else
		{
		// Check whether the new location fix is newer or older
		long timeDelta = nL.getTime() - currentBestLocation.getTime();
		// A fix more than two minutes newer always wins, and one more than two minutes older
		// always loses, whatever their accuracy.
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location,
		// use the new location
		// because the user has likely moved
		if (isSignificantlyNewer) {
			return nL;
			// If the new location is more than two minutes older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return currentBestLocation;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (nL.getAccuracy() - currentBestLocation
				.getAccuracy());
		// Accuracy is a radius in meters, so a positive delta means the new fix is less precise. A
		// newer fix from the same provider is still accepted if it is at most 200 m worse.
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(nL.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return nL;
		} else if (isNewer && !isLessAccurate) {
			return nL;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return nL;
		}
		return currentBestLocation;
		} return nL;
	}

	/** Checks whether two providers are the same */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Runs on a background thread. It starts from the best provider's last fix, then prefers the
	 * GPS or network fix, using getBetterLocation when both exist. removeUpdates comes first so
	 * repeated runs do not stack registrations.
	 */
	public void RetrieveLoc() {
		mLocationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria crit = new Criteria();
		bestProvider = mLocationManager.getBestProvider(crit,false);
		Location location = mLocationManager.getLastKnownLocation(bestProvider);
		// Register with the Location Manager to receive location updates
		mLocationManager.removeUpdates(this);
		Location gpsLocation = requestUpdatesFromProvider(LocationManager.GPS_PROVIDER,"GPS Error");
		Location networkLocation = requestUpdatesFromProvider(LocationManager.NETWORK_PROVIDER,"Network Error");
		if(gpsLocation != null && networkLocation !=null)
		{location = getBetterLocation(gpsLocation,networkLocation);}
		else if(gpsLocation !=null)
		{location=gpsLocation;}
		else if(networkLocation !=null)
		{location = networkLocation;}
        Log.d("Retrieve Loc","Inside");
        Log.d("Towers",bestProvider);
		
		if (location != null) {
			
			lat = (int) (location.getLatitude() * 1E6);
			longi = (int) (location.getLongitude() * 1E6);
		} else {
			Log.d("Location Provider","Couldn't Get Provider");
		}
		Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
		List<Address> address = null;
		String name = "empty";
		try {
			// Converts back to degrees and asks for at most one address.
			address = geocoder.getFromLocation(lat / 1E6,
					longi / 1E6, 1);
			display="empty";
			// Both the area and the country must be present. Otherwise display stays "empty" and
			// the screen shows the failure text.
			if (address.size() > 0 && address.get(0).getSubAdminArea() != null && address.get(0).getCountryName()!=null) {
		        Log.d("City Name", address.get(0).getSubAdminArea());
		        Log.d("Country Name", address.get(0).getCountryName());
				name = address.get(0).getSubAdminArea() + ", " + address.get(0).getCountryName();
				display=name;
			}
		} catch (IOException e) {
			Log.d("LRC", "1st Exception");
			e.printStackTrace();
		}

	}
	
	public class RetLoc extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			add.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			Loc.setVisibility(View.GONE);
		}

		

		@Override
		protected Boolean doInBackground(String... params) {
			// requestLocationUpdates needs a Looper on the calling thread. The catch covers a pool
			// thread that already has one, since Looper.prepare throws in that case.
			try{Looper.prepare();}catch(RuntimeException r){}
			RetrieveLoc();
			return intornot;
		}
		
		String h;
		String t;
		String c;
		String error ="";
		boolean intornot;
		

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Loc.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
			// On failure, cancel becomes a full-width Close button and add stays hidden.
			if(display.equals("empty"))
			{
				cancel.setText("Close");
				ViewGroup.LayoutParams pm = cancel.getLayoutParams();
				pm.width=ViewGroup.LayoutParams.FILL_PARENT;
				cancel.setLayoutParams(pm);
				Loc.setText("Unable To Retrieve Location");
			} else
			{
				add.setVisibility(View.VISIBLE);
			Loc.setText(display);
			}
		}

	}
	
	/**
	 * Adds the location through LocationFuncs off the UI thread, then closes the screen.
	 */
	public class Ret extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			add.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			Loc.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			LocationFuncs lf = new LocationFuncs(getBaseContext());
			lf.locClass();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// "added" is set once locClass returns, with no check on its outcome.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("added",true).commit();
			finish();
			super.onPostExecute(result);
		}

	}

	@Override
	public void onLocationChanged(Location l) {
        // Every update starts a fresh lookup, which also re-registers the listeners.
        new RetLoc().execute("");

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
