/*
 * Holds one tag's border, background and text colours, with fixed defaults. getRandomColors builds
 * length instances whose background and border cycle in order through Constant.tagColors.
 */
package com.lorvora.lib.utils;

import android.graphics.Color;

import com.lorvora.lib.content.Constant;

import java.util.ArrayList;
import java.util.List;

public class TagColor {
    public int borderColor = Color.parseColor("#49C120");
    public int backgroundColor = Color.parseColor("#49C120");
    public int textColor = Color.WHITE;

    public static List<TagColor> getRandomColors(int length) {

        List<TagColor> tagColors = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            TagColor color = new TagColor();
            // The index wraps around: with 4 palette entries, i = 5 takes entry 1.
            color.backgroundColor = Constant.tagColors[i % Constant.tagColors.length];
            color.borderColor = color.backgroundColor;
            tagColors.add(color);
        }

        return tagColors;
    }
}
