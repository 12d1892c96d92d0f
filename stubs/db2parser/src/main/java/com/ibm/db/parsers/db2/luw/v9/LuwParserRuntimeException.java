package com.ibm.db.parsers.db2.luw.v9;

import java.util.List;

import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

/**
 * Stand-in for the V9 DB2 LUW parser's syntax-error exception (not served); see the
 * com.ibm.db.parsers.db2.luw one.
 */
public class LuwParserRuntimeException extends com.ibm.db.parsers.db2.luw.LuwParserRuntimeException {

    private static final long serialVersionUID = 1L;

    public LuwParserRuntimeException(String p_message, List<ParseError> p_errors) {
        super(p_message, p_errors);
    }
}
