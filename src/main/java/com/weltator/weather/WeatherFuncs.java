/*
 * Draws a full-screen weather card bitmap for one city code, using strings cached in the default
 * shared preferences under keys made of a name plus the code. When the unit switches are off, it
 * converts temperature, precipitation, pressure and wind to imperial units. weatherImage may first
 * call AsyncClass.fetchWeather, then reads the cached values and picks condition icons through
 * getIcon, which asks dayornight whether the sun is up at the city. It then draws the current
 * conditions and a four-column forecast through drawDay. weatherImage writes the isLight and
 * height fields, and getIcon and drawDay read them later.
 */
package com.weltator.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import com.weltator.myclockwidget.Functions;
import com.weltator.myclockwidget.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import uk.me.jstott.coordconv.LatitudeLongitude;
import uk.me.jstott.sun.Sun;

public class WeatherFuncs {
	
	/**
	 * Context used for every preference, resource, asset and city database lookup in this class;
	 * only the constructor sets it.
	 */
	Context mContext=null;
	public WeatherFuncs(Context c)
	{
		mContext=c;
	}
	/**
	 * Theme flag that weatherImage reloads from the "theme" preference at its start. Iconset 4 in
	 * getIcon reads it, so a getIcon call made before any weatherImage call on this instance sees
	 * the initial true.
	 */
	boolean isLight=true;
	/**
	 * Height of the bitmap last built by weatherImage. drawDay sizes forecast icons to 7% of it,
	 * and it stays 1280 until weatherImage assigns it.
	 */
	int height=1280;
	/**
	 * With c true the text comes back untouched. Otherwise the digits before "°" are parsed as an
	 * int, divided by 0.56, cut to an int and raised by 32: "25°" gives 25/0.56 = 44.6, then 44 +
	 * 32 = 76, then "76°". Text with no "°" throws StringIndexOutOfBoundsException, and a decimal
	 * such as "23.5°" throws NumberFormatException.
	 */
	public String setTemps(String temp,boolean c)
	{
		if(!c){
			int temp1=Integer.valueOf(thestring(temp,0));
			temp1=(int)(temp1/0.56)+32;
			temp=adjustLenght(String.valueOf(temp1))+"°";
			return temp;
		}else{
			return temp;
		}
	}
	/**
	 * With c false, the text ending one character before "mm" is parsed as a double, so a space is
	 * expected between number and unit. "0.3 mm" gives 0.3 × 0.0393701 = 0.0118..., which
	 * adjustLenght cuts to "0.01", giving "0.01 in". Text without "mm" is parsed whole, and a
	 * non-number throws NumberFormatException.
	 */
	public String getPrecip(String precip,boolean c)
	{
		String pre="";
		if(c){
			pre=precip;
		}else{
			if(precip.contains("mm"))
			{
				pre=precip.substring(0,precip.indexOf("mm")- 1);
			}else{
				pre=precip;
			}
			double dub=Double.valueOf(pre);
			dub=dub*0.0393701;
			pre=adjustLenght(String.valueOf(dub))+" in";
		}
		return pre;
	}
	/**
	 * Converts only when c is false, and then expects the shape "<direction> at <number> km/h".
	 * The prefix through the first "at" and its following space is kept, and the number between it
	 * and the space before "km/h" is multiplied by 0.621371 and cut to four characters. "N at 3
	 * km/h" becomes "N at " + "1.86" + " mph". A string with no "km/h" makes the end index
	 * negative and substring throws.
	 */
	public String getWind(String wind,boolean c)
	{
		String windnow=wind;
		if(!c){
		windnow=windnow.substring(0,windnow.indexOf("at")+3)+adjustLenght(String.valueOf(Double.valueOf(windnow.substring(windnow.indexOf("at")+3,windnow.indexOf("km/h")-1))*0.621371))+" mph";
		}
		return windnow;
	}
	/**
	 * Returns the text from start up to, but not including, the first "°". Without a "°" the end
	 * index is -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public String thestring(String s, int start)
	{
		return s.substring(start,s.indexOf("°"));
	}
	/**
	 * Builds a bitmap as wide as the screen and 80% as tall; a 1280-pixel-high screen gives 1280 -
	 * 256 = 1024. It may refresh the cached weather first, and widget lets the "refresh"
	 * preference force that refresh. It paints the background, condition icon, temperature and
	 * four corner readings, then the forecast grid. Every size and position is a fraction of the
	 * bitmap height, so the layout scales with the screen.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap weatherImage(String code,boolean widget)
	{
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
		// The shared isLight field is set here, before getIcon runs below, so iconset 4 picks
		// icons for the current theme.
		isLight=PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("theme",false);
		Bitmap bmp=Bitmap.createBitmap(mContext.getResources().getDisplayMetrics().widthPixels, (int)(mContext.getResources().getDisplayMetrics().heightPixels-mContext.getResources().getDisplayMetrics().heightPixels*0.20), Config.ARGB_8888);
		boolean unitSwitch=false,windSwitch=false;
		// The switches come from the default preferences. The default for each is the value in the
		// HoloEverywhere preferences, and true if that is missing too. If getting the
		// HoloEverywhere preferences throws NullPointerException, both switches fall back straight
		// to true. true keeps the stored metric text, and false converts it.
		try{
		com.WazaBe.HoloEverywhere.preference.SharedPreferences prefs1=com.WazaBe.HoloEverywhere.preference.PreferenceManager.getDefaultSharedPreferences(mContext);
		 unitSwitch=prefs.getBoolean("unitSwitch", prefs1.getBoolean("unitSwitch", true));
		 windSwitch=prefs.getBoolean("windSwitch", prefs1.getBoolean("windSwitch", true));
		}catch(NullPointerException e)
		{
			 unitSwitch=prefs.getBoolean("unitSwitch", true);
			 windSwitch=prefs.getBoolean("windSwitch", true);
		}
		
		// A missing "mainW"+code entry means nothing is cached for this city yet, so a fetch is
		// always tried. With a cached entry, a fetch runs when "refreshNow"+code is true (its
		// default), or else only when "refresh" is on and the call is for a widget.
		if(prefs.contains("mainW"+code))
		{
			if(prefs.getBoolean("refreshNow"+code,true))
				try {
					// fetchWeather is called directly, so this method waits for it to return. Its
					// checked exceptions are only printed, and drawing goes on with whatever is
					// cached or with the literal defaults below.
					new AsyncClass().fetchWeather(mContext,code);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}else{
					if(prefs.getBoolean("refresh",false)&&(widget))
						try {
							new AsyncClass().fetchWeather(mContext,code);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
		}else{
			try {
				new AsyncClass().fetchWeather(mContext,code);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Canvas canvas=new Canvas(bmp);
		// main is decoded and scaled to 40% of the height even when it is not the icon drawn,
		// because its height places the temperature and the wind and humidity row. Each getIcon
		// call runs dayornight, which opens the city database, so iconsets 1 to 3 do that lookup
		// twice here.
		Bitmap main=BitmapFactory.decodeResource(mContext.getResources(), getIcon(prefs.getString("mainCondition"+code, ""),code));
		if(isLight)
		{
		canvas.drawColor(Color.WHITE);
		}
		else
			canvas.drawColor(Color.argb(255, 31, 31, 31));
		main=Bitmap.createScaledBitmap(main, (int)(bmp.getHeight()*0.40), (int)(bmp.getHeight()*0.40), false);
		// The "iconset" preference is stored as a string, and parseInt throws
		// NumberFormatException on non-numeric text. Set 2 gets a second copy of the icon at 25%
		// of the height, and sets 1 and 3 get one at 23%. Both are centred and start 7% down.
		if((Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("iconset", "1"))==2))
		{
			Bitmap other=BitmapFactory.decodeResource(mContext.getResources(), getIcon(prefs.getString("mainCondition"+code, ""),code));
			other=Bitmap.createScaledBitmap(other, (int)(bmp.getHeight()*0.25), (int)(bmp.getHeight()*0.25), false);
			canvas.drawBitmap(other,(bmp.getWidth()/2)-(other.getWidth()/2),(float)(bmp.getHeight()*0.07) , null);
		}
		else if((Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("iconset", "1"))==1)||
				(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("iconset", "1"))==3))
        {
	    Bitmap other=BitmapFactory.decodeResource(mContext.getResources(), getIcon(prefs.getString("mainCondition"+code, ""),code));
		other=Bitmap.createScaledBitmap(other, (int)(bmp.getHeight()*0.23), (int)(bmp.getHeight()*0.23), false);
		canvas.drawBitmap(other,(bmp.getWidth()/2)-(other.getWidth()/2),(float)(bmp.getHeight()*0.07) , null);    
        }
		else
		{
	    // Any other iconset value, including 4 and 5, draws the 40% main icon, 1% down from the
	    // top.
	    canvas.drawBitmap(main,(bmp.getWidth()/2)-(main.getWidth()/2),(float)(bmp.getHeight()*0.01) , null);
		}
		Typeface font;
		// The "fontStyle" preference picks the bold asset font when true. Text is dark grey on the
		// white light background and white on the dark one.
		if(!prefs.getBoolean("fontStyle",false))
		font=Typeface.createFromAsset(mContext.getAssets(), "cnl.ttf");
		else
		font=Typeface.createFromAsset(mContext.getAssets(), "cnlbold.ttf");
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(font);
		if(isLight)
		paint.setColor(Color.argb(255, 81, 81, 81));
		else
			paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize((float)(0.28*bmp.getHeight()));
		// The temperature is drawn at 28% of the height. It is shifted right by half the width of
		// "°" so the digits, not the digits plus the degree sign, sit on the centre. Its baseline
		// is 5% of the height plus 1.25 main icons: for a 1024 bitmap, 51.2 + 1.25 × 409 = 562.45.
		canvas.drawText(setTemps(prefs.getString("mainW"+code, "23°"),unitSwitch), ((bmp.getWidth()/2)+paint.measureText("°")/2), (float)((float)(bmp.getHeight()*0.05)+1.25*main.getHeight()), paint);
		// Recorded here, before any drawDay call, because drawDay reads this field to size its
		// icons.
		height=bmp.getHeight();
		// Pressure, precipitation, wind and humidity in the four corners
		Bitmap tempBMP=BitmapFactory.decodeResource(mContext.getResources(),(isLight?R.drawable.pressure:R.drawable.pressure_light));
		Bitmap precipBMP=BitmapFactory.decodeResource(mContext.getResources(),(isLight?R.drawable.precip:R.drawable.precip_light));
		Bitmap windBMP=BitmapFactory.decodeResource(mContext.getResources(),(isLight?R.drawable.wind:R.drawable.wind_light));
		Bitmap humidityBMP=BitmapFactory.decodeResource(mContext.getResources(),(isLight?R.drawable.humidity:R.drawable.humidity_light));
		tempBMP=Bitmap.createScaledBitmap(tempBMP, (int)(bmp.getHeight()*0.06), (int)(bmp.getHeight()*0.06), false);
		precipBMP=Bitmap.createScaledBitmap(precipBMP, (int)(bmp.getHeight()*0.06), (int)(bmp.getHeight()*0.06), false);
		windBMP=Bitmap.createScaledBitmap(windBMP, (int)(bmp.getHeight()*0.06), (int)(bmp.getHeight()*0.06), false);
		humidityBMP=Bitmap.createScaledBitmap(humidityBMP, (int)(bmp.getHeight()*0.06), (int)(bmp.getHeight()*0.06), false);
		// Corner icons are 6% of the height and labels 5.5%. Each label's baseline sits 0.8 of a
		// font line below its icon.
		paint.setTextSize((float)(bmp.getHeight()*0.055));
		float inc=paint.getFontSpacing();
		canvas.drawBitmap(tempBMP, 5, 5, paint);
		// The alignment is switched before each label: left-aligned text starts at x = 5, and
		// right-aligned text ends at the bitmap width, so both hug the edges.
		paint.setTextAlign(Align.LEFT);
		canvas.drawText(getPressure(prefs.getString("Pressure"+code, "1011 mb"),unitSwitch), 5, 5+tempBMP.getHeight()+(float)(inc*0.8), paint);
		// The humidity icon's x uses precipBMP's width, which equals its own because all four
		// icons are scaled to the same size. This row shares its top with the wind icon, at 5% of
		// the height plus 1.2 main icons.
		canvas.drawBitmap(humidityBMP,bmp.getWidth()-precipBMP.getWidth(),(float)((float)(bmp.getHeight()*0.05)+1.2*main.getHeight()), paint);
		paint.setTextAlign(Align.RIGHT);
		canvas.drawText(prefs.getString("Humidity"+code, "93%"), bmp.getWidth(),((float)((float)(bmp.getHeight()*0.05)+1.2*main.getHeight())+humidityBMP.getHeight()+(float)(inc*0.8)), paint);
		canvas.drawBitmap(windBMP,5, (float)((float)(bmp.getHeight()*0.05)+1.2*main.getHeight()), paint);
		paint.setTextAlign(Align.LEFT);
		canvas.drawText(getWind(prefs.getString("wind"+code, "N at 3 km/h"),windSwitch),5,(float)((float)(bmp.getHeight()*0.05)+1.2*main.getHeight())+windBMP.getHeight()+(float)(inc*0.8), paint);
		canvas.drawBitmap(precipBMP, bmp.getWidth()-precipBMP.getWidth(), 5, paint);
		paint.setTextAlign(Align.RIGHT);
		canvas.drawText(getPrecip(prefs.getString("precip"+code, "0.3 mm"),unitSwitch), bmp.getWidth(),precipBMP.getHeight()+5+(float)(inc*0.8), paint);
		
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize((float)(0.04*bmp.getHeight()));
		
		// Four-day forecast grid
		int start=(int)(mContext.getResources().getDisplayMetrics().widthPixels/4);
		int y2=(int) (bmp.getHeight()*0.90);
		int x=(int)(y2*0.73);
		canvas.drawLine(5, x,mContext.getResources().getDisplayMetrics().widthPixels-5, x, paint);
		canvas.drawLine(start, x, start, y2, paint);
		canvas.drawLine(start*2, x, start*2, y2, paint);
		canvas.drawLine(start*3, x, start*3, y2, paint);
		// Each column gets a day offset of 0 to 3 and its own "cond"/"mm" keys. Forecast icons
		// come from IconGetter rather than getIcon, so they have no day or night variant, and the
		// min/max text goes through getMM for unit conversion.
		drawDay(canvas, paint, 0, IconGetter.getIcons(prefs.getString("cond0"+code, ""), mContext),getMM((prefs.getString("mm0"+code, "19°/27°")),unitSwitch),0,x,start,y2);
		drawDay(canvas, paint, 1, IconGetter.getIcons(prefs.getString("cond1"+code, ""), mContext),getMM((prefs.getString("mm1"+code, "19°/27°")),unitSwitch),start,x,start*2,y2);
		drawDay(canvas, paint, 2, IconGetter.getIcons(prefs.getString("cond2"+code, ""), mContext),getMM((prefs.getString("mm2"+code, "19°/27°")),unitSwitch),start*2,x,start*3,y2);
		drawDay(canvas, paint, 3, IconGetter.getIcons(prefs.getString("cond3"+code, ""), mContext),getMM((prefs.getString("mm3"+code, "19°/27°")),unitSwitch),start*3,x,start*4,y2);
		return bmp;
	}
	/**
	 * With unit false, each side of the "/" is passed through setTemps. "19°/27°" gives 19/0.56 =
	 * 33.9 → 65 and 27/0.56 = 48.2 → 80, so "65°/80°". Text without "/" makes indexOf return -1
	 * and substring throw.
	 */
	private String getMM(String mm,boolean unit)
	{
		if(!unit)
		{
			mm=setTemps(mm.substring(0,mm.indexOf('/')),unit)+"/"+setTemps(mm.substring(mm.indexOf('/')+1,mm.length()),unit);
		}
		return mm;
	}
	/**
	 * Truncates to the first four characters and never rounds: "29.8549" becomes "29.8" and
	 * "1000.5" becomes "1000". Strings of four characters or fewer come back unchanged.
	 */
	public String adjustLenght(String val)
	{
		if(val.length()>4)
		{
		return val.substring(0,4);
		}
		else
		return val;
	}
	/**
	 * With unit false, the number ending one character before "mm" is parsed, so "1011 mb" gives
	 * 1011. It is multiplied by 0.0295301 to get 29.854..., then cut to "29.8 in". Text with no
	 * "mb" makes the end index negative and substring throws.
	 */
	private String getPressure(String pre,boolean unit)
	{
		String pressure="";
		if(!unit){
			String pr=pre.substring(0,pre.indexOf("mb")-1);
			double dpre=Double.valueOf(pr);
			double br=dpre*0.0295301;
			pressure=adjustLenght(String.valueOf(br))+" in";
		}else{
			pressure=pre;
		}
		return pressure;
	}
	/**
	 * Decides day or night from the city's coordinates in preferences and its time zone from the
	 * city database. It rebuilds the zone's current offset as a "GMT±hhmm" id, computes today's
	 * sunrise and sunset with the Sun library, and compares them with the current time in that
	 * zone, all in seconds since midnight.
	 */
	public boolean dayornight(String code,Context context) {
		SharedPreferences shared =  PreferenceManager.getDefaultSharedPreferences(context);
		
		
		String city1=code;
		// The part before ";;;;" keys the "Lat" and "Longi" preferences. The database row is still
		// looked up with the full original code in city1.
		if (code.contains(";;;;"))
			code = code.substring(0, code.indexOf(";;;;"));
		DatabaseCity dbcity = new DatabaseCity(context);
		// When the preferences hold no coordinates, fixed default latitude and longitude strings
		// are parsed instead.
		LatitudeLongitude location = new LatitudeLongitude(Double.parseDouble(shared
                .getString("Lat" + code,
                        "18.5074376")), Double.parseDouble(shared
                .getString("Longi" + code,
                        "73.7997039")));
		dbcity.open();
		long sect = -1;
		// A CursorIndexOutOfBoundsException from the lookup is swallowed and leaves sect at -1,
		// which selects the fixed fallback zone id below.
		try{
	sect = dbcity.getrowid(city1);
		}
		catch(CursorIndexOutOfBoundsException e)
		{
			
		}
	String tzz;
	if(sect!=-1)
		tzz = dbcity.getGMT(sect);
	else
		tzz="Asia/Kolkata";
	dbcity.close();
    boolean dst = false;
	// The DST saving is added to the raw offset only while the zone is in daylight time at this
	// moment, so the offset is the one in effect now.
	int daylight = TimeZone.getTimeZone(tzz).getDSTSavings();
    int rawOffset = TimeZone.getTimeZone(tzz).getRawOffset();
    boolean inDst = TimeZone.getTimeZone(tzz).inDaylightTime(Calendar.getInstance(TimeZone.getTimeZone(tzz)).getTime());
	if(!inDst)
	{
		daylight=0;
	}
	// Build a "GMT+hhmm" zone id from the current offset of the city's zone
	int newoff = daylight+rawOffset;
	// The remainder is in milliseconds, so any non-whole-hour part over 15 ms becomes 30 minutes
	// and anything else becomes 0. For +5:30, 19800000 gives h = 5 and a remainder of 1800000, so
	// 30. For -3:30, integer division gives h = -3, and the negative remainder is flipped to 30 as
	// well.
	int newm = newoff%3600000;
	int newh = newoff/3600000;
	if(newm<0)
	newm*=-1;
	if(newm>15)
		newm=30;
	else
		newm=0;
	String sign="+";
	
	if(newh<0)
	{
	newh*=-1;
	sign="-";
	}
	String newoffset = "GMT";
	// Pads single-digit hours with a zero. Then a single-digit minute 0 gets a trailing zero:
	// +1:00 builds "GMT+0" + "1" + "0" = "GMT+010", then "GMT+0100". +5:30 gives "GMT+0530", and
	// -3:30 gives "GMT-0330".
	if((newh+"").length()==1){
		newoffset+=sign+"0";
	}
	else
		newoffset+=sign;
		newoffset+=newh+""+newm;
		if((newm+"").length()==1)
		{
			newoffset+="0";
		}
		// Keeps exactly eight characters, "GMT", sign and four digits; a shorter string here would
		// make substring throw.
		newoffset = newoffset.substring(0, 8);
		Log.d("FunctionsClass My Offset",newoffset);
		TimeZone tz = TimeZone.getTimeZone(newoffset);
		Log.d("FunctionsClass Tz",tz.getRawOffset()+"");
	// These are the default times. If sunriseTime throws IllegalArgumentException, sunsetTime is
	// never reached, so both stay at the defaults 06:00:00 and 19:00:00.
	String ssr = "06:00:00",sss="19:00:00";
	String[] newar = new String[3];
	Calendar calc = Calendar.getInstance(tz);
	try{
	ssr = Sun.sunriseTime(calc, location, tz, dst).toString();
	sss = Sun.sunsetTime(calc, location, tz, dst).toString();
	}catch(IllegalArgumentException e){
	ssr = "06:00:00";
	}
	
	// The times are read as "H:MM:SS" text: seconds after the last colon, minutes between the
	// first and last colon, and hours before the first colon. newar is only scratch space for the
	// hour strings and then the current time fields.
	int isss = Integer.parseInt(sss.substring(sss.lastIndexOf(":")+1,sss.length()));
	int isrs = Integer.parseInt(ssr.substring(ssr.lastIndexOf(":")+1,ssr.length()));
	int issm = Integer.parseInt(sss.substring(sss.indexOf(":")+1,sss.lastIndexOf(":")));
	int isrm = Integer.parseInt(ssr.substring(ssr.indexOf(":")+1,ssr.lastIndexOf(":")));
	ssr = ssr.substring(0, ssr.lastIndexOf(":"));
	sss = sss.substring(0, sss.lastIndexOf(":"));
	newar[0] = ssr.substring(0, ssr.indexOf(':'));
	int srh = Integer.parseInt(newar[0]);
	newar[1] = sss.substring(0, sss.indexOf(':'));
	int ssh = Integer.parseInt(newar[1]);
	// The current hour, minute and second come from a Calendar in the same built GMT zone as the
	// sun times, so all three values compare in one clock.
	newar[0] = Calendar.getInstance(tz).get(Calendar.HOUR_OF_DAY)+"";
	newar[1] = Calendar.getInstance(tz).get(Calendar.MINUTE)+"";
	newar[2] = Calendar.getInstance(tz).get(Calendar.SECOND)+"";
	int tn = Integer.parseInt(newar[0])*60*60+Integer.parseInt(newar[1])*60+Integer.parseInt(newar[2]);
	int sss1 = ssh*60*60+issm*60+isss;
	int ssr1 = srh*60*60+isrm*60+isrs;
	boolean isDay=true;
	// The check is inclusive at both ends. With sunrise 06:12:30 (22350 s) and sunset 18:45:00
	// (67500 s), noon (43200 s) is day and 19:00:00 (68400 s) is night.
	if((tn<=sss1)&&(tn>=ssr1))
		isDay=true;
	else
		isDay=false;
	
	return isDay;
    }
	/**
	 * Maps a condition text to a drawable for the iconset chosen in preferences (1 to 5), using
	 * day or night variants where the set has them. dayornight runs first on every call, even when
	 * the chosen icon ignores it. Most tests ignore case, but "Rain Showers" must match exactly
	 * and "hail" is a case-sensitive substring test. In sets 2 to 4 the "hail" test comes before
	 * the later branches, so any text containing "hail" stops there. An iconset outside 1 to 5 and
	 * any unmatched text both return dunno.
	 */
	public int getIcon(String codes,String code)
	{
		boolean don=dayornight(code,mContext);
		int id=R.drawable.dunno;
		int style=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("iconset", "1"));
		switch(style)
		{
		case 1:
			// Set 1 shares a few icons across conditions: flurries use one icon for day and night,
			// and all freezing or mixed precipitation maps to icy_rain.
			if(codes.equalsIgnoreCase("Chance of Flurries")||codes.equalsIgnoreCase("Flurries"))
			{
				id=R.drawable.flurriesd;
			}else if(codes.equalsIgnoreCase("Chance of Rain")||codes.equalsIgnoreCase("Light rain")||codes.equalsIgnoreCase("Chance of Showers")||codes.equalsIgnoreCase("Drizzle")||codes.equalsIgnoreCase("Scattered Showers")){
				
				if(don)
					id=R.drawable.chance_shower;
				else
					id=R.drawable.chance_showern;
				
			}else if(codes.equalsIgnoreCase("Chance of Freezing Rain")||codes.equalsIgnoreCase( "Chance of Sleet")||codes.equalsIgnoreCase("Sleet")||codes.equalsIgnoreCase("Freezing Rain")||codes.equalsIgnoreCase("Icy")||codes.equalsIgnoreCase("Rain and Snow")||codes.equalsIgnoreCase("Freezing Drizzle")||codes.equalsIgnoreCase("Snow Showers")){
				id=R.drawable.icy_rain;
			}else if(codes.equalsIgnoreCase("Chance of Snow")||codes.equalsIgnoreCase("Light Snow")){
				
				if(don)
					id=R.drawable.chance_snow;
				else
					id=R.drawable.chance_snown;
				
			}else if(codes.equalsIgnoreCase("Chance of Thunderstorms")||codes.equalsIgnoreCase("Chance of a Thunderstorm")||codes.equalsIgnoreCase("Chance of Storm")||codes.equalsIgnoreCase("Scattered Thunderstorms")){
				
				if(don)
					id=R.drawable.chance_storm;
				else
					id=R.drawable.chance_stormn;
						
			}else if(codes.equalsIgnoreCase("Clear")||codes.equalsIgnoreCase("Sunny")){
				
				if(don)
					id=R.drawable.sunny1;
				else
					id=R.drawable.sunny1n;
				
			}else if(codes.equalsIgnoreCase("Cloudy")||codes.equalsIgnoreCase("Overcast")){
				id=R.drawable.cloudy;
			}else if(codes.equalsIgnoreCase("Fog")||codes.equalsIgnoreCase("Mist")){
				id=R.drawable.fog;
			}else if(codes.equalsIgnoreCase("Haze")||codes.equalsIgnoreCase("Smoke")||codes.equalsIgnoreCase("Dust")){
				
				if(don)
					id=R.drawable.haze;
				else
					id=R.drawable.hazen;
				
			}else if(codes.equalsIgnoreCase("Mostly Cloudy")||codes.equalsIgnoreCase("Partly Sunny")){
				
				if(don)
					id=R.drawable.mostly_sunny;
				else
					id=R.drawable.mostly_sunnyn;
				
			}else if(codes.equalsIgnoreCase("Mostly Sunny")){
				
				if(don)
					id=R.drawable.mostly_sunny;
				else
					id=R.drawable.mostly_sunnyn;
				
			}else if(codes.equalsIgnoreCase("Partly Cloudy")||codes.equalsIgnoreCase("Scattered Clouds")){
				
				if(don)
					id=R.drawable.mostly_sunny;
				else
					id=R.drawable.mostly_sunnyn;
				
			}else if(codes.equalsIgnoreCase("Rain")||codes.equals("Rain Showers")||codes.equalsIgnoreCase("Heavy Rain")||codes.equalsIgnoreCase("Showers")){
				id=R.drawable.rain;
			}else if(codes.equalsIgnoreCase("Snow")||codes.equalsIgnoreCase("Snow Storm")){
				
				id=R.drawable.snow;
				
			}else if(codes.equalsIgnoreCase("Thunderstorm")||codes.equalsIgnoreCase("Storm")||codes.equalsIgnoreCase("Chance of TStorm")){
				
				id=R.drawable.tstorms;
				
			}
		break;
		// Set 2 has separate icons for Fog, Haze, Mist, Heavy Rain and Snow Storm, which set 1
		// groups together.
		case 2:
		if(codes.equalsIgnoreCase("Cloudy")||codes.equalsIgnoreCase("Overcast")){
			id=R.drawable.cloudyd1;
		}else if(codes.equalsIgnoreCase("Chance of Rain")||codes.equalsIgnoreCase("Light rain")||codes.equalsIgnoreCase("Chance of Showers")||codes.equalsIgnoreCase("Drizzle")||codes.equalsIgnoreCase("Scattered Showers")){
			
				if(don) {
					id=R.drawable.cofraind1;
				}else {
					id=R.drawable.cofraindn1;
				}
			
		}else if(codes.equalsIgnoreCase("Chance of Thunderstorms")||codes.equalsIgnoreCase("Chance of a Thunderstorm")||codes.equalsIgnoreCase("Chance of Storm")||codes.equalsIgnoreCase("Scattered Thunderstorms")){
			
				if(don) {
					id=R.drawable.cofthunderstormd1;
				}else {
					id=R.drawable.cofthunderstormdn1;
				}
			
		}else if(codes.equalsIgnoreCase("Chance of Flurries")||codes.equalsIgnoreCase("Flurries")){
				
			id=R.drawable.flurriesd;
			
		}else if(codes.equalsIgnoreCase("Fog")){
			id=R.drawable.fogd1;
		}else if(codes.contains("hail")){
			id=R.drawable.haild;
		}else if(codes.equalsIgnoreCase("Haze")){
			id=R.drawable.hazed1;
		}else if(codes.equalsIgnoreCase("Heavy Rain")){
			id=R.drawable.heavyraind1;
		}else if(codes.equalsIgnoreCase("Mist")){
			id=R.drawable.mistd1;
		}else if(codes.equalsIgnoreCase("Mostly Cloudy")||codes.equalsIgnoreCase("Partly Sunny")){
			
				if(don)
					id=R.drawable.mostlycloudyd1;
				else
					id=R.drawable.mostlycloudydn1;
			
		}else if(codes.equalsIgnoreCase("Mostly Sunny")){
			
				if(don)
					id=R.drawable.mostlysunnyd1;
				else
					id=R.drawable.mostlysunnydn1;
			
		}else if(codes.equalsIgnoreCase("Partly Cloudy")||codes.equalsIgnoreCase("Scattered Clouds")){
			
				if(don)
					id=R.drawable.partlycloudyd1;
				else
					id=R.drawable.partlycloudydn1;
			
		}else if(codes.equalsIgnoreCase("Rain")||codes.equalsIgnoreCase("Showers")||codes.equals("Rain Showers")){
			id=R.drawable.raind1;
		}else if(codes.equalsIgnoreCase("Smoke")||codes.equalsIgnoreCase("Dust")){
			id=R.drawable.smoked1;
		}else if(codes.equalsIgnoreCase("Snow")){
			id=R.drawable.snow;
		}else if(codes.equalsIgnoreCase("Snow Storm")){
			id=R.drawable.snowingd1;
		}else if(codes.equalsIgnoreCase("Chance of Freezing Rain")||codes.equalsIgnoreCase( "Chance of Sleet")||codes.equalsIgnoreCase("Sleet")||codes.equalsIgnoreCase("Freezing Rain")||codes.equalsIgnoreCase("Icy")||codes.equalsIgnoreCase("Rain and Snow")||codes.equalsIgnoreCase("Freezing Drizzle")||codes.equalsIgnoreCase("Snow Showers")){
			id=R.drawable.snownraind1;
		}else if(codes.equalsIgnoreCase("Clear")||codes.equalsIgnoreCase("Sunny")){
			
				if(don)
					id=R.drawable.sunnyd1;
				else
					id=R.drawable.sunnydn1;
			
		}else if(codes.equalsIgnoreCase("Thunderstorm")||codes.equalsIgnoreCase("Storm")||codes.equalsIgnoreCase("Chance of TStorm")){
			id=R.drawable.thunderstormd1;
		}else if(codes.equalsIgnoreCase("Chance of Snow")||codes.equalsIgnoreCase("Light Snow")){
			// this set has no own icon for it and uses the clean one
			id=R.drawable.snowing_clean_d;
		}
		break;
		// Set 3 has day and night icons only for showers, the cloud groups and clear. Thunderstorm
		// chances, snow and mixed precipitation each use one icon.
		case 3:
		if(codes.equalsIgnoreCase("Cloudy")||codes.equalsIgnoreCase("Overcast")){
			
				id=R.drawable.cloudy_clean;
			
		}else if(codes.equalsIgnoreCase("Chance of Snow")||codes.equalsIgnoreCase("Light Snow")){
		
				id=R.drawable.snowing_clean_d;
			
		}else if(codes.equalsIgnoreCase("Chance of Rain")||codes.equalsIgnoreCase("Light rain")||codes.equalsIgnoreCase("Chance of Showers")||codes.equalsIgnoreCase("Drizzle")||codes.equalsIgnoreCase("Scattered Showers")){
			if(don)
				id=R.drawable.cofraind_clean_d;
			else
				id=R.drawable.cofraind_clean_n;
		}else if(codes.equalsIgnoreCase("Chance of Thunderstorms")||codes.equalsIgnoreCase("Chance of a Thunderstorm")||codes.equalsIgnoreCase("Chance of Storm")||codes.equalsIgnoreCase("Scattered Thunderstorms")){
			
				id=R.drawable.thunderstorm_clean_d;
		}else if(codes.equalsIgnoreCase("Chance of Flurries")||codes.equalsIgnoreCase("Flurries")){
			
				id=R.drawable.flurries_clean;
			
		}else if(codes.equalsIgnoreCase("Fog")){
			
				id=R.drawable.fog_clean;
			
		}else if(codes.contains("hail")){
			
				id=R.drawable.hail_clean;
			
		}else if(codes.equalsIgnoreCase("Haze")){
			
				id=R.drawable.haze_clean;
			
		}else if(codes.equalsIgnoreCase("Heavy Rain")){
			
				id=R.drawable.heavyrain_clean_d;
			
		}else if(codes.equalsIgnoreCase("Mist")){
		
				id=R.drawable.fog_clean;
		
	}else if(codes.equalsIgnoreCase("Mostly Cloudy")||codes.equalsIgnoreCase("Partly Sunny")){
		
				if(don)
					id=R.drawable.mostlysunny_clean_d;
				else
					id=R.drawable.mostlysunny_clean_n;
			
		}else if(codes.equalsIgnoreCase("Mostly Sunny")){
			
				if(don)
					id=R.drawable.mostlysunny_clean_d;
				else
					id=R.drawable.mostlysunny_clean_n;
			
		}else if(codes.equalsIgnoreCase("Partly Cloudy")||codes.equalsIgnoreCase("Scattered Clouds")){
			
				if(don)
					id=R.drawable.mostlysunny_clean_d;
				else
					id=R.drawable.mostlysunny_clean_n;
			
		}else if(codes.equalsIgnoreCase("Rain")||codes.equalsIgnoreCase("Showers")||codes.equals("Rain Showers")){
		
				id=R.drawable.rain_clean;
			
		}else if(codes.equalsIgnoreCase("Smoke")||codes.equalsIgnoreCase("Dust")){
			
				id=R.drawable.haze_clean;
			
		}else if(codes.equalsIgnoreCase("Snow")){
			
				id=R.drawable.snowing_clean_d;
			
		}else if(codes.equalsIgnoreCase("Snow Storm")){
			
				id=R.drawable.snowing_clean_d;
			
		}else if(codes.equalsIgnoreCase("Chance of Freezing Rain")||codes.equalsIgnoreCase( "Chance of Sleet")||codes.equalsIgnoreCase("Sleet")||codes.equalsIgnoreCase("Freezing Rain")||codes.equalsIgnoreCase("Icy")||codes.equalsIgnoreCase("Rain and Snow")||codes.equalsIgnoreCase("Freezing Drizzle")||codes.equalsIgnoreCase("Snow Showers")){
			
				id=R.drawable.hail_clean;
			
		}else if(codes.equalsIgnoreCase("Clear")||codes.equalsIgnoreCase("Sunny")){
			
				if(don)
					id=R.drawable.sunny_clean_d;
				else
					id=R.drawable.sunny_clean_n;
		}else if(codes.equalsIgnoreCase("Thunderstorm")||codes.equalsIgnoreCase("Storm")||codes.equalsIgnoreCase("Chance of TStorm")){
			
				id=R.drawable.thunderstorm_clean_d;
			
		}
		break;
		// Set 4 is the only set that also depends on the theme. It picks a "clight" icon when
		// isLight is true and a "light" icon on the dark background, so it relies on weatherImage
		// having set isLight.
		case 4:
		if(codes.equalsIgnoreCase("Cloudy")||codes.equalsIgnoreCase("Overcast")){
			
				id=isLight?R.drawable.cloudy_clight:R.drawable.cloudy_light;
			
		}else if(codes.equalsIgnoreCase("Chance of Snow")||codes.equalsIgnoreCase("Light Snow")){
			
				id=isLight?R.drawable.snow_clight:R.drawable.snow_light;
			
		}else if(codes.equalsIgnoreCase("Chance of Rain")||codes.equalsIgnoreCase("Light rain")||codes.equalsIgnoreCase("Chance of Showers")||codes.equalsIgnoreCase("Drizzle")||codes.equalsIgnoreCase("Scattered Showers")){
			
				if(don)
					id=isLight?R.drawable.cofrain_clight_d:R.drawable.cofrain_light_d;
				else
					id=isLight?R.drawable.cofrain_clight_n:R.drawable.cofrain_light_n;
			
		}else if(codes.equalsIgnoreCase("Chance of Thunderstorms")||codes.equalsIgnoreCase("Chance of a Thunderstorm")||codes.equalsIgnoreCase("Chance of Storm")||codes.equalsIgnoreCase("Scattered Thunderstorms")){
			
				if(don)
					id=isLight?R.drawable.cofthunderstorm_clight_d:R.drawable.cofthunderstorm_light_d;
				else
					id=isLight?R.drawable.cofthunderstorm_clight_n:R.drawable.cofthunderstorm_light_n;
			
		}else if(codes.equalsIgnoreCase("Chance of Flurries")||codes.equalsIgnoreCase("Flurries")){
			
				if(don)
					id=isLight?R.drawable.cosnow_clight_d:R.drawable.cosnow_light_d;
				else
					id=isLight?R.drawable.cosnow_clight_n:R.drawable.cosnow_light_n;
			
		}else if(codes.equalsIgnoreCase("Fog")){
			
				if(don)
					id=isLight?R.drawable.fog_clight_d:R.drawable.fog_light_d;
				else
					id=isLight?R.drawable.fog_clight_n:R.drawable.fog_light_n;
			
		}else if(codes.contains("hail")){
			
				if(don)
					id=isLight?R.drawable.icy_clight_d:R.drawable.icy_light_d;
				else
					id=isLight?R.drawable.icy_clight_n:R.drawable.icy_light_n;
			
		}else if(codes.equalsIgnoreCase("Haze")){
			
				if(don)
					id=isLight?R.drawable.haze_clight_d:R.drawable.haze_light_d;
				else
					id=isLight?R.drawable.haze_clight_n:R.drawable.haze_light_n;
			
		}else if(codes.equalsIgnoreCase("Heavy Rain")){
			
				id=isLight?R.drawable.showers_clight:R.drawable.showers_light;
			
		}else if(codes.equalsIgnoreCase("Mist")){
			
				if(don)
					id=isLight?R.drawable.mist_clight_d:R.drawable.mist_light_d;
				else
					id=isLight?R.drawable.mist_clight_n:R.drawable.mist_light_n;
			
		}else if(codes.equalsIgnoreCase("Mostly Cloudy")||codes.equalsIgnoreCase("Partly Sunny")){
			
				if(don)
					id=isLight?R.drawable.mostlycloudy_clight_d:R.drawable.mostlycloudy_light_d;
				else
					id=isLight?R.drawable.mostlycloudy_clight_n:R.drawable.mostlycloudy_light_n;
			
		}else if(codes.equalsIgnoreCase("Mostly Sunny")){
			
				if(don)
					id=isLight?R.drawable.mostlycloudy_clight_d:R.drawable.mostlycloudy_light_d;
				else
					id=isLight?R.drawable.mostlycloudy_clight_n:R.drawable.mostlycloudy_light_n;
			
		}else if(codes.equalsIgnoreCase("Partly Cloudy")||codes.equalsIgnoreCase("Scattered Clouds")){
			
				if(don)
					id=isLight?R.drawable.mostlycloudy_clight_d:R.drawable.mostlycloudy_light_d;
				else
					id=isLight?R.drawable.mostlycloudy_clight_n:R.drawable.mostlycloudy_light_n;
			
		}else if(codes.equalsIgnoreCase("Rain")||codes.equalsIgnoreCase("Showers")||codes.equals("Rain Showers")){
			
				id=isLight?R.drawable.rain_clight:R.drawable.rain_light;
			
		}else if(codes.equalsIgnoreCase("Smoke")||codes.equalsIgnoreCase("Dust")){
			
				id=isLight?R.drawable.smoke_clight:R.drawable.smoke_light;
			
		}else if(codes.equalsIgnoreCase("Snow")){
			
				id=isLight?R.drawable.snow_clight:R.drawable.snow_light;
			
		}else if(codes.equalsIgnoreCase("Snow Storm")){
			
				id=isLight?R.drawable.snow_clight:R.drawable.snow_light;
			
		}else if(codes.equalsIgnoreCase("Chance of Freezing Rain")||codes.equalsIgnoreCase( "Chance of Sleet")||codes.equalsIgnoreCase("Sleet")||codes.equalsIgnoreCase("Freezing Rain")||codes.equalsIgnoreCase("Icy")||codes.equalsIgnoreCase("Rain and Snow")||codes.equalsIgnoreCase("Freezing Drizzle")||codes.equalsIgnoreCase("Snow Showers")){
			
				if(don)
					id=isLight?R.drawable.icy_clight_d:R.drawable.icy_light_d;
				else
					id=isLight?R.drawable.icy_clight_n:R.drawable.icy_light_n;
			
		}else if(codes.equalsIgnoreCase("Clear")||codes.equalsIgnoreCase("Sunny")){
			
				if(don)
					id=isLight?R.drawable.sunny_clight_d:R.drawable.sunny_light_d;
				else
					id=isLight?R.drawable.sunny_clight_n:R.drawable.sunny_light_n;
			
		}else if(codes.equalsIgnoreCase("Thunderstorm")||codes.equalsIgnoreCase("Storm")||codes.equalsIgnoreCase("Chance of TStorm")){
			
				id=isLight?R.drawable.thunderstorm_clight:R.drawable.thunderstorm_light;
			
		}
		break;
		// Set 5 splits Haze, Smoke and Dust into separate branches. Dust reuses the flurries icon.
		case 5:
			if(codes.equalsIgnoreCase("Chance of Flurries")||codes.equalsIgnoreCase("Flurries")){
				id=R.drawable.flurriesd;
			}else if(codes.equalsIgnoreCase("Chance of Rain")||codes.equalsIgnoreCase("Light rain")||codes.equalsIgnoreCase("Chance of Showers")||codes.equalsIgnoreCase("Drizzle")||codes.equalsIgnoreCase("Scattered Showers")){
				
					if(don)
						id=R.drawable.mycofrain_day;
					else
						id=R.drawable.mycofrain_night;
				
			}else if(codes.equalsIgnoreCase("Chance of Freezing Rain")||codes.equalsIgnoreCase( "Chance of Sleet")||codes.equalsIgnoreCase("Sleet")||codes.equalsIgnoreCase("Freezing Rain")||codes.equalsIgnoreCase("Icy")||codes.equalsIgnoreCase("Rain and Snow")||codes.equalsIgnoreCase("Freezing Drizzle")||codes.equalsIgnoreCase("Snow Showers")){
				id=R.drawable.myrainnsnow;
			}else if(codes.equalsIgnoreCase("Chance of Snow")||codes.equalsIgnoreCase("Light Snow")){
				
					if(don)
						id=R.drawable.mycofsnow_day;
					else
						id=R.drawable.mycofsnow_night;
				
			}else if(codes.equalsIgnoreCase("Chance of Thunderstorms")||codes.equalsIgnoreCase("Chance of a Thunderstorm")||codes.equalsIgnoreCase("Chance of Storm")||codes.equalsIgnoreCase("Scattered Thunderstorms")){
				
					if(don)
						id=R.drawable.mycofthunderstorm_day;
					else
						id=R.drawable.mycofthunderstorm_night;
				
			}else if(codes.equalsIgnoreCase("Clear")||codes.equalsIgnoreCase("Sunny")){
				
					if(don)
						id=R.drawable.myclear_day;
					else
						id=R.drawable.myclear_night;
				
			}else if(codes.equalsIgnoreCase("Cloudy")||codes.equalsIgnoreCase("Overcast")){
				id=R.drawable.mycloudy;
			}else if(codes.equalsIgnoreCase("Fog")||codes.equalsIgnoreCase("Mist")){
				id=R.drawable.fogd;
			}else if(codes.equalsIgnoreCase("Haze")){
				id=R.drawable.hazed;
			}else if(codes.equalsIgnoreCase("Smoke")){
				id=R.drawable.mysmoke;
			}else if(codes.equalsIgnoreCase("Dust")){
				id=R.drawable.flurriesd;
			}else if(codes.equalsIgnoreCase("Mostly Cloudy")||codes.equalsIgnoreCase("Partly Sunny")){
				if(don)
					id=R.drawable.mymostlycloudy_day;
				else
					id=R.drawable.mymostlycloudy_night;
			}else if(codes.equalsIgnoreCase("Mostly Sunny")){
				
				if(don)
					id=R.drawable.mypartlycloudy_day;
				else
					id=R.drawable.mypartlycloudy_night;
				
			}else if(codes.equalsIgnoreCase("Partly Cloudy")||codes.equalsIgnoreCase("Scattered Clouds")){
				
				if(don)
					id=R.drawable.mypartlycloudy_day;
				else
					id=R.drawable.mypartlycloudy_night;
				
			}else if(codes.equalsIgnoreCase("Rain")||codes.equals("Rain Showers")||codes.equalsIgnoreCase("Heavy Rain")||codes.equalsIgnoreCase("Showers")){
				id=R.drawable.myrain;
			}else if(codes.equalsIgnoreCase("Snow")||codes.equalsIgnoreCase("Snow Storm")){
				
				id=R.drawable.mysnow;
				
			}else if(codes.equalsIgnoreCase("Thunderstorm")||codes.equalsIgnoreCase("Storm")||codes.equalsIgnoreCase("Chance of TStorm")){
				
				id=R.drawable.mythunderstorm;
				
			}
			break;
		}
		// id keeps its initial dunno value when no branch matched.
		return id;
	}
	/**
	 * Draws one forecast column between x1 and x2, with y1 the top rule and y2 the grid bottom:
	 * the weekday name, then the icon scaled to 7% of height, then the min/max text, all centred
	 * on the column. Positions chain from the previous y. With y1 = 672 and y2 = 921, the label is
	 * at 74 + 672 = 746, the icon top at (int)(746 × 0.13) + 672 = 768, and a 71-pixel icon gives
	 * a text baseline of (int)(839 × 0.25) + 672 = 881.
	 */
	private void drawDay(Canvas canvas,Paint paint,int day,int resource,String mm,int x1,int y1,int x2,int y2)
	{
		Functions func=new Functions(mContext);
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday). Adding the column offset and
        // taking mod 7 gives 0 to 6: on a Saturday, offset 0 gives 7 % 7 = 0, and offset 1 gives
        // 1.
        day=day+Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        day=day%7;
        String dayofweek=func.getWeek(day);
        int x=x1+(x2-x1)/2;
        int y=y2-y1;
        y=(int)(y*0.30)+y1;
        canvas.drawText(dayofweek, x, y, paint);
        Bitmap bmp=BitmapFactory.decodeResource(mContext.getResources(), resource);
        bmp=Bitmap.createScaledBitmap(bmp, (int)(height*0.07), (int)(height*0.07), false);
        y=(int)(y*0.13)+y1;
        canvas.drawBitmap(bmp, x-bmp.getWidth()/2, y, paint);
        y=bmp.getHeight()+y;
        y=(int)(y*0.25)+y1;
        canvas.drawText(mm, x, y, paint);
	}
	
}
