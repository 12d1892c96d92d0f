package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.common.compare.CompareItemWrapper;

import java.io.Reader;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Manages translation to and from a ChangeList
 * A ChangeList can be viewed as a list of materialized forward engineering statements 
 * representing revisions to the model.
 */
public interface ChangeListProvider {
	
    /**
     * Legal notice kept as a constant on the interface, so every implementing class inherits it as
     * a field.
     */
    public final static String IBM_COPYRIGHT =
	    "Licensed Materials - Property of Acme 5724-X85 " + //$NON-NLS-1$
	    "\ufffd Copyright Acme Ltd. 2005, 2010. All Rights " + //$NON-NLS-1$
	    "Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
	    "Use, duplication or disclosure restricted by GSA " + //$NON-NLS-1$
	    "ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$    

	/**
	 * Vendor and version strings identify which database dialect this provider translates for.
	 */
	public String getVendor();
	public String getVersion();

	
	/**
	 * Compare two versions of  a model and produce a list of differences
	 * @param oldModel
	 * @param newModel
	 */
	public List getDifferences(Database oldModel, Database newModel);
	/**
	 * Generates a change list from the old and new model
	 * @param oldModel
	 * @param newModel
	 */
	public void  modelToChangeList(Database oldModel, Database newModel, ChangeList list, ForwardEngineeringOptions options);

	
	/**
	 * Parses a DDL to a change list
	 */
	public void ddlToChangeList(String ddl, ChangeList p_chgList,char terminator, IProgressMonitor monitor);
	/**
	 * Parses a DDL to a ChangeList
	 * @param ddlReader
	 * @param location
	 * @param list
	 */
	public void ddlToChangeList(Reader ddlReader, String location, ChangeList list,char terminator, IProgressMonitor monitor);
	/**
	 * Overload without a terminator argument, so the statement terminator used for parsing is left
	 * to the implementation.
	 */
	public void ddlToChangeList(Reader ddlReader, String location, ChangeList list, IProgressMonitor monitor);
	/**
	 * Converts a parser syntax tree to a ChangeList
	 * @param tree
	 */
	public void parseTreeToChangeList(EList tree, ChangeList p_list,char terminator , IProgressMonitor monitor);
	/**
	 * Parses DDL straight into a Delta rather than filling a caller-supplied ChangeList.
	 */
	public Delta ddlToDelta(Reader ddlReader, String location, char terminator);
	/**
	 * Pairs two model objects for comparison; either side can presumably be absent when an object
	 * exists on one side only.
	 */
	public CompareItemWrapper createCompareItemWrapper(EObject left, EObject right);
	
}
