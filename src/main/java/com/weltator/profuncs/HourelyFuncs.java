/*
 * Persists per-city hourly forecast arrays in the private preferences file "hourly_weather". Each
 * array is copied into a list and stored as one string by ObjectSerializer, under a key made of a
 * prefix constant followed by the city code. SaveEverything writes the four arrays, ret and
 * retTemp each read one key back as a String array, and deleteHourely removes all four keys for a
 * code. The readers take the full key, so callers must join the same prefix and code the save
 * used: HOURLY_COND + "42" gives "hourly_cond42".
 */
package com.weltator.profuncs;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

public class HourelyFuncs {
	public static final String HOURLY = "hourly";
	public static final String HOURLY_DAY = "hourly_days";
	public static final String HOURLY_TEMPS = "hourly_temp";
	public static final String HOURLY_FORE = "hourly_fore";
	public static final String HOURLY_COND = "hourly_cond";
	public static final String SHARED_PREFS_FILE = "hourly_weather";

	/**
	 * Removes the condition, day, forecast and temperature keys for one city, each removal with
	 * its own synchronous commit; a key that is absent is left as is.
	 */
	public static void deleteHourely(Context mContext, String code)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(
				HourelyFuncs.SHARED_PREFS_FILE, Context.MODE_PRIVATE);

		prefs.edit().remove(HOURLY_TEMPS + code).commit();
		prefs.edit().remove(HOURLY_FORE + code).commit();
		prefs.edit().remove(HOURLY_DAY + code).commit();
		prefs.edit().remove(HOURLY_COND + code).commit();
	}
	
	/**
	 * The four arrays go under separate keys and separate commits, so a failure partway leaves the
	 * earlier keys already updated; nothing here checks that the arrays share a length.
	 */
	public static void SaveEverything(Context mContext, String city_code, Float[] temps, String[] conds, String[] days, String[] fore)
	{
		HourelyFuncs.saveStrings(mContext, conds, HOURLY_COND + city_code);
		HourelyFuncs.saveStrings(mContext, days, HOURLY_DAY + city_code);
		HourelyFuncs.saveStrings(mContext, fore, HOURLY_FORE + city_code);
		HourelyFuncs.saveTemps(mContext, temps, HOURLY_TEMPS + city_code);
	}
	/**
	 * The default passed to getString is a serialized empty list, so a missing key yields an empty
	 * array; if deserializing throws, the exception is printed and the initial empty list is kept,
	 * which also gives an empty array.
	 */
	public static String[] ret(Context mContext, String from) {
		ArrayList<String> currentTasks = new ArrayList<String>();

		SharedPreferences prefs = mContext.getSharedPreferences(
				SHARED_PREFS_FILE, Context.MODE_PRIVATE);

		try {
			currentTasks = (ArrayList<String>) ObjectSerializer
					.deserialize(prefs.getString(
							from,
							ObjectSerializer
									.serialize(new ArrayList<String>())));

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String[] ret = new String[currentTasks.size()];
		for (int i = 0; i < currentTasks.size(); i++) {
			ret[i] = currentTasks.get(i);

		}
		return ret;

	}

	/**
	 * Same lookup as ret but for the temperature list; each Float becomes text through
	 * String.valueOf, so 21.5f reads back as "21.5".
	 */
	public static String[] retTemp(Context mContext, String from) {
		ArrayList<Float> currentTasks = new ArrayList<Float>();

		SharedPreferences prefs = mContext.getSharedPreferences(
				SHARED_PREFS_FILE, Context.MODE_PRIVATE);

		try {
			currentTasks = (ArrayList<Float>) ObjectSerializer
					.deserialize(prefs.getString(
							from,
							ObjectSerializer
									.serialize(new ArrayList<Float>())));

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] ret = new String[currentTasks.size()];
		for (int i = 0; i < currentTasks.size(); i++) {
			ret[i] = String.valueOf(currentTasks.get(i));

		}
		return ret;

	}

	/**
	 * The array is copied into a list because that list is what gets serialized; a null array
	 * throws NullPointerException at conds.length, or fails the assert first when assertions are
	 * enabled.
	 */
	private static void saveStrings(Context mContext, String[] conds,
			String after) {
		assert (conds != null);

		ArrayList<String> currentTasks = new ArrayList<String>();

		for (int i = 0; i < conds.length; i++) {
			currentTasks.add(conds[i]);
		}

		SharedPreferences prefs = mContext.getSharedPreferences(
				SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			editor.putString(after, ObjectSerializer.serialize(currentTasks));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();

	}

	/**
	 * Float counterpart of saveStrings, writing the list that retTemp reads back.
	 */
	private static void saveTemps(Context mContext, Float[] Temp, String after) {
		assert (Temp != null);

		ArrayList<Float> currentTasks = new ArrayList<Float>();

		for (int i = 0; i < Temp.length; i++) {
			currentTasks.add(Temp[i]);
		}


		SharedPreferences prefs = mContext.getSharedPreferences(
				SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			editor.putString(after, ObjectSerializer.serialize(currentTasks));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();

	}


}
