/*
 * A started service that redraws 1x1 weather widgets. Each start intent carrying widget ids
 * launches a worker thread. For each id, that thread reads the widget's own preferences, sets the
 * tap action, fetches weather for the chosen location, renders a bitmap through Funcs1x1 and
 * pushes it to AppWidgetManager. onStartCommand also re-arms a repeating alarm aimed at
 * WeatherWidgetUpdateReceiver, which starts this service again, so refreshes keep cycling. The
 * static widget manager is set in onCreate and then used by the worker threads.
 */
package com.weltator.onebyonewidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.weltator.myclockwidget.R;
import com.weltator.pager.Constants;
import com.weltator.pager.IconsPager;
import com.weltator.weather.AsyncClass;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.LocationFuncs;
import com.weltator.weather.WeatherFuncs;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class WeatherUpdateService extends Service {

	private static final String TAG = "UpdateService";
	private static final boolean DEBUG = false;

	/**
	 * Static so that isRunning can report it without an instance; it is true from onCreate until
	 * onDestroy.
	 */
	private static boolean mRunning = false;
	/**
	 * Assigned in onCreate, which the platform runs before any start callback, so worker threads
	 * always find it set.
	 */
	private static AppWidgetManager mAppWidgetManager;
	
	PendingIntent mPendingIntent;
	int level;
	boolean isconnected;

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service is only driven through startService intents.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		mRunning = true;
		mAppWidgetManager = AppWidgetManager.getInstance(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// Only reached on platforms that call onStart directly; onStartCommand below does not call
		// super, so each start is processed once.
		processStartIntent(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		
		processStartIntent(intent);		
		Intent sender = new Intent(this.getBaseContext(),
				WeatherWidgetUpdateReceiver.class);
		// Request code 0 and flags 0 give the same PendingIntent on every start, so the cancel
		// below matches the alarm set on the previous start.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this.getBaseContext(), 0, sender, 0);

		// The first alarm fires five minutes after now on the elapsed-realtime clock.
		long firstTime = SystemClock.elapsedRealtime() + (1000 * 60 * 5);

		AlarmManager am = (AlarmManager) this.getBaseContext().getSystemService(ALARM_SERVICE);
		// Drops the earlier schedule, so only one repeating alarm exists even when the service is
		// started many times.
		am.cancel(alarmIntent);

		String refreshTime = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getString("list_refresh", "30");
		// "30" is read as half an hour; any other entry is taken as hours, and the result is
		// minutes. Example: "30" gives 0.5*60 = 30 minutes, and "2" gives 120 minutes. A value
		// that is not numeric makes Double.valueOf throw.
		double refreshTimeDouble = (refreshTime.equals("30") ? 0.5 : Double.valueOf(refreshTime)) * 60;
		// Minutes become milliseconds: 30 minutes * 60 * 1000 = 1,800,000 ms between wakeups.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, (long) (refreshTimeDouble * 60 * 1000), alarmIntent);
		// After a kill the system may restart the service with a null intent, which
		// processStartIntent ignores; the alarm is re-armed either way.
		return START_STICKY;
		
	}

	private void processStartIntent(Intent intent) {
		if (intent != null) {			
			final int[] widgetIds = intent.getIntArrayExtra(Constants.EXTRA_WIDGET_IDS);			
			if (widgetIds != null) {				
				// Preference, database and network work runs off the main thread. Each start gets
				// its own thread, so two batches can run at once.
				new Thread(new Runnable() {
			        public void run() {
			        	try {
			        	// An exception from any widget ends this thread quietly, and the remaining
			        	// ids in the batch are not updated in this run.
			        	updateWidgets(widgetIds);   
			        	} catch (Exception e) {}
			        }
			    }).start();				    
			}
		}
	}

	
     protected void updateWidgets(int[] widgetIds) 
    {    	 
    // Get all ids
         for (int awID: widgetIds) 
    	 {    		 
    	  
         // Every widget has its own preferences file, named by appending its id, so settings never
         // mix between widgets.
         String PREFS_NAME = Constants.SETTINGS_WIDGET_FILE+awID;
         SharedPreferences mySharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);   
    	 
    	 RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.onebyonewidget);  
    	 
         updateViews.setViewVisibility(R.id.pbrefresh1x1widget, View.VISIBLE);

    	 if (mySharedPreferences.getBoolean("disableClicks1x1", false)) 
    	 	{
    		 updateViews.setOnClickPendingIntent(R.id.PreviewimageView1x1widget, null);
    	 	} 
         else 
         {
        	 //*onClick* 
        	 PendingIntent pendingIntent;
				// The stored choice selects the tap action: 0 opens the settings activity for this
				// widget, 1 opens IconsPager, 2 restarts this service.
				switch (mySharedPreferences.getInt("onclick1x1", 0)) { 
			
				case 0: { 			
					  //Open Weather pref 					
					      Intent notificationIntent2 = new Intent(getBaseContext(), WeatherPreference.class);					    
					      notificationIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, awID); 					      
					       // Using the widget id as request code keeps one PendingIntent per
					       // widget. With flags 0, intents that differ only in extras would
					       // otherwise share a single PendingIntent and its first extras.
					       pendingIntent = PendingIntent.getActivity(getBaseContext(), awID, notificationIntent2, 0);
					   
					break; }
					
				case 1: {						
					      Intent notificationIntent2 = new Intent(getBaseContext(), IconsPager.class);					   
					      pendingIntent = PendingIntent.getActivity(getBaseContext(), awID, notificationIntent2, 0);					   
					break; }
					
				case 2: {
				      Intent notificationIntent2 = new Intent(getBaseContext(), WeatherUpdateService.class);		
		               notificationIntent2.putExtra("name", "One");
		               // Passes the whole batch, so one tap refreshes every widget that was in
		               // this update.
		               notificationIntent2.putExtra(Constants.EXTRA_WIDGET_IDS, widgetIds);

				    pendingIntent = PendingIntent.getService(getBaseContext(), awID, notificationIntent2, 0);										
				break; }
					
				default: {
					Intent notificationIntent2 = new Intent(getBaseContext(), WeatherPreference.class);
					notificationIntent2.putExtra("name", "One");
		            notificationIntent2.putExtra(Constants.EXTRA_WIDGET_IDS, widgetIds);
					pendingIntent = PendingIntent.getService(getBaseContext(), awID, notificationIntent2, 0);					
				break; }

				}
				
				
			updateViews.setOnClickPendingIntent(R.id.PreviewimageView1x1widget, pendingIntent); 
						
         }
         
         // Blocks on location lookup and network fetch; the views are only pushed once this
         // returns.
         Bitmap bmp = getWeather(awID);
         updateViews.setImageViewBitmap(R.id.PreviewimageView1x1widget, bmp);
         
         updateViews.setViewVisibility(R.id.pbrefresh1x1widget, View.GONE);
            
         mAppWidgetManager.updateAppWidget(awID, updateViews);
           
    	 }  
      
    }   
	

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		mRunning = false;
	}

	public static boolean isRunning() {
		return mRunning;
	}

	private Bitmap getWeather(int awID) {
	
		String PREFS_NAME = Constants.SETTINGS_WIDGET_FILE+awID;
		SharedPreferences mySharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		String city;
		
		// Index 0 is "Current Location", and the saved city names follow in database order.
		ArrayList<String> locationlist = functoadd();
		
		int i = 0;
		while (i < locationlist.size()) {
			
			// Searches for the widget's stored location by exact text; an empty stored value
			// matches nothing.
			if (locationlist.get(i).equals(mySharedPreferences.getString("currectlocationwidgetstring1x1", "")) ) {
					
				break;
			}
			
			i++;
		
		}
		
		// No match falls back to index 0, the current location.
		if (i == locationlist.size()) {
			i = 0;
			
		}
		
		if (i == 0) {
			DatabaseCity dbcity = new DatabaseCity(getBaseContext());
			dbcity.open();
			
			int sizeCities = dbcity.getSize(); 
			
			
			if (sizeCities > 0)
			{
			city = dbcity.GetMyLocation();
			} else { city = "N/A"; }

			dbcity.close();
        } else { city = locationlist.get(i); }
		
		
		// Index 0 and any name equal to "N/A" are resolved through LocationFuncs, so the fetch
		// uses that name.
		if (i == 0 || city.equals("N/A")) {
			LocationFuncs loc = new LocationFuncs(getBaseContext());
            city = loc.locClass();
		}
		
	 	 AsyncClass update = new AsyncClass();
		 try {
		 // Fetch errors are only printed; drawing continues with whatever is already cached for
		 // this city.
		 update.fetchWeather(getBaseContext(), city);
		 } catch (ClientProtocolException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
			 e.printStackTrace();
		 } catch(JSONException e) {
			 e.printStackTrace();
		 }
		 
		WeatherFuncs weatherFuncs = new WeatherFuncs(getBaseContext());
		
		boolean isDay = weatherFuncs.dayornight(city, getBaseContext());
		// Cached results are keyed by the location name, so city must match the name passed to
		// fetchWeather. If the fetch failed, older cached values or these defaults are shown.
		final String weatherMainCond = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mainCondition"+city, "");
		// The max/min string must contain '/', and each part must contain '°' for setTemps; the
		// defaults meet both rules.
		String maxmin = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mm0"+city, "19°/27°");
		String mainTemp = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mainW"+city, "23°");

		 String cShort = city;
		 
			// Long names are cut to 12 characters. Example: "Paris, France" becomes "Paris,
			// Franc", then cut at its last comma to "Paris". "San Francisco" has no comma, so it
			// becomes "San Francisc..".
			if (cShort.length() > 12) { 
				cShort = cShort.substring(0, 12); 
				if (cShort.contains(",")){
				 int index = cShort.lastIndexOf(",");
				 cShort = cShort.substring(0, index);
				}else { cShort += ".."; }
			}
				// Short names keep only the text before the first comma: "Rome, IT" becomes
				// "Rome".
				if (cShort.contains(",")){
				 int index = cShort.indexOf(",");
				 cShort = cShort.substring(0, index);
				}
		
		// The text after '/' is passed before the text before it. With "19°/27°", createGridBit
		// gets "27°" then "19°". Each value is converted when UseFinWidget1x1 is set.
		return Funcs1x1.createGridBit(getBaseContext(), getCondId(isDay, weatherMainCond) , setTemps(mainTemp, !mySharedPreferences.getBoolean("UseFinWidget1x1", false)), setTemps(maxmin.substring(maxmin.indexOf('/') + 1, maxmin.length()), !mySharedPreferences.getBoolean("UseFinWidget1x1", false)), setTemps(maxmin.substring(0, maxmin.indexOf('/')), !mySharedPreferences.getBoolean("UseFinWidget1x1", false)), cShort, awID);
	}
	

	public String setTemps(String temp2bconverted, boolean isfah) {
		// A false flag converts by dividing by .56 and adding 32. Example: "23°" gives 23/.56 =
		// 41.07, truncated to 41, plus 32 = "73°". Truncation runs toward zero, so "-5°" gives -8
		// + 32 = "24°".
		if (!isfah) {			
			//convert to farenheit
			
	        return ((int) (Integer.valueOf(thestring(temp2bconverted, 0)) / .56) + 32) + "°";
			
		} else {
		return temp2bconverted;
		} //celsius
		
	}	
	
	
	
public String thestring(String value, int first) {
		// The input must contain '°'; without it indexOf returns -1 and substring throws.
		return value.substring(first, value.indexOf("°"));
	}
	
	
	public int getCondId(boolean day, String weatherMainCond) {
    	int icon;
		
		// Checks run in order and the first match wins. Most compare case-insensitively; only some
		// conditions have a night variant.
		if (weatherMainCond.equalsIgnoreCase("Cloudy") || weatherMainCond.equalsIgnoreCase("Overcast")) {
			icon = R.drawable.cloudyd1;
		} else 	if (weatherMainCond.equalsIgnoreCase("Chance of Snow") || weatherMainCond.equalsIgnoreCase("Light Snow")) {
    		icon = R.drawable.snowingd1;
    	} else if (weatherMainCond.equalsIgnoreCase("Chance of Rain") || weatherMainCond.equalsIgnoreCase("Light rain") || weatherMainCond.equalsIgnoreCase("Chance of Showers") || weatherMainCond.equalsIgnoreCase("Drizzle") || weatherMainCond.equalsIgnoreCase("Scattered Showers")) {
    		icon = day ? R.drawable.cofraind1 : R.drawable.cofraindn1;
    	} else if (weatherMainCond.equalsIgnoreCase("Chance of Thunderstorms") || weatherMainCond.equalsIgnoreCase("Chance of a Thunderstorm") || weatherMainCond.equalsIgnoreCase("Chance of Storm") || weatherMainCond.equalsIgnoreCase("Scattered Thunderstorms")) {
    		icon = day ? R.drawable.cofthunderstormd1 : R.drawable.cofthunderstormdn1;
    	} else if (weatherMainCond.equalsIgnoreCase("Chance of Flurries") || weatherMainCond.equalsIgnoreCase("Flurries")) {
    		icon = R.drawable.flurriesd;
    	} else if (weatherMainCond.equalsIgnoreCase("Fog")) {
    		icon = R.drawable.fogd1;
    	} else if (weatherMainCond.contains("hail")) {
    		icon = R.drawable.haild;
    	} else if (weatherMainCond.equalsIgnoreCase("Haze")) {
    		icon = R.drawable.hazed;
    	} else if (weatherMainCond.equalsIgnoreCase("Heavy Rain")) {
    		icon = R.drawable.heavyraind1;
    	} else if (weatherMainCond.equalsIgnoreCase("Mist")) {
    		icon = R.drawable.mistd1;
    	} else if (weatherMainCond.equalsIgnoreCase("Mostly Cloudy") || weatherMainCond.equalsIgnoreCase("Partly Sunny")) {
    		icon = day ? R.drawable.mostlycloudyd1 : R.drawable.mostlycloudydn1;
    	} else if (weatherMainCond.equalsIgnoreCase("Mostly Sunny")) {
    		icon = day ? R.drawable.mostlysunnyd1 : R.drawable.mostlysunnydn1;
    	} else if (weatherMainCond.equalsIgnoreCase("Partly Cloudy") || weatherMainCond.equalsIgnoreCase("Scattered Clouds")) {
    		icon = day ? R.drawable.partlycloudyd1 : R.drawable.partlycloudydn1;
    	} else if (weatherMainCond.equalsIgnoreCase("Rain") || weatherMainCond.equalsIgnoreCase("Showers") || weatherMainCond.equals("Rain Showers")) {
    		icon = R.drawable.raind1;
    	} else if (weatherMainCond.equalsIgnoreCase("Smoke") || weatherMainCond.equalsIgnoreCase("Dust")) {
    		icon = R.drawable.smoked1;
    	} else if (weatherMainCond.equalsIgnoreCase("Snow")) {
    		icon = R.drawable.snow;
    	} else if (weatherMainCond.equalsIgnoreCase("Snow Storm")) {
    		icon = R.drawable.snowingd1;
    	} else if (weatherMainCond.equalsIgnoreCase("Chance of Freezing Rain") || weatherMainCond.equalsIgnoreCase("Chance of Sleet") || weatherMainCond.equalsIgnoreCase("Sleet") || weatherMainCond.equalsIgnoreCase("Freezing Rain") || weatherMainCond.equalsIgnoreCase("Icy") || weatherMainCond.equalsIgnoreCase("Rain and Snow") || weatherMainCond.equalsIgnoreCase("Freezing Drizzle") || weatherMainCond.equalsIgnoreCase("Snow Showers")) {
    		icon = R.drawable.snownraind1;
    	}  else if (weatherMainCond.equalsIgnoreCase("Clear") || weatherMainCond.equalsIgnoreCase("Sunny")) {
    		icon = day ? R.drawable.sunnyd1 : R.drawable.sunnydn1;
    	} else if (weatherMainCond.equalsIgnoreCase("Thunderstorm") || weatherMainCond.equalsIgnoreCase("Storm") || weatherMainCond.equalsIgnoreCase("Chance of TStorm")) {
    		icon = R.drawable.thunderstormd1;
    	} else {
    	// Unknown conditions fall through to here, as does the empty default used when nothing is
    	// cached.
    	icon = R.drawable.help1;
    	}
    	
    	return icon;
    }

	private ArrayList<String> functoadd() {
		
		DatabaseCity dbcity = new DatabaseCity(getBaseContext());
		dbcity.open();
		
		// Slot 0 is reserved for "Current Location", so city i from the database goes at index i,
		// from 1 up to the size.
		String[] list3 = new String[dbcity.getSize()+1];
		list3[0] = "Current Location";

		
		int i = 1;
		int sizeCities = dbcity.getSize(); 
		
		while (i <= sizeCities) { 
			
			list3[i] = dbcity.getName(i);	
			i++;
			
		}
		
		dbcity.close();
		
		for (int z = 0; z < list3.length; z++) {
			// Keeps only the text after the first ";;;;". Example: "x;;;;Oslo" becomes "Oslo", the
			// same form that getWeather compares against.
			if (list3[z].contains(";;;;")) {
				list3[z] = list3[z].substring(list3[z].indexOf(";;;;") + 4);
			}
		}

		
		ArrayList<String> listforadapter = new ArrayList<String>(list3.length);
		
		for (int z=0; z < list3.length; z++) {
			listforadapter.add(list3[z]);
		}
		
		return listforadapter;
	}
	
	
	
}
