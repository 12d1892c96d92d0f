package com.ibm.dbtools.cme.mdleditor.ui.internal.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The add-foreign-key wizard: with the referenced table chosen on its first page, its column page
 * pairs the key's columns with the selected table's, and finishing gives the command that adds a
 * foreign key over the paired columns to the key they match. The wizard needs a display (Xvfb).
 */
class AddForeignKeyWizardTest {

	@BeforeAll
	static void startPlugins() throws Exception {
		// Without a display the whole class is skipped, not failed.
		assumeTrue(System.getenv("DISPLAY") != null, "a wizard needs a display");
		// Creates the default display on this thread before any widget is made.
		Display.getDefault();
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		// Marks the runtime as started without starting it.
		Field platformStarted = InternalPlatform.class.getDeclaredField("initialized");
		platformStarted.setAccessible(true);
		platformStarted.set(null, true);
		// Another test class in the same JVM may already have made these plug-ins, so each is made
		// only when missing.
		if (CMESqlPlugin.getDefault() == null)
			new CMESqlPlugin();
		if (CMEDemoPlugin.getDefault() == null)
			new CMEDemoPlugin();
	}

	private static Column column(PersistentTable table, String name) {
		Column column = SQLTablesFactory.eINSTANCE.createColumn();
		column.setName(name);
		// Every column gets the same INTEGER type.
		column.setContainedType(SQLDataTypesFactory.eINSTANCE.createIntegerDataType());
		table.getColumns().add(column);
		return column;
	}

	private static Schema schema() {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		db.setName("SAMPLE");
		Schema schema = SQLSchemaFactory.eINSTANCE.createSchema();
		schema.setName("HR");
		// The schema needs its database, which is added to the resource along with the tables.
		schema.setDatabase(db);
		return schema;
	}

	private static PersistentTable table(Schema schema, String name) {
		PersistentTable table = SQLTablesFactory.eINSTANCE.createPersistentTable();
		table.setName(name);
		table.setSchema(schema);
		return table;
	}

	/** Adds a foreign key from emp to dept as the wizard's Finish does. */
	private static void finish(PersistentTable dept, PersistentTable emp) {
		// DEPT as chosen on the first page (its tree viewer needs JFace's TableTree, which the SWT of
		// the tests no longer has; the workbench runs Neon's SWT)
		AddForeignKeyWizard wizard = new AddForeignKeyWizard() {
			// Stands in for the first page's choice of referenced table.
			protected BaseTable getPrimaryKeyTable() {
				return dept;
			}
		};
		// The selected table, EMP, is the table that gets the foreign key.
		wizard.init(null, new StructuredSelection(emp));
		// the column page as addPages makes it (addPages also asks the running workbench for its
		// label decorator and help system), filled as the wizard does on turning to it
		wizard.m_foreignKeyMatcherPage = new ForeignKeyMatcherPage(new LabelProvider(), "columns");
		// The page is filled before Finish, which takes the column pairing from it.
		wizard.m_foreignKeyMatcherPage.initializePage(wizard.getPrimaryKeyTable(), wizard.getForeignKeyTable());
		wizard.performFinish();
		// The new key only appears on EMP once the wizard's command is executed.
		DataToolsPlugin.getDefault().getCommandManager().execute(wizard.getCommand());
	}

	@Test
	void finishingGivesAForeignKeyOverThePairedColumnsToThePrimaryKey() throws Exception {
		Schema schema = schema();
		PersistentTable dept = table(schema, "DEPT");
		Column deptId = column(dept, "ID");
		PrimaryKey pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
		pk.setName("PK_DEPT");
		pk.getMembers().add(deptId);
		dept.getConstraints().add(pk);
		PersistentTable emp = table(schema, "EMP");
		column(emp, "ID");
		Column empDept = column(emp, "DEPT_ID");
		// the key the table already has to DEPT pairs the columns on the column page
		ForeignKey existing = SQLConstraintsFactory.eINSTANCE.createForeignKey();
		existing.setName("FK_OLD");
		existing.setUniqueConstraint(pk);
		existing.getMembers().add(empDept);
		emp.getConstraints().add(existing);
		// Gives the objects a resource as roots, as a model read from a .dbm file has; nothing is
		// written.
		new XMIResourceImpl(URI.createFileURI("SAMPLE.dbm")).getContents().addAll(List.of(schema.getDatabase(), schema, dept, emp));

		finish(dept, emp);

		List<?> keys = emp.getForeignKeys();
		// The existing key stays, and the added one comes after it.
		assertEquals(2, keys.size());
		ForeignKey added = (ForeignKey) keys.get(1);
		assertNotSame(existing, added);
		assertEquals(pk, added.getUniqueConstraint());
		assertEquals(dept, added.getReferencedTable());
		// Only DEPT_ID is paired, following the existing key, not EMP's own ID column.
		assertEquals(List.of(empDept), added.getMembers());
	}

	@Test
	void anExistingKeyToAUniqueConstraintPairsItsColumnsWithThatConstraintsColumns() throws Exception {
		Schema schema = schema();
		PersistentTable dept = table(schema, "DEPT");
		Column deptId = column(dept, "ID");
		Column deptCode = column(dept, "CODE");
		PrimaryKey pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
		pk.setName("PK_DEPT");
		pk.getMembers().add(deptId);
		dept.getConstraints().add(pk);
		UniqueConstraint uq = SQLConstraintsFactory.eINSTANCE.createUniqueConstraint();
		uq.setName("UQ_DEPT_CODE");
		uq.getMembers().add(deptCode);
		dept.getConstraints().add(uq);
		PersistentTable emp = table(schema, "EMP");
		column(emp, "ID");
		Column empDeptCode = column(emp, "DEPT_CODE");
		// the key the table already has refers to DEPT's unique code, not to its primary key
		ForeignKey existing = SQLConstraintsFactory.eINSTANCE.createForeignKey();
		existing.setName("FK_OLD");
		existing.setUniqueConstraint(uq);
		existing.getMembers().add(empDeptCode);
		emp.getConstraints().add(existing);
		new XMIResourceImpl(URI.createFileURI("SAMPLE.dbm")).getContents().addAll(List.of(schema.getDatabase(), schema, dept, emp));

		finish(dept, emp);

		// Index 1 is the key just added, after FK_OLD.
		ForeignKey added = (ForeignKey) emp.getForeignKeys().get(1);
		assertEquals(uq, added.getUniqueConstraint());
		assertEquals(List.of(empDeptCode), added.getMembers());
	}
}
