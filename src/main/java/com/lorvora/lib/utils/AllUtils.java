/*
 * Small static helpers for lists and strings: cut a range out of a list, test for digit-only or
 * integer text, mask the middle of a phone number, and shorten large counts into 万 units.
 */
package com.lorvora.lib.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 各种工具
 */
public final class AllUtils {

    // 将list按照索引修剪成数组（该区间会从原list中移除）
    public static <T> List<T> getSubList(List<T> list, int start, int end) {
        // Both subList calls return views, so clearing the inner view removes the range from the
        // caller's list; e.g. [a,b,c,d] with start 1, end 3 returns [b,c] and leaves [a,d]. An
        // invalid range throws IndexOutOfBoundsException.
        List<T> subList = list.subList(0, list.size());
        subList = subList.subList(start, end);
        List<T> result = new ArrayList<T>(subList);
        subList.clear();
        return result;
    }

    //判断是否是数字
    public static boolean isNumeric(String str) {
        // Scans from the last character down and stops at the first non-digit; an empty string
        // returns true because the loop exits at once.
        int i = str.length();
        while (true) {
            i--;
            if (i < 0) {
                return true;
            }
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
    }

    /**
     * 手机号码改成星号
     */
    public static String toAsterisk(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (isNumeric(phone) && !TextUtils.isEmpty(phone) && phone.length() > 7) {
                // The length check guarantees index 7 exists; e.g. "13812345678" gives "138" +
                // "****" + "5678".
                return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            } else {
                return phone;
            }
        } else {
            return "";
        }
    }

    /**
     * 省略万以上数字
     */
    public static String getAboutNum(String num) {
        if (isInteger(num)) {
            int i;
            try {
                // isInteger also accepts "", "+" or values beyond int range, which parseInt
                // rejects, so those fall back to the original text.
                i = Integer.parseInt(num);
            } catch (NumberFormatException e) {
                return num;
            }
            if (i > 10000) {
                // Integer division keeps one truncated decimal place; e.g. 123456 gives 12 + "." +
                // 3 + "万+" = "12.3万+", while exactly 10000 or any negative value is returned
                // unchanged.
                return i/10000 + "." + i%10000/1000 + "万+";
            } else {
                return num;
            }
        } else {
            return num;
        }


    }

    //判断是否是整型
    public static boolean isInteger(String value) {
        // The digit group allows zero repetitions, so an empty string or a lone sign also matches.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }
}
