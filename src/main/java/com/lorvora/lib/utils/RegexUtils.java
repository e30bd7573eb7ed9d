package com.lorvora.lib.utils;

import java.util.regex.Pattern;

/**
 * Input checks that blankj's RegexUtils does not offer.
 */
public class RegexUtils {

    /** WeChat id: 6 to 20 characters, a letter first, then letters, digits, '_' or '-'. */
    private static final Pattern WX_NUMBER = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$");

    public static boolean isWxNumber(CharSequence input) {
        return input != null && WX_NUMBER.matcher(input).matches();
    }
}
