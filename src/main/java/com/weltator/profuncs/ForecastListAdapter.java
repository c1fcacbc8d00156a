/*
 * Binds one forecast row per position from parallel arrays: icon resource IDs, day labels,
 * temperature pairs, conditions and a colon-separated detail string. The count comes from ids, so
 * the other arrays must be at least that long. Each row's detail string is split into pressure,
 * wind, humidity and precipitation. These and the temperatures are converted from metric when the
 * "unitSwitch" or "windSwitch" preference is false. The "theme" preference chooses the text
 * colors, the day label background and the icon set shown beside each field.
 */
package com.weltator.profuncs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.myclockwidget.R;

public class ForecastListAdapter extends BaseAdapter
{
	int[] ids;
	String[] day;
	String[] temps;
	String[] cond;
	String[] fore;
	private Context mContext;
	private Activity myAct;
	
	public ForecastListAdapter(Context c) 
	{
		mContext = c;
	}
	public ForecastListAdapter(Activity act,int[] ids1,String[] day1,String[] temps1,String[] cond1,String[] fore1) 
	{
		mContext = act.getBaseContext();
		myAct=act;
    	// Every array is cloned, so later changes by the caller do not affect the rows.
    	this.cond=cond1.clone();
    	this.day=day1.clone();
    	this.temps=temps1.clone();
    	this.fore=fore1.clone();
    	this.ids=ids1.clone();
	}
	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int arg0) {
		return ids[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
    	View grid;
    	ViewHolder holder;
        // Row views are reused; the ViewHolder stored as the tag saves the eight findViewById
        // lookups on recycled rows.
        if (convertView == null) 
        {  // if it's not recycled, initialize some attributes
			grid = myAct.getLayoutInflater().inflate(R.layout.hourlyforecast, parent,false);
			holder = new ViewHolder();
			holder.icon = (ImageView)grid.findViewById(R.id.ivhourelyw);
			holder.day = (TextView)grid.findViewById(R.id.tvhourelyday);
			holder.temp = (TextView)grid.findViewById(R.id.tvhourelytemp);
			holder.condi = (TextView)grid.findViewById(R.id.tvhourelycondi);
			holder.hum = (TextView)grid.findViewById(R.id.tvhourelyhum);
			holder.precip = (TextView)grid.findViewById(R.id.tvhourelyprecip);
			holder.pressure = (TextView)grid.findViewById(R.id.tvhourelypres);
			holder.wind = (TextView)grid.findViewById(R.id.tvhourelywind);
			grid.setTag(holder);
        } 
        else
        {
        	grid = convertView;
        	holder = (ViewHolder) grid.getTag();
		}
        // Both unit switches default to true, which leaves the stored metric strings unchanged.
        boolean unit=PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("unitSwitch",true);
    	holder.icon.setImageResource(ids[position]);
    	holder.day.setText(day[position]);
    	holder.temp.setText(getMM(temps[position],unit));
    	holder.condi.setText(cond[position]);
    	holder.hum.setText(getHumidity(fore[position]));
    	holder.precip.setText(setPrecip(getPrecip(fore[position]),unit));
    	holder.pressure.setText(setPressure(getPressure(fore[position]),unit));
    	holder.wind.setText(setWind(getWind(fore[position]),PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("windSwitch",true)));
    	Typeface tf=Typeface.createFromAsset(mContext.getAssets(), "cnlbold.ttf");
    	holder.day.setTypeface(tf);
    	holder.temp.setTypeface(tf);
    	holder.condi.setTypeface(tf);
    	holder.hum.setTypeface(tf);
    	holder.precip.setTypeface(tf);
    	holder.pressure.setTypeface(tf);
    	holder.wind.setTypeface(tf);
    	
    	// A theme value of true, the light theme in MainPreference, gives black text, a white day
    	// background and the plain icons. Otherwise the row gets white text on a dark gray day
    	// background with the _light icon variants.
    	if(PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("theme",false))
    	{
    		holder.day.setTextColor(
    				Color.BLACK);
    		holder.temp.setTextColor(
    				Color.BLACK);
    		holder.condi.setTextColor(
    				Color.BLACK);
    		holder.hum.setTextColor(
    				Color.BLACK);
    		holder.precip.setTextColor(
    				Color.BLACK);
    		holder.pressure.setTextColor(
    				Color.BLACK);
    		holder.wind.setTextColor(
    				Color.BLACK);
    		holder.day.setBackgroundColor(Color.WHITE);
    		holder.hum.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.humidity),null,null,null);
    		holder.precip.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.precip),null,null,null);
    		holder.pressure.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.pressure),null,null,null);
    		holder.wind.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.wind),null,null,null);
    		holder.temp.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.temp),null,null,null);
    	}
    	else
    	{
    		holder.day.setTextColor(
    				Color.WHITE);
    		holder.temp.setTextColor(
    				Color.WHITE);
    		holder.condi.setTextColor(
    				Color.WHITE);
    		holder.hum.setTextColor(
    				Color.WHITE);
    		holder.precip.setTextColor(
    				Color.WHITE);
    		holder.pressure.setTextColor(
    				Color.WHITE);
    		holder.wind.setTextColor(
    				Color.WHITE);
    		holder.day.setBackgroundColor(Color.argb(255, 31, 31, 31));
    		holder.hum.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.humidity_light),null,null,null);
    		holder.precip.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.precip_light),null,null,null);
    		holder.pressure.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.pressure_light),null,null,null);
    		holder.wind.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.wind_light),null,null,null);
    		holder.temp.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext,R.drawable.temp_light),null,null,null);
    	}
        return (grid);
	}
	/**
	 * Splits a pair at the first '/' and converts each half, e.g. "25°/18°" with bool false gives
	 * "76.6°/64.1°". With bool true the string is returned as is.
	 */
	private String getMM(String s, boolean bool) {

		if(!bool)
		{
			s=setTemps(s.substring(0, s.indexOf('/')),bool)+"/"+setTemps(s.substring(s.indexOf('/')+1, s.length()),bool);
		}
		return s;
	}
	/**
	 * Takes the number before the degree sign, divides it by 0.56, adds 32, and truncates the
	 * result to four characters. For example, "20°" gives 35.71 + 32 = 67.71..., shown as "67.7°".
	 */
	public String setTemps(String temperature, boolean bool) 
	{
		String s=temperature;

		if(!bool)
			s=adjustLenght( String.valueOf(((Double.valueOf(thestring(temperature, 0))/0.56)+32)))+"°";
		return s;
	}
	/**
	 * Expects a value like "2 mm": the character before "mm" is dropped along with the unit,
	 * leaving "2". Then 2 × 0.0393701 = 0.0787 becomes "0.07 in".
	 */
	public String setPrecip(String precip, boolean bool) 
	{
		String s=precip;

		if(!bool)
		{
			if(s.contains("mm"))
				s=precip.substring(0,precip.indexOf("mm")-1);
			s=adjustLenght( String.valueOf(((Double.valueOf(s)*0.0393701))))+" in";
		}
		return s;
	}
	/**
	 * Truncates rather than rounds, keeping the first four characters, so "9.320565" becomes
	 * "9.32".
	 */
	public String adjustLenght(String s)
	{
		if(s.length()>4)
		{
			s=s.substring(0,4);
		}
		return s;
	}

	/**
	 * Returns the text from index item up to the first degree sign, which must be present.
	 */
	public String thestring(String one,int item)
	{
		return one.substring(item, one.indexOf("°"));
	}

	/**
	 * Keeps everything up to three characters past "at" and converts the number between there and
	 * the character before "km/h". For example, "NW at 15 km/h" gives 15 × 0.621371 = 9.32, so the
	 * result is "NW at 9.32 mph".
	 */
	public String setWind(String wind, boolean bool) 
	{
		String s=wind;
		if(!bool)
		{
			s=s.substring(0, s.indexOf("at")+3)+ adjustLenght(String.valueOf(Double.valueOf(s.substring(s.indexOf("at")+3, s.indexOf("km/h")-1))*0.621371))+" mph";
		}
		return s;
	}
	/**
	 * Takes the number before the character that precedes "mb": "1013 mb" gives 1013 × 0.0295301 =
	 * 29.91, truncated to "29.9 in".
	 */
	private String setPressure(String s,boolean bool) 
	{
		if(!bool) 
		{
			s=s.substring(0, s.indexOf("mb")-1);
			s =  adjustLenght(String.valueOf((Double.valueOf(s)*0.0295301)))+" in";
		}
		return s;
	}	
	/**
	 * The detail string holds colon-separated fields in this order: pressure, wind, humidity,
	 * precipitation, e.g. "1013 mb:NW at 15 km/h:80%:2 mm". Wind is the second field; with no
	 * colon, the whole string comes back.
	 */
	private String getWind(String fore) 
	{
		String ret=fore;
		if(ret.contains(":"))
		{
			ret=ret.substring(ret.indexOf(":")+1);
			if(ret.contains(":"))
			ret=ret.substring(0, ret.indexOf(":"));
		}
		return ret;
	}
	private String getPressure(String fore) 
	{
		String ret=fore;
		if(ret.contains(":"))
		{
			ret=ret.substring(0, ret.indexOf(":"));
		}
		return ret;
	}

	/**
	 * Drops up to three leading fields, so the example yields "2 mm". With fewer colons it stops
	 * early and returns what remains.
	 */
	private String getPrecip(String fore) 
	{
		String ret=fore;
		for(int i=0;i<3;i++)
		{
			if(ret.contains(":"))
			{
				ret=ret.substring(ret.indexOf(":")+1);
			}
		}
		return ret;
	}

	/**
	 * Drops two leading fields, then cuts at the next colon to get the third field, "80%" in the
	 * example.
	 */
	private String getHumidity(String fore) 
	{
		String ret=fore;
		for(int i=0;i<2;i++)
		{
			if(ret.contains(":"))
			{
				ret=ret.substring(ret.indexOf(":")+1);
			}
		}
		if(ret.contains(":"))
		{
			ret=ret.substring(0, ret.indexOf(":"));
		}
		return ret;
	}

	/**
	 * Caches one row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	static class ViewHolder
	{
		ImageView icon;
		TextView day;
		TextView temp;
		TextView condi;
		TextView hum;
		TextView precip;
		TextView pressure;
		TextView wind;
	}
}
