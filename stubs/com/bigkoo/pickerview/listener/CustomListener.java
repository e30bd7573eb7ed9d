/*
 * Stand-in for PickerView v3 (com.bigkoo.pickerview), which no Maven registry serves: gets the
 * inflated custom layout of a picker so the app can bind its own buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
