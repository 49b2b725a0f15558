/*
 * Converts between strings and a few value types: String, Date through DateUtil, int and double,
 * while other types pass through unchanged and failures become a RuntimeException.
 */
package com.callaria.common.util;

import java.text.NumberFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 类型转换公用类
 * 
 */
public class TypeConvertUtil {

	/**
	 * 将一个字符串转换为指定类型的对象
	 * 
	 * @param value
	 *            待转换的字符串
	 * @param clazz
	 *            目标对象类型
	 * @return 转换后对象
	 */
	public static Object convertValueToObject(String value, Class clazz) {
		if (clazz == null)
			return value;
		try {
			// Each check asks whether clazz is a supertype of the listed type, so Object.class
			// takes the String branch, int.class and double.class match, but Integer.class falls
			// to the last branch and gets the raw string.
			if (clazz.isAssignableFrom(String.class))
				return value;
			else if (clazz.isAssignableFrom(Date.class)) {
				if(StringUtils.isEmpty(value))
					return null;
				return DateUtil.parse(value);
			} else if (clazz.isAssignableFrom(int.class)) {
				// Empty or null text gives 0, 0.0, or null for Date; text such as " 5" is not
				// empty, fails parseInt and ends in the RuntimeException.
				if(StringUtils.isEmpty(value))
					return 0;
				return Integer.parseInt(value);
			} else if (clazz.isAssignableFrom(double.class)) {
				if(StringUtils.isEmpty(value))
					return (double)0;
				return Double.parseDouble(value);
			} else
				return value;
		} catch (Exception ex) {
			throw new RuntimeException("数据类型转换时发生错误！");
		}
	}

	/**
	 * 将一个Object对象转换为String类型
	 * 
	 * @param obj
	 *            待转换的对象
	 * @return 字符串形式的对象
	 */
	public static String convertValueToString(Object obj) {
		try {
			if (obj == null)
				return null;
			// The runtime class must be a supertype of Date, so a plain Date is formatted, but a
			// subclass such as java.sql.Timestamp falls through to toString.
			if (obj.getClass().isAssignableFrom(Date.class))
				return DateUtil.format((Date) obj);
			else if (obj.getClass().isAssignableFrom(Double.class)) {
				// At most five fraction digits are kept, and commas are stripped: in a
				// comma-grouping locale 1234567.123456 gives 1234567.12346.
				NumberFormat nf = NumberFormat.getNumberInstance();
				nf.setMaximumFractionDigits(5);
				return nf.format(obj).replace(",", "");
			} else
				return obj.toString();
		} catch (Exception ex) {
			throw new RuntimeException("数据类型转换时发生错误！");
		}
	}
}
