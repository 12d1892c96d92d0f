/*
 * Stand-in (stubs/) for the maker's Oracle model type of this name, which is not served.
 * Back end only tests whether an object is one; no model here creates such objects.
 */
package com.ibm.db.models.oracle;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public interface Synonym extends SQLObject {
}
