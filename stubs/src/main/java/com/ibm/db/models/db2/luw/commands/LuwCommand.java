package com.ibm.db.models.db2.luw.commands;

import com.ibm.db.models.db2.ddl.DB2DDLObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a parsed DB2 LUW utility command (not served): keeps the command text as written,
 * and the parameters set on it (IMPORT, LOAD).
 */
public abstract class LuwCommand extends DB2DDLObject {

    protected LuwCommand(String p_command) {
        super(p_command);
    }

    public String getCommand() {
        return getSQL();
    }

    /** The clause of the parameter, e.g. "METHOD P (1, 2)"; group 1 holds its value. */
    private static Pattern parmClause(String p_name) {
        return Pattern.compile("(?i)\\s*\\b" + p_name.trim().replaceAll("\\s+", "\\\\s+") + "\\s*\\(([^)]*)\\)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /** The clauses that follow the file type, modifiers and METHOD in an IMPORT or LOAD command. */
    private static final Pattern AFTER_METHOD = Pattern.compile("(?i)\\s\\b(?:XMLPARSE|XMLVALIDATE|ALLOW|COMMITCOUNT|RESTARTCOUNT|SKIPCOUNT|ROWCOUNT|WARNINGCOUNT|SAVECOUNT|NOTIMEOUT|MESSAGES|TEMPFILES|(?:INSERT_UPDATE|INSERT|REPLACE|CREATE|RESTART|TERMINATE)\\s+INTO)\\b"); //$NON-NLS-1$

    /** The value of the parameter in the command text (e.g. "1,2" of METHOD P (1,2)), or null. */
    public String getCommandParm(LuwCommonLoadParmNameEnum p_name) {
        Matcher m = parmClause(p_name.getLiteral()).matcher(getSQL());
        return m.find() ? m.group(1).trim() : null;
    }

    /** Sets the parameter's value in the command text; null takes the parameter out. */
    public void setCommandParm(String p_name, String p_value) {
        String command = parmClause(p_name).matcher(getSQL()).replaceAll(""); //$NON-NLS-1$
        if (p_value != null) {
            Matcher m = AFTER_METHOD.matcher(command);
            int at = m.find() ? m.start() : command.length();
            command = command.substring(0, at) + " " + p_name + " (" + p_value + ")" + command.substring(at); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        setSQL(command);
    }
}
