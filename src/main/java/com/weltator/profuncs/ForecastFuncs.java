/*
 * Keeps per-city forecast arrays in the private SharedPreferences file "fore_weather". Each array
 * is stored as a serialized ArrayList<String> under a key made of a prefix constant plus the city
 * name. SaveEverything writes the three arrays, ret reads one back by its full key, and deleteFore
 * removes them. textviewDrawable builds icon drawables for use as compound drawables on a
 * TextView.
 */
package com.weltator.profuncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;

public class ForecastFuncs 
{
	public static final String SHARED_PREFS_FILE = "fore_weather";
	public static final String FOR_TEMPS="fore_temp";
	public static final String FOR_FORE ="fore_fore";
	public static final String FOR_COND="fore_cond";
	public static final String  FORE="fore";
	/**
	 * Bounds are set to the bitmap's pixel size because setCompoundDrawables draws using the
	 * drawable's existing bounds.
	 */
	public static Drawable textviewDrawable(Context mContext,int id)
	{
		Bitmap outBitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
		Drawable d =   new BitmapDrawable(mContext.getResources(), outBitmap);
		d.setBounds(new Rect(0, 0, outBitmap.getWidth(), outBitmap.getHeight()));
		return d;
	}
	public static void deleteFore(Context mContext,
			String city) 
			{
		SharedPreferences getPrefs=mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		// Keys are the prefix plus the city, e.g. city "Oslo" gives "fore_tempOslo". Each removal
		// is committed separately.
		getPrefs.edit().remove(FOR_TEMPS+city).commit();
		getPrefs.edit().remove(FOR_FORE+city).commit();
		getPrefs.edit().remove(FOR_COND+city).commit();
	}
	/**
	 * Saves the forecast information of a city.
	 */
	public static void SaveEverything(Context mContext,String city,String[] temps,String[] conds,String[] rest) {
		saveStrings(mContext, conds, FOR_COND+city);
		saveStrings(mContext, rest, FOR_FORE+city);
		saveStrings(mContext, temps, FOR_TEMPS+city);
	}
	/**
	 * TASKS is the full key, such as FOR_COND plus the city. A missing key falls back to a
	 * serialized empty list. If deserializing throws, the exception is printed; in either case the
	 * result is an empty array.
	 */
	public static String[] ret(Context mContext, String TASKS) {
		ArrayList<String> currentTasks=new ArrayList<String>();
		SharedPreferences prefs=mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		try {
			currentTasks=(ArrayList<String>) ObjectSerializer.deserialize(prefs.getString(TASKS, ObjectSerializer.serialize(new ArrayList<String>())));
		} catch (IOException e) {

			e.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		String[] ret=new String[currentTasks.size()];
		for(int i=0;i<currentTasks.size();i++)
			ret[i]=currentTasks.get(i);
		return ret;
	}    
	private static void saveStrings(Context mContext, String[] conds, String TASKS) {
		assert conds != null;
		ArrayList<String> currentTasks=new ArrayList<String>();
		for(int i=0;i<conds.length;i++)
			currentTasks.add(conds[i]);
		SharedPreferences prefs=mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			editor.putString(TASKS, ObjectSerializer.serialize(currentTasks));
		} catch (IOException e) {

			e.printStackTrace();
		}
		// commit runs even when serialization failed, which leaves the previous value under TASKS.
		editor.commit();
	}  
}
