/*
 * Identifies a search condition by its place in the model. The key combines the container's key
 * with the containment reference through which the container holds the condition. factory obtains
 * the reference and the container from the shared containment service and asks the plugin's key
 * provider to key the container, so keying a condition depends on keying its parent first.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;

public class SQLSearchConditionPKey extends NestedSQLPkey {

	private static final EClass ECLASS = SQLExpressionsPackage.eINSTANCE.getSearchCondition();


	/**
	 * C'tor
	 * @param parentKey
	 * @param parentFeature
	 */
	public SQLSearchConditionPKey(PKey parentKey, EReference parentFeature) {
		super(parentKey, parentFeature, ECLASS);
	}

	/**
	 * Create a PK for the search condition.
	 * @param searchCondition
	 * @return PK
	 */
	public static PKey factory(SearchCondition searchCondition) {
		if (searchCondition == null)
			return null;

		EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(searchCondition);
		PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
		PKey parentPKey = provider.identify(s_containmentService.getContainer(searchCondition));
		// When the condition has no container, or the container cannot be keyed, null is returned
		// instead of a key with a missing part.
		if (parentFeature != null && parentPKey != null)
			return new SQLSearchConditionPKey(parentPKey, parentFeature);
		return null;
	}

	@Override
	protected PKey delegateToFactory(EObject p_obj) {
		return factory((SearchCondition) p_obj);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
	}
}
