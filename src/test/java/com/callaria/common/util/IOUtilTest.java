/*
 * Checks the IOUtil helpers: turning strings into streams and readers, copying a stream,
 * serialising an object to bytes and back, and reading a whole text file.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void convertsReadsAndCopies() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtil.copyStream(IOUtil.StringToStream("stream"), out, true);
		assertEquals("stream", out.toString());
		// A null string becomes an empty stream, which returns end of stream at once.
		assertEquals(-1, IOUtil.StringToStream(null).read());
		assertEquals('r', IOUtil.StringToReader("reader").read());

		ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		// The list survives a round trip through Java serialisation and comes back equal.
		assertEquals(list, IOUtil.BytesToObject(IOUtil.ObjectToBytes(list)));
		try {
			// A plain Object cannot be serialised, so this must fail with a RuntimeException.
			IOUtil.ObjectToBytes(new ArrayList<Object>(Arrays.asList(new Object())));
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			// Bytes that are not a serialised object must throw.
			IOUtil.BytesToObject("not serialized".getBytes());
			fail();
		} catch (Exception expected) {
		}

		File file = folder.newFile("text.txt");
		StringBuilder text = new StringBuilder();
		// The 300 numbered lines make 2590 characters: 10 of 7, 90 of 8 and 200 of 9, newlines
		// included.
		for (int i = 0; i < 300; i++)
			text.append("line ").append(i).append('\n');
		FileWriter writer = new FileWriter(file);
		writer.write(text.toString());
		writer.close();
		// Every character, newlines included, must come back unchanged.
		assertEquals(text.toString(), IOUtil.readFile(file.getPath()));
	}
}
