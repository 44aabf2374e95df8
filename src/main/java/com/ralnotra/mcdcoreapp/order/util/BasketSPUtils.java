/*
 * Stores one boolean flag for whether the basket is empty in the private "basket"
 * SharedPreferences. A write is committed synchronously and a missing flag reads as false. After
 * release no method may be called, since both fields become null.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class BasketSPUtils {
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor = null;
    public BasketSPUtils(Activity activity){
        sp = activity.getSharedPreferences("basket",Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putBoolean(boolean isOrNot){
        editor.putBoolean("basket_empty",isOrNot);
        // commit blocks until the value is written, so a read right after sees it.
        editor.commit();
    }

    public boolean isBasketEmpty(){
        return sp.getBoolean("basket_empty",false);
    }

    public void release(){
        editor = null;
        sp = null;
    }
}
