// Stand-in for the Alibaba HttpDNS SDK: hands out the resolver of an account.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {
	private static HttpDnsService service;

	public static synchronized HttpDnsService getService(Context context, String accountId) {
		if (service == null) {
			service = new HttpDnsService() {
				private DegradationFilter filter;
				private final ArrayList<String> preResolveHosts = new ArrayList<String>();
				private boolean expiredIPEnabled;

				public void setDegradationFilter(DegradationFilter filter) {
					this.filter = filter;
				}

				// The hosts are only stored; unlike the HttpDNS SDK, nothing is resolved ahead of
				// time.
				public void setPreResolveHosts(ArrayList<String> hostList) {
					preResolveHosts.clear();
					preResolveHosts.addAll(hostList);
				}

				public void setExpiredIPEnabled(boolean enable) {
					expiredIPEnabled = enable;
				}

				public String getIpByHostAsync(String hostName) {
					return null;
				}
			};
		}
		return service;
	}
}
