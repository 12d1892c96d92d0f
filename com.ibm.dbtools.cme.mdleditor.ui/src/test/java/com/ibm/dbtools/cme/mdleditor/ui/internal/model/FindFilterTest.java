package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.junit.jupiter.api.Test;

/**
 * The flat model editor's find criteria (partial name, regular expression) over a table's columns,
 * and replace on the found one.
 */
class FindFilterTest {

	static PersistentTable table() {
		PersistentTable table = SQLTablesFactory.eINSTANCE.createPersistentTable();
		table.setName("EMP");
		for (String name : new String[] { "ID", "FIRST_NAME", "LAST_NAME", "DEPTNO" }) {
			Column column = SQLTablesFactory.eINSTANCE.createColumn();
			column.setName(name);
			table.getColumns().add(column);
		}
		return table;
	}

	static List<String> found(SQLObjectFilter filter, PersistentTable table) {
		List<String> result = new ArrayList<String>();
		for (Object column : table.getColumns())
			if (filter.isIncluded(column))
				result.add(((Column) column).getName());
		return result;
	}

	@Test
	void findLocatesColumnsByPartOfTheirNameOrByAPattern() {
		PersistentTable table = table();
		assertEquals(List.of("FIRST_NAME", "LAST_NAME"), found(new SQLObjectFind("name", false), table));
		assertEquals(List.of(), found(new SQLObjectFind("name", true), table));
		assertEquals(List.of("DEPTNO"), found(new SQLObjectPatternCriteria("dept.*", false), table));
		// a pattern matches the whole name, not a part of it
		assertEquals(List.of(), found(new SQLObjectPatternCriteria("NAME", true), table));
		assertFalse(new SQLObjectFind("x", true).isIncluded("not a model object"));
	}

	@Test
	void replaceChangesTheMatchedPartOfTheFoundName() {
		PersistentTable table = table();
		Column first = (Column) table.getColumns().get(1);
		assertTrue(new SQLObjectFind("first", false).replace(first, "GIVEN"));
		assertEquals("GIVEN_NAME", first.getName());
		// replaced again, the name no longer holds the text: it stays as it is
		assertFalse(new SQLObjectFind("first", false).replace(first, "GIVEN"));
		assertEquals("GIVEN_NAME", first.getName());
		// the editor rescans only when the criteria differ
		assertEquals(new SQLObjectFind("abc", false), new SQLObjectFind("abc", false));
		assertNotEquals(new SQLObjectFind("abc", false), new SQLObjectFind("abc", true));
	}

	@Test
	void aPatternReplaceThatRenamesTheFoundObjectSaysSo() {
		Column deptno = (Column) table().getColumns().get(3);
		assertTrue(new SQLObjectPatternCriteria("DEPT(NO)", true).replace(deptno, "DEPT_$1"));
		assertEquals("DEPT_NO", deptno.getName());
	}
}
