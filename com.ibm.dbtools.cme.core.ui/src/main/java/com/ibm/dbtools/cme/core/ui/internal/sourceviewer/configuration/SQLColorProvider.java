/*
 * Hands out one SWT Color per RGB value, created on the current display at first request and
 * reused afterwards; dispose() frees every colour made so far and empties the cache, so later
 * requests create new ones.
 */
package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The colours of the change command viewer, made once per value and freed by {@link #dispose()}.
 */
public class SQLColorProvider {

	public static final RGB KEYWORD = new RGB(127, 0, 85);
	public static final RGB TYPE = new RGB(0, 0, 192);
	public static final RGB CONSTANT = new RGB(0, 128, 128);
	public static final RGB STRING = new RGB(42, 0, 255);
	public static final RGB COMMENT = new RGB(63, 127, 95);
	public static final RGB DEFAULT = new RGB(0, 0, 0);

	/**
	 * Keyed by RGB, whose equals compares components, so equal values share one Color.
	 */
	private final Map<RGB, Color> m_colors = new HashMap<RGB, Color>();

	public Color getColor(RGB p_rgb) {
		Color color = m_colors.get(p_rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), p_rgb);
			m_colors.put(p_rgb, color);
		}
		return color;
	}

	public void dispose() {
		for (Color color : m_colors.values())
			color.dispose();
		m_colors.clear();
	}
}
