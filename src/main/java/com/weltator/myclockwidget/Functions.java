package com.weltator.myclockwidget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;

import com.weltator.YR.YrFuncs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Drawing and date helpers shared by the clock widget and the weather pages.
 */
public class Functions {
	/** The "extraString" under which MyBatteryDialog keeps the ring's colours. */
	public static final String BATTERY_COLORS = "battery";
	Context mContext;

	public Functions(Context c) {
		mContext = c;
	}

	/**
	 * Short day name for an index 0..6 where 0 is Saturday, 1 Sunday and 6 Friday, the order that
	 * Calendar.DAY_OF_WEEK gives modulo 7, named as the hourly list names them.
	 */
	public String getWeek(int day) {
		return YrFuncs.getWeek(day);
	}

	/** Opens the device's clock app at its alarms. */
	public Intent getAlarmPackage(Context c) {
		return new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private int size() {
		return (int) (mContext.getResources().getDimension(R.dimen.image_thumbnail_size) * 1.5);
	}

	private Bitmap scaled(int id, int size) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), id), size, size, false);
	}

	private Paint text(int color, float size) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(Align.CENTER);
		paint.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "cnl.ttf"));
		return paint;
	}

	/** The clock face with the current time and date. */
	public Bitmap clockback() {
		int size = size();
		Bitmap face = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(face);
		Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
		disc.setColor(Color.WHITE);
		c.drawCircle(size / 2f, size / 2f, size * 0.46f, disc);
		c.drawBitmap(scaled(R.drawable.mydial2, size), 0, 0, null);
		Date now = new Date();
		c.drawText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), size / 2f, size * 0.52f,
				text(Color.BLACK, size * 0.22f));
		c.drawText(new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(now), size / 2f, size * 0.68f,
				text(Color.DKGRAY, size * 0.09f));
		return face;
	}

	/**
	 * The battery ring as MyBatteryDialog previews it: the level's share of the ring in the first
	 * colour over the second, an inner disc in the third and the percentage in the fourth, with the
	 * battery sign while charging.
	 */
	public Bitmap battery(int level, boolean charging) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String key = "color" + BATTERY_COLORS;
		int ring = prefs.getInt(key + "0", Color.argb(255, 44, 172, 218));
		int back = prefs.getInt(key + "1", Color.argb(255, 24, 82, 112));
		int inner = prefs.getInt(key + "2", Color.argb(200, 0, 0, 0));
		int textColor = prefs.getInt(key + "3", Color.WHITE);
		int w = size();
		Bitmap out = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(inner);
		c.drawCircle(w / 2f, w / 2f, w * 0.38f, paint);
		c.drawBitmap(scaled(R.drawable.mydial2, w), 0, 0, null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(w * 0.0983f);
		paint.setColor(back);
		c.drawCircle(w / 2f, w / 2f, w * 0.32f, paint);
		paint.setColor(ring);
		c.drawArc(new RectF(w * 0.18f, w * 0.18f, w * 0.82f, w * 0.82f), -90, 360f * Math.max(level, 0) / 100, false, paint);
		Paint label = text(textColor, w * 0.18f);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		c.drawText(level + "%", w / 2f, w * 0.5f, label);
		if (charging) {
			Bitmap sign = scaled(R.drawable.battery, (int) (0.27 * w));
			c.drawBitmap(sign, w / 2f - sign.getWidth() / 2f, w / 2f, null);
		}
		return out;
	}

	/**
	 * The weather circle: the day or night background cut to a disc under the dial, the condition
	 * icon, the temperature, the low and high and the place.
	 */
	public Bitmap converttocircle(int backgroundId, int dialId, int conditionIconId, String temp, String low,
			String high, String location) {
		int w = size();
		Bitmap out = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
		disc.setShader(new BitmapShader(scaled(backgroundId, w), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		c.drawCircle(w / 2f, w / 2f, w * 0.46f, disc);
		c.drawBitmap(scaled(dialId, w), 0, 0, null);
		Bitmap icon = scaled(conditionIconId, (int) (w * 0.3));
		c.drawBitmap(icon, w / 2f - icon.getWidth() / 2f, w * 0.12f, null);
		c.drawText(temp, w / 2f, w * 0.62f, text(Color.WHITE, w * 0.2f));
		c.drawText(low + "  " + high, w / 2f, w * 0.74f, text(Color.WHITE, w * 0.08f));
		String place = location.contains(",") ? location.substring(0, location.indexOf(",")) : location;
		c.drawText(place, w / 2f, w * 0.85f, text(0xFF33B5E5, w * 0.08f));
		return out;
	}
}
