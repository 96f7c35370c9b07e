/*
 * False for a null list as well as an empty one.
 */
package com.calberia.huangshan.utils;

import java.util.List;

public class ListUtil {

	public static boolean isNotEmpty(List<?> list) {
		return list != null && list.size() > 0;
	}
}
