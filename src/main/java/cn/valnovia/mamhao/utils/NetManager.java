/*
 * Reads the active network from ConnectivityManager to tell whether the device is on Wi-Fi. A
 * missing service or no active network counts as not Wi-Fi.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, used to warn before a large download over mobile data.
 */
public class NetManager {

	private final Context context;

	public NetManager(Context context) {
		this.context = context;
	}

	/** True when the connection in use is Wi-Fi. */
	public boolean isOpenWifi() {
		NetworkInfo info = getActiveInfo();
		// A Wi-Fi network that is present but not yet connected also gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private NetworkInfo getActiveInfo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
