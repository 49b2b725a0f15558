/*
 * Checks that EncodingAwareReader takes its character encoding from a header on the first line and
 * leaves that line out of the text it reads. It also covers resetting to the very start, falling
 * back to the platform encoding when there is no header, and using a custom header pattern.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncodingAwareReaderTest {

	/**
	 * The header line ends in CRLF, while the body uses a bare LF.
	 */
	private static final String GBK_TEXT = "[encoding]=GBK\r\n中文内容\n第二行";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String readAll(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		// The four-character buffer forces many reads, so multi-byte characters and the line split
		// must survive buffer boundaries.
		char[] buf = new char[4];
		int n;
		while ((n = reader.read(buf, 0, buf.length)) != -1)
			text.append(buf, 0, n);
		reader.close();
		return text.toString();
	}

	@Test
	public void readsInTheEncodingNamedOnTheFirstLine() throws Exception {
		File file = folder.newFile("gbk.txt");
		FileOutputStream out = new FileOutputStream(file);
		// The file is written in GBK, so reading it in another encoding would garble the Chinese
		// text.
		out.write(GBK_TEXT.getBytes("GBK"));
		out.close();
		EncodingAwareReader reader = new EncodingAwareReader(file);
		assertEquals("GBK", reader.getEncoding());
		// The header line, including its CRLF, is dropped from the text.
		assertEquals("中文内容\n第二行", readAll(reader));

		reader = new EncodingAwareReader(file.getPath());
		// With a forced reset, the whole text is read back, header included.
		reader.setForceResetStreamToStart(true);
		assertEquals(GBK_TEXT, readAll(reader));

		reader = new EncodingAwareReader(new ByteArrayInputStream("plain\ntext".getBytes()));
		// Without a header, the encoding is the platform's file.encoding.
		assertEquals(System.getProperty("file.encoding"), reader.getEncoding());
		assertEquals("plain\ntext", readAll(reader));

		reader = new EncodingAwareReader(new ByteArrayInputStream("[encoding]=ISO-8859-1\ncafé".getBytes("ISO-8859-1")));
		// The single é byte of ISO-8859-1 is decoded as named in the header.
		assertEquals("café", readAll(reader));

		reader = new EncodingAwareReader(new ByteArrayInputStream("$enc=UTF-8\nok".getBytes()));
		// The pattern's first group captures the encoding name; it is set before getEncoding is
		// first called.
		reader.setEncodingPattern("^\\$enc=(.+)$");
		assertEquals("UTF-8", reader.getEncoding());
		assertEquals("ok", readAll(reader));
	}
}
