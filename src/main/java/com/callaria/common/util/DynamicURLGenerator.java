/*
 * Builds URLs on a custom protocol whose content comes from registered providers instead of a
 * network. getGeneralDynamicURL gives each URL its own URLStreamHandler, so the protocol needs no
 * global registration. Opening its stream calls getURLData, which asks the static, shared
 * providers list in registration order for the first provider that accepts the path.
 */
package com.callaria.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个能描述动态资源内容的URL工厂，根据注册进来的{@link URLDataProvider}来获取URL对应的动态资源。
 *
 */
public final class DynamicURLGenerator {
	/**
	 * 该URL通过该协议来处理。
	 */
	private static final String URL_PROTOCOL = "DynaURL";
	/**
	 * 注册的数据提供者集合。
	 */
	private static final List<URLDataProvider> providers = new ArrayList<URLDataProvider>();

	/**
	 * 工具类。
	 */
	private DynamicURLGenerator() {
	}

	/**
	 * 向URL工厂中添加一个{@link URLDataProvider}。
	 * @param provider <code>URLDataProvider</code>实现类。
	 */
	public static void addURLDataProvider(final URLDataProvider provider) {
		// Providers are appended, so ones registered earlier take precedence.
		providers.add(provider);
	}

	/**
	 * 获取一个通用的URL。
	 * @return 一个完整的URL对象。
	 * @throws MalformedURLException 当生成URL出现问题时。
	 */
	public static URL getGeneralDynamicURL() throws MalformedURLException {
		// Passing a handler directly keeps URL from looking up a handler for the "DynaURL"
		// protocol, which it would otherwise reject.
		return new URL(URL_PROTOCOL, "", -1, "/", new URLStreamHandler() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.net.URLStreamHandler#openConnection(java.net.URL)
			 */
			protected URLConnection openConnection(final URL uc)
					throws IOException {
				return new URLConnection(uc) {
					// Nothing is prepared here; provider data is fetched anew on each
					// getInputStream call.
					public void connect() throws IOException {
					}

					public InputStream getInputStream() throws IOException {
						// Only the URL path is given to providers; host, port and query play no
						// part.
						byte[] contents = getURLData(uc.getPath());
						if (contents == null) {
							// Both "no accepting provider" and a provider returning null end up
							// here.
							throw new IOException();
						}
						return new ByteArrayInputStream(contents);
					}
				};
			}
		});
	}

	/**
	 * 循环调用所有注册的{@link URLDataProvider}，返回第一个对应URL的数据提供者的值。
	 * @param path URL
	 * @return byte[]
	 */
	private static byte[] getURLData(final String path) {
		for (int i = 0, len = providers.size(); i < len; i++) {
			URLDataProvider provider = providers.get(i);
			if (provider.accept(path)) {
				// The first accepting provider decides the result, even a null one, and later
				// providers are not consulted.
				return provider.resolve(path);
			}
		}
		return null;
	}

	/**
	 * URL对应资源数据提供者接口。
	 */
	public interface URLDataProvider {
		/**
		 *  判断URL是否能有该提供者解析。
		 * @param path URL。
		 * @return 是true否false。
		 */
		boolean accept(String path);

		/**
		 * 根据URL解析对应的资源。
		 * @param path URL。
		 * @return 与URL对应资源的字节字节数组。
		 */
		byte[] resolve(String path);
	}
}
