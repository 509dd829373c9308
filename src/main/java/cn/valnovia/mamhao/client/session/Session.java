/*
 * Defines the session contract that the API client implements: token, locale, link state, header
 * signing, server and proxy.
 */
package cn.valnovia.mamhao.client.session;

import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.proxy.ProxyInfo;

public interface Session<T> {
    T getToken();
    Locale getLocale();
    boolean isLinked();
    void unlink();
    void sign(Map<String, String> hearders);
    String getWebServer();
    ProxyInfo getProxyInfo();
}
