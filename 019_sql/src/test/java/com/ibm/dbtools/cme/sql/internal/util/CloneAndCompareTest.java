package com.ibm.dbtools.cme.sql.internal.util;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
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
		started.setAccessible(true);
		started.set(null, true);
		new CMESqlPlugin();
	}

	static Database model() {
		Database db = SQLSchemaFactory.eINSTANCE.createDatabase();
		db.setName("SAMPLE");
		Schema hr = SQLSchemaFactory.eINSTANCE.createSchema();
		hr.setName("HR");
		db.getSchemas().add(hr);
		PersistentTable emp = SQLTablesFactory.eINSTANCE.createPersistentTable();
		emp.setName("EMP");
		emp.setSchema(hr);
		for (String name : new String[] { "ID", "NAME" }) {
			Column c = SQLTablesFactory.eINSTANCE.createColumn();
			c.setName(name);
			CharacterStringDataType type = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
			type.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
			type.setLength(20);
			c.setContainedType(type);
			emp.getColumns().add(c);
		}
		PrimaryKey pk = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
		pk.setName("PK_EMP");
		pk.getMembers().add(emp.getColumns().get(0));
		emp.getConstraints().add(pk);
		return db;
	}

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
		assertNotSame(column(db, 1), column(clone, 1));
		PersistentTable clonedEmp = (PersistentTable) column(clone, 0).getTable();
		assertSame(column(clone, 0), ((PrimaryKey) clonedEmp.getConstraints().get(0)).getMembers().get(0));
		assertTrue(new CompareEquals(db, clone, plugin.getPKeyProvider(), null).isEqual());

		column(clone, 0).setNullable(false);
		assertFalse(new CompareEquals(db, clone, plugin.getPKeyProvider(), null).isEqual());
	}
}
