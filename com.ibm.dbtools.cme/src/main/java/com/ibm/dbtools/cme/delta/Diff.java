package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.sql.pkey.PKey;

/**
 * One change between two schemas, identified by the key of the object it affects.
 */
public interface Diff {

	String IBM_COPYRIGHT = "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Have this Diff accept a DiffVisitor
	 * @param visitor
	 */
	void accept(DiffVisitor visitor);
	
	/**
	 * @return the Primary Key of the target object
	 */
	PKey getPkey();
}
