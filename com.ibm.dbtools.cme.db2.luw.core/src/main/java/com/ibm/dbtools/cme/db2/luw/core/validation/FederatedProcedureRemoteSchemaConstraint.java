/*
 * Checks that a federated procedure has a remote schema set. When it does not, it registers the
 * procedure as the result element and fails with the procedure's schema-qualified name as the
 * message argument. Targets that are not federated procedures pass without any check.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class FederatedProcedureRemoteSchemaConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
	public IStatus validate(IValidationContext ctx) {
		// The list is a field reused across calls, so it is emptied first; otherwise a failure
		// would also report elements from earlier targets.
		m_elements.clear();
		EObject target = ctx.getTarget();
		try {	
			if (target instanceof FederatedProcedure) {
				FederatedProcedure fedproc = (FederatedProcedure) target;
				// Null and the exact empty string fail, while a value made only of spaces passes,
				// because only equality with "" is tested.
				if ((fedproc.getRemoteSchema() == null) || (fedproc.getRemoteSchema().equals(""))) {
					m_elements.add(fedproc);
					ctx.addResults(m_elements);
					return ctx.createFailureStatus(new Object[] {
							(fedproc.getSchema().getName() + "." + fedproc.getName())
					});
				}
			}
		} catch (Exception exc) {
			// An exception here, such as a null schema while building the name, is printed and
			// control falls through to the success status, so the target passes.
			exc.printStackTrace();
		}
		return ctx.createSuccessStatus();
	}
}
