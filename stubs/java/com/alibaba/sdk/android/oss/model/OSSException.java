// Stand-in for the Alibaba OSS 1.x SDK: a failed storage operation on an object.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	private final String objectKey;

	public OSSException(String objectKey, String message, Throwable cause) {
		super(message, cause);
		this.objectKey = objectKey;
	}

}
