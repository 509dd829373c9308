// Stand-in for the Alibaba OSS 1.x SDK: who may read/write a stored object.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE, PUBLIC_READ, PUBLIC_READ_WRITE
}
