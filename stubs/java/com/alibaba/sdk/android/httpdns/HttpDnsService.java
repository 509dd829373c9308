// Stand-in for the Alibaba HttpDNS SDK: the DNS-over-HTTP resolver. There is no HttpDNS service
// here, so it knows no address (null) and callers use normal DNS.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
	void setDegradationFilter(DegradationFilter filter);

	void setPreResolveHosts(ArrayList<String> hostList);

	void setExpiredIPEnabled(boolean enable);

	/** An IP for the host, or null when none is known. */
	String getIpByHostAsync(String hostName);
}
