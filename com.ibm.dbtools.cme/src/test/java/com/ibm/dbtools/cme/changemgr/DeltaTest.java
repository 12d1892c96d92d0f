/*
 * Builds small DB2 LUW models in memory, asks a ChangeManager for the delta from a source model to
 * a target model, and checks the create, drop and alter diffs by their string form. Applying that
 * delta to the source must report no errors and leave no further delta. Applying it to other
 * models checks error reporting and column order. The last test checks how a CompareItemWrapper
 * splits a table's columns into matched and target-only sets.
 */
package com.ibm.dbtools.cme.changemgr;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWFactory;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DiffAlter;
import com.ibm.dbtools.cme.delta.DiffCreate;
import com.ibm.dbtools.cme.delta.DiffDrop;
import com.ibm.dbtools.cme.delta.DiffError;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

class DeltaTest {

	@BeforeAll
	static void start() throws Exception {
		CmeTestSupport.startPlugins();
	}

	/** HR.EMP(ID, NAME VARCHAR(10), PHONE) */
	static LUWDatabase source() {
		LUWDatabase db = CmeTestSupport.database();
		CmeTestSupport.table(CmeTestSupport.schema(db, "HR"), "EMP", "ID", "NAME", "PHONE");
		return db;
	}

	/** HR.EMP(ID, NAME VARCHAR(40)) and HR.DEPT(ID); buffer pool BP8K, partition group PG1 and table space TS1 in them */
	static LUWDatabase target() {
		LUWDatabase db = CmeTestSupport.database();
		LUWBufferPool bp = LUWFactory.eINSTANCE.createLUWBufferPool();
		bp.setName("BP8K");
		db.getBufferpools().add(bp);
		LUWPartitionGroup pg = LUWFactory.eINSTANCE.createLUWPartitionGroup();
		pg.setName("PG1");
		db.getGroups().add(pg);
		LUWTableSpace ts = LUWFactory.eINSTANCE.createLUWTableSpace();
		ts.setName("TS1");
		ts.setBufferPool(bp);
		ts.setGroup(pg);
		db.getTablespaces().add(ts);
		DB2Schema hr = CmeTestSupport.schema(db, "HR");
		LUWTable emp = CmeTestSupport.table(hr, "EMP", "ID");
		CmeTestSupport.column(emp, "NAME", 40);
		CmeTestSupport.table(hr, "DEPT", "ID");
		return db;
	}

	/**
	 * Classes are compared exactly, so subclasses of kind are left out; the strings keep the order
	 * of getDiffs.
	 */
	static List<String> describe(Delta delta, Class<?> kind) {
		List<String> result = new ArrayList<String>();
		for (Object diff : delta.getDiffs())
			if (diff.getClass() == kind)
				result.add(diff.toString());
		return result;
	}

	@Test
	void deltaListsTheDifferencesAndApplyMakesTheSourceEqualToTheTarget() {
		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		LUWDatabase source = source();
		LUWDatabase target = target();

		Delta delta = cm.toDelta(source, target);
		// A diff string names the changed object first, then its parents, each separated by ">".
		assertTrue(describe(delta, DiffCreate.class).contains("DiffCreate: T(DEPT)>S(HR)"), delta.getDiffs().toString());
		assertTrue(describe(delta, DiffDrop.class).contains("DiffDrop: C(PHONE)>T(EMP)>S(HR)"), delta.getDiffs().toString());
		assertTrue(describe(delta, DiffAlter.class).stream().anyMatch(d -> d.contains("C(NAME)>T(EMP)>S(HR)") && d.contains("40")),
				delta.getDiffs().toString());
		// EMP exists on both sides, so it must only be altered, never created again.
		assertFalse(describe(delta, DiffCreate.class).stream().anyMatch(d -> d.contains("T(EMP)")), delta.getDiffs().toString());
		// The buffer pool, partition group and table space exist only in the target, so three
		// creates must mention them.
		assertEquals(3, describe(delta, DiffCreate.class).stream().filter(d -> d.contains("BP8K") || d.contains("PG1") || d.contains("TS1")).count(),
				delta.getDiffs().toString());

		// An empty error list means each diff found the object it changes in the source.
		assertEquals(new ArrayList<DiffError>(), delta.apply(source));
		// Recomputing after apply must find nothing, which shows the source now matches the
		// target.
		assertEquals(0, cm.toDelta(source, target).size(), cm.toDelta(source, target).getDiffs().toString());
		LUWTable emp = (LUWTable) ((DB2Schema) source.getSchemas().get(0)).getTables().get(0);
		// PHONE is gone, leaving ID and NAME, and NAME at index 1 now has the target's length of
		// 40.
		assertEquals(2, emp.getColumns().size());
		assertEquals(40, ((CharacterStringDataType) ((Column) emp.getColumns().get(1)).getContainedType()).getLength());
		LUWTableSpace ts = (LUWTableSpace) source.getTablespaces().get(0);
		// assertSame checks identity: the new table space must point at the buffer pool and group
		// now in the source, not at copies of them.
		assertSame(source.getBufferpools().get(0), ts.getBufferPool());
		assertSame(source.getGroups().get(0), ts.getGroup());
	}

	@Test
	void applyingToAModelWithoutTheChangedObjectsReportsErrors() {
		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		Delta delta = cm.toDelta(source(), target());

		// a model without HR.EMP: the column drop and the type change find nothing to change
		LUWDatabase other = CmeTestSupport.database();
		CmeTestSupport.schema(other, "HR");
		List<DiffError> errors = delta.apply(other);
		assertFalse(errors.isEmpty());
		// The missing table yields an error whose text starts with "Object not found" and names
		// EMP.
		assertTrue(errors.stream().anyMatch(e -> e.toString().startsWith("Object not found") && e.toString().contains("T(EMP)")), errors.toString());
	}

	@Test
	void applyingColumnChangesToAModelLackingAnEarlierColumnKeepsTheOthersInOrder() {
		ChangeManager cm = ChangeServices.getChangeManager("DB2 UDB", "V9.7");
		LUWDatabase target = CmeTestSupport.database();
		CmeTestSupport.table(CmeTestSupport.schema(target, "HR"), "EMP", "ID", "NAME", "FAX");
		// The source and target EMP differ only in that the source has PHONE and the target has
		// FAX in the third position.
		Delta delta = cm.toDelta(source(), target);

		// ID, which comes before NAME and FAX in the new order, is not in this model's HR.EMP
		LUWDatabase other = CmeTestSupport.database();
		LUWTable emp = CmeTestSupport.table(CmeTestSupport.schema(other, "HR"), "EMP", "NAME", "PHONE");
		delta.apply(other);
		// PHONE is dropped and FAX still lands after NAME even though ID is missing, since an
		// ordered insert past the end of the list goes to the end.
		assertEquals(2, emp.getColumns().size());
		assertEquals("NAME", ((Column) emp.getColumns().get(0)).getName());
		assertEquals("FAX", ((Column) emp.getColumns().get(1)).getName());
	}

	@Test
	void aTableWrapperGivesTheColumnsBothSidesHoldAndThoseOnlyTheTargetHolds() {
		// left is the target's EMP with ID and NAME; right is the source's EMP with ID, NAME and
		// PHONE.
		LUWTable left = (LUWTable) ((DB2Schema) target().getSchemas().get(0)).getTables().get(0);
		LUWTable right = (LUWTable) ((DB2Schema) source().getSchemas().get(0)).getTables().get(0);
		// The anonymous subclass supplies the key provider through getPKeyProvider.
		CompareItemWrapper wrapper = new CompareItemWrapper(left, right) {
			public PKeyProvider getPKeyProvider() {
				return CMESqlPlugin.getDefault().getCMEPKeyProvider();
			}
		};

		// Matched nodes are taken from left, in column order; the target-only set holds PHONE from
		// right.
		assertEquals(List.of(left.getColumns().get(0), left.getColumns().get(1)), new ArrayList<Object>(wrapper.getMatchedSchemaNodes()));
		assertEquals(List.of(right.getColumns().get(2)), new ArrayList<Object>(wrapper.getTargetOnlySchemaNodes()));
	}
}
