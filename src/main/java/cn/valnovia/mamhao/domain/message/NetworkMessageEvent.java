/*
 * Immutable event that reports whether the network is connected and which type of connection it
 * is.
 */
package cn.valnovia.mamhao.domain.message;

/**
 * 作用:网络状态监听消息类
 */
@SuppressWarnings("unused")
public class NetworkMessageEvent {



    /**
     * 是否连接网络
     */
    public final boolean mIsConnect;

    /**
     * ConnectivityManager.TYPE_MOBILE/ConnectivityManager.TYPE_ETHERNET/ConnectivityManager.TYPE_WIFI
     */
    public final int mNetworkType;

    /**
     * Both fields are final, so the event cannot change after it is built. networkType is not
     * checked against the listed constants.
     */
    public NetworkMessageEvent(boolean isConnect, int networkType) {
        this.mIsConnect = isConnect;
        this.mNetworkType = networkType;
    }
}
