/*
 * Single callback taking an Activity, implemented by both bottom-frame panel fragments.
 */
package com.lorvora.module_personal.chatinput;

import android.app.Activity;

public interface FuncShowInterface {

    public void funcShow(Activity activity);


}
