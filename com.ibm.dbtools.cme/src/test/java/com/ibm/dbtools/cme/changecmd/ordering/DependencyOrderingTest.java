/*
 * Checks the order that a dependency structure, built from a change list, gives its commands under
 * the rules added to it. Those rules tie types to types, commands to types, and commands to types
 * with one key. Local command subclasses give the rules distinct classes to name, and two of them
 * report an extra key through pkeys(). Each test reads the sorted commands' SQL and the
 * structure's answers to isPrerequisite.
 */
package com.ibm.dbtools.cme.changecmd.ordering;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.cme.changemgr.CmeTestSupport;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

class DependencyOrderingTest {

	/**
	 * Runs once, before any test of the class.
	 */
	@BeforeAll
	static void start() throws Exception {
		CmeTestSupport.startPlugins();
	}

	/** The kinds of DDL command a vendor's change list holds, as the rules name them by class. */
	static class CreateTable extends SQLChangeCommand {
		CreateTable(String sql, PKey key) { super(sql, key); }
	}
	static class CreateIndex extends SQLChangeCommand {
		CreateIndex(String sql, PKey key) { super(sql, key); }
	}
	static class AddForeignKey extends SQLChangeCommand {
		/**
		 * The referenced table's key, reported next to the foreign key's own key by pkeys(), so a
		 * rule keyed on the referenced table can match this command.
		 */
		final PKey parent;
		AddForeignKey(String sql, PKey key, PKey parent) { super(sql, key); this.parent = parent; }
		@Override
		public Collection<PKey> pkeys() { return Arrays.asList(pkey(), parent); }
	}
	static class DropTable extends SQLChangeCommand {
		DropTable(String sql, PKey key) { super(sql, key); }
	}
	static class DropIndex extends SQLChangeCommand {
		final PKey table;
		/**
		 * The key of the table the index is on, reported by pkeys(), so a rule keyed on that table
		 * can match the index drop.
		 */
		DropIndex(String sql, PKey key, PKey table) { super(sql, key); this.table = table; }
		@Override
		public Collection<PKey> pkeys() { return Arrays.asList(pkey(), table); }
	}

	/**
	 * The commands' text in sorted order; the assertions find each command by the SQL string it
	 * was built with.
	 */
	static List<String> sql(ChangeCommand[] commands) {
		List<String> result = new ArrayList<String>();
		for (ChangeCommand c : commands)
			result.add(c.toString());
		return result;
	}

	@Test
	void createsComeBeforeTheirIndexesAndForeignKeysAndDropsInReverse() {
		PKey emp = SQLTablePKey.factory("HR", "EMP");
		PKey dept = SQLTablePKey.factory("HR", "DEPT");
		PKey old = SQLTablePKey.factory("HR", "OLD");
		ChangeList list = new ChangeList();
		AddForeignKey fk = new AddForeignKey("ALTER TABLE HR.EMP ADD CONSTRAINT FK_DEPT", SQLForeignKeyPKey.factory("FK_DEPT", emp, null), dept);
		CreateIndex ix = new CreateIndex("CREATE INDEX HR.IX_EMP", SQLIndexPKey.factory("HR", "EMP", "IX_EMP"));
		CreateTable createEmp = new CreateTable("CREATE TABLE HR.EMP", emp);
		CreateTable createDept = new CreateTable("CREATE TABLE HR.DEPT", dept);
		DropTable dropOld = new DropTable("DROP TABLE HR.OLD", old);
		DropIndex dropIx = new DropIndex("DROP INDEX HR.IX_OLD", SQLIndexPKey.factory("HR", "OLD", "IX_OLD"), old);
		// Added out of order, with the foreign key and the index first and the index drop last, so
		// each asserted order must come from the rules and not from the list.
		list.addAll(Arrays.asList(fk, ix, createEmp, dropOld, createDept, dropIx));

		DependencyStructure ds = new DependencyGeneratorImpl().generate(list, null);
		// a table's create before any index create (type on type), its foreign key after the create
		// of the table it references (command on type and key), and all creates after the drops
		// (command on type); a table's drop after the drop of the indexes on it (command on type and key)
		ds.dependentOnCommandType(CreateIndex.class, CreateTable.class);
		ds.requiredByCommandObject(createDept, AddForeignKey.class, dept);
		ds.requiredByCommandObject(createEmp, AddForeignKey.class, null);
		ds.requiredByCommandType(dropOld, CreateTable.class);
		ds.dependentOnCommandObject(dropOld, DropIndex.class, old);

		List<String> sorted = sql(ds.getSortedCommands());
		// All six commands are kept. The checks below compare positions only, so they fix just the
		// asserted pairs, not one full order.
		assertEquals(6, sorted.size());
		assertTrue(sorted.indexOf("CREATE TABLE HR.EMP") < sorted.indexOf("CREATE INDEX HR.IX_EMP"), sorted.toString());
		assertTrue(sorted.indexOf("CREATE TABLE HR.DEPT") < sorted.indexOf("CREATE INDEX HR.IX_EMP"), sorted.toString());
		assertTrue(sorted.indexOf("CREATE TABLE HR.DEPT") < sorted.indexOf("ALTER TABLE HR.EMP ADD CONSTRAINT FK_DEPT"), sorted.toString());
		assertTrue(sorted.indexOf("CREATE TABLE HR.EMP") < sorted.indexOf("ALTER TABLE HR.EMP ADD CONSTRAINT FK_DEPT"), sorted.toString());
		assertTrue(sorted.indexOf("DROP TABLE HR.OLD") < sorted.indexOf("CREATE TABLE HR.EMP"), sorted.toString());
		assertTrue(sorted.indexOf("DROP INDEX HR.IX_OLD") < sorted.indexOf("DROP TABLE HR.OLD"), sorted.toString());

		// Asked both ways: createEmp is a prerequisite of ix, and ix is not one of createEmp.
		assertTrue(ds.isPrerequisite(createEmp, ix));
		assertFalse(ds.isPrerequisite(ix, createEmp));
		assertTrue(ds.isPrerequisite(createDept, fk));
	}

	@Test
	void aKeyedRuleLeavesCommandsWithOtherKeysFree() {
		PKey emp = SQLTablePKey.factory("HR", "EMP");
		ChangeList list = new ChangeList();
		// Worked case: fkOther reports the key of FK_X and the key of column HR.X.C. Neither
		// equals EMP's table key, so the keyed rule below leaves it free.
		AddForeignKey fkOther = new AddForeignKey("ALTER TABLE HR.X ADD CONSTRAINT FK_X", SQLForeignKeyPKey.factory("FK_X", SQLTablePKey.factory("HR", "X"), null), SQLColumnPKey.factory("HR", "X", "C"));
		CreateTable createEmp = new CreateTable("CREATE TABLE HR.EMP", emp);
		list.addAll(Arrays.asList(fkOther, createEmp));

		DependencyStructure ds = new DependencyGeneratorImpl().generate(list, null);
		ds.requiredByCommandObject(createEmp, AddForeignKey.class, emp);

		// Exactly the list order, since no rule ties the two commands together.
		assertEquals(Arrays.asList("ALTER TABLE HR.X ADD CONSTRAINT FK_X", "CREATE TABLE HR.EMP"), sql(ds.getSortedCommands()));
		assertFalse(ds.isPrerequisite(createEmp, fkOther));
	}

	static class CreateTempTable extends CreateTable {
		CreateTempTable(String sql, PKey key) { super(sql, key); }
	}

	@Test
	void aRuleOnABaseClassCoversItsSubclasses() {
		ChangeList list = new ChangeList();
		CreateIndex ix = new CreateIndex("CREATE INDEX HR.IX_TMP", SQLIndexPKey.factory("HR", "TMP", "IX_TMP"));
		// CreateTempTable extends CreateTable, so both rules naming CreateTable reach it. The only
		// order meeting both is drop, create, index, which is asserted exactly.
		CreateTempTable createTmp = new CreateTempTable("CREATE TABLE HR.TMP", SQLTablePKey.factory("HR", "TMP"));
		DropTable dropOld = new DropTable("DROP TABLE HR.OLD", SQLTablePKey.factory("HR", "OLD"));
		list.addAll(Arrays.asList(ix, createTmp, dropOld));

		DependencyStructure ds = new DependencyGeneratorImpl().generate(list, null);
		ds.dependentOnCommandType(ix, CreateTable.class);
		ds.requiredByCommandType(dropOld, CreateTable.class);

		assertEquals(Arrays.asList("DROP TABLE HR.OLD", "CREATE TABLE HR.TMP", "CREATE INDEX HR.IX_TMP"), sql(ds.getSortedCommands()));
	}

	@Test
	void commandsThatNeedEachOtherAreStillSorted() {
		ChangeList list = new ChangeList();
		CreateTable createEmp = new CreateTable("CREATE TABLE HR.EMP", SQLTablePKey.factory("HR", "EMP"));
		CreateTable createDept = new CreateTable("CREATE TABLE HR.DEPT", SQLTablePKey.factory("HR", "DEPT"));
		list.addAll(Arrays.asList(createEmp, createDept));

		DependencyStructure ds = new DependencyGeneratorImpl().generate(list, null);
		// Each command is made a prerequisite of the other, a cycle that no order can satisfy.
		ds.addPrerequisite(createEmp, createDept);
		ds.addPrerequisite(createDept, createEmp);

		// Run preemptively under a 20 second limit, so a sort that loops fails the test instead of
		// hanging it. Both commands must still come back.
		ChangeCommand[] sorted = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> ds.getSortedCommands());
		assertEquals(2, sorted.length);
	}
}
