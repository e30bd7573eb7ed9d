/*
 * Reads selection and crop options from its intent using PicSelCutsUtil keys, opens the
 * PictureSelector gallery once, maps the returned media to paths for PicSelCutsUtil's static
 * listener, and then finishes. The steps match PicSelCutActivity: onCreate, then
 * choosePicCutAutoProportion, then onActivityResult and getChoosePicList. The only difference is
 * where the keys and the listener come from. PicSelCutsUtil.Builder must have set the listener
 * before a result arrives.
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
 * 截取图片时，图片大小固定
 */

public class PicSelCutsActivity extends Activity {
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
        // Up to 9 images when the extra is absent; the limit only applies in multiple mode.
        maxNum = getIntent().getIntExtra(PicSelCutsUtil.INT_MAX_CHOOSE_NUMBER, 9);
        minNum = getIntent().getIntExtra(PicSelCutsUtil.INT_MIN_CHOOSE_NUMBER, 1);
        // The value 1 selects single mode; any other value, e.g. 3, selects multiple mode.
        singleOrMultiple = getIntent().getIntExtra(PicSelCutsUtil.SINGLEORMULTIPLE, 1);
        isCut = getIntent().getBooleanExtra(PicSelCutsUtil.NEED_CROP, false);
        // The ratio defaults to 1:1, and the crop box stays draggable because freeStyleCropEnabled
        // is true.
        cutX = getIntent().getIntExtra(PicSelCutsUtil.CUTX, 1);
        cutY = getIntent().getIntExtra(PicSelCutsUtil.CUTY, 1);
        // Chooses a circular instead of square crop overlay.
        isRoundCut = getIntent().getBooleanExtra(PicSelCutsUtil.ROUNDCUT, false);
        // Consulted only for multi-item results, when picking between compressed and other paths.
        compress = getIntent().getBooleanExtra(PicSelCutsUtil.COMPRESS , false);
        // Opens the picker only on first creation; a recreated activity keeps waiting for the
        // result of the picker already launched.
        if (savedInstanceState == null) {
            choosePicCutAutoProportion();
        }
    }


    /**
     * 单选或多选，可设置最大数量，裁剪，带有裁剪框，固定裁剪框大小
     */
    public void choosePicCutAutoProportion() {
        // Compression is forced on regardless of the compress extra; files under 100 KB stay
        // uncompressed, crop output uses quality 90, and no camera button is shown.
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
        // A cancelled or failed pick closes the activity and skips the listener.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // An empty selection also ends without a callback.
        if (selectList.isEmpty()) {
            finish();
            return;
        }
        // Uses PicSelCutsUtil's listener, which must be non-null when a result arrives.
        PicSelCutsUtil.mSuccessListener.onChooseSuccess(getChoosePicList(requestCode, selectList));
        finish();
    }

    /**
     * 拿到保存相册路径的list
     */
    private List<String> getChoosePicList(final int requestCode, final List<LocalMedia> selectList) {
        List<String> picList = new ArrayList<>();
        // Any request code other than CHOOSE_REQUEST leaves the list empty.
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
                    // For one item the cut path wins over the compressed one, so an image both cut
                    // and compressed returns the cut path.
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
