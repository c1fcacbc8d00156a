/*
 * Lets the user add a city to the stored list. The search button sends the trimmed name to the
 * city search service in a background task, which fills the parallel Names, Code and GMT arrays of
 * the shared LocationFuncs and shows the names in the list. Tapping a row stores the entry at that
 * position and then looks up its coordinates. The location button hands over to LocRetrieveClass,
 * whose "added" flag is picked up in onResume, and both ways end in openCities.
 */
package com.weltator.weather;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.weltator.myclockwidget.GetLatLon;
import com.weltator.myclockwidget.R;
import com.weltator.pager.IconsPager;

import java.net.URLEncoder;

import org.apache.http.HttpStatus;

/**
 * Adds a city: the typed name is searched with the city search service, and the chosen match is
 * stored with its code, zone and coordinates. The current location is added through
 * LocRetrieveClass.
 */
public class Suggest extends SherlockActivity {
	/**
	 * Shared by both tasks: Search fills its arrays and Add reads them at the tapped row's
	 * position, which lines up because the adapter is built from Names.
	 */
	LocationFuncs search;
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the layout inflates with
		// it; a true "theme" preference selects the light theme.
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme", false))
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		else
			setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		getSupportActionBar().setTitle("Add City");
		search = new LocationFuncs(getBaseContext());
		list = (ListView) findViewById(R.id.lvsuggest);
		((Button) findViewById(R.id.bsuggest)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.etsuggest)).getText().toString().trim();
				// Trimming first means a name of only spaces gets the prompt instead of a search.
				if (name.length() == 0)
					Toast.makeText(getBaseContext(), "Please enter a city name", Toast.LENGTH_SHORT).show();
				else
					new Search().execute(name);
			}
		});
		((Button) findViewById(R.id.bsuggestloc)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), LocRetrieveClass.class));
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new Add().execute(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// LocRetrieveClass sets "added" once it has stored the current location.
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("added", false)) {
			// The flag is removed before leaving, so a later return to this screen does not jump
			// to the city list again.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("added").commit();
			openCities();
		}
	}

	void openCities() {
		startActivity(new Intent(getBaseContext(), IconsPager.class));
		// finish removes this screen, so Back from the city list does not come back here.
		finish();
	}

	class Search extends AsyncTask<String, Void, Boolean> {
		String name;

		@Override
		protected Boolean doInBackground(String... params) {
			// Kept in a field because onPostExecute receives only the result but needs the name
			// for its message.
			name = params[0];
			try {
				// The result is true only for HTTP 200 with at least one name. URLEncoder makes
				// the name safe for the query string, so "New York" is sent as New+York.
				return search.searchCities("http://autocomplete.wunderground.com/aq?query="
						+ URLEncoder.encode(name, "UTF-8") + "&format=json") == HttpStatus.SC_OK && search.Names.length > 0;
			} catch (Exception e) {
				// Any exception from the request becomes false, which clears the list and shows
				// the not-found toast.
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean found) {
			if (found) {
				list.setAdapter(new ArrayAdapter<String>(Suggest.this, android.R.layout.simple_list_item_1, search.Names));
			} else {
				// Clearing the adapter removes rows left from an earlier successful search.
				list.setAdapter(null);
				Toast.makeText(getBaseContext(), "No city found for \"" + name + "\"", Toast.LENGTH_LONG).show();
			}
		}
	}

	class Add extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			int i = params[0];
			DatabaseCity db = new DatabaseCity(getBaseContext());
			db.open();
			// The row gets the match's name, code and zone, with 0 for the third argument; a
			// result of 0 or less is read as the city already being stored.
			long added = db.createEntry(search.Names[i], search.Code[i], 0, search.GMT[i]);
			db.close();
			if (added <= 0)
				return false;
			try {
				// Coordinates are looked up only after the row exists; if that lookup throws, the
				// city still counts as added.
				new GetLatLon().getll(getBaseContext(), search.Names[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean added) {
			if (added)
				openCities();
			else
				Toast.makeText(getBaseContext(), "This city is already added", Toast.LENGTH_SHORT).show();
		}
	}
}
