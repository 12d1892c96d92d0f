/*
 * Checks that a federated server has a user mapping with both REMOTE_AUTHID and REMOTE_PASSWORD
 * set to non-empty values. It walks the server's user mappings to the first one whose own server
 * name matches this server. It reads that mapping's options and then stops. If either flag is
 * still false, the server is reported and fails with its name as the message argument.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class RemoteServerRemoteUserIDPasswordConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
		
	public IStatus validate(IValidationContext ctx) {
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {	
        	if (target instanceof LUWServer) {    
        		LUWServer server = (LUWServer) target;    		
        		EList<LUWUserMapping> umaps = server.getUserMappings();   
        		// Both flags start false, so a server with no user mappings fails: the loop never
        		// runs.
        		boolean hasRemoteAuthID = false;
        		boolean hasRemotePassword = false;
        		for (LUWUserMapping umap : umaps) {
        			// Mappings are matched by server name with equals. A mapping whose server is
        			// null throws here, which ends in the catch and lets the server pass.
        			if (!umap.getServer().getName().equals(server.getName())) { continue; } // skip user mappings that belong to another server
        			EList<LUWOption> options = umap.getOptions();
        			if (options != null) {
        				// Options other than the two credential names are ignored. A null or ""
        				// value does not set a flag, and an entry that already set a flag is never
        				// cleared by a later empty duplicate.
        				for (LUWOption option : options) {
        					if (option.getName().equals("REMOTE_AUTHID")) {
        						if ((option.getValue() != null) && (!option.getValue().equals(""))) {
        							hasRemoteAuthID = true;
        						}
        					} else if (option.getName().equals("REMOTE_PASSWORD")) {
        						if ((option.getValue() != null) && (!option.getValue().equals(""))) {
        							hasRemotePassword = true;
        						}
        					} 
        				}
        			}
        			// Only the first matching mapping is examined. For example, with mappings A
        			// (another server), B (this server, REMOTE_AUTHID only) and C (this server,
        			// both options), B is read, the loop stops, and the server fails.
        			break;
        		}
        		
        		// Either missing credential is enough to fail the server.
        		if ((hasRemotePassword == false) || (hasRemoteAuthID == false)) {
        			m_elements.add(server);
                    ctx.addResults(m_elements);
                    return ctx.createFailureStatus(new Object[] {
                    		server.getName()
                    	});              			
        		}
        	}
        } catch (Exception exc) {
            // Exceptions, including a null mapping list, are printed, and the server then gets the
            // success status.
            exc.printStackTrace();
        }
		return ctx.createSuccessStatus();
	}
}
