package com.ibm.lpex.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in (stubs/) for the LPEX editor's document view (com.ibm.lpex.core), which is not served:
 * the text as a list of lines ("elements", numbered from 1).
 */
public class LpexView {
	private final List<String> lines = new ArrayList<String>();

	public void load(Reader reader) {
		lines.clear();
		try {
			BufferedReader r = new BufferedReader(reader);
			for (String l = r.readLine(); l != null; l = r.readLine())
				lines.add(l);
		} catch (IOException e) {
			// what was read stays loaded
		}
	}

	public int elements() {
		return lines.size();
	}

	public String elementText(int element) {
		return lines.get(element - 1);
	}
}
