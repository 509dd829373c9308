// Stand-in for the Alibaba OSS 1.x SDK: connection settings of the storage client.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
	private int connectTimeout = 30 * 1000;
	private int socketTimeout = 30 * 1000;
	private int maxConnections = 10;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}
}
