package com.lorvora.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: network check, number and phone display, time formatting, services, keyboard.
 * All times are milliseconds since the epoch, shown in the device's time zone.
 */
public class QywkAppUtil {

    /**
     * Returns whether a network is connected. When none is, the message resource is shown as a
     * short toast.
     */
    public static boolean isNetworkAvailableMsg(Context context, int msgResId) {
        boolean available = false;
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            available = info != null && info.isConnected();
        }
        if (!available) {
            ToastUtils.showShort(context.getString(msgResId));
        }
        return available;
    }

    /** Numbers above 10000 as "N.N万+"; see AllUtils.getAboutNum. */
    public static String getAboutNum(String num) {
        return AllUtils.getAboutNum(num);
    }

    /** Whether every character is a digit; see AllUtils.isNumeric. */
    public static boolean isNumeric(String str) {
        return AllUtils.isNumeric(str);
    }

    /** Masks the middle of a phone number, "138****5678"; see AllUtils.toAsterisk. */
    public static String toAsterisk(String phone) {
        return AllUtils.toAsterisk(phone);
    }

    /**
     * Whether a service of this app with the given class name is running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens customer service. No customer-service SDK is built into this app, so the user is told
     * that the service is not available.
     */
    public static void toZhiChi(Context context) {
        ToastUtils.showShort("在线客服暂不可用");
    }

    /**
     * How many times findText occurs in srcText, counted without overlap; 0 when either is null
     * or findText is empty.
     */
    public static int appearNumber(String srcText, String findText) {
        if (srcText == null || findText == null || findText.isEmpty()) {
            return 0;
        }
        int count = 0;
        int index = srcText.indexOf(findText);
        while (index != -1) {
            count++;
            index = srcText.indexOf(findText, index + findText.length());
        }
        return count;
    }

    /**
     * Time elapsed from the given moment until now, as [days, hours, minutes]: whole days, then
     * the remaining hours and minutes. A moment in the future gives [0, 0, 0].
     */
    public static List<Integer> Diff(long timeMillis) {
        long diff = Math.max(0, System.currentTimeMillis() - timeMillis);
        long minutes = diff / (60 * 1000);
        List<Integer> list = new ArrayList<>();
        list.add((int) (minutes / (24 * 60)));
        list.add((int) (minutes / 60 % 24));
        list.add((int) (minutes % 60));
        return list;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" (the time pickers' format) to milliseconds; 0 if the text does
     * not parse.
     */
    public static long getStrTimeMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** yyyy-MM-dd HH:mm, e.g. 2020-05-01 19:30. */
    public static String Millis2String(long timeMillis) {
        return format(timeMillis, "yyyy-MM-dd HH:mm");
    }

    /** yyyy年MM月dd日, e.g. 2020年05月01日. */
    public static String Millis2StringNYR(long timeMillis) {
        return format(timeMillis, "yyyy年MM月dd日");
    }

    /** yyyy-MM-dd, e.g. 2020-05-01. */
    public static String Millis2StringNYR2(long timeMillis) {
        return format(timeMillis, "yyyy-MM-dd");
    }

    /** yyyy年MM月dd日 HH:mm, e.g. 2020年05月01日 19:30. */
    public static String Millis2StringNYRM(long timeMillis) {
        return format(timeMillis, "yyyy年MM月dd日 HH:mm");
    }

    /** MM月dd日 HH:mm, e.g. 05月01日 19:30. */
    public static String Millis2StringYRM(long timeMillis) {
        return format(timeMillis, "MM月dd日 HH:mm");
    }

    /** yyyy年MM月dd日 HH:mm:ss, e.g. 2020年05月01日 19:30:05. */
    public static String Millis2StringZNYR(long timeMillis) {
        return format(timeMillis, "yyyy年MM月dd日 HH:mm:ss");
    }

    /** yyyy.MM.dd, e.g. 2020.05.01. */
    public static String Millis2StringDot(long timeMillis) {
        return format(timeMillis, "yyyy.MM.dd");
    }

    /** yyyy.MM.dd HH:mm, e.g. 2020.05.01 19:30. */
    public static String Millis2StringDotAll(long timeMillis) {
        return format(timeMillis, "yyyy.MM.dd HH:mm");
    }

    /** yyyy-MM-dd HH:mm:ss, e.g. 2020-05-01 19:30:05. */
    public static String Millis2StringFull(long timeMillis) {
        return format(timeMillis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * MM-dd HH:mm, e.g. 05-01 19:30, of a time in epoch seconds (its callers pass the live
     * lesson's startTime, which they compare with the clock in seconds).
     */
    public static String Millis2StringNew(long timeSeconds) {
        return format(timeSeconds * 1000L, "MM-dd HH:mm");
    }
}
