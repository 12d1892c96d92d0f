/*
 * Checks that a federated procedure names a remote server. A missing server fails the procedure,
 * and the failure message gets "schema.name" as its only argument, for example "S.P" for procedure
 * P in schema S. Any other target type passes.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.FederatedProcedure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class FederatedProcedureServerConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
	
	public IStatus validate(IValidationContext ctx) {
        // Clearing the shared list first means the result set passed to the context holds only the
        // current procedure.
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {	
        	if (target instanceof FederatedProcedure) {
        		FederatedProcedure fedproc = (FederatedProcedure) target;
        		// getRemoteServer() is tested for null before equals is called on it, so a null
        		// value fails rather than throwing.
        		if ((fedproc.getRemoteServer() == null) || (fedproc.getRemoteServer().equals(""))) {
        			m_elements.add(fedproc);
                    ctx.addResults(m_elements);
                    // The procedure is added to the results before the failure status is built, so
                    // the context has the offending element when the status is created.
                    return ctx.createFailureStatus(new Object[] {
                            (fedproc.getSchema().getName() + "." + fedproc.getName())
                    	});               			
        		}
        	}
        } catch (Exception exc) {
            // Errors raised while checking or formatting are only printed, and the procedure is
            // then treated as valid.
            exc.printStackTrace();
        }
		return ctx.createSuccessStatus();
	}
}
