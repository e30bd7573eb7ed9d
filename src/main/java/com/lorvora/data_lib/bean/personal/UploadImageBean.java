package com.lorvora.data_lib.bean.personal;

/**
 * Reply data of PersonalService.uploadNewFile (studio/upload2OSS).
 */
public class UploadImageBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
