/*
 * A Reader that decodes a byte stream with an encoding named on its first line, otherwise with the
 * file.encoding system property. The constructor makes sure the stream supports mark and reset,
 * which getEncoding(InputStream) uses to read the first line and then rewind or skip it. The
 * encoding is resolved once, by getEncoding() or lazily on the first read, and an
 * InputStreamReader is then built over the same stream. setEncodingPattern and
 * setForceResetStreamToStart therefore only matter before that point.
 */
package com.callaria.common.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编码感知的Reader。
 * 该类允许从文件或输入流的第一行读取指定编码的信息指令，对内容进行相应的编码转码处理。如果没有则采用系统缺省编码。
 *
 */
public class EncodingAwareReader extends Reader {
	/**
	 * Matches a first line such as "[encoding]=UTF-8" or "[encoding]=ISO-8859-1"; group 1 is the
	 * encoding name.
	 */
	private static final Pattern DEFAULT_ENCODING_PATTERN = Pattern
			.compile("^\\[encoding\\]=\\s*(\\w+[-\\w]*)\\s*$");

	/**
	 * 定义内容编码指定的正则表达式。
	 */
	private Pattern encodingPattern = DEFAULT_ENCODING_PATTERN;

	/**
	 * 实际的读取器。
	 */
	private Reader reader = null;

	/**
	 * Null until detection runs, then cached for later calls and for the reader created in read.
	 */
	private String encoding = null;

	/**
	 * 输入流。
	 */
	private InputStream stream = null;
	
	/**
	 * 是否强制重置输入流为流初始位置。对于一些读取需要读的起始位置一致的，设为true。
	 */
	private boolean forceResetStreamToStart = false;

	/**
	 * 从文件中读取指定编码数据，必须在第一行指定。
	 * 
	 * @param fileName 文件名
	 * @throws FileNotFoundException
	 */
	public EncodingAwareReader(String fileName) throws FileNotFoundException {
		this(new FileInputStream(fileName));
	}

	/**
	 * 从文件中读取指定编码数据，必须在第一行指定。
	 * 
	 * @param file File对象
	 * @throws FileNotFoundException
	 */
	public EncodingAwareReader(File file) throws FileNotFoundException {
		this(new FileInputStream(file));
	}

	/**
	 * 从指定的输入流中读取指定编码数据，必须在第一行指定。
	 * <p>
	 * 注意，如果该输入流不支持mark，它会被包装为一个{@link BufferedInputStream}类型来读取，
	 * 因此在读取{@link EncodingAwareReader}时应该先检查它的实际类型，保证流语义的正确。
	 * 
	 * @param is 输入流
	 */
	public EncodingAwareReader(InputStream is) {
		if (is == null) {
			throw new NullPointerException("参数：inputStream不允许为null！");
		}
		// Detection needs mark and reset, so streams without them are wrapped.
		if (is.markSupported()) {
			stream = is;
		} else {
			stream = new BufferedInputStream(is);
		}
	}

	/**
	 * 设置编码信息的正则表达式。
	 * <p>
	 * 注意：正式的编码信息必须指定分组，分组值就是实际的编码名称。
	 * <p>
	 * 比如：$encoding=gbk。不要忘记在需要的行最后指定一个换行符。
	 * 
	 * @param pattern 正则表达式字符串，如果为null或空串，则设置为读取系统缺省的编码信息。
	 */
	public void setEncodingPattern(String pattern) {
		if (pattern == null || pattern.trim().length() == 0) {
			// A null pattern turns detection off and leaves the stream untouched, so the system
			// encoding is used.
			encodingPattern = null;
		} else {
			encodingPattern = Pattern.compile(pattern);
		}
	}
	
	/**
	 * 设置读取编码信息后是否强制将输入流重置到初始位置。
	 * 
	 * @param forceResetStreamToStart 是否强制重置
	 */
	public void setForceResetStreamToStart(boolean forceResetStreamToStart) {
		this.forceResetStreamToStart = forceResetStreamToStart;
	}

	/**
	 * 获取用于读取内容的编码，如果没有从文件中读取编码信息则返回系统编码。
	 * <p>
	 * 编码信息在第一次获取后会被缓存。
	 * 
	 * @return 编码信息
	 */
	public String getEncoding() {
		if (encoding == null) {
			try {
				encoding = getEncoding(stream);
			} catch (Exception e) {
				// Detection's IOException is rethrown unchecked, since this getter declares none.
				throw new RuntimeException(e);
			}
		}
		return encoding;
	}

	private String getEncoding(InputStream is) throws IOException {
		// 如果不读取编码信息就直接返回系统编码
		if (encodingPattern == null) {
			return getSystemEncoding();
		}
		// Marks the stream start so that a first line which is not a directive can be rewound and
		// read as content.
		is.mark(is.available());
		ByteArrayOutputStream buf = new ByteArrayOutputStream(16);
		String s = null;
		// 读入第一行
		int c;
		while ((c = is.read()) != -1) {
			if ((c == 13 || c == 10) && buf.size() > 0) {
				// Converts the line with the platform default charset, and s stays null if the
				// stream ends without a line break, so such input is never checked for a
				// directive.
				s = buf.toString();
				break;
			}
			buf.write(c);
		}
		// 检查Pattern
		if (s != null) {
			Matcher matcher = encodingPattern.matcher(s);
			if (matcher.find()) {
				if (forceResetStreamToStart)
					is.reset();
				else {
					// Skips the directive line: the first terminator is already consumed, and one
					// more byte is read to absorb the second half of CRLF. For
					// "[encoding]=UTF-8\r\nabc" the \n is swallowed, and for "...\nabc" the 'a' is
					// put back by reset.
					is.mark(1);
					int lineEnd = is.read();
					if (lineEnd != 10 && lineEnd != 13)
						is.reset();
				}
				return matcher.group(1);
			}
		}
		// With no match, reading starts again from the first byte, using the system encoding.
		is.reset();
		return getSystemEncoding();
	}

	/**
	 * 获取系统缺省编码。
	 * 
	 * @return 缺省编码名
	 */
	private String getSystemEncoding() {
		// Runs the property read with this class's privileges, so it does not depend on the
		// caller's permissions under a security manager.
		return (String) AccessController
				.doPrivileged(new PrivilegedAction() {
					public Object run() {
						return System.getProperty("file.encoding");
					}
				});
	}

	/**
	 * 关闭Reader对象。
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (stream == null)
			return;
		// The reader wraps the stream, so closing it closes the stream as well; later calls return
		// early because both are nulled.
		if (reader == null) {
			stream.close();
		} else {
			reader.close();
		}
		reader = null;
		stream = null;
	}

	/**
	 * 读取字符。
	 * 
	 * @param cbuf 字符缓冲区
	 * @param off 缓冲区中的偏移量，从哪里开始存数据
	 * @param len 读取的最大字符数
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		if (reader == null) {
			if (encoding == null) {
				encoding = getEncoding(stream);
			}
			// An unsupported encoding name from the directive fails here with
			// UnsupportedEncodingException.
			reader = new InputStreamReader(stream, encoding);
		}
		return reader.read(cbuf, off, len);
	}
}
