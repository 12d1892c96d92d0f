/*
 * Keys an SQL statement by where it is contained: the key of its container together with the
 * containment reference that holds it. factory looks up both through the shared containment
 * service and has the plugin's key provider key the container, so a statement can be keyed only
 * when its container can.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementsPackage;

public class SQLStatementPKey extends NestedSQLPkey {

	private static final EClass ECLASS = SQLStatementsPackage.eINSTANCE.getSQLStatement();


	/**
	 * C'tor
	 * @param parentKey
	 * @param parentFeature
	 */
	public SQLStatementPKey(PKey parentKey, EReference parentFeature) {
		super(parentKey, parentFeature, ECLASS);
	}

	/**
	 * Create a PK for the SQL statement.
	 * @param statement
	 * @return PK
	 */
	public static PKey factory(SQLStatement statement) {
		// A null statement has no key.
		if (statement == null)
			return null;

		EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(statement);
		PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
		PKey parentPKey = provider.identify(s_containmentService.getContainer(statement));
		// If the statement is not contained, or its container yields no key, null is returned
		// instead of an incomplete key.
		if (parentFeature != null && parentPKey != null)
			return new SQLStatementPKey(parentPKey, parentFeature);
		return null;
	}

	@Override
	protected PKey delegateToFactory(EObject p_obj) {
		return factory((SQLStatement) p_obj);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
	}
}
