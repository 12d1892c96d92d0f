/*
 * Checks that a user mapping has a local authorization ID. Mappings with a null name are skipped
 * and pass. A named mapping whose local ID is null or "" is reported and fails, with the mapping's
 * name as the message argument. Other target types pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWUserMapping;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class UserMappingLocalUserIDConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();

	public IStatus validate(IValidationContext ctx) {
        // The list is shared across calls, so it is emptied before this target can be added.
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {
            if (target instanceof LUWUserMapping) {
            	LUWUserMapping umap = (LUWUserMapping) target;            
            	// A null name skips the local ID check, so an unnamed mapping passes even with no
            	// local ID.
            	if (umap.getName() != null) {
            		// The null check runs before equals, so a null ID fails rather than throwing.
            		// A whitespace-only ID passes.
            		if ((umap.getLocalAuthId() == null) || ((umap.getLocalAuthId().equals("")))) {
            			m_elements.add(umap);
		                ctx.addResults(m_elements);
		                // The failure argument is the mapping name, which the earlier test has
		                // already guaranteed is not null.
		                return ctx.createFailureStatus(new Object[] {
		                		umap.getName()
		                	});               			
            		}
            	}
            }
        } catch (Exception exc) {
            // Exceptions are printed, and the mapping is then treated as valid.
            exc.printStackTrace();
        }
	    return ctx.createSuccessStatus();
	}
}
