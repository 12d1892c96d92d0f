package com.ibm.db.parsers.db2.luw;

import java.util.List;

import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

/**
 * Stand-in for the DB2 LUW parser's syntax-error exception (not served): thrown when a script has
 * syntax errors, with the errors found (ParseError: offset, line, column and token).
 */
public class LuwParserRuntimeException extends ParserRuntimeException {

    private static final long serialVersionUID = 1L;

    private final List<ParseError> m_errors;

    public LuwParserRuntimeException(String p_message, List<ParseError> p_errors) {
        super(p_message, null);
        m_errors = p_errors;
    }

    public List<ParseError> getErrorList() {
        return m_errors;
    }
}
