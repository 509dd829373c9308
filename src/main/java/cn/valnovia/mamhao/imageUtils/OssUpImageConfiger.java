/*
 * Holds seven image host prefixes and tests whether an image URL uses one of them. The prefixes
 * are public non-final statics, so isContain checks whatever values they hold at call time.
 */
package cn.valnovia.mamhao.imageUtils;

import android.text.TextUtils;

public class OssUpImageConfiger {
	public static String mMHImageDomainName1 = "http://img.babymall.example";
	public static String mMHImageDomainName2 = "http://cmi.babymall.example";
	public static String mMHImageDomainName3 = "http://bgo.babymall.example";
	public static String mMHImageDomainName4 = "http://img.babyshop.example";
	public static String mMHImageDomainName5 = "http://cmi.babyshop.example";
	public static String mMHImageDomainName6 = "http://bgo.babyshop.example";
	public static String mMHImageDomainName7 = "http://topic.babyshop.example";

	/**
	 * Null or empty input gives false. Otherwise a prefix matches if it appears anywhere in the
	 * URL, not only at the start. The prefixes are checked in order and the first hit returns
	 * true.
	 */
	public static boolean isContain(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return false;
		}
		if (imageUrl.contains(mMHImageDomainName1)) {
			return true;
		} else if (imageUrl.contains(mMHImageDomainName2)) {
			return true;
		} else if (imageUrl.contains(mMHImageDomainName3)) {
			return true;
		} else if (imageUrl.contains(mMHImageDomainName4)) {
			return true;
		} else if (imageUrl.contains(mMHImageDomainName5)) {
			return true;
		} else if (imageUrl.contains(mMHImageDomainName6)) {
			return true;
		} else if (imageUrl.contains(mMHImageDomainName7)) {
			return true;
		}
		return false;
	}
}
