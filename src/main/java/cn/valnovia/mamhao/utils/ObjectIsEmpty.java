/*
 * Substitutes an empty instance for a null object by having Gson parse "{}" into the class; an
 * object that is already present is returned unchanged.
 */
package cn.valnovia.mamhao.utils;

import com.google.gson.Gson;

/**
 * Makes a parsed server object safe to read: a null object is replaced by a new, empty instance
 * of its class, so callers can read its getters (which then give their defaults).
 */
public class ObjectIsEmpty {

	/** obj itself when not null, else an empty instance of clazz (null only if none can be made). */
	public static <T> T isEmpty(T obj, Class<T> clazz) {
		if (obj != null) {
			return obj;
		}
		if (clazz == null) {
			return null;
		}
		try {
			// Made the way Gson makes parsed objects, so no no-argument constructor is needed.
			return new Gson().fromJson("{}", clazz);
		} catch (Exception e) {
			// Any failure to build the instance gives null, so callers must still handle null.
			return null;
		}
	}
}
