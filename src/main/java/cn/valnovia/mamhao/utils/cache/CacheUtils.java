package cn.valnovia.mamhao.utils.cache;

import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/**
 * 缓存工具类
 */
public class CacheUtils {

	/**
	 * 获取缓存对象
	 * 
	 * @param id
	 *            缓存的标识
	 * @param class1
	 *            返回的数据类型
	 * @return
	 */
	public static Object getCache(String id, Class<?> class1) {
		// Reads the entry in the long-lived cache model and converts it to class1 through
		// CommonUtils.getString; the caller casts the result.
		Object jsonstrss = CommonUtils.getString(
				ConfigCacheUtil.getUrlCache(id,
						ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG), class1);
		return jsonstrss;
	}
	
	/**
	 * 获取字符串
	 * @param id
	 * @return
	 */
	public static Object getCache(String id){
		// Same long-lived cache model as the typed overload, but the raw stored string is returned
		// without conversion.
		String jsonstrss = ConfigCacheUtil.getUrlCache(id, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		return jsonstrss;
	}

	/**
	 * 设置缓存信息
	 * 
	 * @param url
	 */
	public static void setCache(String url, String data) {
		// 缓存数据
		ConfigCacheUtil.setUrlCache(data, url);
	}

	/**
	 * 缓存对象列表
	 * 
	 * @param url
	 * @param objs
	 */
	public static void setListObj(String url, List<?> objs) {
		// ConfigCacheUtil takes its arguments in reverse order (list first, then key), as
		// setUrlCache does with data first.
		ConfigCacheUtil.setListObj(objs, url);
	}

	/**
	 * 获取缓存列表
	 * 
	 * @param url
	 * @return
	 */
	public static List<Object> getListObj(String url) {
		return ConfigCacheUtil.getListObj(url);
	}
}
