package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.GrantChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;
import org.eclipse.datatools.modelbase.sql.accesscontrol.AuthorizationIdentifier;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Group;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Privilege;
import org.eclipse.datatools.modelbase.sql.accesscontrol.Role;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.emf.ecore.EObject;

/**
 * Grants a privilege: GRANT action ON object TO grantee [WITH GRANT OPTION].
 */
public class LuwGrantOnCommand extends GrantChangeCommand {

	private final CompareItemWrapper m_wrapper;

	public LuwGrantOnCommand(PKeyMap p_matchMap, CompareItemWrapper p_wrapper) {
		// The key of the compared pair identifies this command.
		super(null, p_wrapper.pkey());
		m_wrapper = p_wrapper;
	}

	public String toString() {
		// The right side is the model the privilege is granted in.
		Privilege privilege = (Privilege) m_wrapper.getRight();
		// WITH GRANT OPTION is added only for a grantable privilege.
		return "GRANT " + privilegeOn(privilege, privilege.getAction()) + " TO " + grantee(privilege.getGrantee()) //$NON-NLS-1$ //$NON-NLS-2$
				+ (privilege.isGrantable() ? " WITH GRANT OPTION" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The privilege and the object it is on, as GRANT and REVOKE write them.
	 */
	static String privilegeOn(Privilege p_privilege, String p_action) {
		EObject obj = p_privilege.getObject();
		// A privilege with no object is written as a database privilege.
		if (obj instanceof Database || obj == null) {
			return p_action + " ON DATABASE"; //$NON-NLS-1$
		} else if (obj instanceof LUWTableSpace) {
			// For a tablespace the action is ignored; the statement is always USE OF TABLESPACE
			// with the unqualified name.
			return "USE OF TABLESPACE " + CMEModelPrimitives.delimitedIdentifier(((SQLObject) obj).getName()); //$NON-NLS-1$
		} else if (obj instanceof Schema) {
			// Schemas use their unqualified name; every other object is qualified below.
			return p_action + " ON SCHEMA " + CMEModelPrimitives.delimitedIdentifier(((Schema) obj).getName()); //$NON-NLS-1$
		}
		// Any object not matched below, such as a table or view, is written as TABLE.
		String kind = "TABLE"; //$NON-NLS-1$
		if (obj instanceof Index) {
			kind = "INDEX"; //$NON-NLS-1$
		} else if (obj instanceof Sequence) {
			kind = "SEQUENCE"; //$NON-NLS-1$
		} else if (obj instanceof DB2Package) {
			kind = "PACKAGE"; //$NON-NLS-1$
		} else if (obj instanceof Routine) {
			// Any routine other than a procedure is written as FUNCTION.
			kind = obj instanceof Procedure ? "PROCEDURE" : "FUNCTION"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Objects reaching this point must be SQLObjects, or the cast fails.
		return p_action + " ON " + kind + " " + LuwChangeCommand.qualifiedName((SQLObject) obj); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A grantee as GRANT and REVOKE name it: USER, GROUP or ROLE and its name, or PUBLIC.
	 */
	static String grantee(AuthorizationIdentifier p_grantee) {
		// PUBLIC is matched in any letter case and written bare, with no kind and no delimiters.
		if ("PUBLIC".equalsIgnoreCase(p_grantee.getName())) { //$NON-NLS-1$
			return "PUBLIC"; //$NON-NLS-1$
		}
		// Role is tested before Group; anything that is neither is written as USER.
		String kind = p_grantee instanceof Role ? "ROLE " : (p_grantee instanceof Group ? "GROUP " : "USER "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return kind + CMEModelPrimitives.delimitedIdentifier(p_grantee.getName());
	}
}
