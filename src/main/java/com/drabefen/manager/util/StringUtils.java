/*
 * Text checks for user input: emoji detection by code-point ranges, a regex for ASCII and Chinese
 * punctuation, and blank detection.
 */
package com.drabefen.manager.util;

import java.util.regex.Pattern;

/**
 * 输入文本校验：表情、特殊字符、空白内容。
 */
public final class StringUtils {

    /**
     * Hyphen, underscore and space are not in the class, so a-b_c passes and a@b is caught.
     */
    private static final Pattern SPECIAL_CHARACTERS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：“”。，、？]");

    private StringUtils() {
    }

    /**
     * 是否含有表情符号。
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            // Walking by code point keeps a surrogate pair, such as an emoji above U+FFFF, as one
            // value.
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 是否含有特殊字符（中英文标点和符号）。
     */
    public static boolean isConSpeCharacters(String text) {
        return text != null && SPECIAL_CHARACTERS.matcher(text).find();
    }

    /**
     * 内容是否为空：只有空格、全角空格、换行等空白时也算空。
     */
    public static boolean isEmptyChat(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // isSpaceChar adds no-break spaces that isWhitespace skips, so a no-break space plus a
            // newline counts as empty.
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122;
    }
}
