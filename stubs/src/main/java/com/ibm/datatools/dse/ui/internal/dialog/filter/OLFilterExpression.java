/*
 * Stand-in (stubs/) for the maker's platform plug-in class OLFilterExpression, which is not served: only the members that Back end calls.
 * A name filter in SQL LIKE form: % stands for any run of characters, _ for one; case is ignored. An empty
 * filter passes every name.
 */
package com.ibm.datatools.dse.ui.internal.dialog.filter;

import java.util.regex.Pattern;

public class OLFilterExpression {

	private Pattern pattern;

	public void setSimpleFilterForCMSE(String filter) {
		if (filter == null || filter.trim().length() == 0) {
			pattern = null;
			return;
		}
		StringBuffer re = new StringBuffer();
		String f = filter.trim();
		for (int i = 0; i < f.length(); i++) {
			char c = f.charAt(i);
			if (c == '%') re.append(".*"); //-NLS-1$
			else if (c == '_') re.append('.');
			else re.append(Pattern.quote(String.valueOf(c)));
		}
		pattern = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	public boolean matches(String name) {
		return pattern == null || (name != null && pattern.matcher(name).matches());
	}
}
