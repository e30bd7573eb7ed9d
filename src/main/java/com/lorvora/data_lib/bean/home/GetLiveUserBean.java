/*
 * Holds one int status and one boolean flag behind plain accessors; when never set they read 0 and
 * false.
 */
package com.lorvora.data_lib.bean.home;

public class GetLiveUserBean {
    private int studioStatus;
    private boolean tryListenEnd;

    public boolean isTryListenEnd() {
        return tryListenEnd;
    }

    public void setTryListenEnd(boolean tryListenEnd) {
        this.tryListenEnd = tryListenEnd;
    }

    public int getStudioStatus() {
        return studioStatus;
    }

    public void setStudioStatus(int studioStatus) {
        this.studioStatus = studioStatus;
    }
}
