/*
 * EMF validation constraint that fails any wrapper model object whose library is null or empty,
 * marking that object as the result and passing its name to the failure message; any other target
 * passes.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class WrapperLibraryConstraint extends AbstractModelConstraint {

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 0000-X00 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

	/**
	 * Reused across calls, so validate clears it first and only the current target gets reported.
	 */
	private List m_elements = new ArrayList();

	public IStatus validate(IValidationContext ctx) {
		m_elements.clear();
		EObject evt = ctx.getTarget();

		// use a table.getName() in your status message:
		try {
			if (evt instanceof LUWWrapper) {
				LUWWrapper table = (LUWWrapper) evt;

				// A whitespace-only library is not treated as missing.
				if (table.getLibrary() == null
						|| table.getLibrary().equals("")) {
					m_elements.add(table);
					ctx.addResults(m_elements);
					return ctx.createFailureStatus(new Object[] { table.getName() });
				}
			}
		} catch (Exception e) {
			// The exception is printed and the check ends with success.
			e.printStackTrace();
		}
		return ctx.createSuccessStatus();
	}

}
