package com.ibm.dbtools.cme.db2.luw.core.internal.compare;

import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModel;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EObject;

/**
 * The compare item of a DB2 LUW object: its kind ranks by the order of the LUW model's types.
 */
public class LuwCompareItemWrapper extends CompareItemWrapper {

	public LuwCompareItemWrapper(EObject p_lhs, EObject p_rhs) {
		super(p_lhs, p_rhs);
	}

	/**
	 * @return the position of the object's class in the LUW model's types, or -1
	 */
	public int getTypeIndex() {
		// The match is by identity on the exact class, so a subclass of a listed type also gets
		// -1.
		for (int i = 0; i < LUWModel.types.length; i++) {
			if (LUWModel.types[i] == m_eclass) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Keys always come from this plug-in's provider, whatever the compared objects.
	 */
	public PKeyProvider getPKeyProvider() {
		return Activator.getPKeyProvider();
	}
}
