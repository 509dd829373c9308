/*
 * Produces a stable device id: the platform's ANDROID_ID when it reads back non-empty and differs
 * from a known shared value. Otherwise it uses a random hex id, created on the first such call and
 * stored in the config preferences, so later calls return the same value.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identity sent to the server with logins and goods queries.
 */
public class DeviceUtil {

	private static final String KEY_DEVICE_ID = "deviceId";
	/** Android's well-known broken ANDROID_ID shared by many old devices. */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	/**
	 * The device's ANDROID_ID; where there is none, a random id made once and kept in the
	 * "config" preferences, so the value stays the same for this install.
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		// Any exception from the settings lookup leaves id null, so the caller gets the stored id
		// instead of a failure.
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			id = null;
		}
		if (!TextUtils.isEmpty(id) && !BAD_ANDROID_ID.equals(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(SharedPreference.CONFIG, Context.MODE_PRIVATE);
		id = sp.getString(KEY_DEVICE_ID, null);
		if (TextUtils.isEmpty(id)) {
			// A random UUID with its dashes removed is 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit() writes synchronously, so the id is on disk before it is returned and the
			// next call reads the same value.
			sp.edit().putString(KEY_DEVICE_ID, id).commit();
		}
		return id;
	}
}
