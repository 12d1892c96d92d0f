/*
 * Builds CREATE NICKNAME for a nickname object through a template the inherited create command
 * runs on it: the nickname name, then FOR server.[schema.]table of the remote table, then the
 * nickname's options clause.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.RelationalRemoteDataSet;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Creates a nickname for a table of a federated server.
 */
public class LuwCreateNicknameCommand extends LUWSQLCreateCommand {

	private static final CommandTmpl m_template = new CommandTmpl() {
		public String generate(Object argument) {
			LUWNickname obj = (LUWNickname) argument;
			// Any remote data set that is not a RelationalRemoteDataSet fails this cast with a
			// ClassCastException.
			Table remote = ((RelationalRemoteDataSet) obj.getRemoteDataSet()).getTable();
			// A remote table with no schema is written as server.table, with its schema part and
			// dot left out.
			return "CREATE NICKNAME " + LuwCreateNicknameCommand.qualifiedName(obj) + " FOR " + CMEModelPrimitives.delimitedIdentifier(obj.getServer().getName()) + "." //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (remote.getSchema() == null ? "" : CMEModelPrimitives.delimitedIdentifier(remote.getSchema().getName()) + ".") + CMEModelPrimitives.delimitedIdentifier(remote.getName()) //$NON-NLS-1$ //$NON-NLS-2$
					+ LuwCreateNicknameCommand.optionsClause(obj.getOptions());
		}
	};

	public LuwCreateNicknameCommand(LUWNickname p_obj) {
		super(p_obj, m_template);
	}
}
