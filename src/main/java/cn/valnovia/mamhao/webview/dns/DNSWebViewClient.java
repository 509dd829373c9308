/*
 * A WebViewClient with all default behaviour; its constructor ignores the Context it receives.
 */
package cn.valnovia.mamhao.webview.dns;

import android.content.Context;
import android.webkit.WebViewClient;

public class DNSWebViewClient extends WebViewClient {

  /**
   *
   * @param mContext context
   */
  public DNSWebViewClient(Context mContext) {
  }

}
