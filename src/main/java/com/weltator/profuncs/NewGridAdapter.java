/*
 * Backs a grid of city tiles plus one trailing tile. Each city tile is drawn as a bitmap by
 * GridFunc from its icon id, temperature and name, and the last position gets GridFunc's add-tile
 * bitmap. getView reuses views through a ViewHolder tag.
 */
package com.weltator.profuncs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltator.myclockwidget.R;

public class NewGridAdapter extends BaseAdapter{
	String[] temp;
	String[] cities;
	int[] ids;
	private Context mContext;
	Activity act;
	
	public NewGridAdapter(Context c){
		this.mContext = c;
	}
	
	/**
	 * temp and ids are read at the same positions as cities, so both must be at least as long as
	 * cities.
	 */
	public NewGridAdapter(Activity act,String[] temp,String[] cities,int[] ids){
		this.mContext = act.getBaseContext();
		this.act = act;
		this.temp = temp.clone();
		this.cities = cities.clone();
		this.ids = ids.clone();
	}
	
	/**
	 * One more than the city count, for the trailing tile; with no cities the grid shows only that
	 * tile.
	 */
	@Override
	public int getCount() {
		return this.cities.length + 1;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the city name, or Integer 0 for the trailing tile.
		return (arg0 == cities.length) ? 0 : cities[arg0];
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
			LayoutInflater inflater = act.getLayoutInflater();
			grid = inflater.inflate(R.layout.mainitem, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) grid.findViewById(R.id.ivGridItem);
			grid.setTag(holder);
		}else{
			holder = (ViewHolder) grid.getTag();
		}
		
		if(position !=  cities.length)
		{		
			holder.icon.setImageBitmap(GridFunc.createGridBit(mContext, ids[position], temp[position], cities[position]));
			// The icon tag is 0 on a city tile and 1 on the trailing tile, so other code can tell
			// the two apart from the view alone.
			holder.icon.setTag(0);
		}else{
			holder.icon.setImageBitmap(GridFunc.createGridBitAdd(mContext));
			holder.icon.setTag(1);
		}
		return grid;

	}
	
	static class ViewHolder {
		ImageView icon;

	}

}
