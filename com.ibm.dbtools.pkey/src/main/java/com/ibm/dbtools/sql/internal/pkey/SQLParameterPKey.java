/*
 * Keys a routine parameter by its owning routine's key plus its zero-based place in that routine's
 * parameter list, and resolves it back to the Parameter in a Database.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLParameterPKey extends PositionalSQLPKey implements ChildOfOther {
	
	/**
	 * Parameter EClass passed to the superclass as this key's type.
	 */
	private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getParameter();

	public static SQLParameterPKey factory(Parameter parameter) {
		// Position is the index in the routine's parameter list; the third parameter gives 2. A
		// parameter missing from the list gives -1, and the int factory then returns null.
		if ((parameter != null) && (parameter.getRoutine() != null)) {
			return factory(pkp.identify(parameter.getRoutine()), parameter
					.getRoutine().getParameters().indexOf(parameter));
		}
		return null;
	}

	public static SQLParameterPKey factory(PKey parentPKey, String[] attributes) {
		try {
			// Needs exactly one decimal attribute: {"2"} gives position 2, while {"x"} or two
			// elements give null.
			return (attributes.length == 1) ? factory(parentPKey,
					Integer.parseInt(attributes[0])) : null;
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	public static SQLParameterPKey factory(PKey parentPKey, int position) {
		// A null parent or a negative position yields null.
		return ((parentPKey != null) && (position >= 0)) ? new SQLParameterPKey(
				parentPKey, position)
				: null;
	}

	private SQLParameterPKey(PKey parentPKey, int position) {
		super(parentPKey, position, ECLASS);
	}

	protected String getObjectType() {
		return "PARAM"; //$NON-NLS-1$
	}

	/*
	 * @see PKey#find(Database)
	 */
	public EObject find(Database db) {
		// Resolves the parent routine first, then looks the parameter up by position in its
		// parameter list through the inherited find.
		Routine routine = (Routine) getParentPKey().find(db);
		return (routine != null) ? find(routine.getParameters()) : null;
	}
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-L29 \ufffd Copyright Acme Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
}
