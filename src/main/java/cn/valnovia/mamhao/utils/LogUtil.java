/*
 * Sends messages to android.util.Log or System.out only while the private showLog switch is true;
 * it starts false and nothing here changes it, so every method is a no-op by default. Empty or
 * null messages are written as "null". The tag-less overloads use the fixed TAG, and the tag-less
 * i and d split long text into pieces sent through their tagged versions.
 */
package cn.valnovia.mamhao.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

	/**
	 * The one switch every method checks before writing anything.
	 */
	private static boolean showLog = false;
	private static final String TAG = "mamhao";

	public static void i(String tag, String msg) {
		if (showLog) {
			Log.i(tag, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}

	public static void d(String tag, String msg) {
		if (showLog) {
			Log.d(tag, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}

	public static void e(String tag, String msg) {
		if (showLog) {
			Log.e(tag, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}

	public static void v(String tag, String msg) {
		if (showLog) {
			Log.v(tag, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}

	public static void w(String tag, String msg) {
		if (showLog) {
			Log.w(tag, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}
	
	public static void i(String msg) {
		if (showLog) {
			msg = TextUtils.isEmpty(msg) ? "null" : msg;
			// 分段输出，每段最多3000个字符
			int l = msg.length()/3000;
			for (int i = 0; i < l+1; i++) {
				if((i+1)*3000 < msg.length()){
					LogUtil.i(TAG, msg.substring(i*3000, (i+1)*3000));
				}else{
					LogUtil.i(TAG, msg.substring(i*3000, msg.length()));
				}
			}
		}
	}

	public static void d(String msg) {
		if (showLog) {
			msg = TextUtils.isEmpty(msg) ? "null" : msg;
			// 分段输出，每段最多3000个字符
			int l = msg.length()/3000;
			for (int i = 0; i < l+1; i++) {
				if((i+1)*3000 < msg.length()){
					LogUtil.d(TAG, msg.substring(i*3000, (i+1)*3000));
				}else{
					LogUtil.d(TAG, msg.substring(i*3000, msg.length()));
				}
			}
		}
	}

	public static void e(String msg) {
		if (showLog) {
			Log.e(TAG, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}

	public static void v(String msg) {
		if (showLog) {
			Log.v(TAG, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}

	public static void w(String msg) {
		if (showLog) {
			Log.w(TAG, TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}

	public static void print(String msg) {
		if (showLog) {
			// Writes to standard output instead of logcat, still gated by showLog.
			System.out.println(TextUtils.isEmpty(msg) ? "null" : msg);
		}
	}
}
