/*
 * Fills a YrData from a forecast document and saves it once. Each "time" element whose end time,
 * as day of year and hour, differs from the previous one opens a new slot. The precipitation and
 * the first symbol that follow are then taken for that slot. After 17 temperature elements,
 * collecting stops and the arrays go to HourelyFuncs.SaveEverything a single time.
 */
package com.weltator.YR;

import android.content.Context;

import com.weltator.profuncs.HourelyFuncs;

import java.util.Vector;

import org.joda.time.DateTime;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YrXMLStuff extends DefaultHandler{
	/**
	 * count1 counts temperature elements. count2 is 0 until the current slot has taken its symbol.
	 */
	int count1 = 0, count2=0;
	String city;
	public Vector<Pair> DnT = new Vector<Pair>(16);
	DateTime date;
	Context mContext;
	YrData yr = new YrData();
	private boolean flag = true;

	public YrXMLStuff (Context mContext, String city){
		this.mContext= mContext;
		this.city=city;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrib) throws SAXException {
		if (count1!=17){	
			if(qName.equals("time"))
			{

				date = new DateTime(attrib.getValue("to"));
				// Pair compares only day of year and hour, so "time" elements ending in the same
				// hour count as one slot and reset nothing.
				Pair P = new Pair(date.getDayOfYear(),date.getHourOfDay());

				if(DnT.size()<=0)
				{
					DnT.add(P);
					yr.addDnT(date);
					System.out.println("Day "+DnT.lastElement().getDay());
					System.out.println("Time "+DnT.lastElement().getTime());
					count2=0;
				}else if(!DnT.lastElement().equate(P))
				{
					DnT.add(P);
					yr.addDnT(date);
					System.out.println("Day "+DnT.lastElement().getDay());
					System.out.println("Time "+DnT.lastElement().getTime());
					count2=0;
				}
			}else
				if (qName.equals("temperature")){
					System.out.println(attrib.getValue("value").toString());
					yr.addtemp(Float.parseFloat(attrib.getValue("value")));
					count1++;
				}else

					if (qName.equals("windDirection")){
						yr.addWindDir(attrib.getValue("name").toString());
					}else 
						if (qName.equals("windSpeed")){					
							yr.addWSpeed(windFunc(attrib.getValue("mps").toString()));

						}else
							if (qName.equals("humidity")){
								yr.addHum(Float.parseFloat(attrib.getValue("value").toString()));
							}else
								if (qName.equals("pressure")){
									yr.addpres(Float.parseFloat(attrib.getValue("value").toString()));
								}
								else
									if (qName.equals("precipitation")){
										// Once the slot has its symbol, count2 is 1 and further
										// precipitation values are ignored until the next new
										// slot.
										if (count2==0)
										{yr.addprecip(Float.parseFloat(attrib.getValue("value").toString()));}	
									}else
										if (qName.equals("symbol")){
											if(count2==0){
												yr.addcond(YrFuncs.returnCond(Integer.parseInt(attrib.getValue("number").toString())));
												count2++;
											}
										}
		}

		// flag makes the save run once, because count1 stays 17 and every later element comes back
		// here.
		if(flag&&count1==17){
			flag=false;
			HourelyFuncs.SaveEverything(mContext, city, yr.getTemp(), yr.getCond(), yr.getdays(city,mContext), yr.getAll());
		}


	}
	/**
	 * Metres per second to km/h. If parsing fails, the input comes back unchanged and without the
	 * unit. Example: "12.5" becomes 45.0, which is cut to "45." and given " km/h".
	 */
	private String windFunc(String wind) {
		try{
			wind = AdjustLength(String.valueOf((float) (Float.parseFloat(wind)*3.6)))+" km/h";
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return wind;
	}
	public String AdjustLength(String str){
		// This keeps only the first three characters, so "45.0" becomes "45." and "123.4" becomes
		// "123"; "100.8" is cut to "100".
		return str.length()>3?str.substring(0, 3):str;
	}
	/**
	 * Key of a forecast slot, as day of year and hour of its end time; equate is true only when
	 * both fields match.
	 */
	public static class Pair{
		int day, time;
		public Pair(int day, int time){
			this.day=day;
			this.time=time;
		}
		public int getDay(){
			return day;
		}
		public int getTime(){
			return time;
		}
		public boolean equate(Pair p){
			if(p.day==this.day&&p.time==this.time){
				return true;
			}else
				return false;
		}
	}
}
