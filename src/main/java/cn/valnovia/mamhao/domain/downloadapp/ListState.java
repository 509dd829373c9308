/*
 * Holds three process-wide static maps from a string key to an integer state, completed size and
 * file size.
 */
package cn.valnovia.mamhao.domain.downloadapp;

import java.util.HashMap;
import java.util.Map;

public class ListState {
	public static Map<String, Integer> state = new HashMap<String, Integer>();
	public static Map<String, Integer> completeSizes = new HashMap<String, Integer>();
	public static Map<String, Integer> fileSizes = new HashMap<String, Integer>();

}
