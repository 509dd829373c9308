package cn.valnovia.mamhao.webview.domain;

/**
 * Date picker request from the page; callback names the JS function that should receive the chosen
 * value.
 */
public class DateClass {

	/**
	 * 日期类型（1日期2时间）
	 */
	public int type;

	/**
	 * 格式化字符串（如：yyyy-MM-dd或yyyy-MM-dd HH:mm:ss等）
	 */
	public String format;

	/**
	 * 日期时间
	 */
	public String date;

	/**
	 * 最小时间
	 */
	public String minDate;

	/**
	 * 最大时间
	 */
	public String maxDate;

	/**
	 * 回调函数
	 */
	public String callback;
}
