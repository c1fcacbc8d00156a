package com.weltator.onebyonewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeatherWidgetUpdateReceiver extends BroadcastReceiver 
{
        @Override
        public void onReceive(Context context, Intent intent) 
        {        	
             // This is null when the broadcast carries no ids; the service then skips the update.
             int[] widgetIds = intent.getIntArrayExtra("widgetIds");
        	
        	// Build the intent to call the service
            Intent intentUpdateOne = new Intent(context,
                    WeatherUpdateService.class);
            intentUpdateOne.putExtra("name", "One");
            intentUpdateOne.putExtra("widgetIds", widgetIds);
            context.startService(intentUpdateOne);
        	
        }
        
}
