/*
 * Formats and parses dates using a fixed set of pattern constants, and turns timestamps into
 * relative Chinese labels such as today's time, "昨天", "N分钟前" or "N天前". Every method builds its own
 * SimpleDateFormat and Calendar, so calls share no formatter or calendar state, and all use the
 * device's default time zone and locale. The only shared state is dateFormatSet, filled once in
 * the static block. getTimeByMilliseconds, getDateByString and getCalendarByString accept only
 * patterns in that set. The getOffsetTime overloads, getDataFormat and getTopicDataFormat parse
 * "yyyy-MM-dd HH:mm:ss" text and return the input unchanged when parsing fails.
 */
package cn.valnovia.mamhao.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * Millisecond lengths used only by getTopicDataFormat to choose between minute, hour and day
     * wording.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    /**
     * Patterns accepted by the whitelisting methods; MM_DD is never added, so passing it to them
     * yields "" or null.
     */
    private static final Set<String> dateFormatSet = new HashSet<String>();
    public static final String MM_DD = "MM-dd";
    public static final String MM_DD_HH_MM = "MM-dd HH:mm";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses HH (24-hour clock), so 13:05 and 01:05 format differently; unlike the other patterns it
     * has no separators.
     */
    public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

    static {
        dateFormatSet.add(YYYY_MM_DD_HH_MM);
        dateFormatSet.add(YYYY_MM_DD);
        dateFormatSet.add(YYYY_MM_DD_HH_MM_SS);
        dateFormatSet.add(YYYYMMDDHHMMSS);
        dateFormatSet.add(MM_DD_HH_MM);
    }

    public static void main(String[] args) {
        System.out.println(getTopicDataFormat("2016-05-25 03:00:56"));
    }

    /**
     * Sets the day to 1, then roll(-1) wraps within the same month to its last day without
     * changing the month, so in February 2016 it returns 29.
     */
    public static int getCurrentMonthDay() {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 将输入的年，月，日转为为Date类型
     * 
     * @param year
     *            年
     * @param month
     *            月
     * @param day
     *            日
     * @return 转换成功返回Date类型数据 ，转换失败返回Null
     */
    public static Date getDate(int year, int month, int day) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Month and day are not zero-padded, e.g. (2016, 5, 3) gives "2016-5-3", which the
            // default lenient parser still accepts; out-of-range parts roll over, so (2016, 2, 30)
            // gives 1 March 2016.
            String dstr = year + "-" + month + "-" + day;
            date = sdf.parse(dstr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据传入的yyyy-MM-dd格式是字符串返回Date类型
     * 
     * @param time
     *            要转换Date类型的字符串
     * @return 转换成功返回Date类型 ，转换失败返回Null
     */
    public static Date getDate(String time) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    // 根据年月求当月的天数
    public static int getDaysByYearMonth(int year, int month) {
        int day = 1;
        Calendar cal = Calendar.getInstance();
        // month goes straight to Calendar.set, so it is 0-based: (2016, 1) means February 2016 and
        // returns 29.
        cal.set(year, month, day);
        int last = cal.getActualMaximum(Calendar.DATE);
        return last;
    }

    /**
     * 根据要查询的日期求出日期是该周的哪一天
     * 
     * @param date
     *            yyyy-MM-dd格式的日期
     * @return 星期名称，解析失败返回"-1"
     */
    public static String getDayOfWeekByDate(String date) {
        String dayOfweek = "-1";
        try {
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = myFormatter.parse(date);
            // "E" yields the short weekday name in the default locale; any failure, including a
            // null argument, leaves the "-1" default.
            SimpleDateFormat formatter = new SimpleDateFormat("E");
            String str = formatter.format(myDate);
            dayOfweek = str;

        } catch (Exception e) {
        }
        return dayOfweek;
    }

    /**
     * 获取当前的日期
     * 
     * @return yyyy-MM-dd
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDate() {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date myDate = new Date();
        String str = myFormatter.format(myDate);
        return str;
    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss", the same text the relative-label methods parse.
     */
    public static String getDateYMDHMS() {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date myDate = new Date();
        String str = myFormatter.format(myDate);
        return str;
    }

    /**
     * 按指定格式将毫秒数转换为时间字符串，格式不支持时返回空字符串
     * 
     * @param milliseconds
     * @param formatType
     * @return
     */
    public static String getTimeByMilliseconds(Long milliseconds, String formatType) {
        String time = "";
        // A null value, an empty pattern or one missing from dateFormatSet all give "" rather than
        // an exception.
        if (null != milliseconds && !TextUtils.isEmpty(formatType) && dateFormatSet.contains(formatType)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(milliseconds);
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
            time = dateFormat.format(cal.getTime());
        }
        return time;
    }

    /**
     * Calendar日历类型 --〉String
     * 
     * @param time
     * @param format
     * @return
     */
    public static String getStringFromCalendar(Calendar time, String format) {
        // Unlike the other formatters there is no whitelist or null check, so any pattern
        // SimpleDateFormat accepts works here.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(time.getTime());
    }

    public static String getTimeByMilliseconds(Date date, String formatType) {
        String time = "";
        // Same whitelist rule as the Long overload, applied to a Date.
        if (null != date && !TextUtils.isEmpty(formatType) && dateFormatSet.contains(formatType)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
            time = dateFormat.format(date);
        }
        return time;
    }

    public static Date getDateByString(String dateStr, String formatType) {
        Date date = null;
        // Returns null for empty input, an unregistered pattern or a ParseException.
        if (!TextUtils.isEmpty(dateStr) && dateFormatSet.contains(formatType)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
            try {
                date = dateFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static Calendar getCalendarByString(String dateStr, String formatType) {
        Calendar cal = null;
        if (!TextUtils.isEmpty(dateStr) && dateFormatSet.contains(formatType)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
            // Slashes become dashes first, so "2016/05/25" parses with YYYY_MM_DD.
            dateStr = dateStr.replace("/", "-");
            try {
                cal = Calendar.getInstance();
                cal.setTime(dateFormat.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the caller gets the current time rather than null; null comes
                // back only for empty input or an unregistered pattern.
                cal = Calendar.getInstance();
            }
        }
        return cal;
    }

    /**
     * Calendar set to a fixed instant, midnight on 1970-12-31 in the default zone; null only if
     * the parse fails.
     */
    public static Calendar geth5MinCalendar() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
        Calendar cal = null;
        try {
            cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse("1970-12-31 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
            cal = null;
        }
        return cal;
    }

    /**
     * Calendar set to a fixed instant, midnight on 2099-12-31 in the default zone; null only if
     * the parse fails.
     */
    public static Calendar geth5MaxCalendar() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
        Calendar cal = null;
        try {
            cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse("2099-12-31 00:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
            cal = null;
        }
        return cal;
    }

    public static String getOffsetTime(Calendar time) {

        Calendar nowTime = Calendar.getInstance();

        Calendar todayFrom = Calendar.getInstance();
        Calendar yesdarFrom = Calendar.getInstance();
        Calendar befor2Day = Calendar.getInstance();
        Calendar thisYear = Calendar.getInstance();
        int Y = nowTime.get(Calendar.YEAR);
        int M = nowTime.get(Calendar.MONTH);
        int d = nowTime.get(Calendar.DATE);
        // Calendar.set is lenient, so d - 1 and d - 2 may fall to 0 or below and move into the
        // previous month: on the 1st, d - 1 becomes the last day of the prior month.
        todayFrom.set(Y, M, d, 0, 0, 0);
        yesdarFrom.set(Y, M, d - 1, 0, 0, 0);
        befor2Day.set(Y, M, d - 2, 0, 0, 0);
        thisYear.set(Y, 0, 1, 0, 0, 0);
        // Branches are tried in order with strict after/before: today or any later time gives
        // "HH:mm", then yesterday and the day before get "昨天"/"前天" prefixes, the rest of this year
        // gives "MM-dd HH:mm", and anything else, including an instant exactly on one of the
        // boundaries, falls through to "yyyy-MM-dd HH:mm".
        return time.after(todayFrom) ? new SimpleDateFormat("HH:mm").format(time.getTime())
                : time.after(yesdarFrom) && time.before(todayFrom) ? "昨天 " + new SimpleDateFormat("HH:mm").format(time.getTime())
                        : time.after(befor2Day) && time.before(yesdarFrom) ? "前天 " + new SimpleDateFormat("HH:mm").format(time.getTime())
                                : time.after(thisYear) && time.before(befor2Day) ? new SimpleDateFormat("MM-dd HH:mm").format(time.getTime()) : new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm").format(time.getTime());
    }

    /**
     * 根据时间格式化日期， 格式化规则：当天的日期格式化为具体时间 例如：11:23 昨天的日期格式化为“昨天 11:24” 前天的日期格式化为“前天 11:24” 今年其他日期格式化为 07-26 11：46
     * 其他 格式化为 2015-07-26 11:45
     * 
     * @param Ymdhms
     *            时间格式为yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getOffsetTime(String Ymdhms) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.YYYY_MM_DD_HH_MM_SS);
            Calendar time = Calendar.getInstance();
            // A ParseException skips the reassignment, so unparsable text is returned as given.
            time.setTime(sdf.parse(Ymdhms));
            Ymdhms = getOffsetTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Ymdhms;
    }

    /**
     * 根据时间格式化日期， 格式化规则：当天的日期格式化为具体时间 例如：11:23 同一个月内的日期格式化为 07-06 16:05 其他 格式化为 2015-07-06 16:05
     * 
     * @param Ymdhms
     *            时间格式为yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getDataFormat(String Ymdhms) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.YYYY_MM_DD_HH_MM_SS);
            Calendar time = Calendar.getInstance();
            time.setTime(sdf.parse(Ymdhms));
            Calendar nowTime = Calendar.getInstance();
            int nowday = nowTime.get(Calendar.DAY_OF_MONTH);
            // Same year, month and day gives "HH:mm"; same year and month gives "MM-dd HH:mm";
            // anything else gives "yyyy-MM-dd HH:mm". All parts are zero-padded by getFormatTime,
            // and any exception returns the input unchanged.
            if (time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && nowTime.get(Calendar.MONTH) == time.get(Calendar.MONTH) && nowday == time.get(Calendar.DATE)) {
                Ymdhms = getFormatTime(time.get(Calendar.HOUR_OF_DAY)) + ":" + getFormatTime(time.get(Calendar.MINUTE));
            } else if (time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && nowTime.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
                Ymdhms = getFormatTime(time.get(Calendar.MONTH) + 1) + "-" + getFormatTime(time.get(Calendar.DATE)) + " " + getFormatTime(time.get(Calendar.HOUR_OF_DAY)) + ":"
                        + getFormatTime(time.get(Calendar.MINUTE));
            } else {
                Ymdhms = time.get(Calendar.YEAR) + "-" + getFormatTime((time.get(Calendar.MONTH) + 1)) + "-" + getFormatTime(time.get(Calendar.DATE)) + " "
                        + getFormatTime(time.get(Calendar.HOUR_OF_DAY)) + ":" + getFormatTime(time.get(Calendar.MINUTE));
            }
        } catch (Exception e) {
        }
        return Ymdhms;
    }

    public static String getFormatTime(int time) {
        // Pads to two digits: 5 becomes "05", 12 stays "12".
        return time < 10 ? "0" + time : time + "";
    }

    /**
     * 话题规则时间格式： 1)刚刚，同一分钟内； 2)1分钟前，一个小时内的每分钟都要显示为1分钟前、2分钟前、、、 3）1个小时前，一天内的都要显示 1个小时前、2个小时前、、、 4）一天前，同月七天内的都要显示1天前、2天前
     * 
     * @param Ymdhms
     * @return
     */
    public static String getTopicDataFormat(String Ymdhms) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DateUtils.YYYY_MM_DD_HH_MM_SS);
            Calendar time = Calendar.getInstance();
            time.setTime(sdf.parse(Ymdhms));
            Calendar nowTime = Calendar.getInstance();
            // 当前日
            int nowday = nowTime.get(Calendar.DAY_OF_MONTH);
            // 当前时
            int hour = nowTime.get(Calendar.HOUR_OF_DAY);
            // 当前时间-给定时间差
            long delta = new Date().getTime() - sdf.parse(Ymdhms).getTime();
            // Branches go from finest to coarsest: same hour of today, same day, within 7 days of
            // the same month, same month, then anything else.
            if (time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && nowTime.get(Calendar.MONTH) == time.get(Calendar.MONTH) && nowday == time.get(Calendar.DATE)
                    && hour == time.get(Calendar.HOUR_OF_DAY)) {
                // Same minute of the same hour gives "刚刚", however many seconds apart.
                if (nowTime.get(Calendar.MINUTE) - time.get(Calendar.MINUTE) == 0) {
                    Ymdhms = "刚刚";
                } else {
                    long i = toMinutes(delta);
                    // Different minute labels but under 60 seconds apart, e.g. 10:05:50 to
                    // 10:06:10, truncate to 0 minutes, which is raised to "1分钟前".
                    i = i <= 0 ? 1 : i;
                    Ymdhms = i + "分钟前";
                }
            } else if (time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && nowTime.get(Calendar.MONTH) == time.get(Calendar.MONTH)
                    && nowday == time.get(Calendar.DATE)) {
                // Today but in a different hour: the minute test passes only when the current
                // minute is lower. For 10:50 at 11:20, 20 + 60 - 50 = 30 < 60 and the gap is 30
                // minutes, giving "30分钟前"; 10:20 at 11:50 gives 90, so it shows "1小时前".
                if ((nowTime.get(Calendar.MINUTE) + 60 - time.get(Calendar.MINUTE)) < 60 && (nowTime.getTimeInMillis() - time.getTimeInMillis()) < ONE_HOUR) {
                    long i = toMinutes(delta);
                    i = i <= 0 ? 1 : i;
                    Ymdhms = i + "分钟前";
                } else {
                    long i = toHours(delta);
                    i = i <= 0 ? 1 : i;
                    Ymdhms = i + "小时前";
                }
            } else if (time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && nowTime.get(Calendar.MONTH) == time.get(Calendar.MONTH)
                    && (nowday - time.get(Calendar.DATE)) <= 7) {
                // At 09:00 on the 11th, 20:00 on the 10th is 13 hours back, giving "13小时前"; 08:00
                // on the 9th is 49 hours back, giving "2天前".
                if (delta < ONE_DAY) {
                    long i = toHours(delta);
                    i = i <= 0 ? 1 : i;
                    Ymdhms = i + "小时前";
                } else {
                    long i = toDays(delta);
                    i = i <= 0 ? 1 : i;
                    Ymdhms = i + "天前";
                }
            } else if (time.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && nowTime.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
                // Same month but more than 7 days earlier: date only, "MM-dd".
                Ymdhms = getFormatTime(time.get(Calendar.MONTH) + 1) + "-" + getFormatTime(time.get(Calendar.DATE));
            } else {
                // Any other month or year: "yyyy-MM-dd", with no time.
                Ymdhms = time.get(Calendar.YEAR) + "-" + getFormatTime((time.get(Calendar.MONTH) + 1)) + "-" + getFormatTime(time.get(Calendar.DATE));
            }
        } catch (Exception e) {
        }
        return Ymdhms;
    }

    public static long spanstep = 0L;

    /**
     * The unit helpers chain integer divisions, each truncating toward zero, e.g. 5,400,000 ms
     * gives 90 minutes and then 1 hour.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60;
    }

    private static long toDays(long date) {
        return toHours(date) / 24;
    }

    private static long toMonths(long date) {
        // A month is counted as 30 days.
        return toDays(date) / 30;
    }

    private static long toYears(long date) {
        return toMonths(date) / 365;
    }

    // 解析yyyy-MM-dd为{年, 月(从0开始), 日}，解析失败返回当前日期
    public static int[] getZDate(final String mYMD) {
        int[] yearDay;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(mYMD);
            Calendar cale = Calendar.getInstance();
            cale.setTime(date);
            // MONTH is 0-based, so "2016-05-25" gives {2016, 4, 25}.
            yearDay = new int[] { cale.get(Calendar.YEAR), cale.get(Calendar.MONTH), cale.get(Calendar.DATE) };
        } catch (Exception e) {
            Calendar cale = Calendar.getInstance();
            // Any failure, including null input, falls back to today's date.
            yearDay = new int[] { cale.get(Calendar.YEAR), cale.get(Calendar.MONTH), cale.get(Calendar.DATE) };
        }

        return yearDay;
    }

    // 日期是否小于等于今天
    public static boolean isNowDate(final String mYMD) {
        boolean fal = false;
        try {
            int[] dates = getZDate(mYMD);
            Calendar cale = Calendar.getInstance();
            // Compares year, then month, then day, so the result is true for any date up to and
            // including today; unparsable input becomes today through getZDate and also gives
            // true.
            if (dates[0] < cale.get(Calendar.YEAR)) {
                fal = true;
            } else if (dates[0] == cale.get(Calendar.YEAR) && dates[1] < cale.get(Calendar.MONTH)) {
                fal = true;
            } else if (dates[0] == cale.get(Calendar.YEAR) && dates[1] == cale.get(Calendar.MONTH) && dates[2] <= cale.get(Calendar.DATE)) {
                fal = true;
            }

        } catch (Exception e) {
        }
        return fal;
    }

    /**
     * 获取日期减去当前日期相差天数
     *
     * @param mil
     * @return
     */
    public static long getDayByMillions(long mil) {
        long day = -1;
        try {
            Long millions = System.currentTimeMillis();
            // Integer division truncates toward zero: 36 hours ahead gives 1, and 12 hours in the
            // past gives 0, not -1.
            day = (mil - millions) / 1000 / 60 / 60 / 24;
        }catch (Exception e){
            e.printStackTrace();
        }
        return day;
    }
}
