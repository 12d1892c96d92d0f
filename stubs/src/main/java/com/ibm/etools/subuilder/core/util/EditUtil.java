package com.ibm.etools.subuilder.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in (stubs/) for the source editing helper of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.util), which is not served: replaces the value of an option
 * clause (e.g. COLLID or WLM ENVIRONMENT) in a routine's source, keeping the edited text between
 * calls.
 */
public class EditUtil {
	private String text;

	public EditUtil(String source, int kind) {
		this.text = source;
	}

	/** Replaces the value after the first (or index-th) occurrence of the clause; a quoted value
	 *  stays quoted. The text is returned unchanged when the clause is not there. */
	public String replaceOptionClause(String clause, String value, int index) {
		if (text == null || value == null)
			return text;
		Matcher m = Pattern.compile("(?i)\\b" + clause.replace(" ", "\\s+") + "\\s+('[^']*'|[^\\s,;]+)").matcher(text); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int i = 0; i <= index; i++)
			if (!m.find())
				return text;
		String v = m.group(1).startsWith("'") ? "'" + value + "'" : value; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		text = text.substring(0, m.start(1)) + v + text.substring(m.end(1));
		return text;
	}
}
