/*
 * Runs change lists through ExecuteChgListVisitor on a connection profile that PersistenceManager
 * creates and ConnectionService finds by name, then checks the results over a separate JDBC
 * connection. connect prepares directories under target/chglist and clears the database files left
 * by earlier runs. It then opens the CHGLIST database once, constructs the plug-in singletons and
 * builds the "chglist" profile, which all tests share through a static field.
 */
package com.ibm.dbtools.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.changecmd.ChangeCommandException;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.changecmd.visitor.ExecuteChgListVisitor;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.test.PluginXmlRegistry;

/**
 * A change list run over JDBC on a connection profile to the DB2 stand-in, made and connected
 * the way the persistence manager and the connection service make and find it.
 */
class ChangeListOverJdbcTest {

	static IConnectionProfile profile;

	@BeforeAll
	static void connect() throws Exception {
		// Made absolute because its paths go into system properties and may be read with a
		// different working directory.
		File dir = new File("target/chglist").getAbsoluteFile();
		new File(dir, "dtp").mkdirs();
		// Both properties are set before any plug-in is constructed or connection made below.
		System.setProperty("org.eclipse.datatools_workspacepath", new File(dir, "dtp").getPath());
		System.setProperty("db2.standin.dir", new File(dir, "db2").getPath());
		// listFiles returns null when the directory does not exist yet, as on a first run, so an
		// empty array is used; only the files directly inside the directory are deleted.
		for (File f : new File(dir, "db2").listFiles() == null ? new File[0] : new File(dir, "db2").listFiles())
			f.delete();
		// Opens and closes a connection through the URL DB2Driver.h2Url gives for CHGLIST before
		// the manager connects.
		DriverManager.getConnection(DB2Driver.h2Url("CHGLIST"), "db2inst1", "pw").close();

		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new com.ibm.dbtools.pkey.Activator();
		new com.ibm.dbtools.changecmd.Activator();

		PersistenceManager mgr = new PersistenceManager(PersistenceManager.DRIVER_CLASS_NAME, "localhost:50000", "",
				"CHGLIST", "db2inst1", "pw", "chglist", "DB2 UDB", "V9.7");
		assertNotNull(mgr.getConnection());
		// The profile is looked up by the name "chglist" passed to the manager just above.
		profile = ConnectionService.getConnectionProfile("chglist");
		assertNotNull(ConnectionService.getConnection(profile));
	}

	@Test
	void createInsertAndCommitLeaveTheTableAndRow() throws Exception {
		ChangeList list = new ChangeList();
		list.add(new SQLChangeCommand("CREATE TABLE DEPT (ID INT NOT NULL, NAME VARCHAR(20))"));
		list.add(new SQLChangeCommand("INSERT INTO DEPT VALUES (1, 'Sales')"));
		list.add(new CommitCommand());

		list.accept(new ExecuteChgListVisitor(), profile);

		// A separate connection reads the data; the table was created without a schema name and is
		// found under DB2INST1, the connecting user.
		try (Connection c = DriverManager.getConnection("jdbc:db2://localhost:50000/CHGLIST", "db2inst1", "pw");
				Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT NAME FROM DB2INST1.DEPT WHERE ID = 1")) {
			assertTrue(rs.next());
			assertEquals("Sales", rs.getString(1));
		}
	}

	@Test
	void aFailingStatementEndsInChangeCommandExceptionWithTheDatabasesMessage() {
		ChangeList list = new ChangeList();
		list.add(new SQLChangeCommand("INSERT INTO NO_SUCH_TABLE VALUES (1)"));

		ChangeCommandException e = assertThrows(ChangeCommandException.class,
				() -> list.accept(new ExecuteChgListVisitor(), profile));
		// The database's own message text must survive into the ChangeCommandException's message.
		assertTrue(e.getMessage().contains("Table \"NO_SUCH_TABLE\" not found"), e.getMessage());
	}

	@Test
	void aManagerMadeFromAUrlConnectsThroughAProfileNamedAfterTheDatabase() throws Exception {
		DriverManager.getConnection(DB2Driver.h2Url("CHGURL"), "db2inst1", "pw").close();
		String url = "jdbc:db2://localhost:50000/CHGURL";

		// no profile of that name yet: one is made, then found by the next manager
		assertNotNull(new PersistenceManager(null, url, "db2inst1", "pw").getConnection());
		assertNotNull(ConnectionService.getConnectionProfile("CHGURL"));
		assertNotNull(new PersistenceManager(null, url, "db2inst1", "pw").getConnection());
	}
}
