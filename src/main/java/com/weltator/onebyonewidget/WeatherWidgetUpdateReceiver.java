package com.weltator.onebyonewidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.weltator.pager.Constants;

public class WeatherWidgetUpdateReceiver extends BroadcastReceiver 
{
        @Override
        public void onReceive(Context context, Intent intent) 
        {        	
             // The home screen's update names its widgets under EXTRA_APPWIDGET_IDS; the refresh
             // alarm names none, so every placed 1x1 widget is updated.
             int[] widgetIds = intent.getIntArrayExtra(Constants.EXTRA_WIDGET_IDS);
             if (widgetIds == null) widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
             if (widgetIds == null) widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WeatherWidgetUpdateReceiver.class));
        	
        	// Build the intent to call the service
            Intent intentUpdateOne = new Intent(context,
                    WeatherUpdateService.class);
            intentUpdateOne.putExtra("name", "One");
            intentUpdateOne.putExtra(Constants.EXTRA_WIDGET_IDS, widgetIds);
            context.startService(intentUpdateOne);
        	
        }
        
}
