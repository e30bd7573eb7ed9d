package com.lorvora.lib.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

import com.lorvora.lib.R;

/**
 * 引导层上的提示: the view a {@link Guide} shows next to its highlighted target, and where it goes.
 * By default a hint text centred below the target (above it when there is no room below);
 * override the getters for another view or place.
 */
public class GuideComponent {

    /** 放在目标左侧 */
    public static final int ANCHOR_LEFT = 1;
    /** 放在目标右侧 */
    public static final int ANCHOR_RIGHT = 2;
    /** 放在目标下方 */
    public static final int ANCHOR_BOTTOM = 3;
    /** 放在目标上方 */
    public static final int ANCHOR_TOP = 4;

    /** 与目标的起始边对齐 (left or top) */
    public static final int FIT_START = 1;
    /** 与目标的结束边对齐 (right or bottom) */
    public static final int FIT_END = 2;
    /** 与目标居中对齐 */
    public static final int FIT_CENTER = 3;

    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.lib_guide_component, null);
    }

    /**
     * @return one of the ANCHOR_ constants: which side of the target the view goes on
     */
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    /**
     * @return one of the FIT_ constants: how the view lines up with the target along that side
     */
    public int getFitPosition() {
        return FIT_CENTER;
    }

    /**
     * @return horizontal shift in dp
     */
    public int getXOffset() {
        return 0;
    }

    /**
     * @return vertical shift in dp, away from the target for ANCHOR_TOP and ANCHOR_BOTTOM
     */
    public int getYOffset() {
        return 10;
    }
}
