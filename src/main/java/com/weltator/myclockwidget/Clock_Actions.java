package com.weltator.myclockwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.weltator.myclockwidget.service.UpdateService;

/**
 * The clock widget's provider: placing or updating a widget starts UpdateService, which draws every
 * instance; removing the last one stops it.
 */
public class Clock_Actions extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, UpdateService.class));
	}

	@Override
	public void onDisabled(Context context) {
		context.stopService(new Intent(context, UpdateService.class));
	}
}
