/*
 * Reads selection and crop options from its intent using PicSelCutUtil keys, opens the
 * PictureSelector gallery once with free-style cropping, passes the resulting paths to
 * PicSelCutUtil's static listener, and then finishes. Control runs from onCreate to
 * choosePicCutAutoProportion, then to onActivityResult and getChoosePicList. The listener must be
 * set, for example through PicSelCutUtil.Builder, before a result arrives.
 */
package com.lorvora.lib.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片带裁剪，截取时图片大小自适应
 */


public class PicSelCutActivity extends Activity {
    public Activity activity;


    //最大选择图片数量
    private int maxNum = 1;
    //最小选择图片数，默认为1张
    private int minNum = 1;
    //默认单选
    private int singleOrMultiple = 1;
    //是否需要裁剪，默认不需要
    private boolean isCut = false;
    //是否压缩图片，默认false
    private boolean compress;
    //图片裁剪区域大小
    private int cutX = 1, cutY = 1;
    //是否圆形裁剪
    private boolean isRoundCut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra up to 9 images may be picked; the limit only matters in multiple mode.
        maxNum = getIntent().getIntExtra(PicSelCutUtil.INT_MAX_CHOOSE_NUMBER, 9);
        minNum = getIntent().getIntExtra(PicSelCutUtil.INT_MIN_CHOOSE_NUMBER, 1);
        // 1 means single selection; any other int, e.g. 2, selects multiple mode.
        singleOrMultiple = getIntent().getIntExtra(PicSelCutUtil.SINGLEORMULTIPLE, 1);
        isCut = getIntent().getBooleanExtra(PicSelCutUtil.NEED_CROP, false);
        // The crop ratio defaults to 1:1, though freeStyleCropEnabled still lets the crop box be
        // dragged away from it.
        cutX = getIntent().getIntExtra(PicSelCutUtil.CUTX, 1);
        cutY = getIntent().getIntExtra(PicSelCutUtil.CUTY, 1);
        // When true, the crop overlay is a circle rather than a square.
        isRoundCut = getIntent().getBooleanExtra(PicSelCutUtil.ROUNDCUT, false);
        // Only read when several images come back, to decide whether a compressed path may be
        // returned.
        compress = getIntent().getBooleanExtra(PicSelCutUtil.COMPRESS , false);
        // Launches only on first creation, so a recreated activity waits for the pending picker
        // result instead of opening another picker.
        if (savedInstanceState == null) {
            choosePicCutAutoProportion();
        }
    }


    /**
     * 单选或多选，可设置最大数量，裁剪，带有裁剪框，自适应裁剪框大小
     */
    public void choosePicCutAutoProportion() {
        // Compression is always on here regardless of the compress extra; images under 100 KB are
        // left as they are, crop output uses quality 90, and the camera button is hidden.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(maxNum) //最大图片选择数
                .minSelectNum(minNum) //最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(singleOrMultiple == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)// 多选 or single 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .imageFormat(".PNG")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(isCut)//是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(cutX, cutY)//裁剪比例
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(isRoundCut) //圆形或者方形裁剪
                .showCropFrame(false) //是否显示裁剪框
                .showCropGrid(false) //是否显示裁剪框网格
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true) //同步或异步 Glide加载方式图片
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调 onActivityResult
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result closes the activity without notifying the listener.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // No media means no callback either.
        if (selectList.isEmpty()) {
            finish();
            return;
        }
        // The listener comes from PicSelCutUtil, not PicConfig, and must be non-null by this
        // point.
        PicSelCutUtil.mSuccessListener.onChooseSuccess(getChoosePicList(requestCode, selectList));
        finish();
    }

    /**
     * 拿到保存相册路径的list
     */
    private List<String> getChoosePicList(final int requestCode, final List<LocalMedia> selectList) {
        List<String> picList = new ArrayList<>();
        // Only CHOOSE_REQUEST produces paths; other codes return an empty list.
        switch (requestCode) {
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
                    LocalMedia media = selectList.get(0);
                    // A single item prefers crop output over the compressed file, the reverse of
                    // ChoosePicActivity, so a cut-and-compressed image returns its cut path.
                    if (media.isCut()) {//裁剪
                        picList.add(media.getCutPath());
                    } else if (media.isCompressed()) {//压缩
                        picList.add(media.getCompressPath());
                    } else {//原图
                        picList.add(media.getPath());
                    }
                }
        }
        return picList;
    }


}
