/*
 * Rewrites SQL text so reserved words, types and constants come out in upper case, while quoted
 * text and -- comments are copied unchanged. format scans left to right and, at each position,
 * takes a quoted run, a line comment, a word or one other character, then appends it to the
 * result. formatterStarts and formatterStops keep no state.
 */
package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.text.formatter.IFormattingStrategy;

/**
 * Formats SQL text word by word: SQL reserved words, data types and constants are written in
 * upper case; quoted literals, delimited identifiers and comments are left as they are.
 */
public class SQLWordStrategy implements IFormattingStrategy, SQLKeyword {

	/**
	 * Lookups upper-case the word first, so only upper-case entries can ever match.
	 */
	private static final Set<String> WORDS = new HashSet<String>();

	static {
		WORDS.addAll(Arrays.asList(reservedwords));
		WORDS.addAll(Arrays.asList(types));
		WORDS.addAll(Arrays.asList(constants));
	}

	public void formatterStarts(String p_initialIndentation) {
	}

	public String format(String p_content, boolean p_isLineStart, String p_indentation, int[] p_positions) {
		StringBuilder result = new StringBuilder(p_content.length());
		int i = 0;
		while (i < p_content.length()) {
			char c = p_content.charAt(i);
			int end;
			if (c == '\'' || c == '"') {
				end = p_content.indexOf(c, i + 1);
				// The closing quote is included, so 'a;b' is copied whole; an unclosed quote
				// copies the rest of the text.
				end = end < 0 ? p_content.length() : end + 1;
				result.append(p_content, i, end);
			} else if (p_content.startsWith("--", i)) { //$NON-NLS-1$
				end = p_content.indexOf('\n', i);
				// The newline stays with the comment; a comment on the last line without one runs
				// to the end.
				end = end < 0 ? p_content.length() : end + 1;
				result.append(p_content, i, end);
			} else if (Character.isLetter(c)) {
				// A word starts with a letter and runs over letters, digits and underscores, so
				// "select col_1" yields the words select and col_1.
				end = i;
				while (end < p_content.length()
						&& (Character.isLetterOrDigit(p_content.charAt(end)) || p_content.charAt(end) == '_'))
					end++;
				String word = p_content.substring(i, end);
				result.append(WORDS.contains(word.toUpperCase()) ? word.toUpperCase() : word);
			} else {
				// A digit starts no word, so in "1abc" the 1 is copied alone and abc is then
				// looked up as a word.
				end = i + 1;
				result.append(c);
			}
			i = end;
		}
		return result.toString();
	}

	public void formatterStops() {
	}
}
