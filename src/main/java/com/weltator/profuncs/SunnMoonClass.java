package com.weltator.profuncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.weltator.YR.YrSunXMLStuff;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import uk.me.jstott.coordconv.LatitudeLongitude;
import uk.me.jstott.sun.Sun;

/**
 * Draws today's sunrise, sunset, moonrise and moonset for a city with its current local time.
 */
public class SunnMoonClass {

	public static Bitmap Draw(Context mContext, String city) {
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String key = city.contains(";;;;") ? city.substring(0, city.indexOf(";;;;")) : city;
		TimeZone tz = TimeZoneGetter.getTzone(mContext, city);
		String lat = getPrefs.getString("Lat" + key, "18.5074376").trim();
		String lon = getPrefs.getString("Longi" + key, "73.7997039").trim();
		LatitudeLongitude ll = new LatitudeLongitude(Double.parseDouble(lat), Double.parseDouble(lon));
		Calendar now = Calendar.getInstance(tz);
		String sunrise, sunset;
		try {
			sunrise = Sun.sunriseTime(now, ll, tz, false).toString().substring(0, 5);
			sunset = Sun.sunsetTime(now, ll, tz, false).toString().substring(0, 5);
		} catch (IllegalArgumentException e) {
			sunrise = sunset = "N/A";
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		day.setTimeZone(tz);
		String today = day.format(now.getTime());
		// Moon times are fetched once a day (the day kept under load) and kept as the local
		// "yyyy-MM-dd HH:mm" of each under mrise/mset; one on another day shows as N/A.
		if (!getPrefs.getString("load" + key, "").equals(today)) {
			fetchMoon(getPrefs, key, lat, lon, today, tz);
		}
		String moonrise = timeOf(getPrefs.getString("mrise" + key, ""), today);
		String moonset = timeOf(getPrefs.getString("mset" + key, ""), today);

		boolean isLight = getPrefs.getBoolean("theme", false);
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.80);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(isLight ? Color.WHITE : Color.argb(255, 31, 31, 31));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				getPrefs.getBoolean("fontStyle", false) ? "cnlbold.ttf" : "cnl.ttf"));
		paint.setColor(isLight ? Color.argb(255, 81, 81, 81) : Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.US);
		clock.setTimeZone(tz);
		paint.setTextSize((float) (height * 0.20));
		canvas.drawText(clock.format(now.getTime()), width / 2, (float) (height * 0.25), paint);
		paint.setTextSize((float) (height * 0.06));
		String[] labels = { "Sunrise", "Sunset", "Moonrise", "Moonset" };
		String[] times = { sunrise, sunset, moonrise, moonset };
		for (int i = 0; i < labels.length; i++) {
			float y = (float) (height * (0.42 + i * 0.14));
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(labels[i], (float) (width * 0.10), y, paint);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(times[i], (float) (width * 0.90), y, paint);
		}
		paint.setColor(0xFF33B5E5);
		canvas.drawLine((float) (width * 0.10), (float) (height * 0.32), (float) (width * 0.90),
				(float) (height * 0.32), paint);
		return bmp;
	}

	private static void fetchMoon(SharedPreferences getPrefs, String key, String lat, String lon, String today,
			TimeZone tz) {
		try {
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			YrSunXMLStuff moon = new YrSunXMLStuff(tz);
			xr.setContentHandler(moon);
			SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			stamp.setTimeZone(tz);
			SimpleDateFormat offset = new SimpleDateFormat("XXX", Locale.US);
			offset.setTimeZone(tz);
			// The service answers the next rise and set from the start of the date at this offset.
			xr.parse(new InputSource(new URL("http://api.yr.no/weatherapi/sunrise/1.0/?lat=" + lat + ";lon=" + lon
					+ ";date=" + today + ";offset=" + URLEncoder.encode(offset.format(new Date()), "UTF-8")).openStream()));
			if (moon.getRise() != null) {
				getPrefs.edit().putString("mrise" + key, stamp.format(moon.getRise().getTime()))
						.putString("mset" + key, stamp.format(moon.getSet().getTime())).putString("load" + key, today)
						.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String timeOf(String stored, String today) {
		return stored.startsWith(today) ? stored.substring(today.length() + 1) : "N/A";
	}
}
