/*
 * Callback for moving a list item from one position to another.
 */
package com.weltator.pager;

public interface DropListener
{
 void onDrop(int from, int to);
}
