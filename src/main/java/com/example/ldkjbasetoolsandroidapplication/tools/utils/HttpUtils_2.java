package com.example.ldkjbasetoolsandroidapplication.tools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.example.ldkjbasetoolsandroidapplication.tools.content.ServiceLocator;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * http相关的辅助方法
 * 
 * 
 */
public class HttpUtils_2 {

	/**
	 * Create a new HttpClient with some different parameters.
	 * 
	 * @param conman
	 *            HttpConnectionManager to use
	 * @param params
	 *            HttpParams to use
	 * @return HttpClient for use in your request.
	 */
	public static DefaultHttpClient newDefaultHttpClient(
			ClientConnectionManager conman, HttpParams params) {
		return new DefaultHttpClient(conman, params);
	}

	/**
	 * Create a new HttpParams with reasonable defaults (which you can update).
	 * 
	 * @return HttpParams
	 */
	public static BasicHttpParams newDefaultHttpParams() {
		final BasicHttpParams params = new BasicHttpParams();

		// Default connection and socket timeout of 15 seconds. Tweak to taste.
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);

		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		return params;
	}

	/**
	 * 获取简单的请求Client
	 * 
	 * @return
	 */
	public static HttpClient getHttpClientSimple() {
		HttpClient httpClient = new DefaultHttpClient();

		// Timeouts are set on the client's own params after construction, so they apply to this
		// client only.
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setSoTimeout(params, 15000);
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		return httpClient;
	}

	/**
	 * Create a new ClientConnectionManager with reasonable defaults (which you
	 * can update).
	 * 
	 * @param params
	 * @return ClientConnectionManager
	 */
	public static ClientConnectionManager newThreadSafeClientConnManager(
			HttpParams params) {
		// Registers plain sockets on port 80 and the library's default SSL socket factory on port
		// 443; a scheme not registered here cannot be requested.
		final SchemeRegistry schreg = new SchemeRegistry();
		schreg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schreg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// The thread-safe manager lets one client be shared across threads, unlike the
		// single-connection default.
		return new ThreadSafeClientConnManager(params, schreg);
	}

	/**
	 * Returns a {@code User-Agent} rendered from the various system properties
	 * that Android recommends to uniquely identify your application.
	 * 
	 * @param context
	 *            Your application's content.
	 * @param extras
	 *            An optional set of additional comment fields to append to the
	 *            user agent string.
	 * @return User agent string to use in HTTP request headers.
	 */
	public static String getUserAgent(Context context, List<String> extras) {
		final StringBuilder agentBuilder = new StringBuilder();

		final String contextAgent = getContextUserAgent(context);
		// Extras are appended only when an application name was found, so with no name they are
		// dropped.
		if (contextAgent != null) {
			agentBuilder.append(contextAgent);
			appendComments(extras, agentBuilder);
		}

		final String webviewAgent = getWebViewUserAgent(context);
		if (webviewAgent != null) {
			// A space separates the two parts only when the first part is present.
			if (agentBuilder.length() > 0) {
				agentBuilder.append(' ');
			}
			agentBuilder.append(webviewAgent);
		}

		return agentBuilder.toString();
	}

	public static String getSimpleUserAgent(Context context, List<String> extras) {
		final StringBuilder agentBuilder = new StringBuilder();

		final String contextAgent = getContextUserAgent(context);
		if (contextAgent != null) {
			agentBuilder.append(contextAgent);
			appendComments(extras, agentBuilder);
		}
		return agentBuilder.toString();
	}

	private static String getContextUserAgent(Context context) {
		String result = null;

		final StringBuilder userAgentBuilder = new StringBuilder();

		final CharSequence applicationName = getApplicationName(context);
		if (applicationName != null) {
			// That's your name and version.
			userAgentBuilder.append(applicationName);
			final String versionName = getPackageVersionName(context);
			if (versionName != null && versionName.length() > 0) {
				userAgentBuilder.append('/');
				userAgentBuilder.append(versionName);
			}
			result = userAgentBuilder.toString();
		}

		return result;
	}

	private static String getWebViewUserAgent(Context context) {
		// Always returns null, so getUserAgent yields the same text as getSimpleUserAgent.
		return null;
	}

	/**
	 * 获取android应用名称
	 * 
	 * @param context
	 * @return
	 */
	private static CharSequence getApplicationName(Context context) {
		final ApplicationInfo info = context.getApplicationInfo();
		final PackageManager pm = context.getPackageManager();

		// When a custom Application class is declared, its simple class name is used instead of
		// the manifest label.
		if (info.className != null) {
			return context.getApplicationContext().getClass().getSimpleName();
		}

		return pm.getApplicationLabel(info);
	}

	private static String getPackageVersionName(Context context) {
		final String packageName = context.getPackageName();
		String result = null;

		// A missing package leaves the version null, and the caller then omits the "/version"
		// suffix.
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			result = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return result;
	}

	private static void appendComments(List<String> comments,
			StringBuilder userAgentBuilder) {
		if (comments != null && !comments.isEmpty()) {
			userAgentBuilder.append(" (");
			// Records where the comment list starts so the first entry gets no leading separator,
			// e.g. ["a","b"] gives " (a; b)".
			final int commentStart = userAgentBuilder.length();

			for (String comment : comments) {
				if (userAgentBuilder.length() != commentStart) {
					userAgentBuilder.append("; ");
				}
				userAgentBuilder.append(comment);
			}
			userAgentBuilder.append(')');
		}
	}

	/**
	 * 使用post方式组装参数请求
	 * 
	 * @param url
	 * @param nameValuePair
	 * @return
	 * @throws Exception
	 */
	public static HttpResponse getHttpResponseByPost(String url,
			List<NameValuePair> nameValuePair, Context context)
			throws Exception {
		// Uses the shared client from ServiceLocator, so its timeouts and connection manager apply
		// here.
		HttpClient httpClient = ServiceLocator.get(context).getHttpClient();
		HttpPost request = new HttpPost(url);
		// Form fields are URL-encoded as UTF-8, matching the charset set in newDefaultHttpParams.
		HttpEntity entity = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
		request.setEntity(entity);
		HttpResponse response = httpClient.execute(request);
		return response;
	}

	/**
	 * 获取响应消息
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static String getResponseMessage(HttpResponse response)
			throws Exception {
		InputStream in = response.getEntity().getContent();
		String jsonDataStr = StringUtils.convertStreamToString(in);
		String msg = "";
		// An empty body returns "" without parsing; otherwise the body must be a JSON object.
		if (!TextUtils.isEmpty(jsonDataStr)) {
			JSONObject jsonObject = new JSONObject(jsonDataStr);
			// getString throws if "message" is absent; an empty message falls back to the raw
			// body.
			msg = jsonObject.getString("message");
			if (TextUtils.isEmpty(msg)) {
				msg = jsonDataStr;
			}
		}
		return msg;
	}

}
