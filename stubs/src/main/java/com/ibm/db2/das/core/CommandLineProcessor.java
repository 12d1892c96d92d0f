/*
 * Stand-in (stubs/) for DB2's command line processor, a part of the DB2 server, which is not
 * served. When this machine has no "db2" program, the administration server runs a DB2 command
 * script here, on the DB2 stand-in (com.ibm.db2.jcc.DB2Driver on H2), statement by statement as
 * the command line processor does with -v (each statement echoed, then its messages). It knows the
 * commands Back end writes: CONNECT TO <database> (as the request's user) and CONNECT RESET;
 * RUNSTATS ON TABLE (H2's ANALYZE), REORG TABLE and REORG INDEXES ALL FOR TABLE, QUIESCE
 * TABLESPACES FOR TABLE and (UN)QUIESCE DATABASE, REBIND PACKAGE (of SYSCAT.PACKAGES), each on the
 * object it names; EXPORT TO <file> OF DEL|IXF <select> and IMPORT|LOAD FROM <file> OF DEL|IXF
 * ... INSERT|REPLACE INTO <table> [(columns)] (one delimited text format for both file types);
 * SQL statements go to the connection. Anything else fails with SQL0104N.
 */
package com.ibm.db2.das.core;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.db2.jcc.DB2Driver;

class CommandLineProcessor {

	private static final String PART = "(?:\"(?:[^\"]|\"\")*\"|[^\\s.\"(),;]+)"; //$NON-NLS-1$
	private static final String NAME = PART + "(?:\\s*\\.\\s*" + PART + ")?"; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String FILE = "(?:\"[^\"]*\"|[^\\s\"]+)"; //$NON-NLS-1$
	private static final String MODIFIERS = "MODIFIED\\s+BY|LOBSINFILE|COLDEL\\S|CHARDEL\\S|CODEPAGE=\\d+|DATESISO|IDENTITYMISSING|IDENTITYOVERRIDE"; //$NON-NLS-1$

	private static final Pattern CONNECT = Pattern.compile("(?is)CONNECT\\s+(?:TO\\s+([A-Za-z0-9_@#$]+)|RESET)"); //$NON-NLS-1$
	private static final Pattern RUNSTATS = Pattern.compile("(?is)RUNSTATS\\s+ON\\s+TABLE\\s+(" + NAME //$NON-NLS-1$
			+ ")(?:\\s+(?:FOR|AND)\\s+(?:INDEXES\\s+ALL|INDEX\\s+(" + NAME + ")))?"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Pattern REORG = Pattern.compile("(?is)REORG\\s+(?:TABLE|INDEXES\\s+ALL\\s+FOR\\s+TABLE)\\s+(" + NAME + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Pattern QUIESCE = Pattern.compile("(?is)QUIESCE\\s+TABLESPACES\\s+FOR\\s+TABLE\\s+(" + NAME //$NON-NLS-1$
			+ ")\\s+(?:SHARE|INTENT\\s+TO\\s+UPDATE|EXCLUSIVE|RESET)|(?:UN)?QUIESCE\\s+(?:DATABASE|DB)(?:\\s+(?:IMMEDIATE|DEFER))?(?:\\s+FORCE\\s+CONNECTIONS)?"); //$NON-NLS-1$
	private static final Pattern REBIND = Pattern.compile("(?is)REBIND\\s+(?:PACKAGE\\s+)?(" + NAME + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Pattern EXPORT = Pattern.compile("(?is)EXPORT\\s+TO\\s+(" + FILE + ")\\s+OF\\s+(?:DEL|IXF)((?:\\s+(?:LOBS\\s+TO\\s+" + FILE //$NON-NLS-1$ //$NON-NLS-2$
			+ "\\s+LOBFILE\\s+\\S+|XML\\s+TO\\s+" + FILE + "\\s+XMLFILE\\s+\\S+|MESSAGES\\s+" + FILE + "|" + MODIFIERS //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ "))*)\\s+((?:SELECT|WITH|VALUES)\\b.*)"); //$NON-NLS-1$
	private static final Pattern RELOAD = Pattern.compile("(?is)(IMPORT|LOAD)\\s+FROM\\s+(" + FILE + ")\\s+OF\\s+(?:DEL|IXF)((?:\\s+(?:LOBS\\s+FROM\\s+" //$NON-NLS-1$ //$NON-NLS-2$
			+ FILE + "|XML\\s+FROM\\s+" + FILE + "|METHOD\\s+P\\s*\\(\\s*\\d+(?:\\s*,\\s*\\d+)*\\s*\\)|COMMITCOUNT\\s+(?:\\d+|AUTOMATIC)|SAVECOUNT\\s+\\d+|MESSAGES\\s+" //$NON-NLS-1$ //$NON-NLS-2$
			+ FILE + "|" + MODIFIERS + "))*)\\s+(INSERT|REPLACE)\\s+INTO\\s+(" + NAME + ")(?:\\s*\\(([^)]*)\\))?(?:\\s+COPY\\s+YES\\s+TO\\s+" + FILE + ")?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private static final Pattern SQL = Pattern.compile(
			"(?is)(?:SELECT|VALUES|WITH|INSERT|UPDATE|DELETE|MERGE|CREATE|ALTER|DROP|COMMENT|GRANT|REVOKE|RENAME|SET|CALL|COMMIT|ROLLBACK|FLUSH)\\b.*"); //$NON-NLS-1$

	private static final Set<Integer> CHARACTER = Set.of(Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.CLOB, Types.NCHAR, Types.NVARCHAR,
			Types.LONGNVARCHAR, Types.NCLOB);

	private final String user;
	private final String password;
	private final String workingDirectory;
	private final boolean autoCommit;
	private final StringBuilder output = new StringBuilder();
	private Connection connection;
	private int returnCode;

	CommandLineProcessor(String user, String password, String workingDirectory, boolean autoCommit) {
		this.user = user;
		this.password = password;
		this.workingDirectory = workingDirectory;
		this.autoCommit = autoCommit;
	}

	/**
	 * Runs the statements in turn (up to the first that fails, unless told to go on); returns the
	 * SQLCA of the last that failed, else of success.
	 */
	Sqlca run(List<String> statements, boolean continueOnFail) {
		Sqlca result = new Sqlca(0, "00000"); //$NON-NLS-1$
		try {
			for (String statement : statements) {
				output.append(statement).append("\n\n"); //$NON-NLS-1$
				DasException failure;
				try {
					output.append(execute(statement)).append("\n\n"); //$NON-NLS-1$
					continue;
				} catch (DasException e) {
					failure = e;
				} catch (SQLException e) {
					failure = error(e);
				} catch (IOException e) {
					failure = error(-2036, "58030", "The path for the file or device \"" + e.getMessage() + "\" is not valid.", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				output.append(failure.getMessage()).append("\n\n"); //$NON-NLS-1$
				result = failure.getSqlca();
				returnCode = 4;
				if (!continueOnFail)
					break;
			}
		} finally {
			disconnect();
		}
		return result;
	}

	/** 0 when all went well, 2 when a reload rejected rows, 4 when a statement failed. */
	int getReturnCode() {
		// Never 1 or 8: a query that returns no rows leaves 0 here, where DB2's command line
		// processor returns 1, and no failure gives that processor's system-error code 8.
		return returnCode;
	}

	String getOutput() {
		return output.toString();
	}

	private String execute(String statement) throws DasException, SQLException, IOException {
		String word = statement.split("[\\s(]", 2)[0].toUpperCase(); //$NON-NLS-1$
		if (word.equals("CONNECT")) //$NON-NLS-1$
			return connect(matched(CONNECT, statement).group(1));
		Pattern pattern = word.equals("RUNSTATS") ? RUNSTATS : word.equals("REORG") ? REORG //$NON-NLS-1$ //$NON-NLS-2$
				: word.equals("QUIESCE") || word.equals("UNQUIESCE") ? QUIESCE : word.equals("REBIND") ? REBIND //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						: word.equals("EXPORT") ? EXPORT : word.equals("IMPORT") || word.equals("LOAD") ? RELOAD : SQL; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Matcher m = matched(pattern, statement);
		if (connection == null)
			throw error(-1024, "08003", "A database connection does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
		if (pattern == RUNSTATS) {
			String[] table = existing(m.group(1), "TABLES", "TAB", -2306); //$NON-NLS-1$ //$NON-NLS-2$
			// The index is only checked for existence; H2's ANALYZE works on the table as a whole,
			// unlike DB2, which also collects that index's statistics.
			if (m.group(2) != null)
				existing(m.group(2), "INDEXES", "IND", -2306); //$NON-NLS-1$ //$NON-NLS-2$
			try (Statement s = connection.createStatement()) {
				s.execute("ANALYZE TABLE " + quoted(table)); //$NON-NLS-1$
			}
			return completed("RUNSTATS"); //$NON-NLS-1$
		}
		if (pattern == REORG) {
			// Only checks that the table exists; nothing is reorganized, unlike DB2, where REORG
			// rebuilds the table or its indexes.
			existing(m.group(1), "TABLES", "TAB", -2306); //$NON-NLS-1$ //$NON-NLS-2$
			return completed("REORG"); //$NON-NLS-1$
		}
		if (pattern == QUIESCE) {
			// Only checks that the table exists; no quiesce lock is taken or released and no
			// connection is affected, unlike DB2.
			if (m.group(1) != null)
				existing(m.group(1), "TABLES", "TAB", -204); //$NON-NLS-1$ //$NON-NLS-2$
			String[] words = statement.toUpperCase().split("\\s+"); //$NON-NLS-1$
			return completed(words[0] + " " + words[1]); //$NON-NLS-1$
		}
		if (pattern == REBIND) {
			// Only checks that the package exists; nothing is rebound, unlike DB2.
			existing(m.group(1), "PACKAGES", "PKG", -805); //$NON-NLS-1$ //$NON-NLS-2$
			return completed("REBIND PACKAGE"); //$NON-NLS-1$
		}
		if (pattern == EXPORT)
			return export(file(m.group(1)), m.group(2), m.group(3));
		if (pattern == RELOAD)
			return reload(m.group(1).toUpperCase(), file(m.group(2)), m.group(3), m.group(4).equalsIgnoreCase("REPLACE"), m.group(5), m.group(6)); //$NON-NLS-1$
		try (Statement s = connection.createStatement()) {
			if (!s.execute(statement))
				return "DB20000I  The SQL command completed successfully."; //$NON-NLS-1$
			// The rows are only counted, not shown, unlike DB2's command line processor, which
			// prints each row under column headings before the count.
			int rows = 0;
			for (ResultSet rs = s.getResultSet(); rs.next();)
				rows++;
			return "  " + rows + " record(s) selected."; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static String completed(String command) {
		return "DB20000I  The " + command + " command completed successfully."; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The statement matched by the pattern, or SQL0104N at the first token that the pattern does not take. */
	private static Matcher matched(Pattern pattern, String statement) throws DasException {
		Matcher m = pattern.matcher(statement);
		if (m.matches())
			return m;
		int at = statement.length();
		for (; at > 0; at--) {
			Matcher prefix = pattern.matcher(statement.substring(0, at));
			if (prefix.matches() || prefix.hitEnd())
				break;
		}
		String token = statement.substring(at).trim().split("\\s+")[0]; //$NON-NLS-1$
		String[] before = statement.substring(0, at).trim().split("\\s+"); //$NON-NLS-1$
		String following = at == 0 ? "BEGIN-OF-STATEMENT" : before[before.length - 1]; //$NON-NLS-1$
		token = token.length() == 0 ? "END-OF-STATEMENT" : token; //$NON-NLS-1$
		throw error(-104, "42601", "An unexpected token \"" + token + "\" was found following \"" + following + "\".", token, following); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private String connect(String database) throws SQLException {
		disconnect();
		if (database == null)
			return "DB20000I  The SQL command completed successfully."; //$NON-NLS-1$
		Properties props = new Properties();
		if (user != null)
			props.setProperty("user", user); //$NON-NLS-1$
		if (password != null)
			props.setProperty("password", password); //$NON-NLS-1$
		connection = new DB2Driver().connect("jdbc:db2:" + database, props); //$NON-NLS-1$
		connection.setAutoCommit(autoCommit);
		return "   Database Connection Information\n\n Database server        = " + connection.getMetaData().getDatabaseProductName() + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ connection.getMetaData().getDatabaseProductVersion() + "\n SQL authorization ID   = " + String.valueOf(user).toUpperCase() //$NON-NLS-1$
				+ "\n Local database alias   = " + database.toUpperCase(); //$NON-NLS-1$
	}

	private void disconnect() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				// closed already
			}
			connection = null;
		}
	}

	/** Schema and name of a name in a command: a delimited part as written, an ordinary one in upper case; the current schema when unqualified. */
	private String[] name(String text) throws SQLException {
		Matcher m = Pattern.compile("(" + PART + ")(?:\\s*\\.\\s*(" + PART + "))?").matcher(text.trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m.matches();
		return m.group(2) == null ? new String[] { connection.getSchema(), part(m.group(1)) } : new String[] { part(m.group(1)), part(m.group(2)) };
	}

	private static String part(String text) {
		return text.startsWith("\"") ? text.substring(1, text.length() - 1).replace("\"\"", "\"") : text.toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String quoted(String[] name) {
		return "\"" + name[0].replace("\"", "\"\"") + "\".\"" + name[1].replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	/** The object of the catalog view SYSCAT.<view> (columns <prefix>SCHEMA, <prefix>NAME), or DB2's error of the code given. */
	private String[] existing(String text, String view, String prefix, int code) throws SQLException, DasException {
		String[] name = name(text);
		try (PreparedStatement ps = connection.prepareStatement("SELECT 1 FROM SYSCAT." + view + " WHERE " + prefix + "SCHEMA = ? AND " + prefix + "NAME = ?")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ps.setString(1, name[0]);
			ps.setString(2, name[1]);
			if (ps.executeQuery().next())
				return name;
		}
		String shown = name[0] + "." + name[1]; //$NON-NLS-1$
		switch (code) {
		case -2306:
			throw error(code, "42704", "The table or index \"" + shown + "\" does not exist.", shown); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case -805:
			throw error(code, "51002", "Package \"" + shown + "\" was not found.", shown); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case -3304:
			throw error(code, "42704", "The table does not exist.", shown); //$NON-NLS-1$ //$NON-NLS-2$
		default:
			throw error(code, "42704", "\"" + shown + "\" is an undefined name.", shown); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private File file(String text) {
		String path = text.startsWith("\"") ? text.substring(1, text.length() - 1) : text; //$NON-NLS-1$
		File file = new File(path);
		return file.isAbsolute() ? file : new File(workingDirectory, path);
	}

	/** The character of a modifier (COLDELx, CHARDELx) of the options, or the default. */
	private static char modifier(String options, String modifier, char byDefault) {
		Matcher m = Pattern.compile("(?i)\\b" + modifier + "(\\S)").matcher(options); //$NON-NLS-1$ //$NON-NLS-2$
		return m.find() ? m.group(1).charAt(0) : byDefault;
	}

	/** Writes the utility's messages to the file of the MESSAGES option, if any. */
	private void messages(String options, String text) throws IOException {
		Matcher m = Pattern.compile("(?i)\\bMESSAGES\\s+(" + FILE + ")").matcher(options); //$NON-NLS-1$ //$NON-NLS-2$
		if (m.find())
			Files.writeString(file(m.group(1)).toPath(), text + "\n"); //$NON-NLS-1$
	}

	/** Writes the rows of the select to the file, one line each, columns apart by COLDEL, strings in CHARDEL. */
	private String export(File file, String options, String select) throws SQLException, IOException {
		char coldel = modifier(options, "COLDEL", ','), chardel = modifier(options, "CHARDEL", '"'); //$NON-NLS-1$ //$NON-NLS-2$
		int rows = 0;
		try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(select); Writer out = Files.newBufferedWriter(file.toPath())) {
			ResultSetMetaData md = rs.getMetaData();
			for (; rs.next(); rows++) {
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String value = rs.getString(i);
					if (i > 1)
						out.write(coldel);
					if (value != null && CHARACTER.contains(md.getColumnType(i)))
						out.write(chardel + value.replace(String.valueOf(chardel), String.valueOf(chardel) + chardel) + chardel);
					else if (value != null)
						out.write(value);
				}
				out.write('\n');
			}
		}
		String text = "SQL3104N  The Export utility is beginning to export data to file \"" + file + "\".\n\nSQL3105N  The Export utility has finished exporting \"" //$NON-NLS-1$ //$NON-NLS-2$
				+ rows + "\" rows."; //$NON-NLS-1$
		messages(options, text);
		return text + "\n\n\nNumber of rows exported: " + rows; //$NON-NLS-1$
	}

	/**
	 * Reads the file's rows into the table (after emptying it for REPLACE): the fields by position,
	 * or those METHOD P names, into the columns listed, or all of the table's.
	 */
	private String reload(String utility, File file, String options, boolean replace, String tableText, String columnText)
			throws SQLException, IOException, DasException {
		String[] table = existing(tableText, "TABLES", "TAB", -3304); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> columns = new ArrayList<String>();
		if (columnText != null) {
			for (String column : columnText.split(",")) //$NON-NLS-1$
				columns.add(part(column.trim()));
		} else {
			try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM " + quoted(table) + " WHERE 1 = 0")) { //$NON-NLS-1$ //$NON-NLS-2$
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					columns.add(rs.getMetaData().getColumnName(i));
			}
		}
		// Only METHOD P, COLDEL, CHARDEL and MESSAGES are read from the options; COMMITCOUNT,
		// SAVECOUNT, LOBS FROM, XML FROM and COPY YES are accepted but have no effect, unlike DB2.
		Matcher method = Pattern.compile("(?i)\\bMETHOD\\s+P\\s*\\(([^)]*)\\)").matcher(options); //$NON-NLS-1$
		List<Integer> fields = new ArrayList<Integer>();
		for (int i = 0; i < columns.size(); i++)
			fields.add(i);
		if (method.find()) {
			fields.clear();
			for (String position : method.group(1).split(",")) //$NON-NLS-1$
				fields.add(Integer.parseInt(position.trim()) - 1);
		}
		List<List<String>> records = records(Files.readString(file.toPath()), modifier(options, "COLDEL", ','), modifier(options, "CHARDEL", '"')); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder insert = new StringBuilder("INSERT INTO " + quoted(table) + " ("); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < columns.size(); i++)
			insert.append(i == 0 ? "\"" : ", \"").append(columns.get(i).replace("\"", "\"\"")).append('"'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		insert.append(") VALUES (?").append(", ?".repeat(columns.size() - 1)).append(')'); //$NON-NLS-1$ //$NON-NLS-2$
		int inserted = 0;
		if (replace) {
			try (Statement s = connection.createStatement()) {
				s.executeUpdate("DELETE FROM " + quoted(table)); //$NON-NLS-1$
			}
		}
		try (PreparedStatement ps = connection.prepareStatement(insert.toString())) {
			for (List<String> record : records) {
				for (int i = 0; i < columns.size(); i++)
					ps.setString(i + 1, i < fields.size() && fields.get(i) < record.size() ? record.get(fields.get(i)) : null);
				try {
					inserted += ps.executeUpdate();
				} catch (SQLException e) {
					// the row is rejected, as the utility rejects a row the table does not take
					output.append("SQL3148W  A row from the input file was not inserted into the table.  ").append(e.getMessage()).append('\n'); //$NON-NLS-1$
				}
			}
		}
		String text = "SQL3109N  The utility is beginning to load data from file \"" + file + "\".\n\nSQL3110N  The utility has completed processing.  \"" //$NON-NLS-1$ //$NON-NLS-2$
				+ records.size() + "\" rows were read from the input file."; //$NON-NLS-1$
		messages(options, text);
		if (inserted < records.size())
			returnCode = Math.max(returnCode, 2);
		return text + "\n\nNumber of rows read         = " + records.size() + "\nNumber of rows " + (utility.equals("LOAD") ? "loaded " : "inserted") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ "     = " + inserted + "\nNumber of rows rejected     = " + (records.size() - inserted) + "\nNumber of rows committed    = " + inserted; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The records of a delimited file: fields apart by coldel, strings in chardel (doubled within); an empty field is null. */
	private static List<List<String>> records(String text, char coldel, char chardel) {
		List<List<String>> records = new ArrayList<List<String>>();
		List<String> record = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false, inString = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString && c == chardel && i + 1 < text.length() && text.charAt(i + 1) == chardel) {
				field.append(c);
				i++;
			} else if (c == chardel) {
				inString = !inString;
				quoted = true;
			} else if (inString || (c != coldel && c != '\n' && c != '\r')) {
				field.append(c);
			} else if (c != '\r') {
				record.add(quoted || field.length() > 0 ? field.toString() : null);
				field.setLength(0);
				quoted = false;
				if (c == '\n') {
					records.add(record);
					record = new ArrayList<String>();
				}
			}
		}
		if (quoted || field.length() > 0 || !record.isEmpty()) {
			record.add(quoted || field.length() > 0 ? field.toString() : null);
			records.add(record);
		}
		return records;
	}

	private static DasException error(int code, String state, String text, String... tokens) {
		return new DasException(String.format("SQL%04dN  %s  SQLSTATE=%s", -code, text, state), new Sqlca(code, state, tokens)); //$NON-NLS-1$
	}

	/** DB2's error for one of the connection: the DB2 stand-in's own as it is, H2's as DB2 names it. */
	private static DasException error(SQLException e) {
		if (e.getErrorCode() < 0) {
			List<String> tokens = new ArrayList<String>();
			for (Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(e.getMessage()); m.find();) //$NON-NLS-1$
				tokens.add(m.group(1));
			return new DasException(e.getMessage(), new Sqlca(e.getErrorCode(), e.getSQLState(), tokens.toArray(new String[0])));
		}
		if ("42000".equals(e.getSQLState()) || "42001".equals(e.getSQLState())) //$NON-NLS-1$ //$NON-NLS-2$
			return error(-104, "42601", "An unexpected token was found: " + e.getMessage(), e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		if ("42S02".equals(e.getSQLState())) //$NON-NLS-1$
			return error(-204, "42704", "An undefined name: " + e.getMessage(), e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		return error(-901, "58004", "The SQL statement failed because of a database system error: " + e.getMessage(), e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
