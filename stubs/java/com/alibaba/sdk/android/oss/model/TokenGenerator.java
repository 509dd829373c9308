// Stand-in for the Alibaba OSS 1.x SDK: signs a storage request (the app asks its server).
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
