/*
 * Static helpers for number rounding, price text, a Chinese-name check and hiding the soft
 * keyboard; none of them depends on another except the two floatToFloat overloads. Rounding goes
 * through a BigDecimal built from the float's decimal text, so a value rounds from its shown
 * digits rather than from its binary expansion.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格、输入等通用方法
 */
public class Util {

    /**
     * Parses a number and rounds it to 1/scale: ("12.345", 10) gives 12.3. Text that is no number
     * gives 0.
     */
    public static float StringToFloat(String text, int scale) {
        try {
            // A null text throws NullPointerException at trim, and the RuntimeException handler
            // catches it along with parse failures, so null also gives 0.
            return floatToFloat(Float.parseFloat(text.trim()), scale);
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** Rounds half up to 1/scale: (2.456f, 100) gives 2.46. */
    public static float floatToFloat(float value, int scale) {
        // NaN and the infinities come back unchanged because BigDecimal cannot hold them; a scale
        // of zero or below would make the divisor zero, so it too returns the value as it is.
        if (Float.isNaN(value) || Float.isInfinite(value) || scale <= 0) {
            return value;
        }
        BigDecimal factor = BigDecimal.valueOf(scale);
        // Float.toString gives the shortest decimal form, so 2.456f enters as 2.456. Multiplied by
        // 100 it is 245.6, which rounds half up to 246; divided back with ten digits kept, that is
        // 2.46 before the conversion to float.
        return new BigDecimal(Float.toString(value)).multiply(factor)
                .setScale(0, RoundingMode.HALF_UP).divide(factor, 10, RoundingMode.HALF_UP)
                .floatValue();
    }

    /** Rounds to two decimals. */
    public static float floatToFloat(float value) {
        return floatToFloat(value, 100);
    }

    /**
     * A price for display: at most two decimals, no trailing zeros ("199.00" gives "199", "19.90"
     * gives "19.9"). Text that is no number is returned as it is, null as "".
     */
    public static String setPrice(String price) {
        if (price == null) {
            return "";
        }
        try {
            // Rounding to two places happens first and stripTrailingZeros second. toPlainString
            // avoids the exponent form that stripping can produce: "100" strips to 1E+2 but still
            // prints as 100.
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** True when the name is made of Chinese characters only. */
    public static boolean checkNameChese(String name) {
        // The range covers the common CJK unified ideographs. An empty string fails because of the
        // +, and a name containing spaces or a middle dot fails as well.
        return name != null && name.matches("[\\u4e00-\\u9fa5]+");
    }

    /** Hides the soft keyboard opened for the edit text. */
    public static void hiddenWindowToken(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && editText != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
