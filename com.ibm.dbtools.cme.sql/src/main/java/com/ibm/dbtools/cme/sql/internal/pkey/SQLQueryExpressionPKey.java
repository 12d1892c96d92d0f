/*
 * Identifies a query expression by where it sits in the model rather than by a name. Its key pairs
 * the key of its container with the containment reference that holds it. factory asks the shared
 * containment service for both, and asks the plugin's key provider for the container's key, so a
 * query expression can be keyed only when its container can be.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;

public class SQLQueryExpressionPKey extends NestedSQLPkey {

	private static final EClass ECLASS = SQLExpressionsPackage.eINSTANCE.getQueryExpression();


	/**
	 * C'tor
	 * @param parentKey
	 * @param parentFeature
	 */
	public SQLQueryExpressionPKey(PKey parentKey, EReference parentFeature) {
		super(parentKey, parentFeature, ECLASS);
	}

	/**
	 * Create a PK for the queryExpression.
	 * @param queryExpression
	 * @return PK
	 */
	public static PKey factory(QueryExpression queryExpression) {
		if (queryExpression == null)
			return null;

		EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(queryExpression);
		PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
		PKey parentPKey = provider.identify(s_containmentService.getContainer(queryExpression));
		// If either part is missing, for example for an expression not held by any container, the
		// result is null rather than a partial key.
		if (parentFeature != null && parentPKey != null)
			return new SQLQueryExpressionPKey(parentPKey, parentFeature);
		return null;
	}

	@Override
	protected PKey delegateToFactory(EObject p_obj) {
		return factory((QueryExpression) p_obj);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
	}
}
