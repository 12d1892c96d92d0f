/*
 * Declares an abstract factory whose subclasses build ChangeCommandVisitor objects over a given
 * DependencyStructure, with one variant taking a ChangeList and two taking a pair of Database
 * models, an ImpactedObjectAdapter and a pattern string.
 */
package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.impact.ImpactedObjectAdapter;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public abstract class AddDependencyVisitorFactory {
	
	/**
	 * Takes no Database models, only the change list.
	 */
	public abstract ChangeCommandVisitor createMigrationCCVisitor(DependencyStructure dependencies, ChangeList changeList)
	;
	public abstract ChangeCommandVisitor createDeltaDDLCCVisitor(DependencyStructure dependencies, ImpactedObjectAdapter adapter, Database product, Database revised, String regex)
	;

    /**
     * Takes the same arguments as the delta DDL variant, so callers choose between the two by
     * method name alone.
     */
    public abstract ChangeCommandVisitor createInterleavedCCVisitor(DependencyStructure dependencies, ImpactedObjectAdapter adapter, Database product, Database revised, String regex)
	;

    public static String copyright()
    { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
}
