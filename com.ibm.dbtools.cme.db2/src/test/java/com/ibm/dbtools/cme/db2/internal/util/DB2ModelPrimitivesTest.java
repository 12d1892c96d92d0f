/*
 * Checks the DB2ModelPrimitives predicates on a small in-memory model. A table counts as phantom
 * until it has a column, and a trigger or alias counts only while its table is not phantom and its
 * own state allows it.
 */
package com.ibm.dbtools.cme.db2.internal.util;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Table;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.junit.jupiter.api.Test;

class DB2ModelPrimitivesTest {

	@Test
	void triggersAndAliasesCountOnlyOverRealTables() {
		DB2Schema hr = DB2ModelFactory.eINSTANCE.createDB2Schema();
		hr.setName("HR");
		DB2Table emp = DB2ModelFactory.eINSTANCE.createDB2Table();
		emp.setName("EMP");
		DB2Trigger trigger = DB2ModelFactory.eINSTANCE.createDB2Trigger();
		trigger.setName("T1");
		trigger.setOperative(true);
		trigger.setSubjectTable(emp);
		DB2Alias alias = DB2ModelFactory.eINSTANCE.createDB2Alias();
		alias.setName("STAFF");
		alias.setAliasedTable(emp);

		// no schema, then no columns: a phantom table
		assertTrue(DB2ModelPrimitives.isPhantomTable(emp));
		// A schema alone leaves the table phantom, and the trigger and alias over it fail even
		// though the trigger is marked operative.
		emp.setSchema(hr);
		assertTrue(DB2ModelPrimitives.isPhantomTable(emp));
		assertFalse(DB2ModelPrimitives.isOperative(trigger));
		assertFalse(DB2ModelPrimitives.isDefined(alias));

		// One column is enough to end the phantom state.
		emp.getColumns().add(SQLTablesFactory.eINSTANCE.createColumn());
		assertFalse(DB2ModelPrimitives.isPhantomTable(emp));
		assertTrue(DB2ModelPrimitives.isOperative(trigger));
		assertTrue(DB2ModelPrimitives.isDefined(alias));

		// Each predicate also needs its own state: the trigger's operative flag and the alias's
		// aliased table.
		trigger.setOperative(false);
		assertFalse(DB2ModelPrimitives.isOperative(trigger));
		alias.setAliasedTable(null);
		assertFalse(DB2ModelPrimitives.isDefined(alias));
	}
}
