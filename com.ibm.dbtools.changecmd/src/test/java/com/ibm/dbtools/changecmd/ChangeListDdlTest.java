/*
 * Checks the script text ChangeList.toDdl writes: a ScriptOptions line naming the terminator, then
 * one terminated statement per line, with the terminator switched when a statement's text holds
 * the one in use. The ';' expected first is what the Activator's getDefaultScriptTerminator
 * returns.
 */
package com.ibm.dbtools.changecmd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.test.PluginXmlRegistry;

class ChangeListDdlTest {

	@BeforeAll
	static void startPlugins() throws Exception {
		PluginXmlRegistry.install();
		new RDBCorePlugin();
		new com.ibm.dbtools.pkey.Activator();
		// Constructing the Activator sets its static instance, so Activator.getDefault() returns
		// it for the code under test.
		new Activator();
	}

	static String[] lines(ChangeList list) {
		// Splits on either line ending, so the checks hold for \n and \r\n alike.
		return list.toDdl().split("\r?\n");
	}

	@Test
	void writesTerminatedStatementsWithCompositesFlattened() {
		ChangeList list = new ChangeList();
		list.add(new SQLChangeCommand("CREATE TABLE HR.DEPT (ID INT)"));
		CompositeChangeCommand composite = new CompositeChangeCommand();
		composite.addChangeCommand(new SQLChangeCommand("ALTER TABLE HR.DEPT ADD COLUMN NAME VARCHAR(20)"));
		composite.addChangeCommand(new SQLChangeCommand("CALL SYSPROC.ADMIN_CMD('REORG TABLE HR.DEPT')"));
		list.add(composite);

		String[] lines = lines(list);
		assertEquals("--<ScriptOptions statementTerminator=\";\"/>", lines[0]);
		assertEquals("CREATE TABLE HR.DEPT (ID INT);", lines[1]);
		assertEquals("ALTER TABLE HR.DEPT ADD COLUMN NAME VARCHAR(20);", lines[2]);
		assertEquals("CALL SYSPROC.ADMIN_CMD('REORG TABLE HR.DEPT');", lines[3]);
		// Four lines: the composite's two statements come out as lines of their own, with nothing
		// written for the composite itself.
		assertEquals(4, lines.length);
	}

	@Test
	void picksAnotherTerminatorWhenAStatementHoldsTheDefault() {
		ChangeList list = new ChangeList();
		list.add(new SQLChangeCommand("CREATE TRIGGER HR.T1 AFTER INSERT ON HR.DEPT BEGIN ATOMIC VALUES 1; END"));
		list.add(new SQLChangeCommand("DROP TABLE HR.OLD"));

		String[] lines = lines(list);
		// The trigger body holds ';', so the whole script uses '!', even the DROP that holds no
		// ';'.
		assertEquals("--<ScriptOptions statementTerminator=\"!\"/>", lines[0]);
		assertEquals("CREATE TRIGGER HR.T1 AFTER INSERT ON HR.DEPT BEGIN ATOMIC VALUES 1; END!", lines[1]);
		assertEquals("DROP TABLE HR.OLD!", lines[2]);
	}

	@Test
	void givesEachStatementItsOwnTerminatorWhenTheyHoldEveryCandidateBetweenThem() {
		ChangeList previous = new ChangeList();
		previous.add(new SQLChangeCommand("CREATE TRIGGER HR.T1 AFTER INSERT ON HR.DEPT BEGIN ATOMIC VALUES 1; END"));
		// Alone, the trigger gets '!' as before.
		assertEquals("--<ScriptOptions statementTerminator=\"!\"/>", lines(previous)[0]);

		ChangeList list = new ChangeList();
		list.add(new SQLChangeCommand("INSERT INTO HR.NOTE VALUES ('!$~@_%\\')"));
		list.add(new SQLChangeCommand("CREATE TRIGGER HR.T2 AFTER INSERT ON HR.NOTE BEGIN ATOMIC VALUES 1; END"));

		String[] lines = lines(list);
		// The INSERT holds no ';', so it comes first with ';' and no ScriptOptions line; a switch
		// to '!' appears only before the trigger.
		assertEquals("INSERT INTO HR.NOTE VALUES ('!$~@_%\\');", lines[0]);
		assertEquals("--<ScriptOptions statementTerminator=\"!\"/>", lines[1]);
		assertEquals("CREATE TRIGGER HR.T2 AFTER INSERT ON HR.NOTE BEGIN ATOMIC VALUES 1; END!", lines[2]);
		assertEquals(3, lines.length);
	}
}
