/*
 * Checks that a federated server refers to a named wrapper. The server fails when it has no
 * wrapper, or when the wrapper's name is null or "". On failure the server is added to the results
 * and its name is the message argument. Targets that are not servers pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class RemoteServerWrapperConstraint extends AbstractModelConstraint{
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
	
	public RemoteServerWrapperConstraint() {
		super();
	}

	public IStatus validate(IValidationContext ctx) {
        // The shared list is cleared so the results of one call never include a server checked
        // earlier.
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {
            if (target instanceof LUWServer) {
            	LUWServer server = (LUWServer) target;
				// A missing wrapper, or a wrapper with no name, fails the server.
				if ((server.getWrapper() == null) || (server.getWrapper().getName() == null) || ((server.getWrapper().getName().equals("")))) {
					m_elements.add(server);
		            ctx.addResults(m_elements);
		            // Only the server's name is passed to the message, not the wrapper's, since
		            // the wrapper may be absent.
		            return ctx.createFailureStatus(new Object[] {
		            		server.getName()
		            	});               			
				}
        	}
        } catch (Exception exc) {
            // Exceptions are printed, and the server then passes.
            exc.printStackTrace();
        }
	    return ctx.createSuccessStatus();
	}
}
