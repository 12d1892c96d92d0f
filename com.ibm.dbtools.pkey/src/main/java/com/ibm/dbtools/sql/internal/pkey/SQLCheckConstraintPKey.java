/*
 * Keys a CheckConstraint by its name under the key of its table, and finds it again by resolving
 * that table and searching its constraints by name. Factories accept a constraint object, a stored
 * parent key plus attributes, or schema and table names. Each of them ends in the parent-and-name
 * factory, which returns null when either part is null.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class SQLCheckConstraintPKey extends NamedSQLPkey implements ChildOfOther {
    public static SQLCheckConstraintPKey factory(CheckConstraint checkConstraint) { 
        // The container is keyed through the shared provider; a container that yields no key makes
        // the final factory return null.
        return checkConstraint != null 
                ? factory(pkp.identify(s_containmentService.getContainer(checkConstraint)), checkConstraint.getName())
                : null;
    }
    public static SQLCheckConstraintPKey factory(PKey parentKey, String[] attributes) { 
        // A stored form must carry exactly the name, so a one-element array such as {"CK1"}
        // succeeds and any other length yields null.
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
    }
    public static SQLCheckConstraintPKey factory(String schemaName, String tableName, String name) {
        return factory(SQLTablePKey.factory(schemaName, tableName), name);
    }
    public static SQLCheckConstraintPKey factory(PKey parentKey, String name) {
        return name != null && parentKey != null ? new SQLCheckConstraintPKey(parentKey, name) : null;
    }
    private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getCheckConstraint();

    private SQLCheckConstraintPKey(PKey parentKey, String name) {
        super(parentKey, name, ECLASS);
    }

    /**
     * @deprecated Backwards compatibility.
     * @param name
     * @param parentKey
     * @param UNUSED
     */
    @Deprecated
    public SQLCheckConstraintPKey(String name, PKey parentKey, EReference UNUSED) {
        this(parentKey, name);
    }
    
    @Override
    protected String getObjectType() { return "CHECK"; } //$NON-NLS-1$
    
    @Override
    public EObject find(Database database) {
        if(getParentPKey() == null) return null;
        EObject temp = getParentPKey().find(database);
        // Only a BaseTable holds constraints here; if the parent key resolves to anything else, or
        // to nothing, the lookup returns null.
        return temp instanceof BaseTable ? findByNameHelper(((BaseTable)temp).getConstraints(), getName()) : null;
    }
    
    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$

}
