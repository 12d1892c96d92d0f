package com.ibm.dbtools.common.util.das;

/**
 * Type marker for system commands; it adds nothing to DASCommand.
 */
public class SysCommand extends DASCommand
{
    public static String copyright()
    {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
