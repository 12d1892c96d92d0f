package com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;

import java.util.Arrays;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Orders the data commands (unload, reload, set integrity) interleaved among the DDL commands of
 * a delta DDL change list: a reload follows the create of its table and precedes the maintenance
 * commands. The DDL itself is ordered by LuwCCDependencyVisitor into the same structure.
 */
public class LuwInterleavedCCVisitor extends LuwMigrationCCVisitor {

	public LuwInterleavedCCVisitor(DependencyStructure p_dependencies, Database p_source, Database p_target,
			String p_implicitSchema, ImpactedObjectAdapter p_impacted) {
		// The migration visitor gets a change list of every command in the structure, so the data
		// commands are ordered against the DDL as well. The models, schema and adapter are not
		// passed on.
		super(p_dependencies, new ChangeList(Arrays.asList(p_dependencies.getCommands())));
	}
}
