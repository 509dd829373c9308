/*
 * Holds the process-wide Context and one Gson shared by all request classes; Gson is thread-safe,
 * so the network and main threads can use it together.
 */
package cn.valnovia.mamhao.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

/**
 * 网络请求共用的对象: 应用 Context 与 Gson。由 MamaHaoApi 初始化。
 */
public class NetworkManager {

	private static Context sContext;
	private static final Gson sGson = new Gson();

	public static void init(Context context) {
		// Keeps the application context when there is one, so the static field does not hold an
		// Activity alive.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Gson getGson() {
		return sGson;
	}

	/** 未初始化时按有网络处理 */
	public static boolean isConnected() {
		if (sContext == null) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager counts as connected; no active network counts as
		// disconnected.
		return cm == null || (info != null && info.isConnected());
	}
}
