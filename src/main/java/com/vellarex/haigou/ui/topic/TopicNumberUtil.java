/*
 * Turns a topic id and its post count into a heat number. The result is faciend times feedCount,
 * plus as many trailing digits of the id (letters stripped) as feedCount has, plus the day of
 * month mod 3.
 */
package com.vellarex.haigou.ui.topic;

import java.util.Calendar;

/**
 * 算法关联话题热度
 *
 */
public class TopicNumberUtil {

	/**
	 * 
	 * @param topicId 话题id
	 * @param feedCount 帖子数
	 * @param faciend 乘数
	 */
	public static long number(String topicId, long feedCount, int faciend){
		String digits = topicId.replaceAll("[a-zA-Z]","");
		int feedNumberLength = String.valueOf(feedCount).length();
		int length = digits.length();
		long idNumber = 0;
		// Example: id "ab1234", count 57, faciend 3, day 10: the tail is "34", giving 171 + 34 + 1
		// = 206.
		if(length < feedNumberLength){
			idNumber = Long.parseLong(digits);
		}else{
			String tail = digits.substring(length-feedNumberLength,length);
			idNumber = Long.parseLong(tail);
		}
		Calendar cal =Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		long dayOffset = day%3;
		long product = faciend*feedCount;
		return product + idNumber + dayOffset;
	}
}
