/*
 * Stand-in (stubs/) for the maker's DB2 for z/OS catalog model, which is not served. Back end
 * only tests for it; no DB2 for z/OS catalog is ever loaded here, so nothing implements it.
 */
package com.ibm.datatools.db2.zseries.catalog;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public interface ZSeriesCatalogDatabase extends Database {
}
