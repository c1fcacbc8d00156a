/*
 * Supplies rows for a daily forecast list from parallel arrays, one row per icon id. Each row
 * fills the weatherlist layout's image and four text views, then colours the text by the theme
 * preference. Views are looked up with findViewById on every call instead of being cached in a
 * tag.
 */
package com.weltator.profuncs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.myclockwidget.R;

public class NewListAdapter extends BaseAdapter{
	int[] ids;
	String[] day;
	String[] temps;
	String[] fore;
	String[] cond;
	private Context mContext;
	private Activity myAct;
	
	/**
	 * Leaves the arrays and the activity unset; only the other constructor gives the adapter rows.
	 */
	public NewListAdapter(Context c) {
		this.mContext = c;
	}
	
	/**
	 * The arrays are cloned; ids decides the row count, so day, temps, cond and fore must be at
	 * least as long as ids.
	 */
	public NewListAdapter(Activity act,int[] ids,String[] day,String[] temps,String[] cond,String[] fore){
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
		// Returns the icon resource id as a boxed Integer, while getItemId returns the position
		// itself.
		return this.ids[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		// A given convertView is reused, so every field below is set again for the new position.
		if(convertView == null){
			LayoutInflater inflater = myAct.getLayoutInflater();
			grid = inflater.inflate(R.layout.weatherlist, parent, false);
		}else{
			grid = convertView;
		}
		
		ImageView img = (ImageView) grid.findViewById(R.id.ivdayw);
		img.setImageResource(ids[position]);
		
		TextView tv1 = (TextView) grid.findViewById(R.id.tvday);
		tv1.setText(day[position]);
		
		TextView tv = (TextView) grid.findViewById(R.id.tvmaxmint);
		tv.setText(temps[position]);
		
		TextView tv2 = (TextView) grid.findViewById(R.id.tvdaycondi);
		tv2.setText(cond[position]);
		
		TextView tv3 = (TextView) grid.findViewById(R.id.tvdayforcast);
		tv3.setText(fore[position]);
        
        // theme defaults to false, giving white text, and true gives black; both branches set all
        // four colours so a recycled row does not keep the other theme's.
        boolean theme = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("theme", false);
		if (theme) {
			((TextView) grid.findViewById(R.id.tvday)).setTextColor(Color.BLACK);
			((TextView) grid.findViewById(R.id.tvmaxmint)).setTextColor(Color.BLACK);
			((TextView) grid.findViewById(R.id.tvdaycondi)).setTextColor(Color.BLACK);
			((TextView) grid.findViewById(R.id.tvdayforcast)).setTextColor(Color.BLACK);
		} else {
			((TextView) grid.findViewById(R.id.tvday)).setTextColor(Color.WHITE);
			((TextView) grid.findViewById(R.id.tvmaxmint)).setTextColor(Color.WHITE);
			((TextView) grid.findViewById(R.id.tvdaycondi)).setTextColor(Color.WHITE);
			((TextView) grid.findViewById(R.id.tvdayforcast)).setTextColor(Color.WHITE);
		}
		
		return grid;

	}

}
