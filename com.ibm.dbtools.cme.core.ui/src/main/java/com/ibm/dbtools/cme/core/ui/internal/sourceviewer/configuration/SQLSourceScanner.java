/*
 * Builds a rule-based scanner whose tokens carry colours from the given SQLColorProvider; those
 * colours belong to the provider and are freed by its dispose(). At each position the rules are
 * tried in the listed order, and text no rule claims gets the default colour.
 */
package com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;

/**
 * Colours SQL text: comments, quoted literals, reserved words, data types and constants.
 */
public class SQLSourceScanner extends RuleBasedScanner implements SQLKeyword {

	public SQLSourceScanner(SQLColorProvider p_colors) {
		IToken keyword = new Token(new TextAttribute(p_colors.getColor(SQLColorProvider.KEYWORD), null, SWT.BOLD));
		IToken type = new Token(new TextAttribute(p_colors.getColor(SQLColorProvider.TYPE)));
		IToken constant = new Token(new TextAttribute(p_colors.getColor(SQLColorProvider.CONSTANT)));
		IToken string = new Token(new TextAttribute(p_colors.getColor(SQLColorProvider.STRING)));
		IToken comment = new Token(new TextAttribute(p_colors.getColor(SQLColorProvider.COMMENT)));
		IToken other = new Token(new TextAttribute(p_colors.getColor(SQLColorProvider.DEFAULT)));

		List<IRule> rules = new ArrayList<IRule>();
		// Comments and quoted literals come before the word rule, so a keyword inside them keeps
		// the comment or string colour.
		rules.add(new EndOfLineRule("--", comment)); //$NON-NLS-1$
		rules.add(new MultiLineRule("/*", "*/", comment)); //$NON-NLS-1$ //$NON-NLS-2$
		rules.add(new SingleLineRule("'", "'", string)); //$NON-NLS-1$ //$NON-NLS-2$
		rules.add(new WhitespaceRule(c -> Character.isWhitespace(c)));
		// A word starts with a letter and continues with letters, digits or underscores; with the
		// last argument true, listed words match regardless of case, and any other word gets the
		// default colour.
		WordRule words = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isLetter(c);
			}

			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_';
			}
		}, other, true);
		for (String word : reservedwords)
			words.addWord(word, keyword);
		for (String word : types)
			words.addWord(word, type);
		for (String word : constants)
			words.addWord(word, constant);
		rules.add(words);
		setRules(rules.toArray(new IRule[rules.size()]));
		// Characters no rule matches, such as punctuation and operators, return this token and so
		// also get the default colour.
		setDefaultReturnToken(other);
	}
}
