/*
 * A static wrapper that delegates hashing a string to DigestUtils.md5Hex.
 */
package cn.valnovia.mamhao.utils;

import cn.valnovia.mamhao.utils.shax.DigestUtils;

/**
 * MD5 摘要(32位小写十六进制)。
 */
public class MD5 {

	public static String Md5(String text) {
		return DigestUtils.md5Hex(text);
	}
}
