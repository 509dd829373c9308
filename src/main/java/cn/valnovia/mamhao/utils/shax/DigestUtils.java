/*
 * Turns text into a lower-case hex MD5 or SHA-1 digest. Each public method encodes the string as
 * UTF-8, digests the bytes with MessageDigest and passes the result to hex.
 */
package cn.valnovia.mamhao.utils.shax;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as lower-case hex, for request signing. Strings are digested as UTF-8.
 */
public class DigestUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** SHA-1 of the text, 40 hex characters. */
	public static String shaHex(String data) {
		return hex(digest("SHA-1", data.getBytes(UTF_8)));
	}

	/** MD5 of the text, 32 hex characters. */
	public static String md5Hex(String data) {
		return hex(digest("MD5", data.getBytes(UTF_8)));
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and SHA-1, so this only turns the checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask is needed because >> keeps the sign. Byte 0xAB is -85, and -85 >> 4 is -6,
			// but & 0x0f leaves 10, which gives 'a'. The low nibble 0x0B gives 'b'.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
