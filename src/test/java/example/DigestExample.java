/*
 * Prints each command-line word mapped to its MD5 digest, as formatted JavaScript object text, or
 * a usage line when no words are given.
 */
package example;

import java.util.Map;

import com.callaria.common.util.EncryptUtil;
import com.callaria.common.util.JavaScriptUtil;
import com.callaria.common.util.MapBuilder;

/**
 * 
 * 描述: 示例，将每个命令行参数映射为其MD5摘要并以JavaScript对象文本输出
 *
 */
public class DigestExample {
	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("usage: DigestExample word...");
			return;
		}
		String[] digests = new String[args.length];
		for (int i = 0; i < args.length; i++)
			digests[i] = EncryptUtil.toMD5(args[i], "", "");
		// A word given twice becomes one key, since the words are map keys.
		Map<String, String> map = MapBuilder.keys(args).map(digests);
		System.out.println(JavaScriptUtil.format(JavaScriptUtil.toJson(map)));
	}
}
