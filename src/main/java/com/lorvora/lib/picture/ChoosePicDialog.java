/*
 * Built through Builder, whose options are fixed once create() is called; show() can be called
 * again for another pick. Each button dismisses the sheet before starting the picker. Options
 * reach the picker in a Bundle, while the listener goes through the static field
 * PicConfig.mSuccessListener, so the latest choice replaces any listener set before it.
 */
package com.lorvora.lib.picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvora.lib.R;
import com.lorvora.lib.utils.ButtomDialogView;

import java.util.List;

/**
 * Bottom sheet that asks camera or album, then opens ChoosePicActivity with the builder's options;
 * the picked paths go to the builder's listener.
 */
public class ChoosePicDialog {

    /** The anonymous-class form of the result listener. */
    public interface OnResultListener extends PicConfig.OnChooseSuccessListener {
        /**
         * Implementing only this method is enough, because the default onChooseSuccess forwards
         * the paths to it.
         */
        void getResultList(List<String> resultList);

        @Override
        default void onChooseSuccess(List<String> pathList) {
            getResultList(pathList);
        }
    }

    private final Builder mBuilder;

    private ChoosePicDialog(Builder builder) {
        mBuilder = builder;
    }

    public void show(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_pic, null);
        ButtomDialogView dialog = new ButtomDialogView(activity, view, true);
        view.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            dialog.dismiss();
            choose(activity, PicConfig.CHOOSE_FROM_CAMERA);
        });
        view.findViewById(R.id.tv_gallery).setOnClickListener(v -> {
            dialog.dismiss();
            choose(activity, PicConfig.CHOOSE_FROM_GALLERY);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void choose(Activity activity, String source) {
        // Set before goChoosePic so the picker can reach the listener when it finishes; being
        // static, the field holds one listener at a time.
        PicConfig.mSuccessListener = mBuilder.mListener;
        Bundle bundle = new Bundle();
        // The chosen source's key (camera or gallery) is stored as true; the other key is left out
        // of the bundle.
        bundle.putBoolean(source, true);
        bundle.putBoolean(PicConfig.NEDD_CROP, mBuilder.mNeedCrop);
        bundle.putBoolean(PicConfig.COMPRESS, mBuilder.mCompress);
        // The ratio is sent only when both parts are positive: setNeedCropCut(16, 9) sends 16 and
        // 9, while the default 0 and 0, or a call like (1, 0), sends neither key.
        if (mBuilder.mCutX > 0 && mBuilder.mCutY > 0) {
            bundle.putInt(PicConfig.CROPCUTX, mBuilder.mCutX);
            bundle.putInt(PicConfig.CROPCUTY, mBuilder.mCutY);
        }
        PicConfig.goChoosePic(activity, bundle);
    }

    public static class Builder {
        /**
         * Fixed by the constructor; the other options stay false or 0 unless their setters are
         * called.
         */
        private final PicConfig.OnChooseSuccessListener mListener;
        private boolean mNeedCrop;
        private boolean mCompress;
        private int mCutX;
        private int mCutY;

        public Builder(PicConfig.OnChooseSuccessListener listener) {
            mListener = listener;
        }

        public Builder setNeedCrop(boolean needCrop) {
            mNeedCrop = needCrop;
            return this;
        }

        public Builder setCompress(boolean compress) {
            mCompress = compress;
            return this;
        }

        /** Crop to this width : height ratio. */
        public Builder setNeedCropCut(int cutX, int cutY) {
            mCutX = cutX;
            mCutY = cutY;
            return this;
        }

        public ChoosePicDialog create() {
            return new ChoosePicDialog(this);
        }
    }
}
