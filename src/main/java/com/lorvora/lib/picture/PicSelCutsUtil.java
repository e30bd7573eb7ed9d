/*
 * Launch helper for PicSelCutsActivity, mirroring PicSelCutUtil: the constants name the extras
 * that activity reads, goChoosePic starts it with the caller's Bundle, and a Builder stores the
 * result listener in static state. The key strings equal PicSelCutUtil's, so a Bundle built with
 * either class's keys works for both activities. Create the Builder before calling goChoosePic.
 */
package com.lorvora.lib.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * 截取图片时，图片大小固定
 */

public class PicSelCutsUtil {
    /**
     * 最大选择图片数量
     */
    public static final String INT_MAX_CHOOSE_NUMBER = "maz_num";
    /**
     * 最小选择图片数，默认为1张
     */
    public static final String INT_MIN_CHOOSE_NUMBER = "min_num";
    /**
     * 单图多图默认单图
     */
    public static final String SINGLEORMULTIPLE = "single_multiple";
    /**
     * 是否需要裁剪，默认不需要
     */
    public static final String NEED_CROP = "need_crop";
    /**
     * 是否压缩图片，默认false
     */
    public static final String COMPRESS = "compress";
    /**
     * 图片裁剪区域大小
     */
    public static final String CUTX = "cutx";
    public static final String CUTY = "cuty";
    /**
     * 是否圆形裁剪
     */
    public static final String ROUNDCUT = "round_cut";

    public interface OnChooseSuccessListener {
        void onChooseSuccess(List<String> pathList);
    }
    /**
     * One static listener for the process; each new Builder overwrites it.
     */
    public static OnChooseSuccessListener mSuccessListener;

    public static void goChoosePic(final Context mContext, final Bundle bundle) {
        Intent intent = new Intent(mContext, PicSelCutsActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * Its constructor only assigns the listener; there is no build step.
     */
    public static class Builder {
        public Builder(final OnChooseSuccessListener successListener) {
            mSuccessListener = successListener;
        }
    }
}
