/*
 * Feeds CompressVideoUtils.getLowVideo a 4096-byte file of zeros in the public Movies folder and
 * gives it two seconds of Host time. It then checks which callbacks were heard, the percent
 * dialog's state and the Downloads folder.
 */
package com.lorvora.lib;

import android.app.Activity;
import android.os.Environment;

import com.lorvora.host.Host;
import com.lorvora.lib.utils.CompressVideoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Compressing a video. Robolectric has no real codecs, so the compression fails: the percent
 * dialog shows meanwhile, the caller hears of the failure once, and no partial output is left.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressVideoTest {

    @Test
    public void aFailedCompressionReachesTheCallerOnceAndClosesItsDialog() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // mkdirs is called because the sandbox's Movies folder may not exist yet.
        movies.mkdirs();
        File video = new File(movies, "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        CompressVideoUtils.getLowVideo(screen, video.getPath(), new CompressVideoUtils.CompressVideoListener() {
            @Override
            public void onSuccess(String outPath) {
                heard.add("success " + outPath);
            }

            @Override
            public void onFail() {
                // The dialog's state is taken inside the callback, so the test proves it was still
                // showing when onFail ran; the assertion afterwards proves it closed.
                heard.add("fail, dialog showing " + CompressVideoUtils.percentDialog.isShowing());
            }
        });
        Host.idle(2000);

        // Exactly one entry: onSuccess never ran and onFail ran once.
        assertEquals(List.of("fail, dialog showing true"), heard);
        assertFalse(CompressVideoUtils.percentDialog.isShowing());
        // Any file named VID_ in Downloads would be left-over output; listFiles gives null when
        // the folder doesn't exist.
        File[] left = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.startsWith("VID_"));
        assertTrue(left == null || left.length == 0);
    }
}
