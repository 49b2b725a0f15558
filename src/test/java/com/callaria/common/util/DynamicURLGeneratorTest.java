/*
 * Checks that paths under DynamicURLGenerator's general dynamic URL are served by the registered
 * URLDataProviders. Each provider accepts a path by its suffix and answers with its own name
 * followed by the path. The open helper resolves a path against that URL and reads it fully, and
 * the test checks which provider answered.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import org.junit.Test;

import com.callaria.common.util.DynamicURLGenerator.URLDataProvider;

public class DynamicURLGeneratorTest {

	private static URLDataProvider provider(final String name, final String suffix) {
		return new URLDataProvider() {
			public boolean accept(String path) {
				return path.endsWith(suffix);
			}

			public byte[] resolve(String path) {
				return (name + path).getBytes();
			}
		};
	}

	private static String open(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtil.copyStream(new URL(DynamicURLGenerator.getGeneralDynamicURL(), path).openStream(), out, true);
		return out.toString();
	}

	@Test
	public void servesPathsFromTheFirstAcceptingProvider() throws Exception {
		// Order matters: .txt also ends in t, so the text provider must be registered first to win
		// for /docs/a.txt.
		DynamicURLGenerator.addURLDataProvider(provider("text:", ".txt"));
		DynamicURLGenerator.addURLDataProvider(provider("any:", "t"));
		assertEquals("text:/docs/a.txt", open("/docs/a.txt"));
		// .dat ends in t, so only the second provider accepts it.
		assertEquals("any:/docs/a.dat", open("/docs/a.dat"));
		try {
			// No provider accepts .bin, so opening it throws IOException.
			open("/docs/a.bin");
			fail();
		} catch (IOException expected) {
		}
	}
}
