/*
 * Reads pick options from its launch intent, opens the PictureSelector camera or gallery once,
 * turns the returned media into file paths for PicConfig's static listener, and then finishes.
 * Control runs from onCreate to chooseFromCamera or chooseFromGallery, then to onActivityResult
 * and getChoosePicList, and finally to the listener. The listener is shared static state, so
 * PicConfig.mSuccessListener must be assigned before the picker returns. Option keys and defaults
 * come from PicConfig.
 */
package com.lorvora.lib.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片
 */

public class ChoosePicActivity extends Activity {
    //选择图片
    private boolean chooseFromGallery;
    //拍照
    private boolean chooseFromCamera;
    //最大选择图片数量，默认为1张
    private int chooseMax;
    //是否需要裁剪，默认不需要
    private boolean needCrop;
    //是否需要压缩图片，默认false
    private boolean compress;
    //需要指定生成裁剪的x、y像素，默认1*1
    private int mCutX, mCutY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseFromCamera = getIntent().getBooleanExtra(PicConfig.CHOOSE_FROM_CAMERA, false);
        chooseFromGallery = getIntent().getBooleanExtra(PicConfig.CHOOSE_FROM_GALLERY, false);
        needCrop = getIntent().getBooleanExtra(PicConfig.NEDD_CROP, false);
        // Defaults to INT_MIN_CHOOSE_NUMBER (1), which chooseFromGallery maps to single-selection
        // mode.
        chooseMax = getIntent().getIntExtra(PicConfig.MAX_CHOOSE_NUMBER, PicConfig.INT_MIN_CHOOSE_NUMBER);
        // Both ratio components default to 1, giving a 1:1 crop unless changed below.
        mCutX = getIntent().getIntExtra(PicConfig.CROPCUTX, 1);
        mCutY = getIntent().getIntExtra(PicConfig.CROPCUTY, 1);
        compress = getIntent().getBooleanExtra(PicConfig.COMPRESS, false);
        //若未压缩，则按照默认全屏宽度
        if (!compress) {
            // Without compression the ratio becomes the screen width over itself, e.g. 1080:1080,
            // so any passed cut values are replaced and the crop stays square.
            mCutX = ScreenUtils.getScreenWidth(this);
            mCutY = ScreenUtils.getScreenWidth(this);
        } else {
            //压缩状态下，未指定裁剪大小，则按照1：1
            if (mCutX < 0 || mCutY < 0) {
                // Only negative values are reset, and zero passes through unchanged; e.g.
                // cropcutx=-1 with cropcuty=3 becomes 1:1.
                mCutX = 1;
                mCutY = 1;
            }
        }
        // Starts the picker only on first creation; after recreation the picker launched earlier
        // is still pending and delivers its result to onActivityResult, so launching again would
        // open a second one.
        if (savedInstanceState == null) {
            // Any intent without the camera extra set to true opens the gallery.
            if (chooseFromCamera) {
                chooseFromCamera();
            } else {
                chooseFromGallery();
            }
        }
    }

    /**
     * 点击拍照
     */
    private void chooseFromCamera() {
        // Camera capture always allows just one image, whatever the max extra says; the result
        // comes back under CHOOSE_REQUEST, the only code getChoosePicList handles.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(PicConfig.INT_MIN_CHOOSE_NUMBER)
                .enableCrop(needCrop)
                .compress(compress)
                .isGif(true)
                .withAspectRatio(mCutX, mCutY)
                .scaleEnabled(false)
                .rotateEnabled(false)
                .cropCompressQuality(100)// 裁剪压缩质量
                .compress(compress)// 是否压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调
    }

    /**
     * 打开相册
     */
    private void chooseFromGallery() {
        // Gallery picking with the in-picker camera button shown; the mode is SINGLE only when
        // chooseMax equals 1, so e.g. chooseMax 8 gives MULTIPLE with up to 8 picks.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(chooseMax == PicConfig.INT_MIN_CHOOSE_NUMBER ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .maxSelectNum(chooseMax)
                .enableCrop(needCrop)// 是否裁剪
                .isCamera(true)// 是否显示拍照按钮
                .compress(compress)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .withAspectRatio(mCutX, mCutY)// 裁剪比例
                .cropCompressQuality(100)// 裁剪压缩质量
                .compress(compress)// 是否压缩
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick closes the activity without calling the listener.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // An empty selection also finishes silently, so the listener is only called when media
        // came back.
        if (selectList.isEmpty()) {
            finish();
            return;
        }
        // Hands the paths to the static listener, which must be set by now; finish follows so the
        // activity never outlives one pick.
        PicConfig.mSuccessListener.onChooseSuccess(getChoosePicList(requestCode, selectList));
        finish();
    }

    /**
     * 拿到保存相册路径的list
     */
    private List<String> getChoosePicList(final int requestCode, final List<LocalMedia> selectList) {
        // Builds one path per media item, preferring a processed file over the original.
        List<String> picList = new ArrayList<>();
        switch (requestCode) {
            // Only CHOOSE_REQUEST is handled; any other request code yields an empty list.
            case PictureConfig.CHOOSE_REQUEST:
                // 结果回调
                if (selectList.size() > 1) {
                    for (LocalMedia media : selectList) {
                        if (compress && media.isCompressed()) {//压缩
                            picList.add(media.getCompressPath());
                        } else if (media.isCut()) {//裁剪
                            picList.add(media.getCutPath());
                        } else {
                            picList.add(media.getPath());
                        }
                    }
                } else if (selectList.size() == 1) {
                    // The single-item case checks isCompressed without the compress flag, so
                    // compressed output wins over crop output; an item both cut and compressed
                    // yields its compress path.
                    LocalMedia media = selectList.get(0);
                    if (media.isCompressed()) {//压缩
                        picList.add(media.getCompressPath());
                    } else if (media.isCut()) {//裁剪
                        picList.add(media.getCutPath());
                    } else {//原图
                        picList.add(media.getPath());
                    }
                }
        }
        return picList;
    }

}
