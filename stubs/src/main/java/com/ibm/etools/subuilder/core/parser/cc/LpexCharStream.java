package com.ibm.etools.subuilder.core.parser.cc;

import com.ibm.lpex.core.LpexView;

/*
 * Stand-in (stubs/) for the character stream over an LPEX document of the old workbench's routine
 * parser (com.ibm.etools.subuilder.core.parser.cc), which is not served: the text of a range of
 * the document's lines.
 */
public class LpexCharStream {
	private final LpexView view;
	private int first = 1;
	private int last;

	public LpexCharStream(LpexView view) {
		this.view = view;
		this.last = view.elements();
	}

	/** Streams lines first to last; the other arguments tune the host editor's tokenizing. */
	public void Init(int first, int last, int a, int b, char c, boolean d) {
		this.first = first;
		this.last = last;
	}

	String text() {
		StringBuffer sb = new StringBuffer();
		for (int i = first; i <= last; i++)
			sb.append(view.elementText(i)).append('\n');
		return sb.toString();
	}
}
