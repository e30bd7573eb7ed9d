package com.lorvora.data_lib.bean.personal;

/**
 * One slide on the PPT upload screen: type 0 is an image already on the server (url is a path
 * under the image domain), type 1 is a local file still to upload (url is a file path).
 */
public class UploadPPTBean {

    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
