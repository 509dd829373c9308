/*
 * Rejects repeated taps by comparing the clock with one shared timestamp, which is updated only
 * when a tap is let through.
 */
package cn.valnovia.mamhao.utils;

/**
 * 防止连续点击
 */
public class OnClickContiNuousUtil {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        boolean flag = false;
        long time = System.currentTimeMillis();
        // For example, with the last accepted tap at 1000 ms, a call at 1400 returns true and
        // keeps 1000, while a call at 1500 returns false and stores 1500.
        if ( time - lastClickTime < 500) {
            flag = true;
        } else {
            lastClickTime = time;
        }
        return flag;
    }
    public synchronized static boolean isLowClick() {
        boolean flag = false;
        long time = System.currentTimeMillis();
        // This uses the same lastClickTime as isFastClick, so a tap accepted by either check
        // restarts the window for both.
        if ( time - lastClickTime < 30000) {
            flag = true;
        } else {
            lastClickTime = time;
        }
        return flag;
    }
}
