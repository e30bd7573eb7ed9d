package com.lorvora.data_lib.bean.app;

/**
 * Reply data of AppService.checkUpdate (qrcode/get/androidupdate).
 */
public class CheckUpdateBean {

    private Integer mchCode;

    public Integer getMchCode() {
        return mchCode;
    }
}
