/*
 * Checks that a user mapping carries both REMOTE_AUTHID and REMOTE_PASSWORD options with non-empty
 * values. The option list is scanned once, with a flag for each credential. On failure the mapping
 * is added to the results, and the message gets two arguments: the mapping's server name and its
 * local authorization ID. Other target types pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class UserMappingRemoteUserIDPasswordConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
		
	public IStatus validate(IValidationContext ctx) {
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {	
        	if (target instanceof LUWUserMapping) {  
        		LUWUserMapping umap = (LUWUserMapping) target;
        		EList<LUWOption> options = umap.getOptions();
        		// A null option list fails at once, before any scan, with the same two arguments
        		// as the missing-credential case.
        		if (options == null) {
        			m_elements.add(umap);
                    ctx.addResults(m_elements);
                    return ctx.createFailureStatus(new Object[] {
                    		umap.getServer().getName(), umap.getLocalAuthId()
                    	});               			
        		} else {
        			boolean hasRemoteAuthID = false;
        			boolean hasRemotePassword = false;
        			for (LUWOption option : options) {
        				// The option name must match exactly, case included, and a null name
        				// throws into the catch, which lets the mapping pass.
        				if (option.getName().equals("REMOTE_AUTHID")) {
        					// Null and "" values do not set a flag. A later empty duplicate cannot
        					// clear a flag that an earlier entry set.
        					if ((option.getValue() != null) && (!option.getValue().equals(""))) {
        						hasRemoteAuthID = true;	
        					}
        				} else if (option.getName().equals("REMOTE_PASSWORD")) {
        					if ((option.getValue() != null) && (!option.getValue().equals(""))) {
        						hasRemotePassword = true;	
        					}
        				}
        				// The scan stops as soon as both credentials are seen. For example,
        				// options [REMOTE_AUTHID=u, REMOTE_PASSWORD=p, X] stop before reaching X.
        				if (hasRemoteAuthID && hasRemotePassword) {
        					break;
        				}
        			}
        			// An empty option list leaves both flags false and fails here. Having only one
        			// of the two credentials also fails.
        			if (!hasRemoteAuthID || !hasRemotePassword) {
            			m_elements.add(umap);
                        ctx.addResults(m_elements);
                        // A mapping whose server is null throws while these arguments are built,
                        // and so ends in the catch instead of failing.
                        return ctx.createFailureStatus(new Object[] {
                        		umap.getServer().getName(), umap.getLocalAuthId()
                        	});               			
        			}
        		}
        	}
        } catch (Exception exc) {
            // Any exception is printed, and the mapping falls through to the success status.
            exc.printStackTrace();
        }
		return ctx.createSuccessStatus();
	}
}
