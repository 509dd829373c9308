/*
 * Collects parameters in insertion order and renders them as a UTF-8 encoded query string, which
 * callers append to a URL themselves.
 */
package cn.valnovia.mamhao.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼 GET 请求的查询串: setParam 后 getGetParams() 得到 "?k=v&k2=v2"。
 */
public class FormatGetRequest {

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void setParam(String key, String value) {
		mParams.put(key, value == null ? "" : value);
	}

	public String getGetParams() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			// Example: a=1 then b = "x y" gives "?a=1&b=x+y". With no parameters the result is
			// empty, and setting an existing key again replaces its value but keeps its position.
			sb.append(sb.length() == 0 ? '?' : '&');
			try {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ignored) {
			}
		}
		return sb.toString();
	}
}
