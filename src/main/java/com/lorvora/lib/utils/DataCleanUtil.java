package com.lorvora.lib.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache as the settings screen shows and clears it: the internal cache folder plus the
 * external one when external storage is mounted.
 */
public class DataCleanUtil {

    /**
     * Size of both cache folders as text, e.g. "3.25MB". CacheManager does the counting.
     */
    public static String getTotalCacheSize(Context context) {
        return CacheManager.getInstance().getCacheSize();
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        clearFolder(context.getCacheDir());
        if (FileUtil.isSdCardAvailable()) {
            clearFolder(context.getExternalCacheDir());
        }
    }

    private static void clearFolder(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.deleteDirectory(child.getPath());
            }
        }
    }
}
