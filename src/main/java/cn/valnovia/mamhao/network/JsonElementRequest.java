/*
 * A POST request that returns the body as a Gson JsonElement tree, leaving all field access to the
 * callback.
 */
package cn.valnovia.mamhao.network;

import android.content.Context;

import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

import com.google.gson.JsonParser;

/**
 * 返回体解析为 Gson 的 JsonElement, 由调用者自己取值。
 */
public class JsonElementRequest<E extends MamaHaoServerError> extends AbstractRequest<E> {

	public JsonElementRequest(Context context, String url, ApiCallBack callBack) {
		super(context, Method.POST, url, callBack);
	}

	@Override
	protected Object parseSuccess(String body) throws Exception {
		// Malformed JSON throws here and reaches the callback as MamaHaoError.ParseError.
		return JsonParser.parseString(body);
	}
}
