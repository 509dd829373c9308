/*
 * Forms the base of all API requests on Volley: a subclass supplies only parseSuccess, and this
 * class adds the base URL, parameters, signed headers, the retry policy and the dispatch of the
 * answer. Volley calls parseNetworkResponse on its network thread, which only decodes the body as
 * text and records the 304 flag. deliverResponse then runs on the main thread, copies that flag
 * into the ReqTag, and routes the body either to onApiFailure as a server error or through
 * parseSuccess to onApiOnSuccess. Transport failures arrive through deliverError and are mapped to
 * MamaHaoError.
 */
package cn.valnovia.mamhao.network;

import android.content.Context;
import android.text.TextUtils;

import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 妈妈好接口请求: 以表单方式提交参数, 请求头由会话签名(memberId/token);
 * 返回体含 error_code 时交给 onApiFailure, 否则由子类解析后交给 onApiOnSuccess。
 */
public abstract class AbstractRequest<E extends MamaHaoServerError> extends Request<String> {

	/** 客户端(网络)错误 */
	public enum MamaHaoError {
		/**
		 * UnKnowError covers any VolleyError not matched in toMamaHaoError; ParseError also covers
		 * a parseSuccess that throws.
		 */
		UnKnowError, AuthFailureError, NetworkError, NoConnectionError, ParseError, TimeoutError, ServerError
	}

	/**
	 * A request ends in at most one of these calls, and none if it is cancelled. In onApiFailure
	 * exactly one of serverErrData and clientError is non-null, and reqTag is null when the
	 * request's tag is not a ReqTag.
	 */
	public interface ApiCallBack {
		void onApiOnSuccess(ReqTag reqTag, Object successObject);

		void onApiFailure(ReqTag reqTag, MamaHaoServerError serverErrData, MamaHaoError clientError);
	}

	protected final Context mContext;
	private final ApiCallBack mCallBack;
	/**
	 * Parameters sit in a HashMap, so their order in the body or query string is not the order of
	 * the setParam calls; a repeated key keeps its last value.
	 */
	private final Map<String, String> mParams = new HashMap<String, String>();
	/**
	 * Written by parseNetworkResponse and read by deliverResponse, carrying the 304 flag from one
	 * to the other.
	 */
	private boolean notModified;

	public AbstractRequest(Context context, int method, String url, ApiCallBack callBack) {
		super(method, fullUrl(url), null);
		mContext = context;
		mCallBack = callBack;
		// Allows 15 s for the first attempt and one retry. Volley grows the timeout by 15 x 1.0 to
		// 30 s for the retry, so a request can take about 45 s before it fails.
		setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
		// Responses are never taken from Volley's cache, so every call reaches the server.
		setShouldCache(false);
	}

	/** 相对路径补全为 URL_BASE 下的地址 */
	static String fullUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String base = Constant.URL_BASE;
		// Examples: with a base ending in "/", "/a.htm" gives base + "a.htm"; with a base not
		// ending in "/", "a.htm" gives base + "/a.htm"; a full http or https URL is used as is.
		if (base.endsWith("/") && url.startsWith("/")) {
			return base + url.substring(1);
		}
		if (!base.endsWith("/") && !url.startsWith("/")) {
			return base + "/" + url;
		}
		return base + url;
	}

	public AbstractRequest<E> setParam(String key, String value) {
		// A null value is sent as an empty string, so the key is neither dropped nor passed to the
		// encoder as null.
		mParams.put(key, value == null ? "" : value);
		return this;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		// GET requests carry no body, so the parameters are appended to the URL here; for example
		// "…/a.htm?x=1" with k = "a b" becomes "…/a.htm?x=1&k=a+b".
		if (getMethod() == Method.GET && !mParams.isEmpty()) {
			StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				try {
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
				} catch (UnsupportedEncodingException ignored) {
				}
			}
			// Drops the trailing '&' that the loop leaves after the last pair.
			url = sb.substring(0, sb.length() - 1);
		}
		return url;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// A new map is signed on every call, including retries, so each attempt carries freshly
		// computed headers.
		MamaHaoApi.getInstance().sign(headers);
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		notModified = response.notModified;
		String body;
		try {
			// The body is always decoded as UTF-8, whatever charset the response headers name.
			body = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
		// The parsed cache entry is passed on, but with setShouldCache(false) it is never stored.
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String body) {
		// The 304 flag is copied into the tag before the callback check, so a caller holding the
		// ReqTag can read it even without a callback.
		ReqTag tag = getReqTag();
		if (tag != null) {
			tag.setNotModified(notModified);
		}
		if (mCallBack == null) {
			return;
		}
		// Server errors are checked before parseSuccess, so subclasses only ever see bodies
		// without a top-level error_code.
		MamaHaoServerError serverError = parseServerError(body);
		if (serverError != null) {
			mCallBack.onApiFailure(tag, serverError, null);
			return;
		}
		Object result;
		try {
			// Any exception from a subclass's parsing, such as an object where an array is
			// expected, is reported as MamaHaoError.ParseError with no server error.
			result = parseSuccess(body);
		} catch (Exception e) {
			mCallBack.onApiFailure(tag, null, MamaHaoError.ParseError);
			return;
		}
		mCallBack.onApiOnSuccess(tag, result);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (mCallBack != null) {
			mCallBack.onApiFailure(getReqTag(), null, toMamaHaoError(error));
		}
	}

	/** 解析成功时的返回体 */
	protected abstract Object parseSuccess(String body) throws Exception;

	private ReqTag getReqTag() {
		Object tag = getTag();
		return tag instanceof ReqTag ? (ReqTag) tag : null;
	}

	private static MamaHaoServerError parseServerError(String body) {
		// A cheap text check runs first so most success bodies avoid a second JSON parse. A body
		// with "error_code" only inside a nested object passes this test, fails the top-level
		// has() check, and counts as a success.
		if (TextUtils.isEmpty(body) || !body.contains("\"error_code\"")) {
			return null;
		}
		// Malformed JSON also returns null here, which leaves the body to parseSuccess.
		try {
			JsonElement json = JsonParser.parseString(body);
			if (json.isJsonObject() && ((JsonObject) json).has("error_code")) {
				return NetworkManager.getGson().fromJson(json, DefaultMamahaoServerError.class);
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	static MamaHaoError toMamaHaoError(VolleyError error) {
		// Order matters: Volley's NoConnectionError is a subclass of NetworkError, so it must be
		// tested first. A null error matches nothing and maps to UnKnowError.
		if (error instanceof NoConnectionError) {
			return MamaHaoError.NoConnectionError;
		} else if (error instanceof com.android.volley.NetworkError) {
			return MamaHaoError.NetworkError;
		} else if (error instanceof TimeoutError) {
			return MamaHaoError.TimeoutError;
		} else if (error instanceof AuthFailureError) {
			return MamaHaoError.AuthFailureError;
		} else if (error instanceof ParseError) {
			return MamaHaoError.ParseError;
		} else if (error instanceof ServerError) {
			return MamaHaoError.ServerError;
		}
		return MamaHaoError.UnKnowError;
	}
}
