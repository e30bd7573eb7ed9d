/*
 * Launch helper and shared state for ChoosePicActivity. The string keys name the intent extras
 * that activity reads. goChoosePic copies a caller's Bundle into the intent and starts the
 * activity. The static mSuccessListener receives the chosen paths, so it must be set before
 * goChoosePic, because the activity calls it directly on success.
 */
package com.lorvora.lib.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.List;

public class PicConfig {
    //选择图片
    public static final String CHOOSE_FROM_GALLERY = "choose_from_gallery";
    //拍照
    public static final String CHOOSE_FROM_CAMERA = "choose_from_camera";
    //最大选择图片数量，默认为1张
    public static final String MAX_CHOOSE_NUMBER = "max_choose_number";
    //是否需要裁剪，默认不需要
    public static final String NEDD_CROP = "need_crop";
    //是否需要压缩图片，默认false
    public static final String COMPRESS = "compress";
    //需要指定生成裁剪的x、y像素
    public static final String CROPCUTX = "cropcutx";
    public static final String CROPCUTY = "cropcuty";
    //最小选择图片数，默认为1张
    public static final int INT_MIN_CHOOSE_NUMBER = 1;
    //最大上限
    public static final int INT_MAX_CHOOSE_NUMBER = 8;

    public interface OnChooseSuccessListener {
        void onChooseSuccess(List<String> pathList);
    }

    /**
     * Static, so one listener serves the whole process and a later assignment replaces an earlier
     * one.
     */
    public static OnChooseSuccessListener mSuccessListener;

    public static void goChoosePic(final Context mContext, final Bundle bundle) {
        Intent intent = new Intent(mContext, ChoosePicActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 清理所有PictureSelector相关的缓存
     */
    public static void clearAllCachePic(Context context) {
        // Removes PictureSelector's cached image files, so paths handed out earlier that point
        // into that cache may no longer exist afterwards.
        PictureFileUtils.deleteCacheDirFile(context, PictureMimeType.ofImage());
    }
}
