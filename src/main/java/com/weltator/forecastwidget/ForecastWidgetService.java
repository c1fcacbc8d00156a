package com.weltator.forecastwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a forecast widget's refresh alarm and starts its update with the same extras.
 */
public class ForecastWidgetService extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ForecastUpdateActivity.class)
				.putExtra("name", intent.getStringExtra("name"))
				.putExtra("myappid", intent.getIntExtra("myappid", 0)));
	}
}
