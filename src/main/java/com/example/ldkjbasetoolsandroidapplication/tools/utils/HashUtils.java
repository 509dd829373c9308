/*
 * Packs an id into the high 16 bits and a string's hash into the low 16 bits of one int.
 */
package com.example.ldkjbasetoolsandroidapplication.tools.utils;

public class HashUtils {

	public static int createHash(int id, String object) {
		int result = 0;

		result = result | (id << 16);

		int dd = object.hashCode();
		dd = dd & 0x0000ffff;
		int objectCode = dd;
		result = result | objectCode;

		return result;
	}

	public static int getId(int code) {
		// Signed shift, so a negative id comes back negative.
		return code >> 16;
	}

	public static int getHash(int code) {
		return code & 0x0000ffff;
	}

}
