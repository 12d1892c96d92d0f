/*
 * Keys for SQL statements, identified solely by the key of the object holding them, with no name
 * or attributes of their own. factory(SQLStatement) finds the holder with s_containmentService,
 * identifies it with pkp and wraps the result. denotesObject walks the same containment link and
 * defers to the parent key, so both must agree on what counts as the container.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementsPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLStatementPKey 
    extends NestedSQLPkey 
    implements ChildOfOther 
{
    private static final EClass ECLASS = SQLStatementsPackage.eINSTANCE.getSQLStatement();

    public static SQLStatementPKey factory(SQLStatement statement) {
    	return statement != null ? factory(pkp.identify(s_containmentService.getContainer(statement))) : null;
    }

    /**
     * Returns null for any input: statement keys are not built from string attributes.
     */
    public static SQLStatementPKey factory(PKey parentKey, String[] attributes) {
    	return null;
    }

    public static SQLStatementPKey factory(PKey parentKey) {
        return new SQLStatementPKey(parentKey);
    }

    private SQLStatementPKey(PKey parentKey) 
    {
        super(parentKey, ECLASS);
    }

    protected String getObjectType() 
    {
        return "STMT";  //$NON-NLS-1$
    }

    protected String[] getAttributes() 
    {
        return NO_ATTRIBUTES;
    }

    /**
     * Matches only SQLStatement instances, testing their container against the parent key.
     */
    public boolean denotesObject(EObject obj)
    {
        return obj instanceof SQLStatement ? getParentPKey().denotesObject(s_containmentService.getContainer(obj)) : false;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }
}
