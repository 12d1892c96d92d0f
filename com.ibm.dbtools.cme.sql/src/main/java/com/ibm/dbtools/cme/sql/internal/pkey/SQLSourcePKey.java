/*
 * Keys a routine's source node by position rather than by name, pairing the key of its owner with
 * the containment reference that holds it. factory gets the owner and the reference from the
 * shared containment service, and gets the owner's key from the plugin's key provider.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.Source;

/**
 * Source node is simply used as a container for source code currently.
 * 
 */

public class SQLSourcePKey extends NestedSQLPkey {
	private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getSource();

	/**
	 * C'tor
	 * 
	 * @param parentKey
	 * @param parentFeature
	 */
	public SQLSourcePKey(PKey parentKey, EReference parentFeature) {
		super(parentKey, parentFeature, ECLASS);
	}

	/**
	 * Create a PK for the source.
	 * 
	 * @param p_obj
	 * @return PK
	 */
	public static PKey factory(EObject p_obj) {
		EObject owner = s_containmentService.getContainer(p_obj);
		PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
		PKey ownerPKey = provider.identify(owner);
		EReference feature = (EReference) s_containmentService.getContainmentFeature(p_obj);
		// The values are used as returned, without null checks, so each completed call produces a
		// new key.
		return new SQLSourcePKey(ownerPKey, feature);
	}

	@Override
	protected PKey delegateToFactory(EObject p_obj) {
		// The cast throws ClassCastException for anything other than a Source, although factory
		// accepts any EObject.
		return factory((Source) p_obj);
	}

	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-L29 \ufffd Copyright Sample Vendor Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
	}
}
