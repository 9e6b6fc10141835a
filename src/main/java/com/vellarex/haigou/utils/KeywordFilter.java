/*
 * Decides whether a text contains any word from the keyword_filter resource. The array is read
 * anew on each call, and both sides are lower-cased in the default locale before comparing.
 */
package com.vellarex.haigou.utils;

import android.content.Context;

import com.vellarex.haigou.R;

import java.util.Locale;

/**
 * 敏感词过滤: the words are the string array keyword_filter.
 */
public class KeywordFilter {

    /** True when the text holds one of the words, letters compared without case. */
    public static boolean getResults(Context context, String text) {
        if (text == null) {
            return false;
        }
        String lowerText = text.toLowerCase(Locale.getDefault());
        for (String word : context.getResources().getStringArray(R.array.keyword_filter)) {
            // Empty entries are skipped, since every text contains the empty string.
            if (word.length() > 0 && lowerText.contains(word.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }
}
