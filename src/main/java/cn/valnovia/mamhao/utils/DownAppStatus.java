/*
 * Five constants naming download states, with no other behavior.
 */
package cn.valnovia.mamhao.utils;

/**
 * 下载状态
 */
public enum DownAppStatus {
    STARTDOWN, WAITDOWN, DOWNLOADING, DOWNDONE, DOWNEXP;
}
