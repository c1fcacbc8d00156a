/*
 * Callbacks a list view fires as a row is picked up, dragged and released.
 */
package com.weltator.pager;

import android.view.View;
import android.widget.ListView;

public interface DragListener
{
  void onStartDrag(View itemView);
  void onDrag(int x, int y, ListView listView);
  void onStopDrag(View itemView);
}
