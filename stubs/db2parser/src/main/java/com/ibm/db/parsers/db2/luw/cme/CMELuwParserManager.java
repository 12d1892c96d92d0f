package com.ibm.db.parsers.db2.luw.cme;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.db.parsers.db2.luw.parser.LuwParseError;
import com.ibm.db.parsers.db2.luw.parser.LuwScriptParser;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.parser.ParseError;

/**
 * Stand-in for the DB2 LUW DDL parser manager (not served): parses a script into its list of
 * parse-tree statements (see LuwScriptParser). A script with syntax errors throws a
 * LuwParserRuntimeException after the whole script is read; the errors of the last parse are kept
 * for getErrorList.
 */
public class CMELuwParserManager {

    public static final CMELuwParserManager INSTANCE = new CMELuwParserManager();

    private DatabaseDefinition m_definition;

    private List<ParseError> m_errors = new ArrayList<ParseError>();

    protected CMELuwParserManager() {
    }

    public void setDatabaseDefinition(DatabaseDefinition p_definition) {
        m_definition = p_definition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return m_definition;
    }

    public EList makeAST(Reader p_reader, String p_sourceName, char p_terminator, boolean p_ignoreErrors) throws IOException {
        StringBuilder script = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = p_reader.read(buffer)) > 0;) {
            script.append(buffer, 0, n);
        }
        return makeAST(script.toString(), p_terminator, p_ignoreErrors);
    }

    public synchronized EList makeAST(String p_script, char p_terminator, boolean p_ignoreErrors) throws IOException {
        LuwScriptParser parser = new LuwScriptParser(p_script, p_terminator);
        EList<EObject> statements = parser.parse();
        m_errors = new ArrayList<ParseError>();
        for (LuwScriptParser.SyntaxError error : parser.getErrors()) {
            m_errors.add(new LuwParseError(error));
        }
        if (!m_errors.isEmpty() && !p_ignoreErrors) {
            throw newException(m_errors.get(0).getFormattedErrorMessage(p_script), m_errors);
        }
        return statements;
    }

    protected LuwParserRuntimeException newException(String p_message, List<ParseError> p_errors) {
        return new LuwParserRuntimeException(p_message, p_errors);
    }

    public List<ParseError> getErrorList() {
        return m_errors;
    }

    public String getFormattedErrorMessage(ParseError p_error) {
        return p_error.getFormattedErrorMessage(null);
    }

    /** One line per syntax error of the exception (or of the last parse): message, line and column. */
    public String formatParseRuntimeException(ParserRuntimeException p_exception) {
        List<ParseError> errors = p_exception instanceof LuwParserRuntimeException
                ? ((LuwParserRuntimeException) p_exception).getErrorList() : m_errors;
        if (errors == null || errors.isEmpty()) {
            return p_exception.getMessage();
        }
        StringBuilder text = new StringBuilder();
        for (ParseError error : errors) {
            if (text.length() > 0) {
                text.append(System.getProperty("line.separator")); //$NON-NLS-1$
            }
            text.append(getFormattedErrorMessage(error));
        }
        return text.toString();
    }
}
