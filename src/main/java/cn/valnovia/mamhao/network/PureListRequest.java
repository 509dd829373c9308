/*
 * A POST request for bodies that are a bare JSON array, converted with ListRequest.toList.
 */
package cn.valnovia.mamhao.network;

import android.content.Context;

import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

import com.google.gson.JsonParser;

/**
 * 返回体是一个纯 JSON 数组, 解析为 List&lt;T&gt;。
 */
public class PureListRequest<T, E extends MamaHaoServerError> extends AbstractRequest<E> {

	private final Class<T> mClazz;

	public PureListRequest(Context context, String url, ApiCallBack callBack, Class<T> clazz) {
		super(context, Method.POST, url, callBack);
		mClazz = clazz;
	}

	@Override
	protected Object parseSuccess(String body) throws Exception {
		// Unlike ListRequest there is no data unwrapping: an object body makes getAsJsonArray
		// throw and ends as ParseError.
		return ListRequest.toList(JsonParser.parseString(body).getAsJsonArray(), mClazz);
	}
}
