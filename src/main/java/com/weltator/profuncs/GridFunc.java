/*
 * Draws the square city tiles and picks a day or night weather icon. createGridBit layers a
 * background, a condition icon, the temperature, the city name and a double rule onto a tile sized
 * by image_thumbnail_size. createGridBitAdd draws the add-city tile at the same size. getIcon maps
 * a condition label, such as those from FunctionsClass.getCondition, to a drawable, and picks the
 * day or night variant through dayornight, which compares the current time in the city's zone with
 * computed sunrise and sunset.
 */
package com.weltator.profuncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;

import java.util.Calendar;
import java.util.TimeZone;

import uk.me.jstott.coordconv.LatitudeLongitude;
import uk.me.jstott.sun.Sun;

public class GridFunc {

	/**
	 * id is a drawable resource drawn unscaled at the top-left over the scaled background. Text
	 * sizes and positions are fractions of the tile: on a 200 px tile the temperature is 40 px,
	 * right-aligned at x 168, y 144, and the city name is 24 px, starting at x 28, y 180.
	 */
	public static Bitmap createGridBit(Context mContext, int id, String temp,
			String city) {
		Bitmap outbitmap = Bitmap.createBitmap((int) mContext.getResources()
				.getDimension(R.dimen.image_thumbnail_size), (int) mContext
				.getResources()
				.getDimension(R.dimen.image_thumbnail_size), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(outbitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		Bitmap gridback = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.gridback), outbitmap.getWidth(),
				outbitmap.getHeight(), false);
		c.drawBitmap(gridback, 0, 0, paint);
		Bitmap cond = BitmapFactory.decodeResource(mContext.getResources(), id);
		c.drawBitmap(cond, 0, 0, paint);
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
				"cnlbold.ttf");
		paint.setTypeface(tf);
		paint.setTextSize((float) (outbitmap.getWidth() * .20));
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.RIGHT);
		paint.setShadowLayer(2, (float) 2.3, (float) 2.3, Color.WHITE);
		c.drawText(temp, (float) (outbitmap.getWidth() * .84),
				(float) (outbitmap.getHeight() * .72), paint);
		paint.setColor(0xFF33B5E5);
		paint.setTextAlign(Align.LEFT);
		paint.setShadowLayer(2, (float) 2.3, (float) 2.3, Color.BLACK);
		paint.setTextSize((float) (outbitmap.getWidth() * .12));
		c.drawText(city, (float) (outbitmap.getWidth() * .14),
				(float) (outbitmap.getHeight() * .90), paint);
		paint.setColor(Color.BLACK);
		paint.setShadowLayer((float) 0, (float) 2.3, (float) 2.3, Color.BLACK);
		// Two adjacent lines at 77% and 78% of the height form a thicker rule under the
		// temperature.
		c.drawLine((float) (outbitmap.getWidth() * 0.14),
				(float) (outbitmap.getHeight() * 0.77),
				(float) (outbitmap.getWidth() * 0.86),
				(float) (outbitmap.getHeight() * 0.77), paint);
		c.drawLine((float) (outbitmap.getWidth() * 0.14),
				(float) (outbitmap.getHeight() * 0.78),
				(float) (outbitmap.getWidth() * 0.86),
				(float) (outbitmap.getHeight() * 0.78), paint);

		return outbitmap;
	}

	public static Bitmap createGridBitAdd(Context mContext) {
		Bitmap outbitmap = Bitmap.createBitmap((int) mContext.getResources()
				.getDimension(R.dimen.image_thumbnail_size), (int) mContext
				.getResources()
				.getDimension(R.dimen.image_thumbnail_size), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(outbitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap addcity = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.addcity), outbitmap.getWidth(),
				outbitmap.getHeight(), false);
		c.drawBitmap(addcity, 0, 0, paint);
		return outbitmap;
	}

	/**
	 * Returns true while the current time lies between sunrise and sunset for the city, both ends
	 * included.
	 */
	public static boolean dayornight(String orig, Context context) {
		boolean don = true;
		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String orig2 = orig;
		// Coordinates use the name before ";;;;", while the database row lookup below uses the
		// full original string.
		if (orig.contains(";;;;")) {
			orig = orig.substring(0, orig.indexOf(";;;;"));
		}
		LatitudeLongitude ll2 = new LatitudeLongitude(Double.parseDouble(getPrefs
				.getString("Lat" + orig, "18.5074376")),Double.parseDouble(getPrefs
						.getString("Longi" + orig, "73.7997039")));
		DatabaseCity db = new DatabaseCity(context);
		db.open();
		long id = -1;
		// A missing row surfaces as CursorIndexOutOfBoundsException, and the fixed default zone is
		// then used.
		try {
			id = db.getrowid(orig2);
		} catch (CursorIndexOutOfBoundsException e) {
			id = -1;
		}
		String tzz;
		if (id != -1)
			tzz = db.getGMT(id);
		else
			tzz = "Asia/Kolkata";
		db.close();
		// Daylight savings are added to the raw offset only when the zone is in daylight time
		// right now.
		int off= TimeZone.getTimeZone(tzz).getDSTSavings();
		int roff = TimeZone.getTimeZone(tzz).getRawOffset();
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(tzz));
		if(!TimeZone.getTimeZone(tzz).inDaylightTime(calendar.getTime()))
		{
			off = 0;
		}
		int newoff = roff + off;
		// Splits the total offset in milliseconds into whole hours and the leftover part.
		int newm = newoff%(3600*1000);
		int newh = newoff/(3600*1000);
		if(newm < 0)
			newm = newm*-1;
		// any leftover minutes are written as a half-hour offset
		if(newm>15)
			newm = 30;
		else
			newm = 0;
		String newoffset;
		String sign;
		if(newh < 0)
		{
			sign = "-";
			newh = newh*-1;
		}
		else
			sign = "+";
		// Builds "GMT" plus sign, two-digit hours and two-digit minutes. A raw offset of 19800000
		// ms gives 5 hours and a remainder, so "GMT+0530"; an offset of 0 gives "GMT+000", then a
		// trailing "0", so "GMT+0000"; an offset of -5 h gives "GMT-0500".
		if(String.valueOf(newh).length()==1)
			newoffset = "GMT" + sign + "0";
		else
			newoffset = "GMT" + sign;
		newoffset = newoffset + newh + newm;
		if(String.valueOf(newm).length()==1)
			newoffset = newoffset + "0";
		// Cuts the id to eight characters, the length of "GMT+5:30".
		newoffset = newoffset.substring(0, "GMT+5:30".length());
		Log.d("FunctionsClass My Offset", newoffset);
		TimeZone est = TimeZone.getTimeZone(newoffset);
		Log.d("FunctionsClass Tz", String.valueOf(est.getRawOffset()));
		boolean dst = false;
		// These defaults stand when the sunrise and sunset calculation throws
		// IllegalArgumentException; if sunrise throws first, sunset keeps "19:00:00".
		String ss = "06:00:00";
		String sss = "19:00:00";
		Calendar calc = Calendar.getInstance(est);
		try {
			ss = Sun.sunriseTime(calc, ll2, est, dst).toString();
			sss = Sun.sunsetTime(calc, ll2, est, dst).toString();
		} catch (IllegalArgumentException e1) {
			ss = "06:00:00";
		}
		// The parsing needs colon-separated hours, minutes and seconds: seconds follow the last
		// colon, and minutes sit between the first and last colons.
		int isss = Integer.parseInt(sss.substring(
				sss.lastIndexOf(":") + 1, sss.length()));

		int isrs = Integer.parseInt(ss.substring(ss.lastIndexOf(":") + 1,
				ss.length()));
		int issm = Integer.parseInt(sss.substring(sss.indexOf(":") + 1,
				sss.lastIndexOf(":")));
		int isrm = Integer.parseInt(ss.substring(ss.indexOf(":") + 1,
				ss.lastIndexOf(":")));
		ss = ss.substring(0, ss.lastIndexOf(":"));
		sss = sss.substring(0, sss.lastIndexOf(":"));

		int srh = Integer.parseInt(ss.substring(0, ss.indexOf(':')));
		int ssh = Integer.parseInt(sss.substring(0, sss.indexOf(':')));
		// Current time of day in seconds in the built zone; sunrise at 06:12:30 becomes 6*3600 +
		// 12*60 + 30 = 22350 for comparison.
		int tn = Calendar.getInstance(est).get(Calendar.HOUR_OF_DAY) * 60 * 60
				+ Calendar.getInstance(est).get(Calendar.MINUTE) * 60
				+ Calendar.getInstance(est).get(Calendar.SECOND);
		int st = (ssh) * 60 * 60 + (issm) * 60 + isss;
		int srt = (srh) * 60 * 60 + (isrm) * 60 + isrs;
		don = tn <= st && tn >= srt;
		return don;
	}

	/**
	 * dayornight runs on every call, even for labels whose day and night drawables are the same.
	 * The first matching branch wins, and most tests ignore case.
	 */
	public static int getIcon(Context mContext, String image, String city) {
		final int iconDay;
		final int iconNight;
		boolean don = dayornight(city, mContext);
		if (image.equalsIgnoreCase("Partly Cloudy")
				|| image.equalsIgnoreCase("Scattered Clouds")) {
			iconDay = R.drawable.partlycloudyd1;
			iconNight = R.drawable.partlycloudydn1;
		} else if (image.equalsIgnoreCase("Chance of Rain")
				|| image.equalsIgnoreCase("Light rain")
				|| image.equalsIgnoreCase("Chance of Showers") || image.equalsIgnoreCase("Drizzle") || image.equalsIgnoreCase("Scattered Showers")) {
			iconDay = R.drawable.cofraind1;
			iconNight = R.drawable.cofraindn1;
		} else if (image.equalsIgnoreCase("Chance of Thunderstorms")
				|| image.equalsIgnoreCase("Chance of a Thunderstorm") || image.equalsIgnoreCase("Chance of Storm") || image.equalsIgnoreCase("Scattered Thunderstorms")) {
			iconDay = R.drawable.cofthunderstormd1;
			iconNight = R.drawable.cofthunderstormdn1;
		} else if (image.equalsIgnoreCase("Chance of Flurries")
				|| image.equalsIgnoreCase("Flurries")) {
			iconDay=R.drawable.flurriesd;
			iconNight=R.drawable.flurriesd;
		}else if(image.equalsIgnoreCase("Fog")){
			iconDay=R.drawable.fogd1;
			iconNight=R.drawable.fogd1;}
		else if(image.contains("hail")){
			iconDay=R.drawable.haild;
			iconNight=R.drawable.haild;
		}
		else if (image.equalsIgnoreCase("Haze")){
			iconDay=R.drawable.hazed1;
			iconNight=R.drawable.hazed1;
		}
		else if (image.equalsIgnoreCase("Heavy Rain")){
			iconDay=R.drawable.heavyraind1;
			iconNight=R.drawable.heavyraind1;
		}
		else if (image.equalsIgnoreCase("Mist")){
			iconDay=R.drawable.mistd1;
			iconNight=R.drawable.mistd1;
		}
		else if (image.equalsIgnoreCase("Mostly Cloudy")
				|| image.equalsIgnoreCase("Partly Sunny")) {
			iconDay = R.drawable.mostlycloudyd1;
			iconNight = R.drawable.mostlycloudydn1;
		} else if (image.equalsIgnoreCase("Mostly Sunny")) {
			iconDay = R.drawable.mostlysunnyd1;
			iconNight = R.drawable.mostlysunnydn1;
		} else if (image.equalsIgnoreCase("Rain")
				|| image.equalsIgnoreCase("Showers")
				|| image.equals("Rain Showers")) {
			iconDay = R.drawable.raind1;
			iconNight = R.drawable.raind1;
		} else if (image.equalsIgnoreCase("Smoke")
				|| image.equalsIgnoreCase("Dust")) {
			iconDay = R.drawable.smoked1;
			iconNight = R.drawable.smoked1;
		}
		else if (image.equalsIgnoreCase("Snow")
				){
			iconDay = R.drawable.snow;
			iconNight = R.drawable.snow;
		}
		else if (image.equalsIgnoreCase("Snow Storm")
				){
			iconDay = R.drawable.snowingd1;
			iconNight = R.drawable.snowingd1;
		}
		else if (image.equalsIgnoreCase("Chance of Freezing Rain") || image.equalsIgnoreCase("Chance of Sleet") || image.equalsIgnoreCase("Sleet") || image.equalsIgnoreCase("Freezing Rain")
				|| image.equalsIgnoreCase("Icy") || image.equalsIgnoreCase("Rain and Snow") || image.equalsIgnoreCase("Freezing Drizzle") || image.equalsIgnoreCase("Snow Showers")) {
			iconDay = R.drawable.snownraind1;
			iconNight = R.drawable.snownraind1;
		} else if (image.equalsIgnoreCase("Clear")
				|| image.equalsIgnoreCase("Sunny")) {
			iconDay = R.drawable.sunnyd1;
			iconNight = R.drawable.sunnydn1;
		} else if (image.equalsIgnoreCase("Thunderstorm")
				|| image.equalsIgnoreCase("Storm")
				|| image.equalsIgnoreCase("Chance of TStorm")) {
			iconDay = R.drawable.thunderstormd1;
			iconNight = R.drawable.thunderstormd1;
		} else if (image.equalsIgnoreCase("Cloudy")
				|| image.equalsIgnoreCase("Overcast")) {
			iconDay = R.drawable.cloudyd1;
			iconNight = R.drawable.cloudyd1;
		} else {
			iconDay = R.drawable.dunno;
			iconNight = R.drawable.dunno;
		}
		if (don) {
			return iconDay;
		} else {
			return iconNight;

		}
	}
	
}
