package com.lorvora.data_lib.bean.personal;

/**
 * Reply data of PersonalService.uploadAudio (upload/audios).
 */
public class UploadAudioBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
