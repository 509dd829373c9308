/*
 * A POST request whose success body becomes a List of the given class; toList is shared with
 * PureListRequest.
 */
package cn.valnovia.mamhao.network;

import android.content.Context;

import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回体解析为 List&lt;T&gt;: 一个 JSON 数组, 或把数组放在 data 里的对象。
 */
public class ListRequest<T, E extends MamaHaoServerError> extends AbstractRequest<E> {

	private final Class<T> mClazz;

	public ListRequest(Context context, String url, ApiCallBack callBack, Class<T> clazz) {
		super(context, Method.POST, url, callBack);
		mClazz = clazz;
	}

	@Override
	protected Object parseSuccess(String body) throws Exception {
		JsonElement json = JsonParser.parseString(body);
		// Unwraps {"data": [...]} by one level, and a bare array passes straight through. Anything
		// else that is not an array makes getAsJsonArray throw, which the base class reports as
		// ParseError.
		if (json.isJsonObject() && json.getAsJsonObject().has("data")) {
			json = json.getAsJsonObject().get("data");
		}
		return toList(json.getAsJsonArray(), mClazz);
	}

	static <T> List<T> toList(JsonArray array, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// Each element is converted on its own with the shared Gson; an empty array gives an
		// empty, non-null list.
		for (JsonElement e : array) {
			list.add(NetworkManager.getGson().fromJson(e, clazz));
		}
		return list;
	}
}
