package com.lorvora.lib.api;

import com.lorvora.lib.R;
import com.lorvora.lib.application.MSApplication;

/**
 * The backend's addresses. All of them come from the one setting R.string.server_url (res/values),
 * which points at the server this build talks to.
 */
public class ConstantUrl {

    private static String server() {
        return MSApplication.getInstance().getString(R.string.server_url);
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

    /** The live-room socket. */
    public static String getSocketUrl() {
        return server().replaceFirst("^http", "ws") + "socket";
    }

    /** The real-name certification service. */
    public static String getZsxtUrl() {
        return server() + "zsxt/";
    }
}
