/*
 * Lists the saved cities from DatabaseCity and deletes one after the user confirms it in a dialog.
 * onCreate fills content through functoadd and binds it to the list with myAdapter. A tap stores
 * the row in currp and opens showAlertDialog, whose Yes button runs del and then rebuilds content.
 * The list shows the part of each stored name after ";;;;", while del passes the part before it to
 * the cleanup helpers.
 */
package com.weltator.weather;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.WazaBe.HoloEverywhere.app.Activity;
import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.actionbarsherlock.R;
import com.actionbarsherlock.app.SherlockActivity;
import com.weltator.profuncs.ForecastFuncs;
import com.weltator.profuncs.HourelyFuncs;

import java.util.ArrayList;
import java.util.List;

@Activity.Holo(forceThemeApply = true)
public class DeleteActivity extends SherlockActivity{
    /**
     * Display strings in database row order. functoadd replaces this list, and the adapter reads
     * the field on every call, so a rebuilt list is picked up after notifyDataSetChanged.
     */
    List<String> content;
    ListView lv;
    /**
     * Position of the last tapped row, kept so the Yes handler, which runs later, knows which row
     * to delete.
     */
    int currp;
    public DeleteActivity()
	{
    	content = null;
    	currp = 0;
	}
	@Override public void onCreate(Bundle savedInstanceState) {
		   // The theme is chosen before super.onCreate so the views are built with it.
		   if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme",false))
			{
			   setTheme(R.style.Theme_Sherlock_Light);
				ThemeManager.setDefaultTheme(ThemeManager.LIGHT);
			}
			else{
			   setTheme(R.style.Theme_Sherlock);
				ThemeManager.setDefaultTheme(ThemeManager.DARK);
				}
		   super.onCreate(savedInstanceState);
		   setContentView(com.weltator.myclockwidget.R.layout.newsidebar);
		   getSupportActionBar().setTitle("Delete Cities");
		   content=functoadd();
		   lv = (ListView)findViewById(com.weltator.myclockwidget.R.id.sidebar_list);
		   lv.setAdapter(new myAdapter());
		   lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> arg0, View v, final int pos,long arg3) {
			    	currp=pos;
			    	showAlertDialog(v);
			    }
			});
		   // With the dark theme (preference false, the default) the list gets a black background.
		   if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme",false)==false)
		   {
			   lv.setBackgroundColor(android.graphics.Color.BLACK);
		   }
		   }
	public void showAlertDialog(View v)
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("Delete Location");
	     // Same theme test as onCreate: under the dark theme the dialog uses the inverse
	     // background.
	     if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme",false)==false)
	     {
	    builder.setInverseBackgroundForced(true);
	     }
	    builder.setIcon(com.weltator.myclockwidget.R.drawable.delete1);

	    builder.setMessage("Are you sure you want to delete this location?");

	    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// After the database entry is removed, the list is rebuilt and the adapter is told
	        	// so the deleted row disappears.
	        	del(currp);
	        	content=functoadd();
				((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
	        }
	    });

	    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Do nothing
	        }
	    });

	    builder.show();

	}
	
    /**
     * Serves content to the ListView, one row per string, with the row position used as its id.
     */
    public class myAdapter extends BaseAdapter implements ListAdapter {

      @Override
      public int getCount() {
          return content.size();
      }

      @Override
      public Object getItem(int position) {
          return content.get(position);
      }

      @Override
      public long getItemId(int position) {
          return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
          View view;
          // Reuses a recycled row view when the list offers one and inflates the deletexml layout
          // only when it doesn't.
          if(convertView == null)
          {
              view = getLayoutInflater().inflate(com.weltator.myclockwidget.R.layout.deletexml,parent,false);
          }
          else
          {
        	  view = convertView;
          }
          try{
        	  TextView t = (TextView) view.findViewById(com.weltator.myclockwidget.R.id.tvdelete);
        	  t.setText(content.get(position));
          } 
          catch(ArrayIndexOutOfBoundsException ar)
          {
        	  //Do Nothing
          }
          
          return view;
      }
    }
    /**
     * Relies on the database rows being numbered 1 to getSize in list order, so list position 0 is
     * row 1. The name is read before deleteEntry so it can still be used for cleanup. Example: a
     * stored "abc;;;;xyz" shows as "xyz", and here "abc" goes to deletefunc, deleteHourely and
     * deleteFore.
     */
    public void del(int pos)
	{
      String city = null;
		DatabaseCity db = new DatabaseCity(this);
		db.open();
		Log.d("Deleting",pos+"");
		city=db.getName(pos+1);
		db.deleteEntry(pos+1);
		db.close();
		com.weltator.pager.DeleteClass dc = new com.weltator.pager.DeleteClass();
		if(city.contains(";;;;"))
		{
			city=city.substring(0, city.indexOf(";;;;"));
		}
		dc.deletefunc(getBaseContext(), city);
		HourelyFuncs.deleteHourely(getBaseContext(), city);
		ForecastFuncs.deleteFore(getBaseContext(), city);
	}


	@Override
	public void onBackPressed() {
		// Opens IconsPager before the default back handling finishes this screen.
		startActivity(new Intent(getBaseContext(), com.weltator.pager.IconsPager.class));
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
    	// One flag is cleared before the other is added, so the window never holds both fullscreen
    	// flags at once.
    	if((PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("fullscreen", false)))
		{
 	  		 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
 	  		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
 	  		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);	
		}
        super.onResume();
		
	}
	/**
	 * Reads names 1 through getSize into an array and closes the database. Each name is then cut
	 * to the text after its first ";;;;", and names without the marker stay whole. The method sets
	 * the content field as well as returning it.
	 */
	private List<String> functoadd()
	{
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
		String mListContent[] = new String[db.getSize()];
		for(int i =1;i<=db.getSize();i++)
		{
			mListContent[i-1]=db.getName(i);
		}
		db.close();
		for(int i =0;i<mListContent.length;i++)
		{
			if(mListContent[i].contains(";;;;"))
			{
				mListContent[i]=mListContent[i].substring(mListContent[i].indexOf(";;;;")+4);
			}
		}
		content = new ArrayList<String>(mListContent.length);
		for(int i =0;i<mListContent.length;i++)
		{
			content.add(mListContent[i]);
		}
		return content;
	}
	
}
