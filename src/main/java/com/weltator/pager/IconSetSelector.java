/*
 * Lists the available weather icon sets, each row showing five preview icons, an attribution line,
 * the set name and a radio button. The names come from a string array resource, and their count
 * sets the number of rows. myAdapter fills rows by position and listens to every row's radio
 * button. Picking a row stores its 1-based number under "iconset", then opens IconsPager and
 * closes this screen. The theme flag read at creation also picks between two preview variants for
 * one set.
 */
package com.weltator.pager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltator.myclockwidget.R;

public class IconSetSelector extends SherlockActivity {
	ListView lv;
	Context context;
	String icons[] = null;
	/**
	 * Read from the "theme" preference in onCreate; true selects the light theme and the alternate
	 * previews in row 3.
	 */
	boolean isLight = true;
	int currp = 0;
	int pos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both the HoloEverywhere default and the ActionBarSherlock theme are set before
		// super.onCreate so views inflated afterwards use them.
		isLight = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("theme", false);
		if (isLight) {
			ThemeManager.setDefaultTheme(ThemeManager.LIGHT);
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);

		} else {
			ThemeManager.setDefaultTheme(ThemeManager.DARK);
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);

		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iconsetlist);
		getSupportActionBar().setTitle("Select Icons");
		context = getBaseContext();
		lv = (ListView) findViewById(R.id.iconselectorlist);
		// The array's length is the row count and each entry is a row's title; rows past position
		// 4 get no preview images set.
		icons = getResources().getStringArray(R.array.iconsets);
		lv.setAdapter(new myAdapter());
	}

	public class loadicons extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {

			lv.setAdapter(new myAdapter());
			return null;
		}

	}

	/**
	 * Serves one row per entry of icons; the adapter is also the listener for the radio buttons
	 * and tells rows apart by the position tag set in getView.
	 */
	public class myAdapter extends BaseAdapter implements ListAdapter,
			OnCheckedChangeListener {

		@Override
		public int getCount() {
			return icons.length;
		}

		@Override
		public Object getItem(int position) {
			return icons[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, so the fields below are overwritten for the new
			// position; inflating with attach set to false lets the list view add the row itself.
			View text = convertView;
			if (text == null) {
				text = getLayoutInflater().inflate(R.layout.icons_selector,
						parent, false);
			}

			ImageView i1 = (ImageView) text.findViewById(R.id.ivIcon1);
			ImageView i2 = (ImageView) text.findViewById(R.id.ivIcon2);
			ImageView i3 = (ImageView) text.findViewById(R.id.ivIcon3);
			ImageView i4 = (ImageView) text.findViewById(R.id.ivIcon4);
			ImageView i5 = (ImageView) text.findViewById(R.id.ivIcon5);
			// Positions 0 to 4 each fill all five previews and the attribution text; any other
			// position skips straight to the name and radio button.
			switch (position) {
			case 0:
				try{
				i1.setImageResource(R.drawable.sunny1);
				i2.setImageResource(R.drawable.sunny1n);
				i3.setImageResource(R.drawable.chance_snow);
				i4.setImageResource(R.drawable.mostly_sunny);
				i5.setImageResource(R.drawable.rain);
				((TextView) text.findViewById(R.id.tvLink))
						.setText("by iconmaker01 link: http://iconmaker01.example/art/Android-Weather-Icons-180719113");
				}
				catch(ArrayIndexOutOfBoundsException e){
					// If this exception is thrown, the row is returned early, before its name and
					// radio listener are set.
					return text;
				}
				break;
				
			case 1:
				try{
				i1.setImageResource(R.drawable.sunnyd1);
				i2.setImageResource(R.drawable.sunnydn1);
				i3.setImageResource(R.drawable.cofraind1);
				i4.setImageResource(R.drawable.thunderstormd1);
				i5.setImageResource(R.drawable.raind1);

				((TextView) text.findViewById(R.id.tvLink))
						.setText("by Unknown link: http://www.wwvalue.com/design/free-weather-icons-huge-collection.html");
				}
				catch(ArrayIndexOutOfBoundsException e){
					return text;
				}
				break;
				
			case 2:
				try{
				i1.setImageResource(R.drawable.sunny_clean_d);
				i2.setImageResource(R.drawable.sunny_clean_n);
				i3.setImageResource(R.drawable.cloudy_clean);
				i4.setImageResource(R.drawable.mostlysunny_clean_d);
				i5.setImageResource(R.drawable.rain_clean);

				((TextView) text.findViewById(R.id.tvLink))
						.setText("by Jordan Doe link: http://dribbble.com/shots/12703-Weather-Icons-Refined-Again");
				}
				catch(ArrayIndexOutOfBoundsException e){
					return text;
				}
				break;
				
			case 3:
				try{
				// When isLight is true the clight drawables are used, otherwise the light ones, so
				// this set's previews follow the active theme.
				i1.setImageResource(isLight ? R.drawable.sunny_clight_d
						: R.drawable.sunny_light_d);
				i2.setImageResource(isLight ? R.drawable.sunny_clight_n
						: R.drawable.sunny_light_n);
				i3.setImageResource(isLight ? R.drawable.cloudy_clight
						: R.drawable.cloudy_light);
				i4.setImageResource(isLight ? R.drawable.mostlycloudy_clight_d
						: R.drawable.mostlycloudy_light_d);
				i5.setImageResource(isLight ? R.drawable.showers_clight
						: R.drawable.showers_light);

				((TextView) text.findViewById(R.id.tvLink))
						.setText("by Sam Roe link: http://samroe.example/climacons/");
				}
				catch(ArrayIndexOutOfBoundsException e){
					return text;
				}
				break;

			case 4:
				try{
				i1.setImageResource(R.drawable.myclear_day);
				i2.setImageResource(R.drawable.myclear_night);
				i3.setImageResource(R.drawable.mycofsnow_day);
				i4.setImageResource(R.drawable.mymostlycloudy_day);
				i5.setImageResource(R.drawable.myrain);

				((TextView) text.findViewById(R.id.tvLink))
						.setText("by Example Studio link: https://share.example/s/icons");
				}
				catch(ArrayIndexOutOfBoundsException e){
					return text;
				}
				break;
			default:
				break;
			}
			try{
			((TextView) text.findViewById(R.id.tvname))
					.setText(icons[position]);
			RadioButton rb = (RadioButton) text.findViewById(R.id.rbIcons);
			// The position is stored as the tag, so the shared onCheckedChanged knows which set
			// was picked even after the view is recycled.
			rb.setTag(position);
			rb.setOnCheckedChangeListener(this);

			}
			catch(ArrayIndexOutOfBoundsException e){
			
				
			}
			return text;
		}

		/**
		 * Runs on any check change without testing isChecked; a tag of 2 stores "3". After saving,
		 * it opens IconsPager and finishes this activity.
		 */
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			// icon sets are stored 1-based
			PreferenceManager.getDefaultSharedPreferences(getBaseContext())
					.edit().putString("iconset",((Integer) v.getTag() + 1)+"").commit();
			startActivity(new Intent(getBaseContext(), IconsPager.class));
			finish();
		}

	}

	/**
	 * Handles fullscreen as the other screens do: on every resume the opposite window flag is
	 * cleared before the chosen one is added.
	 */
	@Override
	protected void onResume() {
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext())
				.getBoolean("fullscreen", false)) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back returns to IconsPager without changing the stored icon set.
		startActivity(new Intent(getBaseContext(), IconsPager.class));
		super.onBackPressed();
	}
}
