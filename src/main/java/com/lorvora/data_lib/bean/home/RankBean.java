/*
 * Groups five lists held side by side: newCommer, category, hotLean, rankRocket and wellSale. Four
 * of them hold items of near-identical shape, each with count, popularity, rank, increase-percent
 * and raise figures for daily, week and month periods, plus title, image, time, sales and
 * free-flag fields. The fifth, category, holds plain id-and-name rows. The nested classes share no
 * base type, so code that handles the four item kinds alike must handle each class on its own.
 * Nothing here computes, sorts or validates; setters store and getters return values unchanged.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

public class RankBean {
    /**
     * All five list fields start null and are stored and returned by reference. A caller that
     * never set one, or was given a holder where it was left out, must null-check before
     * iterating.
     */
    private List<NewCommerBean> newCommer;
    private List<CategoryBean> category;
    private List<HotLeanBean> hotLean;
    private List<RankRocketBean> rankRocket;
    private List<WellSaleBean> wellSale;

    /**
     * Returns the stored list itself, not a copy. Adding or removing items through it changes what
     * every later getNewCommer call sees, and the same holds for the other four list getters.
     */
    public List<NewCommerBean> getNewCommer() {
        return newCommer;
    }

    public void setNewCommer(List<NewCommerBean> newCommer) {
        this.newCommer = newCommer;
    }

    public List<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryBean> category) {
        this.category = category;
    }

    public List<HotLeanBean> getHotLean() {
        return hotLean;
    }

    public void setHotLean(List<HotLeanBean> hotLean) {
        this.hotLean = hotLean;
    }

    public List<RankRocketBean> getRankRocket() {
        return rankRocket;
    }

    public void setRankRocket(List<RankRocketBean> rankRocket) {
        this.rankRocket = rankRocket;
    }

    public List<WellSaleBean> getWellSale() {
        return wellSale;
    }

    public void setWellSale(List<WellSaleBean> wellSale) {
        this.wellSale = wellSale;
    }

    /**
     * Has the same field names as HotLeanBean, RankRocketBean and WellSaleBean but not the same
     * types in every case. Here and in WellSaleBean, columnBgImage is Object, isFree is boolean
     * and qywkCollegeSecondCategoryId is int. HotLeanBean and RankRocketBean use String, Object
     * and Object for those three. Code moved between the four classes must be checked field by
     * field.
     */
    public static class NewCommerBean {
        private int id;
        private int qywkColumnId;
        /**
         * Typed Object, so it holds whatever was set, or null when unset. Callers must test its
         * runtime type before casting it, or a ClassCastException follows.
         */
        private Object count;
        /**
         * Daily figures are ints, while their week and month counterparts below are Strings.
         * Comparing dailyPopularity 120 with weekPopularity "300" therefore needs
         * Integer.parseInt("300") first, and that call throws NumberFormatException on a null or
         * non-numeric string.
         */
        private int dailyPopularity;
        private String weekPopularity;
        private String monthPopularity;
        /**
         * An unset int reads 0, so a dailyRank of 0 does not show whether a rank was provided. The
         * String weekRank and monthRank read null when unset, which does show it.
         */
        private int dailyRank;
        private String weekRank;
        private String monthRank;
        /**
         * Held as a whole-number int, so it can carry no fractional part. Nothing in this class
         * scales, rounds or formats it.
         */
        private int dailyIncrPercent;
        private String weekIncrPercent;
        private String monthIncrPercent;
        private int dailyRaise;
        private String weekRaise;
        private String monthRaise;
        /**
         * Typed Object here, unlike the String of the same name in HotLeanBean and RankRocketBean.
         * A caller that needs text must check for a String before casting.
         */
        private Object columnBgImage;
        private String columnTitle;
        private int updateTimes;
        /**
         * An int, so it cannot exceed Integer.MAX_VALUE (2147483647). Nothing here turns it into a
         * date, and in CategoryBean the same-named field is Object instead.
         */
        private int createTime;
        /**
         * A primitive boolean, so it reads false when never set, not null.
         */
        private boolean isNewCommer;
        private int sellNum;
        /**
         * sellNum above is an int, but this week figure is Object. Totals or comparisons across
         * the two need a type check and conversion on this side.
         */
        private Object weekSellNum;
        private boolean isFree;
        private int qywkCollegeSecondCategoryId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(int qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

        public Object getCount() {
            return count;
        }

        /**
         * Stores any object, null included, with no type check. A wrong type surfaces only when a
         * reader later casts it.
         */
        public void setCount(Object count) {
            this.count = count;
        }

        public int getDailyPopularity() {
            return dailyPopularity;
        }

        public void setDailyPopularity(int dailyPopularity) {
            this.dailyPopularity = dailyPopularity;
        }

        public String getWeekPopularity() {
            return weekPopularity;
        }

        public void setWeekPopularity(String weekPopularity) {
            this.weekPopularity = weekPopularity;
        }

        public String getMonthPopularity() {
            return monthPopularity;
        }

        public void setMonthPopularity(String monthPopularity) {
            this.monthPopularity = monthPopularity;
        }

        public int getDailyRank() {
            return dailyRank;
        }

        public void setDailyRank(int dailyRank) {
            this.dailyRank = dailyRank;
        }

        public String getWeekRank() {
            return weekRank;
        }

        public void setWeekRank(String weekRank) {
            this.weekRank = weekRank;
        }

        public String getMonthRank() {
            return monthRank;
        }

        public void setMonthRank(String monthRank) {
            this.monthRank = monthRank;
        }

        public int getDailyIncrPercent() {
            return dailyIncrPercent;
        }

        public void setDailyIncrPercent(int dailyIncrPercent) {
            this.dailyIncrPercent = dailyIncrPercent;
        }

        public String getWeekIncrPercent() {
            return weekIncrPercent;
        }

        public void setWeekIncrPercent(String weekIncrPercent) {
            this.weekIncrPercent = weekIncrPercent;
        }

        public String getMonthIncrPercent() {
            return monthIncrPercent;
        }

        public void setMonthIncrPercent(String monthIncrPercent) {
            this.monthIncrPercent = monthIncrPercent;
        }

        public int getDailyRaise() {
            return dailyRaise;
        }

        public void setDailyRaise(int dailyRaise) {
            this.dailyRaise = dailyRaise;
        }

        public String getWeekRaise() {
            return weekRaise;
        }

        public void setWeekRaise(String weekRaise) {
            this.weekRaise = weekRaise;
        }

        public String getMonthRaise() {
            return monthRaise;
        }

        public void setMonthRaise(String monthRaise) {
            this.monthRaise = monthRaise;
        }

        public Object getColumnBgImage() {
            return columnBgImage;
        }

        public void setColumnBgImage(Object columnBgImage) {
            this.columnBgImage = columnBgImage;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public int getUpdateTimes() {
            return updateTimes;
        }

        public void setUpdateTimes(int updateTimes) {
            this.updateTimes = updateTimes;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        /**
         * The accessor name adds the is prefix to a field already starting with is, giving
         * isIsNewCommer. Renaming the field or method changes the public signature callers compile
         * against.
         */
        public boolean isIsNewCommer() {
            return isNewCommer;
        }

        public void setIsNewCommer(boolean isNewCommer) {
            this.isNewCommer = isNewCommer;
        }

        public int getSellNum() {
            return sellNum;
        }

        public void setSellNum(int sellNum) {
            this.sellNum = sellNum;
        }

        public Object getWeekSellNum() {
            return weekSellNum;
        }

        public void setWeekSellNum(Object weekSellNum) {
            this.weekSellNum = weekSellNum;
        }

        /**
         * Returns a primitive boolean here, whereas HotLeanBean and RankRocketBean expose
         * getIsFree returning Object. Code written against one form will not compile against the
         * other.
         */
        public boolean isIsFree() {
            return isFree;
        }

        public void setIsFree(boolean isFree) {
            this.isFree = isFree;
        }

        public int getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public void setQywkCollegeSecondCategoryId(int qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }
    }

    /**
     * Unlike the four item classes, it holds only two int ids, a name and three Object fields. Its
     * createTime is Object, whereas the item classes declare createTime as int.
     */
    public static class CategoryBean {
        private int id;
        private int qywkBrandId;
        private int qywkCollegeFirstCategoryId;
        private String name;
        /**
         * Object-typed, like createTime and sortId below, so each may be null or any type. Callers
         * check before casting.
         */
        private Object description;
        private Object createTime;
        /**
         * Nothing here orders the category list by this value. The list keeps whatever order the
         * setter was given.
         */
        private Object sortId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(int qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public int getQywkCollegeFirstCategoryId() {
            return qywkCollegeFirstCategoryId;
        }

        public void setQywkCollegeFirstCategoryId(int qywkCollegeFirstCategoryId) {
            this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getSortId() {
            return sortId;
        }

        public void setSortId(Object sortId) {
            this.sortId = sortId;
        }
    }

    /**
     * Declares columnBgImage as String and both isFree and qywkCollegeSecondCategoryId as Object.
     * Those three types differ from NewCommerBean and WellSaleBean, and the other fields match
     * them.
     */
    public static class HotLeanBean {
        private int id;
        private int qywkColumnId;
        private Object count;
        private int dailyPopularity;
        private String weekPopularity;
        private String monthPopularity;
        private int dailyRank;
        private String weekRank;
        private String monthRank;
        private int dailyIncrPercent;
        private String weekIncrPercent;
        private String monthIncrPercent;
        private int dailyRaise;
        private String weekRaise;
        private String monthRaise;
        /**
         * A String here, so it can be used as text without a cast. It is still null when unset.
         */
        private String columnBgImage;
        private String columnTitle;
        private int updateTimes;
        private int createTime;
        private boolean isNewCommer;
        private int sellNum;
        private Object weekSellNum;
        /**
         * Typed Object, so a caller using it as a flag must check for null and for a Boolean
         * before unboxing. An unchecked cast of another type throws ClassCastException.
         */
        private Object isFree;
        /**
         * Object here but int in NewCommerBean and WellSaleBean. Values copied from one class to
         * the other need an explicit conversion.
         */
        private Object qywkCollegeSecondCategoryId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(int qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

        public Object getCount() {
            return count;
        }

        public void setCount(Object count) {
            this.count = count;
        }

        public int getDailyPopularity() {
            return dailyPopularity;
        }

        public void setDailyPopularity(int dailyPopularity) {
            this.dailyPopularity = dailyPopularity;
        }

        public String getWeekPopularity() {
            return weekPopularity;
        }

        public void setWeekPopularity(String weekPopularity) {
            this.weekPopularity = weekPopularity;
        }

        public String getMonthPopularity() {
            return monthPopularity;
        }

        public void setMonthPopularity(String monthPopularity) {
            this.monthPopularity = monthPopularity;
        }

        public int getDailyRank() {
            return dailyRank;
        }

        public void setDailyRank(int dailyRank) {
            this.dailyRank = dailyRank;
        }

        public String getWeekRank() {
            return weekRank;
        }

        public void setWeekRank(String weekRank) {
            this.weekRank = weekRank;
        }

        public String getMonthRank() {
            return monthRank;
        }

        public void setMonthRank(String monthRank) {
            this.monthRank = monthRank;
        }

        public int getDailyIncrPercent() {
            return dailyIncrPercent;
        }

        public void setDailyIncrPercent(int dailyIncrPercent) {
            this.dailyIncrPercent = dailyIncrPercent;
        }

        public String getWeekIncrPercent() {
            return weekIncrPercent;
        }

        public void setWeekIncrPercent(String weekIncrPercent) {
            this.weekIncrPercent = weekIncrPercent;
        }

        public String getMonthIncrPercent() {
            return monthIncrPercent;
        }

        public void setMonthIncrPercent(String monthIncrPercent) {
            this.monthIncrPercent = monthIncrPercent;
        }

        public int getDailyRaise() {
            return dailyRaise;
        }

        public void setDailyRaise(int dailyRaise) {
            this.dailyRaise = dailyRaise;
        }

        public String getWeekRaise() {
            return weekRaise;
        }

        public void setWeekRaise(String weekRaise) {
            this.weekRaise = weekRaise;
        }

        public String getMonthRaise() {
            return monthRaise;
        }

        public void setMonthRaise(String monthRaise) {
            this.monthRaise = monthRaise;
        }

        public String getColumnBgImage() {
            return columnBgImage;
        }

        public void setColumnBgImage(String columnBgImage) {
            this.columnBgImage = columnBgImage;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public int getUpdateTimes() {
            return updateTimes;
        }

        public void setUpdateTimes(int updateTimes) {
            this.updateTimes = updateTimes;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public boolean isIsNewCommer() {
            return isNewCommer;
        }

        public void setIsNewCommer(boolean isNewCommer) {
            this.isNewCommer = isNewCommer;
        }

        public int getSellNum() {
            return sellNum;
        }

        public void setSellNum(int sellNum) {
            this.sellNum = sellNum;
        }

        public Object getWeekSellNum() {
            return weekSellNum;
        }

        public void setWeekSellNum(Object weekSellNum) {
            this.weekSellNum = weekSellNum;
        }

        /**
         * Named with the get prefix and returning Object. NewCommerBean and WellSaleBean offer
         * isIsFree returning a primitive boolean instead.
         */
        public Object getIsFree() {
            return isFree;
        }

        public void setIsFree(Object isFree) {
            this.isFree = isFree;
        }

        public Object getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public void setQywkCollegeSecondCategoryId(Object qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }
    }

    /**
     * Field for field it has the same names and types as HotLeanBean, including String
     * columnBgImage and Object isFree and qywkCollegeSecondCategoryId. The two are still separate
     * types, and one cannot be passed where the other is expected.
     */
    public static class RankRocketBean {
        private int id;
        private int qywkColumnId;
        private Object count;
        private int dailyPopularity;
        private String weekPopularity;
        private String monthPopularity;
        private int dailyRank;
        private String weekRank;
        private String monthRank;
        private int dailyIncrPercent;
        private String weekIncrPercent;
        private String monthIncrPercent;
        private int dailyRaise;
        private String weekRaise;
        private String monthRaise;
        /**
         * String, as in HotLeanBean, and not Object as in NewCommerBean and WellSaleBean.
         */
        private String columnBgImage;
        private String columnTitle;
        private int updateTimes;
        private int createTime;
        private boolean isNewCommer;
        private int sellNum;
        private Object weekSellNum;
        /**
         * Object-typed, so null, a Boolean or any other value may be stored. Callers check both
         * null and type before treating it as true or false.
         */
        private Object isFree;
        private Object qywkCollegeSecondCategoryId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(int qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

        public Object getCount() {
            return count;
        }

        public void setCount(Object count) {
            this.count = count;
        }

        public int getDailyPopularity() {
            return dailyPopularity;
        }

        public void setDailyPopularity(int dailyPopularity) {
            this.dailyPopularity = dailyPopularity;
        }

        public String getWeekPopularity() {
            return weekPopularity;
        }

        public void setWeekPopularity(String weekPopularity) {
            this.weekPopularity = weekPopularity;
        }

        public String getMonthPopularity() {
            return monthPopularity;
        }

        public void setMonthPopularity(String monthPopularity) {
            this.monthPopularity = monthPopularity;
        }

        public int getDailyRank() {
            return dailyRank;
        }

        public void setDailyRank(int dailyRank) {
            this.dailyRank = dailyRank;
        }

        public String getWeekRank() {
            return weekRank;
        }

        public void setWeekRank(String weekRank) {
            this.weekRank = weekRank;
        }

        public String getMonthRank() {
            return monthRank;
        }

        public void setMonthRank(String monthRank) {
            this.monthRank = monthRank;
        }

        public int getDailyIncrPercent() {
            return dailyIncrPercent;
        }

        public void setDailyIncrPercent(int dailyIncrPercent) {
            this.dailyIncrPercent = dailyIncrPercent;
        }

        public String getWeekIncrPercent() {
            return weekIncrPercent;
        }

        public void setWeekIncrPercent(String weekIncrPercent) {
            this.weekIncrPercent = weekIncrPercent;
        }

        public String getMonthIncrPercent() {
            return monthIncrPercent;
        }

        public void setMonthIncrPercent(String monthIncrPercent) {
            this.monthIncrPercent = monthIncrPercent;
        }

        public int getDailyRaise() {
            return dailyRaise;
        }

        public void setDailyRaise(int dailyRaise) {
            this.dailyRaise = dailyRaise;
        }

        public String getWeekRaise() {
            return weekRaise;
        }

        public void setWeekRaise(String weekRaise) {
            this.weekRaise = weekRaise;
        }

        public String getMonthRaise() {
            return monthRaise;
        }

        public void setMonthRaise(String monthRaise) {
            this.monthRaise = monthRaise;
        }

        public String getColumnBgImage() {
            return columnBgImage;
        }

        public void setColumnBgImage(String columnBgImage) {
            this.columnBgImage = columnBgImage;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public int getUpdateTimes() {
            return updateTimes;
        }

        public void setUpdateTimes(int updateTimes) {
            this.updateTimes = updateTimes;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public boolean isIsNewCommer() {
            return isNewCommer;
        }

        public void setIsNewCommer(boolean isNewCommer) {
            this.isNewCommer = isNewCommer;
        }

        public int getSellNum() {
            return sellNum;
        }

        public void setSellNum(int sellNum) {
            this.sellNum = sellNum;
        }

        public Object getWeekSellNum() {
            return weekSellNum;
        }

        public void setWeekSellNum(Object weekSellNum) {
            this.weekSellNum = weekSellNum;
        }

        /**
         * Returns the stored Object unchanged, with no Boolean conversion.
         */
        public Object getIsFree() {
            return isFree;
        }

        public void setIsFree(Object isFree) {
            this.isFree = isFree;
        }

        public Object getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public void setQywkCollegeSecondCategoryId(Object qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }
    }

    /**
     * Matches NewCommerBean type for type: Object columnBgImage, primitive boolean isFree and int
     * qywkCollegeSecondCategoryId. Its daily fields are ints and its week and month fields are
     * Strings.
     */
    public static class WellSaleBean {
        private int id;
        private int qywkColumnId;
        private Object count;
        private int dailyPopularity;
        private String weekPopularity;
        private String monthPopularity;
        private int dailyRank;
        private String weekRank;
        private String monthRank;
        private int dailyIncrPercent;
        private String weekIncrPercent;
        private String monthIncrPercent;
        private int dailyRaise;
        private String weekRaise;
        private String monthRaise;
        /**
         * Object-typed, so a caller needing an image string must check for a String before
         * casting.
         */
        private Object columnBgImage;
        private String columnTitle;
        private int updateTimes;
        private int createTime;
        private boolean isNewCommer;
        private int sellNum;
        private Object weekSellNum;
        /**
         * A primitive, so it reads false when never set. It cannot hold null the way the Object
         * isFree in HotLeanBean and RankRocketBean can.
         */
        private boolean isFree;
        private int qywkCollegeSecondCategoryId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(int qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

        public Object getCount() {
            return count;
        }

        public void setCount(Object count) {
            this.count = count;
        }

        public int getDailyPopularity() {
            return dailyPopularity;
        }

        public void setDailyPopularity(int dailyPopularity) {
            this.dailyPopularity = dailyPopularity;
        }

        public String getWeekPopularity() {
            return weekPopularity;
        }

        public void setWeekPopularity(String weekPopularity) {
            this.weekPopularity = weekPopularity;
        }

        public String getMonthPopularity() {
            return monthPopularity;
        }

        public void setMonthPopularity(String monthPopularity) {
            this.monthPopularity = monthPopularity;
        }

        public int getDailyRank() {
            return dailyRank;
        }

        public void setDailyRank(int dailyRank) {
            this.dailyRank = dailyRank;
        }

        public String getWeekRank() {
            return weekRank;
        }

        public void setWeekRank(String weekRank) {
            this.weekRank = weekRank;
        }

        public String getMonthRank() {
            return monthRank;
        }

        public void setMonthRank(String monthRank) {
            this.monthRank = monthRank;
        }

        public int getDailyIncrPercent() {
            return dailyIncrPercent;
        }

        public void setDailyIncrPercent(int dailyIncrPercent) {
            this.dailyIncrPercent = dailyIncrPercent;
        }

        public String getWeekIncrPercent() {
            return weekIncrPercent;
        }

        public void setWeekIncrPercent(String weekIncrPercent) {
            this.weekIncrPercent = weekIncrPercent;
        }

        public String getMonthIncrPercent() {
            return monthIncrPercent;
        }

        public void setMonthIncrPercent(String monthIncrPercent) {
            this.monthIncrPercent = monthIncrPercent;
        }

        public int getDailyRaise() {
            return dailyRaise;
        }

        public void setDailyRaise(int dailyRaise) {
            this.dailyRaise = dailyRaise;
        }

        public String getWeekRaise() {
            return weekRaise;
        }

        public void setWeekRaise(String weekRaise) {
            this.weekRaise = weekRaise;
        }

        public String getMonthRaise() {
            return monthRaise;
        }

        public void setMonthRaise(String monthRaise) {
            this.monthRaise = monthRaise;
        }

        public Object getColumnBgImage() {
            return columnBgImage;
        }

        public void setColumnBgImage(Object columnBgImage) {
            this.columnBgImage = columnBgImage;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public int getUpdateTimes() {
            return updateTimes;
        }

        public void setUpdateTimes(int updateTimes) {
            this.updateTimes = updateTimes;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public boolean isIsNewCommer() {
            return isNewCommer;
        }

        public void setIsNewCommer(boolean isNewCommer) {
            this.isNewCommer = isNewCommer;
        }

        public int getSellNum() {
            return sellNum;
        }

        public void setSellNum(int sellNum) {
            this.sellNum = sellNum;
        }

        public Object getWeekSellNum() {
            return weekSellNum;
        }

        public void setWeekSellNum(Object weekSellNum) {
            this.weekSellNum = weekSellNum;
        }

        /**
         * Primitive return, so no null check is needed here, unlike the Object getIsFree in the
         * other two item classes.
         */
        public boolean isIsFree() {
            return isFree;
        }

        public void setIsFree(boolean isFree) {
            this.isFree = isFree;
        }

        public int getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        /**
         * Stores the int as given. With no setter call it reads 0.
         */
        public void setQywkCollegeSecondCategoryId(int qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }
    }
}
