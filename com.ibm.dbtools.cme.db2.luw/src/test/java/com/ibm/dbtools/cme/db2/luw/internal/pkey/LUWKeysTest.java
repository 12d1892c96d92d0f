/*
 * Checks that the LUW objects of a small in-memory DB2 model can each be keyed, written as an ID,
 * parsed back and found again through the registered key providers. It also checks that a period
 * key tells apart two periods of one table by their type, and that the class processor accepts
 * several LUW kinds. The plugins are started once before all tests, and each test first calls
 * model() to rebuild the shared static objects.
 */
package com.ibm.dbtools.cme.db2.luw.internal.pkey;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Period;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2PeriodType;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2PeriodPKey;
import com.ibm.dbtools.cme.db2.luw.internal.LUWECLassProcessorImpl;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTwoPartNamePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import com.ibm.dbtools.test.PluginXmlRegistry;

class LUWKeysTest {

	@BeforeAll
	static void startPlugins() throws Exception {
		// Runs before the plugin constructors below; CMESqlPlugin is created only after the
		// started flag has been set.
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new Activator();
		// CMESqlPlugin registers its adapter factory with the platform's adapter manager,
		// which outside OSGi is there once the platform counts as started
		java.lang.reflect.Field started = org.eclipse.core.internal.runtime.InternalPlatform.class.getDeclaredField("initialized");
		// setAccessible(true) allows the write whatever access the field declares, and set(null,
		// ...) is used because the field is static.
		started.setAccessible(true);
		started.set(null, true);
		new CMESqlPlugin();
	}

	/**
	 * Reassigned by every model() call, so each test works on a fresh model and changes made by
	 * one test, such as added periods, do not leak into another.
	 */
	static LUWDatabase db;
	static DB2Schema hr;
	static LUWTable emp;
	static LUWBufferPool bp;
	static LUWTableSpace ts;
	static LUWPartitionGroup pg;
	static DB2Alias alias;
	static DB2Index ix;
	static PrimaryKey pk;
	static LUWStorageGroup sg;
	static DistinctUserDefinedType money;

	static LUWDatabase model() {
		LUWFactory luw = LUWFactory.eINSTANCE;
		db = luw.createLUWDatabase();
		db.setName("SAMPLE");
		// The vendor and version set here are the same pair passed to getPKeyProvider in the
		// round-trip test, so that test also covers the provider chosen by these two values.
		db.setVendor("DB2 UDB");
		db.setVersion("V9.7");
		hr = DB2ModelFactory.eINSTANCE.createDB2Schema();
		hr.setName("HR");
		db.getSchemas().add(hr);
		pg = luw.createLUWPartitionGroup();
		pg.setName("PG1");
		db.getGroups().add(pg);
		bp = luw.createLUWBufferPool();
		bp.setName("BP8K");
		db.getBufferpools().add(bp);
		ts = luw.createLUWTableSpace();
		ts.setName("TS1");
		// The table space is linked to the buffer pool and the partition group and is also put in
		// the database's own list, so a lookup by name finds it there.
		ts.setBufferPool(bp);
		ts.setGroup(pg);
		db.getTablespaces().add(ts);
		emp = luw.createLUWTable();
		emp.setName("EMP");
		emp.setSchema(hr);
		emp.setRegularDataTableSpace(ts);
		for (String c : new String[] { "ID", "NAME" }) {
			LUWColumn col = luw.createLUWColumn();
			col.setName(c);
			emp.getColumns().add(col);
		}
		pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
		pk.setName("PK_EMP");
		// The primary key uses the first column (ID), while the index below uses the second
		// (NAME), so the two refer to different columns.
		pk.getMembers().add(emp.getColumns().get(0));
		emp.getConstraints().add(pk);
		ix = DB2ModelFactory.eINSTANCE.createDB2Index();
		ix.setName("IX_EMP");
		ix.setSchema(hr);
		ix.setTable(emp);
		IndexMember m = SQLConstraintsFactory.eINSTANCE.createIndexMember();
		m.setColumn((org.eclipse.datatools.modelbase.sql.tables.Column) emp.getColumns().get(1));
		ix.getMembers().add(m);
		// The alias, like the index and the table, is attached by setting its schema rather than
		// by adding it to a schema list.
		alias = DB2ModelFactory.eINSTANCE.createDB2Alias();
		alias.setName("STAFF");
		alias.setSchema(hr);
		alias.setAliasedTable(emp);
		sg = luw.createLUWStorageGroup();
		sg.setName("SG1");
		db.getStorageGroups().add(sg);
		money = SQLDataTypesFactory.eINSTANCE.createDistinctUserDefinedType();
		money.setName("MONEY");
		hr.getUserDefinedTypes().add(money);
		return db;
	}

	@Test
	void luwObjectsRoundTripThroughTheRegisteredProvider() {
		model();
		// The cast lets List.of infer List<EObject>, since the column is read from the table's
		// column list.
		List<EObject> objects = List.of(db, hr, emp, (EObject) emp.getColumns().get(1), pk, ix, ts, bp, pg, alias, sg,
				money);
		for (PKeyProvider provider : List.of(Activator.getDefault().getPKeyProvider(),
				Activator.getDefault().getPKeyProvider("DB2 UDB", "V9.7"))) {
			for (EObject o : objects) {
				PKey key = provider.identify(o);
				assertNotNull(key, "no key for " + o);
				PKey back = provider.fromID(key.getID());
				assertEquals(key, back, key.getID());
				assertEquals(key.getID(), back.getID());
				// assertSame requires the very instance held in the model, not an equal copy.
				assertSame(o, provider.find(back, db), key.getID());
			}
			assertInstanceOf(LUWTableSpacePKey.class, provider.identify(ts));
			// each LUW object reaches its own visit, not a visit of a supertype
			assertInstanceOf(SQLDistinctUserDefinedTypePKey.class, provider.identify(money));
		}
		// the DB2 UDB provider keys an alias as a DB2 alias, a two-part name in its schema
		PKey aliasKey = Activator.getDefault().getPKeyProvider().identify(alias);
		assertInstanceOf(DB2AliasPKey.class, aliasKey);
		// The cast throws a ClassCastException if the DB2 alias key is not a two-part name key,
		// failing the test.
		assertEquals("HR", ((SQLTwoPartNamePKey) aliasKey).getSchema());
	}

	@Test
	void aPeriodKeyDenotesOnlyThePeriodOfItsType() {
		model();
		DB2Period system = DB2ModelFactory.eINSTANCE.createDB2Period();
		system.setType(DB2PeriodType.SYSTEM_TIME_LITERAL);
		DB2Period business = DB2ModelFactory.eINSTANCE.createDB2Period();
		business.setType(DB2PeriodType.BUSINESS_TIME_LITERAL);
		// Both periods sit on the same table and differ only in type, so only the type can tell
		// them apart.
		emp.getPeriods().add(system);
		emp.getPeriods().add(business);
		PKey key = DB2PeriodPKey.factory(business);
		assertFalse(key.denotesObject(system));
		// The search runs over a list holding both periods and must return the business one.
		assertSame(business, key.find(List.of(system, business)));
	}

	@Test
	void theClassProcessorTakesLuwObjectsAsTheirSqlKinds() {
		model();
		LUWECLassProcessorImpl processor = new LUWECLassProcessorImpl();
		// an unsupported kind throws; every one of these is supported
		for (EObject o : List.of(db, hr, emp, ix, alias, bp))
			assertDoesNotThrow(() -> processor.process(o.eClass(), o), o.eClass().getName());
	}
}
