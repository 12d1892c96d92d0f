/*
 * Fails validation for a federated procedure whose remote procedure name is null or empty,
 * reporting the procedure as the result with its schema-qualified name as the message argument,
 * e.g. SALES.GETORDERS for procedure GETORDERS in schema SALES.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class FederatedProcedureRemoteProcedureNameConstraint extends AbstractModelConstraint {
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
    /**
     * Holds only the current failing procedure and is cleared at the start of each validate call.
     */
    private List m_elements = new ArrayList();

    public IStatus validate(IValidationContext ctx) {
        // Reset
    	m_elements.clear();
        EObject target = ctx.getTarget();

        try {
			if (target instanceof FederatedProcedure) {
				FederatedProcedure fedproc = (FederatedProcedure) target; 
				// Only null and the exact empty string fail; a name made of spaces passes.
				if (fedproc.getRemoteProcedureName() == null || fedproc.getRemoteProcedureName().equals("")) { //$NON-NLS-1$
					// federated procedure doesn't have a remote procedure name
					m_elements.add(fedproc); 
					ctx.addResults(m_elements);
					// A procedure without a schema throws here; the catch prints it and the check
					// then reports success.
					return ctx.createFailureStatus(new Object[]{fedproc.getSchema().getName()+ "." + fedproc.getName()}); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Reached for targets of other types, for procedures that have a remote name, and after
        // any caught exception.
        return ctx.createSuccessStatus();
    }
}
