/*
 * Declares the operations a mask-and-ignore processor must supply, with no behaviour of its own:
 * subclasses receive two lists of differences and the databases they come from, take a target
 * database, then apply masks and ignores, and list container, index, schema and tablespace names
 * for a given database. Nothing here enforces the order of these calls, and the raw ArrayList
 * parameters leave the element type to each subclass.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Class to generate masks and ignores
 */
public abstract class AbstractMaskIgnoreProcessor {

	public static String copyright() { return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }	
	
	public abstract void initialize(ArrayList maskDifferences, ArrayList ignoreDifferences, Database sourceOfMask, Database sourceOfIgnore);
		
	public abstract void initializeTarget(Database target);
    
	public abstract void applyMask();
    
	public abstract void applyIgnore();
	
	public abstract ArrayList<String> getContainersinDB(Database db);
	
	public abstract ArrayList<String> getIndexesinDB(Database db);
	
	public abstract ArrayList<String> getSchemasinDB(Database db);
	
	public abstract ArrayList<String> getTablespaceinDB(Database db);
	
}
