/*
 * Rewrites String-valued bean properties in place, either right-padding mid-length text or
 * trimming it, using Commons BeanUtils reflection; the object methods delegate to the
 * single-string helpers, and trimList calls trimObject for each element.
 */
package com.callaria.common.util;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Oracle辅助操作类
 * 
 */
public class OracleUtil {
	/**
	 * Only lengths 1001 to 2000 change: a 1500-character string gains 501 trailing spaces to reach
	 * 2001, while null, shorter or longer text is returned as given.
	 */
	public static String padText(String text) {
		if (text != null && text.length() > 1000 && text.length() <= 2000)
			text = StringUtils.rightPad(text, 2001);
		return text;
	}

	/**
	 * Only properties whose current value is a String are rewritten; a property that cannot be
	 * read or written stops the loop with a RuntimeException, and earlier properties keep their
	 * changes.
	 */
	public static <O> O padObject(O obj, String... propNames) {
		try {
			if (obj != null) {
				for (String propName : propNames) {
					Object value = PropertyUtils.getProperty(obj, propName);
					if (value instanceof String)
						PropertyUtils.setProperty(obj, propName, padText((String) value));
				}
			}
			return obj;
		} catch (Exception ex) {
			throw new RuntimeException("处理Oracle字段内容长度时发生错误！", ex);
		}
	}

	public static String trimText(String text) {
		if (text != null)
			text = text.trim();
		return text;
	}

	public static <O> O trimObject(O obj, String... propNames) {
		try {
			if (obj != null) {
				for (String propName : propNames) {
					Object value = PropertyUtils.getProperty(obj, propName);
					if (value instanceof String)
						PropertyUtils.setProperty(obj, propName, trimText((String) value));
				}
			}
			return obj;
		} catch (Exception ex) {
			throw new RuntimeException("处理Oracle字段内容长度时发生错误！", ex);
		}
	}

	/**
	 * The same list is returned with its elements changed in place; a null list or null element
	 * passes through untouched.
	 */
	public static <E> List<E> trimList(List<E> list, String... propNames) {
		if (list != null) {
			for (Object obj : list) {
				trimObject(obj, propNames);
			}
		}
		return list;
	}

}
