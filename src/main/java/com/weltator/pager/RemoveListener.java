/*
 * Callback that is handed an int identifying what to remove.
 */
package com.weltator.pager;

public interface RemoveListener 
{
	public void onRemove(int which);
}
