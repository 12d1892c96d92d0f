package com.ibm.dbtools.cme.changemgr.ui.util;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.statements.SQLStatementDefault;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Format string to have newline at 80 character.
 * Currently, it puts SQL statement at each line.
 */
public class FormatText {
	
	/**
	 * variable to hold input document of text
	 */
	IDocument m_document;
	
	/**
	 * change manager instance
	 */
	ChangeManager m_changeManager;
    
    /**
     * SQL statement parse tree
     */
    EList m_parseList;
    
 	/**
 	 * length of line
 	 */
	final int TEXT_WIDTH = 80;
	/**
	 * length of line with SQL command terminator added at the end 
	 */
	final int TEXT_WIDTH_NEWLINE = TEXT_WIDTH + 2;
	
	/**
	 * maximum text width of a line with indentation 
	 */
	final int TEXT_WIDTH_CHOP = TEXT_WIDTH - 4;
	
	/**
	 * system separator for existing system
	 */
	final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$
	
	/**
	 * length of line separator
	 */
	final int LINE_SEPARATOR_LEN = LINE_SEPARATOR.length();
	
	/**
	 * indentation string
	 */
	final String INDENT = "    "; //$NON-NLS-1$
    
    /**
     * white space string
     */
    final String WHITESPACE = " ";  //$NON-NLS-1$
    
    /**
     * comma string
     */
    final String COMMA = ",";  //$NON-NLS-1$
    
    /**
     * comment string
     */
    final String COMMENT = "--";  //$NON-NLS-1$
    
    /**
     * statement terminator
     */
    char    m_stmtStatementTerminator;
	
	/**
	 * constructor with given input document
	 * 
	 * @param p_changeManager
	 * @param p_doc - input IDocument
	 */
	public FormatText(ChangeManager p_changeManager, IDocument p_doc) {
		m_document = p_doc;
		m_changeManager = p_changeManager;
        // The terminator is read once here, so later preference changes do not reach this
        // instance.
        m_stmtStatementTerminator = CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
	}

	/**
	 * returns the input document
	 */
	public IDocument getDocument() {
		return m_document;
	}
	
    /**
     * get a list of parsed statements for the file
     * 
     * @param p_string - input script string
     * @return parse list
     */
    private EList getParseList(String p_string) 
    {
        try 
        {
            ChangeManager cm = ChangeServices.getChangeManager(CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(), 
            						                           CMEDemoPlugin.getDefault().getDefaultDatabaseVersion());
        
            // The terminator comes from plugin preferences at construction time. Parsing uses the
            // default product and version, not m_changeManager.
            return cm.toParseTree(p_string, m_stmtStatementTerminator);
        }
        catch (ParserRuntimeException e)
        {
        	throw e;
        }
        catch (WrapSQLParserException e)
        {
        	throw e;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
        	throw e;
        }
        catch (StringIndexOutOfBoundsException e)
        {
        	throw e;
        }
        catch (ChangeManagerException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
            // Parser and ChangeManager exceptions, and the index exceptions, are rethrown as they
            // are. Any other exception is wrapped in ChangeManagerException.
            throw new ChangeManagerException(e);
        }
    }
    
	/**
	 * format entire document
	 * 
	 * @return formated string
	 */
	public String format() {
		  
		if (m_document != null) {
		  
		  String docString = m_document.get();
		  int docLength = m_document.getLength();
            
          m_parseList = getParseList(docString);            
          
          // An empty or null parse yields null, and the document is left untouched.
          if (m_parseList == null || m_parseList.size() <= 0) return null;
            
		  String formattedString = formatParseList(m_parseList, docString, docLength);
		  
		  // The document is replaced only when the formatted text is not empty.
		  if (formattedString.length() > 0) m_document.set(formattedString);
		  
		  return formattedString;
		}
		
		return null;
	}
    
    /**
     * format selection of text
     * 
     * @return formatted text
     */
    private String formatParseList(EList p_parseList, String p_selectedString, int p_selectedLength) 
    {
        try
        {
            int cursor = 0;
            int offset = 0;
            StringBuffer buffer = new StringBuffer();
            
            for (Iterator iter = p_parseList.iterator(); iter.hasNext();) 
            {
                Object ast = iter.next();
                // Parse nodes of any other kind are skipped, so their text is carried over only as
                // part of the gap copies.
                if ((ast instanceof SQLStatementDefault) || (ast instanceof LuwCommand))  
                {
                    String stmt = "";  //$NON-NLS-1$
                	
                	if (ast instanceof DB2DDLObject)
                	{
	                    offset = ((DB2DDLObject) ast).getStartOffset();
	                    ((DB2DDLObject) ast).getEndOffset();
	                    stmt = ((SQLStatementDefault) ast).getSQL();
                	}
                	else if (ast instanceof LuwCommand)
                	{
                		offset = ((LuwCommand)ast).getStartOffset();
	                    ((LuwCommand)ast).getEndOffset();
	                    stmt = ((LuwCommand) ast).getCommand();
                	}
					
                    // Text between statements, such as comments, blank lines and terminators, is
                    // copied unchanged from the document. The cursor advances only by the length
                    // of each statement's SQL text.
                    if (cursor < offset) 
                    {
                        buffer.append(p_selectedString.substring(cursor, offset));
                        cursor = offset;
                    }
                    
                    int stmtLength = stmt.length();	// may need to add 1 if statement terminator is not counted
                    buffer.append(this.formatStatement(stmt));
                    // The cursor moves by the unformatted statement length, not by the formatted
                    // length, because it indexes into the original document string.
                    cursor += stmtLength;
                } 
            }
            
            // Whatever follows the last statement is copied through unchanged.
            if (p_selectedLength > cursor)
            {
                String restString = p_selectedString.substring(cursor, p_selectedLength);
                buffer.append(restString);                
            }
            return buffer.toString();
        }
        catch (BadLocationException e)
        {
            throw new ChangeManagerException(e);
        }
    }
	
	/**
	 * format SQL statement by line
	 * 
	 * @param p_stmt
	 * @return String
	 * @throws BadLocationException
	 */
	public String formatStatement(String p_stmt) throws BadLocationException 
	{
		StringBuffer buffer = new StringBuffer();
		
		if (p_stmt != null && p_stmt.length() > 0) 
		{
			int length = p_stmt.length();
            
            // check if a line separator exists
			int lineSeparatorIndex = p_stmt.indexOf(LINE_SEPARATOR);
			// Statements with no separator are left alone up to TEXT_WIDTH_NEWLINE (82)
			// characters, which allows room for the terminator. Longer ones are chopped.
			if (lineSeparatorIndex >= 0)
			{
                boolean lineNumberMoreThanOne = false;
                String indent = "";
                
                // The condition is "> 0", not ">= 0". If the remaining text starts with a
                // separator, the loop stops, and what is left falls to the tail branch below with
                // INDENT added.
                while ((lineSeparatorIndex > 0)){
                    String tempString = p_stmt.substring(0, lineSeparatorIndex + LINE_SEPARATOR_LEN);
                    int tempStringLength = lineSeparatorIndex + LINE_SEPARATOR_LEN;

                    if (lineNumberMoreThanOne) indent = INDENT;
                    
                    // Lines of 80 characters or fewer are trimmed and re-terminated. Longer lines
                    // are chopped, except comment lines starting with "--", which are copied as
                    // they are so a cut cannot push comment text onto a line of its own.
                    // chopString needs at least 80 characters, and trimmed length above 80
                    // guarantees that.
                    if ((tempString.trim().length() > TEXT_WIDTH )) {
                        if (tempString.trim().substring(0, 2).equals(COMMENT))
                            buffer.append(indent).append(tempString);
                        else 
                            buffer.append(indent).append(chopString(tempString));
                    }
                    else
                        buffer.append(indent).append(tempString.trim()).append(LINE_SEPARATOR);
                    
                    // reset string
                    if (p_stmt.length() > tempStringLength)
                        p_stmt = p_stmt.substring(tempStringLength);	
                    else
                        p_stmt = "";
                    lineSeparatorIndex = p_stmt.indexOf(LINE_SEPARATOR);
                    lineNumberMoreThanOne = true;
                }
                // check if we still have something left
                if (p_stmt.length() > 0) 
                {
                    // The remainder is chopped only when it has at least 80 characters, so
                    // chopString is never handed fewer than 80 characters.
                    if (p_stmt.length() >= TEXT_WIDTH)
                    {
                    	// split string roughly by TEXT_WIDTH
                    	buffer.append(this.INDENT).append(chopString(p_stmt));
                    }
                    else
                    {
	                    // if we don't chop the line with \r\n, then it adds indent anyways
	                    // chop string with TEXT_WIDTH_CHOP length
                    	buffer.append(this.INDENT).append(p_stmt.trim());
                    }
                }
			}
			else if (length > TEXT_WIDTH_NEWLINE)
			{
                // split string roughly by TEXT_WIDTH
				buffer.append(chopString(p_stmt));
			}
			else {
				// fits on one line so append to buffer
				buffer.append(p_stmt);
			}
		}
		return buffer.toString();
	}
    
    /**
     * chop a text string based on the line length and nice place to chop (' ' and ',')
     * 
     * @param p_string - string to chop 
     * @return String
     */
    private String chopString(String p_string)
    {
        StringBuffer buffer = new StringBuffer();
        String restString = null;
        
        // Both the first line and the first chunk are cut at the same 80 columns, so a separator
        // at index 79 lets the cut land exactly at 80. The caller must pass at least 80
        // characters, or these substrings go out of range.
        if (p_string.substring(TEXT_WIDTH - 1, TEXT_WIDTH).equals(WHITESPACE) || 
            p_string.substring(TEXT_WIDTH - 1, TEXT_WIDTH).equals(COMMA))
        {
            buffer.append(p_string.substring(0, TEXT_WIDTH)).append(LINE_SEPARATOR);
            restString = p_string.substring(TEXT_WIDTH);                
        }
        else
        {
            // A space at index 0 does not count as a break point, since cutting there would emit
            // an empty line. Example: a space at 60 puts characters 0..60 on the first line,
            // trailing space included, and the rest starts at 61.
            int lastSpaceIndex = p_string.substring(0, TEXT_WIDTH).lastIndexOf(WHITESPACE);
            
            if (lastSpaceIndex > 0)
            {
                buffer.append(p_string.substring(0, lastSpaceIndex + 1)).append(LINE_SEPARATOR);
                restString = p_string.substring(lastSpaceIndex + 1);                
            }
            else
            {
                // look ahead
                lastSpaceIndex = p_string.substring(TEXT_WIDTH).indexOf(WHITESPACE);
                if (lastSpaceIndex > 0)
                {
                    buffer.append(p_string.substring(0, TEXT_WIDTH + lastSpaceIndex + 1)).append(LINE_SEPARATOR);
                    restString = p_string.substring(TEXT_WIDTH + lastSpaceIndex + 1);                
                }
                else
                {
                    // No nice place to break so just append
                    buffer.append(p_string);
                    restString = "";
                }
            }
        }

        // just in case the statement is really long
        while ((restString != null) && restString.length() > 0 )
        {
            if (restString.length() > TEXT_WIDTH_CHOP)
            {
                if (restString.substring(TEXT_WIDTH_CHOP - 1, TEXT_WIDTH_CHOP).equals(WHITESPACE) ||
                    restString.substring(TEXT_WIDTH_CHOP - 1, TEXT_WIDTH_CHOP).equals(COMMA))
                {
                    buffer.append(INDENT).append(restString.substring(0, TEXT_WIDTH_CHOP)).append(LINE_SEPARATOR);
                    restString = restString.substring(TEXT_WIDTH_CHOP);                
                }
                else
                {
                    int lastSpaceIndex = restString.substring(0, TEXT_WIDTH_CHOP).lastIndexOf(WHITESPACE);
                    
                    if (lastSpaceIndex > 0)
                    {
                        buffer.append(INDENT).append(restString.substring(0, lastSpaceIndex + 1)).append(LINE_SEPARATOR);
                        restString = restString.substring(lastSpaceIndex + 1);
                    }
                    else
                    {
                        // look ahead
                        lastSpaceIndex = restString.substring(TEXT_WIDTH_CHOP).indexOf(WHITESPACE);
                        if (lastSpaceIndex > 0)
                        {
                            buffer.append(INDENT).append(restString.substring(0, TEXT_WIDTH_CHOP + lastSpaceIndex + 1)).append(LINE_SEPARATOR);
                            restString = restString.substring(TEXT_WIDTH_CHOP + lastSpaceIndex + 1);
                        }
                        else
                        {
                            // No nice place to break so just append
                            buffer.append(INDENT).append(restString);
                            restString = "";
                        }
                    }
                }
            }
            else
            {
                // A short tail gets INDENT but no trailing separator, so the chopped text never
                // ends with a line break.
                buffer.append(INDENT).append(restString);
                restString = null;
            }
        }
        return buffer.toString();
    }
	
    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 " +
        	   "\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " +
        	   "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
        	   "GSA ADP Schedule Contract with IBM Corp.";
    }
}
