/*
 * Serializable so the whole object can travel as one extra; fileSize is public while the rest are
 * private, and urlstring has no getter.
 */
package cn.valnovia.mamhao.domain.downloadapp;

import java.io.Serializable;

/**
 * Size and progress of a download as the service broadcasts it under "loadInfo".
 */
public class LoadAppInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int fileSize;
	private int complete;
	private String urlstring;

	public LoadAppInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
