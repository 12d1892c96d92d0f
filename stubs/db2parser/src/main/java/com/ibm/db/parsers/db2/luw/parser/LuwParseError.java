package com.ibm.db.parsers.db2.luw.parser;

import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

/**
 * Stand-in for a DB2 LUW parser syntax error (not served): where it is in the script (offset,
 * 1-based line and column) and the token in error.
 */
public class LuwParseError extends ParseError {

    public LuwParseError(LuwScriptParser.SyntaxError p_error) {
        super(p_error.offset, p_error.length, p_error.line, p_error.column, p_error.line,
                p_error.column + p_error.length - 1, 0, p_error.message, new String[] { p_error.token });
    }

    public String getFormattedErrorMessage(String p_sqlStatement) {
        return getErrorMessageText() + " at line " + getStartLineIndex() + ", column " + getStartColumnIndex() + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
