/*
 * Holds three time values as text, stored and returned through plain accessors with nothing parsed
 * or compared; each reads null until its setter is called.
 */
package com.lorvora.data_lib.bean.vip;

public class LastBuyVipInfoBean {

    private String y_time;
    private String m_time;
    private String q_time;

    public String getY_time() {
        return y_time;
    }

    public void setY_time(String y_time) {
        this.y_time = y_time;
    }

    public String getM_time() {
        return m_time;
    }

    public void setM_time(String m_time) {
        this.m_time = m_time;
    }

    public String getQ_time() {
        return q_time;
    }

    public void setQ_time(String q_time) {
        this.q_time = q_time;
    }
}
