package com.ibm.dbtools.om.common.ui.handlers;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModule;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleArrayDataType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleObject;
import com.ibm.db.models.oracle.Synonym;
import com.ibm.dbtools.om.common.ui.lib.IUpsell;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.datatypes.ArrayDataType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
* DSE Specific implementation of IUpsell
*
*   Supports paste between Oracle, DB2 UDB and DB2 UDB zSeries
*   connections, except between Oracle and DB2 UDB zSeries.
*
*@see com.ibm.dbtools.om.common.ui.lib.IUpsell
*/

public class DSEPasteUpsell implements IUpsell{
	
	public static final String ORACLE = "Oracle";
	public static final String DB2UDB = "DB2 UDB";
	public static final String DB2UDBZOS = "DB2 UDB zSeries";
	
	/**
	 * These fields carry over between calls. The setters below clear them first, so an early
	 * return leaves them unset.
	 */
	private String srcVendor = null;
	private String srcVersion = null;
	private String trgtVendor;
	private String trgtVersion;
	
	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	}
	
	
	/**
	 * Calls isValid(IStructuredSelection) after populating DB Vendor and Version info.
	 * @param target SQLObject to test
	 * @return true if this selection can be dropped
	 */
	@Override
	public boolean canEnablePasteMenuItem(SQLObject target){
		
		// A null target cannot resolve a connection, so it is refused before the clipboard is
		// touched.
		if(target == null) return false;
		
		// Get the clipboard content
		LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();		
		Object clipSelectionObj = transfer.getSelection();
		if(clipSelectionObj != null && clipSelectionObj instanceof IStructuredSelection){
			IStructuredSelection clipSelection = (IStructuredSelection) clipSelectionObj;
			//retrieve src vendor/version info and trgtVendor/version
			setSourceVendorAndVersionInfo(clipSelection);
			// Both sides must be set before isValid, which returns false if any of the four values
			// is null.
			setTargetVendorAndVersionInfo(target);
			return isValid(clipSelection);
		}
		else
			return false;
	}
	
	/**
	 * A wrapper method that simply uses the ConnectionUtil class for SQLToolkit to resolve an SQLObject's connection info for us.
	 * @param sqlobj
	 * @return a ConnectionInfo if it can be derived from the SQLObject (which means that it indirectly contains it)
	 */
	private ConnectionInfo getConnectionInfoFromSQLObject(SQLObject sqlobj){
		return ConnectionUtil.getConnectionForEObject(sqlobj);
	}
	/**
	 * Set to true if the srcSQLObject IS ONE OF THE FOLOWING:
	 * 
	 *  PersistentTable.class,
     *  ViewTable.class,
     *  Routine.class (not LUW module objects),
     *  Sequence.class,
     *  Synonym.class (Oracle),
     *  DB2Alias.class,
     *  LUWModule.class (DB2 UDB target only),
     *  ArrayDataType.class (not LUW module array types)
     *  
     *  If source or target is zOS, only persistent tables are accepted.
	 * @param srcStructSelection
	 * @return true if the selection can be pasted
	 */
	private boolean isValid(IStructuredSelection srcStructSelection) {
		boolean result = false;
		//Early quick exit if src/target vendor info is missing
		if(srcVendor == null || srcVersion == null || trgtVendor == null || trgtVersion ==null) return false;
		/* Only supported src/target vendors */
		if( !(srcVendor.equalsIgnoreCase(ORACLE) || srcVendor.equalsIgnoreCase(DB2UDB) || srcVendor.equalsIgnoreCase(DB2UDBZOS)) || 
			!(trgtVendor.equalsIgnoreCase(ORACLE) || trgtVendor.equalsIgnoreCase(DB2UDB) || trgtVendor.equalsIgnoreCase(DB2UDBZOS)))
						return result;	
		/* Oracle and zOS can't be mixed. */
		if( (ORACLE.equalsIgnoreCase(srcVendor) && DB2UDBZOS.equalsIgnoreCase(trgtVendor)) || 
			(ORACLE.equalsIgnoreCase(trgtVendor) && DB2UDBZOS.equalsIgnoreCase(srcVendor)) )
					return false;
		// Every item must be valid; if a zOS side is involved only a PersistentTable is
		// accepted.
		SQLObject srcSQLObject = null;
		Iterator it = srcStructSelection.iterator();
		while(it.hasNext()){
			Object item = it.next();
			srcSQLObject = (item instanceof SQLObject) ? (SQLObject)item : null;
			if(srcSQLObject == null && item instanceof IAdaptable)
				srcSQLObject = (SQLObject)((IAdaptable)item).getAdapter(SQLObject.class);
			if(srcSQLObject instanceof PersistentTable) 
				result = true;			
			else if ( (DB2UDBZOS.equalsIgnoreCase(trgtVendor) )|| DB2UDBZOS.equalsIgnoreCase(srcVendor) ){/* zOS: only tables are accepted */ return false; }
			else
				result = ((srcSQLObject instanceof ViewTable) ||
						(srcSQLObject instanceof Routine && !(srcSQLObject instanceof LUWModuleObject)) ||
						(srcSQLObject instanceof Sequence) ||
							(srcSQLObject instanceof Synonym) ||
							(srcSQLObject instanceof DB2Alias) ||
							(srcSQLObject instanceof LUWModule) && 
								(DB2UDB.equalsIgnoreCase(trgtVendor) ) ||
							(srcSQLObject instanceof ArrayDataType) && !(srcSQLObject instanceof LUWModuleArrayDataType)
							);
			if(!result)
				return false;
		}
		
		return result;
	}
	
	private void setSourceVendorAndVersionInfo(IStructuredSelection sel)
	{
		this.srcVendor = null;
		this.srcVersion = null;
		String vendor = null;
		String version = null;
		Iterator it = sel.iterator();
		while(it.hasNext())
		{
			Object item = it.next();
			SQLObject sqlobj = null;

			// Items that are neither SQLObjects nor adapt to one stop the scan, leaving the source
			// info unset.
			if(item instanceof SQLObject)
				sqlobj = (SQLObject)item;
			else if(item instanceof IAdaptable)
				sqlobj = (SQLObject)((IAdaptable)item).getAdapter(SQLObject.class);
					
			if(sqlobj == null)
				return;
			
			// Verify connection info
			ConnectionInfo coninfo = getConnectionInfoFromSQLObject(sqlobj);
			if(coninfo == null)
				return;
			
			DatabaseDefinition dbdef = coninfo.getDatabaseDefinition();
			if(dbdef == null)
				return;
			
			String vnd = dbdef.getProduct();
			String ver = dbdef.getVersion();
			
			// Check that the vendor and version are the same for all selected items
			if(vendor != null && vnd != null && !vendor.equals(vnd))
				return;
			if(version != null && ver != null && !version.equals(ver))
				return;

			vendor = vnd;
			version = ver;
		}
		this.srcVendor = vendor;
		this.srcVersion = version;
	}

	private void setTargetVendorAndVersionInfo(SQLObject sqlobj)
	{
		this.trgtVendor = null;
		this.trgtVersion = null;
		// Check the vendor and version of the target
		ConnectionInfo coninfo = getConnectionInfoFromSQLObject(sqlobj);
		if(coninfo == null)
			return;

		DatabaseDefinition dbdef = coninfo.getDatabaseDefinition();
		if(dbdef == null)
			return;

		this.trgtVendor = dbdef.getProduct();
		this.trgtVersion = dbdef.getVersion();
	}
	/**
	 * Not implemented.
	 */
	@Override
	public void init(){
		
	}
}
