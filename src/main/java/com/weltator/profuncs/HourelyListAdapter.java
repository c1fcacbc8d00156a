/*
 * Supplies rows for a list of hourly forecasts, one row per icon id, from parallel arrays of
 * icons, labels, temperatures, conditions and packed forecast strings. getView inflates the
 * hourlyforecast layout only when no recycled view is given, keeps its views in a ViewHolder tag,
 * then fills them. The get helpers split each packed forecast string on colons into pressure,
 * wind, humidity and precipitation fields. The set helpers convert those fields to imperial units
 * when the unitSwitch or windSwitch preference is false. The theme preference picks the text
 * colours and the light or dark icon drawables.
 */
package com.weltator.profuncs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.myclockwidget.R;

public class HourelyListAdapter extends BaseAdapter{
	int[] ids;
	String[] day;
	String[] temps;
	String[] fore;
	String[] cond;
	private Context mContext;
	private Activity myAct;
	/**
	 * Sets only the context; getCount and getView read the arrays and the activity, which only the
	 * other constructor fills.
	 */
	public HourelyListAdapter(Context c) {
		this.mContext = c;
	}
	/**
	 * The arrays are cloned, so the caller's later changes do not alter the rows; ids sets the row
	 * count, so every other array must be at least as long as ids.
	 */
	public HourelyListAdapter(Activity act,int[] ids,String[] day,String[] temps,String[] cond,String[] fore){
		this.mContext = act.getBaseContext();
		this.myAct = act;
		this.cond = cond.clone();
		this.day = day.clone();
		this.temps = temps.clone();
		this.fore = fore.clone();
		this.ids = ids.clone();
	}
	@Override
	public int getCount() {
		return this.ids.length;
	}

	@Override
	public Object getItem(int arg0) {
		return this.ids[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View grid = convertView;
		if(convertView == null){			
			LayoutInflater inflater = myAct.getLayoutInflater();
			grid = inflater.inflate(R.layout.hourlyforecast, parent, false);
			holder = new ViewHolder();
			
			holder.icon = (ImageView) grid.findViewById(R.id.ivhourelyw);
			holder.day = (TextView) grid.findViewById(R.id.tvhourelyday);
			holder.temp = (TextView) grid.findViewById(R.id.tvhourelytemp);
			holder.condi = (TextView) grid.findViewById(R.id.tvhourelycondi);
			holder.hum = (TextView) grid.findViewById(R.id.tvhourelyhum);
			holder.precip = (TextView) grid.findViewById(R.id.tvhourelyprecip);
			holder.pressure = (TextView) grid.findViewById(R.id.tvhourelypres);
			holder.wind = (TextView) grid.findViewById(R.id.tvhourelywind);
			
			grid.setTag(holder);
		}else{
			holder = (ViewHolder) grid.getTag();
		}
		// unitSwitch defaults to true, which shows stored values unchanged; false makes setTemps,
		// setPrecip and setPressure convert.
		boolean unit = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("unitSwitch", true);
		holder.icon.setImageResource(ids[position]);
		holder.day.setText(day[position]);
		// The degree sign is appended before setTemps because thestring cuts the number at that
		// sign.
		holder.temp.setText(setTemps(temps[position]+"\u00b0",unit));
		holder.condi.setText(cond[position]);
		// Humidity is shown as parsed, with no unit conversion.
		holder.hum.setText(getHumidity(fore[position]));
		holder.precip.setText(setPrecip(getPrecip(fore[position]), unit));
		holder.pressure.setText(setPressure(getPressure(fore[position]), unit));
		holder.wind.setText(setWind(getWind(fore[position]), PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("windSwitch", true)));
		// The font is loaded from assets again on every call.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "cnlbold.ttf");
		holder.day.setTypeface(tf);
		holder.temp.setTypeface(tf);
		holder.condi.setTypeface(tf);
		holder.hum.setTypeface(tf);
		holder.precip.setTypeface(tf);
		holder.pressure.setTypeface(tf);
		holder.wind.setTypeface(tf);
		
		// theme true gives black text, a white day background and the dark drawables; false gives
		// white text, a near-black day background and the _light drawables. Both branches set
		// every colour and drawable because recycled rows keep whatever the last row set.
		boolean theme = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("theme", false);
		if (theme) {
			holder.day.setTextColor(Color.BLACK);
			holder.temp.setTextColor(Color.BLACK);
			holder.condi.setTextColor(Color.BLACK);
			holder.hum.setTextColor(Color.BLACK);
			holder.precip.setTextColor(Color.BLACK);
			holder.pressure.setTextColor(Color.BLACK);
			holder.wind.setTextColor(Color.BLACK);
			holder.day.setBackgroundColor(Color.WHITE);
			holder.hum.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.humidity),
					null, null, null);
			holder.precip.setCompoundDrawables(
					ForecastFuncs.textviewDrawable(mContext, R.drawable.precip), null, null, null);
			holder.pressure.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.pressure), null, null,
					null);
			holder.wind.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.wind),
					null, null, null);
			holder.temp.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.temp),
					null, null, null);} else {
						holder.day.setTextColor(Color.WHITE);
						holder.temp.setTextColor(Color.WHITE);
						holder.condi.setTextColor(Color.WHITE);
						holder.hum.setTextColor(Color.WHITE);
						holder.precip.setTextColor(Color.WHITE);
						holder.pressure.setTextColor(Color.WHITE);
						holder.wind.setTextColor(Color.WHITE);
						holder.day.setBackgroundColor(Color.argb(255, 31, 31, 31));
						holder.hum.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.humidity_light),
								null, null, null);
						holder.precip.setCompoundDrawables(
								ForecastFuncs.textviewDrawable(mContext, R.drawable.precip_light), null, null, null);
						holder.pressure.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.pressure_light), null, null,
								null);
						holder.wind.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.wind_light),
								null, null, null);
						holder.temp.setCompoundDrawables(ForecastFuncs.textviewDrawable(mContext, R.drawable.temp_light),
								null, null, null);
					}
		return grid;

	}

	/**
	 * When unit is false, the number before the degree sign is divided by .56, has 32 added and is
	 * cut to four characters: "20°" gives 67.714…, shown as "67.7°". Input without the sign makes
	 * substring throw.
	 */
	public String setTemps(String s, boolean unit){
		String ff;
		if(!unit){
			ff = adjustLenght(String.valueOf((Double.valueOf(thestring(s, 0)) ) / .56 + 32 )) + "\u00b0";
		}else{
			ff = s;
		}
		return ff;
	}
	
	/**
	 * For imperial units, "mm" and the character before it are dropped and the rest is multiplied
	 * by .0393701: "2 mm" gives 0.0787402, shown as "0.07 in".
	 */
	public String setPrecip(String s, boolean unit){
		String ff;
		if(unit){
			ff = s;
		}else{
			if(s.contains("mm")){
				s = s.substring(0, s.indexOf("mm")-1);
			}
			
			ff = adjustLenght(String.valueOf((Double.valueOf(s) ) * .0393701 )) + " in";
		}
		return ff;
	}
	
	/**
	 * Truncates rather than rounds to the first four characters, so 29.914 becomes "29.9" and
	 * 9.3205 becomes "9.32"; shorter strings pass through unchanged.
	 */
	public String adjustLenght(String s){
		String ff;
		if(s.length() > 4){
			ff = s.substring(0, 4);
		}else{
			ff = s;
		}
		return ff;
	}
	
	public String thestring(String s,int start){
		s = s.substring(start, s.indexOf("°"));		
		return s;
	}
	/**
	 * Expects text like "NW at 15 km/h": the number between "at " and " km/h" times .621371 gives
	 * 9.320565, so the result is "NW at 9.32 mph". When unit is true the text is returned
	 * unchanged.
	 */
	public String setWind(String s, boolean unit){

		if(!unit){
			String mph = adjustLenght(String.valueOf((Double.valueOf(s.substring(s.indexOf("at")+3, s.indexOf("km/h")-1)) * .621371)));
			s = s.substring(0,s.indexOf("at")+3) + mph + " mph";
		}
		
		
		return s;
	}
	/**
	 * Drops " mb" and multiplies by .0295301: "1013 mb" gives 29.914…, shown as "29.9 in".
	 */
	private String setPressure(String fore2,boolean unit) {
		String sdfs = fore2;
		if(!unit){
			sdfs = sdfs.substring(0,sdfs.indexOf("mb")-1);
			sdfs = adjustLenght(String.valueOf((Double.valueOf(sdfs) ) * .0295301 )) + " in";
		}
		return sdfs;
	}
	/**
	 * Wind is the second colon field, the text between the first and second colon, or everything
	 * after the first colon when there is no second; a string with no colon is returned whole.
	 */
	private String getWind(String fore2) {
		String ret = fore2;
		if(ret.contains(":")){
			ret = ret.substring(ret.indexOf(":")+1);
			if(ret.contains(":")){
				ret = ret.substring(0, ret.indexOf(":"));
			}
		}
		return ret;
	}
	/**
	 * Pressure is the first colon field, or the whole string when there is no colon.
	 */
	private String getPressure(String fore2) {
		String ret = fore2;
		if(ret.contains(":")){
			ret = ret.substring(0, ret.indexOf(":"));
		}
		return ret;
	}
	/**
	 * Skips past up to three colons, leaving the fourth field and anything after it; with fewer
	 * colons it stops at the last field present.
	 */
	private String getPrecip(String fore2) {
		String ret = fore2;
		for(int i=0;i<3;i++){
			if(ret.contains(":")){
				ret = ret.substring(ret.indexOf(":")+1);
			}
		}
		return ret;
	}
	
	/**
	 * Humidity is the third field: skip two colons, then cut at the next one.
	 */
	private String getHumidity(String fore2) {
		String ret = fore2;
		for(int i=0;i<2;i++){
			if(ret.contains(":")){
				ret = ret.substring(ret.indexOf(":")+1);
			}
		}
		if(ret.contains(":")){
			ret = ret.substring(0, ret.indexOf(":"));
		}
		return ret;
	}
	/**
	 * Holds a row's views so findViewById runs only when that row's view is first inflated.
	 */
	static class ViewHolder {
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
