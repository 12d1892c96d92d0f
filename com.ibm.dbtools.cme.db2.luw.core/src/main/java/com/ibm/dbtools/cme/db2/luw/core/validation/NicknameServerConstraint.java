/*
 * Checks that a nickname is attached to a server. A nickname whose server is null, or equals "",
 * is reported as the failing element. The failure message gets the nickname's schema-qualified
 * name. Other target types pass.
 */
package com.ibm.dbtools.cme.db2.luw.core.validation;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

public class NicknameServerConstraint extends AbstractModelConstraint {
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	private List m_elements = new ArrayList();
	
	public IStatus validate(IValidationContext ctx) {
        // The shared element list is emptied on each call so the results hold only this nickname.
        m_elements.clear();
        EObject target = ctx.getTarget();
        try {
        	if (target instanceof LUWNickname) {
        		LUWNickname nickname = (LUWNickname) target;
				// The null test comes first so equals is never called on a null server.
				if ((nickname.getServer() == null) || ((nickname.getServer().equals("")))) {
					m_elements.add(nickname);
                    ctx.addResults(m_elements);
                    // The message argument joins the schema name and nickname name with a dot; a
                    // null schema throws here and is caught below.
                    return ctx.createFailureStatus(new Object[] {
                            (nickname.getSchema().getName() + "." + nickname.getName())
                    	});               			
				}        		
        	}
        } catch (Exception exc) {
            // When an exception is caught, it is printed and the nickname is reported as passing.
            exc.printStackTrace();
        }
		return ctx.createSuccessStatus();
	}
}
