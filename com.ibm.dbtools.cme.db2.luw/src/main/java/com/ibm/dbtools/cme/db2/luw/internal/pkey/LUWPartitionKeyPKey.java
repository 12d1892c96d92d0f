package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Database;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageTable;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Key for a table's partition key. A table has at most one, so the table's key alone identifies it
 * and no attributes are needed.
 */
public class LUWPartitionKeyPKey extends NestedSQLPkey implements ChildOfOther {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWPartitionKey();

	/**
	 * Construct instance of LUWPartitionKeyPKey for the specified object
	 * 
	 * @param partitionKey
	 *            the partitionKey object
	 * @return the LUWPartitionKeyPKey or null if parent is not defined
	 */
	public static LUWPartitionKeyPKey factory(LUWPartitionKey partitionKey) {
		// The table's key may be null, in which case the one-argument factory returns null.
		return partitionKey != null ? factory(pkp.identify(partitionKey.getTable())) 
			    : null;
	}

	/**
	 * Factory that returns an LUWPartitionKeyPKey from the given parent PKey and attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use for delineating LUWPartitionKeyPKeys
	 * @return the LUWPartitionKeyPKey or null if parentKey or attributes do not refer to a valid set of identifying values
	 */
	public static LUWPartitionKeyPKey factory(PKey parentKey, String[] attributes) {
		// Attribute-based construction is not supported and always yields null.
		return null;
	}

	/**
	 * Construct instance of a LUWPartitionKeyPKey for the specified parent
	 * PKey
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @return the LUWPartitionKeyPKey or null if parentKey is not defined
	 */
	public static LUWPartitionKeyPKey factory(PKey parentKey) {
		return (parentKey != null) ? new LUWPartitionKeyPKey(parentKey) : null;
	}

	/**
	 * Construct instance of LUWPartitionKeyPKey on the specified parent key
	 * 
	 * @param parentKey
	 *            the parent key
	 */
	private LUWPartitionKeyPKey(PKey parentKey) {
		super(parentKey, ECLASS);
	}

	protected String getObjectType() {
		return "LUWPTNKEY"; //$NON-NLS-1$
	}

	protected String[] getAttributes() {
		return NO_ATTRIBUTES;
	}

	// A partition key is identified by its table alone, so it matches when the parent PKey denotes that table.
	public boolean denotesObject(EObject object) {
		return object instanceof LUWPartitionKey ? getParentPKey().denotesObject(((LUWPartitionKey) object).getTable()) : false;
	}

	public EObject find(Database db) {
		// Partition keys are looked up only in DB2 databases.
		if (!(db instanceof DB2Database))
			return null;
		// The parent must resolve to an LUWStorageTable, otherwise the cast throws.
		LUWStorageTable parent = (LUWStorageTable)(getParentPKey()).find(db);
		return parent != null ? parent.getPartitionKey() : null;
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

}
