package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import com.ibm.dbtools.sql.internal.pkey.PositionalSQLPKey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Key for a partition element, identified by its parent's key and its position within the parent's
 * containment list.
 */
public class LUWPartitionElementPKey extends PositionalSQLPKey implements ChildOfOther {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWPartitionElement();

	/**
	 * Construct instance of LUWPartitionElementPKey for the specified object
	 * 
	 * @param partitionElement
	 *            the partitionElement object
	 * @return the LUWPartitionElementPKey or null if parent is not defined
	 */
	public static LUWPartitionElementPKey factory(LUWPartitionElement partitionElement) {
		if (partitionElement == null)
			return null;

		final ContainmentService cs = s_containmentService;
		// The containmentService will define if an object within the model implements the concept of Containment
		// and navigability.  Check to see if it is implemented.
		EReference parentFeature = (EReference)cs.getContainmentFeature(partitionElement);
		EObject parent = cs.getContainer(partitionElement);
		PKey parentKey = pkp.identify(parent);
		// Without a parent key or containment feature there is nothing to position against, so no
		// key is built.
		if (parentKey == null || parentFeature == null) {
			return null;
		} else {
			int order = orderOf(partitionElement, parent, parentFeature);
			// A negative order means the element was not found in the parent's list.
			return ( order >= 0 ? new LUWPartitionElementPKey(parentKey, parentFeature, order) : null);
		}
	}

	/**
	 * Factory that returns an LUWPartitionElementPKey from the given parent PKey and attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use for delineating LUWPartitionElementPKeys
	 * @return the LUWPartitionElementPKey or null if parentKey or attributes do not refer to a valid set of identifying values
	 */
	public static LUWPartitionElementPKey factory(PKey parentKey, String[] attributes) {
		// Building from attributes is not supported; this always returns null.
		return null;
	}

	private LUWPartitionElementPKey(PKey parentKey, EReference parentFeature, int position) {
		super(parentKey, position, ECLASS);
		
	}

	protected String getObjectType() {
		return "LUWPTNELE"; //$NON-NLS-1$
	}

	public EObject find(Database database) {
		// The parent key must resolve to an LUWDataPartition, otherwise the cast throws.
		LUWDataPartition dataPart = (LUWDataPartition)(getParentPKey()).find(database);
		return (dataPart != null) ? find(dataPart.getPartitionElements()) : null;
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

}
