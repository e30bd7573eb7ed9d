/*
 * Static helpers that turn loosely typed text, JSON objects and maps into display strings,
 * numbers, dates and Chinese labels. Many methods catch their own exceptions and return a default
 * such as "", 0, -1 or false, so callers get no error signal. Null handling goes through isNull
 * and deleteNull, which getString, replaceStr, isHave and the map getters call. getParames and
 * Strings2List rely on the custom split, while secToTime, getIntFromMap and getDays use the
 * lenient StrTo* parsers. The only shared state is the static DecimalFormat used by
 * getPercentDesc.
 */
package com.lorvora.lib.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils1 {
    /**
     * Pattern "#" prints no fraction digits, so values are rounded to whole numbers. Only
     * getPercentDesc uses it; the percent methods below declare their own local df.
     */
    private static final DecimalFormat df = new DecimalFormat("#");
    private final static Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * Removes only the first occurrence of matchstr by joining the text before indexOf with the
     * text after the match. Example: ("a-b-c", "-") gives "ab-c".
     */
    public static String subgetString(String str,String matchstr){
        int index=str.indexOf(matchstr);
        int len = matchstr.length();
        int totalen = str.length();
        return str.substring(0,index) + str.substring(index + len,totalen);
    }

    /**
     * Counts non-overlapping occurrences recursively: each call finds the first match, adds one
     * and recurses on the text after it. Example: ("aaaa", "aa") matches at 0, recurses on "aa",
     * matches once more, then stops on "", giving 2.
     */
    public static int countStr(String MainStr,String SubStr){
        if (!(MainStr.indexOf(SubStr) == -1))
        {
            if (!(MainStr.indexOf(SubStr) == -1))
            {
                return 1 + countStr(MainStr.substring(MainStr.indexOf(SubStr) + SubStr.length()), SubStr);
            }
        }
        return 0;
    }
    /**
     * The whole string must be one or more ASCII digits, so "" and "-1" are false and there is no
     * length limit.
     */
    public static boolean isNumber(String str) {
        String reg = "[0-9]+";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Builds a map from the query text after ".jsp?". Pairs come from split on "&" and then
     * String.split on "=". A pair with no value, such as "a=" or "a", is dropped, and for "a=b=c"
     * only "b" is kept. Any exception is printed and returns null, including when nothing follows
     * the marker and split returns null.
     */
    public static Map<String, String> getParames(String url){
        try {
            Map<String, String> map = new Hashtable<String, String>();
            // Adding 5 skips the five characters of ".jsp?", so parsing starts at the first
            // parameter.
            url = url.substring(url.indexOf(".jsp?") + 5);
            String[] parames = split(url, "&");
            for (int i = 0; i < parames.length; i++) {
                String[] keyValue = parames[i].split("=");
                if(keyValue.length>1){
                    map.put(keyValue[0], keyValue[1]);
                }
            }
            return map;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /* 格式化编号字符串*/
    public static String formatNum(int num, int len) {
        String result = num + "";
        while (result.length() < len) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * SimpleDateFormat.parse reads a leading yyyy-MM-dd and ignores trailing text such as a time.
     * A ParseException is printed and yields null, so callers must check for null.
     */
    public static Date parseDate(String sdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // 这一款获取json对象值
    public static String getString(JSONObject jo, String key) {

        try {
            if (isNull(jo) || isNull(key)) {
                return "";
            }
            String str = jo.getString(key);
            return deleteNull(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 这一款获取json对象值
    public static String getString1(JSONObject jo, String key) {

        try {
            if (isNull(jo) || isNull(key)) {
                return "";
            }
            return jo.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //替换需要的字符串
    public static String replaceStr(String source, String memeberId,String to){
        try{
            if (!isNull(source) && !isNull(memeberId) && isHave(source, memeberId)) {
                source = source.replace(memeberId, to);
            }
            return source;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * The separator is a literal string, not a regex, and empty pieces are kept. The source is
     * trimmed first, but only the last piece is trimmed again. Example: (" a, b ,c ", ",") gives
     * ["a", " b ", "c"], and ("a,,b", ",") gives ["a", "", "b"]. Null or empty input yields null
     * rather than an array.
     */
    public static String[] split(String sourceStr, String spitStr) {
        int spitLen = spitStr.length();
        if (sourceStr == null || sourceStr.equals("")) {
            return null;
        }
        String name = sourceStr.trim();
        Vector vstr = new Vector(3, 2);
        int index = name.indexOf(spitStr);
        while (index != -1) {
            vstr.add(name.substring(0, index));
            name = name.substring(index + spitLen);
            index = name.indexOf(spitStr);
        }
        vstr.add(name.trim());
        String strs[] = new String[vstr.size()];
        for (int i = 0; i < vstr.size(); i++) {
            strs[i] = (String) vstr.elementAt(i);
        }
        return strs;
    }

    /**
     * A null date gives "", but an invalid pattern throws IllegalArgumentException to the caller.
     */
    public static String formatDateTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * Reparses a full yyyy-MM-dd HH:mm:ss timestamp and prints the default-locale day name with
     * hours and minutes. Text that does not parse gives "".
     */
    public static String getWeekDesc(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(date);
            SimpleDateFormat sdfEEE = new SimpleDateFormat("E HH:mm");
            return sdfEEE.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 格式化百分比
    public static String getPercentDesc(float percent) {
        return df.format(percent * 100);
    }

    /**
     * 获取语音时长
     */
    public static String getVoiceSecondDesc(int playLength) {
        int sec = playLength / 1000;
        int pot = (playLength % 1000) / 100;
        return sec + "." + pot + "''";
    }

    // 检查字符是否为空
    public static boolean isNull(String value) {
        return (value == null || value.trim().length() == 0 || "null"
                .equals(value)) ? true : false;
    }

    /**
     * Unlike split, null or empty input gives an empty list rather than null.
     */
    public static ArrayList Strings2List(String strs, String comma) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String[] strings = split(strs, comma);
            if (strings != null && strings.length > 0) {
                for (int i = 0; i < strings.length; i++) {
                    list.add(strings[i]);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    // 删除json中的空值
    public static JSONObject deleteNull(JSONObject jo) {
        if (jo == null) {
            return null;
        }

        try {
            String str = jo.toString();
            // A test of > 0 is enough because serialized object text starts with '{', so a match
            // can never be at index 0.
            if (str.indexOf("null") > 0) {
                str = str.replace("null", "\"\"");
            }
            return new JSONObject(str);
        } catch (JSONException e) {
            return jo;
        }
    }

    /**
     * Only null or an empty toString() counts here, with no trimming and no "null" check. An empty
     * map prints as "{}", so the map getters test isEmpty separately.
     */
    public static boolean isNull(Object value) {
        if (value == null) {
            return true;
        }
        String str = value.toString();
        return str.length() == 0;
    }

    // 取值
    public static String getValue(JSONObject jo, String key) {
        try {
            return jo == null ? "" : jo.getString(key);
        } catch (Exception e) {
            return "";
        }

    }

    // 删除空值
    public static String deleteNull(String oldString) {
        if (oldString == null || oldString.length() == 0
                || "null".equals(oldString)) {
            return "";
        }
        return oldString.trim();
    }

    // 判断两个字符串是否存在包含的关系
    public static boolean isHave(String source, String pattern) {
        try {
            if (isNull(source) || isNull(pattern)) {
                return false;
            }

            return source.indexOf(pattern) >= 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 转换成Int
    public static int StrToInt(String data) {
        try {
            if (isNull(data)) {
                return 0;
            } else {
                return Integer.parseInt(data);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Normalises numeric text through Float: "1" gives "1.0" and "1e3" gives "1000.0". Blank or
     * unparsable text gives "0".
     */
    public static String StrToFloatStr(String data) {
        if(isNull(data))
            return "0";
        try{
            float f = Float.parseFloat(data);
            return String.valueOf(f);
        }catch (Exception e){

        }
        return "0";
    }

    // 转换成Float
    public static Float StrToFloat(String data) {
        if(isNull(data))
            return Float.valueOf(0);
        try{
            return Float.parseFloat(data);
        }catch (Exception e){

        }
        return Float.valueOf(0);
    }

    /**
     * Double counterpart used by getDays; blank or unparsable text gives 0.0.
     */
    public static double StrToDouble(String data) {
        if(isNull(data))
            return 0;
        try {
            return Double.parseDouble(data);
        }catch (Exception e){
        }
        return 0;
    }

    //验证手机号是否合法
    public static boolean isMobile(String mobile) {
        if(mobile.length() == 11 && isNumber(mobile))
            return true;
        else
            return false;
    }


    //验证邮箱是否合法
    public static boolean isEmail(String val){
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(val);
        return m.matches();
    }

    /**
     * Parses with the Date(String) constructor, so only forms it understands work; anything it
     * rejects throws, and the catch returns "". DAY_OF_WEEK runs from 1 for Sunday to 7, so
     * subtracting one indexes the array starting at Sunday.
     */
    public static String getWeekOfString(String date) {
        try {
            if(isNull(date))
                return "";
            String[] dayOfWeeks = {"星期日","星期一", "星期二", "星期三", "星期四","星期五", "星期六"};
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(date));
            int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (day_of_week < 0) {
                day_of_week = 0;
            }
            return dayOfWeeks[day_of_week];
        } catch (Exception e) {

            return "";
        }
    }


    /**
     * Same Sunday-first lookup for a Date, in the default time zone of Calendar.getInstance().
     */
    public static String getWeekOfDate(Date date) {
        String[] dayOfWeeks = {"星期日","星期一", "星期二", "星期三", "星期四","星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week < 0) {
            day_of_week = 0;
        }
        return dayOfWeeks[day_of_week];
    }

    /**
     * Day name for the current moment in the default time zone.
     */
    public static String getWeekOfCurrDate() {
        Date date = new Date();
        String[] dayOfWeeks = {"星期日","星期一", "星期二", "星期三", "星期四","星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week < 0) {
            day_of_week = 0;
        }
        return dayOfWeeks[day_of_week];
    }

    /**
     * Same mapping, but Sunday is labelled 星期天 instead of 星期日; getWeekOfDateByLong uses this
     * variant.
     */
    public static String getWeekOfDate2(Date date) {
        String[] dayOfWeeks = {"星期天","星期一", "星期二", "星期三", "星期四","星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_of_week < 0) {
            day_of_week = 0;
        }
        return dayOfWeeks[day_of_week];
    }

    /**
     * dateLong is epoch milliseconds, as Date(long) expects.
     */
    public static String getWeekOfDateByLong(long dateLong) {
        return getWeekOfDate2(new Date(dateLong));
    }

    /* 返回yyyy-mm-dd时间*/
    public static String formartToDateDesc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Input must be in yyyy-MM-dd HH:mm:ss form and is reformatted with format1. A parse failure,
     * null input or an invalid pattern all give "".
     */
    public static String formartToDateDesc(String date, String format1) {
        try {
            SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format = new SimpleDateFormat(format1);
            Date d = format_date.parse(date);
            return format.format(d);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Tests each character against U+4E00 to U+9FA5, and any other character gives false. An empty
     * string gives true because the loop never runs.
     */
    public static boolean isChinese(String inputString) {
        for(int i=0;i<inputString.length();i++){
            String s = String.valueOf(inputString.charAt(i));
            if(!s.matches("[\\u4e00-\\u9fa5]")){
                return false;
            }
        }
        return true;
    }
    /**
     * Removes every occurrence of one fixed query suffix and otherwise returns str unchanged.
     */
    public static String dealjsessionid(String str){
        if(str.indexOf("?jsessionid=5104wv4PPEa9BsIj7HuPRNOJEQ==6081")>=0){
            str = str.replace("?jsessionid=5104wv4PPEa9BsIj7HuPRNOJEQ==6081", "");
        }
        return str;
    }

    /**
     * null becomes "" and anything else becomes its toString(). A String argument binds to the
     * String overload below instead, with the same result.
     */
    public static String formatString(Object str){
        if(str == null){
            return "";
        }else{
            return str + "";
        }
    }

    public static boolean isImage(String note){
        return false;
    }

    public static boolean isVoice(String note){
        return false;
    }

    /**
     * Keeps the text before the first space, such as the date part of a date-time value. A space
     * at index 0 fails the > 0 test, so the whole note is returned.
     */
    public static String getDate(String note){
        if(isNull(note)){
            return "";
        }
        if(note.indexOf(" ")>0){
            return note.split(" ")[0];
        }
        return note;
    }

    /**
     * Keeps the last len characters, not the first. Example: ("abcdef", 3) gives "def". Shorter
     * strings come back whole, and blank ones as "".
     */
    public static String subStringByLen(String str, int len){
        if(isNull(str)){
            return "";
        }
        if(str.length()>len){
            return str.substring(str.length()-len,str.length());
        }
        return str;
    }

    /**
     * True when fdate is on or before edate, both parsed with the same pattern and compared as
     * instants. Unparsable input also gives false, so callers cannot tell it from fdate being
     * later.
     */
    public static boolean dateCompare(String fdate,String edate,String format){
        try{
            SimpleDateFormat sdf=new SimpleDateFormat(format);
            Calendar fc = Calendar.getInstance();
            Calendar ec = Calendar.getInstance();
            fc.setTime(sdf.parse(fdate));
            ec.setTime(sdf.parse(edate));
            int result = fc.compareTo(ec);
            if(result<=0){
                return true;
            }
            return false;
        }catch (ParseException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same on-or-before test for Date values; format only has to be a valid pattern. Any other
     * exception, such as a null date, also gives false.
     */
    public static boolean dateCompareDate(Date fdate,Date edate,String format){
        try{
            // 校验格式串，非法时返回false
            new SimpleDateFormat(format);
            Calendar fc = Calendar.getInstance();
            Calendar ec = Calendar.getInstance();
            fc.setTime(fdate);
            ec.setTime(edate);
            int result = fc.compareTo(ec);
            if(result<=0){
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends each element's toString() followed by sp, then cuts the trailing sp. Example: ["a",
     * "b"] with "," builds "a,b," and returns "a,b". An empty list gives "".
     */
    public static String list2Str(List list,String sp){
        try {
            String str = "";
            for(Object o:list){
                str += o.toString()+sp;
            }
            if(str.lastIndexOf(sp)>0) {
                str = str.substring(0, str.length() - sp.length());
            }
            return str;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Drops the last three characters, which for a time is the ":ss" part: "10:20:30" gives
     * "10:20". Text shorter than three characters throws and gives "".
     */
    public static String getDateNoSec(String note){
        try {
            return note.substring(0, note.length() - 3);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Expects a response shaped like {"message": {...}}. With a blank type, the message object is
     * enough; otherwise message[type] must be a non-empty array. org.json throws on a missing key
     * or wrong type, which the catch turns into false.
     */
    public static boolean validateResult(JSONObject result,String type){
        if(result == null){
            return false;
        }

        try {
            JSONObject message = result.getJSONObject("message");
            if(message == null){
                return false;
            }
            if(isNull(type)){
                return true;
            }
            JSONArray bs = message.getJSONArray(type);
            if(bs == null){
                return false;
            }
            if(bs.length() == 0){
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static String getPercent1(float a,float b) {
        double aa = a;
        double bb = b;
        double c = aa * 1.00 / (bb * 1.00);
        try {
            DecimalFormat df = new DecimalFormat("##.00%");
            return df.format(c);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * a is hours. Above 12, it becomes days with one decimal rounded half up; 12 or less gives the
     * fixed under-half-a-day label. Example: "30" gives 30 / 24 = 1.25, shown as 1.3. Unparsable
     * text becomes 0 through StrToDouble and gets the fixed label.
     */
    public static String getDays(String a){
        try {
            if (isNull(a))
                return "";
            double aa = StrToDouble(a);
            if (aa > 12) {
                aa = aa / 24;
                return "响应：" + new BigDecimal(aa).setScale(1, BigDecimal.ROUND_HALF_UP) + "天";
            }
            return "响应：小于0.5天";
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Returns "" for a blank key, a null or empty map, or an absent key. Otherwise it returns the
     * value's text after deleteNull.
     */
    public static String getStringFromMap(Map map,String key){
        if(isNull(key)|| isNull(map) || map.isEmpty() || !map.containsKey(key)){
            return "";
        }
        return deleteNull(map.get(key).toString());
    }

    /**
     * Returns -1 for a blank key, a null or empty map, or an absent key. A present key with a
     * blank or non-numeric value gives 0 through StrToInt. Example: a null value concatenates to
     * "null" and gives 0.
     */
    public static int getIntFromMap(Map map,String key){
        try {
            if (isNull(key) || map == null || map.isEmpty() || !map.containsKey(key)) {
                return -1;
            }
            return StrToInt("" + map.get(key));
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * An absent key gives "" rather than null, so callers get either a String or the stored
     * object.
     */
    public static Object getObjectFromMap(Map map,String key){
        if(isNull(key)|| isNull(map) || map.isEmpty() || !map.containsKey(key)){
            return "";
        }
        return map.get(key);
    }

    @SuppressLint("NewApi")
    public static String getPercent(float a,float b) {
        double aa = a;
        double bb = b;
        double c = aa * 1.00 / (bb * 1.00);
        try {
            DecimalFormat df = new DecimalFormat("##.00%");
            return df.format(c);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Maps "1" to "12" to Chinese numerals inside 第…节. Blank input gives "", and any other value,
     * such as "13", leaves the numeral empty and gives 第节.
     */
    public static String dealJieci(String jieci){
        if(isNull(jieci)){
            return "";
        }
        String strJieci = "";
        if("1".equals(jieci)){
            strJieci = "一";
        }else if("2".equals(jieci)){
            strJieci = "二";
        }else if("3".equals(jieci)){
            strJieci = "三";
        }else if("4".equals(jieci)){
            strJieci = "四";
        }else if("5".equals(jieci)){
            strJieci = "五";
        }else if("6".equals(jieci)){
            strJieci = "六";
        }else if("7".equals(jieci)){
            strJieci = "七";
        }else if("8".equals(jieci)){
            strJieci = "八";
        }else if("9".equals(jieci)){
            strJieci = "九";
        }else if("10".equals(jieci)){
            strJieci = "十";
        }else if("11".equals(jieci)){
            strJieci = "十一";
        }else if("12".equals(jieci)){
            strJieci = "十二";
        }
        return "第"+strJieci+"节";
    }

    /**
     * Splits a count of seconds into day, hour, minute and second units with no zero padding.
     * Example: "90" gives "1分30秒", and "3725" gives hour 1, minute 2 and second 5, so "1小时2分5秒".
     * Non-numeric or non-positive input gives "0秒" because StrToInt maps failures to 0.
     */
    public static  String secToTime(String sec) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        try {
            int time = StrToInt(sec);
            if (time <= 0) {
                return "0秒";
            } else {
                minute = time / 60;
                if (minute < 60) {
                    second = time % 60;
                    if("00".equals(unitFormat(minute))){
                        timeStr = unitFormat(second) + "秒";
                    }else {
                        timeStr = unitFormat(minute) + "分"
                                + unitFormat(second) + "秒";
                    }
                    return timeStr;
                } else {
                    hour = minute / 60;
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    // Exact whole days: 86400 gives hour 24, minute 0 and second 0, and 24 % 24 ==
                    // 0, so the result is "1天0小时0分0秒".
                    if(hour%24 == 0){
                        timeStr = unitFormat(hour/24) + "天0小时"
                                + unitFormat(minute) + "分" + unitFormat(second) + "秒";
                    }else {
                        if(hour<24){
                            timeStr = unitFormat(hour) + "小时"
                                    + unitFormat(minute) + "分" + unitFormat(second) + "秒";
                        }else{
                            // More than a day with leftover hours: 90000 gives hour 25, which is 1
                            // day and 1 hour, so "1天1小时0分0秒".
                            timeStr = unitFormat(hour/24) + "天"
                                    + unitFormat(hour%24) + "小时"
                                    + unitFormat(minute) + "分" + unitFormat(second) + "秒";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return sec;
        }
        return timeStr;
    }

    /**
     * Plain decimal text with no padding: 5 gives "5", not "05".
     */
    public static String unitFormat(int i) {
        return "" + i;
    }

    /**
     * null gives ""; otherwise toString() is trimmed.
     */
    public static String formatTrimString(Object obj){
        if(obj == null){
            return "";
        }else{
            String value = obj.toString();
            if(value !=null && value.length() !=0){
                return value.trim();
            }
            return value;
        }
    }

    public static void main(String[] args) {
        System.out.println(isChinese("asdas"));
    }

    public static String formatString(String name) {
        if(name==null)
            return "";
        return name;
    }
    /**
     * Maps 1 to 6 to Monday through Saturday, and any other value, including 0 and 7, keeps the
     * Sunday default. Monday is 1 here, while Calendar.DAY_OF_WEEK uses 2.
     */
    public  static String getWeekName(int weeekDay) {
        String week = "星期天";
        switch (weeekDay) {
            case 1:
                week = "星期一";
                break;
            case 2:
                week = "星期二";
                break;
            case 3:
                week = "星期三";
                break;
            case 4:
                week = "星期四";
                break;

            case 5:
                week = "星期五";
                break;
            case 6:
                week = "星期六";
                break;
        }

        return week;
    }
}
