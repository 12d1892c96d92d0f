/*
 * Makes the change command ordering of the base factory use DB2 LUW visitors; each method only
 * passes its arguments on to the matching constructor.
 */
package com.ibm.dbtools.cme.db2.luw.core.changecommand.ordering;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;
import com.ibm.dbtools.cme.changecmd.ordering.AddDependencyVisitorFactory;
import com.ibm.dbtools.cme.changecmd.ordering.DependencyStructure;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The DB2 LUW visitors that order change commands: DDL by kind and dependencies, and the data
 * commands (unload, reload) among them.
 */
public class LuwAddDependencyVisitorFactory extends AddDependencyVisitorFactory {

	public ChangeCommandVisitor createMigrationCCVisitor(DependencyStructure dependencies, ChangeList changeList) {
		return new LuwMigrationCCVisitor(dependencies, changeList);
	}

	/**
	 * product and revised become the visitor's source and target models, and regex its implicit
	 * schema.
	 */
	public ChangeCommandVisitor createDeltaDDLCCVisitor(DependencyStructure dependencies, ImpactedObjectAdapter adapter,
			Database product, Database revised, String regex) {
		return new LuwCCDependencyVisitor(dependencies, adapter, product, revised, regex);
	}

	/**
	 * The adapter goes last here; the interleaved visitor builds its change list from the commands
	 * already in the dependency structure.
	 */
	public ChangeCommandVisitor createInterleavedCCVisitor(DependencyStructure dependencies, ImpactedObjectAdapter adapter,
			Database product, Database revised, String regex) {
		return new LuwInterleavedCCVisitor(dependencies, product, revised, regex, adapter);
	}
}
