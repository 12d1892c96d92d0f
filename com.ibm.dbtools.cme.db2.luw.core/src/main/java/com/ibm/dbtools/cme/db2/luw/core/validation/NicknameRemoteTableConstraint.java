/*
 * Checks that a nickname has a REMOTE_TABLE option with a non-empty value. The nickname's options
 * are scanned by exact name. If none qualifies, the nickname is added to the results and the check
 * fails with "schema.name" as the message argument. Targets that are not nicknames always pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class NicknameRemoteTableConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
	
	public IStatus validate(IValidationContext ctx) {
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {	
        	if (target instanceof LUWNickname) {       		
        		LUWNickname nickname = (LUWNickname) target; 
        		
        		EList<LUWOption> options = nickname.getOptions();
        		// A missing option list counts the same as having no REMOTE_TABLE entry and leads
        		// to failure.
        		boolean found = false;
        		if (options != null) {
        			for (LUWOption option : options) {
        				// Only the exact, case-sensitive name counts. Options with other names are
        				// skipped and cannot satisfy the check.
        				if (option.getName().equals("REMOTE_TABLE")) {
        					// Both a null value and "" leave found unset. Among several
        					// REMOTE_TABLE entries, any one non-empty value is enough, because
        					// scanning continues to the end.
        					if ((option.getValue() != null) && (!option.getValue().equals(""))) {
        						found = true;
        					}
        				}
        			}
        		}
        		
        		if (found == false) {
        			m_elements.add(nickname);
                    ctx.addResults(m_elements);
                    return ctx.createFailureStatus(new Object[] {
                            (nickname.getSchema().getName() + "." + nickname.getName())
                    	});              			
        		}
        	}
        } catch (Exception exc) {
            // Exceptions are printed and swallowed, and the nickname is then returned as valid.
            exc.printStackTrace();
        }
		return ctx.createSuccessStatus();
	}
}
