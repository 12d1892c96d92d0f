package com.ibm.db.models.db2.luw.commands;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a schema-qualified name in a DB2 command (not served); the schema may be null.
 * A command's name is read as DB2 reads it: a delimited part as written, an ordinary one in upper
 * case.
 */
public class TwoPartName {

    private final String m_schema;

    private final String m_name;

    public TwoPartName(String p_schema, String p_name) {
        m_schema = p_schema;
        m_name = p_name;
    }

    public String getSchema() {
        return m_schema;
    }

    public String getName() {
        return m_name;
    }

    private static final String PART = "(\"(?:[^\"]|\"\")*\"|[^\\s.\"(),;]+)"; //$NON-NLS-1$

    /** The name that follows the words p_before (a pattern) in the command; null when there is none. */
    static TwoPartName find(String p_command, String p_before) {
        Matcher m = Pattern.compile("(?i)\\b" + p_before + "\\s+" + PART + "(?:\\s*\\.\\s*" + PART + ")?").matcher(p_command); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (!m.find())
            return null;
        return m.group(2) == null ? new TwoPartName(null, part(m.group(1))) : new TwoPartName(part(m.group(1)), part(m.group(2)));
    }

    private static String part(String p_text) {
        return p_text.startsWith("\"") ? p_text.substring(1, p_text.length() - 1).replace("\"\"", "\"") : p_text.toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
