/*
 * Serializes any object to JSON with Gson, falling back to its toString() if Gson throws.
 */
package cn.valnovia.mamhao.utils;

import com.google.gson.Gson;

public class ObjectAnalyzer {
	public static String toString(Object e) {
		String result;
		try {
			Gson g = new Gson();
			result = g.toJson(e);
		} catch (Exception e1) {
			result = e.toString();
		}
		return result;
	}
}
