/*
 * Carries one user's study totals (today's time, overall time, day count and a creation time) as
 * plain int fields that are set and read through accessors, with no logic of its own.
 */
package com.lorvora.data_lib.bean.study;

public class MyStudyBean {

    /**
     * All six fields are primitive ints, so each reads 0 until set, and no setter rejects a
     * negative value.
     */
    private int id;
    private int qywkUserId;
    private int todayLearnTime;
    private int learnTime;
    private int learnDays;
    private int createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQywkUserId() {
        return qywkUserId;
    }

    public void setQywkUserId(int qywkUserId) {
        this.qywkUserId = qywkUserId;
    }

    public int getTodayLearnTime() {
        return todayLearnTime;
    }

    public void setTodayLearnTime(int todayLearnTime) {
        this.todayLearnTime = todayLearnTime;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    public int getLearnDays() {
        return learnDays;
    }

    public void setLearnDays(int learnDays) {
        this.learnDays = learnDays;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }
}
