/*
 * Tests SQLObjectPrioritizerImpl, which ranks tables so that the parent of a foreign key comes
 * before its child. references links a child to its parent with a foreign key on the parent's
 * primary key, and names reads table names from the returned key array. The prioritizer is the
 * shared INSTANCE, so getTableRank, hasCircularRI and foundAtleastOneCircularRI all answer for the
 * database given to the latest getOrderedPkeys call.
 */
package com.ibm.dbtools.cme.sql.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.CmeTestSupport;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

class TablePrioritizerTest {

	@BeforeAll
	static void start() throws Exception {
		CmeTestSupport.startPlugins();
	}

	/**
	 * Reuses the parent's primary key if it has one, or else makes PK_<parent> on the parent's
	 * first column, so a parent needs at least one column and a second child adds no second key.
	 * The foreign key gets no member columns; only its unique constraint points at the parent.
	 */
	static void references(LUWTable child, LUWTable parent) {
		PrimaryKey pk = (PrimaryKey) parent.getConstraints().stream().filter(c -> c instanceof PrimaryKey).findFirst().orElseGet(() -> {
			PrimaryKey k = SQLConstraintsFactory.eINSTANCE.createPrimaryKey();
			k.setName("PK_" + parent.getName());
			k.getMembers().add(parent.getColumns().get(0));
			parent.getConstraints().add(k);
			return k;
		});
		ForeignKey fk = SQLConstraintsFactory.eINSTANCE.createForeignKey();
		fk.setName("FK_" + child.getName() + "_" + parent.getName());
		fk.setUniqueConstraint(pk);
		child.getConstraints().add(fk);
	}

	/**
	 * Every element must be an SQLTablePKey, or the cast throws ClassCastException.
	 */
	static List<String> names(Object[] pkeys) {
		List<String> result = new ArrayList<String>();
		for (Object k : pkeys)
			result.add(((SQLTablePKey) k).getName());
		return result;
	}

	@Test
	void parentsComeBeforeTheirChildrenAndCyclesAreSetApart() {
		LUWDatabase db = CmeTestSupport.database();
		DB2Schema hr = CmeTestSupport.schema(db, "HR");
		LUWTable emp = CmeTestSupport.table(hr, "EMP", "ID", "DEPT");
		LUWTable dept = CmeTestSupport.table(hr, "DEPT", "ID", "DIV");
		LUWTable div = CmeTestSupport.table(hr, "DIV", "ID");
		LUWTable a = CmeTestSupport.table(hr, "A", "ID");
		LUWTable b = CmeTestSupport.table(hr, "B", "ID");
		LUWTable c = CmeTestSupport.table(hr, "C", "ID");
		// The chain DIV, DEPT, EMP gives the ranks 1, 2 and 3. A and B reference each other, and C
		// references A.
		references(emp, dept);
		references(dept, div);
		references(a, b);
		references(b, a);
		references(c, a);

		SQLObjectPrioritizerImpl prioritizer = SQLObjectPrioritizerImpl.INSTANCE;
		// With false, all six tables come back, including those in or below the cycle.
		List<String> all = names(prioritizer.getOrderedPkeys(db, false));
		assertEquals(6, all.size());
		assertTrue(all.indexOf("DIV") < all.indexOf("DEPT") && all.indexOf("DEPT") < all.indexOf("EMP"), all.toString());
		assertEquals(1, prioritizer.getTableRank(SQLTablePKey.factory("HR", "DIV")));
		assertEquals(3, prioritizer.getTableRank(SQLTablePKey.factory("HR", "EMP")));

		// A and B reference each other; C hangs below the cycle
		assertTrue(prioritizer.foundAtleastOneCircularRI());
		assertTrue(prioritizer.hasCircularRI(SQLTablePKey.factory("HR", "A")));
		// C is not part of the cycle, but it depends on A, so it is flagged as well.
		assertTrue(prioritizer.hasCircularRI(SQLTablePKey.factory("HR", "C")));
		assertFalse(prioritizer.hasCircularRI(SQLTablePKey.factory("HR", "EMP")));
		// With true, the tables in or below the cycle (A, B and C) are left out, leaving DIV, DEPT
		// and EMP in parent-first order.
		assertEquals(Arrays.asList("DIV", "DEPT", "EMP"), names(prioritizer.getOrderedPkeys(db, true)));

		// a later ranking of a database without a cycle reports none
		LUWDatabase plain = CmeTestSupport.database();
		CmeTestSupport.table(CmeTestSupport.schema(plain, "HR"), "EMP", "ID");
		// The result is discarded; the call only replaces the state kept from the previous
		// database.
		prioritizer.getOrderedPkeys(plain, false);
		assertFalse(prioritizer.foundAtleastOneCircularRI());
	}

	@Test
	void sameNamedTablesOfTwoSchemasAndSelfReferencesAreRankedByTheirParents() {
		LUWDatabase db = CmeTestSupport.database();
		LUWTable book = CmeTestSupport.table(CmeTestSupport.schema(db, "LIB"), "BOOK", "ID");
		DB2Schema arch = CmeTestSupport.schema(db, "ARCH");
		LUWTable archived = CmeTestSupport.table(arch, "BOOK", "ID");
		LUWTable note = CmeTestSupport.table(arch, "NOTE", "ID", "PARENT", "BOOK");
		// LIB.BOOK has rank 1, and ARCH.BOOK references it at rank 2; the equal names in two
		// schemas must not be confused.
		references(archived, book);
		// the self-reference stands before the note's key to ARCH.BOOK
		references(note, note);
		references(note, archived);

		SQLObjectPrioritizerImpl prioritizer = SQLObjectPrioritizerImpl.INSTANCE;
		List<Object> ordered = Arrays.asList(prioritizer.getOrderedPkeys(db, false));
		assertEquals(1, prioritizer.getTableRank(SQLTablePKey.factory("LIB", "BOOK")));
		assertEquals(2, prioritizer.getTableRank(SQLTablePKey.factory("ARCH", "BOOK")));
		// NOTE ranks 3, one above ARCH.BOOK, so its reference to itself neither raises its rank
		// nor counts as a cycle.
		assertEquals(3, prioritizer.getTableRank(SQLTablePKey.factory("ARCH", "NOTE")));
		assertTrue(ordered.indexOf(SQLTablePKey.factory("LIB", "BOOK")) < ordered.indexOf(SQLTablePKey.factory("ARCH", "BOOK")), ordered.toString());
		assertFalse(prioritizer.hasCircularRI(SQLTablePKey.factory("ARCH", "NOTE")));
	}
}
