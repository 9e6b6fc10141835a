/*
 * Converts between epoch-millisecond values, "yyyy-MM-dd HH:mm:ss" strings and display text,
 * always in the default locale and time zone. Most helpers build a fresh SimpleDateFormat per
 * call; only showTime and the list-refresh updateTextTime share the static mDateFormat. The
 * relative-time helpers parse a timestamp string, take its distance to System.currentTimeMillis()
 * in whole seconds, then bucket it into minutes, hours or days, either through a string resource
 * with a numeric argument or by appending Chinese unit text. saveServerTime advances
 * MyApplication.serverTime by the wall-clock time elapsed since MyApplication.currentTime and then
 * moves that reference to now, so consecutive calls never count the same interval twice.
 */
package com.vellarex.haigou.utils;

import android.content.Context;
import android.content.res.Resources;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.main.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Minute-precision pattern shared by showTime and updateTextTime(Context, long, MyListView)
     * for absolute dates.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static Date getNowDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String dateString = formatter.format(currentTime);
        ParsePosition pos = new ParsePosition(0);
        // Formatting and reparsing with the seconds pattern drops the milliseconds of the current
        // time; parse with a ParsePosition returns null on failure instead of throwing.
        return formatter.parse(dateString, pos);
    }

    /**
     * timeSec is handed to Date as milliseconds; "hh" is the 12-hour clock hour with no AM/PM
     * marker, so 13:05 and 01:05 print alike.
     */
    public static String getDetailDateTime(long timeSec) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");

        Date date = new Date(timeSec);

        return format.format(date);
    }

    public static String getDateDay(long timeSec) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date(timeSec);

        return format.format(date);
    }

    /**
     * Same 12-hour "hh" behaviour as getDetailDateTime; getTimeOfDay24Format is the 0-23 variant.
     */
    public static String getTimeOfDay(long timeSec) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm");
        Date date = new Date(timeSec);

        return format.format(date);
    }


    public static String getTimeOfDay24Format(long timeSec) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(timeSec);

        return format.format(date);
    }

    public static String getYearAndMonth(long timeSec) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        Date date = new Date(timeSec);

        return format.format(date);
    }

    /**
     * Produces the same text as mDateFormat would, but with its own formatter; the Calendar only
     * turns the millis into a Date.
     */
    public static String formateToLogTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDF.format(calendar.getTime());
    }

    public static String formateToDetailTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDF.format(calendar.getTime());
    }


    /**
     * Returns whole days from time to now as a decimal string, truncated toward zero: 36 hours ago
     * gives 129600000 / 86400000 = 1, so "1"; a future time gives "0" or a negative count. Null or
     * unparseable input yields "".
     */
    public static String ComparyTime(String time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = null;

        try {
            // Now is formatted and reparsed so it has second precision like the parsed input.
            Date d1 = df.parse(df.format(new Date())); // 当前时间
            Date d2 = df.parse(time);
            long days = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000);
            s = String.valueOf(days);
        } catch (Exception e) {
            s = String.valueOf("");
        }

        return s;
    }

    /**
     * @Title: updateTextTime
     * @Description: 得到最新时间
     */
    public static String updateTextTime(Context mContext, String time) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = df.parse(time);

        Long mUpdateDateTime = date.getTime();

        String s = null;

        Resources resources = mContext.getResources();
        // Under an hour the minute count is at least 1: 30 s gives 1, 150 s gives 2. Past times
        // only; a future time is negative and lands in this branch too.
        long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
        if (diffTimeSecs < 3600) {
            if (resources != null) {
                s = resources.getString(R.string.listview_header_update_time_for_min,
                        diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60));
            } else {
                s = "";
            }
        } else {
            // Hours are truncated, and both exactly 24 and 25-47 hours report one day: 90000 s is
            // 25 hours, then 25 / 24 = 1.
            long diffTimeHours = diffTimeSecs / 3600;
            if (diffTimeHours < 24) {
                s = resources.getString(R.string.listview_header_update_time_for_hour, diffTimeHours);
            } else if (diffTimeHours == 24) {
                s = resources.getString(R.string.listview_header_update_time_for_day, 1);
            } else {
                Long day = diffTimeHours / 24;
                s = resources.getString(R.string.listview_header_update_time_for_day, day.intValue());
            }
        }
        return s;
    }

    /**
     * @Description: 得到倒计时时间
     */
    public static String getLeftTime(Context mContext, String time) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = df.parse(time);

        Long mUpdateDateTime = date.getTime();

        String s = null;

        Resources resources = mContext.getResources();
        // Measures time remaining until the given moment. A moment already past gives a negative
        // value that falls into the under-a-minute case and shows zero minutes. Returns null when
        // getResources() returns null.
        long diffTimeSecs = (mUpdateDateTime - System.currentTimeMillis()) / 1000;
        if (diffTimeSecs < 3600) {
            if (resources != null) {
                s = diffTimeSecs < 60 ? "" + 0 + "分钟" : (diffTimeSecs / 60) + "分钟";
            }
        } else {
            long diffTimeHours = diffTimeSecs / 3600;
            if (diffTimeHours < 24) {
                s = diffTimeHours + "小时";
            } else if (diffTimeHours == 24) {
                s = "一天";
            } else {
                Long day = diffTimeHours / 24;
                s = day.intValue() + "天";
            }
        }
        return s;
    }


    /**
     * @Title: getTextTime
     * @Description: 获取最近更新时间
     */
    public static String getTextTime(Context mContext, String time) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = df.parse(time);

        Long mUpdateDateTime = date.getTime();

        String s = null;

        Resources resources = mContext.getResources();
        // Under 60 s the literal 刚刚 is returned instead of a resource; minutes are not raised to 1
        // here, so 60-119 s gives 1 and 120 s gives 2.
        long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
        if (diffTimeSecs < 3600) {
            if (resources != null) {
                s = diffTimeSecs < 60 ? "刚刚" : resources.getString(R.string.comment_list_last_time_for_min,
                        diffTimeSecs / 60);
            }
        } else {
            long diffTimeHours = diffTimeSecs / 3600;
            if (diffTimeHours < 24) {
                s = resources.getString(R.string.comment_list_last_time_for_hour, diffTimeHours);
            } else if (diffTimeHours == 24) {
                s = resources.getString(R.string.comment_list_last_time_for_day, 1);
            } else {
                Long day = diffTimeHours / 24;
                s = resources.getString(R.string.comment_list_last_time_for_day, day.intValue());
            }
        }
        return s;
    }

    /**
     * True only when time lies at least one full second in the past, because diff / 1000 > 0 needs
     * diff >= 1000 ms; a future time or one less than a second ago returns false.
     */
    public static Boolean CheckOverTime(Context mContext, String time) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = df.parse(time);
        Long mUpdateDateTime = date.getTime();
        long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime);

        if (diffTimeSecs / 1000 > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * between is milliseconds shown as hours:minutes:seconds with whole days folded into the
     * hours: 90061000 ms gives day 1, hour 1, min 1, second 1, printed as "25:01:01". Each part is
     * zero-padded only up to two digits, so 100+ hours print three digits.
     */
    public static String setTime(long between) {
        long day = between / (24 * 60 * 60 * 1000);
        long hour = (between / (60 * 60 * 1000) - day * 24);
        long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long secone = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        String h = String.valueOf(hour + 24 * day);
        if (h.length() < 2) {
            h = "0" + h;
        }
        String m = String.valueOf(min);
        if (m.length() < 2) {
            m = "0" + m;
        }

        String s = String.valueOf(secone);
        if (s.length() < 2) {
            s = "0" + s;
        }

        return h + ":" + m + ":" + s;
    }


    /**
     * @description 格式化商品的开始时间
     */
    public static String showTime(String times) {

        String result = null;
        // Expects an epoch-millisecond string; null or empty returns "" and non-numeric text is
        // returned unchanged.
        if (times != null && !"".equals(times)) {
            long publishTime;
            try {
                publishTime = Long.parseLong(times);
            } catch (NumberFormatException e) {
                return times;
            }
            long diffTimeSecs = (System.currentTimeMillis() - publishTime) / 1000;
            // Anything under an hour old, including future times, is 刚刚; 1-11 hours give the count
            // plus 小时前 (5400 s gives 1); 12 hours or more fall back to the absolute date.
            if (diffTimeSecs < 3600) {
                result = "刚刚";
            } else {
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 12) {
                    result = diffTimeHours + "小时前";
                } else {
                    result = mDateFormat.format(new Date(publishTime));
                }
            }
        } else {
            result = "";
        }
        return result;
    }


    /**
     * Inverse of the input showTime expects: a "yyyy-MM-dd HH:mm:ss" string becomes its epoch
     * millis as text; unparseable input is returned as given and null or empty gives "".
     */
    public static String getCurrentTime(String user_time) {
        String time = null;
        if (user_time != null && !"".equals(user_time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = sdf.parse(user_time);
                long l = d.getTime();
                time = String.valueOf(l);
            } catch (ParseException e) {
                e.printStackTrace();
                time = user_time;
            }
        } else {
            time = "";
        }

        return time;
    }

    /**
     * @Title: updateTextTime
     * @Description: 更新配置最近一次更新完成时间
     */
    public static void updateTextTime(Context mContext, long mUpdateDateTime, MyListView mList) {
        // Zero means no earlier refresh, shown with a fixed resource string.
        if (mUpdateDateTime == 0) {
            mList.setRefreshTime(mContext.getResources().getString(R.string.listview_header_last_time));
        } else {
            long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;
            if (diffTimeSecs < 3600) {
                Resources resources = mContext.getResources();
                if (resources != null) {
                    mList.setRefreshTime(resources.getString(R.string.listview_header_last_time_for_min,
                            diffTimeSecs < 60 ? 1 : (diffTimeSecs / 60)));
                }
            } else {
                long diffTimeHours = diffTimeSecs / 3600;
                if (diffTimeHours < 24) {
                    mList.setRefreshTime(mContext.getResources().getString(
                            R.string.listview_header_last_time_for_hour, diffTimeHours));
                } else if (diffTimeHours == 24) {
                    mList.setRefreshTime(mContext.getResources().getString(
                            R.string.listview_header_last_time_for_day, 1));
                } else {
                    // Beyond 24 hours this overload shows the absolute date of the last refresh
                    // through mDateFormat rather than a day count.
                    mList.setRefreshTime(mContext.getResources().getString(
                            R.string.listview_header_last_time_for_date, mDateFormat.format(new Date(mUpdateDateTime))));
                }
            }
        }
    }

    /**
     * @Title: saveServerTime
     * @Description: 保存当前服务器时间
     */
    public static void saveServerTime() {
        // If currentTime was recorded 5000 ms ago, serverTime grows by 5000 and currentTime
        // becomes now.
        long currentTimeNew = System.currentTimeMillis();
        long stamp = currentTimeNew - MyApplication.currentTime;
        MyApplication.serverTime += stamp;
        MyApplication.currentTime = currentTimeNew;
    }
}
