/*
 * Supplies one HttpDnsService per process, created on the first call and then configured with a
 * proxy-based degradation filter, a list of hosts to pre-resolve and the use of expired IPs.
 * detectIfProxyExist reads the proxy from system properties on Android 4.0 and later, or from
 * android.net.Proxy on older versions.
 */
package cn.valnovia.mamhao.webview.dns;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import cn.valnovia.mamhao.utils.Arrays;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.util.ArrayList;

public class WebViewDNSClient {

  /**
   * volatile is needed for the double-checked locking below to see a fully constructed instance.
   */
  private static volatile HttpDnsService singleClazz;

  /**
   * getSingleClazz.
   * @param mContext mContext
   * @return HttpDnsService
   */
  public static HttpDnsService getSingleClazz(Context mContext) {

    // Only the first call's Context is used; later calls return the cached service and ignore
    // their argument.
    if (singleClazz == null) {

      synchronized (WebViewDNSClient.class) {

        if (singleClazz == null) {
          singleClazz = HttpDns.getService(mContext, "YOUR_HTTPDNS_ACCOUNT_ID");

          initConfigDns(singleClazz, mContext);
        }
      }
    }
    return singleClazz;
  }

  /**
   *
   * @param singleClazz singleClazz
   * @param mContext mContext
   */
  private static void initConfigDns(HttpDnsService singleClazz, final Context mContext) {

    // The filter ignores hostName, so while a proxy is set it degrades HTTPDNS for every host, not
    // just the pre-resolved ones.
    DegradationFilter fliter = new DegradationFilter() {
      @Override
      public boolean shouldDegradeHttpDNS(java.lang.String hostName) {
        // 分析代理环境
        return detectIfProxyExist(mContext);
      }
    };

    singleClazz.setDegradationFilter(fliter);

    final ArrayList<String> hostList = new ArrayList<String>(Arrays.asList(new String[]{
            "h5.store.example",
            "baby.store.example"
    }));

    // 开启预解析功能，通过该接口设置预解析域名列表
    singleClazz.setPreResolveHosts(hostList);

    // 开启过期ip功能
    singleClazz.setExpiredIPEnabled(true);

  }

  /**
   * proxy 检测
   *
   * @param ctx
   *
   * @return
   *
   */
  public static boolean detectIfProxyExist(Context ctx) {

    boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    String proxyHost;

    int port;

    if (IS_ICS_OR_LATER) {

      proxyHost = System.getProperty("http.proxyHost");

      String portStr = System.getProperty("http.proxyPort");

      // A missing port property becomes -1, which the final check treats as no proxy.
      port = Integer.parseInt((portStr != null ? portStr : "-1"));

    } else {

      proxyHost = Proxy.getHost(ctx);

      port = Proxy.getPort(ctx);

    }

    // A proxy counts only when both a host and a port are present.
    return (proxyHost != null && port != -1);
  }

}
