/*
 * Escapes text for ASCII-only output by replacing each char above 127 with a backslash-u escape
 * made of four lower-case hex digits.
 */
package com.vellarex.haigou.utils;

/**
 * 编码转换
 */
public class CoderUtils {

    /** Writes every character outside ASCII as a \\uXXXX escape: "好a" gives "\\u597da". */
    public static String utf8ToUnicode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Works on UTF-16 chars, so a character outside the basic plane becomes two escapes, one
        // per surrogate.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128) {
                result.append(c);
            } else {
                result.append(String.format("\\u%04x", (int) c));
            }
        }
        return result.toString();
    }
}
