/*
 * Compresses a video at low quality into a time-stamped MP4 in the public Downloads folder and
 * reports the output path, or failure, to a listener. VideoCompress drives the anonymous callback:
 * onStart opens a percentage loading dialog, onProgress updates its text, and onSuccess or onFail
 * notify the caller and then close it. The device locale, read in a way that depends on the API
 * level, formats the timestamp in the file name.
 */
package com.lorvora.lib.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.LogUtils;
import com.lorvora.lib.silicompressorr.VideoCompress;
import com.lorvora.lib.widget.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CompressVideoUtils {

    public static CompressVideoUtils.CompressVideoListener mListener;

    public interface CompressVideoListener {
        void onSuccess(String outPath);
        void onFail();
    }

    public static void getLowVideo(final Context context, String videoPath, final CompressVideoListener listener) {
        // The callbacks use the parameter; this static field only holds the most recent listener.
        mListener = listener;
        // 压缩
        final String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", getLocale(context)).format(new Date()) + ".mp4";

        // The timestamp has one-second resolution, so two compressions started in the same second
        // get the same output path.
        VideoCompress.compressVideoLow(videoPath, destPath, new VideoCompress.CompressListener() {
            private Dialog mDialog;

            @Override
            public void onStart() {
                mDialog = LoadingDialog.createLoadingPercentDialog(context, null);
                // Also stored in the static field so other code can reach the dialog of the latest
                // compression; each start replaces the previous reference.
                percentDialog = mDialog;
            }

            @Override
            public void onSuccess() {
                LogUtils.i("压缩后大小 " + destPath);
                // The caller is notified before the dialog closes.
                listener.onSuccess(destPath);

                LoadingDialog.closeDialog(mDialog);

            }

            @Override
            public void onFail() {
                listener.onFail();
                LoadingDialog.closeDialog(mDialog);
            }

            @Override
            public void onProgress(float percent) {
                // The fraction is cut off, not rounded; e.g. 42.7 shows as "42%".
                LoadingDialog.setPercent(mDialog, String.valueOf((int)percent) + "%");
            }
        });

    }

    public static Dialog percentDialog;

    private static Locale getLocale(final Context context) {
        final Configuration config = context.getResources().getConfiguration();
        // From Android N the first entry of the locale list is used; older versions read the
        // single locale field.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? getSystemLocale(config) : getSystemLocaleLegacy(config);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }


}
