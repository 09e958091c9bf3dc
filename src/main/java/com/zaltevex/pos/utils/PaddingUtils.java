/*
 * String helpers that add or strip a repeated leading character, such as zero padding.
 */
package com.zaltevex.pos.utils;

import android.text.TextUtils;

public class PaddingUtils {

    /**
     * A null input is treated as empty. A string already at or over desiredLength is returned
     * unchanged.
     */
    public static String leftPad(String text, int desiredLength, char c) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < desiredLength) {
            sb.insert(0, c);
        }
        return sb.toString();
    }

    public static String removeLeftPadding(String text, char c) {
        if (TextUtils.isEmpty(text)) return text;

        int index = -1;

        for (int i = 0; i < text.length(); i++) {

            if (text.charAt(i) != c)
                break;

            index = i;
        }

        // If every character equals c, the result is the literal "0" rather than an empty string.
        // For example, "000" gives "0" and "0012" gives "12".
        if (++index >= text.length())
            return "0";

        return text.substring(index);
    }

}
