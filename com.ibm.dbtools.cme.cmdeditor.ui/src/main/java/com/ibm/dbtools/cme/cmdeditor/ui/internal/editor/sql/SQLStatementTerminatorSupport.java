/*
 * Reads and rewrites a statement-terminator tag kept as an SQL comment in the change command
 * editor's document. A lookup scans the document's partitions for the first SQL comment region
 * whose whole text matches the ScriptOptions pattern, and keeps the matcher so the captured
 * terminator and its offsets can be reused. When no tag matches, the plug-in's default terminator
 * character is used. As a property change listener it passes STATEMENT_TERMINATOR events to
 * setStatementTerminator, which inserts, edits or deletes the tag so that only a non-default
 * terminator is recorded. The document is fetched from the editor's provider on each call, so the
 * editor must already have an input.
 */
package com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.sql;

import com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.ChangeCommandEditor;
import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLPartitionScanner;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Class to support setting the SQL statement terminator.
 */
public class SQLStatementTerminatorSupport implements IPropertyChangeListener {

/**
 * Non-static inner class, which is why the static lookup needs an instance to create it; the
 * matcher's group offsets are relative to the start of tagRegion, not to the document.
 */
private class StatementTerminatorTagInfo {
	IDocument doc;
	ITypedRegion tagRegion;
	Matcher tagMatcher;
}

	/**
	 * Property name that propertyChange reacts to; events with any other name are ignored.
	 */
	final public static String STATEMENT_TERMINATOR = "SQLstatementTerminator"; //$NON-NLS-1$

	private ChangeCommandEditor m_ccEditor;
	
    private final  String m_DefaultStatementTerminator;

	/**
	 * Together with m_StmtTermTag2 this forms the inserted tag, e.g. terminator "@" gives --
	 * <ScriptOptions statementTerminator="@" /> followed by a single carriage return.
	 */
	private final String m_StmtTermTag1 = "-- <ScriptOptions statementTerminator=\"";
	private final String m_StmtTermTag2 = "\" />\r"; //$NON-NLS-1$
	
	/**
	 * Anchored at the start and used with matches(), so the whole comment text must be the tag.
	 * The greedy group backtracks to the last quote, so for the "@" tag group 1 is "@". Case is
	 * ignored; trailing whitespace such as a line end is allowed by the final class.
	 */
	private static final Pattern fStmtTermTagPattern = Pattern.compile("\\A[ ]*--[ ]*<ScriptOptions[ ]+statementTerminator[ ]*=[ ]*\"(.+)\".*[\\s]*",Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	/**
	 * Constructor for SQLStatementTerminatorSupport.
	 * @param p_editor
	 */	
	public SQLStatementTerminatorSupport(ChangeCommandEditor p_editor) {
		m_ccEditor = p_editor;
		// The plug-in default is a single char, wrapped here into a one-character string so it can
		// be compared with tag values.
		char[] chars = {CMEDemoPlugin.getDefault().getDefaultScriptTerminator(), };
		m_DefaultStatementTerminator = new String(chars);
	}
	
	/**
	 * Get <code>StatementTerminatorTagInfo</code> object (if any) for the current document region.
	 * @return <code>StatementTerminatorTagInfo</code>
	 */
	protected StatementTerminatorTagInfo getStatementTerminatorTagInfo() {
		IDocument doc = getDocument();
		return getStatementTerminatorTagInfo(this, doc);
	}

	/**
	 * Get <code>StatementTerminatorTagInfo</code> object (if any) for a given document region.
	 * @param p_inst
	 * @param p_doc
	 * @return <code>StatementTerminatorTagInfo</code>
	 */
	protected static StatementTerminatorTagInfo getStatementTerminatorTagInfo(SQLStatementTerminatorSupport p_inst, IDocument p_doc) {
		StatementTerminatorTagInfo stmtTermTagInfo = null;
		// Only comment partitions are examined, and the loop condition stops at the first one that
		// matches.
		ITypedRegion[] regions = SQLPartitionScanner.getDocumentRegions(p_doc);
		ITypedRegion region = null;
		int regionCount = regions.length;
		for (int i=0; i < regionCount && stmtTermTagInfo == null; i++) {
			region = regions[i];
			if (region.getType().equals("__sql_comment__")) { //$NON-NLS-1$
				int regionOffset = region.getOffset();
				int regionLength = region.getLength();
				String regionStr = ""; //$NON-NLS-1$
				try {
					// If the region cannot be read, the text stays empty, which cannot match the
					// pattern because it requires "--", so the region is skipped.
					regionStr = p_doc.get(regionOffset, regionLength);
				}
				catch(BadLocationException e) {
				}
				Matcher stmtTermTagMatcher = fStmtTermTagPattern.matcher(regionStr);
				// On success the matcher keeps group 1's start and end, which
				// setStatementTerminator later uses to edit the tag in place.
				boolean matches = stmtTermTagMatcher.matches();
				if (matches) {
					stmtTermTagInfo = p_inst.new StatementTerminatorTagInfo();
					stmtTermTagInfo.doc = p_doc;
					stmtTermTagInfo.tagRegion = region;
					stmtTermTagInfo.tagMatcher = stmtTermTagMatcher;
				}
			}
		 }
		return stmtTermTagInfo;	
	}
	
	/**
	 * Get the default Statement Terminator.
	 * @return <code>String</code>
	 */
	public String getDefaultStatementTerminator() {
		return m_DefaultStatementTerminator;
	}
	
	/**
	 * Get the IDocument for the ChangeCommandEditor for this support object
	 * @return <code>IDocument</code>
	 */
	protected IDocument getDocument() {
		IEditorInput editorInput = m_ccEditor.getEditorInput();
		IDocumentProvider docProvider = m_ccEditor.getDocumentProvider();
		IDocument doc = docProvider.getDocument(editorInput);
		return doc;
	}
	
	/**
	 * Get the Statement Terminator for the current document.
	 * @return <code>String</code>
	 */
	public String getStatementTerminator() {
		String statementTerminator = getDefaultStatementTerminator();
		StatementTerminatorTagInfo stmtTermTagInfo = getStatementTerminatorTagInfo();
		if (stmtTermTagInfo != null) {
			// The pattern has exactly one group, so this check holds whenever a tag was found, and
			// group(1) is valid because matches() succeeded.
			int groupCount = stmtTermTagInfo.tagMatcher.groupCount();
			if (groupCount == 1) {
				statementTerminator = stmtTermTagInfo.tagMatcher.group(1);
			}
		}
		return statementTerminator;
	}
	
	/**
	 * Get the Statement Terminator for a given document.
	 * @param p_inst
	 * @param p_doc
	 * @return <code>String</code>
	 */
	public static String getStatementTerminator(SQLStatementTerminatorSupport p_inst, IDocument p_doc) {
		// Same lookup as the instance method but on any given document; the instance is still
		// needed for its default terminator and to create the tag info object.
		String statementTerminator = p_inst.getDefaultStatementTerminator();
		StatementTerminatorTagInfo stmtTermTagInfo = getStatementTerminatorTagInfo(p_inst, p_doc);
		if (stmtTermTagInfo != null) {
			int groupCount = stmtTermTagInfo.tagMatcher.groupCount();
			if (groupCount == 1) {
				statementTerminator = stmtTermTagInfo.tagMatcher.group(1);
			}
		}
		return statementTerminator;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent p_event) {
		if (p_event.getProperty().equals(STATEMENT_TERMINATOR)) {
			// The event's new value must be a String, as it is cast and then compared with equals.
			String statementTerminator = (String) p_event.getNewValue();
			setStatementTerminator(statementTerminator);
		}
	}
	/**
	 * Set the Statement Terminator for the current document.
	 */
	public void setStatementTerminator(String p_newStatementTerminator) {

		String defaultStatementTerminator = getDefaultStatementTerminator();
		String docStatementTerminator = null;
		StatementTerminatorTagInfo stmtTermTagInfo = getStatementTerminatorTagInfo();
		if (stmtTermTagInfo != null) {
			int groupCount = stmtTermTagInfo.tagMatcher.groupCount();
			if (groupCount == 1) {
				docStatementTerminator = stmtTermTagInfo.tagMatcher.group(1);
			}
		}
		
		// With no tag, a new tag is written at offset 0 unless the new value is the default. A tag
		// that already equals the new value is left as it is.
		if (docStatementTerminator == null || p_newStatementTerminator.equals(docStatementTerminator)) {
			if (docStatementTerminator == null && !p_newStatementTerminator.equals(defaultStatementTerminator)) {
				StringBuilder builder = new StringBuilder(m_StmtTermTag1);
				builder.append(p_newStatementTerminator);
				builder.append(m_StmtTermTag2);
				String stmtTermTag = builder.toString();
				IDocument doc = getDocument();
				try {
					// Inserts the tag at the very start of the document without removing anything;
					// a failure is ignored and the document is left as it was.
					doc.replace(0,0,stmtTermTag);
				}
				catch(BadLocationException e) {
				}
			}
		}
		else {
			// A tag exists with a different value: it is deleted when the new value is the
			// default, otherwise only the captured value is replaced.
			IDocument doc = getDocument();
			int tagOffset = stmtTermTagInfo.tagRegion.getOffset();
			int tagLength = stmtTermTagInfo.tagRegion.getLength();
			if (p_newStatementTerminator.equals(defaultStatementTerminator)) {
				try {
					// Deletes the whole comment region, including any trailing whitespace that the
					// partition holds.
					doc.replace(tagOffset, tagLength, "");
				}
				catch(BadLocationException e) {
				}				
			}
			else {
				int stmtTermStartIndex = stmtTermTagInfo.tagMatcher.start(1);
				int stmtTermEndIndex = stmtTermTagInfo.tagMatcher.end(1);
				int stmtTermLength = stmtTermEndIndex - stmtTermStartIndex;
				try {
					// Matcher offsets are relative to the region, so the region offset is added.
					// For the tag -- <ScriptOptions statementTerminator="@" /> at offset 0, group
					// 1 spans 39 to 40, so one character at 39 is replaced.
					doc.replace(tagOffset+stmtTermStartIndex, stmtTermLength, p_newStatementTerminator);
				}
				catch(BadLocationException e) {
				}				
			}
		}
	}
	
    /**
     * Returns the copyright.
     * @return <code>String</code>
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
