/*
 * Sorts a map by the numeric value of its string keys and returns a LinkedHashMap in that order.
 * key builds composite keys so that equal sort values from different groups stay separate entries.
 * One shared instance is exposed through getMapSortUtils.
 */
package com.belriria.huishenghuo.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map排序工具类,键为数字字符串(分类排序号、创建时间,小数部分为区分同值的组序号),按数值排序
 */
public class MapSortUtils {
	private static MapSortUtils mapSortUtils = new MapSortUtils();

	public static MapSortUtils getMapSortUtils() {
		return mapSortUtils;
	}

	/**
	 * 排序键: 排序值后加组序号作小数部分(从1000起,位数相同),同值的组不会互相覆盖,并按加入的顺序排列
	 */
	public String key(Object value, int group) {
		// For example, value 5 with group 3 gives "5.1003", and group 12 gives "5.1012", which
		// sorts after it. The suffix keeps four digits, and so this ordering, only for groups 0 to
		// 8999.
		return value + "." + (1000 + group);
	}

	/** 按键升序 */
	public Map<String, Object> sortMapByKeyAsc(Map<String, Object> map) {
		return sortMapByKey(map, false);
	}

	/** 按键降序 */
	public Map<String, Object> sortMapByKeyDesc(Map<String, Object> map) {
		return sortMapByKey(map, true);
	}

	private Map<String, Object> sortMapByKey(Map<String, Object> map, final boolean desc) {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				// Every key must parse as a BigDecimal or a NumberFormatException is thrown.
				// compareTo ignores scale, so "5.10" and "5.1" compare equal.
				int result = new BigDecimal(lhs).compareTo(new BigDecimal(rhs));
				// Descending order is produced by negating the ascending result.
				return desc ? -result : result;
			}
		});
		Map<String, Object> sortMap = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			sortMap.put(key, map.get(key));
		}
		return sortMap;
	}
}
