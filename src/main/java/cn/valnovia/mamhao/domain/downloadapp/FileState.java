/*
 * An immutable progress record whose values come only through the constructor; the share done is
 * completeSize / fileSize, e.g. 250 of 1000 is 25%.
 */
package cn.valnovia.mamhao.domain.downloadapp;

/**
 * Progress of one downloaded file: its name, address, bytes done and total size.
 */
public class FileState {
	private String name;
	private String url;
	private int completeSize;
	private int fileSize;

	public FileState(String name, String url, int completeSize, int fileSize) {
		this.name = name;
		this.url = url;
		this.completeSize = completeSize;
		this.fileSize = fileSize;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public int getFileSize() {
		return fileSize;
	}
}
