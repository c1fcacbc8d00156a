/*
 * Feeds a pager with one fragment, title and icon per saved city. setContext stores the context
 * statically and rebuilds CONTENT from the city database, so it must run before building an
 * adapter. Pages and titles wrap over CONTENT, and icons over ICONS, by modulo, so a count above
 * either length repeats entries.
 */
package com.weltator.pager;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltator.myclockwidget.R;
import com.weltator.weather.DatabaseCity;
import com.viewpagerindicator.IconPagerAdapter;

class IconsFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	public static Context mContext; 
	
	public static String[] CONTENT = new String[] { "Pune" };
	
	// Loads city names, drops any ";;;;" prefix and shortens names longer than 20 chars,
	// keeping the full name in the default preferences under the shortened one.
	private static String[] functoadd() {
		DatabaseCity temp = new DatabaseCity(mContext);
		temp.open();
		String[] ToReturn = new String[temp.getSize()];
		
		// Database indices start at 1, so getName(1) fills slot 0.
		for(int i=1;i<=temp.getSize();i++)
			ToReturn[i-1] = temp.getName(i);
		
		temp.close();
		
		for(int i=0;i<ToReturn.length;i++)
			if(ToReturn[i].contains(";;;;"))
				ToReturn[i] = ToReturn[i].substring(ToReturn[i].indexOf(";;;;")+4);
		
		for(int i=0;i<ToReturn.length;i++)
		{
			if(ToReturn[i].length() > 20)
			{
				String ToStore = ToReturn[i];
				// Example: "San Francisco, California" (25 chars) becomes "San Francisco, Calif",
				// then "San Francisco," at the last space, then "San Francisco" at the last comma.
				ToReturn[i] = ToReturn[i].substring(0, 20);
				if(ToReturn[i].contains(" "))
				{
					ToReturn[i] = ToReturn[i].substring(0, ToReturn[i].lastIndexOf(" "));
				}
				if(ToReturn[i].contains(","))
				{
					ToReturn[i] = ToReturn[i].substring(0, ToReturn[i].lastIndexOf(","));
				}
				// The full name is keyed by the shortened one so it can be looked up from a page
				// title.
				PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(ToReturn[i], ToStore).commit();
			}
		}
		
		return ToReturn;
	}

    protected static final int[] ICONS = new int[] {
            R.drawable.blueicon,
            R.drawable.redicon,
            R.drawable.yellowicon,
            R.drawable.dblue,
            R.drawable.greenicon,
            R.drawable.orangeicon
    };

    /**
     * Read once per adapter, so a later setContext does not change the count of an existing
     * adapter.
     */
    private int mCount = CONTENT.length;

	public static void setContext(Context context) {
		IconsFragmentAdapter.mContext = context;
		CONTENT = functoadd();
	}

    public IconsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IconsFragment.newInstance(CONTENT[position % CONTENT.length]);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
      return ICONS[index % ICONS.length];
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored and leave the pager unchanged.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
