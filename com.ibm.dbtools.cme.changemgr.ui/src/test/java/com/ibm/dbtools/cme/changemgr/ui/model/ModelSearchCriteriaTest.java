/*
 * Builds an in-memory SALES schema holding ORDERS, which has one column ORDER_ID, and CUSTOMERS.
 * It then checks which objects SQLObjectPatternCriteria includes and which table features a
 * TypeFilter for columns includes.
 */
package com.ibm.dbtools.cme.changemgr.ui.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.junit.jupiter.api.Test;

/**
 * The model search page's criteria (older generation): a name pattern finds tables and columns,
 * a type filter keeps or hides a kind of child object.
 */
class ModelSearchCriteriaTest {

	@Test
	void namePatternFindsTableAndColumnAndTypeFilterSelectsKind() {
		Schema schema = SQLSchemaFactory.eINSTANCE.createSchema();
		schema.setName("SALES");
		PersistentTable orders = SQLTablesFactory.eINSTANCE.createPersistentTable();
		orders.setName("ORDERS");
		orders.setSchema(schema);
		Column orderId = SQLTablesFactory.eINSTANCE.createColumn();
		orderId.setName("ORDER_ID");
		orders.getColumns().add(orderId);
		PersistentTable customers = SQLTablesFactory.eINSTANCE.createPersistentTable();
		customers.setName("CUSTOMERS");
		customers.setSchema(schema);

		// "ORD.*" matches ORDERS and ORDER_ID but not CUSTOMERS. The checks below show that the
		// flag controls case: with true, "ord.*" misses ORDERS; with false, it matches ORDER_ID.
		SQLObjectPatternCriteria exact = new SQLObjectPatternCriteria("ORD.*", true);
		assertTrue(exact.isIncluded(orders));
		// A column is matched on its own name, independent of its table's name.
		assertTrue(exact.isIncluded(orderId));
		assertFalse(exact.isIncluded(customers));
		assertFalse(new SQLObjectPatternCriteria("ord.*", true).isIncluded(orders));
		assertTrue(new SQLObjectPatternCriteria("ord.*", false).isIncluded(orderId));

		TypeFilter noColumns = new TypeFilter(SQLTablesPackage.eINSTANCE.getColumn(), "Columns");
		// The filter is asked about a table's features, not its objects: the columns feature is
		// hidden and the triggers feature is kept.
		assertFalse(noColumns.isIncluded(SQLTablesPackage.eINSTANCE.getTable_Columns()));
		assertTrue(noColumns.isIncluded(SQLTablesPackage.eINSTANCE.getTable_Triggers()));
	}
}
