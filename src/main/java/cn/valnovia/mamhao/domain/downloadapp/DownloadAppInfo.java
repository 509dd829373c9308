/*
 * A plain record of one thread's download segment, set once in the constructor and only read
 * afterwards, so new progress means a new instance.
 */
package cn.valnovia.mamhao.domain.downloadapp;

/**
 * One download thread's share of a file: the byte range startPos..endPos (inclusive) of url and
 * how much of it is done.
 */
public class DownloadAppInfo {
	private int threadId;
	private int startPos;
	private int endPos;
	/**
	 * Bytes done within this range; because endPos is inclusive, a range 0..999 holds 1000 bytes.
	 */
	private int compeleteSize;
	private String url;

	public DownloadAppInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}
}
