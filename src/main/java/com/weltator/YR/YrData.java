/*
 * Stores the values of a forecast in parallel lists, one entry per slot in the order they are
 * added, and turns them into arrays for display. getAll joins pressure, wind, humidity and
 * precipitation by index, so those lists must line up. getdays formats each stored time as a
 * weekday and 12-hour clock in the city's time zone.
 */
package com.weltator.YR;

import android.content.Context;

import com.weltator.profuncs.TimeZoneGetter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.joda.time.DateTime;

public class YrData {

	public Vector<Float> temp= new Vector<Float>(16);
	public Vector<Float> precip = new Vector<Float>(16);
	public Vector<Float> humidity = new Vector<Float>(16);
	public Vector<Float> pressure= new Vector<Float>(16);
	public Vector<String> windspeed = new Vector<String>(16);
	public Vector<String> windDir = new Vector<String>(16);
	public Vector<String> cond = new Vector<String>(16);
	public Vector<DateTime> DnT = new Vector<DateTime>(16);
	

	 
	public void addtemp(Float t){
		this.temp.add(t);
	}
	public void addprecip(Float t){
		this.precip.add(t);
	}
	public void addHum(Float t){
		this.humidity.add(t);
	}
	public void addpres(Float t){
		this.pressure.add(t);
	}
	public void addWSpeed(String t){
		this.windspeed.add(t);
	}
	public void addWindDir(String t){
		this.windDir.add(t);
	}
	public void addcond(String t){
		this.cond.add(t);
	}
	public void addDnT (DateTime dnt){
		this.DnT.add(dnt);
	}
	public String[] getAll(){
		String ret[] = new String[precip.size()];
		for(int i = 0; i<precip.size();i++){
			// The loop is bounded by precip.size(), so pressure, windDir, windspeed and humidity
			// must each hold at least that many entries, or get throws
			// ArrayIndexOutOfBoundsException. Example: "1012.0 mb:N at 18. km/h:80.0 %:0.4 mm".
			ret[i] = pressure.get(i)+" mb"+":"+windDir.get(i)+" at "+windspeed.get(i)+":"+humidity.get(i)+" %"+":"+precip.get(i)+" mm";
		}
		return ret;
	}
	public Float[] getTemp(){
		Float[] ret = new Float[temp.size()];
		for(int i=0; i<temp.size();i++){
			ret[i] = temp.get(i);
		}
		return ret;
	}
	
	public String [] getdays(String city, Context context){
		String [] ret =new String[DnT.size()];
		for (int i = 0; i<DnT.size();i++)
		{	
			// The zone is looked up again for every entry, so an empty DnT returns an empty array
			// without calling TimeZoneGetter.
			Calendar lt = Calendar.getInstance();
			lt.setTime(DnT.get(i).toDate());
			// shift the forecast time into the city's time zone
			Calendar myTime =  new GregorianCalendar(TimeZoneGetter.getTzone(context, city));
			// Only the instant is copied; the zone given to myTime decides which hour and weekday
			// are read.
			myTime.setTimeInMillis(lt.getTimeInMillis());
			int hour = myTime.get(Calendar.HOUR_OF_DAY);
			int time;
			// Hours 0 to 12 are kept and 13 to 23 lose 12; 0 then becomes 12. Examples: hour 0
			// gives "12:00 AM", hour 12 gives "12:00 PM" and hour 15 gives "3:00 PM".
			if(hour<=12)
			{
				time = hour;
			}else
			{
				time = hour-12;
			}
			if(time==0){time=12;}
			String PoA;
			if(hour<12)
			{
				PoA="AM";
			}else
			{
				PoA = "PM";
			}
		
			// Minutes are always shown as ":00", whatever the real minute.
			ret[i] = YrFuncs.getWeek(myTime.get(Calendar.DAY_OF_WEEK))+" at "+time+":00 "+PoA;
		}
		
		return ret;
	}
	public String[] getCond(){
		String [] ret = new String[cond.size()];
		for(int i=0; i<cond.size();i++){
			ret[i] = cond.get(i);
		}
		return ret;
	}

}
