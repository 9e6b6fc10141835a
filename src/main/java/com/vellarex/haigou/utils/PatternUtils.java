/*
 * Email format check that passes the address unchanged to LoginHelper.checkEmail.
 */
package com.vellarex.haigou.utils;

/**
 * 格式校验
 */
public class PatternUtils {

    /** The email check of LoginHelper. */
    public static boolean cheeckEmail(String email) {
        return LoginHelper.checkEmail(email);
    }
}
