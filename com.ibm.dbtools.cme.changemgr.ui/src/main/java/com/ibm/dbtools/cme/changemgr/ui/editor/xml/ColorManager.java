package com.ibm.dbtools.cme.changemgr.ui.editor.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Holds the colors of the XML editor, one per RGB value, and releases them together.
 */
public class ColorManager {

	private Map fColorTable = new HashMap(10);

	/**
	 * Colors are created on the current display, so call this on the UI thread. This manager owns
	 * them, and callers must not dispose them.
	 */
	public Color getColor(RGB rgb) {
		Color color = (Color) fColorTable.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			fColorTable.put(rgb, color);
		}
		return color;
	}

	public void dispose() {
		Iterator e = fColorTable.values().iterator();
		while (e.hasNext())
			((Color) e.next()).dispose();
		// Clearing after disposal makes later calls build new colors instead of returning disposed
		// ones.
		fColorTable.clear();
	}
}
