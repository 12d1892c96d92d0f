/*
 * Builds base and target DB2 UDB V9.7 models from DDL, diffs them with the change manager into a
 * change list, and hands that list to GenDataPrersrvCmdsMetadata, which then gives the table
 * mappings and the unload and reload command texts the tests compare. Each metadata gets its
 * change commands before recreateDataPreservationEntries runs, and entries and commands are read
 * only after that.
 */
package com.ibm.dbtools.cme.data.internal.core;

import static com.ibm.dbtools.cme.data.internal.core.DataTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * Data preservation around a change that drops and recreates a table holding data: the unload
 * command of the provider registered for DB2 UDB comes for the dropped table, the reload command
 * for the recreated one, with the data file between them.
 */
class DataPreservationTest {

	@BeforeAll
	static void start() throws Exception {
		startPlugins();
	}

	/**
	 * The two models differ only in the NAME type and the text put right after it, so extraColumn
	 * must begin with a comma: ", AGE INTEGER" gives "NAME VARCHAR(20), AGE INTEGER, CONSTRAINT
	 * PK_EMP ...". HR.DEPT is the same in both models, so it never gets an entry.
	 */
	static String model(String nameType, String extraColumn) {
		return "CREATE SCHEMA HR;\n"
				+ "CREATE TABLE HR.EMP (ID INTEGER NOT NULL, NAME " + nameType + extraColumn + ", CONSTRAINT PK_EMP PRIMARY KEY (ID));\n"
				+ "CREATE TABLE HR.DEPT (DEPTNO INTEGER NOT NULL, DNAME VARCHAR(20));\n";
	}

	static DataCommandContext context() {
		return context("V9.7");
	}

	/**
	 * A context with no connection: the vendor is fixed to DB2 UDB, data files go under /data/,
	 * and the version decides which registered providers apply.
	 */
	static DataCommandContext context(String version) {
		return new DataCommandContext() {
			public Properties getCommandParms(String name) { return new Properties(); }
			public String getDataFileLocationAttr() { return "/data/"; }
			public String getCleanUpExistingFilesAttr() { return null; }
			public List getReloadCommandFileNames() { return new ArrayList(); }
			public List getUnloadCommandFileNames() { return new ArrayList(); }
			public void updateCommandOptions(String commandName, Map options) { }
			public String getShadowTbPrefix(Map options) { return null; }
			public String getVendor() { return "DB2 UDB"; }
			public String getVersion() { return version; }
			public String getConnectionName() { return null; }
			public IConnectionProfile getConnectionProfile() { return null; }
		};
	}

	/**
	 * With an empty extraColumn the only change is EMP.NAME going from VARCHAR(40) to VARCHAR(20),
	 * which the first test expects to drop and recreate EMP.
	 */
	static GenDataPrersrvCmdsMetadata metadata(String extraColumn) {
		Database base = DataTestSupport.model("V9.7", model("VARCHAR(40)", ""));
		Database target = DataTestSupport.model("V9.7", model("VARCHAR(20)", extraColumn));
		ChangeList changes = changeManager("V9.7").toChangeList(null, base, target, null);
		GenDataPrersrvCmdsMetadata metadata = new GenDataPrersrvCmdsMetadata(null, base, target, context());
		metadata.setChangeCommands(changes);
		metadata.recreateDataPreservationEntries(new NullProgressMonitor());
		return metadata;
	}

	/**
	 * Only trims each command's text; unlike DataTestSupport.statements it neither expands
	 * composites nor collapses inner whitespace.
	 */
	static List<String> texts(ChangeCommand[] commands) {
		List<String> result = new ArrayList<String>();
		for (ChangeCommand c : commands)
			result.add(c.toString().trim());
		return result;
	}

	@Test
	void droppedAndRecreatedTableIsUnloadedAndReloadedThroughTheRegisteredProviders() {
		GenDataPrersrvCmdsMetadata metadata = metadata("");
		DataPreservationEntry[] entries = metadata.getActiveCreateDropMappings();
		assertEquals(1, entries.length, Arrays.toString(entries));
		DataPreservationEntry entry = entries[0];
		// EXPORT_DEL is the extension ID of TestProviders.Export, so the entry took the registered
		// test provider.
		assertEquals("EXPORT_DEL", entry.getDataUnloadProvider().getExtensionID());

		List<String> unload = texts(metadata.getDataUnloadCommands(metadata.getTargetModel(), true));
		List<String> load = texts(metadata.getDataLoadCommands(false, metadata.getTargetModel(), true));
		// Both expected texts are built from this name and the entry's own keys, so the test holds
		// whatever naming scheme the metadata uses.
		String file = entry.getDatafileName();
		assertNotNull(file);
		assertEquals(List.of("EXPORT TO " + file + " OF DEL SELECT * FROM " + entry.getSourceTablePKey()), unload);
		assertEquals(List.of("IMPORT FROM " + file + " OF DEL INSERT INTO " + entry.getTargetTablePKey()), load);
		assertTrue(unload.get(0).contains("EMP") && load.get(0).contains("EMP"));
	}

	@Test
	void aCommandOnAViewBeforeTheTableLeavesTheTablePreserved() {
		String view = "CREATE VIEW HR.EMPV AS SELECT ID, NAME FROM HR.EMP;\n";
		Database base = DataTestSupport.model("V9.7", model("VARCHAR(40)", "") + view);
		Database target = DataTestSupport.model("V9.7", model("VARCHAR(20)", "") + view);
		ChangeList changes = changeManager("V9.7").toChangeList(null, base, target, null);
		// The GRANT is parsed from a script and put at index 0, so the first command of the list
		// is about the view, not the table.
		changes.addAll(0, changeManager("V9.7").toChangeList(null, "GRANT SELECT ON TABLE HR.EMPV TO PUBLIC;\n", ';', new NullProgressMonitor()));
		GenDataPrersrvCmdsMetadata metadata = new GenDataPrersrvCmdsMetadata(null, base, target, context());
		metadata.setChangeCommands(changes);
		metadata.recreateDataPreservationEntries(new NullProgressMonitor());
		DataPreservationEntry[] entries = metadata.getActiveCreateDropMappings();
		assertEquals(1, entries.length, Arrays.toString(entries));
		assertEquals(SQLTablePKey.factory("HR", "EMP"), entries[0].getSourceTablePKey());
	}

	@Test
	void aVersionWithoutRegisteredProvidersHasNoInternalPreservation() {
		// The test providers are registered for V9.7 only, so a V9.1 context finds none.
		assertFalse(DataPreservationManager.isDefaultInternalDataPreservation(context("V9.1")));
	}

	@Test
	void delimitedTablesOfTheSameCharactersGetTheirOwnDataFiles() {
		GenDataPrersrvCmdsMetadata metadata = metadata("");
		// "ab" and "ba" have the same characters in a different order; their default file names
		// must still differ.
		assertNotEquals(metadata.genDefaultDatafileName(SQLTablePKey.factory("HR", "ab")),
				metadata.genDefaultDatafileName(SQLTablePKey.factory("HR", "ba")));
	}
}
