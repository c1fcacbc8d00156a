/*
 * A SAX handler that reads the rise and set attributes of a "moon" element. It keeps each value
 * both as a Joda DateTime and as a Calendar in the given time zone. All four fields stay null
 * until such an element is parsed. Each later "moon" element overwrites them.
 */
package com.weltator.YR;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YrSunXMLStuff extends DefaultHandler{
	
	public DateTime mrise, mset;
	TimeZone tz;
	public Calendar crise,cset;
	public YrSunXMLStuff(TimeZone tz){
		this.tz= tz;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrib) throws SAXException {
		if (qName.equals("moon")){
			mrise = new DateTime(attrib.getValue("rise"));
			mset= new DateTime(attrib.getValue("set"));
			
			
			Date d = mset.toDate();
			cset = Calendar.getInstance();
			cset.setTime(d);
			// setTimeZone after setTime keeps the instant and changes only the zone its fields are
			// read in.
			cset.setTimeZone(tz);
			d = mrise.toDate();
			crise = Calendar.getInstance();
			crise.setTime(d);
			crise.setTimeZone(tz);
			
			
			System.out.println("Moonrise "+mrise.getHourOfDay()+":"+mrise.getMinuteOfHour());
			System.out.println("Moonset "+mset.getHourOfDay()+":"+mset.getMinuteOfHour());
		}
	}
	public Calendar getSet(){
		return cset;
	}
	public Calendar  getRise(){
		return crise;
	}
}
