package com.ibm.etools.sqlmodel.providers.rdbschema;

import com.ibm.etools.rdbschema.RDBSchema;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/*
 * Stand-in (stubs/) for the routine folders of a schema in the old workbench's data view
 * (com.ibm.etools.sqlmodel.providers.rdbschema), which is not served: the folder lists the
 * schema's routines of its kind.
 */
public abstract class SUFolder {
	private final RDBSchema schema;

	protected SUFolder(RDBSchema schema) {
		this.schema = schema;
	}

	/** The schema's routines of this folder's kind, in the schema's order. */
	public EList getElements() {
		EList elements = new BasicEList();
		for (Object r : schema.getRoutines())
			if (holds(r))
				elements.add(r);
		return elements;
	}

	protected abstract boolean holds(Object routine);
}
