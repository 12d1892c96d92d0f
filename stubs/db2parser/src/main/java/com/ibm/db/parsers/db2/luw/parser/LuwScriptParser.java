/*
 * Finds statement boundaries with a character scan in parse(), then walks each statement's tokens
 * by recursive descent. The scan steps over quoted text and comments, and a ScriptOptions comment
 * can change m_terminator for the statements after it. The script's end also closes a statement,
 * so a final statement needs no terminator. parseStatement tokenizes each slice into m_tokens,
 * which always ends with an END token, and resets m_pos, m_sql and m_sqlOffset that every rule
 * method then shares. A syntax error met during that walk is thrown as the private Failure, caught
 * in parseStatement, added to the list getErrors returns, and that statement is left out of
 * parse's result. Line and column come from a binary search over the line starts the constructor
 * records.
 */
package com.ibm.db.parsers.db2.luw.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.datatools.sqltools.parsers.sql.SQLParseErrorInfo;
import org.eclipse.datatools.sqltools.parsers.sql.SQLParserException;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParseResult;
import org.eclipse.datatools.sqltools.parsers.sql.query.SQLQueryParserManager;
import org.eclipse.datatools.modelbase.sql.query.QuerySelectStatement;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.db.models.db2.ddl.AlterStatement;
import com.ibm.db.models.db2.ddl.CommentOnStatement;
import com.ibm.db.models.db2.ddl.CreateStatement;
import com.ibm.db.models.db2.ddl.DropStatement;
import com.ibm.db.models.db2.ddl.OptionElement;
import com.ibm.db.models.db2.ddl.RenameStatement;
import com.ibm.db.models.db2.ddl.SetStatement;
import com.ibm.db.models.db2.ddl.luw.CommitStatement;
import com.ibm.db.models.db2.ddl.luw.LuwAddScopeElement;
import com.ibm.db.models.db2.ddl.luw.LuwAlterColumnClause;
import com.ibm.db.models.db2.ddl.luw.LuwAlterTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwAlterViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwColumnElement;
import com.ibm.db.models.db2.ddl.luw.LuwConnectStatement;
import com.ibm.db.models.db2.ddl.luw.LuwConstraintElement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateAliasStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateAstWithColumnElement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateIndexStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateSchemaStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateSequenceStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateTableAsQueryElement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwCreateViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDMLStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropAliasStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropFunctionStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropIndexStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropSchemaStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropSequenceStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTableStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTriggerStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropTypeStatement;
import com.ibm.db.models.db2.ddl.luw.LuwDropViewStatement;
import com.ibm.db.models.db2.ddl.luw.LuwFlushPackageStatement;
import com.ibm.db.models.db2.ddl.luw.LuwGrantStatement;
import com.ibm.db.models.db2.ddl.luw.LuwObjectNameElement;
import com.ibm.db.models.db2.ddl.luw.LuwObjectNameEnumeration;
import com.ibm.db.models.db2.ddl.luw.LuwOptimizationOptionElement;
import com.ibm.db.models.db2.ddl.luw.LuwRevokeStatement;
import com.ibm.db.models.db2.ddl.luw.LuwTwoPartNameElement;
import com.ibm.db.models.db2.ddl.luw.commands.LuwCreateDatabaseStatement;
import com.ibm.db.models.db2.ddl.luw.commands.LuwDropDatabaseStatement;
import com.ibm.db.models.db2.ddl.luw.impl.LuwRoutineSpecElementImpl;
import com.ibm.db.models.db2.luw.commands.LuwAddDBPartitionNumCommand;
import com.ibm.db.models.db2.luw.commands.LuwBindCommand;
import com.ibm.db.models.db2.luw.commands.LuwDB2LoadCommand;
import com.ibm.db.models.db2.luw.commands.LuwDropDBPartitionNumCommand;
import com.ibm.db.models.db2.luw.commands.LuwExportCommand;
import com.ibm.db.models.db2.luw.commands.LuwHPUCommand;
import com.ibm.db.models.db2.luw.commands.LuwImportCommand;
import com.ibm.db.models.db2.luw.commands.LuwImportInsertColumns;
import com.ibm.db.models.db2.luw.commands.LuwQuiesceCommand;
import com.ibm.db.models.db2.luw.commands.LuwReOrgCommand;
import com.ibm.db.models.db2.luw.commands.LuwRebindCommand;
import com.ibm.db.models.db2.luw.commands.LuwRunstatsCommand;
import com.ibm.db.models.db2.luw.commands.LuwUnQuiesceCommand;
import com.ibm.db.models.db2.luw.commands.TwoPartName;
import com.ibm.db.parsers.db2.luw.cmd.LuwDB2CommandSQLStmt;

/**
 * Stand-in for the DB2 LUW DDL and command parser (not served). It splits a script on the
 * statement terminator (outside strings, delimited names and comments; a
 * "--&lt;ScriptOptions statementTerminator="x"/&gt;" line changes the terminator) and turns each
 * statement into the parse-tree object of its kind. CREATE/ALTER/DROP of tables, views, indexes,
 * schemas, sequences and aliases, GRANT/REVOKE and the DB2 utility commands are checked token by
 * token; queries and DML go to DTP's SQL query parser. Other CREATE/ALTER/DROP, COMMENT, SET and
 * RENAME statements are kept by kind without a check; a statement that starts with anything else
 * is an error. Errors carry the script offset, line and column of the token in error.
 */
public class LuwScriptParser {

    /** A syntax error, with the token where it was found. */
    public static class SyntaxError {
        public final int offset;
        public final int length;
        public final int line;
        public final int column;
        public final String token;
        public final String message;

        SyntaxError(int p_offset, int p_length, int p_line, int p_column, String p_token, String p_message) {
            offset = p_offset;
            length = p_length;
            line = p_line;
            column = p_column;
            token = p_token;
            message = p_message;
        }
    }

    private static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final SyntaxError error;

        Failure(SyntaxError p_error) {
            super(p_error.message);
            error = p_error;
        }
    }

    private static final int WORD = 0, DELIMITED = 1, NUMBER = 2, STRING = 3, SYMBOL = 4, END = 5;

    private static class Token {
        final int kind;
        final String text;
        final int offset;
        final int line;
        final int column;

        Token(int p_kind, String p_text, int p_offset, int p_line, int p_column) {
            kind = p_kind;
            text = p_text;
            offset = p_offset;
            line = p_line;
            column = p_column;
        }

        String upper() {
            return kind == WORD ? text.toUpperCase(Locale.ENGLISH) : text;
        }
    }

    private final String m_script;
    private char m_terminator;
    private final List<SyntaxError> m_errors = new ArrayList<SyntaxError>();

    // the statement being parsed
    private List<Token> m_tokens;
    private int m_pos;
    private String m_sql;
    private int m_sqlOffset;

    private final int[] m_lineStarts;

    public LuwScriptParser(String p_script, char p_terminator) {
        m_script = p_script;
        m_terminator = p_terminator;
        List<Integer> starts = new ArrayList<Integer>();
        starts.add(Integer.valueOf(0));
        for (int k = 0; k < p_script.length(); k++) {
            if (p_script.charAt(k) == '\n') {
                starts.add(Integer.valueOf(k + 1));
            }
        }
        m_lineStarts = new int[starts.size()];
        for (int k = 0; k < m_lineStarts.length; k++) {
            m_lineStarts[k] = starts.get(k).intValue();
        }
    }

    public List<SyntaxError> getErrors() {
        return m_errors;
    }

    /** Parses the whole script; statements in error are left out and their errors recorded. */
    public EList<EObject> parse() {
        EList<EObject> result = new BasicEList<EObject>();
        int i = 0;
        int n = m_script.length();
        int start = 0;
        while (i <= n) {
            char c = i < n ? m_script.charAt(i) : m_terminator;
            if (i < n && (c == '\'' || c == '"')) {
                int close = m_script.indexOf(c, i + 1);
                i = close < 0 ? n : close + 1;
                continue;
            }
            if (i < n && c == '-' && i + 1 < n && m_script.charAt(i + 1) == '-') {
                int eol = lineEnd(i);
                String comment = m_script.substring(i, eol);
                int opt = comment.indexOf("statementTerminator=\""); //$NON-NLS-1$
                if (comment.startsWith("--<ScriptOptions") && opt > 0 && opt + 21 < comment.length()) { //$NON-NLS-1$
                    m_terminator = comment.charAt(opt + 21);
                }
                i = eol;
                continue;
            }
            if (i < n && c == '/' && i + 1 < n && m_script.charAt(i + 1) == '*') {
                int close = m_script.indexOf("*/", i + 2); //$NON-NLS-1$
                i = close < 0 ? n : close + 2;
                continue;
            }
            if (i == n || c == m_terminator) {
                EObject stmt = parseStatement(start, i);
                if (stmt != null) {
                    result.add(stmt);
                }
                start = i + 1;
            }
            i++;
        }
        return result;
    }

    private int lineEnd(int p_from) {
        int eol = p_from;
        while (eol < m_script.length() && m_script.charAt(eol) != '\n' && m_script.charAt(eol) != '\r') {
            eol++;
        }
        return eol;
    }

    private EObject parseStatement(int p_start, int p_end) {
        m_tokens = tokenize(p_start, p_end);
        if (m_tokens.size() == 1) {
            return null; // only blanks and comments
        }
        m_pos = 0;
        m_sqlOffset = m_tokens.get(0).offset;
        m_sql = m_script.substring(m_sqlOffset, endOfLastToken()).trim();
        try {
            EObject stmt = statement();
            if (peek().kind != END) {
                fail("unexpected"); //$NON-NLS-1$
            }
            if (stmt instanceof DB2DDLObject) {
                ((DB2DDLObject) stmt).setStartOffset(m_sqlOffset);
                ((DB2DDLObject) stmt).setEndOffset(endOfLastToken());
            }
            return stmt;
        } catch (Failure f) {
            m_errors.add(f.error);
            return null;
        }
    }

    private int endOfLastToken() {
        Token last = m_tokens.get(m_tokens.size() - 2);
        return last.offset + last.text.length();
    }

    private List<Token> tokenize(int p_start, int p_end) {
        List<Token> tokens = new ArrayList<Token>();
        int i = p_start;
        while (i < p_end) {
            char c = m_script.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && i + 1 < p_end && m_script.charAt(i + 1) == '-') {
                i = Math.min(lineEnd(i), p_end);
            } else if (c == '/' && i + 1 < p_end && m_script.charAt(i + 1) == '*') {
                int close = m_script.indexOf("*/", i + 2); //$NON-NLS-1$
                i = close < 0 || close + 2 > p_end ? p_end : close + 2;
            } else {
                int from = i;
                int kind;
                if (c == '\'' || c == '"') {
                    kind = c == '\'' ? STRING : DELIMITED;
                    i++;
                    while (i < p_end) {
                        if (m_script.charAt(i) == c) {
                            if (i + 1 < p_end && m_script.charAt(i + 1) == c) {
                                i += 2;
                                continue;
                            }
                            break;
                        }
                        i++;
                    }
                    if (i >= p_end) {
                        throwAt(from, 1, String.valueOf(c), "unterminated"); //$NON-NLS-1$
                    }
                    i++;
                } else if (Character.isDigit(c) || (c == '.' && i + 1 < p_end && Character.isDigit(m_script.charAt(i + 1)))) {
                    kind = NUMBER;
                    while (i < p_end && (Character.isLetterOrDigit(m_script.charAt(i)) || m_script.charAt(i) == '.')) {
                        i++;
                    }
                } else if (Character.isLetter(c) || c == '_' || c == '#' || c == '@' || c == '$') {
                    kind = WORD;
                    while (i < p_end && (Character.isLetterOrDigit(m_script.charAt(i)) || "_#@$".indexOf(m_script.charAt(i)) >= 0)) { //$NON-NLS-1$
                        i++;
                    }
                } else {
                    kind = SYMBOL;
                    i++;
                    if (i < p_end && "<>!|".indexOf(c) >= 0 && "=>|".indexOf(m_script.charAt(i)) >= 0) { //$NON-NLS-1$ //$NON-NLS-2$
                        i++;
                    }
                }
                tokens.add(token(kind, from, i));
            }
        }
        tokens.add(token(END, p_end, p_end));
        return tokens;
    }

    private Token token(int p_kind, int p_from, int p_to) {
        int line = java.util.Arrays.binarySearch(m_lineStarts, p_from);
        if (line < 0) {
            line = -line - 2;
        }
        return new Token(p_kind, m_script.substring(p_from, p_to), p_from, line + 1, p_from - m_lineStarts[line] + 1);
    }

    // ---- token helpers

    private Token peek() {
        return m_tokens.get(m_pos);
    }

    private Token peek(int p_ahead) {
        return m_tokens.get(Math.min(m_pos + p_ahead, m_tokens.size() - 1));
    }

    private Token next() {
        Token t = peek();
        if (t.kind != END) {
            m_pos++;
        }
        return t;
    }

    private boolean at(String p_word) {
        Token t = peek();
        return (t.kind == WORD || t.kind == SYMBOL) && t.upper().equals(p_word);
    }

    private boolean atAll(String... p_words) {
        for (int k = 0; k < p_words.length; k++) {
            Token t = peek(k);
            if (!((t.kind == WORD || t.kind == SYMBOL) && t.upper().equals(p_words[k]))) {
                return false;
            }
        }
        return true;
    }

    private boolean accept(String p_word) {
        if (at(p_word)) {
            next();
            return true;
        }
        return false;
    }

    private boolean acceptAll(String... p_words) {
        if (atAll(p_words)) {
            m_pos += p_words.length;
            return true;
        }
        return false;
    }

    private void expect(String... p_words) {
        for (String w : p_words) {
            if (!accept(w)) {
                fail("expected " + w + " instead of"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    private void fail(String p_what) {
        Token t = peek();
        String text = t.kind == END ? "end of statement" : t.text; //$NON-NLS-1$
        throwAt(t.offset, Math.max(1, t.text.length()), text, p_what);
    }

    private void throwAt(int p_offset, int p_length, String p_token, String p_what) {
        Token at = token(SYMBOL, p_offset, p_offset);
        throw new Failure(new SyntaxError(p_offset, p_length, at.line, at.column, p_token,
                "Syntax error: " + p_what + " \"" + p_token + "\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private String identifier() {
        Token t = peek();
        if (t.kind == WORD || t.kind == DELIMITED) {
            return next().text;
        }
        fail("expected a name instead of"); //$NON-NLS-1$
        return null;
    }

    private LuwTwoPartNameElement twoPartName() {
        String first = identifier();
        if (at(".")) { //$NON-NLS-1$
            next();
            return new LuwTwoPartNameElement(first, identifier());
        }
        return new LuwTwoPartNameElement(null, first);
    }

    private List<String> nameList() {
        List<String> names = new ArrayList<String>();
        expect("("); //$NON-NLS-1$
        do {
            names.add(identifier());
        } while (accept(",")); //$NON-NLS-1$
        expect(")"); //$NON-NLS-1$
        return names;
    }

    private String number() {
        Token t = peek();
        if (t.kind == NUMBER) {
            return next().text;
        }
        if ((at("-") || at("+")) && peek(1).kind == NUMBER) { //$NON-NLS-1$ //$NON-NLS-2$
            return next().text + next().text;
        }
        fail("expected a number instead of"); //$NON-NLS-1$
        return null;
    }

    /** Skips a parenthesized group, returning its inner text. */
    private String parenthesized() {
        Token open = peek();
        expect("("); //$NON-NLS-1$
        int depth = 1;
        while (depth > 0) {
            Token t = next();
            if (t.kind == END) {
                fail("expected ) instead of"); //$NON-NLS-1$
            }
            if (t.kind == SYMBOL && t.text.equals("(")) { //$NON-NLS-1$
                depth++;
            } else if (t.kind == SYMBOL && t.text.equals(")")) { //$NON-NLS-1$
                depth--;
            }
        }
        Token close = m_tokens.get(m_pos - 1);
        return m_script.substring(open.offset + 1, close.offset).trim();
    }

    /** Skips the rest of the statement, keeping parentheses balanced. */
    private void rest() {
        while (peek().kind != END) {
            if (at("(")) { //$NON-NLS-1$
                parenthesized();
            } else if (at(")")) { //$NON-NLS-1$
                fail("unexpected"); //$NON-NLS-1$
            } else {
                next();
            }
        }
    }

    private String restText() {
        Token first = peek();
        rest();
        return first.kind == END ? "" : m_script.substring(first.offset, endOfLastToken()).trim(); //$NON-NLS-1$
    }

    /** The kinds of object DB2 creates, alters or drops besides those checked in full. */
    private static final String OTHER_OBJECTS = " AUDIT BUFFERPOOL DATABASE DISTINCT EVENT FUNCTION GLOBAL HISTOGRAM LARGE METHOD MASK MODULE " //$NON-NLS-1$
            + "NICKNAME PACKAGE PERMISSION PROCEDURE PUBLIC REGULAR ROLE SECURITY SEQUENCE SERVER SERVICE SPECIFIC STOGROUP SUMMARY " //$NON-NLS-1$
            + "SYSTEM TABLESPACE TEMPORARY THRESHOLD TRANSFORM TRIGGER TRUSTED TYPE USER VARIABLE VIEW WORK WORKLOAD WRAPPER "; //$NON-NLS-1$

    /** Keeps a statement on another kind of object by its kind, without a check of the rest. */
    private void otherObject() {
        if (peek().kind != WORD || !OTHER_OBJECTS.contains(" " + peek().upper() + " ")) { //$NON-NLS-1$ //$NON-NLS-2$
            fail("unexpected"); //$NON-NLS-1$
        }
        rest();
    }

    // ---- statements

    private EObject statement() {
        Token first = peek();
        String w = first.upper();
        if (first.kind != WORD) {
            fail("unexpected"); //$NON-NLS-1$
        }
        if (w.equals("CREATE")) return create(); //$NON-NLS-1$
        if (w.equals("ALTER")) return alter(); //$NON-NLS-1$
        if (w.equals("DROP")) return drop(); //$NON-NLS-1$
        if (w.equals("GRANT") || w.equals("REVOKE")) return grantRevoke(w.equals("GRANT")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (w.equals("COMMENT")) { rest(); return new CommentOnStatement(m_sql); } //$NON-NLS-1$
        if (w.equals("SET")) { rest(); return new SetStatement(m_sql); } //$NON-NLS-1$
        if (w.equals("RENAME")) { rest(); return new RenameStatement(m_sql); } //$NON-NLS-1$
        if (w.equals("COMMIT")) { next(); accept("WORK"); return new CommitStatement(m_sql); } //$NON-NLS-1$ //$NON-NLS-2$
        if (w.equals("CONNECT")) { rest(); return new LuwConnectStatement(m_sql); } //$NON-NLS-1$
        if (w.equals("FLUSH")) { next(); expect("PACKAGE", "CACHE"); accept("DYNAMIC"); return new LuwFlushPackageStatement(m_sql); } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        if (w.equals("SELECT") || w.equals("WITH") || w.equals("INSERT") || w.equals("UPDATE") || w.equals("DELETE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            query(m_sqlOffset, m_sql);
            rest();
            return new LuwDMLStatement(m_sql);
        }
        if (w.equals("CALL") || w.equals("MERGE") || w.equals("VALUES") || w.equals("DECLARE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            rest();
            return new LuwDMLStatement(m_sql);
        }
        EObject command = command();
        if (command == null) {
            fail("unexpected"); //$NON-NLS-1$
        }
        return command;
    }

    /** Hands a query or DML statement to DTP's SQL query parser; its first error becomes ours. */
    private QuerySelectStatement query(int p_offset, String p_sql) {
        try {
            SQLQueryParseResult result = new SQLQueryParserManager().parseQuery(p_sql);
            return result.getQueryStatement() instanceof QuerySelectStatement
                    ? (QuerySelectStatement) result.getQueryStatement() : null;
        } catch (SQLParserException e) {
            List<?> infos = e.getErrorInfoList();
            if (infos != null && !infos.isEmpty()) {
                SQLParseErrorInfo info = (SQLParseErrorInfo) infos.get(0);
                int offset = offsetOf(p_sql, info.getLineNumberStart(), info.getColumnNumberStart());
                String text = info.getErrorSourceText() == null ? "" : info.getErrorSourceText(); //$NON-NLS-1$
                throwAt(p_offset + offset, Math.max(1, text.length()), text, "unexpected"); //$NON-NLS-1$
            }
            throwAt(p_offset, 1, p_sql, "unexpected"); //$NON-NLS-1$
        } catch (Exception e) {
            throwAt(p_offset, 1, p_sql, "unexpected"); //$NON-NLS-1$
        }
        return null;
    }

    private static int offsetOf(String p_text, int p_line, int p_column) {
        int offset = 0;
        for (int line = 1; line < p_line && offset < p_text.length(); offset++) {
            if (p_text.charAt(offset) == '\n') {
                line++;
            }
        }
        return Math.min(offset + Math.max(0, p_column - 1), p_text.length());
    }

    private EObject create() {
        expect("CREATE"); //$NON-NLS-1$
        acceptAll("OR", "REPLACE"); //$NON-NLS-1$ //$NON-NLS-2$
        if (accept("TABLE")) return createTable(); //$NON-NLS-1$
        if (at("UNIQUE") || at("INDEX")) return createIndex(); //$NON-NLS-1$ //$NON-NLS-2$
        if (accept("VIEW")) return createView(); //$NON-NLS-1$
        if (accept("SCHEMA")) { //$NON-NLS-1$
            String name = identifier();
            if (accept("AUTHORIZATION")) { //$NON-NLS-1$
                identifier();
            }
            return new LuwCreateSchemaStatement(m_sql, name);
        }
        if (accept("SEQUENCE")) return createSequence(); //$NON-NLS-1$
        if (accept("ALIAS") || acceptAll("PUBLIC", "ALIAS") || accept("SYNONYM")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            LuwTwoPartNameElement alias = twoPartName();
            expect("FOR"); //$NON-NLS-1$
            accept("TABLE"); //$NON-NLS-1$
            LuwTwoPartNameElement target = twoPartName();
            return new LuwCreateAliasStatement(m_sql, alias, target);
        }
        if (accept("DATABASE") || accept("DB")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (atAll("PARTITION", "GROUP")) { //$NON-NLS-1$ //$NON-NLS-2$
                rest();
                return new CreateStatement(m_sql);
            }
            String name = identifier();
            rest();
            return new LuwCreateDatabaseStatement(m_sql, name);
        }
        otherObject();
        return new CreateStatement(m_sql);
    }

    private EObject createTable() {
        LuwTwoPartNameElement name = twoPartName();
        if (at("AS")) { //$NON-NLS-1$
            next();
            parenthesized();
            rest();
            LuwCreateAstWithColumnElement ast = new LuwCreateAstWithColumnElement(m_sql, name);
            return new LuwCreateTableStatement(m_sql, null, new LuwCreateTableAsQueryElement(m_sql, null, ast));
        }
        LuwCreateTableStatement stmt = new LuwCreateTableStatement(m_sql, name, null);
        if (accept("LIKE")) { //$NON-NLS-1$
            twoPartName();
            rest();
            return stmt;
        }
        expect("("); //$NON-NLS-1$
        do {
            if (at("CONSTRAINT") || at("PRIMARY") || at("UNIQUE") || at("FOREIGN") || at("CHECK")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                stmt.getConstraints().add(tableConstraint());
            } else {
                stmt.getColumns().add(columnDefinition(stmt.getConstraints()));
            }
        } while (accept(",")); //$NON-NLS-1$
        expect(")"); //$NON-NLS-1$
        while (peek().kind != END) {
            if (accept("IN")) { //$NON-NLS-1$
                stmt.setTableSpace(identifier());
            } else if (acceptAll("INDEX", "IN") || acceptAll("LONG", "IN")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                identifier();
            } else if (peek().kind == WORD || peek().kind == NUMBER) {
                next();
            } else if (at("(")) { //$NON-NLS-1$
                parenthesized();
            } else if (!accept(",")) { //$NON-NLS-1$
                fail("unexpected"); //$NON-NLS-1$
            }
        }
        return stmt;
    }

    private LuwColumnElement columnDefinition(List<LuwConstraintElement> p_constraints) {
        Token start = peek();
        String name = identifier();
        LuwColumnElement column = dataType(start, name);
        while (!at(",") && !at(")") && peek().kind != END) { //$NON-NLS-1$ //$NON-NLS-2$
            String constraintName = null;
            if (accept("CONSTRAINT")) { //$NON-NLS-1$
                constraintName = identifier();
            }
            if (acceptAll("NOT", "NULL")) { //$NON-NLS-1$ //$NON-NLS-2$
                column.setNotNull(true);
            } else if (accept("NULL")) { //$NON-NLS-1$
                column.setNotNull(false);
            } else if (acceptAll("WITH", "DEFAULT") || accept("DEFAULT")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                column.setDefaultValue(defaultValue());
            } else if (accept("GENERATED")) { //$NON-NLS-1$
                String generation = accept("ALWAYS") ? "ALWAYS" : null; //$NON-NLS-1$ //$NON-NLS-2$
                if (generation == null) {
                    expect("BY", "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
                    generation = "BY DEFAULT"; //$NON-NLS-1$
                }
                expect("AS"); //$NON-NLS-1$
                if (accept("IDENTITY")) { //$NON-NLS-1$
                    column.setIdentityGeneration(generation);
                    if (at("(")) { //$NON-NLS-1$
                        parenthesized();
                    }
                } else {
                    parenthesized();
                }
            } else if (acceptAll("PRIMARY", "KEY")) { //$NON-NLS-1$ //$NON-NLS-2$
                LuwConstraintElement pk = new LuwConstraintElement(m_sql, LuwConstraintElement.PRIMARY_KEY, constraintName);
                pk.getColumns().add(name);
                p_constraints.add(pk);
                column.setNotNull(true);
            } else if (accept("UNIQUE")) { //$NON-NLS-1$
                LuwConstraintElement uk = new LuwConstraintElement(m_sql, LuwConstraintElement.UNIQUE, constraintName);
                uk.getColumns().add(name);
                p_constraints.add(uk);
            } else if (at("REFERENCES")) { //$NON-NLS-1$
                LuwConstraintElement fk = new LuwConstraintElement(m_sql, LuwConstraintElement.FOREIGN_KEY, constraintName);
                fk.getColumns().add(name);
                references(fk);
                p_constraints.add(fk);
            } else if (at("CHECK")) { //$NON-NLS-1$
                next();
                LuwConstraintElement ck = new LuwConstraintElement(m_sql, LuwConstraintElement.CHECK, constraintName);
                ck.setCondition(parenthesized());
                p_constraints.add(ck);
            } else if (acceptAll("INLINE", "LENGTH")) { //$NON-NLS-1$ //$NON-NLS-2$
                number();
            } else if (acceptAll("COMPRESS", "SYSTEM", "DEFAULT") || acceptAll("IMPLICITLY", "HIDDEN") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    || acceptAll("NOT", "LOGGED") || accept("LOGGED") || acceptAll("NOT", "COMPACT") || accept("COMPACT")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                // storage options that the model does not keep
            } else if (constraintName != null) {
                fail("unexpected"); //$NON-NLS-1$
            } else {
                break; // the statement's next clause (ALTER TABLE's ADD, DATA CAPTURE, ...) or an error it reports
            }
        }
        return column;
    }

    private static final String COLUMN_OPTIONS = " NOT NULL CONSTRAINT PRIMARY UNIQUE REFERENCES CHECK GENERATED INLINE COMPRESS IMPLICITLY LOGGED COMPACT "; //$NON-NLS-1$

    private boolean atColumnOption() {
        return peek().kind == WORD && COLUMN_OPTIONS.contains(" " + peek().upper() + " "); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The DEFAULT value as written; null for WITH DEFAULT without a value. */
    private String defaultValue() {
        if (accept("NULL")) { //$NON-NLS-1$
            return "NULL"; //$NON-NLS-1$
        }
        Token first = peek();
        if (at(",") || at(")") || first.kind == END || atColumnOption()) { //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
        if (at("-") || at("+")) { //$NON-NLS-1$ //$NON-NLS-2$
            return number();
        }
        if (first.kind == NUMBER || first.kind == STRING) {
            return next().text;
        }
        if (first.kind == WORD) {
            while (peek().kind == WORD && !atColumnOption()) {
                next(); // CURRENT TIMESTAMP, USER, a function name ...
            }
            if (at("(")) { //$NON-NLS-1$
                parenthesized();
            }
            return m_script.substring(first.offset, endOf(m_tokens.get(m_pos - 1)));
        }
        fail("expected a default value instead of"); //$NON-NLS-1$
        return null;
    }

    private static int endOf(Token p_token) {
        return p_token.offset + p_token.text.length();
    }

    private LuwColumnElement dataType(Token p_start, String p_columnName) {
        String type;
        int length = -1;
        int scale = -1;
        boolean forBitData = false;
        Token t = peek();
        if (t.kind != WORD && t.kind != DELIMITED) {
            fail("expected a data type instead of"); //$NON-NLS-1$
        }
        String w = t.upper();
        next();
        if (w.equals("INT") || w.equals("INTEGER")) type = "INTEGER"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        else if (w.equals("SMALLINT") || w.equals("BIGINT") || w.equals("REAL") || w.equals("DATE") || w.equals("TIME") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                || w.equals("XML") || w.equals("BOOLEAN")) type = w; //$NON-NLS-1$ //$NON-NLS-2$
        else if (w.equals("DOUBLE")) { accept("PRECISION"); type = "DOUBLE"; } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        else if (w.equals("LONG")) { //$NON-NLS-1$
            if (accept("VARCHAR")) type = "LONG VARCHAR"; //$NON-NLS-1$ //$NON-NLS-2$
            else { expect("VARGRAPHIC"); type = "LONG VARGRAPHIC"; } //$NON-NLS-1$ //$NON-NLS-2$
            forBitData = acceptAll("FOR", "BIT", "DATA"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else if (w.equals("DECIMAL") || w.equals("DEC") || w.equals("NUMERIC") || w.equals("NUM")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            type = w.startsWith("DEC") ? "DECIMAL" : "NUMERIC"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (accept("(")) { //$NON-NLS-1$
                length = Integer.parseInt(number());
                if (accept(",")) { //$NON-NLS-1$
                    scale = Integer.parseInt(number());
                }
                expect(")"); //$NON-NLS-1$
            }
        } else if (w.equals("FLOAT") || w.equals("DECFLOAT") || w.equals("TIMESTAMP") || w.equals("GRAPHIC") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                || w.equals("VARGRAPHIC") || w.equals("BINARY") || w.equals("VARBINARY")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            type = w;
            if (accept("(")) { //$NON-NLS-1$
                length = Integer.parseInt(number());
                expect(")"); //$NON-NLS-1$
            }
        } else if (w.equals("CHAR") || w.equals("CHARACTER") || w.equals("VARCHAR")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            type = w.equals("VARCHAR") || accept("VARYING") ? "VARCHAR" : "CHAR"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            if (!type.equals("VARCHAR") && acceptAll("LARGE", "OBJECT")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                type = "CLOB"; //$NON-NLS-1$
            }
            if (accept("(")) { //$NON-NLS-1$
                length = lobLength();
                accept("OCTETS"); //$NON-NLS-1$
                accept("CODEUNITS32"); //$NON-NLS-1$
                expect(")"); //$NON-NLS-1$
            } else if (type.equals("VARCHAR")) { //$NON-NLS-1$
                fail("expected ( instead of"); //$NON-NLS-1$
            }
            forBitData = acceptAll("FOR", "BIT", "DATA"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else if (w.equals("CLOB") || w.equals("BLOB") || w.equals("DBCLOB")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            type = w;
            if (accept("(")) { //$NON-NLS-1$
                length = lobLength();
                expect(")"); //$NON-NLS-1$
            }
        } else {
            // a user-defined type, possibly schema-qualified
            type = t.text;
            if (accept(".")) { //$NON-NLS-1$
                type = type + "." + identifier(); //$NON-NLS-1$
            }
        }
        return new LuwColumnElement(m_script.substring(p_start.offset, endOf(m_tokens.get(m_pos - 1))), p_columnName, type,
                length, scale, forBitData);
    }

    private int lobLength() {
        String n = number();
        long value = Long.parseLong(n.replaceAll("[^0-9]", "")); //$NON-NLS-1$ //$NON-NLS-2$
        String unit = n.replaceAll("[0-9]", "").toUpperCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
        if (unit.isEmpty() && peek().kind == WORD && peek().text.length() == 1) {
            unit = next().upper();
        }
        if (unit.equals("K")) value *= 1024; //$NON-NLS-1$
        else if (unit.equals("M")) value *= 1024 * 1024; //$NON-NLS-1$
        else if (unit.equals("G")) value *= 1024 * 1024 * 1024; //$NON-NLS-1$
        else if (!unit.isEmpty()) fail("unexpected"); //$NON-NLS-1$
        return (int) Math.min(value, Integer.MAX_VALUE);
    }

    private LuwConstraintElement tableConstraint() {
        String name = null;
        if (accept("CONSTRAINT")) { //$NON-NLS-1$
            name = identifier();
        }
        LuwConstraintElement constraint;
        if (acceptAll("PRIMARY", "KEY")) { //$NON-NLS-1$ //$NON-NLS-2$
            constraint = new LuwConstraintElement(m_sql, LuwConstraintElement.PRIMARY_KEY, name);
            constraint.getColumns().addAll(nameList());
        } else if (accept("UNIQUE")) { //$NON-NLS-1$
            constraint = new LuwConstraintElement(m_sql, LuwConstraintElement.UNIQUE, name);
            constraint.getColumns().addAll(nameList());
        } else if (acceptAll("FOREIGN", "KEY")) { //$NON-NLS-1$ //$NON-NLS-2$
            constraint = new LuwConstraintElement(m_sql, LuwConstraintElement.FOREIGN_KEY, name);
            constraint.getColumns().addAll(nameList());
            references(constraint);
        } else if (accept("CHECK")) { //$NON-NLS-1$
            constraint = new LuwConstraintElement(m_sql, LuwConstraintElement.CHECK, name);
            constraint.setCondition(parenthesized());
        } else {
            fail("expected PRIMARY KEY, UNIQUE, FOREIGN KEY or CHECK instead of"); //$NON-NLS-1$
            return null;
        }
        while (acceptAll("NOT", "ENFORCED") || accept("ENFORCED") || acceptAll("ENABLE", "QUERY", "OPTIMIZATION") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                || acceptAll("DISABLE", "QUERY", "OPTIMIZATION")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // constraint attributes that the model does not keep
        }
        return constraint;
    }

    private void references(LuwConstraintElement p_fk) {
        expect("REFERENCES"); //$NON-NLS-1$
        p_fk.setReferencedTable(twoPartName());
        if (at("(")) { //$NON-NLS-1$
            p_fk.getReferencedColumns().addAll(nameList());
        }
        while (accept("ON")) { //$NON-NLS-1$
            boolean delete = accept("DELETE"); //$NON-NLS-1$
            if (!delete) {
                expect("UPDATE"); //$NON-NLS-1$
            }
            String rule;
            if (accept("CASCADE")) rule = "CASCADE"; //$NON-NLS-1$ //$NON-NLS-2$
            else if (accept("RESTRICT")) rule = "RESTRICT"; //$NON-NLS-1$ //$NON-NLS-2$
            else if (acceptAll("SET", "NULL")) rule = "SET NULL"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else { expect("NO", "ACTION"); rule = "NO ACTION"; } //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (delete) {
                p_fk.setOnDelete(rule);
            }
        }
    }

    private EObject createIndex() {
        boolean unique = accept("UNIQUE"); //$NON-NLS-1$
        expect("INDEX"); //$NON-NLS-1$
        LuwTwoPartNameElement name = twoPartName();
        expect("ON"); //$NON-NLS-1$
        LuwTwoPartNameElement table = twoPartName();
        LuwCreateIndexStatement stmt = new LuwCreateIndexStatement(m_sql, name, table, unique);
        expect("("); //$NON-NLS-1$
        do {
            stmt.getColumns().add(identifier());
            boolean desc = accept("DESC"); //$NON-NLS-1$
            if (!desc) {
                accept("ASC"); //$NON-NLS-1$
            }
            stmt.getDescending().add(Boolean.valueOf(desc));
        } while (accept(",")); //$NON-NLS-1$
        expect(")"); //$NON-NLS-1$
        rest();
        return stmt;
    }

    private EObject createView() {
        LuwTwoPartNameElement name = twoPartName();
        List<String> columns = at("(") ? nameList() : null; //$NON-NLS-1$
        expect("AS"); //$NON-NLS-1$
        Token first = peek();
        int end = m_tokens.size() - 1;
        String checkOption = null;
        // WITH [CASCADED | LOCAL] CHECK OPTION closes the statement
        for (int k = m_pos; k < m_tokens.size() - 3; k++) {
            if (m_tokens.get(k).upper().equals("WITH")) { //$NON-NLS-1$
                int j = k + 1;
                String level = "CASCADED"; //$NON-NLS-1$
                if (m_tokens.get(j).upper().equals("CASCADED") || m_tokens.get(j).upper().equals("LOCAL")) { //$NON-NLS-1$ //$NON-NLS-2$
                    level = m_tokens.get(j).upper();
                    j++;
                }
                if (m_tokens.get(j).upper().equals("CHECK") && m_tokens.get(j + 1).upper().equals("OPTION") //$NON-NLS-1$ //$NON-NLS-2$
                        && j + 2 == m_tokens.size() - 1) {
                    end = k;
                    checkOption = level;
                }
            }
        }
        if (first.kind == END || end <= m_pos) {
            fail("expected a query instead of"); //$NON-NLS-1$
        }
        String queryText = m_script.substring(first.offset, endOf(m_tokens.get(end - 1)));
        query(first.offset, queryText);
        m_pos = m_tokens.size() - 1;
        LuwCreateViewStatement stmt = new LuwCreateViewStatement(m_sql, name, queryText);
        if (columns != null) {
            stmt.getColumns().addAll(columns);
        }
        stmt.setCheckOption(checkOption);
        return stmt;
    }

    private EObject createSequence() {
        LuwCreateSequenceStatement stmt = new LuwCreateSequenceStatement(m_sql, twoPartName());
        while (peek().kind != END) {
            if (accept("AS")) { //$NON-NLS-1$
                stmt.setTypeName(dataType(peek(), null).getTypeName());
            } else if (acceptAll("START", "WITH")) { //$NON-NLS-1$ //$NON-NLS-2$
                stmt.setStart(number());
            } else if (acceptAll("INCREMENT", "BY")) { //$NON-NLS-1$ //$NON-NLS-2$
                stmt.setIncrement(number());
            } else if (accept("MINVALUE")) { //$NON-NLS-1$
                stmt.setMinValue(number());
            } else if (accept("MAXVALUE")) { //$NON-NLS-1$
                stmt.setMaxValue(number());
            } else if (accept("CACHE")) { //$NON-NLS-1$
                stmt.setCache(number());
            } else if (accept("CYCLE")) { //$NON-NLS-1$
                stmt.setCycle(true);
            } else if (accept("NO")) { //$NON-NLS-1$
                if (!accept("MINVALUE") && !accept("MAXVALUE") && !accept("CYCLE") && !accept("CACHE") && !accept("ORDER")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    fail("unexpected"); //$NON-NLS-1$
                }
            } else if (!accept("ORDER") && !accept(",")) { //$NON-NLS-1$ //$NON-NLS-2$
                fail("unexpected"); //$NON-NLS-1$
            }
        }
        return stmt;
    }

    private EObject alter() {
        expect("ALTER"); //$NON-NLS-1$
        if (accept("TABLE")) return alterTable(); //$NON-NLS-1$
        if (accept("VIEW")) { //$NON-NLS-1$
            LuwAlterViewStatement stmt = new LuwAlterViewStatement(m_sql, twoPartName());
            do {
                Token start = peek();
                if (accept("ENABLE") || at("DISABLE")) { //$NON-NLS-1$ //$NON-NLS-2$
                    boolean enable = !accept("DISABLE"); //$NON-NLS-1$
                    expect("QUERY", "OPTIMIZATION"); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.getActions().add(new LuwOptimizationOptionElement(textFrom(start), enable));
                } else {
                    expect("ALTER"); //$NON-NLS-1$
                    boolean columnWord = accept("COLUMN"); //$NON-NLS-1$
                    String column = identifier();
                    expect("ADD", "SCOPE"); //$NON-NLS-1$ //$NON-NLS-2$
                    LuwAddScopeElement scope = new LuwAddScopeElement(m_sql, column, twoPartName());
                    stmt.getActions().add(new LuwAlterColumnClause(textFrom(start), new OptionElement(textFrom(start), columnWord), scope));
                }
            } while (peek().kind != END);
            return stmt;
        }
        otherObject();
        return new AlterStatement(m_sql);
    }

    private String textFrom(Token p_start) {
        return m_script.substring(p_start.offset, endOf(m_tokens.get(m_pos - 1)));
    }

    private EObject alterTable() {
        LuwAlterTableStatement stmt = new LuwAlterTableStatement(m_sql, twoPartName());
        do {
            if (accept("ADD")) { //$NON-NLS-1$
                if (at("CONSTRAINT") || at("PRIMARY") || at("UNIQUE") || at("FOREIGN") || at("CHECK")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    stmt.getAddedConstraints().add(tableConstraint());
                } else {
                    accept("COLUMN"); //$NON-NLS-1$
                    stmt.getAddedColumns().add(columnDefinition(stmt.getAddedConstraints()));
                }
            } else if (accept("ALTER")) { //$NON-NLS-1$
                accept("COLUMN"); //$NON-NLS-1$
                Token start = peek();
                String column = identifier();
                LuwColumnElement altered;
                if (acceptAll("SET", "DATA", "TYPE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    altered = dataType(start, column);
                } else {
                    altered = new LuwColumnElement(m_sql, column, null, -1, -1, false);
                    if (acceptAll("SET", "DEFAULT")) { //$NON-NLS-1$ //$NON-NLS-2$
                        altered.setDefaultValue(defaultValue());
                    } else if (acceptAll("DROP", "DEFAULT")) { //$NON-NLS-1$ //$NON-NLS-2$
                        altered.setDefaultValue(""); //$NON-NLS-1$
                    } else if (acceptAll("SET", "NOT", "NULL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        altered.setNotNull(true);
                    } else if (acceptAll("DROP", "NOT", "NULL")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        altered.setDefaultValue(null);
                    } else if (peek().kind == WORD) {
                        while (peek().kind == WORD || peek().kind == NUMBER) {
                            next(); // identity and expression changes that the model does not keep
                        }
                    } else {
                        fail("unexpected"); //$NON-NLS-1$
                    }
                }
                stmt.getAlteredColumns().add(altered);
            } else if (accept("DROP")) { //$NON-NLS-1$
                if (acceptAll("PRIMARY", "KEY")) { //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.getDroppedConstraints().add(LuwConstraintElement.PRIMARY_KEY);
                } else if (accept("CONSTRAINT") || acceptAll("FOREIGN", "KEY") || accept("UNIQUE") || accept("CHECK")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    stmt.getDroppedConstraints().add(identifier());
                } else {
                    accept("COLUMN"); //$NON-NLS-1$
                    stmt.getDroppedColumns().add(identifier());
                    if (!accept("CASCADE")) { //$NON-NLS-1$
                        accept("RESTRICT"); //$NON-NLS-1$
                    }
                }
            } else if (peek().kind == WORD) {
                while (peek().kind == WORD || peek().kind == NUMBER) {
                    next(); // DATA CAPTURE, APPEND, VOLATILE, ... : table options
                }
                if (at("(")) { //$NON-NLS-1$
                    parenthesized();
                }
            } else {
                fail("unexpected"); //$NON-NLS-1$
            }
        } while (peek().kind != END);
        return stmt;
    }

    private EObject drop() {
        expect("DROP"); //$NON-NLS-1$
        EObject stmt;
        if (accept("TABLE")) stmt = new LuwDropTableStatement(m_sql, twoPartName()); //$NON-NLS-1$
        else if (accept("VIEW")) stmt = new LuwDropViewStatement(m_sql, twoPartName()); //$NON-NLS-1$
        else if (accept("INDEX")) stmt = new LuwDropIndexStatement(m_sql, twoPartName()); //$NON-NLS-1$
        else if (accept("ALIAS") || acceptAll("PUBLIC", "ALIAS") || accept("SYNONYM")) stmt = new LuwDropAliasStatement(m_sql, twoPartName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        else if (accept("TRIGGER")) stmt = new LuwDropTriggerStatement(m_sql, twoPartName()); //$NON-NLS-1$
        else if (accept("SEQUENCE")) stmt = new LuwDropSequenceStatement(m_sql, twoPartName()); //$NON-NLS-1$
        else if (accept("SCHEMA")) stmt = new LuwDropSchemaStatement(m_sql, identifier()); //$NON-NLS-1$
        else if (accept("TYPE") || acceptAll("DISTINCT", "TYPE")) stmt = new LuwDropTypeStatement(m_sql, twoPartName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        else if (accept("FUNCTION") || acceptAll("SPECIFIC", "FUNCTION")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            stmt = new LuwDropFunctionStatement(m_sql, twoPartName());
            if (at("(")) { //$NON-NLS-1$
                parenthesized();
            }
        } else if (accept("DATABASE") || accept("DB")) { //$NON-NLS-1$ //$NON-NLS-2$
            stmt = new LuwDropDatabaseStatement(m_sql, identifier());
        } else if (accept("DBPARTITIONNUM")) { //$NON-NLS-1$
            rest();
            return new LuwDropDBPartitionNumCommand(m_sql);
        } else {
            otherObject();
            return new DropStatement(m_sql);
        }
        if (!accept("RESTRICT")) { //$NON-NLS-1$
            accept("CASCADE"); //$NON-NLS-1$
        }
        return stmt;
    }

    private EObject grantRevoke(boolean p_grant) {
        next();
        LuwObjectNameElement object = null;
        while (peek().kind != END && !at("ON") && !at("TO") && !at("FROM")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (acceptAll("USE", "OF", "TABLESPACE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                Token start = peek();
                String ts = identifier();
                object = new LuwObjectNameElement(textFrom(start), LuwObjectNameEnumeration.TABLESPACE_LITERAL,
                        new LuwTwoPartNameElement(null, ts), null);
            } else if (at("(")) { //$NON-NLS-1$
                parenthesized();
            } else {
                next();
            }
        }
        if (accept("ON")) { //$NON-NLS-1$
            Token start = peek();
            LuwObjectNameEnumeration kind = LuwObjectNameEnumeration.TABLE_LITERAL;
            accept("SPECIFIC"); //$NON-NLS-1$
            if (accept("TABLE") || accept("VIEW") || accept("NICKNAME")) kind = LuwObjectNameEnumeration.TABLE_LITERAL; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            else if (accept("INDEX")) kind = LuwObjectNameEnumeration.INDEX_LITERAL; //$NON-NLS-1$
            else if (accept("DATABASE")) kind = LuwObjectNameEnumeration.DATABASE_LITERAL; //$NON-NLS-1$
            else if (accept("SCHEMA")) kind = LuwObjectNameEnumeration.SCHEMA_LITERAL; //$NON-NLS-1$
            else if (accept("PACKAGE")) kind = LuwObjectNameEnumeration.PACKAGE_LITERAL; //$NON-NLS-1$
            else if (accept("SEQUENCE")) kind = LuwObjectNameEnumeration.SEQUENCE_LITERAL; //$NON-NLS-1$
            else if (accept("FUNCTION")) kind = LuwObjectNameEnumeration.FUNCTION_LITERAL; //$NON-NLS-1$
            else if (accept("PROCEDURE")) kind = LuwObjectNameEnumeration.PROCEDURE_LITERAL; //$NON-NLS-1$
            Object value = null;
            if (kind == LuwObjectNameEnumeration.SCHEMA_LITERAL) {
                value = new LuwTwoPartNameElement(null, identifier());
            } else if (kind == LuwObjectNameEnumeration.FUNCTION_LITERAL || kind == LuwObjectNameEnumeration.PROCEDURE_LITERAL) {
                LuwTwoPartNameElement routine = twoPartName();
                if (at("(")) { //$NON-NLS-1$
                    parenthesized();
                }
                value = new LuwRoutineSpecElementImpl(textFrom(start), routine, null);
            } else if (kind != LuwObjectNameEnumeration.DATABASE_LITERAL) {
                value = twoPartName();
            }
            object = new LuwObjectNameElement(textFrom(start), kind, value, null);
        }
        if (object == null) {
            object = new LuwObjectNameElement(m_sql, LuwObjectNameEnumeration.DATABASE_LITERAL, null, null);
        }
        if (!accept(p_grant ? "TO" : "FROM")) { //$NON-NLS-1$ //$NON-NLS-2$
            fail("expected " + (p_grant ? "TO" : "FROM") + " instead of"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        do {
            if (accept("USER") || accept("GROUP") || accept("ROLE")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // grantee kind
            }
            identifier();
        } while (accept(",")); //$NON-NLS-1$
        rest();
        return p_grant ? new LuwGrantStatement(m_sql, object) : new LuwRevokeStatement(m_sql, object);
    }

    // ---- DB2 utility commands

    /** Parses a DB2 utility command, or returns null when the statement is none. */
    private EObject command() {
        String w = peek().upper();
        if (w.equals("EXPORT")) { //$NON-NLS-1$
            next();
            expect("TO"); //$NON-NLS-1$
            fileName();
            expect("OF"); //$NON-NLS-1$
            identifier();
            return new LuwExportCommand(m_sql, selectAfterOptions());
        }
        if (w.equals("IMPORT") || w.equals("LOAD")) { //$NON-NLS-1$ //$NON-NLS-2$
            next();
            if (w.equals("LOAD")) { //$NON-NLS-1$
                accept("CLIENT"); //$NON-NLS-1$
            }
            expect("FROM"); //$NON-NLS-1$
            fileName();
            while (accept(",")) { //$NON-NLS-1$
                fileName();
            }
            expect("OF"); //$NON-NLS-1$
            identifier();
            LuwImportInsertColumns target = null;
            while (peek().kind != END) {
                if ((at("INSERT") || at("REPLACE") || at("INSERT_UPDATE") || at("CREATE") || at("RESTART") || at("TERMINATE")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                        && peek(1).upper().equals("INTO")) { //$NON-NLS-1$
                    next();
                    next();
                    LuwTwoPartNameElement table = twoPartName();
                    target = new LuwImportInsertColumns(new TwoPartName(table.getSchema(), table.getName()));
                    if (at("(")) { //$NON-NLS-1$
                        parenthesized();
                    }
                } else if (at("(")) { //$NON-NLS-1$
                    parenthesized();
                } else {
                    next();
                }
            }
            if (target == null) {
                fail("expected INSERT INTO or REPLACE INTO instead of"); //$NON-NLS-1$
            }
            return w.equals("LOAD") ? new LuwDB2LoadCommand(m_sql, target) : new LuwImportCommand(m_sql, target); //$NON-NLS-1$
        }
        if (w.equals("REORG")) { //$NON-NLS-1$
            next();
            if (!accept("TABLE") && !accept("INDEXES")) { //$NON-NLS-1$ //$NON-NLS-2$
                expect("INDEX"); //$NON-NLS-1$
            }
            rest();
            return new LuwReOrgCommand(m_sql);
        }
        if (w.equals("RUNSTATS")) { //$NON-NLS-1$
            next();
            expect("ON", "TABLE"); //$NON-NLS-1$ //$NON-NLS-2$
            twoPartName();
            rest();
            return new LuwRunstatsCommand(m_sql);
        }
        if (w.equals("REBIND")) { next(); accept("PACKAGE"); twoPartName(); rest(); return new LuwRebindCommand(m_sql); } //$NON-NLS-1$ //$NON-NLS-2$
        if (w.equals("BIND")) { next(); fileName(); rest(); return new LuwBindCommand(m_sql); } //$NON-NLS-1$
        if (w.equals("QUIESCE")) { next(); rest(); return new LuwQuiesceCommand(m_sql); } //$NON-NLS-1$
        if (w.equals("UNQUIESCE")) { next(); rest(); return new LuwUnQuiesceCommand(m_sql); } //$NON-NLS-1$
        if (w.equals("ADD") && peek(1).upper().equals("DBPARTITIONNUM")) { rest(); return new LuwAddDBPartitionNumCommand(m_sql); } //$NON-NLS-1$ //$NON-NLS-2$
        if (w.equals("DB2HPU") || w.equals("UNLOAD")) { //$NON-NLS-1$ //$NON-NLS-2$
            next();
            String output = null;
            for (int k = m_pos; k < m_tokens.size() - 2; k++) {
                if (m_tokens.get(k).upper().equals("OUTPUT") && m_tokens.get(k + 1).text.equals("(")) { //$NON-NLS-1$ //$NON-NLS-2$
                    output = m_tokens.get(k + 2).text;
                }
            }
            return new LuwHPUCommand(m_sql, selectAfterOptions(), output);
        }
        return null;
    }

    private void fileName() {
        Token t = peek();
        if (t.kind == STRING || t.kind == DELIMITED) {
            next();
            return;
        }
        if (t.kind == END) {
            fail("expected a file name instead of"); //$NON-NLS-1$
        }
        // an unquoted path: everything up to the next blank
        int end = t.offset;
        while (end < m_script.length() && !Character.isWhitespace(m_script.charAt(end)) && m_script.charAt(end) != ',' && m_script.charAt(end) != m_terminator) {
            end++;
        }
        while (peek().kind != END && peek().offset < end) {
            next();
        }
    }

    /** Skips command options up to the SELECT statement that ends the command and parses it. */
    private LuwDB2CommandSQLStmt selectAfterOptions() {
        while (peek().kind != END && !at("SELECT") && !at("WITH")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (at("(")) { //$NON-NLS-1$
                parenthesized();
            } else {
                next();
            }
        }
        Token first = peek();
        if (first.kind == END) {
            fail("expected a SELECT statement instead of"); //$NON-NLS-1$
        }
        // an UNLOAD names its output after the query, behind a ';'
        int last = m_tokens.size() - 1;
        for (int k = m_pos; k < m_tokens.size() - 1; k++) {
            if (m_tokens.get(k).kind == SYMBOL && m_tokens.get(k).text.equals(";")) { //$NON-NLS-1$
                last = k;
                break;
            }
        }
        String selectText = m_script.substring(first.offset, endOf(m_tokens.get(last - 1)));
        QuerySelectStatement select = query(first.offset, selectText);
        m_pos = m_tokens.size() - 1;
        return new LuwDB2CommandSQLStmt(selectText, select);
    }
}
