/*
 * Declares one callback, processAdditionalRelationship, taking a source SQLObject, a HashMap and
 * an EReference, plus a shared license string constant; implementations are created per database
 * product and version from the extension registry.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.providers;

import java.util.HashMap;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EReference;

public interface ModelEditorContentProvider {

	public void processAdditionalRelationship(SQLObject sourceNode, HashMap k2Object, EReference alias);

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme Ltd. 5724-X85 " //$NON-NLS-1$
		+ "\u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - " //$NON-NLS-1$
		+ "Use, duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
		+ "Schedule Contract with Acme Ltd."; //$NON-NLS-1$

}
