/*
 * Launch helper for PicSelCutActivity. Its string constants name the extras that activity reads,
 * and goChoosePic wraps a caller's Bundle in an intent and starts it. Creating a Builder stores
 * the listener in the static mSuccessListener. The expected order is new Builder(listener), then
 * goChoosePic.
 */
package com.lorvora.lib.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class PicSelCutUtil {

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
     * Static and shared, so a newer Builder replaces it and only the latest caller receives
     * results.
     */
    public static OnChooseSuccessListener mSuccessListener;

    public static void goChoosePic(final Context mContext, final Bundle bundle) {
        Intent intent = new Intent(mContext, PicSelCutActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Has no build step; its constructor only assigns the listener.
     */
    public static class Builder {
        public Builder(final OnChooseSuccessListener successListener) {
            mSuccessListener = successListener;
        }
    }

}
