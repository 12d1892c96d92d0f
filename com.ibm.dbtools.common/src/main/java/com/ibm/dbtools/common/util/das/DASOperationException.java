/*
 * Unchecked wrapper that DASManager uses to rethrow DAS client errors, interrupts and failing job
 * results, with the original as the cause.
 */
package com.ibm.dbtools.common.util.das;

public class DASOperationException extends RuntimeException
{
	public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
    }
	
	Throwable p_exception;
	
	public DASOperationException(Throwable p_throwable)
	{
		super(p_throwable);
	}

}
