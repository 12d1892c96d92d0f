package com.ibm.etools.subuilder.core.parser.cc;

import com.ibm.etools.subuilder.core.parser.ParameterInfo;
import com.ibm.etools.subuilder.core.parser.ProcedureInfo;
import com.ibm.etools.subuilder.core.parser.RoutineInfo;
import com.ibm.etools.subuilder.core.parser.RoutineParserOptions;
import com.ibm.etools.subuilder.core.parser.UDFInfo;
import com.ibm.etools.subuilder.core.parser.UDFParameterInfo;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in (stubs/) for the SQL routine parser of the old workbench's routine builder
 * (com.ibm.etools.subuilder.core.parser.cc), which is not served. It splits the text on the DDL
 * separator and reads the header of each CREATE PROCEDURE and CREATE FUNCTION statement: the
 * schema, the name and the parameters (mode, name, type); the body is not parsed.
 */
public class CCSQLParser {
	private static final Pattern HEADER = Pattern.compile(
			"(?is)\\s*CREATE\\s+(PROCEDURE|FUNCTION)\\s+(\"[^\"]+\"|[\\w$#@]+)(?:\\s*\\.\\s*(\"[^\"]+\"|[\\w$#@]+))?\\s*\\("); //$NON-NLS-1$
	private static final Pattern PARAMETER = Pattern.compile("(?is)\\s*(?:(IN|OUT|INOUT)\\s+)?(\"[^\"]+\"|[\\w$#@]+)\\s+(.+?)\\s*"); //$NON-NLS-1$

	private LpexCharStream stream;
	private RoutineParserOptions options;
	private String separator = ";"; //$NON-NLS-1$
	private final Vector routines = new Vector();

	public CCSQLParser(LpexCharStream stream) {
		this.stream = stream;
	}

	public void ReInit(LpexCharStream stream) {
		this.stream = stream;
		routines.clear();
	}

	public void setRoutineParserOptions(RoutineParserOptions options) {
		this.options = options;
	}

	public void setDdlSeparator(String separator) {
		this.separator = separator;
	}

	public Vector getRoutines() {
		return routines;
	}

	public void startSQL() throws ParseException {
		for (String statement : stream.text().split(Pattern.quote(separator))) {
			if (statement.trim().length() == 0)
				continue;
			Matcher m = HEADER.matcher(statement);
			if (!m.lookingAt())
				throw new ParseException("Not a CREATE PROCEDURE or CREATE FUNCTION statement: " + statement.trim()); //$NON-NLS-1$
			boolean procedure = m.group(1).equalsIgnoreCase("PROCEDURE"); //$NON-NLS-1$
			RoutineInfo info = procedure ? new ProcedureInfo() : new UDFInfo();
			info.setSchemaName(m.group(3) == null ? null : name(m.group(2)));
			info.setRoutineName(name(m.group(3) == null ? m.group(2) : m.group(3)));
			info.setOptions(options);
			for (String p : parameters(statement, m.end())) {
				Matcher pm = PARAMETER.matcher(p);
				if (!pm.matches())
					throw new ParseException("Bad parameter: " + p.trim()); //$NON-NLS-1$
				ParameterInfo param = procedure ? new ParameterInfo() : new UDFParameterInfo();
				param.set(pm.group(1) == null ? "IN" : pm.group(1).toUpperCase(), name(pm.group(2)), pm.group(3).toUpperCase()); //$NON-NLS-1$
				info.getParameterList().add(param);
			}
			routines.add(info);
		}
		if (routines.isEmpty())
			throw new ParseException("No routine in the text"); //$NON-NLS-1$
	}

	/** The comma-separated parameters up to the parenthesis that closes the list at start. */
	private static Vector<String> parameters(String s, int start) throws ParseException {
		Vector<String> list = new Vector<String>();
		int depth = 0, from = start;
		for (int i = start; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ',' && depth == 0) {
				list.add(s.substring(from, i));
				from = i + 1;
			} else if (c == ')' && depth-- == 0) {
				if (s.substring(from, i).trim().length() > 0 || !list.isEmpty())
					list.add(s.substring(from, i));
				return list;
			}
		}
		throw new ParseException("Unclosed parameter list"); //$NON-NLS-1$
	}

	/** A delimited name as written, an ordinary one folded to upper case, as DB2 does. */
	private static String name(String n) {
		return n.startsWith("\"") ? n.substring(1, n.length() - 1) : n.toUpperCase(); //$NON-NLS-1$
	}
}
