/*
 * Checks the DB2 LUW unload and reload command text that DataPreservationManager returns for a
 * context proxy answering vendor "DB2 UDB" and version "V9.7". Each test looks up a provider by
 * name, sets its option Properties, attaches a proxied entry for an HR table and compares the
 * command text, with whitespace collapsed, against expected prefixes, suffixes or fragments.
 * Options and entry are set before the command is asked for. Reload providers get the unloader
 * through the entry, so the unloader's options can show up in the reload command as well.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import static com.ibm.dbtools.cme.db2.luw.ui.LuwUiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

/**
 * The DB2 LUW unload and reload providers as com.ibm.dbtools.cme.db2.luw.ui's plugin.xml registers them for DB2 UDB V9.7,
 * giving the command text for a table with the options of their option pages.
 */
class DataPreservationProvidersTest {

	/**
	 * Only getVendor and getVersion are answered; every other method called on this context yields
	 * null.
	 */
	static final DataCommandContext CONTEXT = (DataCommandContext) Proxy.newProxyInstance(
			DataPreservationProvidersTest.class.getClassLoader(), new Class[] { DataCommandContext.class },
			(proxy, method, args) -> "getVendor".equals(method.getName()) ? "DB2 UDB"
					: "getVersion".equals(method.getName()) ? "V9.7" : null);

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test, because every test looks up providers through
		// DataPreservationManager.
		startPlugins();
	}

	/** The data preservation entry of table HR.EMP unloaded to /tmp/emp.del by the given unloader. */
	static DataPreservationEntryInfo entry(DataUnloadCommandProvider p_unloader) {
		return entry(p_unloader, "EMP");
	}

	/** The data preservation entry of table HR.p_table unloaded to /tmp/p_table.del by the given unloader. */
	static DataPreservationEntryInfo entry(DataUnloadCommandProvider p_unloader, String p_table) {
		// One key object serves as both source and target, so export and reload commands name the
		// same table, for example HR.EMP.
		SQLTablePKey emp = new SQLTablePKey("HR", p_table);
		return (DataPreservationEntryInfo) Proxy.newProxyInstance(DataPreservationProvidersTest.class.getClassLoader(),
				new Class[] { DataPreservationEntryInfo.class }, (proxy, method, args) -> {
					// Dispatches on method name alone. The default case returns FALSE for boolean
					// and 0 for int, so unhandled primitive getters get a value instead of a null
					// that cannot be unboxed.
					switch (method.getName()) {
					// The table name is lowercased for the file, so "EMP" gives "/tmp/emp.del".
					case "getDatafileName": case "getDatafileNameonTargetDBServ": return "/tmp/" + p_table.toLowerCase() + ".del";
					case "getSourceTablePKey": case "getTargetTablePKey": return emp;
					// The cursor tests expect this shadow name, for example "SHADOW_OF_EMP", in
					// the DECLARE statement.
					case "getShadowTablePKey": return new SQLTablePKey("HR", "SHADOW_OF_" + p_table);
					case "getDataUnloadProvider": return p_unloader;
					case "getDataCommandContext": return CONTEXT;
					default: return method.getReturnType() == boolean.class ? Boolean.FALSE
							: method.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
	}

	/**
	 * Trims the text and turns each run of spaces, tabs or newlines into one space, so line breaks
	 * in a command don't affect the string checks.
	 */
	static String text(Object p_command) {
		return p_command.toString().trim().replaceAll("\\s+", " ");
	}

	@Test
	void exportAndReloadCommandsCarryTheChosenOptions() {
		DataUnloadCommandProvider export = DataPreservationManager.getUnloadProvider(CONTEXT, "EXPORT_DEL");
		assertTrue(export instanceof LuwExportDELCommandProvider);
		Properties unloadOptions = new Properties();
		unloadOptions.setProperty("COLDEL", "|");
		unloadOptions.setProperty("USEISOTS", "true");
		unloadOptions.setProperty("MESSAGES", "/tmp/exp.msg");
		export.setCommandOptions(unloadOptions);
		DataPreservationEntryInfo entry = entry(export);
		export.setDataPreservationEntryInfo(entry);
		String exportText = text(export.getDataUnloadCommand());
		// The options "COLDEL" set to "|" and "USEISOTS" set to true are expected to appear as
		// "COLDEL|" and "DATESISO", placed before MESSAGES.
		assertTrue(exportText.startsWith("EXPORT TO /tmp/emp.del OF DEL MODIFIED BY COLDEL| DATESISO MESSAGES /tmp/exp.msg"), exportText);
		assertTrue(exportText.endsWith("SELECT * FROM HR.EMP"), exportText);

		DataLoadCommandProvider imp = DataPreservationManager.getLoadProvider(CONTEXT, "IMPORT");
		assertTrue(imp instanceof LuwImportCommandProvider);
		Properties importOptions = new Properties();
		// Given with a leading zero, this value is expected to appear as 100 in the command.
		importOptions.setProperty("COMMITCOUNT", "0100");
		imp.setCommandOptions(importOptions);
		imp.setDataPreservationEntryInfo(entry);
		String importText = text(imp.getDataLoadCommand());
		// COLDEL| and DATESISO come from the export's options, through the entry, because the
		// import options set only COMMITCOUNT.
		assertTrue(importText.startsWith("IMPORT FROM /tmp/emp.del OF DEL MODIFIED BY COLDEL| DATESISO COMMITCOUNT 100"), importText);
		assertTrue(importText.endsWith("INSERT INTO HR.EMP"), importText);

		DataLoadCommandProvider load = DataPreservationManager.getLoadProvider(CONTEXT, "LOAD");
		assertTrue(load instanceof LuwLoadCommandProvider);
		Properties loadOptions = new Properties();
		loadOptions.setProperty("SAVECOUNT", "500");
		load.setCommandOptions(loadOptions);
		load.setDataPreservationEntryInfo(entry);
		// Switching the file format to IXF is expected to drop the DEL-only COLDEL modifier from
		// the load.
		load.setDataFileFormat("IXF");
		String loadText = text(load.getDataLoadCommand());
		assertTrue(loadText.contains("LOAD FROM /tmp/emp.del OF IXF SAVECOUNT 500"), loadText);
		assertFalse(loadText.contains("COLDEL"), loadText);
		assertTrue(loadText.contains("INSERT INTO HR.EMP"), loadText);
	}

	@Test
	void aCodePageLeftEmptyIsLeftOutOfTheExportAndTheImport() {
		DataUnloadCommandProvider export = DataPreservationManager.getUnloadProvider(CONTEXT, "EXPORT_DEL");
		Properties unloadOptions = new Properties();
		// An empty CODEPAGE must not appear in the command at all.
		unloadOptions.setProperty("CODEPAGE", "");
		export.setCommandOptions(unloadOptions);
		DataPreservationEntryInfo entry = entry(export);
		export.setDataPreservationEntryInfo(entry);
		String exportText = text(export.getDataUnloadCommand());
		// With no MESSAGES option, the message file is expected to be named after the table,
		// "/tmp/emp_msg.out".
		assertTrue(exportText.startsWith("EXPORT TO /tmp/emp.del OF DEL MESSAGES /tmp/emp_msg.out"), exportText);

		DataLoadCommandProvider imp = DataPreservationManager.getLoadProvider(CONTEXT, "IMPORT");
		imp.setCommandOptions(new Properties());
		imp.setDataPreservationEntryInfo(entry);
		String importText = text(imp.getDataLoadCommand());
		// Empty import options are expected to give COMMITCOUNT AUTOMATIC and the same default
		// message file.
		assertTrue(importText.startsWith("IMPORT FROM /tmp/emp.del OF DEL COMMITCOUNT AUTOMATIC MESSAGES /tmp/emp_msg.out"), importText);
	}

	@Test
	void aMessageFileChosenInAFolderWithASpaceIsQuotedInEachCommand() {
		Properties options = new Properties();
		options.setProperty("MESSAGES", "/tmp/my dir/exp.msg");
		// One Properties object is shared by both export types and, below, by both reloaders.
		for (String name : new String[] { "EXPORT_DEL", "EXPORT_IXF" }) {
			DataUnloadCommandProvider export = DataPreservationManager.getUnloadProvider(CONTEXT, name);
			export.setCommandOptions(options);
			export.setDataPreservationEntryInfo(entry(export));
			String exportText = text(export.getDataUnloadCommand());
			// A path that contains a space is expected in double quotes.
			assertTrue(exportText.contains(" MESSAGES \"/tmp/my dir/exp.msg\""), exportText);
		}
		// An unloader with empty options is used so that no export option reaches the reload
		// commands.
		DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(CONTEXT, "EXPORT_DEL");
		unloader.setCommandOptions(new Properties());
		for (String name : new String[] { "IMPORT", "LOAD" }) {
			DataLoadCommandProvider load = DataPreservationManager.getLoadProvider(CONTEXT, name);
			load.setCommandOptions(options);
			load.setDataPreservationEntryInfo(entry(unloader));
			String loadText = text(load.getDataLoadCommand());
			assertTrue(loadText.contains(" MESSAGES \"/tmp/my dir/exp.msg\""), loadText);
		}
	}

	@Test
	void theCursorLoadDeclaresACursorOnTheShadowTableAndLoadsFromIt() {
		DataLoadCommandProvider cursor = DataPreservationManager.getLoadProvider(CONTEXT, "INTERNALCURSOR");
		assertTrue(cursor instanceof LuwInternalCursorDPLoadProvider);
		Properties options = new Properties();
		options.setProperty("COPY", "YES");
		cursor.setCommandOptions(options);
		cursor.setDataPreservationEntryInfo(entry(DataPreservationManager.getUnloadProvider(CONTEXT, "INTERNALCURSOR")));
		List<String> text = statements(Arrays.asList(cursor.getDataLoadCommand()));
		// Both cursor tests expect the cursor name to keep the first twelve characters of the
		// shadow table name, followed by "_CURSOR": "SHADOW_OF_EMP" gives "SHADOW_OF_EM_CURSOR".
		assertEquals("DECLARE SHADOW_OF_EM_CURSOR CURSOR FOR SELECT * FROM HR.SHADOW_OF_EMP", text.get(0));
		assertTrue(text.get(1).startsWith("LOAD FROM SHADOW_OF_EM_CURSOR OF CURSOR"), text.toString());
		// The COPY YES option is expected after the INSERT INTO target.
		assertTrue(text.get(1).contains("INSERT INTO HR.EMP COPY YES TO"), text.toString());
	}

	@Test
	void theCursorLoadGivenAnotherEntryDeclaresItsCursorOnThatEntrysShadowTable() {
		DataLoadCommandProvider cursor = DataPreservationManager.getLoadProvider(CONTEXT, "INTERNALCURSOR");
		cursor.setCommandOptions(new Properties());
		DataUnloadCommandProvider unloader = DataPreservationManager.getUnloadProvider(CONTEXT, "INTERNALCURSOR");
		DataPreservationEntryInfo emp = entry(unloader);
		cursor.setDataPreservationEntryInfo(emp);
		// The command is built once before the clause is replaced, so the test covers editing an
		// entry that is already set.
		cursor.getDataLoadCommand();
		// the same entry again, as the column mapping gives it, keeps the editor for a new clause
		cursor.setDataPreservationEntryInfo(emp);
		// This clause is expected to replace SELECT * in the DECLARE statement.
		cursor.setSQLQueryClause("SELECT ID FROM HR.SHADOW_OF_EMP");
		assertEquals("DECLARE SHADOW_OF_EM_CURSOR CURSOR FOR SELECT ID FROM HR.SHADOW_OF_EMP",
				statements(Arrays.asList(cursor.getDataLoadCommand())).get(0));

		// A different entry drops the earlier clause and falls back to SELECT * on the new table's
		// shadow, for example "SHADOW_OF_DEPT".
		cursor.setDataPreservationEntryInfo(entry(unloader, "DEPT"));
		assertEquals("DECLARE SHADOW_OF_DE_CURSOR CURSOR FOR SELECT * FROM HR.SHADOW_OF_DEPT",
				statements(Arrays.asList(cursor.getDataLoadCommand())).get(0));
	}

	@Test
	void anExportQueryBrokenOverLinesSelectsOnlyTheColumnsItNames() {
		// The model has three columns, so leaving out PAY shows that the query, not the table,
		// sets the columns.
		Database db = model("V9.7", "CREATE TABLE HR.EMP (ID INTEGER, NAME VARCHAR(20), PAY INTEGER);");
		DataUnloadCommandProvider export = DataPreservationManager.getUnloadProvider(CONTEXT, "EXPORT_DEL");
		export.setCommandOptions(new Properties());
		export.setDataPreservationEntryInfo(entry(export));
		// The command is built before the clause is replaced, as in the cursor test.
		export.getDataUnloadCommand();
		// The newline and tab between the names must not stop the column list from being read, so
		// ID and NAME come back in query order.
		export.setSQLQueryClause("SELECT ID,\n\tNAME\nFROM HR.EMP");
		List<String> names = new ArrayList<String>();
		for (LUWColumn column : export.getColumnsInUnloadCommand(db))
			names.add(column.getName());
		assertEquals(Arrays.asList("ID", "NAME"), names);
	}

	@Test
	void aReloaderThatTakesNoSavedFileTypeRefusesOne() {
		DataLoadCommandProvider internal = DataPreservationManager.getLoadProvider(CONTEXT, "INTERNAL");
		assertTrue(internal instanceof LuwInternalDPLoadProvider);
		// The INTERNAL reloader is expected to reject a file format, with IXF as the example.
		assertThrows(UnsupportedOperationException.class, () -> internal.setDataFileFormat("IXF"));
	}
}
