/*
 * List adapter that shows one image per entry in an array of drawable resource IDs. It inflates
 * the sidebarlist row layout for new rows and reuses recycled ones.
 */
package com.weltator.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltator.myclockwidget.R;

public class MySideBarAdapter  extends BaseAdapter
{
	private int[] SideBarItems;
	private Activity myAct;
	
	public MySideBarAdapter(Context c) 
	{
	}
	public MySideBarAdapter(Activity act,int[] SideBarItems) 
	{
		myAct=act;
    	// The array is cloned, so later changes to the caller's array do not alter the list.
    	this.SideBarItems=SideBarItems.clone();
	}
	@Override
	public int getCount() {
		return SideBarItems.length;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the drawable resource ID, boxed as an Integer.
		return SideBarItems[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	View sidebar;
        if (convertView == null) 
        {  // if it's not recycled, initialize some attributes
			sidebar = myAct.getLayoutInflater().inflate(R.layout.sidebarlist, parent,false);
        } 
        else
        {
        	sidebar = convertView;
		}
    	((ImageView)sidebar.findViewById(R.id.ivsidebar)).setImageResource(SideBarItems[position]);
        return (sidebar);
	}

}
