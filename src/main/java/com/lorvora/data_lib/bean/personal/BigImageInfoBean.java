package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;

/**
 * One picture for the big-image viewer: the full-size URL and a thumbnail URL. Screens put a
 * List of these under "big_image_info_bean" in a Bundle, so the class is Serializable.
 */
public class BigImageInfoBean implements Serializable {

    private String bigImageUrl;
    private String smallImageUrl;

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }
}
