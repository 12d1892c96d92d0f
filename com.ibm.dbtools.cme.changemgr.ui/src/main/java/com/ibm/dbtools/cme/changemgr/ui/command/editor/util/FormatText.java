/*
 * Formats and comments SQL text in a change command editor's document. addComment and
 * removeComment add or strip a leading "--" on each line of the current text selection and write
 * the result back in place. format parses either the selection or the whole document into
 * statement nodes. formatParseList then copies the text between statements verbatim and hands each
 * statement's SQL to formatStatement, which indents continuation lines and calls chopString to
 * wrap long lines near 80 columns. The parser's statement terminator is held in a field that
 * format may overwrite, so a value taken from one selection carries over into later parses.
 */
package com.ibm.dbtools.cme.changemgr.ui.command.editor.util;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.command.editor.ChangeCommandEditor;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementDefault;

public class FormatText
{
  IDocument m_document;

  ChangeCommandEditor m_editor;

  /**
   * Parse result of the most recent format call; it is written and read only inside that call.
   */
  EList m_parseList;
  final int TEXT_WIDTH = 80;
  /**
   * A statement with no line separators is wrapped only when longer than 82 characters.
   */
  final int TEXT_WIDTH_NEWLINE = 82;
  /**
   * Width for continuation pieces: 80 minus the four-character INDENT, so an indented piece still
   * fits in about 80 columns.
   */
  final int TEXT_WIDTH_CHOP = 76;
  /**
   * StringTokenizer treats each character of this string as a separate delimiter, so with a
   * two-character separator a lone carriage return or line feed also splits lines.
   */
  final String LINE_SEPARATOR = System.getProperty("line.separator");
  final String INDENT = "    ";
  final String WHITESPACE = " ";
  final String COMMA = ",";
  final String COMMENT = "--";
  /**
   * Terminator passed to the parser. It starts as the plugin default, and format replaces it
   * whenever it formats a non-empty selection.
   */
  char m_stmtStatementTerminator;

  public FormatText(ChangeCommandEditor p_editor, IDocument p_doc)
  {
    m_document = p_doc;
    m_editor = p_editor;
    m_stmtStatementTerminator = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
  }

  public IDocument getDocument()
  {
    return m_document;
  }

  /**
   * Parses the text using the editor input's name and the current terminator field, so the result
   * depends on any terminator chosen by an earlier format call.
   */
  private EList getParseList(String p_string)
  {
    try
    {
      return com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin.getDefault().getChangeManager().toParseTree(new java.io.StringReader(p_string), m_editor.getEditorInput().getName(), m_stmtStatementTerminator);
    }
    catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e)
    {
      throw e;
    }
    catch (LuwParserRuntimeException e)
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
      // Rethrown as is so the generic catch below does not wrap it a second time.
      throw e;
    }
    catch (Exception e)
    {
      // Every other exception is wrapped, so callers only ever see the exception types listed
      // above or ChangeManagerException.
      throw new ChangeManagerException(e);
    }
  }

  /**
   * Prefixes every line with "--" and ends every line, including the last, with the line
   * separator. Consecutive separators yield no empty tokens, so blank lines are dropped: on a "\n"
   * system, "a\n\nb" becomes "--a\n--b\n".
   */
  public String addComment(String p_String)
  {
    StringBuffer buffer = new StringBuffer();
    StringTokenizer tokenizer = new StringTokenizer(p_String, LINE_SEPARATOR);
    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();

      buffer.append(new StringBuffer(COMMENT).append(token).append(LINE_SEPARATOR).toString());
    }
    // Input made only of separator characters, or an empty string, gives an empty buffer and is
    // returned unchanged.
    if (buffer.length() > 0)
    {
      return buffer.toString();
    }
    return p_String;

  }

  public void addComment()
  {
    if (m_document != null)
    {
      try
      {
        ISelection selection = m_editor.getSelectionProvider().getSelection();
        // Only a non-empty text selection is commented; with no selection, or an empty one, the
        // document is left as it is.
        if ((selection != null) && (selection instanceof TextSelection) && (((TextSelection) selection).getLength() > 0)) // check if
        // selection
        // for
        // document
        {
          TextSelection txtSel = (TextSelection) selection;
          int selectedOffset = txtSel.getOffset();
          int selectedLength = txtSel.getLength();

          // Get Selction string
          String selectedString = m_document.get(selectedOffset, selectedLength);

          // Add comment to selected string
          String commentedString = addComment(selectedString);

          if (commentedString.length() > 0)
          {
            // Only the selected range is replaced, so text outside it is untouched. The new text
            // always ends with a line separator, even if the selection did not.
            m_document.replace(selectedOffset, selectedLength, commentedString);
          }
        }

      }
      catch (BadLocationException e)
      {
        throw new ChangeManagerException(e);
      }
    }

  }

  /**
   * Strips one leading "--" from each line, e.g. "--SELECT 1" becomes "SELECT 1". A line of
   * exactly "--" is not longer than two characters and is kept, as is "  --x", whose comment
   * marker does not start at column 0. As in addComment, blank lines are dropped and every line
   * ends with a separator.
   */
  public String removeComment(String p_String)
  {
    StringBuffer buffer = new StringBuffer();
    StringTokenizer tokenizer = new StringTokenizer(p_String, LINE_SEPARATOR);
    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      if ((token.length() > 2) && (token.substring(0, 2).equals(COMMENT)))
      {
        // remove comment
        token = token.substring(2);

        buffer.append(new StringBuffer(token).append(LINE_SEPARATOR).toString());
      }
      else
      {
        // append token as could not find comment
        buffer.append(new StringBuffer(token).append(LINE_SEPARATOR).toString());
      }

    }
    if (buffer.length() > 0)
    {
      return buffer.toString();
    }
    return p_String;

  }

  /**
   * Follows the same selection rules as addComment(), but strips comment markers instead of adding
   * them.
   */
  public void removeComment()
  {
    if (m_document != null)
    {
      try
      {
        ISelection selection = m_editor.getSelectionProvider().getSelection();
        if ((selection != null) && (selection instanceof TextSelection) && (((TextSelection) selection).getLength() > 0)) // check if
        // selection
        // for
        // document
        {
          TextSelection txtSel = (TextSelection) selection;
          int selectedOffset = txtSel.getOffset();
          int selectedLength = txtSel.getLength();

          // Get Selection string
          String selectedString = m_document.get(selectedOffset, selectedLength);

          // Remove comment from selected string
          String commentedString = removeComment(selectedString);

          if (commentedString.length() > 0)
          {
            m_document.replace(selectedOffset, selectedLength, commentedString);
          }
        }

      }
      catch (BadLocationException e)
      {
        throw new ChangeManagerException(e);
      }
    }

  }

  /**
   * With a non-empty selection, the selection alone is parsed and reformatted in place. Otherwise
   * the whole document is reformatted and replaced.
   */
  public void format()
  {

    if (m_document != null)
    {
      try
      {
        ISelection selection = m_editor.getSelectionProvider().getSelection();

        if ((selection != null) && (selection instanceof TextSelection) && (((TextSelection) selection).getLength() > 0)) // check if
        // selection
        // for
        // document
        {
          TextSelection txtSel = (TextSelection) selection;
          int selectedOffset = txtSel.getOffset();
          int selectedLength = txtSel.getLength();

          // Get Selction string
          String selectedString = m_document.get(selectedOffset, selectedLength);

          // check for statemernt terminator

          String trimString = selectedString.trim();

          // a blank selection falls back to the default terminator
          m_stmtStatementTerminator = trimString.length() > 0 ? trimString.charAt(trimString.length() - 1) : ' ';
          // The last non-blank character of the selection becomes the terminator unless it is a
          // letter, a digit or a space, in which case the plugin default is used. For example,
          // "DROP TABLE T@" gives '@'. "SELECT 1" ends in a digit, and a blank selection gives '
          // ', so both fall back to the default.
          if (((m_stmtStatementTerminator >= 'A') && (m_stmtStatementTerminator <= 'Z'))
              || ((m_stmtStatementTerminator >= 'a') && (m_stmtStatementTerminator <= 'z'))
              || ((m_stmtStatementTerminator >= '0') && (m_stmtStatementTerminator <= '9'))
              || (m_stmtStatementTerminator == 32))
          {
            m_stmtStatementTerminator = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
          }

          // Parse the document selactionstring
          m_parseList = getParseList(selectedString);
          // Text that parses to no statements is left unchanged.
          if ((m_parseList != null) && (m_parseList.size() > 0))
          {

            // Get formatted string
            String formattedString = formatParseList(m_parseList, selectedString, selectedLength);

            if (formattedString.length() > 0)
            {

              m_document.replace(selectedOffset, selectedLength, formattedString);

            }
          }

        }
        else
        {
          // Format complete document
          // check for unmirrored emf changes
          String docString = m_document.get();
          int docLength = m_document.getLength();

          // A dirty editor is re-parsed from its current text. Otherwise the parse tree held by
          // the editor input is reused, and the document text is still used as the source for the
          // gaps between statements.
          if (m_editor.isDirty())
          {
            m_parseList = getParseList(docString);
          }
          else
          {
            m_parseList = m_editor.getChangeCommandInput().getParseTree();
          }

          if ((m_parseList != null) && (m_parseList.size() > 0))
          {

            String formattedString = formatParseList(m_parseList, docString, docLength);

            if (formattedString.length() > 0)
            {
              // set replaces the whole document, because the formatted string covers it from
              // offset 0 to its end.
              m_document.set(formattedString);
            }

          }
        }

      }
      catch (BadLocationException e)

      {
        throw new ChangeManagerException(e);
      }

    }

  }

  /**
   * Rebuilds the text in order, using the statement offsets from the parser as positions within
   * p_selectedString. cursor marks how far the source has been consumed.
   */
  private String formatParseList(EList p_parseList, String p_selectedString, int p_selectedLength)

  {

    try

    {
      int cursor = 0;
      int start = 0;
      StringBuffer buffer = new StringBuffer();
      Iterator iter = p_parseList.iterator();
      while (iter.hasNext())
      {
        Object ast = iter.next();
        // Nodes that are not statements add nothing here; their text, if any, is copied with the
        // gap before the next statement or with the trailing rest.
        if (ast instanceof SQLStatementDefault)
        {
          if (ast instanceof DB2DDLObject)
          {
            // Only DB2DDLObject and LuwCommand nodes supply a start offset. Any other statement
            // type keeps the previous start, so its gap check compares against that older value.
            start = ((DB2DDLObject) ast).getStartOffset();
            int end = ((DB2DDLObject) ast).getEndOffset();
          }
          else if (ast instanceof LuwCommand)
          {
            start = ((LuwCommand) ast).getStartOffset();
            int end = ((LuwCommand) ast).getEndOffset();
          }

          // Text before the statement, such as comments, blank lines and terminators, is copied
          // unchanged. For example, a statement starting at offset 5 with cursor 0 copies
          // characters 0 to 4 first.
          if (cursor < start)
          {
            buffer.append(p_selectedString.substring(cursor, start));
            cursor = start;
          }

          String stmt = ((SQLStatementDefault) ast).getSQL();
          int stmtLength = stmt.length();
          buffer.append(formatStatement(stmt));
          // cursor advances by the original SQL length, not the formatted length, because it
          // indexes the unformatted source text.
          cursor += stmtLength;
        }

      }
      // Add Rest of Selection String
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
   * Lines up to the last line separator each keep their separator. The first line gets no indent,
   * and each later line is prefixed with INDENT and trimmed unless it is wrapped. With "\n" as the
   * separator, "CREATE TABLE T (\n  C1 INT)" becomes "CREATE TABLE T (\n    C1 INT)".
   */
  public String formatStatement(String p_stmt) throws BadLocationException

  {
    StringBuffer buffer = new StringBuffer();
    if ((p_stmt != null) && (p_stmt.length() > 0))
    {
      int length = p_stmt.length();
      // breakup statement string into substrings based on \n
      int lineSeparatorIndex = p_stmt.indexOf(LINE_SEPARATOR);
      if (lineSeparatorIndex >= 0)
      {
        // The loop below stops at the first empty line, where the separator is at index 0;
        // everything from there on is handled as the tail.
        boolean lineNumberMoreThanOne = false;
        String indent = "";
        // p_stmt has new lines in the statement
        while (lineSeparatorIndex > 0)
        {
          // The line is taken together with its separator, whatever the separator's length.
          String tempString = (p_stmt.substring(0, lineSeparatorIndex + LINE_SEPARATOR.length()));
          int tempStringLength = lineSeparatorIndex + LINE_SEPARATOR.length();

          if (lineNumberMoreThanOne)// check if not splitting first line
          {
            // Add indent
            indent = INDENT;
          }

          // The line is measured trimmed but chopped untrimmed, so its own separator ends up in
          // the last wrapped piece.
          if ((tempString.trim()).length() > TEXT_WIDTH)// check for string
          // longer than text w/idth
          {
            // Chop the string and add it to buffer, if longer than text width
            buffer.append(indent).append(chopString(tempString));

          }

          else
          {
            // Remove the newline character and add it to buffer, if less
            // than text width
            buffer.append(indent).append(tempString.trim()).append(LINE_SEPARATOR);

          }

          // Remove first line of string before searching for new line
          if (p_stmt.length() > tempStringLength)
          {
            p_stmt = p_stmt.substring(tempStringLength);
          }
          else

          {
            p_stmt = "";
          }
          lineSeparatorIndex = p_stmt.indexOf(LINE_SEPARATOR);
          lineNumberMoreThanOne = true;

        }

        // The tail after the last separator gets no separator of its own, and it is wrapped only
        // when longer than 76 characters.
        if (p_stmt.length() > 0)
        {

          if (p_stmt.length() > TEXT_WIDTH_CHOP)// check for string
                                                 // longer than text
                                                 // width
          {
            buffer.append(INDENT).append(chopString(p_stmt));
          }
          else
          {
            buffer.append(INDENT).append(p_stmt.trim());
          }

        }
      }
      else if (length > TEXT_WIDTH_NEWLINE)
      {
        // Shorter statements without separators are kept exactly as written, without trimming or
        // indenting.
        buffer.append(chopString(p_stmt));

      }
      else
      {
        buffer.append(p_stmt);
      }

    }
    return buffer.toString();
  }

  /**
   * The first line is cut near 80 characters and each further piece near 76 characters with INDENT
   * in front. Breaks fall just after a space, so the space stays at the end of the line. For
   * example, in a 100-character string whose last space within the first 80 characters is at index
   * 70, line one is characters 0 to 70, and the remaining 29 characters follow as one indented
   * piece.
   */
  private String chopString(String p_string)

  {
    StringBuffer buffer = new StringBuffer();

    String restString = null;
    // Strings shorter than 80 characters are returned unchanged.
    if (p_string.length() < TEXT_WIDTH)
    {
      // string is too short to chop
      System.out.println(" p_string length  = " + p_string.length() + ", p_string=" + p_string);
      return p_string;
    }

    // check if end of line is whotespac or comma
    String space = p_string.substring(TEXT_WIDTH - 1, TEXT_WIDTH);
    // If the 80th character is a space or a comma, the string is cut exactly after it.
    if (!(space.equals(WHITESPACE) || space.equals(COMMA)))
    {

      // Find last white space in first substring of 80 chars
      int lastSpaceIndex = (p_string.substring(0, TEXT_WIDTH)).lastIndexOf(WHITESPACE);
      // A space at index 0 does not count, so the search then looks forward from position 80
      // instead.
      if (lastSpaceIndex > 0)
      {
        // Add line to buffer with newline added
        buffer.append(p_string.substring(0, lastSpaceIndex + 1)).append(LINE_SEPARATOR);
        restString = p_string.substring(lastSpaceIndex + 1);
      }
      else
      {
        // cannot find space before position 80
        lastSpaceIndex = (p_string.substring(TEXT_WIDTH)).indexOf(WHITESPACE);

        // A break found after position 80 gives a first line longer than 80 characters. With no
        // space at all, the whole string is emitted unbroken and nothing is left over.
        if (lastSpaceIndex > 0)
        {
          // Add line to buffer with newline added
          buffer.append(p_string.substring(0, TEXT_WIDTH + lastSpaceIndex + 1)).append(LINE_SEPARATOR);
          restString = p_string.substring(TEXT_WIDTH + lastSpaceIndex + 1);
        }
        else
        {
          // cannot find blank space for break, return string
          buffer.append(p_string);

          restString = "";

        }
      }

    }
    else
    {
      buffer.append(p_string.substring(0, TEXT_WIDTH)).append(LINE_SEPARATOR);
      restString = p_string.substring(TEXT_WIDTH);
    }

    // Repeats the same break rules on the remainder using the 76-character width. Every piece
    // except the last ends with a separator.
    while ((restString != null) && (restString.length() > 0))
    {
      if (restString.length() > TEXT_WIDTH_CHOP)
      {
        // check if end of line is whotespac or comma
        space = restString.substring(TEXT_WIDTH_CHOP - 1, TEXT_WIDTH_CHOP);
        if (!(space.equals(WHITESPACE) || space.equals(COMMA)))
        {

          // Find last white space in first substring of TEXT_WIDTH_CHOP chars
          int lastSpaceIndex = (restString.substring(0, TEXT_WIDTH_CHOP)).lastIndexOf(WHITESPACE);
          if (lastSpaceIndex > 0)
          {
            // Add line to buffer with newline added
            buffer.append(INDENT).append(restString.substring(0, lastSpaceIndex + 1)).append(LINE_SEPARATOR);
            restString = restString.substring(lastSpaceIndex + 1);
          }
          else
          {
            // cannot find space before position TEXT_WIDTH_CHOP, check for
            // space forward
            lastSpaceIndex = (restString.substring(TEXT_WIDTH_CHOP)).indexOf(WHITESPACE);

            if (lastSpaceIndex > 0)
            {
              // Add line to buffer with newline added
              buffer.append(INDENT).append(restString.substring(0, TEXT_WIDTH_CHOP + lastSpaceIndex + 1)).append(
                  LINE_SEPARATOR);
              restString = restString.substring(TEXT_WIDTH_CHOP + lastSpaceIndex + 1);
            }
            else
            {
              // cannot find space for newline, add
              buffer.append(INDENT).append(restString);
              restString = "";
            }
          }
        }
        else
        {
          buffer.append(INDENT).append(restString.substring(0, TEXT_WIDTH_CHOP)).append(LINE_SEPARATOR);
          restString = restString.substring(TEXT_WIDTH_CHOP);
        }

      }
      else
      {
        // The final piece, 76 characters or shorter, gets INDENT but no added separator.
        buffer.append(INDENT).append(restString);
        restString = null;
      }
    }

    return buffer.toString();
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 (C) Copyright Sample Vendor Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";
  }
}
