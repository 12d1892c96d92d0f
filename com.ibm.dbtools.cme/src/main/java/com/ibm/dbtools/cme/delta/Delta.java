package com.ibm.dbtools.cme.delta;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Represents the list of differences between two schemas
 *
 */
public interface Delta {
	String IBM_COPYRIGHT = "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	/**
	 * @return the number of differences
	 */
	int size();
	/**
	 * @return a list of Diff objects
	 */
	List getDiffs();
	/**
	 * Applies the changes described by the Delta object to the input system
	 * @param base
	 * @return a List of Error objects
	 */
	List apply(Database base);
	/**
	 * Accept a DiffVisitor
	 * @param visitor
	 */
	void accept(DiffVisitor visitor);
	
}
