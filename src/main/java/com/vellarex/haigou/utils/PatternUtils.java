package com.vellarex.haigou.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class PatternUtils {

	private static final Pattern EMAIL = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	public static boolean cheeckEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
