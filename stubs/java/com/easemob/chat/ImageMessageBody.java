// Stand-in for the Easemob chat SDK: an image message's content. The picture stays in its local
// file; once sent, its remote URL is that file's file:// URL (there is no chat file server).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	private String fileName;
	private String localUrl;
	private String remoteUrl;
	private String thumbnailUrl;

	public ImageMessageBody(File imageFile) {
		fileName = imageFile.getName();
		localUrl = imageFile.getAbsolutePath();
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	@Override
	public String toString() {
		return "image:" + fileName;
	}
}
