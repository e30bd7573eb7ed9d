package com.lorvora.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for titles that mix Chinese, Latin words, digits and special characters. A plain
 * TextView wraps such text only at word boundaries, so a long run of letters, digits or symbols
 * jumps whole to the next line and leaves a ragged gap. This view lets a line break after any
 * character. It does so only in what it displays (a zero-width space between characters);
 * getText() still returns the text as it was set.
 */
public class SpecialCharactersTextView extends AppCompatTextView {

    private static final char ZERO_WIDTH_SPACE = '\u200B';

    public SpecialCharactersTextView(Context context) {
        this(context, null);
    }

    public SpecialCharactersTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SpecialCharactersTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTransformationMethod(new BreakAnywhere());
    }

    private static final class BreakAnywhere implements TransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            if (source == null || source.length() < 2) {
                return source;
            }
            SpannableStringBuilder out = new SpannableStringBuilder(source);
            // From the end, so earlier offsets stay valid while inserting.
            int i = Character.offsetByCodePoints(source, source.length(), -1);
            while (i > 0) {
                int prevStart = Character.offsetByCodePoints(source, i, -1);
                int prev = Character.codePointAt(source, prevStart);
                int next = Character.codePointAt(source, i);
                if (canBreakBetween(prev, next)) {
                    out.insert(i, String.valueOf(ZERO_WIDTH_SPACE));
                }
                i = prevStart;
            }
            return out;
        }

        /**
         * No break inside a character that is drawn from several code points: combining marks,
         * variation selectors, joiners, emoji modifiers and flag pairs; none next to white space,
         * which already allows a break.
         */
        private static boolean canBreakBetween(int prev, int next) {
            if (Character.isWhitespace(prev) || Character.isWhitespace(next)) {
                return false;
            }
            int nextType = Character.getType(next);
            if (nextType == Character.NON_SPACING_MARK || nextType == Character.ENCLOSING_MARK
                    || nextType == Character.COMBINING_SPACING_MARK || nextType == Character.FORMAT) {
                return false;
            }
            if (Character.getType(prev) == Character.FORMAT) {
                return false;
            }
            if (next >= 0x1F3FB && next <= 0x1F3FF) {
                return false;
            }
            return !(isRegionalIndicator(prev) && isRegionalIndicator(next));
        }

        private static boolean isRegionalIndicator(int codePoint) {
            return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                                   Rect previouslyFocusedRect) {
        }
    }
}
