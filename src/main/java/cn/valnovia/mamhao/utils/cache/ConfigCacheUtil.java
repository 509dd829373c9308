/*
 * Stores strings as UTF-8 files and lists as serialized ArrayLists in a config_cache folder under
 * the app cache directory, one file per key named by MD5.Md5 of that key. Lists use the key plus
 * ".list", so a string and a list under one key live in separate files. Errors are swallowed:
 * reads return null and writes print a trace.
 */
package cn.valnovia.mamhao.utils.cache;

import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口数据的文件缓存: 以 url(或标识)为键存在应用缓存目录里。
 */
public class ConfigCacheUtil {

	/** 缓存模式: LONG 长期保存, 不过期 */
	public enum ConfigCacheModel {
		CONFIG_CACHE_MODEL_LONG
	}

	private static File file(String url) {
		File dir = new File(MyApplication.getInstance().getCacheDir(), "config_cache");
		// Created on every lookup, so writes do not fail for a missing folder.
		dir.mkdirs();
		return new File(dir, MD5.Md5(url));
	}

	/** 没有缓存时返回 null */
	public static String getUrlCache(String url, ConfigCacheModel model) {
		// The model argument is not read, and entries stay until they are overwritten or the cache
		// is cleared.
		File f = file(url);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			int n = 0;
			while (n < data.length) {
				n += in.read(data, n, data.length - n);
			}
			in.close();
			return new String(data, Charset.forName("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static void setUrlCache(String data, String url) {
		try {
			FileOutputStream out = new FileOutputStream(file(url));
			out.write(data.getBytes(Charset.forName("UTF-8")));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 列表中的对象须可序列化 */
	public static void setListObj(List<?> objs, String url) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(url + ".list")));
			// Copied into an ArrayList so any List type is written the same way; a null list fails
			// here and only prints a trace.
			out.writeObject(new ArrayList<Object>(objs));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有缓存时返回 null */
	@SuppressWarnings("unchecked")
	public static List<Object> getListObj(String url) {
		File f = file(url + ".list");
		if (!f.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			List<Object> list = (List<Object>) in.readObject();
			in.close();
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
