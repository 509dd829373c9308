/*
 * Each key's list is stored as a JSON array string. Every operation reads the whole list, changes
 * it in memory and writes the whole array back. All public methods are synchronized on the single
 * instance, so two read-modify-write sequences in this process cannot interleave and lose an
 * update.
 */
package cn.valnovia.mamhao.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Small named lists of strings kept in SharedPreferences (file "spdao"), such as the orders
 * already paid for, muted chat groups or goods collected while logged out. A list holds each
 * value once, in the order added.
 */
public class SPDAO {

	private static final String FILE = "spdao";
	private static SPDAO instance;

	private SPDAO() {
	}

	/**
	 * Built lazily on first use; synchronized so only one instance is ever made.
	 */
	public static synchronized SPDAO getInstance() {
		if (instance == null) {
			instance = new SPDAO();
		}
		return instance;
	}

	/** The values of the list; empty when there are none. */
	public synchronized List<String> getValues(Context context, String key) {
		List<String> values = new ArrayList<String>();
		String stored = prefs(context).getString(key, null);
		// A key that was never written gives an empty list.
		if (TextUtils.isEmpty(stored)) {
			return values;
		}
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				values.add(array.getString(i));
			}
		} catch (JSONException e) {
			// A damaged entry reads as an empty list.
		}
		return values;
	}

	/** Adds the value unless the list already holds it. */
	public synchronized void insert(Context context, String key, String value) {
		// Null is never stored; judgeExists likewise answers false for null.
		if (value == null) {
			return;
		}
		List<String> values = getValues(context, key);
		// For example, with ["a","b"] stored, inserting "a" writes nothing, while inserting "c"
		// stores ["a","b","c"].
		if (!values.contains(value)) {
			values.add(value);
			save(context, key, values);
		}
	}

	public synchronized void delete(Context context, String key, String value) {
		List<String> values = getValues(context, key);
		// The list is written back only when the value was present.
		if (values.remove(value)) {
			save(context, key, values);
		}
	}

	public synchronized boolean judgeExists(Context context, String key, String value) {
		return value != null && getValues(context, key).contains(value);
	}

	private void save(Context context, String key, List<String> values) {
		// commit writes synchronously before returning; its boolean result is not checked.
		prefs(context).edit().putString(key, new JSONArray(values).toString()).commit();
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}
}
