// Stand-in for the Alibaba HttpDNS SDK: says for which host names HttpDNS is skipped.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
	boolean shouldDegradeHttpDNS(String hostName);
}
