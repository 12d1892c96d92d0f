/*
 * Tests the deploy job against a database reached through a connection profile. start creates the
 * plug-in activators, sets the platform's initialized flag by reflection, points the DTP workspace
 * and database folder into target, deletes and recreates DEPLOYDB, and opens both a checking JDBC
 * connection and the profile. The first test repeats a CREATE so the second command fails with
 * stop-on-error set, then checks the tables, the entries handed to RecordingDeployReportProvider
 * and the six log lines. The second test checks that the job goes on after an error. Log files are
 * IFile proxies that keep written bytes in memory.
 */
package com.ibm.dbtools.cme.core.ui.internal.wizards.deploy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * The deploy job runs a change list on a connection profile whose database is on the DB2 stand-in
 * (H2), logs each command as the deploy report reads it, and stops after the first error when
 * asked to. The connection profile is made by DTP's profile manager, as the program makes them.
 */
class ExecuteChangeListJobTest {

	private static final String URL = "jdbc:db2://localhost:50000/DEPLOYDB";

	/**
	 * The profile, the connection and the database are shared by both tests, which is why each
	 * test uses its own table names.
	 */
	private static IConnectionProfile profile;

	private static Connection connection;

	@BeforeAll
	static void start() throws Exception {
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new com.ibm.dbtools.pkey.Activator();
		new com.ibm.dbtools.changecmd.Activator();
		// initialized is a private static field, so setAccessible is needed and set takes null as
		// the target.
		Field platformStarted = org.eclipse.core.internal.runtime.InternalPlatform.class.getDeclaredField("initialized");
		platformStarted.setAccessible(true);
		platformStarted.set(null, true);
		new CMESqlPlugin();
		new CMEDemoPlugin();
		new Activator();

		File dtp = new File("target/dtp").getAbsoluteFile();
		dtp.mkdirs();
		// An absolute path inside target, created before DTP reads it.
		System.setProperty("org.eclipse.datatools_workspacepath", dtp.getPath());
		File folder = new File("target/db2standin");
		System.setProperty("db2.standin.dir", folder.getAbsolutePath());
		// Deleting the DEPLOYDB files on each run ensures no table from an earlier run exists,
		// which the A2 and B1 checks depend on.
		org.h2.tools.DeleteDbFiles.execute(folder.getAbsolutePath(), "DEPLOYDB", true);
		DriverManager.getConnection(DB2Driver.h2Url("DEPLOYDB"), "tester", "pw").close(); // the database exists on the server
		// Loading the driver class lets DriverManager resolve the jdbc:db2 URL on the next line.
		Class.forName(DB2Driver.class.getName());
		// Used only by tableExists; logging in as tester is why tables are looked up in schema
		// TESTER.
		connection = DriverManager.getConnection(URL, "tester", "pw");
		profile = profile("DeployConn", "DEPLOYDB");
	}

	@Test
	void runsTheChangeListStopsAtTheFirstErrorAndLogsEachCommandForTheReport() throws Exception {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		IFile log = logFile("deploy.log", written);
		// The second command repeats the first, so it fails because A1 already exists; the third
		// would create A2.
		List<ChangeCommand> commands = Arrays.asList(new SQLChangeCommand("CREATE TABLE A1 (ID INT)"),
				new SQLChangeCommand("CREATE TABLE A1 (ID INT)"), new SQLChangeCommand("CREATE TABLE A2 (ID INT)"));

		ExecuteChangeListJob job = new ExecuteChangeListJob(profile, commands, false, null);
		job.setLogging(log);
		job.setStopIfError(true);
		job.schedule();
		// join waits for the job to finish, so the asserts below see its final state and the
		// report provider's fields.
		job.join();
		// The job's result is OK even though a command failed; command errors show only in the log
		// entries.
		assertTrue(job.getResult().isOK(), job.getResult().toString());

		assertTrue(tableExists("A1"));
		assertFalse(tableExists("A2"), "commands after the failing one are not run");
		List<?> entries = RecordingDeployReportProvider.items;
		assertNotNull(entries, "the report provider registered for DB2 UDB V9.7 is handed the log");
		assertSame(log, RecordingDeployReportProvider.logFile);
		assertEquals(3, entries.size());
		int[] codes = new int[3];
		for (int i = 0; i < 3; i++)
			codes[i] = ((CommandLogData) entries.get(i)).getReturnCode();
		assertArrayEquals(new int[] { ChangeCommandResult.CMD_SUCCESS, ChangeCommandResult.CMD_ERROR,
				ChangeCommandResult.CMD_CANCEL }, codes);
		assertEquals("CREATE TABLE A2 (ID INT)", ((CommandLogData) entries.get(2)).getCommand());

		String text = written.toString(StandardCharsets.UTF_8.name());
		String[] lines = text.split("\r?\n");
		// Splitting on \r?\n accepts both line-end styles; 6 is two lines for each of the three
		// commands.
		assertEquals(6, lines.length, text); // per command: what ran where, then how it ended
		assertEquals("Executing command \"CREATE TABLE A1 (ID INT)\" on database \"DEPLOYDB\" ...", lines[0]);
		assertEquals("completed successfully.", lines[1]);
		// Only the start is fixed, because text may follow on the failure line.
		assertTrue(lines[3].startsWith("failed."), lines[3]);
		assertEquals("was canceled.", lines[5]);
	}

	@Test
	void goesOnAfterAnErrorWhenNotToldToStop() throws Exception {
		// DROP of a missing table fails; without setStopIfError the CREATE after it still runs.
		List<ChangeCommand> commands = Arrays.asList(new SQLChangeCommand("DROP TABLE NOSUCH"),
				new SQLChangeCommand("CREATE TABLE B1 (ID INT)"));

		ExecuteChangeListJob job = new ExecuteChangeListJob(profile, commands, false, null);
		job.setLogging(logFile("b.log", new ByteArrayOutputStream()));
		job.schedule();
		job.join();

		assertTrue(tableExists("B1"));
		// Entry 1 belongs to CREATE TABLE B1; items was replaced by this job's report.
		assertEquals(ChangeCommandResult.CMD_SUCCESS, ((CommandLogData) RecordingDeployReportProvider.items.get(1)).getReturnCode());
	}

	private static boolean tableExists(String name) throws Exception {
		// Tables created with unquoted names are stored in upper case, so upper-case schema and
		// table names are matched.
		try (ResultSet rs = connection.getMetaData().getTables(null, "TESTER", name, null)) {
			return rs.next();
		}
	}

	/** The workbench's connection profile of a database on the DB2 stand-in, made by DTP's profile manager and open. */
	private static IConnectionProfile profile(String name, String database) throws Exception {
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "DB2 UDB");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "V9.7");
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, database);
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, URL);
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, "tester");
		props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, "pw");
		props.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID, DB2Driver.class.getName());
		// jarList is set to the jar or folder that holds the DB2Driver class, taken from its code
		// source.
		props.setProperty("jarList", new File(DB2Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		// Deleting a profile of the same name first lets createProfile succeed when an earlier run
		// left one in target/dtp.
		IConnectionProfile old = ProfileManager.getInstance().getProfileByName(name);
		if (old != null)
			ProfileManager.getInstance().deleteProfile(old);
		IConnectionProfile created = ProfileManager.getInstance().createProfile(name, "",
				"org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile", props);
		created.connect();
		return created;
	}

	/** A workspace file (host) that keeps what is written to it. */
	private static IFile logFile(String name, ByteArrayOutputStream contents) {
		// A one-element array, so the lambda can change whether the file exists.
		boolean[] exists = { false };
		return proxy(IFile.class, (m, a) -> {
			switch (m) {
			case "getName": return name;
			case "exists": return exists[0];
			case "create":
			case "setContents":
				// create and setContents both replace the buffer with the stream in the first
				// argument, so it always holds the last write only.
				contents.reset();
				((InputStream) a[0]).transferTo(contents);
				exists[0] = true;
				return null;
			// Every other method answers null, which the proxy turns into false for boolean
			// returns.
			default: return null;
			}
		});
	}

	interface Answer {
		Object answer(String method, Object[] args) throws Exception;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(ExecuteChangeListJobTest.class.getClassLoader(), new Class[] { type },
				(p, method, args) -> {
					// Identity-based equals and hashCode let a proxy be compared and hashed
					// without reaching the Answer.
					if (method.getName().equals("equals"))
						return p == args[0];
					if (method.getName().equals("hashCode"))
						return System.identityHashCode(p);
					Object r = answer.answer(method.getName(), args);
					// A null returned where the method returns primitive boolean would fail on
					// unboxing, so false is returned instead.
					if (r == null && method.getReturnType() == boolean.class)
						return false;
					return r;
				});
	}
}
