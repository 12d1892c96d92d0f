/*
 * Fails when a sequence or user-defined type shares its name, compared ignoring case, with another
 * object of the same kind in its schema. validate clears the shared m_elements field and calls the
 * findDuplicateName overload for the target's type, which fills the field with the other matching
 * objects. It then reports those objects and skips the constraint for them. Because the duplicates
 * are skipped, a pair such as SEQ1 and seq1 produces one failure rather than two.
 */
package com.ibm.dbtools.cme.validation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;

/**
 * Validation for:
 * Sequences and user-defined types must have a name that is unique
 * (ignoring case) within their schema.
 */
public class ElementUniqueName extends AbstractModelConstraint {

	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 " + "© Copyright Acme Software 2005, 2010. All Rights Reserved. " +
		 "US Government Users Restricted Rights - Use, duplication or disclosure " +
		  "restricted by GSA ADP Schedule Contract with Acme Software.";
	}
	
	/**
	 * Holds only the other objects with a clashing name, never the target itself. Both overloads
	 * share it, and it is cleared on each call.
	 */
	private List m_elements = new ArrayList();


	public IStatus validate(IValidationContext ctx) {
		m_elements.clear();
		
		// Obtain the target object
		EObject target = ctx.getTarget();
		try {
			if (target instanceof Sequence) {
				Sequence obj = (Sequence) target;
				if (findDuplicateName(obj)) {
					ctx.addResults(m_elements);

					// Skip this constraint for the elements already reported by it
					Iterator dupNamesItor = m_elements.iterator();
					
					while (dupNamesItor.hasNext()) {
						ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
					}
					// The message arguments are the target's name and its schema's name.
					return ctx.createFailureStatus(new Object[] {obj.getName(), obj.getSchema().getName()});			

				}
			} else if (target instanceof UserDefinedType) {
				UserDefinedType obj = (UserDefinedType) target;
				if (findDuplicateName(obj)) {
					ctx.addResults(m_elements);

					// Skip this constraint for the elements already reported by it
					Iterator dupNamesItor = m_elements.iterator();
					
					while (dupNamesItor.hasNext()) {
						ctx.skipCurrentConstraintFor((EObject)dupNamesItor.next());
					}
					return ctx.createFailureStatus(new Object[] {obj.getName(), obj.getSchema().getName()});			

				}
			} 
			
		} catch (Exception e) {
			// Any exception raised while checking is printed, and the call then falls through to
			// the success status.
			e.printStackTrace();
		}			
			
		return ctx.createSuccessStatus();
	}
	
	
	@SuppressWarnings("unchecked")
	private boolean findDuplicateName (Sequence obj) {
		
		boolean hasDup = false;
		Schema schema = obj.getSchema();
		String objName = obj.getName();
		if (objName != null) {
			Iterator iter = schema.getSequences().iterator();
			if (objName != null) {
				while (iter.hasNext()) {
					Sequence seq = (Sequence) iter.next();
					String aName = seq.getName();
					if (aName != null) {
						// The comparison ignores case, and equals keeps the target out of its own
						// list. With names A, a and B and target A, only a is added. Objects with
						// a null name never match.
						if (aName.equalsIgnoreCase(objName) && !seq.equals(obj)) {
							m_elements.add(seq);
							hasDup = true;
						}
						
						
					}
					
				}
			}
		}		
		return hasDup;
	}
	

	@SuppressWarnings("unchecked")
	private boolean findDuplicateName (UserDefinedType obj) {

		boolean hasDup = false;
		Schema schema = obj.getSchema();
		String objName = obj.getName();

		if (objName != null) {
			Iterator iter = schema.getUserDefinedTypes().iterator();
			if (objName != null) {
				while (iter.hasNext()) {
					UserDefinedType udt = (UserDefinedType) iter.next();
					String aName = udt.getName();
					if (aName != null) {
						if (aName.equalsIgnoreCase(objName) && !udt.equals(obj)) {
							m_elements.add(udt);
							hasDup = true;
						}						
					}
				}
			}
		}		
		return hasDup;
	}	
}
