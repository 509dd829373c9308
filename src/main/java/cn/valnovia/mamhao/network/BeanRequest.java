/*
 * A request whose success body becomes one object of the given class through the shared Gson.
 * Constructors default to POST unless a method is passed. The baseUrl-plus-path forms just join
 * the two strings before AbstractRequest resolves the result against URL_BASE.
 */
package cn.valnovia.mamhao.network;

import android.content.Context;

import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

/**
 * 返回体解析为一个 T 对象(T 为 String 时原样返回)。
 */
public class BeanRequest<T, E extends MamaHaoServerError> extends AbstractRequest<E> {

	private final Class<T> mClazz;

	public BeanRequest(Context context, String url, ApiCallBack callBack, Class<T> clazz) {
		this(context, Method.POST, url, callBack, clazz);
	}

	public BeanRequest(Context context, String baseUrl, String path, ApiCallBack callBack, Class<T> clazz) {
		this(context, Method.POST, baseUrl + path, callBack, clazz);
	}

	public BeanRequest(Context context, int method, String url, ApiCallBack callBack, Class<T> clazz) {
		super(context, method, url, callBack);
		mClazz = clazz;
	}

	public BeanRequest(Context context, int method, String baseUrl, String path, ApiCallBack callBack, Class<T> clazz) {
		this(context, method, baseUrl + path, callBack, clazz);
	}

	@Override
	protected Object parseSuccess(String body) throws Exception {
		// Compares by identity, so only exactly String.class returns the raw text, even when the
		// body is JSON.
		if (mClazz == String.class) {
			return body;
		}
		T bean = NetworkManager.getGson().fromJson(body, mClazz);
		// Gson returns null for an empty body; throwing here turns that into a ParseError failure
		// instead of a null success object.
		if (bean == null) {
			throw new IllegalStateException("empty body");
		}
		return bean;
	}
}
