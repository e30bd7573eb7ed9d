package com.lorvora.lib.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 金额输入过滤器: accepts only a non-negative decimal with at most two places that does not
 * exceed MAX_VALUE. An edit that would break a rule is refused and the field keeps its old text.
 * With no MAX_VALUE set there is no upper limit.
 */
public class EditInputFilter implements InputFilter {

    /**
     * 小数点后最多两位; digits before the point are required ("." alone or ".5" is refused).
     */
    private static final Pattern AMOUNT = Pattern.compile("^\\d+(\\.\\d{0,2})?$");

    private BigDecimal MAX_VALUE;

    public void setMAX_VALUE(BigDecimal maxValue) {
        MAX_VALUE = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = new StringBuilder()
                .append(dest, 0, dstart)
                .append(source, start, end)
                .append(dest, dend, dest.length())
                .toString();
        if (result.isEmpty()) {
            return null;
        }
        if (!AMOUNT.matcher(result).matches()) {
            return refuse(dest, dstart, dend);
        }
        if (MAX_VALUE != null && new BigDecimal(result).compareTo(MAX_VALUE) > 0) {
            return refuse(dest, dstart, dend);
        }
        return null;
    }

    /**
     * Replacing dest[dstart, dend) with itself leaves the text as it was.
     */
    private CharSequence refuse(Spanned dest, int dstart, int dend) {
        return dest.subSequence(dstart, dend);
    }
}
