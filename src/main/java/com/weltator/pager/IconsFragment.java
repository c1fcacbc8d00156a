/*
 * Shows one city's weather on a page with four tabs, chosen by toggle buttons: a main weather
 * image, an hourly list, a forecast list, and a sun/moon image that is redrawn each minute. The
 * city comes from default shared preferences under the key mContent, and mContent itself is used
 * when that key is absent. loadTab() reads which toggle is checked and starts the matching
 * AsyncTask. Each task shows the progress bar in onPreExecute, fetches or draws in doInBackground,
 * and fills the image or list in onPostExecute. The field result carries the bitmap from the
 * background work and the minute redraw to the ImageView. Two taps within 2.5 s, on the page or on
 * list rows, broadcast msg 0, and a main image load can broadcast msg 1.
 */
package com.weltator.pager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.weltator.YR.YrRet;
import com.weltator.myclockwidget.R;
import com.weltator.profuncs.ForecastFuncs;
import com.weltator.profuncs.ForecastListAdapter;
import com.weltator.profuncs.FunctionsClass;
import com.weltator.profuncs.HourelyFuncs;
import com.weltator.profuncs.HourelyListAdapter;
import com.weltator.profuncs.SunnMoonClass;
import com.weltator.weather.IconGetter;
import com.weltator.weather.WeatherFuncs;

import java.io.IOException;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Implements OnClickListener so that all four tab toggles share onClick(View) as their handler.
 */
public final class IconsFragment extends SherlockFragment implements
		OnClickListener {

	/**
	 * Inflated in onCreateView. Every method and task below reaches views and the Context through
	 * it, so none of them may run before onCreateView has returned a view.
	 */
	View rootView;
	/**
	 * Bundle key under which onSaveInstanceState stores mContent and onCreate restores it.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

	/**
	 * Set by newInstance or restored from saved state. It serves as the preference key whose value
	 * is the city, as the fallback city, and as the prefix of the "<mContent>initial" flag key.
	 */
	private String mContent = "???";
	/**
	 * Decided once in onCreateView. makeBitmap.onPostExecute reads it to send msg 1 after each
	 * main image load.
	 */
	boolean sendbroadcast = false;

	/**
	 * Shared by the hourly and forecast tabs. Its visibility alternates with the ivfragment image.
	 */
	ListView listView;

	/**
	 * The value is set on the field, so across recreation it survives only through
	 * onSaveInstanceState and onCreate.
	 */
	public static IconsFragment newInstance(String content) {
		IconsFragment fragment = new IconsFragment();
		fragment.mContent = content;
		return fragment;
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so drawRunner runs on
	 * that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Written in doInBackground by makeBitmap and loadMoonBitmap, and by drawRunner. Read in
	 * onPostExecute, which shows whatever bitmap was written last.
	 */
	Bitmap result;

	/**
	 * Redraws the sun/moon image on the handler's thread, then schedules itself again. It repeats
	 * every minute until removecallBacks() runs, at the latest when the page pauses.
	 */
	private final Runnable drawRunner = new Runnable() {

		@Override
		public void run() {
			// Unlike loadMoonBitmap, this draw runs on the handler's thread instead of in the
			// background.
			result = SunnMoonClass.Draw(
					rootView.getContext(),
					PreferenceManager.getDefaultSharedPreferences(
							rootView.getContext()).getString(mContent, mContent));
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setImageBitmap(result);
			// Rescheduling after each draw keeps the chain going, and every new delay is aligned
			// to the start of the next minute.
			callhandler();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the key is missing, the value from newInstance, or "???", is kept.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container, no view is returned and all setup below is skipped.
		if (container == null) {
			return null;
		}

		// attachToRoot is false: the container supplies layout parameters, and the fragment
		// manager adds the view.
		rootView = (RelativeLayout) inflater.inflate(R.layout.main_fragment,
				container, false);

		// When "theme" is false or absent, the page gets a dark grey background, argb(255, 31, 31,
		// 31).
		if (!PreferenceManager.getDefaultSharedPreferences(rootView.getContext()).getBoolean("theme", false)) {
			RelativeLayout tw = (RelativeLayout) rootView.findViewById(R.id.llfragment);
			 
			tw.setBackgroundColor(Color.argb(255, 31, 31, 31));
		} 

		// Resolves the city the same way every task below does: the stored value under mContent,
		// or mContent itself.
		String city = PreferenceManager.getDefaultSharedPreferences(rootView.getContext()).getString(mContent,
				mContent);
		Constants.setcity(city);

		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(rootView.getContext());

		// ask for a broadcast once the main image has been loaded
		if ((!getPrefs.contains("mainW" + city)
				|| getPrefs.getBoolean("refreshNow" + city, true) || (getPrefs
				.getBoolean("refresh", false)) && PreferenceManager
					.getDefaultSharedPreferences(rootView.getContext())
					.getBoolean(mContent + "initial", false))) {
			// && binds tighter than ||, so this is set when mainW<city> is missing, when
			// refreshNow<city> is true or absent, or when both refresh and <mContent>initial are
			// true. refresh alone does not set it.
			sendbroadcast = true;
		}

		listView = (ListView) rootView.findViewById(R.id.lvmain);

		// Whichever toggle is checked at this point picks the first tab to load.
		loadTab();

		ToggleButton main = (ToggleButton) rootView.findViewById(R.id.tbMain);
		ToggleButton hourely = (ToggleButton) rootView
				.findViewById(R.id.tbHourly);
		ToggleButton forecast = (ToggleButton) rootView
				.findViewById(R.id.tbForecast);
		ToggleButton sunNmoon = (ToggleButton) rootView
				.findViewById(R.id.tbMoon);

		// All four toggles route to this fragment's onClick.
		main.setOnClickListener(this);
		hourely.setOnClickListener(this);
		forecast.setOnClickListener(this);
		sunNmoon.setOnClickListener(this);
		RelativeLayout rl = (RelativeLayout) rootView
				.findViewById(R.id.rlfragment);

		rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap starts timing and the second tap closes the pair. For taps at 1000
				// ms and 3000 ms the gap is 2000 ≤ 2500, so msg 0 is sent. For taps at 1000 and
				// 4000 the gap is 3000, nothing is sent, and the next tap starts a new pair.
				if (!timingTap) {
					start = System.currentTimeMillis();
					stop = 0;
					timingTap = true;
				} else {
					timingTap = false;
					stop = System.currentTimeMillis();
					if (stop - start <= 2500) {

						Intent i = new Intent(Intent.ACTION_MAIN).putExtra(
								"msg", 0);
						rootView.getContext().sendBroadcast(i);

					} else {
						// The pair was too slow, so it is dropped without a broadcast.
						start = 0;
					}
				}

			}
		});

		return rootView;

	}

	/**
	 * Every resume returns the toggles to the main tab, and a page left on another tab loads it
	 * again.
	 */
	@Override
	public void onResume() {

		// Read before the toggles are reset, so it reflects the tab that was shown when the page
		// paused.
		boolean onMain = ((ToggleButton) rootView.findViewById(R.id.tbMain)).isChecked();
		((ToggleButton) rootView.findViewById(R.id.tbMain)).setChecked(true);
		((ToggleButton) rootView.findViewById(R.id.tbHourly))
				.setChecked(false);
		((ToggleButton) rootView.findViewById(R.id.tbForecast))
				.setChecked(false);
		((ToggleButton) rootView.findViewById(R.id.tbMoon)).setChecked(false);
		// A page already on the main tab is not reloaded and keeps its current image.
		if (!onMain)
			loadTab();
		super.onResume();
	}

	/**
	 * A page that is not shown does not redraw the moon tab; onResume returns it to the main tab.
	 */
	@Override
	public void onPause() {
		removecallBacks();
		super.onPause();
	}

	/**
	 * Checks the toggles in the order main, hourly, forecast, moon, and starts only the task for
	 * the first one checked. If none is checked, nothing loads.
	 */
	public void loadTab() {

		if (((ToggleButton) rootView.findViewById(R.id.tbMain)).isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);

			// The image and the list take turns on screen.
			listView.setVisibility(View.INVISIBLE);
			new makeBitmap().execute();

		} else if (((ToggleButton) rootView.findViewById(R.id.tbHourly))
				.isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			new loadhourly().execute();

		} else if (((ToggleButton) rootView.findViewById(R.id.tbForecast))
				.isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			new loadforecast().execute();

		} else if (((ToggleButton) rootView.findViewById(R.id.tbMoon))
				.isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);

			// Only this task starts the minute redraw when it finishes.
			new loadMoonBitmap().execute();

		}

	}

	private void callhandler() {

		// Milliseconds until the next whole minute. At second 45 this is (60 - 45) * 1000 = 15000.
		// At second 0 it is a full 60000.
		int delay = (60 - (Calendar.getInstance().get(Calendar.SECOND))) * 1000;

		// The handler executes the delayed draw
		handler.removeCallbacks(drawRunner);

		if (delay == 0) {
			handler.postDelayed(drawRunner, 60000);
		} else {
			handler.postDelayed(drawRunner, delay);
		}
	}

	/**
	 * Drops any pending drawRunner post, which ends the minute redraw until callhandler runs
	 * again.
	 */
	public void removecallBacks() {
		try {
			handler.removeCallbacks(drawRunner);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the main weather image. WeatherFuncs.weatherImage receives the city and the
	 * <mContent>initial flag.
	 */
	public class makeBitmap extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPostExecute(Boolean bool) {

			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);
			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.GONE);
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setImageBitmap(result);

			// Clears the initial flag once the image is shown, so later loads pass false. commit()
			// writes synchronously, and a NullPointerException here is ignored.
			try {
				PreferenceManager.getDefaultSharedPreferences(
						rootView.getContext()).edit()
						.remove(mContent + "initial").commit();
			} catch (NullPointerException e) {
			}

			// msg 1 follows every main image load once sendbroadcast has been set in onCreateView.
			if (sendbroadcast) {

				Intent i = new Intent(Intent.ACTION_MAIN).putExtra("msg", 1);
				rootView.getContext().sendBroadcast(i);
			}

			// Reapplies visibility for the tab checked now, since the user may have switched tabs
			// while the task ran. It also stops the redraw unless the moon tab is checked.
			finallyDo();
			super.onPostExecute(bool);
		}

		@Override
		protected void onPreExecute() {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			WeatherFuncs wf = new WeatherFuncs(rootView.getContext());

			result = wf.weatherImage(
					PreferenceManager.getDefaultSharedPreferences(
							rootView.getContext()).getString(mContent, mContent),
					PreferenceManager.getDefaultSharedPreferences(
							rootView.getContext()).getBoolean(mContent
							+ "initial", false));

			// The returned value is unused, because onPostExecute reads the field result instead.
			return null;
		}

	}

	/**
	 * Draws the sun/moon image once in the background, then hands further redraws to drawRunner.
	 */
	public class loadMoonBitmap extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean bool) {

			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);
			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.GONE);
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setImageBitmap(result);

			try {
				PreferenceManager.getDefaultSharedPreferences(
						rootView.getContext()).edit()
						.remove(mContent + "initial").commit();
			} catch (NullPointerException e) {
			}

			// The chain starts after the first draw is shown. finallyDo, called next, stops it
			// again if another tab is checked by then.
			callhandler();

			finallyDo();
			super.onPostExecute(bool);
		}

		@Override
		protected void onPreExecute() {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Draws off the UI thread and stores the bitmap in the shared field result.
			result = SunnMoonClass.Draw(
					rootView.getContext(),
					PreferenceManager.getDefaultSharedPreferences(
							rootView.getContext()).getString(mContent, mContent));

			return null;
		}

	}

	/**
	 * Keeps drawRunner posted only in the moon branch. Every other checked tab cancels it.
	 */
	private void finallyDo() {
		if (((ToggleButton) rootView.findViewById(R.id.tbMain)).isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			removecallBacks();
		} else if (((ToggleButton) rootView.findViewById(R.id.tbHourly))
				.isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			removecallBacks();
		} else if (((ToggleButton) rootView.findViewById(R.id.tbForecast))
				.isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			removecallBacks();
		} else if (((ToggleButton) rootView.findViewById(R.id.tbMoon))
				.isChecked()) {
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Fetches forecast data for the city when the test below allows it, then fills the list from
	 * the stored forecast values.
	 */
	public class loadforecast extends AsyncTask<Void, Boolean, Boolean> {

		/**
		 * Created when the task object is built, on the thread that calls loadTab().
		 */
		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(rootView.getContext());

		@Override
		protected void onPreExecute() {
			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			// The fetch test reads the same "hourly" and "refreshNow2" keys as loadhourly. Only
			// its marker key, "opened2", differs.
			String city = PreferenceManager.getDefaultSharedPreferences(
					rootView.getContext()).getString(mContent, mContent);

			boolean b = PreferenceManager.getDefaultSharedPreferences(
					rootView.getContext()).getBoolean(mContent + "initial",
					false);

			// Fetches when there is no cached data, a per-city refresh is pending, or a global
			// refresh meets the initial flag. After that, "opened2" blocks further fetches for the
			// city. The marker is written even when loadForecast throws.
			if ((!getPrefs.contains("hourly" + city)
					|| getPrefs.getBoolean("refreshNow2" + city, true) || getPrefs
					.getBoolean("refresh", false) && b)
					&& !(getPrefs.contains("opened2" + city))) {

				FunctionsClass fc = new FunctionsClass();
				try {
					// Network or parse errors are printed, and the task carries on to set the
					// marker.
					fc.loadForecast(city, rootView.getContext());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.d("Stencil", "doinBackground");
				getPrefs.edit().putBoolean("opened2" + city, true).commit();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Runs on the UI thread. The arguments are the icon ids for the fore_cond values, the
			// week from FunctionsClass.week, and then the fore_temp, fore_cond and fore_fore
			// arrays. Each array is read under its prefix plus the city.
			listView.setAdapter(new ForecastListAdapter(getActivity(),

			GetIcons(
					ForecastFuncs.ret(
							rootView.getContext(),
							"fore_cond"
									+ PreferenceManager
											.getDefaultSharedPreferences(
													rootView.getContext())
											.getString(mContent, mContent)),
					PreferenceManager.getDefaultSharedPreferences(
							rootView.getContext()).getString(mContent, mContent)),

			FunctionsClass.week(rootView.getContext(),
					PreferenceManager.getDefaultSharedPreferences(
							rootView.getContext()).getString(mContent, mContent)),

			ForecastFuncs.ret(
					rootView.getContext(),
					"fore_temp"
							+ PreferenceManager.getDefaultSharedPreferences(
									rootView.getContext()).getString(mContent,
									mContent)),

			ForecastFuncs.ret(
					rootView.getContext(),
					"fore_cond"
							+ PreferenceManager.getDefaultSharedPreferences(
									rootView.getContext()).getString(mContent,
									mContent)),
			ForecastFuncs.ret(
					rootView.getContext(),
					"fore_fore"
							+ PreferenceManager.getDefaultSharedPreferences(
									rootView.getContext()).getString(mContent,
									mContent))));

			// Uses the same timingTap, start and stop fields as the page listener. A page tap
			// followed by a row tap therefore also forms a pair.
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (!timingTap) {
						start = System.currentTimeMillis();
						stop = 0;
						timingTap = true;
					} else {
						timingTap = false;
						stop = System.currentTimeMillis();
						if (stop - start <= 2500) {

							Intent i = new Intent(Intent.ACTION_MAIN)
									.putExtra("msg", 0);
							rootView.getContext().sendBroadcast(i);

						} else {
							start = 0;
						}
					}

				}

			});

			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			super.onPostExecute(result);

		}

		/**
		 * Maps each condition string to an icon id through IconGetter.getIcons, keeping length and
		 * order. For example, three strings give three ids in the same positions.
		 */
		private int[] GetIcons(String[] ret, String city) {

			int[] ids = new int[ret.length];
			for (int i = 0; i < ret.length; i++) {
				ids[i] = IconGetter.getIcons(ret[i], rootView.getContext());
			}
			return ids;
		}

	}

	// get hourely stuff from yr
	public class loadhourly extends AsyncTask<Void, Boolean, Boolean> {

		SharedPreferences getPrefs = PreferenceManager
				.getDefaultSharedPreferences(rootView.getContext());

		@Override
		protected void onPreExecute() {
			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			String city = PreferenceManager.getDefaultSharedPreferences(
					rootView.getContext()).getString(mContent, mContent);

			boolean b = PreferenceManager.getDefaultSharedPreferences(
					rootView.getContext()).getBoolean(mContent + "initial",
					false);

			// Fetches through YrRet.RetYr under the same cache and refresh test as the forecast
			// task. Its own "opened" marker lets each task fetch independently of the other.
			if ((!getPrefs.contains("hourly" + city)
					|| getPrefs.getBoolean("refreshNow2" + city, true) || getPrefs
					.getBoolean("refresh", false) && b)
					&& !(getPrefs.contains("opened" + city))) {

				YrRet.RetYr(rootView.getContext(), city);

				getPrefs.edit().putBoolean("opened" + city, true).commit();

			}
			return null;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The first argument is the icon ids from IconGetter.GetHourelyIcons, which receives
			// the hourly_cond values, the city and the hourly_days values. The arguments after it
			// are hourly_days, hourly_temp read through retTemp, hourly_cond and hourly_fore, each
			// keyed by its prefix plus the city.
			listView.setAdapter(new HourelyListAdapter(getActivity(),

			IconGetter.GetHourelyIcons(
					HourelyFuncs.ret(
							rootView.getContext(),
							"hourly_cond"
									+ PreferenceManager
											.getDefaultSharedPreferences(
													rootView.getContext())
											.getString(mContent, mContent)),
					PreferenceManager.getDefaultSharedPreferences(
							rootView.getContext()).getString(mContent, mContent),

					HourelyFuncs.ret(
							rootView.getContext(),
							"hourly_days"
									+ PreferenceManager
											.getDefaultSharedPreferences(
													rootView.getContext())
											.getString(mContent, mContent)),
					rootView.getContext()),

			HourelyFuncs.ret(
					rootView.getContext(),
					"hourly_days"
							+ PreferenceManager.getDefaultSharedPreferences(
									rootView.getContext()).getString(mContent,
									mContent)),
			HourelyFuncs.retTemp(
					rootView.getContext(),
					"hourly_temp"
							+ PreferenceManager.getDefaultSharedPreferences(
									rootView.getContext()).getString(mContent,
									mContent)),
			HourelyFuncs.ret(
					rootView.getContext(),
					"hourly_cond"
							+ PreferenceManager.getDefaultSharedPreferences(
									rootView.getContext()).getString(mContent,
									mContent)),
			HourelyFuncs.ret(
					rootView.getContext(),
					"hourly_fore"
							+ PreferenceManager.getDefaultSharedPreferences(
									rootView.getContext()).getString(mContent,
									mContent))));

			// Double-tap detection on hourly rows, sharing its state with the page and forecast
			// listeners.
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (!timingTap) {
						start = System.currentTimeMillis();
						stop = 0;
						timingTap = true;
					} else {
						timingTap = false;
						stop = System.currentTimeMillis();
						if (stop - start <= 2500) {

							Intent i = new Intent(Intent.ACTION_MAIN)
									.putExtra("msg", 0);
							rootView.getContext().sendBroadcast(i);

						} else {
							start = 0;
						}
					}

				}

			});

			((ProgressBar) rootView.findViewById(R.id.pbfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);

			super.onPostExecute(result);

		}
	}

	/**
	 * Returns the inflated view's Context, so it works only after onCreateView.
	 */
	public Context getBaseContext() {
		return rootView.getContext();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with onCreate so the mContent key survives recreation.
		outState.putString(KEY_CONTENT, mContent);
	}

	/**
	 * Exactly one toggle is left checked, like a radio group. loadTab() then picks its branch from
	 * these states, so the states must be set before it runs.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// A ToggleButton flips its own state when clicked. Setting each toggle explicitly undoes
		// that, so a second click on the current tab leaves it checked.
		case R.id.tbMain:

			((ToggleButton) rootView.findViewById(R.id.tbMain)).setChecked(true);
			((ToggleButton) rootView.findViewById(R.id.tbHourly))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbForecast))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbMoon)).setChecked(false);

			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			break;
		case R.id.tbHourly:

			((ToggleButton) rootView.findViewById(R.id.tbMain))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbHourly)).setChecked(true);
			((ToggleButton) rootView.findViewById(R.id.tbForecast))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbMoon)).setChecked(false);
			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			break;
		case R.id.tbForecast:

			((ToggleButton) rootView.findViewById(R.id.tbMain))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbHourly))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbForecast)).setChecked(true);
			((ToggleButton) rootView.findViewById(R.id.tbMoon)).setChecked(false);

			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			break;
		case R.id.tbMoon:

			((ToggleButton) rootView.findViewById(R.id.tbMain))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbHourly))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbForecast))
					.setChecked(false);
			((ToggleButton) rootView.findViewById(R.id.tbMoon)).setChecked(true);

			((ImageView) rootView.findViewById(R.id.ivfragment))
					.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
			break;

		// Any other view falls through to reload whichever tab is checked.
		default:
			break;
		}

		// Runs on every click, so clicking the current tab reloads it.
		loadTab();

	}

	/**
	 * Double-tap state shared by the page listener and both list row listeners. timingTap is true
	 * between the first and second tap, start holds the first tap's time in ms, and stop holds the
	 * second's.
	 */
	boolean timingTap = false;
	long start;
	long stop;

}
