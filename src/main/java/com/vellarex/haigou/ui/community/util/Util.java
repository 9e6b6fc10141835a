/*
 * Stateless static helpers for the community screens; each method works only on its arguments.
 */
package com.vellarex.haigou.ui.community.util;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 社区页面的通用方法
 */
public class Util {

    /** How many times token occurs in text (without overlaps). */
    public static int countToken(String text, String token) {
        // An empty token must return here, since indexOf would find it at i again and the loop
        // would never advance.
        if (text == null || token == null || token.length() == 0) {
            return 0;
        }
        int count = 0;
        // The next search starts after the end of the match, so "aaaa" with token "aa" matches at
        // 0 and 2 and counts 2.
        for (int i = text.indexOf(token); i >= 0; i = text.indexOf(token, i + token.length())) {
            count++;
        }
        return count;
    }

    public static int dpToPx(Resources resources, int dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which gives 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics()));
    }

    /**
     * count different random numbers from min to max (both included); an empty array when the
     * range holds fewer than count numbers.
     */
    public static int[] randomArray(int min, int max, int count) {
        // min 1, max 3 and count 4 has only 3 values, so it returns an empty array.
        if (count < 0 || max - min + 1 < count) {
            return new int[0];
        }
        List<Integer> numbers = new ArrayList<Integer>();
        for (int i = min; i <= max; i++) {
            numbers.add(i);
        }
        // Each value is in the list once, so the first count entries after the shuffle are
        // distinct.
        Collections.shuffle(numbers);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = numbers.get(i);
        }
        return result;
    }
}
