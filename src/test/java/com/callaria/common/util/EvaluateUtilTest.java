/*
 * Renders FreeMarker templates through EvaluateUtil.DEFAULT from plain text, from a named text,
 * from a caller's Configuration and from a ready-made Template. It also evaluates BeanShell
 * expressions against variables from a map. Errors in either language are expected as
 * RuntimeException.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

public class EvaluateUtilTest {

	@Test
	public void rendersFreeMarkerTemplates() throws Exception {
		EvaluateUtil util = EvaluateUtil.DEFAULT;
		assertEquals("Hello Ann!", util.dealFreeMarker("Hello ${name}!", MapBuilder.keys("name").map("Ann")));
		// The same template text rendered with new data must show the new value, not the earlier
		// one.
		assertEquals("Hello Bob!", util.dealFreeMarker("Hello ${name}!", MapBuilder.keys("name").map("Bob")));
		// This overload takes a template name and uses the square-bracket directive syntax.
		assertEquals("big", util.dealFreeMarker("t1", "[#if x > 1]big[#else]small[/#if]", MapBuilder.keys("x").map(2)));

		Configuration cfg = new Configuration(Configuration.VERSION_2_3_34);
		StringTemplateLoader loader = new StringTemplateLoader();
		loader.putTemplate("greet", "Hi ${name}");
		cfg.setTemplateLoader(loader);
		Map<String, String> data = MapBuilder.keys("name").map("Cy");
		// The template is looked up by name through the caller's own loader.
		assertEquals("Hi Cy", util.dealFreeMarker(cfg, "greet", data));
		assertEquals("Hi Cy", util.dealFreeMarker(new Template("own", "Hi ${name}", cfg), data));
		try {
			// An unclosed interpolation makes the template fail, surfacing as a RuntimeException.
			util.dealFreeMarker("Broken ${", data);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void evaluatesBeanShell() {
		// The precedence of * over + gives 1 + 4 * 2 = 9.
		assertEquals(9, EvaluateUtil.DEFAULT.dealBeanShell("a + b * 2", MapBuilder.keys("a", "b").map(1, 4)));
		try {
			// A null variable map is accepted, and the syntax error surfaces as a
			// RuntimeException.
			EvaluateUtil.DEFAULT.dealBeanShell("a +", null);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
