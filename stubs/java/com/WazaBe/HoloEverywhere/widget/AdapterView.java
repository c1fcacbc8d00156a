// Stand-in for the HoloEverywhere back-port's AdapterView (old com.WazaBe package, not served):
// the selection listener type its Spinner takes.
package com.WazaBe.HoloEverywhere.widget;

import android.view.View;

public interface AdapterView<T> {
    interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
