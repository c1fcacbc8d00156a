/*
 * Renders one forecast home-screen widget instance. applyprefs builds a RemoteViews for the
 * forecast layout, binds its tap targets to per-widget PendingIntents, fills in current and
 * three-day forecast data, and pushes the result through AppWidgetManager. Weather values come
 * from the default SharedPreferences under keys ending in the city name, while display choices
 * (unit, text color, icon set, background) use keys ending in the widget id. changebackground
 * picks the backdrop by calling dayornight, which looks up the city's time zone in DatabaseCity
 * and compares the local time with a computed sunrise and sunset. setimage maps condition text to
 * a drawable, and changefunc, thestring and setTemps format temperature pairs, converting them to
 * Fahrenheit when asked.
 */
package com.weltator.forecastwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.weltator.myclockwidget.R;
import com.weltator.pager.IconsPager;
import com.weltator.weather.DatabaseCity;

import java.util.Calendar;
import java.util.TimeZone;

import uk.me.jstott.coordconv.LatitudeLongitude;
import uk.me.jstott.sun.Sun;

/**
 * Holds only the context and the last day/night result, so one instance can serve several widget
 * ids; each applyprefs call reads its preferences again.
 */
public class ForecastWidgetPrefApply {

	/**
	 * Used for the package name, preferences, PendingIntents and both DatabaseCity handles;
	 * getBaseContext returns this same object.
	 */
	Context context;
	ForecastWidgetPrefApply(Context c)
	{
		this.context=c;
	}
	/**
	 * awID selects the widget and ends its display keys, and mcity ends the weather keys. When
	 * show is false nothing is bound or filled, and the bare layout is pushed with its own
	 * defaults and no click handlers. Parsing of stored strings is not guarded: a non-integer
	 * icon-set value, or a current temperature without a degree sign when the unit setting is not
	 * "2", throws out of this method before updateAppWidget runs.
	 */
	void applyprefs(int awID,AppWidgetManager appWidgetManager,String mcity,boolean show)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.forecastwidget);
		if(show)
		{

			Intent mb = new Intent(getBaseContext(),ForecastUpdateActivity.class);
			mb.putExtra("myappid",awID);
			// Request code awID keeps each widget's PendingIntent separate; with flags 0 an
			// existing matching PendingIntent is returned as it is instead of being updated.
			PendingIntent pend = PendingIntent.getService(getBaseContext(), awID, mb, 0);

			// The config activity receives the widget id in the standard EXTRA_APPWIDGET_ID extra,
			// so it knows which instance to edit.
			Intent configIntent = new Intent(getBaseContext(),ForecastWeatherWidgetSmallConfig.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,awID);
			SharedPreferences getPrefs=PreferenceManager.getDefaultSharedPreferences(context);
			// Attach an on-click listener to the icon
			PendingIntent configPendingIntent = PendingIntent.getActivity(getBaseContext(), awID, configIntent,0);
			views.setOnClickPendingIntent(R.id.ivforecasteditwidget, configPendingIntent);
			Intent myintent=new Intent(getBaseContext(),IconsPager.class);
			// Tapping the forecast area opens IconsPager; this intent shares request code awID
			// with the config intent but targets a different class, so the two PendingIntents stay
			// distinct.
			PendingIntent pit=PendingIntent.getActivity(getBaseContext(), awID, myintent,0 );
			views.setOnClickPendingIntent(R.id.lljfb_forecast,pit );
			views.setOnClickPendingIntent(R.id.ivforecastrefresh, pend);
			Intent intent = new Intent(getBaseContext(),ForecastUpdateActivity.class);
			intent.putExtra("name", "One");
			intent.putExtra("myappid",awID );
			PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), awID, intent, 0);
			// A later setOnClickPendingIntent on the same view id replaces the earlier one, so the
			// refresh icon ends up bound to this PendingIntent.
			views.setOnClickPendingIntent(R.id.ivforecastrefresh, pendingIntent);
			// Runs before any text is set; it also works out the day/night flag, which opens the
			// city database, and stores the result in the main field.
			changebackground(views, awID, getPrefs,mcity);
			views.setTextViewText(R.id.tvforecastC, " C");
			views.setTextViewText(R.id.tvforecastF, "F");
			views.setTextViewText(R.id.tvforecastcenter, "|");
			views.setTextViewText(R.id.tvforecastnow, "Now");
			// White is the default; the same key and default color every text view below.
			views.setTextColor(R.id.tvforecastnow, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			// Unit setting: "2" (also the default) shows the stored value unchanged and marks the
			// C label red; any other value converts it and marks F red. The forecast rows below
			// convert only on "1", so any other value converts this reading alone.
			if(getPrefs.getString("temp_list_widget_forecast"+awID,"2").equals("2"))
			{
				views.setTextViewText(R.id.tvforecasttemp,getPrefs.getString("mainW"+mcity,"25°"));
				views.setTextColor(R.id.tvforecastC, Color.RED);
				views.setTextColor(R.id.tvforecastF,getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			}
			else 
			{
				String ftmp=getPrefs.getString("mainW"+mcity,"25°");
				views.setTextColor(R.id.tvforecastC,getPrefs.getInt("color_forecast"+awID, Color.WHITE) );
				views.setTextColor(R.id.tvforecastF, Color.RED);
				// Takes the digits before the degree sign as Celsius and applies the same formula
				// as setTemps: "25°" gives 25/0.56 = 44.64, truncated to 44, plus 32 = "76°". A
				// value with no degree sign makes indexOf return -1, and substring then throws.
				ftmp=""+((int)(Integer.parseInt(ftmp.substring(0, ftmp.indexOf("°")))/0.56)+32)+"°";
				views.setTextViewText(R.id.tvforecasttemp,ftmp );
			}
			views.setTextColor(R.id.tvforecastcenter, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecastnow, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecasttemp, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			//ImageNow
			views.setImageViewResource(R.id.ivforecastnow,setimage(getPrefs.getString("mainCondition"+mcity,"Partly Cloudy"), Integer.parseInt(getPrefs.getString("iconsetwidget_forecast"+awID, "2"))));
			//Weekly
			String cd1=getPrefs.getString("cond1"+mcity,"N/A");//cond
			String cd2=getPrefs.getString("cond2"+mcity,	"N/A");
			String cd3=getPrefs.getString	("cond3"+mcity,		"N/A");
			// Icon set 1 to 5, default 2, parsed in the same way as for the current-conditions
			// icon.
			int choice=Integer.parseInt( getPrefs.getString("iconsetwidget_forecast"+awID, "2"));

			views.setImageViewResource(R.id.ivforecastday1,setimage(cd1,choice));//pics
			views.setImageViewResource(R.id.ivforecastday2,setimage(cd2,choice));
			views.setImageViewResource(R.id.ivforecastday3,setimage(cd3,choice));
			
			
			
			// week returns six names starting with tomorrow; only the first three are shown,
			// lining up with the three cond and mm keys.
			String[] week=week();
			views.setTextViewText(R.id.tvforecastday1,week[0] );//Days
			views.setTextViewText(R.id.tvforecastday2,week[1] );
			views.setTextViewText(R.id.tvforecastday3,week[2] );
			
			views.setTextColor(R.id.tvforecastday1, getPrefs.getInt("color_forecast"+awID, Color.WHITE));//color
			views.setTextColor(R.id.tvforecastday2, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecastday3, getPrefs.getInt("color_forecast"+awID, Color.WHITE));

			// Pairs of temperatures separated by "/" that changefunc formats; the default is "N/A"
			// when the city has none stored.
			String w1=getPrefs.getString("mm1"+mcity,"N/A");
			String w2=getPrefs.getString("mm2"+mcity,	"N/A");
			String w3=getPrefs.getString	("mm3"+mcity,		"N/A");

			changefunc(views, R.id.tvforecasttemp1, w1, awID, getPrefs);//temp
			changefunc(views, R.id.tvforecasttemp2, w2, awID, getPrefs);
			changefunc(views, R.id.tvforecasttemp3, w3, awID, getPrefs);

			//TextColor
			views.setTextColor(R.id.tvforecastcenter, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecastday1, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecastday2, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecastday3, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecasttemp, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecasttemp1, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecasttemp2, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
			views.setTextColor(R.id.tvforecasttemp3, getPrefs.getInt("color_forecast"+awID, Color.WHITE));
		}
		// Runs whether or not show is set, and replaces the widget's whole view with this
		// RemoteViews.
		appWidgetManager.updateAppWidget(awID, views);
	
	}

/**
 * Day/night result of the last dayornight call, written by changebackground; true means the
 * current time lies between sunrise and sunset. Starts as true.
 */
boolean main=true;
	
	/**
	 * On unit "1", both numbers are converted: for "30°/20°", thestring gives "30", which setTemps
	 * turns into "85°", and "20" becomes "67°", shown as "85°F/67°F". Any other setting shows the
	 * text unchanged. Text without a degree sign, such as the default "N/A", yields "00" on both
	 * sides and displays "32°F/32°F". Everything before the first degree sign is parsed, so the
	 * first number must come directly before it.
	 */
	private void changefunc(RemoteViews views,int id,String w1,int awID,SharedPreferences getPrefs)
	{
		
		if(getPrefs.getString("temp_list_widget_forecast"+awID,"2").equals("1"))
		{
			// The second number is taken from after the last "/", so only the final part of a
			// string with several slashes is used.
			views.setTextViewText(id, ""+setTemps(Integer.parseInt(thestring(w1,0)),false)+"F/"+setTemps(Integer.parseInt(thestring(w1.substring(w1.lastIndexOf("/")+1),0)),false)+"F" );

		}
		else 
		{
			views.setTextViewText(id, w1 );

		}
		// Reapplied here so that each forecast cell uses the widget's text color whichever branch
		// ran.
		views.setTextColor(id, getPrefs.getInt("color_forecast"+awID, Color.WHITE));


	}

	/**
	 * Auto day/night (changebackwt) wins over a custom color (usecolorwidget, default black),
	 * which wins over a named style (widgetbackpref, default "Night"). Backgrounds are set through
	 * RemoteViews.setInt, which names the view method to call.
	 */
	private void changebackground(RemoteViews views,int awID,SharedPreferences getPrefs,String mcity)
	{

		//Background--------------------------------------------------------------------------
		main=dayornight(awID,getPrefs,mcity);
		// dayornight has already run above even when this flag is off, so every refresh opens the
		// city database.
		if(getPrefs.getBoolean("changebackwt_forecast"+awID, false))
		{
			if(main)
			{
				views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgetbackday);
			}
			else 
			{
				views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgetbacknight);
			}
		}
		else 
			if(getPrefs.getBoolean("usecolorwidget_forecast"+awID, false))
			{
				// Stored as a packed ARGB int; setBackgroundColor replaces any drawable background
				// on the layout.
				int thecolorforward=getPrefs.getInt("changebackcolor_forecast"+awID, Color.BLACK);
				views.setInt(R.id.llforecastwidget, "setBackgroundColor",thecolorforward);

			}
			else 
			{
				// Names are matched exactly and case-sensitively; any name not listed falls
				// through to the transparent-without-outline drawable.
				String color=getPrefs.getString("widgetbackpref_forecast"+awID, "Night");
				if(color.equals("Day"))	
				{
					views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgetbackday);
				}
				else 
					if(color.equals("Night"))
					{
						views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgetbacknight);
					}
					else 
						if(color.equals("Black"))
						{
							views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgetblack);
						}
						else 
							if(color.equals("Polished Black"))
							{
								views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgetpolishedblack);
							}
							else
								if(color.equals("Transparent"))
								{
									views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgettransparent);
								}
								else
									if(color.equals("White"))
									{
										views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgetdialogback);
									}
									else
									{
										views.setInt(R.id.llforecastwidget,"setBackgroundResource",R.drawable.widgettransparentwithoutline);
									}
			}
	}

	/**
	 * Returns the text from lastidx up to the first degree sign, or "00" when there is none, so
	 * callers parse 0 instead of failing. lastidx must not lie past that sign or substring throws;
	 * both callers pass 0.
	 */
	public String thestring(String inputString,int lastidx)
	{
		if(inputString.contains("°")) 
		return inputString.substring(lastidx, inputString.indexOf("°"));

		else return "00";
	}
	/**
	 * 0.56 approximates 5/9. With toCelsius, (temp-32)*0.56 turns 100 into 38.08 and then "38°";
	 * otherwise temp/0.56 + 32 turns 20 into 35.71, then 35 + 32 = "67°". The int cast truncates
	 * toward zero, so -6.72 becomes -6, and the result always ends with a degree sign.
	 */
	public String setTemps(int temp,boolean toCelsius)
	{
		if(toCelsius)
		{
			return ""+(int)((temp-32)*0.56)+"°";
		}
		else
		{
			return ""+((int)(temp/0.56)+32)+"°";
		}
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so i%7 maps 1 to Sun, 6 to Fri
	 * and 0 to Sat. On a Wednesday (4), i runs from 5 to 10 and gives Thu, Fri, Sat, Sun, Mon,
	 * Tue. Because i is always positive, the default case never runs.
	 */
	private String [] week()
	{
		String next[]=new String[6];
		int k=0;
		// The bound reads the calendar again on each pass; its end is exclusive, so exactly six
		// days are produced and today itself is skipped.
		for(int i=Calendar.getInstance().get(Calendar.DAY_OF_WEEK)+1; i<Calendar.getInstance().get(Calendar.DAY_OF_WEEK) +7;i++ )
		{
			switch (i%7) {
			case 0: 
				next[k]="Sat";
				break;
			case 1:
				next[k]="Sun";
				break;
			case 2:
				next[k]="Mon";
				break;
			case 3:
				next[k]="Tue";
				break;
			case 4:
				next[k]="Wed";
				break;
			case 5:
				next[k]="Thu";
				break;
			case 6:
				next[k]="Fri";
				break;
			default:
				break;
			}
			k++;
		}return next;
	}
	/**
	 * Returns a drawable id for a condition text in icon set choice; sets 1, 4 and 5 end with the
	 * dunno fallback, and any choice outside 1 to 5 returns it directly. Most tests ignore case,
	 * but "Rain Showers" is compared with equals and "hail" is a case-sensitive substring test, so
	 * "rain showers" or "Hail" do not take those branches.
	 */
	public int setimage(String theText,int choice)
	{
		Log.d("Service","Setting the indices");
		
		// Read on every call; "theme" affects only set 4, where true picks the clight drawables
		// and false the light ones.
		SharedPreferences sckh=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean light=sckh.getBoolean("theme", false);
		switch (choice) {
		case 1:
			if(
					theText.equalsIgnoreCase("Chance of Flurries")	||
					theText.equalsIgnoreCase("Flurries")			)
				return R.drawable.flurriesd;

			if(	theText.equalsIgnoreCase("Chance of Rain")			
					||		theText.equalsIgnoreCase("Light rain")				
					||		theText.equalsIgnoreCase("Chance of Showers")		
					||		theText.equalsIgnoreCase("Drizzle")					
					||		theText.equalsIgnoreCase("Scattered Showers")		)
			{return R.drawable.chance_shower;}

			if(
					theText.equalsIgnoreCase("Chance of Freezing Rain")	
					||		theText.equalsIgnoreCase("Chance of Sleet")
					||		theText.equalsIgnoreCase("Sleet")
					||		theText.equalsIgnoreCase("Freezing Rain")
					||		theText.equalsIgnoreCase("Icy")
					||		theText.equalsIgnoreCase("Rain and Snow")
					||		theText.equalsIgnoreCase( "Freezing Drizzle")
					||		theText.equalsIgnoreCase("Snow Showers")			)
			{return R.drawable.icy_rain;}

			if(
					theText.equalsIgnoreCase(	"Chance of Snow")	
					||		theText.equalsIgnoreCase(	"Light Snow")		) 
			{return R.drawable.chance_snow;}

			if(
					theText.equalsIgnoreCase( "Chance of Thunderstorms")		
					||		theText.equalsIgnoreCase( "Chance of a Thunderstorm" )	
					||		theText.equalsIgnoreCase( "Chance of Storm")				
					||		theText.equalsIgnoreCase( "Scattered Thunderstorms")	)
				return R.drawable.chance_storm;

			if(	
					theText.equalsIgnoreCase("Clear")			
					||		theText.equalsIgnoreCase( "Sunny" )	)
				return R.drawable.sunny1;

			if(
					theText.equalsIgnoreCase("Cloudy")	
					||		theText.equalsIgnoreCase("Overcast")		)
				return R.drawable.cloudy;
			if(
					theText.equalsIgnoreCase("Fog")			
					||		theText.equalsIgnoreCase("Mist")			)
				return R.drawable.fog;

			if(
					theText.equalsIgnoreCase("Haze")		
					||		theText.equalsIgnoreCase("Smoke")	
					||		theText.equalsIgnoreCase("Dust")		)
				return R.drawable.haze;

			if(	
					theText.equalsIgnoreCase( "Mostly Cloudy")
					||		theText.equalsIgnoreCase("Partly Sunny")
					)                              
				return R.drawable.mostly_sunny;

			if(										
					theText.equalsIgnoreCase(	"Mostly Sunny")	)
				return R.drawable.mostly_sunny;

			if(
					theText.equalsIgnoreCase(	"Partly Cloudy")
					||		theText.equalsIgnoreCase(	"Scattered Clouds")	)
				return R.drawable.mostly_sunny;
			if(
					theText.equalsIgnoreCase( "Rain")
					||		theText.equals("Rain Showers")
					||		theText.equalsIgnoreCase("Heavy Rain")
					||		theText.equalsIgnoreCase("Showers")
					)
				return R.drawable.rain;
			if(	theText.equalsIgnoreCase("Snow")		
					||		theText.equalsIgnoreCase("Snow Storm")	)
				return R.drawable.snow;

			if(	theText.equalsIgnoreCase("Thunderstorm")	
					||		theText.equalsIgnoreCase("Storm")	
					||		theText.equalsIgnoreCase("Chance of TStorm"))
				return R.drawable.tstorms;
			return R.drawable.dunno;

		// "Light Snow" has no branch in this set, so under choice 2 it falls through and comes
		// back as set 3's snowing_clean_d.
		case 2:

			if(
					theText.equalsIgnoreCase(	"Cloudy")	
					||		theText.equalsIgnoreCase(	"Overcast")	)
			{return R.drawable.cloudyd1;}

			if(	
					theText.equalsIgnoreCase("Chance of Rain")					||
					theText.equalsIgnoreCase("Light rain")	   						||
					theText.equalsIgnoreCase("Chance of Showers")					||
					theText.equalsIgnoreCase("Drizzle")								||
					theText.equalsIgnoreCase("Scattered Showers")					)
			{return R.drawable.cofraind1;}

			if(
					theText.equalsIgnoreCase("Chance of Thunderstorms")				||
					theText.equalsIgnoreCase("Chance of a Thunderstorm")	    	||
					theText.equalsIgnoreCase("Chance of Storm")	  					||
					theText.equalsIgnoreCase("Scattered Thunderstorms")				)
				return R.drawable.cofthunderstormd1;

			if(
					theText.equalsIgnoreCase("Chance of Flurries")					||
					theText.equalsIgnoreCase("Flurries"	)							)
				return R.drawable.flurriesd;
			if(
					theText.equalsIgnoreCase("Fog")									)
				return R.drawable.fogd1;

			// Substring test, so any text containing a lowercase "hail" lands here if no earlier
			// branch matched it.
			if(
					theText.contains("hail"))
				return R.drawable.haild;

			if(
					theText.equalsIgnoreCase("Haze")								)
				return R.drawable.hazed1;

			if(
					theText.equalsIgnoreCase("Heavy Rain")							)
				return R.drawable.heavyraind1;
			if(
					theText.equalsIgnoreCase("Mist")								)
				return R.drawable.mistd1;

			if(
					theText.equalsIgnoreCase("Mostly Cloudy")
					||	theText.equalsIgnoreCase("Partly Sunny")						)
				return R.drawable.mostlycloudyd1;
			if(
					theText.equalsIgnoreCase("Mostly Sunny")						)
				return R.drawable.mostlysunnyd1;

			if(
					theText.equalsIgnoreCase("Partly Cloudy")	
					||	theText.equalsIgnoreCase("Scattered Clouds")				)
				return R.drawable.partlycloudyd1;

			if(
					theText.equalsIgnoreCase("Rain")			
					||	theText.equalsIgnoreCase("Showers")		
					||	theText.equals("Rain Showers")	)
				return R.drawable.raind1;
			if(
					theText.equalsIgnoreCase("Smoke")			
					||	theText.equalsIgnoreCase("Dust")				)
				return R.drawable.smoked1;

			if(
					theText.equalsIgnoreCase("Snow"))
				return R.drawable.snow;

			if(
					theText.equalsIgnoreCase(	"Snow Storm"))
				return R.drawable.snowingd1;

			if(	
					theText.equalsIgnoreCase("Chance of Freezing Rain")
					||	theText.equalsIgnoreCase("Chance of Sleet")				 
					||  theText.equalsIgnoreCase("Sleet")						 
					||	theText.equalsIgnoreCase("Freezing Rain")				 
					||	theText.equalsIgnoreCase("Icy")						 
					||	theText.equalsIgnoreCase("Rain and Snow")				 
					||	theText.equalsIgnoreCase("Freezing Drizzle")				 
					||	theText.equalsIgnoreCase("Snow Showers")			)				 
				return R.drawable.snownraind1; 
			if(
					theText.equalsIgnoreCase("Clear")							
					||	theText.equalsIgnoreCase("Sunny")		)			
				return R.drawable.sunnyd1;

			if(
					theText.equalsIgnoreCase("Thunderstorm")					 
					||	theText.equalsIgnoreCase("Storm")						 
					||	theText.equalsIgnoreCase("Chance of TStorm"))		
				return R.drawable.thunderstormd1;
			// no match: fall through to the clean icon set

		case 3:
			if(										
					theText.equalsIgnoreCase("Cloudy")			
					||		theText.equalsIgnoreCase("Overcast")					)
			{return R.drawable.cloudy_clean;}
			if(
					theText.equalsIgnoreCase("Chance of Snow")						||		
					theText.equalsIgnoreCase("Light Snow")	   						)			
			{return R.drawable.snowing_clean_d;}			  
			if(
					theText.equalsIgnoreCase("Chance of Rain")						||
					theText.equalsIgnoreCase("Light rain")							||
					theText.equalsIgnoreCase("Chance of Showers")					||
					theText.equalsIgnoreCase("Drizzle")								||
					theText.equalsIgnoreCase("Scattered Showers")					)
			{return R.drawable.cofraind_clean_d;}
			if(
					theText.equalsIgnoreCase("Chance of Thunderstorms")				||
					theText.equalsIgnoreCase("Chance of a Thunderstorm")	    	||
					theText.equalsIgnoreCase("Chance of Storm")	  					||
					theText.equalsIgnoreCase("Scattered Thunderstorms")				)
				return R.drawable.thunderstorm_clean_d;
			if(
					theText.equalsIgnoreCase("Chance of Flurries")					||
					theText.equalsIgnoreCase("Flurries"	)							)
				return R.drawable.flurries_clean;
			if(
					theText.equalsIgnoreCase("Fog")									)
				return R.drawable.fog_clean;
			if(
					theText.contains("hail"))
				return R.drawable.hail_clean;
			if(
					theText.equalsIgnoreCase("Haze"))
				return R.drawable.haze_clean;
			if(
					theText.equalsIgnoreCase( "Heavy Rain"))
				return R.drawable.heavyrain_clean_d;
			if(
					theText.equalsIgnoreCase("Mist"))
				return R.drawable.fog_clean;
			if(
					theText.equalsIgnoreCase("Mostly Cloudy")				
					||		theText.equalsIgnoreCase("Partly Sunny")				)
				return R.drawable.mostlysunny_clean_d;
			if(										
					theText.equalsIgnoreCase(	"Mostly Sunny")	)
				return R.drawable.mostlysunny_clean_d;
			if(
					theText.equalsIgnoreCase(	"Partly Cloudy")			
					||		theText.equalsIgnoreCase(	"Scattered Clouds")		)
				return R.drawable.mostlysunny_clean_d;
			if(										
					theText.equalsIgnoreCase( "Rain")							
					||		theText.equalsIgnoreCase("Showers")				
					||		theText.equals("Rain Showers")			)	
				return R.drawable.rain_clean;
			if(
					theText.equalsIgnoreCase("Smoke")
					||		theText.equalsIgnoreCase("Dust")						)			
				return R.drawable.haze_clean;
			if(										
					theText.equalsIgnoreCase(	"Snow"))					
				return R.drawable.snowing_clean_d;
			if(
					theText.equalsIgnoreCase("Snow Storm"))				
				return R.drawable.snowing_clean_d;
			if(
					theText.equalsIgnoreCase("Chance of Freezing Rain")				||
					theText.equalsIgnoreCase("Chance of Sleet")				 		||
					theText.equalsIgnoreCase("Sleet")						 		||
					theText.equalsIgnoreCase("Freezing Rain")				 		||	
					theText.equalsIgnoreCase("Icy")						 			||
					theText.equalsIgnoreCase("Rain and Snow")				 		||
					theText.equalsIgnoreCase("Freezing Drizzle")				 	||
					theText.equalsIgnoreCase("Snow Showers")						)				 
				return R.drawable.hail_clean;
			if(	
					theText.equalsIgnoreCase("Clear")							
					||		theText.equalsIgnoreCase("Sunny"))			            
				return R.drawable.sunny_clean_d;
			if(										
					theText.equalsIgnoreCase("Thunderstorm")					 
					||		theText.equalsIgnoreCase("Storm")						 
					||		theText.equalsIgnoreCase("Chance of TStorm")
					)			
				return R.drawable.thunderstorm_clean_d;
			// no match: fall through to the light icon set

		case 4:
			// Reached directly for choice 4 and by fall-through from sets 2 and 3; its final
			// return of dunno is where text matched by none of them ends up.
			if(
					theText.equalsIgnoreCase("Cloudy")	
					||		theText.equalsIgnoreCase("Overcast")		)
			{return light?R.drawable.cloudy_clight:R.drawable.cloudy_light;}
			if(
					theText.equalsIgnoreCase("Chance of Snow")	
					||		theText.equalsIgnoreCase("Light Snow")		) 
			{return light?R.drawable.snow_clight:R.drawable.snow_light;}
			if(	
					theText.equalsIgnoreCase("Chance of Rain")			
					||		theText.equalsIgnoreCase("Light rain")				
					||		theText.equalsIgnoreCase("Chance of Showers")		
					||		theText.equalsIgnoreCase("Drizzle")					
					||		theText.equalsIgnoreCase("Scattered Showers")		)
			{return light?R.drawable.cofrain_clight_d:R.drawable.cofrain_light_d;}
			if(
					theText.equalsIgnoreCase( "Chance of Thunderstorms")		
					||		theText.equalsIgnoreCase( "Chance of a Thunderstorm" )	
					||		theText.equalsIgnoreCase( "Chance of Storm")				
					||		theText.equalsIgnoreCase( "Scattered Thunderstorms")	)
				return light?R.drawable.cofthunderstorm_clight_d:R.drawable.cofthunderstorm_light_d;
			if(
					theText.equalsIgnoreCase("Chance of Flurries")					
					||	theText.equalsIgnoreCase("Flurries"	)							)
				return light?R.drawable.cosnow_clight_d:R.drawable.cosnow_light_d;
			if(
					theText.equalsIgnoreCase("Fog")									)
				return light?R.drawable.fog_clight_d:R.drawable.fog_light_d;
			if(
					theText.contains("hail"))
				return light?R.drawable.icy_clight_d:R.drawable.icy_light_d;
			if(
					theText.equalsIgnoreCase("Haze"))
				return light?R.drawable.haze_clight_d:R.drawable.haze_light_d;
			if(
					theText.equalsIgnoreCase( "Heavy Rain"))
				return light?R.drawable.showers_clight:R.drawable.showers_light;
			if(
					theText.equalsIgnoreCase("Mist"))
				return light?R.drawable.mist_clight_d:R.drawable.mist_light_d;
			if(
					theText.equalsIgnoreCase( "Mostly Cloudy")				
					||		theText.equalsIgnoreCase("Partly Sunny")				)
				return light?R.drawable.mostlycloudy_clight_d:R.drawable.mostlycloudy_light_d;
			if(										
					theText.equalsIgnoreCase(	"Mostly Sunny")	)
				return light?R.drawable.mostlycloudy_clight_d:R.drawable.mostlycloudy_light_d;
			if(
					theText.equalsIgnoreCase(	"Partly Cloudy")			
					||		theText.equalsIgnoreCase(	"Scattered Clouds")		)
				return light?R.drawable.mostlycloudy_clight_d:R.drawable.mostlycloudy_light_d;
			if(										
					theText.equalsIgnoreCase( "Rain")							
					||		theText.equals("Rain Showers")			
					||		theText.equalsIgnoreCase("Showers")				)	
				return light?R.drawable.rain_clight:R.drawable.rain_light;
			if(										
					theText.equalsIgnoreCase(	"Smoke")			
					||		theText.equalsIgnoreCase("Dust")			)			
				return light?R.drawable.smoke_clight:R.drawable.smoke_light;
			if(										
					theText.equalsIgnoreCase(	"Snow"))					
				return light?R.drawable.snow_clight:R.drawable.snow_light;
			if(
					theText.equalsIgnoreCase("Snow Storm"))				
				return light?R.drawable.snow_clight:R.drawable.snow_light;
			if(	
					theText.equalsIgnoreCase("Chance of Freezing Rain")			
					||		theText.equalsIgnoreCase("Chance of Sleet")					
					||  theText.equalsIgnoreCase("Sleet")								
					||		theText.equalsIgnoreCase("Freezing Rain")								
					||		theText.equalsIgnoreCase("Icy")									
					||		theText.equalsIgnoreCase("Rain and Snow")									
					||		theText.equalsIgnoreCase("Freezing Drizzle")								
					||		theText.equalsIgnoreCase("Snow Showers"))			
				return light?R.drawable.icy_clight_d:R.drawable.icy_light_d; 
			if(						
					theText.equalsIgnoreCase("Clear")							
					||		theText.equalsIgnoreCase("Sunny"))			             
				return light?R.drawable.sunny_clight_d:R.drawable.sunny_light_d;
			if(										
					theText.equalsIgnoreCase("Thunderstorm")					
					||		theText.equalsIgnoreCase("Storm")						
					||		theText.equalsIgnoreCase("Chance of TStorm"))			
				return light?R.drawable.thunderstorm_clight: R.drawable.thunderstorm_light;
			return R.drawable.dunno;

		case 5:
			if(
					theText.equalsIgnoreCase("Flurries")								
					||	theText.equalsIgnoreCase("Chance of Flurries"))
				return R.drawable.flurriesd;
			if(
					theText.equalsIgnoreCase("Chance of Rain")					
					||	theText.equalsIgnoreCase("Light rain")				
					||	theText.equalsIgnoreCase("Chance of Showers")			
					||	theText.equalsIgnoreCase("Drizzle")					
					||	theText.equalsIgnoreCase("Scattered Showers")		)				
				return R.drawable.mycofrain_day;

			if(
					theText.equalsIgnoreCase("Chance of Freezing Rain")					
					||	theText.equalsIgnoreCase("Chance of Sleet")					
					||  theText.equalsIgnoreCase("Sleet")							
					||	theText.equalsIgnoreCase("Freezing Rain")						
					||	theText.equalsIgnoreCase("Icy")						
					||	theText.equalsIgnoreCase("Rain and Snow")						
					||	theText.equalsIgnoreCase("Freezing Drizzle")							
					||	theText.equalsIgnoreCase("Snow Showers"))				
				return R.drawable.myrainnsnow; 

			if(
					theText.equalsIgnoreCase("Chance of Snow")						
					||	theText.equalsIgnoreCase("Light Snow")			)		
				return R.drawable.mycofsnow_day;

			if(
					theText.equalsIgnoreCase("Chance of Thunderstorms")					
					||	theText.equalsIgnoreCase("Chance of a Thunderstorm")			
					||	theText.equalsIgnoreCase("Chance of Storm")						
					||	theText.equalsIgnoreCase("Scattered Thunderstorms")	)		
				return R.drawable.mycofthunderstorm_day;

			if(
					theText.equalsIgnoreCase("Clear")								
					||	theText.equalsIgnoreCase("Sunny"))		
				return R.drawable.myclear_day;
			if(
					theText.equalsIgnoreCase("Cloudy")								
					||	theText.equalsIgnoreCase("Overcast")	)	
				return R.drawable.mycloudy;

			if(
					theText.equalsIgnoreCase("Fog")								
					||	theText.equalsIgnoreCase("Mist")			)					
				return R.drawable.fogd;

			if(
					theText.equalsIgnoreCase("Haze"))					
				return R.drawable.hazed;

			if(
					theText.equalsIgnoreCase("Smoke"))					
				return R.drawable.mysmoke;

			if(
					theText.equalsIgnoreCase("Dust"))				
				return R.drawable.flurriesd;

			if(
					theText.equalsIgnoreCase( "Mostly Cloudy")			
					||	theText.equalsIgnoreCase("Partly Sunny"))			
				return R.drawable.mymostlycloudy_day;

			if(
					theText.equalsIgnoreCase( "Mostly Sunny"))					
				return R.drawable.mypartlycloudy_day;

			if(
					theText.equalsIgnoreCase("Partly Cloudy")				
					||	theText.equalsIgnoreCase("Scattered Clouds")	)				
				return R.drawable.mypartlycloudy_day;

			if(
					theText.equalsIgnoreCase( "Rain")				
					||	theText.equals("Rain Showers")			
					||	theText.equalsIgnoreCase("Heavy Rain")				
					||	theText.equalsIgnoreCase("Showers")		)			
				return R.drawable.myrain;

			if(
					theText.equalsIgnoreCase(	"Snow")			
					||	theText.equalsIgnoreCase("Snow Storm")				)		
				return R.drawable.mysnow;

			if(
					theText.equalsIgnoreCase("Thunderstorm")				
					||	theText.equalsIgnoreCase("Storm")				
					||	theText.equalsIgnoreCase("Chance of TStorm"))			
				return R.drawable.mythunderstorm;

			return R.drawable.dunno;

		default:
			return R.drawable.dunno;
		}
	}

	/**
	 * Decides whether it is daytime at the city. Coordinates come from the Lat and Longi keys, and
	 * the zone ID comes from the city database, with Asia/Kolkata used when the name is not found.
	 * The current offset, including daylight saving when in effect, is rewritten as a fixed
	 * "GMT±HHMM" zone for the sunrise and sunset calculation.
	 */
	private boolean dayornight(int awID,SharedPreferences getPrefs,String mcity)
	{
		DatabaseCity db = new DatabaseCity(context);
		
		db.open();
		// Both values are stored as strings; a non-numeric one throws NumberFormatException out of
		// the method.
		LatitudeLongitude loc = new LatitudeLongitude(Double.parseDouble(getPrefs.getString("Lat"+mcity, "18.5074376")), Double.parseDouble(getPrefs.getString("Longi"+mcity, "73.7997039")));
		boolean dst = false;
		String timezone="Asia/Kolkata";
		Log.d("orig2",mcity);
		
		// findStoredName turns a partial name into the full stored name before the row lookup; a
		// result of -1 keeps the default zone.
		long myid= db.getrowid(findStoredName(mcity));

		if(myid!=-1)timezone=db.getGMT(myid);
		db.close();
		int savtime=TimeZone.getTimeZone(timezone).getDSTSavings();
		int reg=TimeZone.getTimeZone(timezone).getRawOffset();
		// DST savings count only if the zone is in daylight time right now, so offset holds the
		// zone's current total offset in milliseconds.
		if(!TimeZone.getTimeZone(timezone).inDaylightTime(Calendar.getInstance(TimeZone.getTimeZone(timezone)).getTime())){savtime=0;}
		int offset=savtime+reg;
		// The offset is split into whole hours and leftover milliseconds, both truncated toward
		// zero. For -3.5 h (-12,600,000), hours is -3 and milli is -1,800,000, which the next step
		// makes positive.
		int milli=offset%(1000*60*60);
		int hours=offset/(1000*60*60);
		if(milli<0)
			milli=milli*-1;


		// Any leftover above 15 ms becomes 30 minutes, so every offset that is not a whole hour is
		// written as :30, a 5 h 45 min offset included, and whole hours are written as :00.
		if(milli>15)
			milli=30;
		else milli=0;
		String sonly="+";


		// The sign is taken out here so the hour digits are built from a non-negative number.
		if(hours<0){sonly="-";hours=hours*-1;}
		String sR="";

		// Pads single-digit hours: an offset of 5.5 h gives "GMT+0" + "5" + "30" = "GMT+0530", and
		// an offset of 0 gives "GMT+000", to which the check below adds a second "0" to make
		// "GMT+0000".
		if((""+hours).length()==1)
		{
			sR="GMT"+sonly+"0";
		}else 		sR="GMT"+sonly;
		sR+=hours;
		sR+=milli;

		String milliS=""+milli;
		if(milliS.length()==1)
			sR+="0";

		// Every path yields exactly eight characters (two hour digits and two minute digits), so
		// this cut keeps the whole ID.
		sR=sR.substring(0, 8);
		Log.d("My Offset",sR );
		// TimeZone accepts custom IDs of the form GMT±hhmm and builds a fixed-offset zone with no
		// daylight rules; the offset already includes DST, which is why dst stays false.
		TimeZone tz = TimeZone.getTimeZone(sR);
		Log.d("Tz",""+tz.getRawOffset() );
		java.util.Calendar c = java.util.Calendar.getInstance(tz);
		String sunriseTime;
		// If either Sun call throws IllegalArgumentException, the throw stops the try block before
		// sunset is reassigned and the catch sets sunrise. Either way, the fallback window is
		// 06:00:00 to 19:00:00.
		String sunsetTime="19:00:00";
		try {

			// The parsing below expects each result's text to be three colon-separated fields:
			// hours, minutes and seconds.
			sunriseTime = Sun.sunriseTime(c, loc, tz, dst).toString();
			sunsetTime = Sun.sunsetTime(c, loc, tz, dst).toString();
		} catch(IllegalArgumentException e) {
			 sunriseTime = "06:00:00";


		}
		// Seconds follow the last colon and minutes sit between the first and last colon; the hour
		// field is read after the seconds have been trimmed off.
		int sunsetSec=Integer.parseInt(sunsetTime.substring(sunsetTime.lastIndexOf(":")+1,sunsetTime.length()));
		int sunriseSec=Integer.parseInt(sunriseTime.substring(sunriseTime.lastIndexOf(":")+1, sunriseTime.length()));
		int sunsetMin=Integer.parseInt(sunsetTime.substring(sunsetTime.indexOf(":")+1,sunsetTime.lastIndexOf(":")));
		int sunriseMin=Integer.parseInt(sunriseTime.substring(sunriseTime.indexOf(":")+1, sunriseTime.lastIndexOf(":")));

		sunriseTime=sunriseTime.substring(0,sunriseTime.lastIndexOf(":"));
		sunsetTime=sunsetTime.substring(0,sunsetTime.lastIndexOf(":"));

		int sunrisehour=Integer.parseInt(sunriseTime.substring(0, sunriseTime.indexOf(':')));
		int sunsethour=Integer.parseInt(sunsetTime.substring(0, sunsetTime.indexOf(':')));
		// compare times as seconds since midnight
		int now=Calendar.getInstance(tz).get(Calendar.HOUR_OF_DAY)*60*60 + Calendar.getInstance(tz).get(Calendar.MINUTE)*60 + Calendar.getInstance(tz).get(Calendar.SECOND);
		// For example, a sunset of 18:45:00 gives 67,500 s and a sunrise of 06:12:30 gives 22,350
		// s, so a time of 12:00:00 (43,200 s) falls between them.
		int setin=sunsethour*60*60+sunsetMin*60+sunsetSec;
		int risein=sunrisehour*60*60+sunriseMin*60+sunriseSec;





		// Both ends are inclusive. Times before sunrise or after sunset count as night, and if
		// setin were below risein no time could pass both tests, so the result would be night.
		if(now<=setin&&now>=risein)return true;
		else return false;
	}

	/**
	 * Returns the first stored name, scanning indices 1 through getSize inclusive, that contains
	 * name as a case-sensitive substring, or returns name unchanged when none does. A short name
	 * can therefore match a longer, different entry if that entry comes first. Opens its own
	 * DatabaseCity while dayornight's handle is still open.
	 */
	private String findStoredName(String name)
	{
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
		for(int i=1;i<=db.getSize();i++)
		{
			if(db.getName(i).contains(name))
			{
				name=db.getName(i);
				break;
			}
		}
		db.close();
		return name;
	}
	/**
	 * Lets the code call getBaseContext as a Context subclass would; it returns the context given
	 * to the constructor.
	 */
	private Context getBaseContext()
	{
		return context;
	}


}
