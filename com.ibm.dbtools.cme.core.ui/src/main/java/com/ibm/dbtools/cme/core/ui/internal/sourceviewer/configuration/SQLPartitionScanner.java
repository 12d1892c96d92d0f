package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Divides an SQL script into partitions: comments ("--" to the end of the line, or between "/*"
 * and "*&#47;"), quoted literals, delimited identifiers, and statements, typed by their first word
 * and reaching to the statement terminator ";" or the end of the script.
 */
public class SQLPartitionScanner extends RuleBasedPartitionScanner {

	public static final String SQL_COMMENT = "__sql_comment__"; //$NON-NLS-1$
	public static final String SQL_QUOTED_LITERAL = "__sql_quoted_literal__"; //$NON-NLS-1$
	public static final String SQL_DELIMITED_IDENTIFIER = "__sql_delimited_identifier__"; //$NON-NLS-1$
	public static final String SQL_UNKNOWNSQL_STATEMENT = "__sql__unknownsql__statement__"; //$NON-NLS-1$

	/** The statements with a partition type of their own, by first word. */
	private static final String[] STATEMENTS = { "SELECT", "INSERT", "UPDATE", "DELETE", "CREATE", "DROP", "ALTER", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"GRANT", "REVOKE", "COMMIT", "ROLLBACK", "SET", "CONNECT", "DISCONNECT", "COMMENT", "TERMINATE", "CATALOG", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"UNCATALOG" }; //$NON-NLS-1$

	public static final String[] SQL_PARTITION_TYPES;

	static {
		List<String> types = new ArrayList<String>();
		types.add(SQL_COMMENT);
		types.add(SQL_QUOTED_LITERAL);
		types.add(SQL_DELIMITED_IDENTIFIER);
		for (String statement : STATEMENTS)
			types.add(statementType(statement));
		types.add(SQL_UNKNOWNSQL_STATEMENT);
		SQL_PARTITION_TYPES = types.toArray(new String[types.size()]);
	}

	public SQLPartitionScanner() {
		List<IPredicateRule> rules = new ArrayList<IPredicateRule>();
		IToken comment = new Token(SQL_COMMENT);
		// Rules are tried in this order at each position. Comments and quotes come first, so "--
		// DROP X;" stays a comment.
		rules.add(new EndOfLineRule("--", comment)); //$NON-NLS-1$
		rules.add(new MultiLineRule("/*", "*/", comment, (char) 0, true)); //$NON-NLS-1$ //$NON-NLS-2$
		// A literal must close on its line; "'it''s'" gives two literals, 'it' and 's'.
		rules.add(new SingleLineRule("'", "'", new Token(SQL_QUOTED_LITERAL))); //$NON-NLS-1$ //$NON-NLS-2$
		rules.add(new SingleLineRule("\"", "\"", new Token(SQL_DELIMITED_IDENTIFIER))); //$NON-NLS-1$ //$NON-NLS-2$
		for (String statement : STATEMENTS)
			rules.add(new StatementRule(statement, new Token(statementType(statement))));
		// This rule matches any first word, so it has to follow the specific rules or it would
		// take every statement.
		rules.add(new StatementRule(null, new Token(SQL_UNKNOWNSQL_STATEMENT)));
		setPredicateRules(rules.toArray(new IPredicateRule[rules.size()]));
	}

	private static String statementType(String p_firstWord) {
		// For example, "DROP" gives "__sql__drop__statement__".
		return "__sql__" + p_firstWord.toLowerCase() + "__statement__"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The partitions of a document's text as this scanner divides it.
	 */
	public static ITypedRegion[] getDocumentRegions(IDocument p_doc) {
		// Partitions a copy, so no partitioner is connected to the caller's document.
		IDocument copy = new Document(p_doc.get());
		FastPartitioner partitioner = new FastPartitioner(new SQLPartitionScanner(), SQL_PARTITION_TYPES);
		partitioner.connect(copy);
		try {
			// Stretches that no rule covers come back with the default content type.
			return partitioner.computePartitioning(0, copy.getLength());
		} finally {
			partitioner.disconnect();
		}
	}

	/**
	 * A statement: its first word (any word when no word is given) up to the terminator ";"
	 * outside quotes, or the end of the text.
	 */
	private static class StatementRule implements IPredicateRule {

		private final String m_firstWord;

		private final IToken m_token;

		StatementRule(String p_firstWord, IToken p_token) {
			m_firstWord = p_firstWord;
			m_token = p_token;
		}

		public IToken getSuccessToken() {
			return m_token;
		}

		public IToken evaluate(ICharacterScanner p_scanner) {
			return evaluate(p_scanner, false);
		}

		public IToken evaluate(ICharacterScanner p_scanner, boolean p_resume) {
			// When resuming, the scanner is already inside a statement, so the first word is not
			// read again.
			if (!p_resume) {
				StringBuilder word = new StringBuilder();
				int c = p_scanner.read();
				// Only letters are read: "CREATEX" fails the CREATE rule and is left to the
				// unknown statement rule.
				while (c != ICharacterScanner.EOF && Character.isLetter((char) c)) {
					word.append((char) c);
					c = p_scanner.read();
				}
				// Gives back the character, or the end of text, that stopped the word.
				p_scanner.unread();
				if (word.length() == 0 || (m_firstWord != null && !m_firstWord.equalsIgnoreCase(word.toString()))) {
					// The whole word is given back, so a failing rule leaves the scanner where it
					// began.
					for (int i = 0; i < word.length(); i++)
						p_scanner.unread();
					return Token.UNDEFINED;
				}
			}
			char quote = 0;
			// A ";" inside '...' or "..." does not end the statement, so "SET X = 'a;b';" ends at
			// its last ";".
			for (int c = p_scanner.read(); c != ICharacterScanner.EOF; c = p_scanner.read()) {
				if (quote != 0) {
					if (c == quote)
						quote = 0;
				} else if (c == '\'' || c == '"') {
					quote = (char) c;
				} else if (c == ';') {
					// The ";" belongs to the statement partition.
					return m_token;
				}
			}
			// Without a ";", the statement (or an unclosed quote in it) runs to the end of the
			// text.
			p_scanner.unread();
			return m_token;
		}
	}
}
