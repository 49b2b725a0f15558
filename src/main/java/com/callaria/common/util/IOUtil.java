/*
 * Converts between strings, streams, readers and serialized bytes, reads whole text files, and
 * copies streams. The string conversions treat null as empty text. The serialization helpers close
 * their streams after use and ignore errors raised while closing.
 */
package com.callaria.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;

public class IOUtil {

	/**
	 * Encodes with the platform default charset, so the bytes depend on the JVM's default
	 * encoding.
	 */
	public static InputStream StringToStream(String fileContent) {
		if (fileContent == null)
			fileContent = "";
		return new ByteArrayInputStream(fileContent.getBytes());
	}

	public static Reader StringToReader(String fileContent) {
		if (fileContent == null)
			fileContent = "";
		return new StringReader(fileContent);
	}

	/**
	 * Flushing before toByteArray pushes the object stream's buffered data into baos; without it
	 * the array could be incomplete. Any failure, such as a non-serializable object in the graph,
	 * surfaces as RuntimeException with the cause attached.
	 */
	public static byte[] ObjectToBytes(Serializable obj) {
		byte[] arr = new byte[0];
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			oos.flush();
			arr = baos.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException("对象序列化时发生错误！", e);
		}
		try {
			if (baos != null)
				baos.close();
			if (oos != null)
				oos.close();
		} catch (Exception e2) {

		}
		baos = null;
		oos = null;
		return arr;
	}

	/**
	 * This is the inverse of ObjectToBytes, except that failures such as an unknown class or
	 * unreadable bytes are thrown unchanged as checked exceptions.
	 */
	public static Object BytesToObject(byte[] bytes) throws Exception {
		Object obj = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			bais = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bais);
			obj = ois.readObject();
		} catch (Exception e) {
			throw e;
		}
		try {
			if (bais != null)
				bais.close();
			if (ois != null)
				ois.close();
		} catch (Exception e2) {

		}
		bais = null;
		ois = null;
		return obj;
	}

	public static String readFile(String fileName) throws FileNotFoundException, IOException {
		return readFile(new File(fileName));
	}

	/**
	 * Reads in chunks of 1024 chars until read returns -1, decoding with the platform default
	 * charset. For example, a 2500-char file takes reads of 1024, 1024 and 452, then gets -1.
	 */
	public static String readFile(File fileName) throws FileNotFoundException, IOException {
		char[] cbuf = new char[1024];
		int readed = 0;
		StringBuffer writeTo = new StringBuffer();
		FileReader fis = new FileReader(fileName);
		readed = fis.read(cbuf);
		while (readed >= 0) {
			writeTo.append(cbuf, 0, readed);
			readed = fis.read(cbuf);
		}
		fis.close();
		return writeTo.toString();
	}

	/**
	 * Copies one byte at a time until end of stream. Once copying completes, the input is closed,
	 * and the output is closed only when closeOutputStream is true.
	 */
	public static void copyStream(InputStream is, OutputStream os, boolean closeOutputStream) throws IOException {
		int c;
		while ((c = is.read()) != -1) {
			os.write(c);
		}
		is.close();
		if (closeOutputStream)
			os.close();
	}

}
