/*
 * Sends Volley requests through a queue owned by each instance and reports every outcome through
 * the single backResults method of HttpResCallBack. getRequestData completes relative URLs with
 * Constant.URL_BASE, stamps a ts parameter and adds a sign header computed over the parameters.
 * requestListener then passes each body through handleError before delivering it raw, as
 * "no_data", or as a Gson-parsed object. Callers must tell the outcomes apart by value:
 * "net_not_available", "", "no_data", "-10000", a bare error code, a raw error body, or the parsed
 * instance.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.shax.DigestUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpRequest {
	private Context context;
	public RequestQueue mRequestQueue;
	private final Gson mGson;
	private Map<String, String> mParamsMap;
	private RetryPolicy retryPolicy;
	private Map<String, String> errorsToast = null;

	/**
	 * Defaults to POST, and only the two-argument constructor changes it. getParams supplies the
	 * request body, which Volley sends only for methods that carry one, such as POST.
	 */
	int method = Request.Method.POST;
	private String requestUrl = "";
	private int count = 0;

	public CommonHttpRequest(Context context, int method) {
		this.context = context;
		mGson = new Gson();
		this.method = method;

		// Each instance starts its own Volley queue with its own threads.
		mRequestQueue = Volley.newRequestQueue(context);
		// The first try waits 20000 ms. With the default multiplier of 1, the one retry waits
		// 40000 ms.
		retryPolicy = new DefaultRetryPolicy(1000 * 20, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); // 默认退避乘数
	}

	public CommonHttpRequest(Context context) {
		this.context = context;
		mGson = new Gson();
		
		mRequestQueue = Volley.newRequestQueue(context);
		retryPolicy = new DefaultRetryPolicy(1000 * 20, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); // 默认退避乘数
	}

	/**
	 * 同步
	 */
	public synchronized void getRequestData(String url,
			Map<String, String> paramsMap, final Class<?> mClazz,
			final HttpResCallBack callBack) {
		// Relative paths get the base prefixed, so "user/login" becomes Constant.URL_BASE +
		// "user/login". A null url throws a NullPointerException here.
		if (!(url.startsWith("http://") || url.startsWith("https://"))) {
			url = Constant.URL_BASE + url;
		}
		requestUrl = url;

		if (!CommonUtils.isNetWorkConnected(context)) {
			// When offline, no request is made and the callback is told at once, on the calling
			// thread.
			callBack.backResults("net_not_available");
		} else {
			// The caller's map is used as is, not copied, so it gains the ts entry. The same map
			// also feeds the signature and the response log.
			mParamsMap = paramsMap;
			if (mParamsMap == null) {
				mParamsMap = new HashMap<String, String>();
			}

			// A fresh millisecond timestamp makes the signature differ on every call.
			mParamsMap.put("ts", String.valueOf(System.currentTimeMillis()));
			final Map<String, String> requestParams = mParamsMap;

			StringRequest mStringRequest = new StringRequest(method, url,
					requestListener(requestUrl, mParamsMap, mClazz, callBack),
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.print("error--" + error.toString());
							// Network errors, timeouts after the retry and HTTP error statuses all
							// reach the callback as an empty string. handleError delivers the same
							// value for unlisted server errors.
							callBack.backResults("");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// This is the same map the signature is computed from, so the body and the
					// sign agree.
					return requestParams;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					String appId = "YOUR_APP_ID";
					String secret = "YOUR_APP_SECRET";
					
					// 签名：appId + 按键排序的参数键值 + secret 的 SHA 摘要
					Object[] keyArray = requestParams.keySet().toArray();
					// Worked case: params b=2, a=1, ts=123 sort to a, b, ts, giving appId +
					// "a1b2ts123" + secret. The uppercase hex digest of that string is sent as
					// sign.
					Arrays.sort(keyArray);
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append(appId);
					for (Object key : keyArray) {
						stringBuilder.append(key).append(requestParams.get(key));
					}
					stringBuilder.append(secret);

					String codes = stringBuilder.toString();
					String sign = DigestUtils.shaHex(codes).toUpperCase();

					Map<String, String> map = new HashMap<String, String>();
					map.put("sign", sign);
					
					// memberId and token headers are added only when non-empty; otherwise the
					// request carries sign alone.
					String memberId = SharedPreference.getString(context, "memberId");
					if (!TextUtils.isEmpty(memberId)) {
						map.put("memberId", memberId);
					} 
					String token = SharedPreference.getString(context, "token");
					if (!TextUtils.isEmpty(token)) {
						map.put("token", token);
					}
					
					return map;
				}
			};
			mStringRequest.setRetryPolicy(retryPolicy);
			mRequestQueue.add(mStringRequest);
		}
	}

	private Response.Listener<String> requestListener(
			final String url, final Map<String, String> paramsMap,
			final Class mClazz, final HttpResCallBack callBack) {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Locks on the class, so responses from all instances are handled one at a time.
				synchronized (CommonHttpRequest.class) {
					// A null body delivers nothing to the callback.
					if (response != null) {
						LogUtil.i("请求地址" + url
								+ ",参数:" + paramsMap.toString() + "\n响应-->"
								+ response);
						// handleError returns true only after it has already called backResults,
						// so the body is never delivered twice.
						if (!handleError(response, callBack)) {
							// A String target gets the raw body, even when that body is "{}" or
							// "[]".
							if (mClazz == String.class) {
								callBack.backResults(response);
							} else if ("{}".equals(response)
									|| "[]".equals(response)) {
								callBack.backResults("no_data");
							}else {
								try {
									// This rejects bodies that are not JSON objects, such as
									// arrays or plain text. They are reported as "no_data" before
									// Gson runs, and so is an object Gson cannot map to mClazz.
									new JSONObject(response);
									callBack.backResults(mGson.fromJson(response, mClazz));
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.backResults("no_data");
								} catch (JsonParseException e) {
									e.printStackTrace();
									callBack.backResults("no_data");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		};
		return listener;
	}

	/**
	 * Returns true when the body is a server error and the callback has already been told. A body
	 * without the exact text "error_code": (quote, name, quote, colon, no space) counts as
	 * success.
	 */
	private boolean handleError(String response, final HttpResCallBack callBack) {
		boolean isError = false;
		if (response.contains("\"error_code\":")) {
			String errorCode = CommonUtils.getErrorCodes(response);
			// Code -10000 takes the other branch: the server's own message is toasted and "-10000"
			// is delivered.
			if (!errorCode.equals("-10000")) {
				// Codes in ERROR_MESSAGE_TO_BACK hand the whole body to the caller, and they are
				// checked before ERROR_CODES_TO_BACK, which hands back only the code. A code in
				// both lists goes the first way.
				for (String errorCodes : Constant.ERROR_MESSAGE_TO_BACK) {
					if (errorCodes.equals(errorCode)) {
						callBack.backResults(response);
						return true;
					}
				}

				for (String errorCodes : Constant.ERROR_CODES_TO_BACK) {
					if (errorCodes.equals(errorCode)) {
						callBack.backResults(errorCode);
						return true;
					}
				}
				// Built on first use and kept for the life of the instance, so the strings match
				// the locale in force at that moment.
				if (null == errorsToast) {
					errorsToast = new HashMap<String, String>();
					errorsToast.put("1001", context.getString(R.string.error_unlogin));
					errorsToast.put("1002", context.getString(R.string.error_user_unexists));
					errorsToast.put("1003", context.getString(R.string.error_register_fail));
					errorsToast.put("1004", context.getString(R.string.error_register_exception));
					errorsToast.put("1005", context.getString(R.string.error_not_bind_account));
					errorsToast.put("1101", context.getString(R.string.error_null_phone));
					errorsToast.put("1102", context.getString(R.string.error_phone_length));
					errorsToast.put("1103", context.getString(R.string.error_phone_number));
					errorsToast.put("1104", context.getString(R.string.error_phone_register));
					errorsToast.put("1201", context.getString(R.string.error_psw_null));
					errorsToast.put("1202", context.getString(R.string.error_psw));
					errorsToast.put("1203", context.getString(R.string.error_psw_length));
					errorsToast.put("1204", context.getString(R.string.error_psw_legel));
					errorsToast.put("1301", context.getString(R.string.error_check_code_null));
					errorsToast.put("1302", context.getString(R.string.error_check_code));
					errorsToast.put("1303", context.getString(R.string.error_check_code_unable));
					errorsToast.put("1304", context.getString(R.string.error_send_sms));
					errorsToast.put("1305", context.getString(R.string.error_send_sms_exception));
					errorsToast.put("1306", context.getString(R.string.error_error_send_duration));
					errorsToast.put("6010", context.getString(R.string.error_goods_id));
					errorsToast.put("-12", context.getString(R.string.error_net_error));
				}
				// Unlisted codes show no toast but still deliver "" below.
				if (errorsToast.containsKey(errorCode)) {
					Toast.makeText(context, errorsToast.get(errorCode),
							Toast.LENGTH_SHORT).show();
				}

				callBack.backResults("");
				isError = true;
			} else {
				Toast.makeText(context, CommonUtils.getErrorMessage(response),
						Toast.LENGTH_SHORT).show();
				callBack.backResults("-10000");
				isError = true;
			}
		}
		return isError;
	}
}
