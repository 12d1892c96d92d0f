/*
 * Comments, uncomments and reformats SQL text in the change command editor's document. The two
 * comment operations work line by line on the current text selection. format parses either the
 * selection or the whole document into statements through the change manager, then rebuilds the
 * text: gaps between statements are copied unchanged, and each statement's text goes through
 * formatStatement, which trims lines, indents continuation lines and calls chopString to wrap long
 * lines at spaces or commas near 80 characters. The parse terminator lives in a field that format
 * updates from the selection before parsing.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.util;

import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.ChangeCommandEditor;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.datatools.modelbase.sql.statements.SQLStatementDefault;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;

/**
 * Support class to provide formatting of SQL text in the <code>ChangeCommandEditor</code>.
 */
public class FormatText {

	IDocument m_document;
	ChangeCommandEditor m_editor;
	EList m_parseList;
	/**
	 * TEXT_WIDTH_NEWLINE (82) is the length above which a one-line statement is wrapped;
	 * TEXT_WIDTH_CHOP (76) plus the four-space INDENT keeps continuation lines at 80.
	 */
	final int TEXT_WIDTH = 80;
	final int TEXT_WIDTH_NEWLINE = TEXT_WIDTH + 2;
	final int TEXT_WIDTH_CHOP = TEXT_WIDTH - 4;
	final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$
	final String INDENT = "    ";
	final String WHITESPACE = " ";
	final String COMMA = ",";
	final String COMMENT = "--";
	/**
	 * Starts as the plug-in default and is overwritten by format from the selection, so a later
	 * whole-document format reuses the last value set.
	 */
	char m_stmtStatementTerminator;
	/**
	 * Constructor.
	 * @param p_editor
     * @param p_doc <code>IDocument</code>
	 */
	public FormatText(ChangeCommandEditor p_editor, IDocument p_doc) {
		m_document = p_doc;
		m_editor = p_editor;
		m_stmtStatementTerminator = CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
	}
	
	/**
     * Get the document attached to this object.
     * @return <code>IDocument</code>
	 */
	public IDocument getDocument() {
		return m_document;
	}
	
	/**
	 * Get a parse list for the given string.
	 * @param p_string
     * @return <code>EList</code>
	 */
	private EList getParseList(String p_string) {
		try	{
			// The parser is chosen from the plug-in's default database product and version.
			ChangeManager cm = ChangeServices.getChangeManager(CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(), CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());
			return cm.toParseTree(p_string, m_stmtStatementTerminator);
		}
		catch(ParserRuntimeException e) {
			// The listed runtime exceptions pass through unchanged; any other exception is wrapped
			// in ChangeManagerException, which is unchecked since this method declares no throws.
			throw e;
		}
		catch(WrapSQLParserException e) {
			throw e;
		}
		catch(ArrayIndexOutOfBoundsException e) {
			throw e;
		}
		catch(StringIndexOutOfBoundsException e) {
			throw e;
		}		
		catch(ChangeManagerException e) {
			throw e;
		}
		catch(Exception e) {
			throw new ChangeManagerException( e );
		}
	}
	
	/**
	 * Add a comment line marker to each line of text in the given string.
	 * @param p_String
     * @return <code>String</code> 
	 */
	public String addComment(String p_String) {
		StringBuffer buffer = new StringBuffer();
		// StringTokenizer treats each character of the separator as a delimiter and drops empty
		// tokens, so blank lines vanish and every line gains a trailing separator. With "\r\n",
		// "a\r\n\r\nb" becomes "--a\r\n--b\r\n".
		StringTokenizer tokenizer = new StringTokenizer(p_String, LINE_SEPARATOR);
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			buffer.append(COMMENT + token + LINE_SEPARATOR);
		}
		// Empty input, or input made only of separator characters, yields no tokens and is
		// returned unchanged.
		if (buffer.length() > 0) {			
			return buffer.toString();
		}
		else {
			return p_String;
		}
	}
	
	/**
	 * Add a comment marker to currently selected text (if any) in the <code>ChangeCommandEditor</code>
	 * represented by this object. 
	 */
	public void addComment() {
		if (m_document != null) {
			try {
				ISelection selection = m_editor.getSelectionProvider().getSelection();
				// Only a non-empty text selection is commented; with no selection nothing happens.
				if (selection != null && (selection instanceof TextSelection) && ((TextSelection)selection).getLength() > 0) {
					TextSelection txtSel = (TextSelection)selection;
					int selectedOffset = txtSel.getOffset();					
					int selectedLength = txtSel.getLength();					
					String selectedString = m_document.get(selectedOffset, selectedLength);	
					String commentedString = addComment(selectedString);
					if (commentedString.length() > 0 ) {
						m_document.replace(selectedOffset, selectedLength, commentedString);
					}
				}
			}
			catch(BadLocationException e) {
				throw new ChangeManagerException( e );
			}
		}
		
	}
	
	/**
	 * Remove the comment marker from each line of text in the given string.
	 * @param p_String
     * @return <code>String</code>
	 */
	public String removeComment(String p_String) {
		StringBuffer buffer = new StringBuffer();
		StringTokenizer tokenizer = new StringTokenizer(p_String, LINE_SEPARATOR);
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			// The marker is removed only at the very start of a line that is longer than two
			// characters, so a bare "--" line or an indented "  --x" is kept as it is.
			if (token.length() > 2 && token.substring(0, 2).equals(COMMENT)) {

				token = token.substring(2);
				buffer.append(token + LINE_SEPARATOR);
			}
			else {
				buffer.append(token + LINE_SEPARATOR);
			}
		}
		if (buffer.length() > 0) {			
			return buffer.toString();
		}
		else {
			return p_String;
		}
	}	
	
	/**
	 * Remove a comment marker from currently selected text (if any) in the <code>ChangeCommandEditor</code>
	 * represented by this object. 
	 */
	public void removeComment() {
		if (m_document != null) {
			try {
				ISelection selection = m_editor.getSelectionProvider().getSelection();
				if (selection != null && (selection instanceof TextSelection) && ((TextSelection)selection).getLength() > 0) {
					TextSelection txtSel = (TextSelection)selection;
					int selectedOffset = txtSel.getOffset();					
					int selectedLength = txtSel.getLength();					
					String selectedString = m_document.get(selectedOffset, selectedLength);	
					String commentedString = removeComment(selectedString);
					if (commentedString.length() > 0 ) {
						m_document.replace(selectedOffset, selectedLength, commentedString);
					}
				}
			}
			catch(BadLocationException e) {
				throw new ChangeManagerException( e );
			}
		}
		
	}

	/**
	 * Format currently selected text (if any) in the <code>ChangeCommandEditor</code>
	 * represented by this object. 
	 */	
	public void format() {
		if (m_document != null) {
			try {
				ISelection selection = m_editor.getSelectionProvider().getSelection();
				if (selection != null && (selection instanceof TextSelection) && ((TextSelection)selection).getLength() > 0) {
					TextSelection txtSel = (TextSelection)selection;
					int selectedOffset = txtSel.getOffset();					
					int selectedLength = txtSel.getLength();					
					String selectedString = m_document.get(selectedOffset, selectedLength);	
					String trimString = selectedString.trim();
					// The last non-blank character of the selection is taken as the terminator;
					// letters, digits and space fall back to the default. For example, "SELECT 1
					// FROM T@" uses '@'. An all-blank selection uses the default.
					m_stmtStatementTerminator = trimString.length() > 0 ? trimString.charAt(trimString.length()-1) : CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
					if ((m_stmtStatementTerminator >= 'A' && m_stmtStatementTerminator <= 'Z') || (m_stmtStatementTerminator >= 'a' && m_stmtStatementTerminator <= 'z') || (m_stmtStatementTerminator >= '0' && m_stmtStatementTerminator <= '9') || (m_stmtStatementTerminator == ' ')) {
						m_stmtStatementTerminator = CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
					}
					// The untrimmed selection is parsed, so parse offsets line up with the
					// selected text.
					m_parseList = getParseList(selectedString);
					if (m_parseList != null && m_parseList.size() > 0) {
						// Only the selected range is replaced, and nothing is changed if the parse
						// finds no statements.
						String formattedString = formatParseList(m_parseList, selectedString, selectedLength);	
						if (formattedString.length() > 0 ) {
							m_document.replace(selectedOffset, selectedLength, formattedString);
						}
					}
				}
				else {
					// No selection means the whole document is formatted, using the terminator
					// currently held in the field.
					String docString = m_document.get();
					int docLength = m_document.getLength();
					// Unsaved edits force a fresh parse; otherwise the parse tree held by the
					// editor's change command input is used instead of parsing again.
					if (m_editor.isDirty()) {
						m_parseList = getParseList(docString);
					}
					else {
						m_parseList = m_editor.getChangeCommandInput().getParseTree();
					}
					if (m_parseList != null && m_parseList.size() > 0) {
						String formattedString = formatParseList(m_parseList, docString, docLength);
						if (formattedString.length() > 0 ) {
							// Replaces the entire document content in one call.
							m_document.set(formattedString);						
						}
					}
				}

				
			}
			catch(BadLocationException e) {
				throw new ChangeManagerException( e );
			}
		}
		
	}
	
	/**
	 * Format a string of text contained in ast statements. 
	 * @param p_parseList
	 * @param p_selectedString
	 * @param p_selectedLength
     * @return <code>String</code>
	 */
	private String formatParseList(EList p_parseList, String p_selectedString, int p_selectedLength) {
		try {
			// cursor marks how far the original string has been copied into the buffer; start is
			// the next statement's start offset in that string.
			int cursor = 0;
			int start = 0;
			StringBuffer buffer = new StringBuffer();		
			Iterator iter = p_parseList.iterator();
			while(iter.hasNext()) {
				Object ast = iter.next();
				// Only SQL statements and LUW commands are formatted; any other parse item is
				// skipped, and its text is copied later as part of a gap or the tail.
				if (ast instanceof SQLStatementDefault || ast instanceof LuwCommand) {
					String stmt = "";
					if (ast instanceof com.ibm.db.models.db2.ddl.DB2DDLObject) {
						start =	((com.ibm.db.models.db2.ddl.DB2DDLObject)ast).getStartOffset();
						((com.ibm.db.models.db2.ddl.DB2DDLObject)ast).getEndOffset();
						stmt = ((SQLStatementDefault)ast).getSQL();					
					}
					else if (ast instanceof com.ibm.db.models.db2.luw.commands.LuwCommand) {
						start =	((com.ibm.db.models.db2.luw.commands.LuwCommand)ast).getStartOffset();
						((com.ibm.db.models.db2.luw.commands.LuwCommand)ast).getEndOffset();
						stmt = ((com.ibm.db.models.db2.luw.commands.LuwCommand)ast).getCommand();					
					}
			
					// copy the text between statements unchanged
					if (cursor < start) {
						buffer.append(p_selectedString.substring(cursor, start));
						cursor = start;
					}
					int stmtLength = stmt.length();
					buffer.append(formatStatement(stmt));
					// cursor advances by the original statement length, not the formatted one,
					// because offsets refer to the original string. For "X SELECT 1 Y" with a
					// statement at 2, "X " is copied, cursor becomes 10 and " Y" is appended at
					// the end.
					cursor += stmtLength;
				}
			}		
			// Text after the last statement, such as a trailing comment, is copied unchanged.
			if (p_selectedLength > cursor) {
				String restString = p_selectedString.substring(cursor, p_selectedLength);
				buffer.append(restString);
			}
			return buffer.toString();
		}
		catch(BadLocationException e) {
			throw new ChangeManagerException( e );
		}
	}
	
	/**
	 * Format the given statement (or selected text in a statement).
	 * @param p_stmt
	 * @throws BadLocationException
     * @return <code>String</code>
	 */
	public String formatStatement(String p_stmt) throws BadLocationException {
		StringBuffer buffer = new StringBuffer();
			if (p_stmt != null && p_stmt.length() > 0) {
			
				int length = p_stmt.length();
			
				// Statements with line breaks are handled line by line; a one-line statement is
				// wrapped only when longer than 82 characters.
				int lineSeparatorIndex = p_stmt.indexOf(LINE_SEPARATOR);
				if (lineSeparatorIndex >= 0) {
					
					boolean lineNumberMoreThanOne = false;
					String indent = "";
					// The loop stops when a separator is at index 0, so text from a blank line
					// onward is treated as the tail.
					while (lineSeparatorIndex > 0) {
						String tempString = p_stmt.substring(0, lineSeparatorIndex+LINE_SEPARATOR.length());
						int tempStringLength = lineSeparatorIndex+LINE_SEPARATOR.length();
						// The first line is left unindented; each following line gets INDENT.
						if (lineNumberMoreThanOne)
							indent = INDENT;
						// chopString gets the untrimmed line, separator included, which is longer
						// than 80 here because its trimmed text is.
						if (tempString.trim().length() > TEXT_WIDTH) {
							buffer.append(indent).append(chopString(tempString));
						}
						else {
							// Short lines are trimmed on both sides and ended with the platform
							// separator.
							buffer.append(indent).append(tempString.trim()).append(LINE_SEPARATOR);
						}
						
						if (p_stmt.length() > tempStringLength)
							p_stmt = p_stmt.substring(tempStringLength);
						else
							p_stmt = "";
						lineSeparatorIndex = p_stmt.indexOf(LINE_SEPARATOR);
						lineNumberMoreThanOne = true;
					}				
					if (p_stmt.length() > 0)	{
						// The tail must have at least 80 characters, so chopString can always
						// index character 80.
						if (p_stmt.length() >= TEXT_WIDTH) {
							buffer.append(INDENT).append(chopString(p_stmt));
						}
						else {
							buffer.append(INDENT).append(p_stmt.trim());
						}
					}
				
				}
				else if (length > TEXT_WIDTH_NEWLINE) {
					// Reached only when length is above 82, so chopString's 80-character
					// precondition holds.
					buffer.append(chopString(p_stmt));
				}
				else {	
					buffer.append(p_stmt);
				}
			}
		return buffer.toString();
	}
	
	/**
	 * Chop the given string down to the size specified by the constant TEXT_WIDTH;
	 * @param p_string
     * @return <code>String</code>
	 */
	private String chopString(String p_string) {
		StringBuffer buffer = new StringBuffer();
		String restString = null;
		
		// Every caller in this class passes at least 80 characters; this debug print only fires if
		// that rule is broken, just before the index 79 lookup below.
		if (p_string.length() < TEXT_WIDTH) {
			System.out.println(" p_string length  = " + p_string.length() + ", p_string=" + p_string);
		}
		// If character 80 is a space or comma, the first line is exactly the first 80 characters
		// and the rest starts at index 80.
		if (p_string.substring(TEXT_WIDTH - 1, TEXT_WIDTH).equals(WHITESPACE) || p_string.substring(TEXT_WIDTH - 1, TEXT_WIDTH).equals(COMMA)) {
			buffer.append(p_string.substring(0,TEXT_WIDTH)).append(LINE_SEPARATOR);
			restString = p_string.substring(TEXT_WIDTH);
		}
		else {
			// Otherwise the break comes after the last space within the first 80 characters; a
			// space at index 0 does not count. A last space at 70 gives a 71-character first line.
			int lastSpaceIndex = p_string.substring(0, TEXT_WIDTH).lastIndexOf(WHITESPACE);
			if (lastSpaceIndex > 0) {
				buffer.append(p_string.substring(0,lastSpaceIndex + 1)).append(LINE_SEPARATOR);
				restString = p_string.substring(lastSpaceIndex  + 1);
			}
			else {
				// With no usable space in the first 80, the break comes after the first space
				// beyond index 80, giving a longer line; with no space at all the whole string
				// becomes one line.
				lastSpaceIndex = p_string.substring(TEXT_WIDTH).indexOf(WHITESPACE);
				if (lastSpaceIndex > 0) {
					buffer.append(p_string.substring(0,TEXT_WIDTH + lastSpaceIndex + 1)).append(LINE_SEPARATOR);
					restString = p_string.substring(TEXT_WIDTH + lastSpaceIndex +1);
				}
				else {
					buffer.append(p_string);
					restString = "";
				}
			}
			
		}
		
			// Continuation pieces use the same rules with width 76 and are each prefixed by
			// INDENT, so wrapped lines stay at 80 characters.
			while (restString != null && restString.length() > 0) {
				if (restString.length() > TEXT_WIDTH_CHOP) {
					
					if (restString.substring(TEXT_WIDTH_CHOP - 1, TEXT_WIDTH_CHOP).equals(WHITESPACE) || restString.substring(TEXT_WIDTH_CHOP - 1, TEXT_WIDTH_CHOP).equals(COMMA)) {
						buffer.append(INDENT).append(restString.substring(0,TEXT_WIDTH_CHOP)).append(LINE_SEPARATOR);
						restString = restString.substring(TEXT_WIDTH_CHOP);
					}
					else {
						int lastSpaceIndex = restString.substring(0, TEXT_WIDTH_CHOP).lastIndexOf(WHITESPACE);
						if (lastSpaceIndex > 0) {
							buffer.append(INDENT).append(restString.substring(0,lastSpaceIndex + 1)).append(LINE_SEPARATOR);
							restString = restString.substring(lastSpaceIndex  + 1);
						}
						else {
							lastSpaceIndex = restString.substring(TEXT_WIDTH_CHOP).indexOf(WHITESPACE);
							if (lastSpaceIndex > 0) {
								buffer.append(INDENT).append(restString.substring(0,TEXT_WIDTH_CHOP + lastSpaceIndex + 1)).append(LINE_SEPARATOR);
								restString = restString.substring(TEXT_WIDTH_CHOP + lastSpaceIndex +1);
							}
							else {
								buffer.append(INDENT).append(restString);
								restString = "";
							}
						}
						
					}
				}
				else {
					// A rest of 76 characters or fewer is appended indented with no separator, and
					// null ends the loop.
					buffer.append(INDENT).append(restString);
					restString = null;
				}
			}
		return buffer.toString();
	}
	
    /**
     * Get the copyright string.
     * @return <code>String</code>
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }	

}
