/*
 * Tests how rename pairs change the differences found between two models, and how RenameHelperImpl
 * chains, cancels and reverses pairs. hints builds two databases that differ only in one table
 * name, EMP against STAFF. It turns them into a Delta through the V9.7 manager, walks the Delta
 * with DiffFindDifferenceHints, and then writes the hints back into the options. The last
 * assertion of the first test checks that final step.
 */
package com.ibm.dbtools.cme.delta;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.CmeTestSupport;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.RenameHelperImpl;
import com.ibm.dbtools.cme.util.ReverseRenameHelper;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

class RenameHintsTest {

	@BeforeAll
	static void start() throws Exception {
		CmeTestSupport.startPlugins();
	}

	/**
	 * The visitor must see the whole delta before setHints stores its result in the options;
	 * without renames, STAFF exists only in the target and gets a create hint, and EMP exists only
	 * in the source and gets a drop hint.
	 */
	static DiffFindDifferenceHints hints(ForwardEngineeringOptions options) {
		LUWDatabase source = CmeTestSupport.database();
		CmeTestSupport.table(CmeTestSupport.schema(source, "HR"), "EMP", "ID");
		LUWDatabase target = CmeTestSupport.database();
		CmeTestSupport.table(CmeTestSupport.schema(target, "HR"), "STAFF", "ID");
		Delta delta = ChangeServices.getChangeManager("DB2 UDB", "V9.7").toDelta(source, target);
		DiffFindDifferenceHints visitor = new DiffFindDifferenceHints(options);
		delta.accept(visitor);
		visitor.setHints(options);
		return visitor;
	}

	@Test
	void aRenamedTableIsAnAlterNotADropAndACreate() {
		PKey emp = SQLTablePKey.factory("HR", "EMP");
		PKey staff = SQLTablePKey.factory("HR", "STAFF");

		DiffFindDifferenceHints plain = hints(new ForwardEngineeringOptions());
		assertTrue(plain.getCreateHints().contains(staff));
		assertTrue(plain.getDropHints().contains(emp));

		// The single pair EMP to STAFF makes the two tables one object, so STAFF is altered
		// instead of EMP being dropped and STAFF created.
		RenameHelper renames = new RenameHelperImpl();
		renames.add(emp, staff);
		ForwardEngineeringOptions options = new ForwardEngineeringOptions().setRenameHelper(renames);
		DiffFindDifferenceHints renamed = hints(options);
		assertTrue(renamed.getAlterHints().contains(staff), renamed.toString());
		assertFalse(renamed.getCreateHints().contains(staff), renamed.toString());
		assertFalse(renamed.getDropHints().contains(emp), renamed.toString());
		// the renamed table's columns follow their table
		assertFalse(renamed.getCreateHints().contains(SQLColumnPKey.factory("HR", "STAFF", "ID")), renamed.toString());
		assertTrue(options.getHints().contains(staff));
	}

	@Test
	void renamesChainAndReverse() {
		PKey a = SQLTablePKey.factory("HR", "A");
		PKey b = SQLTablePKey.factory("HR", "B");
		PKey c = SQLTablePKey.factory("HR", "C");
		RenameHelper renames = new RenameHelperImpl();
		// A one-element array so the listener lambda can count calls; each add is expected to
		// notify once.
		int[] changes = new int[1];
		renames.addListener(helper -> changes[0]++);

		// Adding a to b and then b to c collapses into the single pair a to c, so b is afterwards
		// neither a source nor a target.
		renames.add(a, b);
		renames.add(b, c);
		assertEquals(c, renames.getTarget(a));
		assertEquals(a, renames.getSource(c));
		assertFalse(renames.containsTarget(b));
		assertFalse(renames.containsSource(b));

		// The wrapper reads the pairs of the helper it wraps with source and target swapped, so c
		// maps to a.
		RenameHelper reverse = new ReverseRenameHelper(renames);
		assertTrue(reverse.containsSource(c));
		assertEquals(a, reverse.getTarget(c));
		RenameHelper.Pair pair = (RenameHelper.Pair) reverse.iterator().next();
		assertEquals(c, pair.source);
		assertEquals(a, pair.target);

		// Adding c to a onto the pair a to c would rename a to itself, so the pair is removed and
		// the helper becomes empty; with three adds, the listener ran three times.
		renames.add(c, a);
		assertFalse(renames.iterator().hasNext());
		// A null source answers false rather than throwing.
		assertFalse(renames.containsSource(null));
		assertEquals(3, changes[0]);
	}
}
