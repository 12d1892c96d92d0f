/*
 * Round-trips the PKey provider. Each object of a small in-memory model gets a key from identify,
 * and find with that key under the model's database must return the very same instance. Setup
 * installs the plugin.xml registry and constructs the plugins once before any test asks Activator
 * for its provider. Further checks cover three cases. A database key must read back from its ID
 * string. A key must find nothing in another database. A procedure key built from a parameter
 * signature must pick the matching overload.
 */
package com.ibm.dbtools.pkey;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.sql.internal.pkey.SQLAbstractRoutinePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import com.ibm.dbtools.test.PluginXmlRegistry;

class IdentifySQLObjectsTest {

	@BeforeAll
	static void startPlugins() throws Exception {
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		// Constructed once, after the registry is installed, for all tests of the class.
		new Activator();
	}

	/**
	 * Each call builds a fresh model, so tests share no objects. The database holds schema HR with
	 * two tables, DEPT(DEPTNO, NAME) and EMP(ID, DEPTNO). It also holds primary key PK_DEPT on
	 * DEPT.DEPTNO, foreign key FK_EMP_DEPT on EMP.DEPTNO referring to PK_DEPT, and index IX_EMP on
	 * EMP.ID.
	 */
	static Database model(String dbName) {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		db.setName(dbName);
		Schema hr = SQLSchemaFactory.eINSTANCE.createSchema();
		hr.setName("HR");
		db.getSchemas().add(hr);
		PersistentTable dept = table(hr, "DEPT", "DEPTNO", "NAME");
		PersistentTable emp = table(hr, "EMP", "ID", "DEPTNO");
		PrimaryKey pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
		pk.setName("PK_DEPT");
		// Column 0 of DEPT is DEPTNO.
		pk.getMembers().add(dept.getColumns().get(0));
		dept.getConstraints().add(pk);
		ForeignKey fk = SQLConstraintsFactory.eINSTANCE.createForeignKey();
		fk.setName("FK_EMP_DEPT");
		// Column 1 of EMP is its DEPTNO.
		fk.getMembers().add(emp.getColumns().get(1));
		fk.setUniqueConstraint(pk);
		emp.getConstraints().add(fk);
		Index ix = SQLConstraintsFactory.eINSTANCE.createIndex();
		ix.setName("IX_EMP");
		ix.setTable(emp);
		// The test later reaches this index through hr.getIndices(), not through the table.
		ix.setSchema(hr);
		IndexMember m = SQLConstraintsFactory.eINSTANCE.createIndexMember();
		m.setColumn((Column) emp.getColumns().get(0));
		ix.getMembers().add(m);
		return db;
	}

	/**
	 * Columns are added in argument order, so get(0) is the first name given.
	 */
	static PersistentTable table(Schema schema, String name, String... columns) {
		PersistentTable t = SQLTablesFactory.eINSTANCE.createPersistentTable();
		t.setName(name);
		t.setSchema(schema);
		for (String c : columns) {
			Column col = SQLTablesFactory.eINSTANCE.createColumn();
			col.setName(c);
			t.getColumns().add(col);
		}
		return t;
	}

	@Test
	void everyObjectGetsAKeyThatFindsItAgain() {
		Database db = model("SAMPLE");
		Schema hr = (Schema) db.getSchemas().get(0);
		PersistentTable dept = (PersistentTable) hr.getTables().get(0);
		PersistentTable emp = (PersistentTable) hr.getTables().get(1);
		// Nine objects, one of each kind in the model: the database, schema, both tables, a column
		// of each table, both constraints and the index.
		List<EObject> objects = List.of(db, hr, dept, emp, (EObject) dept.getColumns().get(0),
				(EObject) emp.getColumns().get(1), (EObject) dept.getConstraints().get(0),
				(EObject) emp.getConstraints().get(0), (EObject) hr.getIndices().get(0));

		PKeyProvider provider = Activator.getDefault().getPKeyProvider();
		for (EObject o : objects) {
			PKey key = provider.identify(o);
			assertNotNull(key, "no key for " + o);
			// assertSame needs the identical instance, not an equal one; the message shows the
			// key's ID.
			assertSame(o, provider.find(key, db), key.getID());
		}

		// the generic provider reads back database keys only; the LUW provider reads the rest
		PKey dbKey = provider.identify(db);
		// The key read back from its ID must equal the original, not merely denote the same
		// object.
		assertEquals(dbKey, provider.fromID(dbKey.getID()));

		Database other = SQLSchemaFactory.eINSTANCE.createDatabase();
		other.setName("OTHER");
		Schema s = SQLSchemaFactory.eINSTANCE.createSchema();
		s.setName("HR");
		other.getSchemas().add(s);
		// OTHER also has a schema HR but no EMP, so the EMP key must give null rather than match a
		// same-named schema's contents.
		assertNull(provider.find(provider.identify(emp), other));
	}

	/**
	 * One parameter per type name. Each parameter's type is an integer data type object renamed to
	 * that name, so the "BIGINT" parameter's type is named BIGINT. The schema is set after the
	 * parameters.
	 */
	static Procedure procedure(Schema schema, String name, String... types) {
		Procedure p = SQLRoutinesFactory.eINSTANCE.createProcedure();
		p.setName(name);
		for (String type : types) {
			PredefinedDataType dt = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			dt.setName(type);
			Parameter parm = SQLRoutinesFactory.eINSTANCE.createParameter();
			parm.setContainedType(dt);
			p.getParameters().add(parm);
		}
		p.setSchema(schema);
		return p;
	}

	@Test
	void aProcedureKeyFromItsSignatureFindsThatOverload() {
		Database db = model("SAMPLE");
		Schema hr = (Schema) db.getSchemas().get(0);
		// Two overloads of RAISE in HR: (INTEGER) and (INTEGER, BIGINT). The first is kept only as
		// the wrong match.
		procedure(hr, "RAISE", "INTEGER");
		Procedure two = procedure(hr, "RAISE", "INTEGER", "BIGINT");

		// The key is built by its constructor, not by provider.identify. The signature of the
		// two-parameter overload must lead find to that one and not the first.
		PKey key = new SQLProcedurePKey("HR", "RAISE", SQLAbstractRoutinePKey.buildParameterSignature(two));
		assertSame(two, key.find(db), key.getID());
	}
}
