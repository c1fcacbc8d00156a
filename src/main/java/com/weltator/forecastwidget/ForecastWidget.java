/*
 * Receives the app-widget broadcasts for the forecast widgets, whose per-widget state sits in the
 * default shared preferences. Before the base class dispatches any broadcast, onReceive walks the
 * stored ":id" list. For each widget it re-arms the refresh alarm when auto-refresh is on,
 * reapplies the settings and starts the update service. onDeleted removes a deleted widget's
 * settings keys, cancels its alarm and drops it from the stored count and id list that the
 * configuration screen fills.
 */
package com.weltator.forecastwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class ForecastWidget extends AppWidgetProvider {

int id;

	@Override
public void onUpdate(Context context, AppWidgetManager appWidgetManager,
int[] appWidgetIds) {
super.onUpdate(context, appWidgetManager, appWidgetIds);
}

@Override
public void onDeleted(Context context, int[] appWidgetIds) {
	
	// Each deleted id is cleaned up on its own.
	for(int i=0;i<appWidgetIds.length; i++)
	{
	delete(appWidgetIds[i], context);
	}
super.onDeleted(context, appWidgetIds);
}

private void delete(int awID,Context context)
{
	SharedPreferences getPrefs=PreferenceManager.getDefaultSharedPreferences(context);
	getPrefs.edit().remove("loclistwidget_forecast"+awID).commit();
	getPrefs.edit().remove("refresh_auto_widget_forecast"+awID).commit();
	getPrefs.edit().remove("list_refresh_widget_forecast"+awID).commit();
	getPrefs.edit().remove("changebackwt_forecast"+awID).commit();
	getPrefs.edit().remove("widgetbackpref_forecast"+awID).commit();
	getPrefs.edit().remove("windunitwidget_forecast"+awID).commit();
	getPrefs.edit().remove("temp_list_widget_forecast"+awID).commit();
	getPrefs.edit().remove("iconsetwidget_forecast"+awID).commit();
	// onReceive set this widget's refresh alarm again before the delete came through.
	((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, awID, new Intent(context, ForecastWidgetService.class).putExtra("name", "One").putExtra("myappid",awID), 0));
	// The fallback value only matters when the count key is absent. Nothing changes unless the
	// stored count is above 0 and the id is in the list.
	if(PreferenceManager.getDefaultSharedPreferences(context).getInt("widgetsnum_forecast", PreferenceManager.getDefaultSharedPreferences(context).getInt("widgetsnum_forecast", 0)-1)>0
			&& (getPrefs.getString("widgetids_forecast", "")+":").contains(":"+awID+":"))
	{
		// Decrements the registered count, which onReceive uses as the number of ids to parse.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("widgetsnum_forecast", PreferenceManager.getDefaultSharedPreferences(context).getInt("widgetsnum_forecast", 0)-1).commit();
		String t1=PreferenceManager.getDefaultSharedPreferences(context).getString("widgetids_forecast", "");
	   // Remove ":<id>" from the stored id list
	   if((t1+":").contains(":"+awID+":"))
	   {
		   // Example with the list ":5:7:9". Removing 5 gives ":7:9", removing 9 gives ":5:7", and
		   // removing 7 gives ":5:9". Whole ids are matched, so removing 1 leaves ":12" alone.
		   if((t1+":").startsWith(":"+awID+":"))
		   {
			   t1=t1.substring((":"+awID).length());
		   }
		   else if(t1.endsWith(":"+awID))
		   {
			   t1=t1.substring(0,t1.lastIndexOf(":"+awID));
		   }
		   else
		   {
			   // Middle id: everything before ":<id>" is joined to the rest starting at the
			   // following ':'.
			   t1=t1.substring(0,t1.indexOf(":"+awID+":"))+t1.substring(t1.indexOf(":"+awID+":")+(":"+awID).length());

		   }
	   }
	   // Written back even when the id was not in the list, which leaves the list unchanged.
	   PreferenceManager.getDefaultSharedPreferences(context).edit().putString("widgetids_forecast", t1).commit();
	}
}

@Override
public void onDisabled(Context context) {
super.onDisabled(context);
}

@Override
public void onEnabled(Context context) {
	
super.onEnabled(context);
}

@Override
public void onReceive(Context context, Intent intent) {
	// Every broadcast comes here first, including update and delete, and super.onReceive then
	// dispatches to onUpdate or onDeleted. Nothing is done while no widget is registered.
	if(PreferenceManager.getDefaultSharedPreferences(context).getInt("widgetsnum_forecast", 0)>0)
	{
SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
PendingIntent refreshIntent;
AlarmManager alarmManager;
String t1=PreferenceManager.getDefaultSharedPreferences(context).getString("widgetids_forecast", "");
// Parse the ":id1:id2:..." list into an array
int ids[]=new int[PreferenceManager.getDefaultSharedPreferences(context).getInt("widgetsnum_forecast", 0)];
for(int i=0; i< PreferenceManager.getDefaultSharedPreferences(context).getInt("widgetsnum_forecast", 0); i++)
{

	// Each pass drops everything up to and including the next ':'. With ":5:7:9" and count 3 this
	// gives "5:7:9" then 5, "7:9" then 7, and "9", the last, then 9. The loop relies on the count
	// matching the number of ids in the list.
	t1=t1.substring(t1.indexOf(":")+1);
	if(i!=PreferenceManager.getDefaultSharedPreferences(context).getInt("widgetsnum_forecast", 0)-1)
	ids[i]=Integer.parseInt(t1.substring(0, t1.indexOf(":")));
	else
		ids[i]=Integer.parseInt(t1.substring(0));
}

for(int w=0;w<ids.length;w++)
{
	int awID=ids[w];

	if(getPrefs.getBoolean("refresh_auto_widget_forecast"+awID, false))
	{
		int delay=0;
	
		// Same interval scheme as the configuration screen: "30" and "15" are minutes and other
		// values are hours, so "1" gives 3600 s.
		if(getPrefs.getString("list_refresh_widget_forecast"+awID,"30").trim().equals("30"))
		{
			delay=1800;
		}
		else if(getPrefs.getString("list_refresh_widget_forecast"+awID,"15").trim().equals("15"))
		{
			delay=900;
		}
		else
		{
			delay=Integer.parseInt(getPrefs.getString("list_refresh_widget_forecast"+awID,"1").trim())*60*60;
		}
		// Matches the intent built by the configuration screen, so the cancel and setRepeating
		// below replace that widget's alarm instead of adding a second one.
		refreshIntent=PendingIntent.getBroadcast(context, awID, new Intent(context, ForecastWidgetService.class).putExtra("name", "One").putExtra("myappid",awID), 0);
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += delay*1000; // first alarm fires after one refresh interval
		
		alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(refreshIntent);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
		firstTime, delay*1000, refreshIntent);

		}
	AppWidgetManager awm=AppWidgetManager.getInstance(context);
	ForecastWidgetPrefApply wpa=new ForecastWidgetPrefApply(context);
	// Redraws the widget from its stored settings with an empty text argument.
	wpa.applyprefs(awID,awm ,"",false);
	// One update service start per registered widget on every broadcast received.
	context.startService(new Intent(context, ForecastUpdateActivity.class).putExtra("name", "One").putExtra("myappid",awID));	
}
	}
super.onReceive(context, intent);
}

	


}
