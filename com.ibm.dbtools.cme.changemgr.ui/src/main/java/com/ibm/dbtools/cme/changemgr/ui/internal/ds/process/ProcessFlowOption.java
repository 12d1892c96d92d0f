/*
 * Declares a named boolean setting, found by its string id, read through value() and changed in
 * place through value(boolean).
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process;

public interface ProcessFlowOption {
	String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 © Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	String id();

	String name();

	boolean value();

	void value(boolean p_value);
}
