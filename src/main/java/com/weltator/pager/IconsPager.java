/*
 * Runs the main weather screen: a pager with one page per saved city, a side menu, a sliding
 * drawer holding a grid of city temperatures, and a title and icon indicator kept in step with the
 * pager. City names come from DatabaseCity, whose rows are read from 1 to getSize(). The text
 * after any ";;;;" prefix serves as the key prefix for weather values and page flags in the
 * default shared preferences. onCreate sets up the theme and side menu, and onResume rebuilds the
 * grid and pager each time. The index of the selected page is kept in currp, which the share and
 * refresh actions map back to a database row.
 */
package com.weltator.pager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.WazaBe.HoloEverywhere.app.Activity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.weltator.myclockwidget.AboutClass;
import com.weltator.myclockwidget.R;
import com.weltator.profuncs.GridFunc;
import com.weltator.profuncs.NewGridAdapter;
import com.weltator.weather.DatabaseCity;
import com.weltator.weather.DeleteActivity;
import com.weltator.weather.Suggest;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

@Activity.Holo(forceThemeApply = true)
public class IconsPager extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	ViewPager mPager;
	IconsFragmentAdapter mAdapter;
	TitlePageIndicator indicator;
	PageIndicator mIndicator;
	/**
	 * Read from the "theme" preference in onCreate; it chooses both the drawable set and the dark
	 * background colours used across the screen.
	 */
	boolean isLight = true;
	/**
	 * Zero-based index of the selected page; the matching database row is currp + 1.
	 */
	int currp = 0;
	private MenuDrawerManager mMenuDrawer;
	/**
	 * Registered in onResume and unregistered in onPause, so each resume creates a new receiver.
	 */
	private BroadcastReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so it applies to the views inflated
		// afterwards.
		isLight = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("theme", false);
		if(isLight){
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		ThemeManager.setDefaultTheme(ThemeManager.LIGHT);
		}else{
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock);
		ThemeManager.setDefaultTheme(ThemeManager.DARK);
		}	
		super.onCreate(savedInstanceState);
		mMenuDrawer = new MenuDrawerManager(this, MenuDrawer.MENU_DRAG_WINDOW);
		mMenuDrawer.setContentView(R.layout.icons_pager);
		if(!isLight)((RelativeLayout)findViewById(R.id.rlicons_pager)).setBackgroundColor(Color.argb(255,31,31,31));

			DatabaseCity db = new DatabaseCity(getBaseContext());
			db.open();
			// With no saved cities there are no pages to show, so the user is sent to add one and
			// this activity ends.
			if(db.getSize()<=0){
				db.close();	
				startActivity(new Intent(getBaseContext(),Suggest.class));
				finish();
			}else{
				db.close();	
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
		        View child = getLayoutInflater().inflate(R.layout.newsidebar, null);
		        child.setLayoutParams(lp);
		        mMenuDrawer.setMenuView(child,lp);
		        
		        ListView sblist = (ListView)mMenuDrawer.getMenuView().findViewById(R.id.sidebar_list);
		        if(!isLight)sblist.setBackgroundColor(Color.argb(255,31,31,31));	
		        // The ten icons line up by position with the cases in onItemClick and
		        // onItemLongClick, so reordering them means changing both switches.
		        sblist.setAdapter(new MySideBarAdapter(this,(isLight)?new int[] {R.drawable.refresh2,R.drawable.add1,R.drawable.delete1,R.drawable.edit1,R.drawable.icons,R.drawable.share2,R.drawable.prefs1,R.drawable.help1,R.drawable.about1,R.drawable.cancel}:new int[] {R.drawable.refresh2_light,R.drawable.add1_light,R.drawable.delete1_light,R.drawable.edit1_light,R.drawable.icons_light,R.drawable.share2_light,R.drawable.prefs_light,R.drawable.help1_light,R.drawable.about_light,R.drawable.cancel_light}));
		        sblist.setOnItemClickListener(this);
		        sblist.setOnItemLongClickListener(this);
				SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// Counts launches; the dialog below opens only when the count equals showAt
				// (default 4), so it fires once unless showAt is changed to a later value.
				getPrefs.edit().putInt("count",getPrefs.getInt("count",0)+1).commit();
				if(getPrefs.getInt("count",0)==getPrefs.getInt("showAt",4)){
					startActivity(new Intent(getBaseContext(),ForDialog.class));
				}

			}
		
		
		
	}
	@Override
	protected void onDestroy() {
		// Clears the per-city "opened" flags so pages count as unopened next time. The key is
		// built from the string stored under the shortened name, or from the name itself if
		// nothing is stored there.
		String[] todel = functoadd();
		for(int i=0;i<todel.length;i++){
				String city = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString(todel[i], todel[i]);
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("opened"+city).commit();
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("opened2"+city).commit();
		}
		super.onDestroy();
	} 
	/**
	 * Returns the installed versionCode, or 0 if the lookup throws.
	 */
	private int getLibraryVersion() {
		int result = 0;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getPackageName(), 0);
			result = info.versionCode;
		} catch (Exception e) {
		}
		return result;
	}
	public void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(IconsPager.this);
		builder.setTitle("What's New");
		builder.setIcon(R.drawable.whatisnew);
		// Seventeen %s slots take the seventeen strings below in order, and the runs of \n split
		// them into release groups.
		builder.setMessage(String.format("%s\n%s\n%s\n\n\n%s\n\n%s\n%s\n%s\n%s\n%s\n\n\n%s\n%s\n%s\n\n\n%s\n%s\n%s\n%s\n%s\n",
				"v 2.0.1",getResources().getString(R.string.arrow)+"Fixed Problems with widget",
				getResources().getString(R.string.arrow)+"Bug Fixes",
				getResources().getString(R.string.star)+getResources().getString(R.string.star)+" Stencil Weather 2.0 "+getResources().getString(R.string.star)+getResources().getString(R.string.star),
				getResources().getString(R.string.tick)+" 48 Hour Forecast",
				getResources().getString(R.string.tick)+" 6 Days Forecast",
				getResources().getString(R.string.tick)+" 2x2 Weather Widget",
				getResources().getString(R.string.tick)+" Quick Switcher",
				getResources().getString(R.string.tick)+" Sun and Moon Info",
				getResources().getString(R.string.star)+" Coming Soon...",
				getResources().getString(R.string.bullet)+" Weather in Notification",
				getResources().getString(R.string.bullet)+" More Beautiful Widgets",
				"v1.38",
				"1. Improved Icon Quality",
				"2. Fixed Random Crashes and many bug fixes",
				"3. Changed the default theme to dark(you can change it in the settings menu)",
				"4. Changed Default Iconset to Droplets(you can change it in the options menu)"));                                       

		builder.setPositiveButton("OK", null);
		builder.setNegativeButton("Rate Us", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Tries the store app's market: scheme first and falls back to the web page when
				// no app can handle it.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
		        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		        try {
		            startActivity(myAppLinkToMarket);
		        } catch (ActivityNotFoundException e) {
		            startActivity(new Intent(Intent.ACTION_VIEW,
		                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		        }
			}

		});

		builder.show();	

	}
	// City names with any ";;;;" prefix removed, shortened to at most 20 characters
	private String[] functoadd(){
		// Rows are read from 1 to getSize(), so the array index is always one less than the row
		// number.
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
				String[] mListContent = new String[db.getSize()];
		for(int i=1;i<=db.getSize();i++){
				mListContent[i-1] = db.getName(i);
		}
		db.close();

		for(int i=0;i<mListContent.length;i++){
				if(mListContent[i].contains(";;;;")){
					mListContent[i] = mListContent[i].substring(mListContent[i].indexOf(";;;;")+4);
				}
		}
		for(int i=0;i<mListContent.length;i++){
			if(mListContent[i].length()>20){
				// Example: "San Francisco, California, USA" cuts to "San Francisco, Calif", then
				// at the last space to "San Francisco,", then at the last comma to "San
				// Francisco".
				mListContent[i] = mListContent[i].substring(0, 20);
				if(mListContent[i].contains(" ")){
					mListContent[i] = mListContent[i].substring(0,mListContent[i].lastIndexOf(" "));
				}
				if(mListContent[i].contains(",")){
					mListContent[i] = mListContent[i].substring(0,mListContent[i].lastIndexOf(","));
				}
				
				
			}
			
		}
		
		
		// These shortened names prefix the preference keys written in loadPages and removed in
		// onDestroy, so changing the shortening changes which keys those touch.
		return mListContent;
	}
	/**
	 * Same names as functoadd, but without the 20-character shortening; refreshGrid uses these
	 * full names as keys for "mainW" and "mainCondition".
	 */
	private String[] functoaddtoGrid(){
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
				String[] mListContent = new String[db.getSize()];
		for(int i=1;i<=db.getSize();i++){
				mListContent[i-1] = db.getName(i);
		}
		db.close();

		for(int i=0;i<mListContent.length;i++){
				if(mListContent[i].contains(";;;;")){
					mListContent[i] = mListContent[i].substring(mListContent[i].indexOf(";;;;")+4);
				}
		}
		
		
		return mListContent;
	}
	public void loadPages(){
		// When "refresh" is set, every city gets its "initial" and "initialpage2" flags set, keyed
		// by the shortened name.
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("refresh",false)){
			String[] initialize = functoadd();
			for(int i=0;i<initialize.length;i++){
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean(initialize[i]+"initial",true).commit();
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean(initialize[i]+"initialpage2",true).commit();
			}
		}
		IconsFragmentAdapter.setContext(getBaseContext());
		mAdapter = new IconsFragmentAdapter(getSupportFragmentManager());
		// The static context is set both before and after the adapter is built.
		IconsFragmentAdapter.setContext(getBaseContext());
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		indicator = (TitlePageIndicator)findViewById(R.id.titleindicator);
		indicator.setViewPager(mPager);
	    // Text, background and footer share one colour, so only the selected title, drawn in the
	    // contrasting colour, stands out.
	    if(isLight){
	    	indicator.setTextColor(Color.WHITE);
	    	indicator.setBackgroundColor(Color.WHITE);
	    	indicator.setFooterColor(Color.WHITE);
	    	indicator.setSelectedColor(Color.argb(255,81,81,81));
	    }else{
	    	indicator.setTextColor(Color.argb(255,31,31,31));
	    	indicator.setBackgroundColor(Color.argb(255,31,31,31));
	    	indicator.setFooterColor(Color.argb(255, 31, 31, 31));
    		indicator.setSelectedColor(Color.WHITE);
	    }
	    // Scales 25 by screen density, for example 50 px at density 2.0.
	    indicator.setTextSize(25*getResources().getDisplayMetrics().density);
	    indicator.setSelectedBold(true);
	    indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.None); 
		mIndicator = (IconPageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// Page changes reach onPageSelected through the icon indicator, which keeps the title
		// indicator and currp in sync.
		mIndicator.setOnPageChangeListener(this);
		mIndicator.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		mPager.setClickable(true);
		((SlidingDrawer)findViewById(R.id.sdmain)).setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			// Tints the handle while the drawer is open and makes it fully transparent (alpha 0)
			// when it closes.
			public void onDrawerOpened() {
				((Button)findViewById(R.id.handle)).setBackgroundColor(0xff33b5e5);
			}
		});
		((SlidingDrawer)findViewById(R.id.sdmain)).setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			public void onDrawerClosed() {
				((Button)findViewById(R.id.handle)).setBackgroundColor(0x00ffffff);
	
			}
		});		
		
	}
	public void refreshGrid(){
		GridView gv = (GridView)findViewById(R.id.gvmainlist);
		gv.setNumColumns(3);
		String[] initialize = functoaddtoGrid();
		int[] ids = new int[initialize.length];
		String[] temps = new String[initialize.length];
		for(int z=0;z<temps.length;z++){
			// Missing temperatures fall back to "N/A", and the unit defaults to Celsius (true).
			temps[z] = setTemps(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mainW"+initialize[z], "N/A"),PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("unitSwitch", true));
			ids[z] = GridFunc.getIcon(getBaseContext(),PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("mainCondition"+initialize[z], ""),initialize[z]);
			// Labels over 12 characters are cut to 12, then to the last comma, or marked with
			// "..". For example, "Paris, France" becomes "Paris, Franc", then "Paris".
			if(initialize[z].length()>12){
				initialize[z] = initialize[z].substring(0,12);
				if(initialize[z].contains(",")){
					initialize[z]=initialize[z].substring(0, initialize[z].lastIndexOf(","));
				}else{
					initialize[z] = initialize[z]+"..";
				}
			}
			// Any comma left is cut at its first occurrence, so a short "Rome, IT" shows as
			// "Rome".
			if(initialize[z].contains(",")){
				initialize[z]=initialize[z].substring(0, initialize[z].indexOf(","));
			}

			
		}
		gv.setAdapter(new NewGridAdapter(this,temps,initialize,ids));
	}

	@Override
	public void onBackPressed() {
        // Back closes the side menu first, then the sliding drawer, and leaves the activity only
        // when both are closed.
        if (mMenuDrawer.isMenuVisible()) {
            mMenuDrawer.closeMenu();
        } else if(((SlidingDrawer)findViewById(com.weltator.myclockwidget.R.id.sdmain)).isOpened()){
			((SlidingDrawer)findViewById(com.weltator.myclockwidget.R.id.sdmain)).animateClose();
		}else{
        super.onBackPressed();
    }}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The hardware menu key opens or closes the side menu and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
		        handled = true;
		} else {
		  handled = super.onKeyDown(keyCode, event);
		} 
		return handled;
	}
	
	public void toggle() {
        if (mMenuDrawer.isMenuVisible()) {
            mMenuDrawer.closeMenu();
        } else {
            mMenuDrawer.openMenu();
        }
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		indicator.setCurrentItem(position);
		currp = position;
		// Closes the grid drawer so the new page is not hidden behind it.
		if(((SlidingDrawer)findViewById(com.weltator.myclockwidget.R.id.sdmain)).isOpened()){
			((SlidingDrawer)findViewById(com.weltator.myclockwidget.R.id.sdmain)).animateClose();
		}
	}
	private Intent createShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
		DatabaseCity db = new DatabaseCity(getBaseContext());
		db.open();
		// currp is zero-based and database rows start at 1.
		String city1 = db.getName(currp+1);
		db.close();
		// The page and its stored weather go by the name after any ";;;;" prefix.
		if(city1.contains(";;;;"))
			city1 = city1.substring(city1.indexOf(";;;;")+4);
		boolean unit = false;
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		try{
			// The default comes from the HoloEverywhere preference store, and if that lookup
			// throws a NullPointerException, Celsius is used.
			unit = getPrefs.getBoolean("unitSwitch", com.WazaBe.HoloEverywhere.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("unitSwitch", true));
		}catch(NullPointerException e){
			unit = getPrefs.getBoolean("unitSwitch", true);
		}
		if(unit){
			// "23°" is the fallback temperature when none is stored; the unit letter appended
			// follows the same flag passed to setTemps.
			intent.putExtra(Intent.EXTRA_TEXT,city1+"\n"+getPrefs.getString("mainCondition"+city1,"")+" with Current Temperature of "+setTemps(getPrefs.getString("mainW"+city1,"23°"),unit)+"C"+"\n"+"Shared from Stencil Weather");
	    }else{
			intent.putExtra(Intent.EXTRA_TEXT,city1+"\n"+getPrefs.getString("mainCondition"+city1,"")+" with Current Temperature of "+setTemps(getPrefs.getString("mainW"+city1,"23°"),unit)+"F"+"\n"+"Shared from Stencil Weather");
	    }
		return Intent.createChooser(intent, "Share");
	}
	// Converts a Celsius reading such as "23°" to Fahrenheit when bool is false
	public String setTemps(String temperature,boolean bool){
		if(!temperature.contains("N/A")){
			if(!bool){
				// Divides by 0.56 instead of multiplying by 1.8. For example, "23°" gives 23 /
				// 0.56 = 41.07, truncated to 41, plus 32 = "73°". Converting needs a "°" in the
				// text, or thestring's substring throws.
				temperature = String.valueOf((int)(Integer.valueOf(thestring(temperature,0))/0.56)+32)+"°";	
			}
		}else{
			temperature="N/A";
		}
		return temperature;
	}
	public String thestring(String text,int start){
		// Returns the text from start up to, but not including, the first "°".
		return text.substring(start,text.indexOf("°"));
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		
		// Positions match the sidebar icon order set in onCreate. Most actions that open another
		// screen also finish this one, while share, help and about leave it open behind.
		switch(arg2){
		case 0:
			DatabaseCity db = new DatabaseCity(getBaseContext());
			db.open();
			// Sets the refresh flags and clears the "opened" keys for the current city, then
			// rebuilds the pager. The page's keys go by the name after any ";;;;" prefix.
			String current = db.getName(currp+1);
			if(current.contains(";;;;"))
				current = current.substring(current.indexOf(";;;;")+4);
			// Both pages of the city are marked for refresh, and their "opened" keys are removed
			// so the pages reload.
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("refreshNow"+current, true).commit();
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("refreshNowPage2"+current, true).commit();
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("opened"+current).commit();
			PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("opened2"+current).commit();
			db.close();
			loadPages();
			// loadPages installs a new adapter, so the current page is selected again
			// afterwards.
			mIndicator.setCurrentItem(currp);
			break;
		case 1:
			startActivity(new Intent(getBaseContext(),Suggest.class));
			finish();
			break;
		case 2:
			startActivity(new Intent(getBaseContext(),DeleteActivity.class));
			finish();
			break;
		case 3:
			startActivity(new Intent(getBaseContext(),DragNDropListActivity.class));
			finish();
			break;
		case 4:
			startActivity(new Intent(getBaseContext(),IconSetSelector.class));
			finish();
			break;
		case 5:
			startActivity(createShareIntent());
			break;
		case 6:
			startActivity(new Intent(getBaseContext(),MainPreference.class));
			finish();
			break;
		case 7:
			startActivity(new Intent(getBaseContext(),TranslucentActivity.class));
			break;			
		case 8:
			startActivity(new Intent(getBaseContext(),AboutClass.class));
			break;
		case 9:
			finish();
			break;
		default:
			break;
		}
		// Runs after every case, including those that have already called finish.
		mMenuDrawer.closeMenu();
	}
	@Override
	protected void onResume() {
		// FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN are swapped as a pair, so only one of them
		// is set at a time.
		if (PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("fullscreen", false)) {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}


	// The stored code defaults to 1. On the very first run firstTimer is still true, so no dialog
	// shows and no code is stored, which means the next resume compares against 1 again.
	if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt(
			"VersionCode", 1) != getLibraryVersion()) {
		if (!PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(
				"firstTimer", true)) {
			showAlertDialog();
			PreferenceManager.getDefaultSharedPreferences(
					getBaseContext()).edit().putInt("VersionCode",
					getLibraryVersion()).commit();
		}
	}

	// The first resume clears firstTimer and opens the help screen.
	if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(
			"firstTimer", true)) {
		PreferenceManager.getDefaultSharedPreferences(getBaseContext())
				.edit().putBoolean("firstTimer", false).commit();
		startActivity(new Intent(getBaseContext(), TranslucentActivity.class));
	}
	refreshGrid();
	((GridView)findViewById(R.id.gvmainlist)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
			// An image tagged 1 marks the add-location cell; any other cell jumps the pager to the
			// page at the same index.
			if(((Integer)((ImageView)arg1.findViewById(R.id.ivGridItem)).getTag())==1){
				startActivity(new Intent(getBaseContext(),Suggest.class));
				finish();
			}else{
				mPager.setCurrentItem(arg2, true);
			}
		}
	});
	IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
	mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A broadcast without "msg" defaults to 0 and toggles the drawer, while msg 1 rebuilds
			// the grid and any other value is ignored.
			int msg = arg1.getIntExtra("msg", 0);
			switch(msg){
			case 1:
				refreshGrid();
			break;
			case 0:
				((SlidingDrawer)findViewById(R.id.sdmain)).animateToggle();
				break;
			default:
				break;
			}
		}
	};
	registerReceiver(mReceiver, intentFilter);
	// The pager adapter and indicators are rebuilt on every resume so they match any changes to
	// the city list.
	loadPages();
	super.onResume();
}
@Override
protected void onPause() {
	// Paired with the registerReceiver call in onResume; each resume registers a fresh receiver
	// that this removes.
	unregisterReceiver(mReceiver);
	super.onPause();
}	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// Positions outside 0 to 9 show an empty toast. Returning true consumes the long press, so
		// the click handler does not also run.
		String use = "";
		switch(arg2){
		case 0:
			use = "Refresh";
			break;
		case 1:
			use = "Add Locations";
			break;
		case 2:
			use = "Delete";
			break;
		case 3:
			use = "Re-arrange Cities";
			break;
		case 4:
			use = "Iconsets";
			break;
		case 5:
			use = "Share Weather";
			break;
		case 6:
			use = "Settings";
			break;
		case 7:
			use = "Help";
			break;			
		case 8:
			use = "About";
			break;
		case 9:
			use = "Exit";
			break;
		}
		Toast.makeText(getBaseContext(), use, Toast.LENGTH_LONG).show();
		return true;
	}
}
