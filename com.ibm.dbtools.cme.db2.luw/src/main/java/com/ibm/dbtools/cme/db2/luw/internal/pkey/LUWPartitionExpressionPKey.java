package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import com.ibm.dbtools.sql.internal.pkey.PositionalSQLPKey;
import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Key for a partition expression, identified by its position within the parent's containment list.
 */
public class LUWPartitionExpressionPKey extends PositionalSQLPKey implements ChildOfOther {
	private static final EClass ECLASS = LUWPackage.eINSTANCE.getLUWPartitionExpression();

	/**
	 * Construct instance of LUWPartitionExpressionPKey for the specified object
	 * 
	 * @param partitionExpression
	 *            the partitionExpression object
	 * @return the LUWPartitionExpressionPKey or null if parent is not defined
	 */
	protected static LUWPartitionExpressionPKey factory(LUWPartitionExpression partitionExpression) {
		if (partitionExpression == null)
			return null;

		final ContainmentService cs = s_containmentService;
		// The containmentService will define if an object within the model implements the concept of Containment
		// and navigability.  Check to see if it is implemented.
		EReference parentFeature = (EReference)cs.getContainmentFeature(partitionExpression);
		EObject parent = cs.getContainer(partitionExpression);
		PKey parentKey = pkp.identify(parent);
		// Null parent key or containment feature means the expression cannot be positioned, so
		// null is returned.
		if (parentKey == null || parentFeature == null) {
			return null;
		} else {
			int order = orderOf(partitionExpression, parent, parentFeature);
			// The containment feature is used only to compute the order; the key itself stores
			// just parent and position.
			return ( order >= 0 ? new LUWPartitionExpressionPKey(parentKey, order) : null);
		}
	}

	
	public EObject find(Database database) {
	    Object obj = (getParentPKey()).find(database);
		// Assumes the parent key denotes an LUWDataPartitionKey; any other resolved type throws
		// ClassCastException.
		LUWDataPartitionKey dataPartKeys = (LUWDataPartitionKey)obj ;
		return (dataPartKeys != null) ? find(dataPartKeys.getPartitionExpressions()) : null;
	}

	
	/**
	 * Factory that returns an LUWPartitionExpressionPKey from the given parent PKey and attributes
	 * 
	 * @param parentKey
	 *            the parent PKey
	 * @param attributes
	 *            the ordered list of attributes that the parent PKey can use for delineating LUWPartitionExpressionPKeys
	 * @return the LUWPartitionExpressionPKey or null if parentKey or attributes do not refer to a valid set of identifying values
	 */
	public static LUWPartitionExpressionPKey factory(PKey parentKey, String[] attributes) {
		// Attribute-based construction is not supported and always yields null.
		return null;
	}

	private LUWPartitionExpressionPKey(PKey parentKey, int position) {
		super(parentKey, position, ECLASS);
		
	}

	protected String getObjectType() {
		return "LUWPTNEXP"; //$NON-NLS-1$
	}
	
	@SuppressWarnings("all")	
	public static String copyright(){
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
