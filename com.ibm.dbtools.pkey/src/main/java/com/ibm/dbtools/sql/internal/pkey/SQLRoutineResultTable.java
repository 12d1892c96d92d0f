package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A pkey for a resultTable. Basic implementation - parent/child.
 * @see com.ibm.dbtools.sql.pkey.PKey#getID()
 */
public class SQLRoutineResultTable 
	extends NestedSQLPkey 
	implements ChildOfOther {
	
	public static String copyright(){ return "Licensed Materials - Property of Example Software 5724-L29 \ufffd Copyright Example Software 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software."; }

	/**
	 * Creates a PKey object which describes this resultTable
	 * @param resultTable the object who owns this PKey 
	 * @return A PKey for resultTable
	 */
	public static SQLRoutineResultTable factory(RoutineResultTable resultTable) {
		// The result table is identified only through its container's key.
		return resultTable == null 
		  ? null
		  : factory(pkp.identify(s_containmentService.getContainer(resultTable)));
	}

	

	
	/**
	 * A result table has no attributes, so a key cannot be rebuilt from an attribute list and this
	 * always returns null.
	 */
	public static SQLRoutineResultTable factory(PKey parentKey, String[] attributes) {
		return null;
	}

	/**
	 *  helper factory
	 * @param parentKey 
	 * @return a PKey for the result table of the parent, or null if parentKey is null
	 */
	private static SQLRoutineResultTable factory(PKey parentKey) {
		return parentKey == null
			? null
			: new SQLRoutineResultTable(parentKey);
		
	}
	

	/**
	 * Create a pkey out of the parent pkey only
	 * @param parentKey
	 */
	private SQLRoutineResultTable(PKey parentKey) {
		// Only the parent key is stored; there are no attributes of its own.
		super(parentKey, ECLASS);
	}
	
	@Override
	protected String getObjectType() {
		return "RTRESTAB";
	}
	
	@Override
	protected String[] getAttributes() {
		return NO_ATTRIBUTES;
	}
	
	@Override
	public boolean denotesObject(EObject obj) {
		// Any result table whose container matches the parent key counts as denoted.
		return obj instanceof RoutineResultTable
			? getParentPKey().denotesObject(s_containmentService.getContainer(obj))
			: false;
	}


	/** The eclass on which this pkey is defined. */
	private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getRoutineResultTable();
}
