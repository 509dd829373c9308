// Stand-in for the Alibaba OSS 1.x SDK: the storage service (settings, buckets and objects).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public interface OSSService {
	void setApplicationContext(Context context);

	void setGlobalDefaultHostId(String hostId);

	void setGlobalDefaultACL(AccessControlList acl);

	void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator);

	void setCustomStandardTimeWithEpochSec(long epochSec);

	void setClientConfiguration(ClientConfiguration conf);

	OSSFile getOssFile(OSSBucket bucket, String objectKey);
}
