package com.ibm.dbtools.om.common.ui.handlers;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleProcedure;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWModuleType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.om.common.ui.lib.ClipBoardManager;
import com.ibm.dbtools.om.common.ui.lib.IUpsell;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
* Content Management Specific Implementation of IUpsell.
* Returns true if the SQLObject being passed in can accept the content of the clipboard.
* <p>
* First it checks that both the target and the clipboard content belong to DB2 UDB connections.
* Then, based on what the target SQLObject is, it determines whether it can accept the
* clipboard contents or not.
* </p> <p>
* Allowed copy sources: <br>
*	Table, Procedure, Function -&gt; Table <br>
*	Sequence -&gt; Sequence <br>
*	Procedure -&gt; Procedure <br>
*	Function -&gt; Function <br>
*	Table, Sequence, user defined type, Procedure, Function, DB2 Alias, Schema -&gt; Schema <br>
*	Schema, Sequence, Table, Partition Group, Buffer Pool, MQT, Tablespace,
*	Procedure, Function, user defined type -&gt; Database <br>
* </p> <p>
* Not allowed copy sources: <br>
*	LUWModuleProcedure <br>
*	LUWModuleFunction <br>
*	LUWModuleType <br>
* </p>
*
*@see com.ibm.dbtools.om.common.ui.lib.IUpsell
*/

public class CMUpsell implements IUpsell {

	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";
	}

	/**
	 * Checks that the target and the clipboard content come from DB2 UDB connections and that
	 * the target can accept the objects on the clipboard.
	 * 
	 * @param selection the paste target
	 * @return true if selection can accept the something from the clipboard
	 */ 
	@Override
	public boolean canEnablePasteMenuItem(SQLObject selection){
		
		// The vendor check runs before the clipboard content is examined, so a non-DB2 source or
		// target refuses paste whatever is copied.
		ConnectionInfo ci = getConnectionInfoFromSQLObject(selection);
		if (!isSourceTargetSameDBVendor(ci)) {
			return false;
		}
		if (!selectionMatchesClipboard(selection)){
			return false;
		}	
		return true;
	}
	
	/**
	 * Requires a non-empty clipboard whose items all share one runtime class. After that, the
	 * first item's type alone decides whether this target can accept the paste.
	 */
	private boolean selectionMatchesClipboard(Object sqlSelection) {
		ClipBoardManager cm = new ClipBoardManager();
		SQLObject[] obj = cm.getClipboardSQLObjects();
		// An empty clipboard never enables paste.
		if (obj.length == 0){
			return false;
		}
		// This checks exact classes, not instanceof. A Table mixed with a subclass of Table counts
		// as mixed, and mixed content is rejected.
		boolean returnValue = areSourcesSame(obj, false);
		if (!returnValue) return returnValue;
		Object o = obj[0];

		// The branches go from the most specific target type to the most general, and the first
		// match wins. Any other target type, such as a view or an alias, falls through to the
		// final else and is refused.
		if (sqlSelection instanceof Table){
			if (o instanceof Table || 
					(o instanceof Procedure && !(o instanceof LUWModuleProcedure)) ||
					(o instanceof UserDefinedFunction && !(o instanceof LUWModuleFunction))){
				returnValue = true;
			}
			else {
				returnValue = false;
			}
		}
		else if (sqlSelection instanceof Sequence){
			if ((o instanceof Sequence)){
				returnValue = true;
			}
			else {
				returnValue = false;
			}
		}
		else if (sqlSelection instanceof Procedure){
			if ((o instanceof Procedure) && !(o instanceof LUWModuleProcedure)){
				returnValue = true;
			}
			else {
				returnValue = false;
			}
		}
		else if (sqlSelection instanceof UserDefinedFunction){
			if ((o instanceof UserDefinedFunction) && !(o instanceof LUWModuleFunction)){
				returnValue = true;
			}
			else {
				returnValue = false;
			}
		}
		else if (sqlSelection instanceof Schema){
			if ((o instanceof Table) || 
					(o instanceof Sequence) ||
					((o instanceof UserDefinedType) && !(o instanceof LUWModuleType))||	
					((o instanceof Procedure) && !(o instanceof LUWModuleProcedure)) ||
					((o instanceof UserDefinedFunction) && !(o instanceof LUWModuleFunction)) ||
					(o instanceof DB2Alias) ||
					o instanceof Sequence ||
					o instanceof Schema){
				returnValue = true;
			}
			else {
				returnValue = false;
			}
		}
		else if (sqlSelection instanceof Database){
			// Because && binds tighter than ||, the unbracketed last term reads as "a
			// UserDefinedType that is not an LUWModuleType".
			if ((o instanceof Schema) || 
					(o instanceof Sequence) ||
					(o instanceof Table) ||
					(o instanceof LUWPartitionGroup) ||
					(o instanceof LUWBufferPool) ||
					(o instanceof LUWMaterializedQueryTable) ||
					(o instanceof LUWTableSpace) ||
					((o instanceof Procedure) && !(o instanceof LUWModuleProcedure)) ||
					((o instanceof UserDefinedFunction) && !(o instanceof LUWModuleFunction)) ||
					(o instanceof UserDefinedType) && !(o instanceof LUWModuleType)){
				returnValue = true;
			}
			else {
				returnValue = false;
			}
		}		
		else {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Only the first clipboard element decides the source connection. A missing connection or
	 * shared database on either side returns false.
	 */
	private boolean isSourceTargetSameDBVendor(ConnectionInfo ciSource) {
		boolean retValue = true;
		
		// Get the first object on the clipboard
		ClipBoardManager cm = new ClipBoardManager();
		Object sqlObjectClipboardData = cm.getClipboard().getContents(LocalSelectionTransfer.getTransfer());
		if (!(sqlObjectClipboardData instanceof IStructuredSelection)) {
			return false;
		}
		SQLObject o = (SQLObject)((IStructuredSelection) sqlObjectClipboardData).getFirstElement();

		ConnectionInfo ciTarget = getConnectionInfoFromSQLObject(o);
		if(ciSource != null && ciTarget != null && ciSource.getSharedDatabase() != null && ciTarget.getSharedDatabase() != null)
		{
			String sourceVendor = ciSource.getSharedDatabase().getVendor();
			String targetVendor = ciTarget.getSharedDatabase().getVendor();

			// TODO: This should really check the vendor and the version. This isn't supported so
			// this just checks that the shared DB type is LUW
			if(!(isDB2(sourceVendor) && isDB2(targetVendor)))
				retValue = false;
		}
		else
			retValue = false;
			
		return retValue;
	}
	/**
	 * This is an exact, case-sensitive match. A null vendor gives false.
	 */
	private boolean isDB2(String vendor) {
		if(vendor != null && vendor.equals("DB2 UDB"))
			return true;
		else
			return false;
	}
	/**
	 * Precondition: sources holds at least one element, since index 0 is read unguarded. A single
	 * element is always "same".
	 */
	public static boolean areSourcesSame(Object[] sources, boolean displayError) {
		
		//get class of first source handle to avoid two calls  
		Class eClass = sources[0].getClass();
		
		//compare first with all rest
		int count = sources.length;
		// Every element is compared against the first element's class, so one differing class
		// anywhere rejects the whole set.
		for (int i = 1; i < count; i++){
			if (!sources[i].getClass().equals(eClass)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Not implemented.
	 */
	@Override
	public void init(){}
	
	/**
	 * A wrapper method that simply uses the ConnectionUtil class for SQLToolkit to resolve an SQLObject's connection info for us.
	 * @param sqlobj
	 * @return a ConnectionInfo if it can be derived from the SQLObject (which means that it indirectly contains it)
	 */
	private ConnectionInfo getConnectionInfoFromSQLObject(SQLObject sqlobj){
		return ConnectionUtil.getConnectionForEObject(sqlobj);
	}
}
