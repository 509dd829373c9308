/*
 * Builds a new ArrayList from varargs, so the result can be resized and does not write through to
 * the array. A null array gives an empty list.
 */
package cn.valnovia.mamhao.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Array helpers. asList gives a list that can grow and shrink, unlike java.util.Arrays.asList.
 */
public class Arrays {

	@SafeVarargs
	public static <T> List<T> asList(T... array) {
		List<T> list = new ArrayList<T>();
		if (array != null) {
			// The list copies the elements, so later writes to the array do not show in the list.
			Collections.addAll(list, array);
		}
		return list;
	}
}
