/*
 * Holds the position of a parse error (character offset and length, plus start and end line and
 * column), an error code, message text and substitution tokens, all set once by the constructor.
 * Subclasses supply getFormattedErrorMessage. formatErrorInfo builds a three-line report from the
 * start position and that formatted message. getSourceInErrorString cuts the erroneous text out of
 * the source string.
 */
package com.ibm.dbtools.cme.sql.internal.parser;

import com.ibm.dbtools.cme.sql.i18n.IAManager;

public abstract class ParseError
{
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Vendor 5724-L29 \ufffd Copyright Example Vendor Co. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co."; //$NON-NLS-1$
	}

    /**
     * Offset and length are character positions in the source string passed to
     * getSourceInErrorString, used as substring bounds there.
     */
    protected final int		 fOffset;
    protected final int		 fLength;
    protected final int		 fStartLineIndex;
    protected final int		 fStartColIndex;
    protected final int		 fEndLineIndex;
    protected final int		 fEndColIndex;
    protected final int		 fErrCode;
    protected final String	 fErrMsgText;
    /**
     * The array is stored and returned by getErrorMessageTokens without copying, so callers share
     * it.
     */
    protected final String[] fErrMsgTokens;

    public ParseError (
		int 	fOffset,
		int 	fLength,
		int 	fStartLineIndex,
		int 	fStartColIndex,
		int 	fEndLineIndex,
		int 	fEndColIndex,
		int 	fErrCode,
		String 	fErrMsgText,
		String[] fErrMsgTokens)
    {
		super();
		this.fOffset 	 	  = fOffset;
		this.fLength 	 	  = fLength;
		this.fStartLineIndex  = fStartLineIndex;
		this.fStartColIndex   = fStartColIndex;
		this.fEndLineIndex 	  = fEndLineIndex;
		this.fEndColIndex 	  = fEndColIndex;
		this.fErrCode 	 	  = fErrCode;
		this.fErrMsgText 	  = fErrMsgText;
		this.fErrMsgTokens 	  = fErrMsgTokens;
    }

    public int getOffset()
    {
	    return fOffset;
    }

    public int getLength()
    {
	    return fLength;
    }

    public int getStartLineIndex()
    {
	    return fStartLineIndex;
    }

    public int getStartColumnIndex()
    {
	    return fStartColIndex;
    }

    public int getEndLineIndex()
    {
	    return fEndLineIndex;
    }

    public int getEndColumnIndex()
    {
	    return fEndColIndex;
    }

    public int getErrorCode()
    {
	    return fErrCode;
    }

    public String getErrorMessageText ()
    {
		return fErrMsgText;
    }

    public String[] getErrorMessageTokens()
    {
	    return fErrMsgTokens;
    }

    public String getSourceInErrorString(String p_sourceString)
    {
    	int offset = getOffset();
    	int len    = getLength();
    	int sourceLen = p_sourceString.length();
		// Any amount by which offset plus length runs past the end of the source is cut off. For
		// example, offset 10, length 8 and source length 15 give overLen 3, so len becomes 5 and
		// the result is substring(10, 15).
		int overLen = offset + len - sourceLen;
		if (overLen > 0)
		{
			len -= overLen; // adjust len because source string is too short
			// Length can go negative only when the offset already lies past the end of the source,
			// so it is floored at zero.
			if (len < 0)
			{
				len = 0; // give up trying to find the string during the error
			}
		}
    	String sourceInErr = p_sourceString.substring(offset, offset + len);
    	return sourceInErr;
    }


    /**
     * Implemented by subclasses, which package the substitution parms
     * with the error string.
     */
    public abstract String getFormattedErrorMessage(String sqlStatement);


    public String formatErrorInfo(String p_sourceString)
    {
        // The subclass formats the message from the same source string before the report is
        // assembled.
        String errorMsg = getFormattedErrorMessage(p_sourceString);

		StringBuffer buf = new StringBuffer();

        // Each report line is a label from IAManager, a tab-colon-tab separator, the value and the
        // platform line separator.
        buf.append(IAManager.ParserErrorTokenInfo_LINE_NUMBER+"\t\t:\t"); //$NON-NLS-1$
		buf.append(getStartLineIndex()+System.getProperty("line.separator")); //$NON-NLS-1$

        buf.append(IAManager.ParserErrorTokenInfo_COL_NUMBER+"\t\t:\t"); //$NON-NLS-1$
        buf.append(getStartColumnIndex()+System.getProperty("line.separator")); //$NON-NLS-1$

        buf.append(IAManager.ParserErrorTokenInfo_ERROR_MSG +"\t\t:\t"); //$NON-NLS-1$
		buf.append(errorMsg+System.getProperty("line.separator")); //$NON-NLS-1$

		return buf.toString();
    }


}
