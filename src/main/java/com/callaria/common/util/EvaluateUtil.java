/*
 * Renders FreeMarker templates, given either as text or as names resolved through a Configuration,
 * and evaluates BeanShell scripts with variables bound from a map. Template text is registered
 * with an in-memory loader under an id and then fetched through the instance's configuration, so
 * its cache serves later calls that use the same id. Every dealFreeMarker overload ends in the
 * Template overload. Checked exceptions come back wrapped in RuntimeException.
 */
package com.callaria.common.util;

import bsh.EvalError;
import bsh.Interpreter;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EvaluateUtil {
	
	/**
	 * Shared instance, so every caller of DEFAULT uses one loader and one template cache.
	 */
	public static EvaluateUtil DEFAULT = new EvaluateUtil();

	private final StringTemplateLoader FM_STRING_LOADER = new StringTemplateLoader();

	private final Configuration FM_CONFIG = new Configuration();

	public EvaluateUtil() {
		FM_CONFIG.setTagSyntax(Configuration.AUTO_DETECT_TAG_SYNTAX);
		FM_CONFIG.setTemplateLoader(FM_STRING_LOADER);
	}

	public String dealFreeMarker(String template, Object data) {
		// The template text itself serves as its id, so identical text reuses one compiled
		// template.
		return dealFreeMarker(template, template, data);
	}

	/**
	 * Once an id has been registered, the lookup succeeds and the template argument is ignored, so
	 * passing different text under an existing id still renders the first text.
	 */
	public String dealFreeMarker(String id, String template, Object data) {
		try {
			Template tpl = null;
			try {
				tpl = FM_CONFIG.getTemplate(id);
			} catch (Exception e) {
				// template not cached yet: register it with the string loader
				synchronized (FM_STRING_LOADER) {
					FM_STRING_LOADER.putTemplate(id, template);
					// forget the miss the cache just remembered for id
					FM_CONFIG.removeTemplateFromCache(id);
					tpl = FM_CONFIG.getTemplate(id);
				}
			}
			return dealFreeMarker(tpl, data);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String dealFreeMarker(Configuration cfg, String template, Object data) {
		try {
			Template tpl = cfg.getTemplate(template);
			return dealFreeMarker(tpl, data);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public String dealFreeMarker(Template template, Object data) {
		try {
			// A Map of any type is copied into a plain HashMap before it becomes the data model;
			// any other object is passed as it is.
			if (data instanceof Map)
				data = new HashMap((Map) data);
			StringWriter out = new StringWriter();
			template.process(data, out);
			return out.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public Object dealBeanShell(String script, Map data) {
		try {
			// A fresh interpreter is created for each call, so variables bound for one script are
			// not seen by another.
			Interpreter i = new Interpreter();
			if (data != null) {
				for (Map.Entry item : (Set<Map.Entry>) data.entrySet()) {
					// Keys must be Strings; any other key type makes this cast throw
					// ClassCastException, which is not wrapped.
					String key = (String) item.getKey();
					i.set(key, item.getValue());
				}
			}
			// Returns the value of the script's evaluation; an EvalError is rethrown wrapped in
			// RuntimeException.
			return i.eval(script);
		} catch (EvalError e) {
			throw new RuntimeException(e);
		}
	}

}
