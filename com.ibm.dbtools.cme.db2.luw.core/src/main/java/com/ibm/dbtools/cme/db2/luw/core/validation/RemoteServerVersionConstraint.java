/*
 * Checks that a federated server has a version. When the version is null or "", the server is
 * recorded as the failing element, and its name becomes the only message argument. Other target
 * types pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class RemoteServerVersionConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
		
	public IStatus validate(IValidationContext ctx) {
        // Emptying the shared list first keeps each result set to the single current server.
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {	    	
        	if (target instanceof LUWServer) { 
        		LUWServer server = (LUWServer) target;
				// The null test guards the equals call; a whitespace-only version is not treated
				// as missing.
				if ((server.getServerVersion() == null) || ((server.getServerVersion().equals("")))) {
        			m_elements.add(server);
    		        ctx.addResults(m_elements);
    		        // The server is added to the results before the failure status is created, so
    		        // that status refers to this server.
    		        return ctx.createFailureStatus(new Object[] {
    		        		server.getName()
    		        	});               			
        		}
        	}
        } catch (Exception exc) {
            // An exception is printed, and the server falls through to the success status.
            exc.printStackTrace();
        }
		return ctx.createSuccessStatus();
	}

}
