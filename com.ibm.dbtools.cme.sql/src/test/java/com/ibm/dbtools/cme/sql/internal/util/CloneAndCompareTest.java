/*
 * Builds a small DB2 LUW database model in memory and checks the SQL plugin's services against it:
 * cloning, equality comparison, the two key providers, view keys, copying, lookup and class
 * processing. The plugins are started once before all tests, and each test then builds its own
 * model with model(). Tests reach objects by list position, so they depend on the order in which
 * model() adds them. In the HR schema EMP comes before V_EMP, and in ARCH the archived EMP comes
 * before A_EMP.
 */
package com.ibm.dbtools.cme.sql.internal.util;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWIndex;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWView;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.SQLECLassProcessorImpl;
import com.ibm.dbtools.cme.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.test.PluginXmlRegistry;

class CloneAndCompareTest {

	@BeforeAll
	static void startPlugins() throws Exception {
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new Activator();
		// CMESqlPlugin registers its adapter factory with the platform's adapter manager,
		// which outside OSGi is there once the platform counts as started
		Field started = InternalPlatform.class.getDeclaredField("initialized");
		// The field is read with getDeclaredField, so access checks must be lifted before it can
		// be written; passing null as the target works only because the field is static.
		started.setAccessible(true);
		started.set(null, true);
		new CMESqlPlugin();
	}

	/**
	 * Adds the column to the table's column list before returning it, so columns keep the order of
	 * these calls. The type is a contained varying character string of length 20.
	 */
	static Column column(Table table, String name) {
		Column c = LUWFactory.eINSTANCE.createLUWColumn();
		c.setName(name);
		CharacterStringDataType type = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
		type.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
		type.setLength(20);
		c.setContainedType(type);
		table.getColumns().add(c);
		return c;
	}

	/**
	 * Every table gets ID at index 0, NAME at index 1 and the primary key PK_<name> on ID as its
	 * first constraint. Tests and model() read the key with get(0), so nothing may be added to the
	 * constraints ahead of it.
	 */
	static LUWTable table(Schema schema, String name, LUWTableSpace ts) {
		LUWTable t = LUWFactory.eINSTANCE.createLUWTable();
		t.setName(name);
		t.setSchema(schema);
		t.setRegularDataTableSpace(ts);
		column(t, "ID");
		column(t, "NAME");
		PrimaryKey pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
		pk.setName("PK_" + name);
		pk.getMembers().add(t.getColumns().get(0));
		t.getConstraints().add(pk);
		return t;
	}

	/** A DB2 LUW model: two schemas, tables with keys, an index, a view, an alias and storage objects */
	static Database model() {
		LUWDatabase db = LUWFactory.eINSTANCE.createLUWDatabase();
		db.setName("SAMPLE");
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		LUWBufferPool bp = LUWFactory.eINSTANCE.createLUWBufferPool();
		bp.setName("BP8K");
		db.getBufferpools().add(bp);
		LUWPartitionGroup pg = LUWFactory.eINSTANCE.createLUWPartitionGroup();
		pg.setName("PG1");
		db.getGroups().add(pg);
		LUWTableSpace ts = LUWFactory.eINSTANCE.createLUWTableSpace();
		ts.setName("TS1");
		ts.setBufferPool(bp);
		ts.setGroup(pg);
		db.getTablespaces().add(ts);
		Schema hr = DB2ModelFactory.eINSTANCE.createDB2Schema();
		hr.setName("HR");
		db.getSchemas().add(hr);
		Schema arch = DB2ModelFactory.eINSTANCE.createDB2Schema();
		arch.setName("ARCH");
		db.getSchemas().add(arch);
		// Both schemas hold a table named EMP, so only the schema tells the two apart in keys and
		// lookups.
		LUWTable emp = table(hr, "EMP", ts);
		LUWTable old = table(arch, "EMP", ts);
		// FK_OLD on ARCH.EMP's ID refers to HR.EMP's primary key, which creates a reference that
		// crosses schemas for cloning and copying to handle.
		ForeignKey fk = SQLConstraintsFactory.eINSTANCE.createForeignKey();
		fk.setName("FK_OLD");
		fk.getMembers().add(old.getColumns().get(0));
		fk.setUniqueConstraint((PrimaryKey) emp.getConstraints().get(0));
		old.getConstraints().add(fk);
		LUWIndex ix = LUWFactory.eINSTANCE.createLUWIndex();
		ix.setName("IX_NAME");
		ix.setSchema(hr);
		ix.setTable(emp);
		IndexMember member = SQLConstraintsFactory.eINSTANCE.createIndexMember();
		member.setColumn((Column) emp.getColumns().get(1));
		ix.getMembers().add(member);
		LUWView view = LUWFactory.eINSTANCE.createLUWView();
		view.setName("V_EMP");
		view.setSchema(hr);
		column(view, "NAME");
		// Setting the schema places the alias in ARCH's tables after the archived EMP, at index 1,
		// where the clone test looks for it.
		DB2Alias alias = DB2ModelFactory.eINSTANCE.createDB2Alias();
		alias.setName("A_EMP");
		alias.setSchema(arch);
		alias.setAliasedTable(emp);
		return db;
	}

	/**
	 * Index 0 of the schemas is HR and index 0 of its tables is EMP, so i = 0 gives ID and i = 1
	 * gives NAME. The same path works on a clone only while cloning keeps list order.
	 */
	static Column column(Database db, int i) {
		Schema hr = (Schema) db.getSchemas().get(0);
		return (Column) ((PersistentTable) hr.getTables().get(0)).getColumns().get(i);
	}

	@Test
	void aClonedModelComparesEqualUntilAColumnChanges() {
		CMESqlPlugin plugin = CMESqlPlugin.getDefault();
		Database db = model();
		Database clone = (Database) plugin.getModelCloner(db, null).getClone();

		assertNotSame(db, clone);
		// Each reference check below passes only if the cloned reference leads to the cloned
		// object and not back into the source model: the key member, the tablespace's group and
		// buffer pool, the table's tablespace and the alias target.
		assertNotSame(column(db, 1), column(clone, 1));
		PersistentTable clonedEmp = (PersistentTable) column(clone, 0).getTable();
		assertSame(column(clone, 0), ((PrimaryKey) clonedEmp.getConstraints().get(0)).getMembers().get(0));
		LUWTableSpace ts = (LUWTableSpace) ((LUWDatabase) clone).getTablespaces().get(0);
		assertSame(((LUWDatabase) clone).getGroups().get(0), ts.getGroup());
		assertSame(((LUWDatabase) clone).getBufferpools().get(0), ts.getBufferPool());
		assertSame(ts, ((LUWTable) clonedEmp).getRegularDataTableSpace());
		assertSame(clonedEmp, ((DB2Alias) ((Schema) clone.getSchemas().get(1)).getTables().get(1)).getAliasedTable());
		assertTrue(new CompareEquals(db, clone, plugin.getPKeyProvider(), null).isEqual());

		// ID starts as the model built it; setting it to not nullable on the clone alone gives the
		// comparison one difference to find.
		column(clone, 0).setNullable(false);
		assertFalse(new CompareEquals(db, clone, plugin.getPKeyProvider(), null).isEqual());
	}

	@Test
	void theOlderKeyTreeKeysAColumnsDataType() {
		Database db = model();
		// The data type is the object contained in NAME; the test needs only that the older
		// provider returns some key for it.
		assertNotNull(CMESqlPlugin.getDefault().getCMEPKeyProvider().identify(column(db, 1).getContainedType()));
	}

	@Test
	void aViewKeyFindsNoBaseTableOfThatName() {
		Database db = model();
		Schema hr = (Schema) db.getSchemas().get(0);
		// V_EMP is HR's second table. A view key named EMP finds nothing, because HR.EMP is a base
		// table and not a view.
		assertSame(hr.getTables().get(1), new SQLViewPKey("HR", "V_EMP").find(db));
		assertNull(new SQLViewPKey("HR", "EMP").find(db));
	}

	@Test
	void aModelDoesNotEqualNothing() {
		Database db = model();
		// A null second model yields false instead of an exception.
		assertFalse(ModelPrimitives.equals(db, null, CMESqlPlugin.getDefault().getPKeyProvider()));
	}

	@Test
	void aTableCopiesIntoAModelWithoutTheForeignKeysOnIt() {
		Database db = model();
		LUWDatabase target = LUWFactory.eINSTANCE.createLUWDatabase();
		target.setName("SAMPLE");
		Schema hr = DB2ModelFactory.eINSTANCE.createDB2Schema();
		hr.setName("HR");
		target.getSchemas().add(hr);
		Table emp = (Table) column(db, 0).getTable();

		// The target holds only a schema named HR, and the copy must land in that same schema
		// object with both of its columns.
		PersistentTable copy = (PersistentTable) ModelPrimitives.copy(target, emp, null);
		assertSame(hr, copy.getSchema());
		assertEquals(2, copy.getColumns().size());
		// FK_OLD of ARCH.EMP, which refers to this table's key, is not in the target
		assertTrue(((PrimaryKey) copy.getConstraints().get(0)).getForeignKey().isEmpty());
	}

	@Test
	void anObjectIsFoundInTheGivenModel() {
		Database db = model();
		Database clone = (Database) CMESqlPlugin.getDefault().getModelCloner(db, null).getClone();
		// The lookup is given an object from the source model and must return its counterpart
		// inside the clone.
		assertSame(column(clone, 1), ModelPrimitives.find(clone, column(db, 1)));
	}

	@Test
	void theClassProcessorTakesLuwObjectsAsTheirSqlKinds() {
		Database db = model();
		Schema hr = (Schema) db.getSchemas().get(0);
		SQLECLassProcessorImpl processor = new SQLECLassProcessorImpl();
		// an unsupported kind throws; every one of these is supported
		for (EObject o : List.<EObject> of(db, hr, (EObject) hr.getTables().get(0), column(db, 0)))
			assertDoesNotThrow(() -> processor.process(o.eClass(), o), o.eClass().getName());
	}
}
