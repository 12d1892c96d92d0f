package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;

/**
 * PKey for a parameter from a routine
 * 
 */
public class SQLParameterPKey extends PositionalSQLPKey {

	public static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getParameter();

	/**
	 * PKey for a parameter from a routine
	 * 
	 * @param p_name
	 *            position of the parameter within its parent
	 * @param p_parentKey
	 *            PkeyID for the parent of the parameter
	 * @param p_parentFeature
	 *            feature that connects the parent with the parameter
	 */
	public SQLParameterPKey(int p_name, PKey p_parentKey, EReference p_parentFeature) {
		super(p_name, p_parentKey, p_parentFeature, ECLASS);
	}

	/**
	 * Generate a PKey from a parameter
	 * 
	 * @param p_obj
	 *            the parameter we want the PKey for
	 * @return the PKey
	 */
	public static PKey factory(Parameter p_obj) {
		// Parameters with no container, no identifiable parent or no containment feature produce
		// null.
		EObject parent = s_containmentService.getContainer(p_obj);
		if (parent == null) {
			return null;
		}

		PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
		PKey parentKey = provider.identify(parent);
		if (parentKey == null) {
			return null;
		}

		EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(p_obj);
		if (parentFeature == null) {
			return null;
		}

		// The key holds the position in the parent's list, not the name, so reordering parameters
		// changes their keys. For example, the third parameter of a routine gets order 2.
		int order = 0;
		if (parentFeature.isMany()) {
			order = ((EList) parent.eGet(parentFeature)).indexOf(p_obj);
		}
		else {
			// A single-valued feature always gets position 0.
			order = 0;
		}
		// indexOf returns -1 when the parameter is not in the list, and then null is returned.
		if (order >= 0) {
			return new SQLParameterPKey(order, parentKey, parentFeature);
		}
		return null;
	}
    /**
     * (non-JavaDoc)
     *
     * @param p_obj Object for which we are generating a PKey
     * @return PKeyImpl that represents the object
     */
    protected PKey delegateToFactory(EObject p_obj) {
        return factory((Parameter) p_obj);
    }
    
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	}

}
