/*
 * Keeps a home-screen clock widget's images current: a started service listens for time, date,
 * alarm and battery broadcasts and also re-arms a five-minute repeating alarm each time it is
 * started. Every trigger goes through updateWidget, which runs a myAsync task. That task builds
 * the RemoteViews and click targets on the UI thread, renders the weather, battery and clock-back
 * bitmaps in the background, and then pushes one view set to every widget of the provider. Battery
 * level and charger state live in shared fields. The broadcast receiver or readbattery fills them,
 * and the background step reads them.
 */
package com.weltator.myclockwidget.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.weltator.myclockwidget.ClockPreference;
import com.weltator.myclockwidget.Clock_Actions;
import com.weltator.myclockwidget.Functions;
import com.weltator.myclockwidget.R;
import com.weltator.pager.IconsPager;
import com.weltator.weather.AsyncClass;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.LocationFuncs;
import com.weltator.weather.WeatherFuncs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	private static final boolean DEBUG = false;
	/**
	 * Static, so isRunning can answer without a service instance; set true in onCreate and false
	 * in onDestroy.
	 */
	private static boolean mRunning = false;
	private static ComponentName mComponentName;
	private static AppWidgetManager mAppWidgetManager;
	/**
	 * Written by both the broadcast receiver and readbattery and read by the background task; true
	 * only for AC or USB power.
	 */
	boolean isconnected;
	/**
	 * Percentage from 0 to 100, or -1 when the last intent carried no usable level or scale.
	 */
	int level;
	/**
	 * Widget ids for the provider, read once at creation; the first id is used as the request code
	 * and extra for the pager and settings click targets.
	 */
	int[] ids;
	PendingIntent mPendingIntent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mRunning = true;
		mComponentName = new ComponentName(this, Clock_Actions.class);
		mAppWidgetManager = AppWidgetManager.getInstance(this);
		ids = mAppWidgetManager.getAppWidgetIds(mComponentName);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// TIME_TICK arrives once a minute, so the widget redraws every minute while the receiver
		// stays registered.
		mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mIntentFilter.addAction("android.intent.action.ALARM_CHANGED");
		// Battery-changed is a sticky broadcast, so registering typically delivers the current
		// battery state at once and triggers a first redraw.
		registerReceiver(mBroadcastReceiver, mIntentFilter);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent or action throws here; the fallback then redraws while re-reading the
		// battery itself.
		try {
			updateWidget(intent.getAction().equals(
					Intent.ACTION_BATTERY_CHANGED));
		} catch (NullPointerException e) {
			try {
				updateWidget(false);
			} catch (RuntimeException nullpointer) {
			}
		}

	}

	public void retrieveBattery() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			updateWidget(intent.getAction().equals(
					Intent.ACTION_BATTERY_CHANGED));
		} catch (NullPointerException e) {
			try {
				updateWidget(false);
			} catch (RuntimeException nullpointer) {
			}
		}

		// Both the alarm cancel and the new alarm use this same PendingIntent, so the cancel
		// removes any alarm set by an earlier start before a new one is set.
		Intent intentUpdate = new Intent(getBaseContext(),
				ClockWidgetUpdateReceiver.class);
		PendingIntent pending;
		pending = PendingIntent.getBroadcast(getBaseContext(), 0,
				intentUpdate, 0);
		// 5 * 60 * 1000 = 300000 ms, so the first broadcast comes five minutes from now and
		// repeats every five minutes, waking the device if needed.
		long timeToRefresh = SystemClock.elapsedRealtime() + (5 * 60 * 1000);
		AlarmManager alarmManager = (AlarmManager) getBaseContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pending);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				timeToRefresh, (5 * 60 * 1000), pending);

		// Sticky restart lets the system recreate the service with a null intent, which the catch
		// above handles.
		return START_STICKY;

	}

	@Override
	public void onDestroy() {
		// Must pair with the registration in onCreate; unregistering a receiver that is not
		// registered throws.
		unregisterReceiver(mBroadcastReceiver);
		mRunning = false;
	}

	public static boolean isRunning() {
		return mRunning;
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so the
	 * views and click targets are prepared before any bitmap work starts.
	 */
	public class myAsync extends AsyncTask<Boolean, Void, Boolean> {
		SharedPreferences getPrefs;
		RemoteViews views;
		Functions fc;
		Bitmap clockBackBitmap;
		Bitmap batteryBitmap;
		Bitmap weatherBitmap;
		PendingIntent pendingIntent;
		Intent localIntent;

		@Override
		protected void onPreExecute() {

			getPrefs = PreferenceManager
					.getDefaultSharedPreferences(getBaseContext());
			views = new RemoteViews(getPackageName(), R.layout.main);
			fc = new Functions(getBaseContext());

			pendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
					fc.getAlarmPackage(getBaseContext()), 0);

			// With disableClicks set, each image view gets a service PendingIntent built from the
			// alarm intent in place of its usual activity; the settings icon below is not
			// affected.
			if (getPrefs.getBoolean("disableClicks", false)) {
				pendingIntent = PendingIntent.getService(getBaseContext(), 0,
						fc.getAlarmPackage(getBaseContext()), 0);
				views.setOnClickPendingIntent(R.id.imageView1, pendingIntent);
			} else {
				views.setOnClickPendingIntent(R.id.imageView1, pendingIntent);
			}

			// Opens the system power-usage screen in a new, cleared task that stays out of
			// recents.
			localIntent = new Intent();
			localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			localIntent.setAction(Intent.ACTION_POWER_USAGE_SUMMARY);

			pendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
					localIntent, 0);

			if (getPrefs.getBoolean("disableClicks", false)) {
				pendingIntent = PendingIntent.getService(getBaseContext(), 0,
						fc.getAlarmPackage(getBaseContext()), 0);
				views.setOnClickPendingIntent(R.id.imageView3, pendingIntent);
			} else {
				views.setOnClickPendingIntent(R.id.imageView3, pendingIntent);
			}

			// The pager click uses ids[0] as its request code, so its PendingIntent stays apart
			// from the ones created with code 0.
			localIntent = new Intent(getBaseContext(), IconsPager.class);
			pendingIntent = PendingIntent.getActivity(getBaseContext(), ids[0],
					localIntent, 0);

			if (getPrefs.getBoolean("disableClicks", false)) {
				pendingIntent = PendingIntent.getService(getBaseContext(), 0,
						fc.getAlarmPackage(getBaseContext()), 0);
				views.setOnClickPendingIntent(R.id.imageView2, pendingIntent);
			} else {
				views.setOnClickPendingIntent(R.id.imageView2, pendingIntent);
			}

			// The settings screen receives the first widget id as the standard app-widget id
			// extra.
			localIntent = new Intent(getBaseContext(), ClockPreference.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]);
			pendingIntent = PendingIntent.getActivity(getBaseContext(), ids[0],
					localIntent, 0);
			views.setOnClickPendingIntent(R.id.ivSetting, pendingIntent);
			
			// Both visibility switches default to shown when the preference was never saved.
			if(getPrefs.getBoolean("showAnalog", true)){
				views.setViewVisibility(R.id.analogClock, View.VISIBLE);
			}
			else{
				views.setViewVisibility(R.id.analogClock, View.INVISIBLE);
			}
			
			if(getPrefs.getBoolean("showEditWidget", true)){
				views.setViewVisibility(R.id.ivSetting, View.VISIBLE);
			}
			else{
				views.setViewVisibility(R.id.ivSetting, View.INVISIBLE);
			}

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// True means the receiver has just stored a level from a battery intent; otherwise
			// readbattery queries the current battery state.
			boolean batteryChanged = params[0];
			// May fetch from the network and query the city database, which is why it runs off the
			// main thread.
			weatherBitmap = getWeather(fc);
			if (batteryChanged) {
				batteryBitmap = fc.battery(level, isconnected);
			} else {
				batteryBitmap = fc.battery(readbattery(), isconnected);
			}
			clockBackBitmap = fc.clockback();
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			views.setImageViewBitmap(R.id.imageView2, weatherBitmap);
			views.setImageViewBitmap(R.id.imageView3, batteryBitmap);
			views.setImageViewBitmap(R.id.imageView1, clockBackBitmap);

			// Updating by component name applies the same views to every placed instance of the
			// widget.
			mAppWidgetManager.updateAppWidget(mComponentName, views);

			super.onPostExecute(result);
		}

	}

	private void updateWidget(boolean updateCaller) {
		// Any RuntimeException from starting the task is dropped, so that trigger leaves the
		// widget as it was.
		try {
			new myAsync().execute(updateCaller);
		} catch(RuntimeException e){
		}
	}
	
	

	private Bitmap getWeather(Functions fc) {
		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		ArrayList<String> items = functoadd();
		int locN = 0;
		// Finds the saved widget location among the listed names; without a match locN stays 0,
		// the current-location entry.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(
					PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString(
							"currectlocationwidgetstring", ""))) {
						locN = i;
				break;
			}
		}
		if (locN == items.size()) {
			locN = 0;
		}
		
		String mylocString = "";

		// Index 0 is the current-location entry, so the stored own location is used, or "N/A" when
		// the city table is empty.
		if (locN == 0) {
			DatabaseCity mydb = new DatabaseCity(getBaseContext());
			mydb.open();
			if (mydb.getSize() > 0) {
				mylocString = mydb.GetMyLocation();
			} else {
				mylocString = "N/A";
			}
			mydb.close();
		} else {
			mylocString = items.get(locN);
		}

		String pTime;
		double intervalMinutes;
		double refreshHours = 0;
		String refreshIntervString;
		// A missing pTime defaults to the current timestamp, so a first run compares now with now.
		pTime = getPrefs.getString("pTime", TimeFuncs.getCurrentTimeStamp());

		// "30" is the only value read as minutes (0.5 h); any other value is taken as hours, e.g.
		// "2" gives 120 minutes.
		refreshIntervString = getPrefs.getString("list_refresh", "30");
		if (refreshIntervString.equals("30")) {
			refreshHours = 0.5;
		} else {
			refreshHours = Double.valueOf(refreshIntervString);
		}
		
		intervalMinutes = refreshHours * 60;

		double minutesPassed = TimeFuncs.minutesDiff(TimeFuncs.GetItemDate(pTime),
				TimeFuncs.GetItemDate(TimeFuncs.getCurrentTimeStamp()));

		// A fetch happens once the elapsed minutes come within one of the interval, e.g. from 29
		// on for 30, so a missed TIME_TICK still leads to a fetch.
		if (intervalMinutes < minutesPassed + 1
				|| minutesPassed == 0) {

			// The current-location entry or an unknown location is resolved through the location
			// helper before fetching.
			if ((locN == 0 || mylocString.equals("N/A"))) {
				LocationFuncs mylocClass = new LocationFuncs(getBaseContext());
				mylocString = mylocClass.locClass();
			}

			AsyncClass asyncTask = new AsyncClass();
			try {
				asyncTask.fetchWeather(getBaseContext(), mylocString);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The timestamp is stored even when the fetch threw, so a failed fetch waits a full
			// interval before another try.
			getPrefs.edit()
					.putString("pTime", TimeFuncs.getCurrentTimeStamp())
					.commit();

		}

		WeatherFuncs weatherClass = new WeatherFuncs(getBaseContext());

		int imageid = 0;
		boolean isDay = weatherClass.dayornight(mylocString, getBaseContext());
		String imagestring = getPrefs
				.getString("mainCondition" + mylocString, "");
		// Only these four conditions pick the cloudy background; any other string, including an
		// empty one, gets the plain day or night one.
		if (imagestring.equals("Thunderstorm") || imagestring.equals("Overcast")
				|| imagestring.equals("Cloudy")
				|| imagestring.equals("Partly Cloudy")) {
			if (isDay) {
				imageid = R.drawable.weather_day_cloudy;
			} else {
				imageid = R.drawable.weather_night_cloudy;
			}

		} else {
			if (isDay) {
				imageid = R.drawable.weather_day;
			} else {
				imageid = R.drawable.weather_night;
			}
		}
		
		// The fallbacks let the widget draw before any weather has been saved for this location.
		String temp = getPrefs.getString(
				"mainW" + mylocString, "23°");
		String daysminmax = getPrefs.getString(
				"mm0" + mylocString, "19°/27°");
		
		int normaldial = R.drawable.mydial2;
		
			// The "/" in the min/max string separates low from high, e.g. "19°/27°" gives "L 19°"
			// and "H 27°" when no conversion applies.
			return fc.converttocircle(imageid, normaldial, getCondId(isDay, imagestring), setTemps(
				temp, !getPrefs.getBoolean("UseFinWidget", false)), "L "
						+ setTemps(daysminmax.substring(0,
								daysminmax.indexOf('/')), !getPrefs.getBoolean("UseFinWidget", false)),
				"H "
						+ setTemps(
								daysminmax.substring(
										daysminmax.indexOf('/') + 1,
										daysminmax.length()), !getPrefs.getBoolean("UseFinWidget", false)),
						mylocString);

	}

	/**
	 * Returns the text unchanged when fin is true; otherwise the number before "°" is converted,
	 * e.g. "23°": 23 / 0.56 = 41.07, truncated to 41, plus 32 gives "73°".
	 */
	public String setTemps(String tempFin, boolean fin) {
		if (!fin) {
			int fahrenheit = (int) (Integer.valueOf(thestring(tempFin, 0)) / 0.56) + 32;
			return fahrenheit + "°";
		} else
			return tempFin;
	}

	public String thestring(String day, int index) {
		// Throws if no "°" follows the index, since indexOf then returns -1.
		return day.substring(index, day.indexOf("°"));
	}

	public int getCondId(boolean dayornight, String value) {
		int id = 0;
		
		// The branches are tried in order and most compare without regard to case; the first match
		// wins.
		if ((value.equalsIgnoreCase("Cloudy") || value
				.equalsIgnoreCase("Overcast"))) {
			id = R.drawable.cloudyd1;
		} else if (value.equalsIgnoreCase("Chance of Snow")
				|| value.equalsIgnoreCase("Light Snow")) {
			id = R.drawable.snowingd1;
		} else if (value.equalsIgnoreCase("Chance of Rain")
				|| value.equalsIgnoreCase("Light rain")
				|| value.equalsIgnoreCase("Chance of Showers")
				|| value.equalsIgnoreCase("Drizzle")
				|| value.equalsIgnoreCase("Scattered Showers")) {
			if (dayornight)
				id = R.drawable.cofraind1;
			else
				id = R.drawable.cofraindn1;
		} else if (value.equalsIgnoreCase("Chance of Thunderstorms")
				|| value.equalsIgnoreCase("Chance of a Thunderstorm")
				|| value.equalsIgnoreCase("Chance of Storm")
				|| value.equalsIgnoreCase("Scattered Thunderstorms")) {
			if (dayornight)
				id = R.drawable.cofthunderstormd1;
			else
				id = R.drawable.cofthunderstormdn1;

		} else if (value.equalsIgnoreCase("Chance of Flurries")
				|| value.equalsIgnoreCase("Flurries")) {
			id = R.drawable.flurriesd;
		} else if (value.equalsIgnoreCase("Fog")) {
			id = R.drawable.fogd1;
		} else if (value.contains("hail")) {
			id = R.drawable.haild;
		} else if (value.equalsIgnoreCase("Haze")) {
			id = R.drawable.hazed;
		} else if (value.equalsIgnoreCase("Heavy Rain")) {
			id = R.drawable.heavyraind1;
		} else if (value.equalsIgnoreCase("Mist")) {
			id = R.drawable.mistd1;
		} else if (value.equalsIgnoreCase("Mostly Cloudy")
				|| value.equalsIgnoreCase("Partly Sunny")) {
			if (dayornight) {
				id = R.drawable.mostlycloudyd1;
			} else {
				id = R.drawable.mostlycloudydn1;
			}
		} else if (value.equalsIgnoreCase("Mostly Sunny")) {
			if (dayornight) {
				id = R.drawable.mostlysunnyd1;
			} else {
				id = R.drawable.mostlysunnydn1;
			}
		} else if (value.equalsIgnoreCase("Partly Cloudy")
				|| value.equalsIgnoreCase("Scattered Clouds")) {
			if (dayornight) {
				id = R.drawable.partlycloudyd1;
			} else {
				id = R.drawable.partlycloudydn1;
			}
		} else if (value.equalsIgnoreCase("Rain")
				|| value.equalsIgnoreCase("Showers")
				|| value.equals("Rain Showers")) {
			id = R.drawable.raind1;
		} else if (value.equalsIgnoreCase("Smoke")
				|| value.equalsIgnoreCase("Dust")) {
			id = R.drawable.smoked1;
		} else if (value.equalsIgnoreCase("Snow")) {
			id = R.drawable.snow;
		} else if (value.equalsIgnoreCase("Snow Storm")) {
			id = R.drawable.snowingd1;
		} else if (value.equalsIgnoreCase("Chance of Freezing Rain")
				|| value.equalsIgnoreCase("Chance of Sleet")
				|| value.equalsIgnoreCase("Sleet")
				|| value.equalsIgnoreCase("Freezing Rain")
				|| value.equalsIgnoreCase("Icy")
				|| value.equalsIgnoreCase("Rain and Snow")
				|| value.equalsIgnoreCase("Freezing Drizzle")
				|| value.equalsIgnoreCase("Snow Showers")) {
			id = R.drawable.snownraind1;
		} else if (value.equalsIgnoreCase("Clear")
				|| value.equalsIgnoreCase("Sunny")) {
			if (dayornight) {
				id = R.drawable.sunnyd1;
			} else {
				id = R.drawable.sunnydn1;
			}
		} else if (value.equalsIgnoreCase("Thunderstorm")
				|| value.equalsIgnoreCase("Storm")
				|| value.equalsIgnoreCase("Chance of TStorm")) {
			id = R.drawable.thunderstormd1;
        } else {
        	// Any condition not listed, including an empty string, gets the help icon.
        	id = R.drawable.help1;
        }

		return id;

	}
	
	private ArrayList<String> functoadd() {
		String[] mListContent;
		DatabaseCity mydb = new DatabaseCity(getBaseContext());
		mydb.open();

		int size = mydb.getSize();

		// One slot more than the table size, because slot 0 always holds the current-location
		// entry.
		mListContent = new String[size + 1];
		mListContent[0] = "Current Location";
		for (int i = 1; i <= size; i++) {
			mListContent[i] = mydb.getName(i);
		}

		mydb.close();

		for (int i = 0; i < mListContent.length; i++) {
			// Drops everything up to and including the first ";;;;", e.g. "abc;;;;Paris" becomes
			// "Paris".
			if (mListContent[i].contains(";;;;")) {
				mListContent[i] = mListContent[i].substring(mListContent[i]
						.indexOf(";;;;") + 4);
			}
		}
		ArrayList<String> mylist = new ArrayList<String>(mListContent.length);
		for (int i = 0; i < mListContent.length; i++) {
			mylist.add(mListContent[i]);

		}

		return mylist;

	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Non-battery broadcasts carry none of these extras, so rawlevel, scale and plugged
			// fall back to -1 and isconnected becomes false.
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			double scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Only AC and USB power count as connected.
			isconnected = ((plugged == BatteryManager.BATTERY_PLUGGED_AC) || (plugged == BatteryManager.BATTERY_PLUGGED_USB));

			// Integer scaling, e.g. rawlevel 45 on scale 50 gives 4500 / 50 = 90 percent.
			level = -1;
			if ((rawlevel >= 0) && (scale > 0)) {
				level = (int) ((rawlevel * 100) / scale);
			}

			// Only a battery broadcast reuses the level just computed; for time broadcasts the
			// task calls readbattery, which replaces the -1 set above.
			updateWidget(action.equals(Intent.ACTION_BATTERY_CHANGED));
		}
	};
	
	public int readbattery() {
		// A null receiver only returns the last sticky battery intent and registers nothing.
		Intent intent = getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		double scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		isconnected = ((plugged == BatteryManager.BATTERY_PLUGGED_AC) || (plugged == BatteryManager.BATTERY_PLUGGED_USB));

		level = -1;
		if ((rawlevel >= 0) && (scale > 0)) {
			level = (int) ((rawlevel * 100) / scale);
		}

		return level;

	}
}
