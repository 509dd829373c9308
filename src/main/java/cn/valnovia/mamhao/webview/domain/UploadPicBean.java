/*
 * Serializable upload target read from an Intent extra: bucket, path and count.
 */
package cn.valnovia.mamhao.webview.domain;

import java.io.Serializable;

public class UploadPicBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bucket;

	public String path;

	public int count;

}
