package com.weltator.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of itemLayouts[0] whose itemIDs[0] TextView shows one entry each; a drop moves an entry and
 * a remove deletes it.
 */
public final class DragNDropAdapter extends BaseAdapter implements RemoveListener, DropListener {
	private int[] mIds;
	private int[] mLayouts;
	private LayoutInflater mInflater;
	private ArrayList<String> mContent;

	public DragNDropAdapter(Context context, int[] itemLayouts, int[] itemIDs, ArrayList<String> content) {
		mInflater = LayoutInflater.from(context);
		mIds = itemIDs;
		mLayouts = itemLayouts;
		mContent = content;
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public String getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayouts[0], parent, false);
		}
		((TextView) convertView.findViewById(mIds[0])).setText(mContent.get(position));
		return convertView;
	}

	public void onRemove(int which) {
		if (which < 0 || which >= mContent.size())
			return;
		mContent.remove(which);
	}

	public void onDrop(int from, int to) {
		String temp = mContent.get(from);
		mContent.remove(from);
		mContent.add(to, temp);
	}
}
