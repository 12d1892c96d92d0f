/*
 * Unchecked exception with constructors for no message, a message string, or a wrapped exception.
 */
package com.ibm.dbtools.common.util.exception;

/**
 * Unchecked
 */
public class DMToolsException extends RuntimeException
{
    public DMToolsException()
    {
        super();
    }

    public DMToolsException(String s)
    {
        super(s);
    }

    public DMToolsException(Exception e)
    {
        // The wrapped exception stays as the cause; the message is its toString(), with ": " and
        // getMessage() appended only when getLocalizedMessage() returns null.
        super(e.getLocalizedMessage() != null ? e.toString() : (e.toString() + ": " + e.getMessage()), e); //$NON-NLS-1$
    }

    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

}
