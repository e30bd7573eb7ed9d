/*
 * Runs two library screens through Host and checks what each hands back. The first is the file
 * selector, given a PDF under external storage's WeChat download folder. The second is the picture
 * dialog, whose album answer the test injects as an activity result.
 */
package com.lorvora.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.host.Host;
import com.lorvora.lib.picture.ChoosePicActivity;
import com.lorvora.lib.picture.ChoosePicDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's own screens: pick a document, pick a picture. */
@RunWith(RobolectricTestRunner.class)
public class LibJobsTest {

    @Test
    public void pickADocumentFromTheWeChatTab() throws Exception {
        // The 2048-byte file must exist before the selector opens, so that its second tab can list
        // it.
        File doc = new File(Environment.getExternalStorageDirectory(), "Tencent/MicroMsg/Download/plan.pdf");
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(new byte[2048]);
        }
        Activity activity = Host.open("com.lorvora.lib.file.FileSelectorActivity", new Bundle());
        ((ViewPager) Host.find(activity, "vp_file")).setCurrentItem(1);
        Host.idle(300);
        // The screen text is the failure message, so a failure shows what was listed instead.
        assertTrue(Host.text(activity), Host.text(activity).contains("plan.pdf"));

        Host.press(activity, "plan.pdf");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's "paths" list holds just the pressed file's path.
        assertEquals(Collections.singletonList(doc.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("paths"));
    }

    @Test
    public void pickACroppedPictureFromTheAlbum() throws Exception {
        List<String> picked = new ArrayList<>();
        // The selector serves only as a host activity for the dialog.
        Activity screen = Host.open("com.lorvora.lib.file.FileSelectorActivity", new Bundle());
        new ChoosePicDialog.Builder(picked::addAll).setNeedCrop(true).create().show(screen);
        Host.press(screen, "从相册选择");
        // Host.next gives the activity that the press started.
        Activity chooser = Host.next();
        assertTrue(chooser instanceof ChoosePicActivity);

        // The album (PictureSelector's screen) answers with the picture the user picked and cropped.
        Intent album = shadowOf(chooser).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia();
        media.setPath("/sdcard/DCIM/a.jpg");
        // Marked as cut, so the crop path, not the original path, is what should reach the
        // dialog's callback.
        media.setCut(true);
        media.setCutPath("/sdcard/crop/a.jpg");
        ArrayList<LocalMedia> selection = new ArrayList<>(Collections.singletonList(media));
        // The chooser receives the answer as the result of the album intent it started, without
        // the album screen running.
        shadowOf(chooser).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, selection));

        // The callback got only the cropped path, and the chooser closed itself.
        assertEquals(Collections.singletonList("/sdcard/crop/a.jpg"), picked);
        assertTrue(chooser.isFinishing());
    }
}
