package com.lorvora.lib.api;

import com.lorvora.lib.R;
import com.lorvora.lib.application.MSApplication;

/**
 * The backend's addresses. All of them come from one setting: the system property
 * qywk.server_url where it is set, else R.string.server_url (res/values).
 */
public class ConstantUrl {

    private static String server() {
        return System.getProperty("qywk.server_url", MSApplication.getInstance().getString(R.string.server_url));
    }

    /** The server root: the image domain (as the backend answers imageDomain). */
    public static String getServerUrl() {
        return server();
    }

    /** Base of the JSON API and of its static pages (html/, images/). */
    public static String getUrl() {
        return server() + "api/";
    }

    /** Base of the H5 share pages. */
    public static String getShareUrl() {
        return server() + "h5/";
    }

    /** Base of the uploaded voice files. */
    public static String getVoiceUrl() {
        return server() + "voice/";
    }

    /** Base of the video files (the splash video, video messages given by name). */
    public static String getVideoUrl() {
        return server() + "video/";
    }

    /** The live-room socket. */
    public static String getSocketUrl() {
        return server().replaceFirst("^http", "ws") + "socket";
    }

    /** The real-name certification service. */
    public static String getZsxtUrl() {
        return server() + "zsxt/";
    }
}
