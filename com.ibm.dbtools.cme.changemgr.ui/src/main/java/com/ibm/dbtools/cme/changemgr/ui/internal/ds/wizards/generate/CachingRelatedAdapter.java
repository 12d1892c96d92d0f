/*
 * Wraps another RelatedAdaptable and memoizes its answers per context object and requested class.
 * getRelatedAdapter looks in the two-level map first, otherwise asks the parent and stores any
 * non-null result through cache, so null answers are asked for again on every call.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.generate;

import com.ibm.dbtools.cme.util.resource.RelatedAdaptable;

import java.util.HashMap;
import java.util.Map;

public class CachingRelatedAdapter implements RelatedAdaptable {
	RelatedAdaptable m_parent;
	/**
	 * Outer keys are context objects matched by equals and hashCode; inner maps go from requested
	 * class to the adapter found.
	 */
	Map<Object, Map<Class, Object>> m_cache = new HashMap<Object, Map<Class, Object>>();

	public CachingRelatedAdapter(RelatedAdaptable p_parent) {
		m_parent = p_parent;
	}

	public Object getRelatedAdapter(Object p_context, Class p_klass) {
		Object result = null;
		if (m_cache.containsKey(p_context)) {
			Map<Class, Object> contextCache = m_cache.get(p_context);
			if (contextCache != null) {
				if (contextCache.containsKey(p_klass)) {
					//retrieve from cache
					return contextCache.get(p_klass);
				}
			}
		}
		// With no parent the result stays null and nothing is cached.
		if (m_parent != null) {
			result = m_parent.getRelatedAdapter(p_context, p_klass);
		}
		if (result != null) {
			//cache value
			cache(p_context, p_klass, result);
		}
		return result;
	}

	/**
	 * Creates a context's inner map on first use; a second store for the same context and class
	 * replaces the earlier value.
	 */
	protected void cache(Object p_context, Class p_klass, Object p_result) {
		Map<Class, Object> contextCache = m_cache.get(p_context);
		if (contextCache == null) {
			contextCache = new HashMap<Class, Object>();
			m_cache.put(p_context, contextCache);
		}
		contextCache.put(p_klass, p_result);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
