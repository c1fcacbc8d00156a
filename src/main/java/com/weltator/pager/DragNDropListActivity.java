/*
 * Shows the stored city names as a reorderable list and writes the new order back to the city
 * database when Save is chosen. onCreate loads names through functoadd, wraps them in a
 * DragNDropAdapter and, if the layout's list is a DragNDropListView, attaches drop, remove and
 * drag listeners. The drop and remove listeners forward to the adapter and redraw the rows. Save
 * reads the rows in their on-screen order and passes them to UpdateEntries; Save, Cancel and Back
 * all open IconsPager.
 */
package com.weltator.pager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;

import java.util.ArrayList;

public class DragNDropListActivity extends SherlockListActivity {

	ArrayList<String> content = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up; a true "theme" flag selects the light style.
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		if (sharedPref.getBoolean("theme", false)) {
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		} else {
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dragndroplistview);
		getSupportActionBar().setTitle("Rearrange Cities");
		content = functoadd(content);
		setListAdapter(new DragNDropAdapter(this, new int[] { R.layout.dragitem }, new int[] { R.id.TextView01 }, content));

		ListView listView = getListView();
		// Listeners are attached only when the layout inflated a DragNDropListView; otherwise none
		// are set.
		if (listView instanceof DragNDropListView) {
			((DragNDropListView) listView).setDropListener(mDropListener);
			((DragNDropListView) listView).setRemoveListener(mRemoveListener);
			((DragNDropListView) listView).setDragListener(mDragListener);
		}
	}

	/**
	 * Ignores the list passed in and builds a new one from the database, one name per row id from
	 * 1 to getSize().
	 */
	private ArrayList<String> functoadd(ArrayList<String> content) {
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
		String[] mListContent = new String[db.getSize()];
		for (int i = 1; i <= db.getSize(); i++)
			mListContent[i-1] =  db.getName(i);
	
		 db.close();
		 // strip the prefix up to the ";;;;" separator from stored names
		 for(int j=0;j<mListContent.length;j++){
			 	 if(mListContent[j].contains(";;;;")){
				  // For "x;;;;Berlin", indexOf gives 1 and adding the separator's length 4 leaves
				  // "Berlin"; names without the separator stay as stored.
				  mListContent[j] = mListContent[j].substring(mListContent[j].indexOf(";;;;") + 4);
			 }
			
		 }
	content = new ArrayList<String>(mListContent.length);
		for (int i = 0; i < mListContent.length; i++) {
			content.add(mListContent[i]);
		}
	
		 return content;
	}
	private DropListener mDropListener = new DropListener() {
		// from and to are list positions; after the adapter moves the item, invalidateViews
		// redraws the visible rows so their text matches the new order.
		public void onDrop(int from, int to) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onDrop(from, to);
				getListView().invalidateViews();
			}
		}
	};

	private RemoveListener mRemoveListener = new RemoveListener() {
		public void onRemove(int which) {
			ListAdapter adapter = getListAdapter();
			if (adapter instanceof DragNDropAdapter) {
				((DragNDropAdapter) adapter).onRemove(which);
				getListView().invalidateViews();
			}
		}
	};

	private DragListener mDragListener = new DragListener() {

		// ARGB colour with alpha 0xe0 (224 of 255), painted on the row while it is dragged.
		int backgroundColor = 0xe033b5e5;
		int defaultBackgroundColor;

		public void onDrag(int x, int y, ListView listView) {
		}

		public void onStartDrag(View itemView) {
			itemView.setVisibility(View.INVISIBLE);

			// The row's original background is kept in this listener's field so onStopDrag can
			// restore it; the field holds only one drag's value at a time.
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			itemView.setBackgroundColor(backgroundColor);

			ImageView iv = (ImageView) itemView.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.INVISIBLE);
		}

		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);

			ImageView iv = (ImageView) itemView.findViewById(R.id.ImageView01);
			if (iv != null)
				iv.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Fullscreen is reapplied on every resume so a changed "fullscreen" preference takes effect;
	 * the opposite flag is cleared first so the two are not both set.
	 */
	@Override
	protected void onResume() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		if (sharedPref.getBoolean("fullscreen", false)) {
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
		// IconsPager is started before super.onBackPressed finishes this activity.
		startActivity(new Intent(getBaseContext(), IconsPager.class));
		super.onBackPressed();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuItem m1 = menu.add("Save");
		final MenuItem m2 = menu.add("Cancel");
		m1.setIcon((PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).getBoolean(
						"theme", false)) ? R.drawable.save
				: R.drawable.save_light);
		m2.setIcon((PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).getBoolean(
						"theme", false)) ? R.drawable.cancel
				: R.drawable.cancel_light);
		m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		m2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		m1.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The order is read from the list view as currently arranged, so the row at
				// position 0 becomes the first entry passed to UpdateEntries.
				String[] order = new String[getListView().getCount()];
				for (int i = 0; i < getListView().getCount(); i++) {
					order[i] = (String) getListView().getItemAtPosition(i);
				}
				DatabaseCity db = new DatabaseCity(getBaseContext());
				db.open();
				db.UpdateEntries(order);
				db.close();
				// The activity finishes only after the database is closed, and IconsPager is
				// started afterwards.
				finish();
				startActivity(new Intent(getBaseContext(), IconsPager.class));
				return false;
			}

		});
		m2.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				finish();
				startActivity(new Intent(getBaseContext(), IconsPager.class));
				return false;

			}
		});

		return super.onCreateOptionsMenu(menu);
	}
}
