/*
 * Static countdown helpers: each tick adds a second to current, then splits the remaining gap
 * again.
 */
package cn.valnovia.mamhao.fragment.home;

/**
 * 倒计时用的时间计算(毫秒时间戳)。
 */
public class DateTimeUtil {

	/**
	 * 从 current 到 end 的剩余时间: {时, 分, 秒}(小时可超过24); 时间已到时返回 null(倒计时就此结束)。
	 */
	public static String[] getRemainTimenew(long current, long end) {
		// Partial seconds drop, e.g. 5,400,999 ms gives 1, 30, 0, and the parts are not
		// zero-padded.
		long seconds = (end - current) / 1000;
		if (seconds <= 0) {
			return null;
		}
		return new String[] { String.valueOf(seconds / 3600), String.valueOf(seconds % 3600 / 60), String.valueOf(seconds % 60) };
	}

	/** 时间往后走一秒 */
	public static long getDateAddOneSecondnew(long current) {
		return current + 1000;
	}
}
