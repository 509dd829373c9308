// Stand-in for the Alibaba OSS 1.x SDK: hands out the one storage service. Objects are stored in a
// local folder (see storage.OSSFile), so the host, ACL, token and time settings are only kept.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSServiceProvider {
	private static final OSSService service = new OSSService() {
		private Context context;
		private String hostId;
		private AccessControlList acl;
		private TokenGenerator tokenGenerator;
		private long epochSec;
		private ClientConfiguration conf = new ClientConfiguration();

		public void setApplicationContext(Context context) {
			this.context = context;
		}

		public void setGlobalDefaultHostId(String hostId) {
			this.hostId = hostId;
		}

		public void setGlobalDefaultACL(AccessControlList acl) {
			this.acl = acl;
		}

		public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
			this.tokenGenerator = tokenGenerator;
		}

		public void setCustomStandardTimeWithEpochSec(long epochSec) {
			this.epochSec = epochSec;
		}

		public void setClientConfiguration(ClientConfiguration conf) {
			this.conf = conf;
		}

		public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
			return new OSSFile(bucket, objectKey);
		}
	};

	public static OSSService getService() {
		return service;
	}
}
