/*
 * Maps a city string to a fixed-offset GMT time zone. It looks up the city's zone ID in
 * DatabaseCity, falling back to "Asia/Kolkata" when no row matches, and takes that zone's current
 * offset including any daylight saving. From that offset it builds an ID of the form "GMT+hhmm".
 */
package com.weltator.profuncs;

import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.weltator.weather.DatabaseCity;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeZoneGetter {
	public static TimeZone getTzone(Context context,String o){
		
		String orig = o;
		if(orig.contains(";;;;")){
			orig.substring(0, orig.indexOf(";;;;"));
		}
		DatabaseCity db = new DatabaseCity(context);
		db.open();
		long id = -1;
		// A lookup with no matching row throws CursorIndexOutOfBoundsException, which is handled
		// the same as an id of -1.
		try {
			id = db.getrowid(orig);
		} catch (CursorIndexOutOfBoundsException e) {
			id = -1;
		}
		String tzz;
		if(id != -1){
			tzz = db.getGMT(id);			
		} else{
			tzz = "Asia/Kolkata";
		}
		db.close();
		int off = TimeZone.getTimeZone(tzz).getDSTSavings();
		int roff = TimeZone.getTimeZone(tzz).getRawOffset();

			// Daylight savings count only while the zone is in daylight time right now, so newoff
			// is the offset currently in force.
			if (!TimeZone.getTimeZone(tzz).inDaylightTime(Calendar.getInstance(TimeZone.getTimeZone(tzz)).getTime())) {
				off= 0; 
			} 
		
		int newoff = off + roff;
		
		
		// Minutes left over after the whole hours, e.g. 45 for 20700000 ms.
		int newm = (newoff % (3600*1000)) / (60*1000);
		int newh = newoff / (3600*1000);
		// For negative offsets the remainder is negative too: -12600000 ms gives hours -3 and
		// minutes -30, ending as "GMT-0330".
		if(newm < 0){
			newm = newm * -1;
		}
		// Rounded down to a quarter hour, so 30 and 45 stay as they are.
		newm = newm / 15 * 15;
		String sign = "+";
		if(newh < 0){
			newh = newh * -1;
			sign = "-";
			
		}
		String newoffset;
		// 19800000 ms gives hours 5 and minutes 30, built as "GMT+0530"; 18000000 ms first gives
		// "GMT+050", and the padding below makes it "GMT+0500".
		if(String.valueOf(newh).length() == 1){
			newoffset = "GMT"+sign+"0";
		}else{
			newoffset = "GMT"+sign;
		}
		newoffset += String.valueOf(newh) + newm; 
		if(String.valueOf(newm).length() == 1){
			newoffset +=  "0" ;
		} 	
		
		// Keeps the first eight characters, the length of "GMT+hhmm".
		String toadd = newoffset.substring(0, 8);
		Log.d("FunctionsClass My Offset", toadd);
		return TimeZone.getTimeZone(toadd);
	}
}
