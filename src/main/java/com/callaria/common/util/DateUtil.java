package com.callaria.common.util;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 描述: 时间日期处理工具类
 *
 */
public abstract class DateUtil {
	private final static Log log = LogFactory.getLog(DateUtil.class);
	public static final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * One formatter per pattern, created on first use and shared by all later calls with that
	 * pattern; each use holds the formatter's lock, as SimpleDateFormat is not thread-safe.
	 */
	private static Map dateFormats = new HashMap();

	/**
	 * Fixed formats for the standard-string methods; parseStandardString relies on the date
	 * pattern being 10 characters.
	 */
	private static final SimpleDateFormat STANDARD_FMT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat STANDARD_FMT_DATETIME = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 
	 * 描述：以默认时间日期格式（yyyy－MM－dd HH:mm）将日期转换成字符串
	 * @param time
	 * @return
	 */
	public static String format(Date time) {
		return format(time, DEFAULT_DATETIME_PATTERN);
	}

	private static synchronized DateFormat getDateFormat(String pattern) {
		DateFormat df = (DateFormat) dateFormats.get(pattern);
		if (df == null) {
			df = new SimpleDateFormat(pattern);
			dateFormats.put(pattern, df);
		}
		return df;
	}

	/**
	 * 描述：以指定的时间日期格式将日期转换成字符串
	 * @param time
	 * @param pattern
	 * @see SimpleDateFormat
	 * @return
	 * 
	 */
	public static String format(Date time, String pattern) {
		// A null date gives an empty string, not null.
		String str = "";
		if (time != null) {
			DateFormat df = getDateFormat(pattern);
			synchronized (df) {
				str = df.format(time);
			}
		}
		return str;
	}

	/**
	 * 
	 * 描述：以默认日期格式（yyyy－MM－dd）将字符串转换为日期
	 * @param time
	 * @return
	 * @throws ParseException 字符串格式不正确时
	 */
	public static Date parseDate(String time) throws ParseException {
		return parse(time, DEFAULT_DATE_PATTERN);
	}

	/**
	 * 
	 * 描述：以默认时间日期格式（yyyy－MM－dd HH:mm）将字符串转换为日期
	 * @param time
	 * @return
	 * @throws ParseException 字符串格式不正确时
	 */
	public static Date parseDateTime(String time) throws ParseException {
		return parse(time, DEFAULT_DATETIME_PATTERN);
	}

	/**
	 * 
	 * 描述：以指定的时间日期格式将字符串转换为日期
	 * @param time 时间描述
	 * @param pattern 时间格式，参见{@link SimpleDateFormat}
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String time, String pattern) throws ParseException {
		DateFormat df = getDateFormat(pattern);
		// DateFormat.parse reads from the start and ignores trailing text.
		synchronized (df) {
			return df.parse(time);
		}
	}

	/**
	 * 
	 * 描述：以默认时间日期格式（yyyy－MM－dd HH:mm）将字符串转换为日期
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String time) throws ParseException {
		return parseDateTime(time);
	}

	/**
	 * 
	 * 描述：将指定的时间加上指定的分钟数，可以减法
	 * @param time
	 * @param minute
	 * @return
	 */
	public static Date addMinute(Date time, int minute) {
		// Calendar carries across fields: 23:50 plus 20 minutes is 00:10 the next day; a negative
		// count subtracts.
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		cal.add(Calendar.MINUTE, minute);
		return cal.getTime();
	}

	/**
	 * 
	 * 描述：将默认时间日期格式（yyyy－MM－dd HH:mm）的字符串类型的时间加上指定的分钟数，可以减法
	 * @param time
	 * @param minute
	 * @return
	 * @throws ParseException
	 */
	public static Date addMinute(String time, int minute) throws ParseException {
		// Null passes through; otherwise the text must be in yyyy-MM-dd HH:mm.
		if (time == null)
			return null;
		return addMinute(parse(time), minute);
	}

	/**
	 * 
	 * 描述: 判断给定类名的类，是否属于日期类型。
	 * @param classNmae 不存在的类名将记录警告并返回false
	 * @return
	 */
	public static boolean isDateType(String classNmae) {
		try {
			return isDateType(Class.forName(classNmae));
		} catch (ClassNotFoundException e) {
			log.warn("不存在的日期类型：" + classNmae, e);
			return false;
		}
	}

	/**
	 * 
	 * 描述: 判断给定类型，是否属于日期类型。
	 * @param type
	 * @return <ul>
	 *         <li>属于Date（包括子类型）类型</li>
	 *         <li>属于Calendar（包括子类型）类型</li>
	 *         <li>返回true</li>
	 *         <li>否则返回false</li>
	 *         </ul>
	 */
	public static boolean isDateType(Class type) {
		// 判断必须为日期类型:
		// 属于Date类型或属于Calendar接口的子类型
		if (!Date.class.isAssignableFrom(type)
				&& !Calendar.class.isAssignableFrom(type))
			return false;
		// java.sql.Date, Time and Timestamp also count, being Date subclasses.
		return true;
	}

	/**
	 * 
	 * 描述: 将给定的<日期>转换为标准格式字符串。
	 * <ul>
	 * <li>目前内部默认使用格式{STANDARD_FMT_DATE}（yyyy-MM-dd）来获取时间部分都为0的日期字符串。</li>
	 * <li>否则使用格式{STANDARD_FMT_DATETIME}（yyyy-MM-dd HH:mm:ss）来表示时间字符串。</li>
	 * <li>如果给定的参数类型是：{java.sql.Date}，默认调用{toString()}方法</li>
	 * </ul>
	 * @param obj 给定的时间类型
	 * @return 标准格式时间字符串
	 */
	public static String toStandardString(Object obj) {
		// Null or a non-date gives null. java.sql.Date and Time are handled before the general
		// Date branch because both are Date subclasses.
		if ((obj == null) || (!isDateType(obj.getClass())))
			return null;

		// 如果是java.sql.Date类型时，那么直接调用toString()方法
		if (obj instanceof java.sql.Date) {
			return ((java.sql.Date) obj).toString();
		}

		// 如果是java.sql.Time：始终是HH:mm:ss
		if (obj instanceof java.sql.Time) {
			return ((java.sql.Time) obj).toString();
		}

		Calendar cal = null;
		if (obj instanceof Calendar)
			cal = (Calendar) obj;
		else if (obj instanceof Date) {
			cal = Calendar.getInstance();
			cal.setTime((Date) obj);
		}

		// All four fields are non-negative, so the OR is 0 only at exactly midnight; 00:00:00.001
		// still takes the datetime format, printed as 00:00:00.
		int value = 0;
		value |= cal.get(Calendar.HOUR_OF_DAY);
		value |= cal.get(Calendar.MINUTE);
		value |= cal.get(Calendar.SECOND);
		value |= cal.get(Calendar.MILLISECOND);

		// 如果除日期字段外的所有字段都为0，则返回：yyyy-MM-dd
		if (value == 0) {
			synchronized (STANDARD_FMT_DATE) {
				return STANDARD_FMT_DATE.format(cal.getTime());
			}
		}

		synchronized (STANDARD_FMT_DATETIME) {
			return STANDARD_FMT_DATETIME.format(cal.getTime());
		}
	}

	/**
	 * 
	 * 描述: 将给定的<标准格式字符串>转换为日期类型
	 * 
	 * @param standardDate
	 *            <p>
	 *            标准格式时间字符串。日期格式参见类变量：{STANDARD_FMT_DATE}
	 *            </p>
	 * @return
	 * @throws IllegalArgumentException
	 *             解析失败时
	 */
	public static Date parseStandardString(String standardDate) {
		return parseStandardString("java.util.Date", standardDate);
	}

	/**
	 * 
	 * 描述: 将给定的<标准格式字符串>转换为日期类型
	 * 
	 * @param descType
	 *            目标日期类型（类名：java.util.Date等）
	 * @param standardDate
	 *            <p>
	 *            标准格式时间字符串。日期格式参见类变量：{STANDARD_FMT_DATE}
	 *            </p>
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static Date parseStandardString(String descType, String standardDate) {
		try {
			return parseStandardString(Class.forName(descType), standardDate);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("不存在的日期类型：" + descType, e);
		}
	}

	/**
	 * 
	 * 描述：将给定的<标准格式字符串>转换为日期类型
	 * 
	 * @param descType
	 *            目标日期类型
	 * @param standardDate
	 * @return
	 */
	public static Date parseStandardString(Class descType, String standardDate) {
		if (standardDate == null)
			return null;
		standardDate = standardDate.trim();

		// 默认是：java.util.Date
		if (descType == null)
			descType = Date.class;

		try {
			// Any 8-character string is read as HH:mm:ss into java.sql.Time, whatever descType is.
			if ((Time.class == descType) || (standardDate.length() == 8))
				return java.sql.Time.valueOf(standardDate);

			Date result = null;
			{
				// 尝试定位到目标日期类型的无参构造函数
				try {
					// Built reflectively so the result has the requested subtype; java.sql.Date
					// has no no-arg constructor and gets the long one with 0.
					result = (Date) descType.getConstructor().newInstance();
				} catch (NoSuchMethodException e) {
					// 尝试定位到含一个long类型参数的构造函数
					try {
						result = (Date) descType.getConstructor(long.class)
								.newInstance(new Long(0));
					} catch (NoSuchMethodException e1) {
						// 抛出自定义异常：无法定位到目标日期类型的可用的构造函数
						throw new IllegalArgumentException("传入的日期类型（"
								+ descType + "）必须存在默认的构造方法或者包含一个long型参数的构造方法！", e1);
					}
				}
			}

			Date dt = null;

			// 根据不同的字符串长度选择特定的日期描述(常用的两种：yyyy-MM-dd、yyyy-MM-dd HH:mm:ss)
			if (standardDate.length() == (STANDARD_FMT_DATE.toPattern().length())) {
				synchronized (STANDARD_FMT_DATE) {
					dt = STANDARD_FMT_DATE.parse(standardDate);
				}
			} else {
				synchronized (STANDARD_FMT_DATETIME) {
					dt = STANDARD_FMT_DATETIME.parse(standardDate);
				}
			}

			result.setTime(dt.getTime());

			return result;
		} catch (Exception e) {
			// Every failure, including the constructor error thrown above, ends up wrapped in this
			// exception.
			throw new IllegalArgumentException(
					"解析<标准格式日期字符串>时出现异常", e);
		}
	}

}
