/*
 * Integer status codes for loading the reading list.
 */
package cn.valnovia.mamhao.fragment.readhome.util;

public class ReadHomeLoadStatus {
	public static final int TOP = 0x01;
	public static final int END = 0x02;
	/*
	 *  get请求list为空
	 *  没有网络，启动闪页加载数据
	 */
	public static final int SPLASH = 0x03;
}
