/*
 * A service that refreshes a forecast widget. Each start intent becomes a Message for a handler on
 * a background HandlerThread. The handler starts a getLoc AsyncTask for the widget id in the
 * extras and then calls stopSelf for that start id. The task shows a spinner in the widget,
 * resolves a city from the current location, the widget's preference or the city database, and
 * fetches weather unless skipFetch is set. It then restores the refresh icon and reapplies widget
 * preferences with the resolved city. onStartCommand sets the fields skipFetch and myappid, and
 * every start request shares them.
 */
package com.weltator.forecastwidget;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.weltator.myclockwidget.R;
import com.weltator.weather.AsyncClass;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.LocationFuncs;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class ForecastUpdateActivity extends Service {

	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	/**
	 * Holds the id from the latest start intent; the handler reads its own id from the message
	 * Bundle instead.
	 */
	int myappid;
	/**
	 * Once any start intent has carried "update", skipFetch stays true for this instance. The
	 * background fetch is then skipped, but the refresh icon still toggles.
	 */
	boolean skipFetch = false;

	@SuppressLint("HandlerLeak")
	public void UpdateTask(int myappid) {
		getLoc task = new getLoc();
		// The id is set before execute, so onPreExecute already updates the right widget.
		task.myappid = myappid;
		task.execute();
	}
	
	@SuppressLint("HandlerLeak")
	public class getLoc extends AsyncTask<Void, Void, Boolean> {
		RemoteViews v;
		AppWidgetManager awm;
		String orig;
		// The widget of this start request; a later request must not change it.
		int myappid;


		@Override
		protected Boolean doInBackground(Void... params) {
			if(!skipFetch){
				try {
					SharedPreferences gp = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
					// A preference value containing "Current Location(Beta)" means the device
					// location is used.
					if(gp.getString("loclistwidget_forecast"+myappid, "N/A").contains("Current Location(Beta)")){
						LocationFuncs lf = new LocationFuncs(getBaseContext());
						orig = lf.locClass();
					}else{
						orig = getorCity(myappid);
					}
					// A city of "N/A" or "Please try again" falls back to the location stored in
					// the database. If that still contains "N/A", getorCity is tried.
					if(orig.contains("N/A") || orig.equalsIgnoreCase("Please try again")){
						DatabaseCity db = new DatabaseCity(getBaseContext());
						db.open();
						orig = db.GetMyLocation();
						db.close();
					}
					if(orig.contains("N/A")){
						orig = getorCity(myappid);
					}
					
			AsyncClass ac = new AsyncClass();
					ac.fetchWeather(getBaseContext(), orig);
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The result is always null, and onPostExecute does not read it.
			return null;
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The spinner is hidden and the refresh icon shown again.
			v.setViewVisibility(R.id.ivforecastrefresh, View.VISIBLE);
			v.setViewVisibility(R.id.pbforecastrefresh, View.INVISIBLE);
			awm.updateAppWidget(myappid, v);
			
			ForecastWidgetPrefApply wpa = new ForecastWidgetPrefApply(getBaseContext());
			// This runs even when the fetch was skipped or threw. When skipFetch is true, orig was
			// never set, so null is passed.
			wpa.applyprefs(myappid, awm,orig ,true);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			v = new RemoteViews(getBaseContext().getPackageName(),
					R.layout.forecastwidget);
			// The refresh icon stays hidden and the spinner visible until onPostExecute reverses
			// both.
			v.setViewVisibility(R.id.ivforecastrefresh, View.INVISIBLE);
			v.setViewVisibility(R.id.pbforecastrefresh, View.VISIBLE);
			awm = AppWidgetManager.getInstance(getBaseContext());
			awm.updateAppWidget(myappid, v);

			super.onPreExecute();
		}
	}

	/**
	 * Reads the widget's preference, which is "N/A" when unset. Current location goes through
	 * LocationFuncs, and other values through matchStoredCity. If the result contains "N/A" or
	 * "Please try Again", matchStoredCity is tried again with the original preference text.
	 */
	private String getorCity(int awID) {
		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		String city = getPrefs.getString("loclistwidget_forecast" + awID, "N/A");
		String ocity = city;
		if (city.contains("Current Location(Beta)")) {
			LocationFuncs lf = new LocationFuncs(getBaseContext());
				ocity = lf.locClass();
		} else {
			ocity = matchStoredCity(ocity,city);
		}
		if(ocity.contains("N/A") || ocity.contains("Please try Again")){
			ocity=matchStoredCity(ocity,city);
		}
		return ocity;


	}

	/**
	 * Takes the first database name containing city. The result is the part before ";;;;" if
	 * present, otherwise the whole name if it has a comma. Otherwise ocity comes back unchanged.
	 * Example: "Paris, FR;;;;x" gives "Paris, FR".
	 */
	public String matchStoredCity(String ocity,String city){
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
		// Database indexes run from 1 to getSize inclusive.
		for (int i = 1; i <= db.getSize(); i++) {
			if (db.getName(i).contains(city)) {
				city = db.getName(i);
				break;
			}
		}
		db.close();

	
		
		if (city.contains(";;;;")) {
			ocity = city.substring(0, city.indexOf(";;;;"));
		} else {
			if (city.contains(",")) {
				ocity = city;
			}

		}
		return ocity;
	}
	
	
	// Handler that receives messages from the thread
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);  
		}
		@Override
		public void handleMessage(Message msg) {
			Bundle arguments = (Bundle) msg.obj;

			String txt = arguments.getString("name");

			Log.i("ServiceStartArguments", "Message: " + msg + ", "
					+ arguments.getString("name"));  
			if ((msg.arg2 & START_FLAG_REDELIVERY) == 0) {
				txt = "New cmd #" + msg.arg1 + ": " + txt;
			} else {
				txt = "Re-delivered #" + msg.arg1 + ": " + txt;
			}

			// A missing "myappid" extra gives widget id 0.
			UpdateTask(arguments.getInt("myappid", 0));
			
			
			Log.i("ServiceStartArguments", "Done with #" + msg.arg1);
			// stopSelf(startId) stops the service only if no newer start has arrived. The
			// AsyncTask already started keeps running.
			stopSelf(msg.arg1);
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		// Start messages are handled on this background-priority thread, not on the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();        
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("ServiceStartArguments", "Starting #" + startId + ": "
				+ intent.getExtras());

		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.arg2 = flags;
		msg.obj = intent.getExtras();
		myappid = intent.getIntExtra("myappid", 0);
		if(intent.hasExtra("update")){
			// Never reset, so each later start on this instance also skips the fetch.
			skipFetch = true;
		}
		mServiceHandler.sendMessage(msg);
		Log.i("ServiceStartArguments", "Sending: " + msg);


		// The "fail" extra kills the whole process, unless this delivery is a retry.
		if (intent.getBooleanExtra("fail", false)) {
			if ((flags & START_FLAG_RETRY) == 0) {
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
		}
		// With "redeliver" the system may restart the service with the same intent; otherwise it
		// is not restarted after being killed.
		boolean redeliver = intent.getBooleanExtra("redeliver", false);

		// If we were killed, either redeliver the same intent or do not restart.
		return redeliver ? (Service.START_REDELIVER_INTENT|Service.START_FLAG_RETRY) :
			(Service.START_NOT_STICKY);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Ends the handler thread's loop, so messages still queued are not handled.
		mServiceLooper.quit();
	}

}
