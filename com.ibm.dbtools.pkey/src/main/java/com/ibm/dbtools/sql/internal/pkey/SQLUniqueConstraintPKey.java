/*
 * Identifies a unique constraint by the key of its owning object plus the constraint name, and
 * finds it again in a Database. The model-object factory gets the owner with s_containmentService
 * and identifies it with pkp, while the three-string overload builds a SQLTablePKey as the owner.
 * All factories end in factory(PKey, String), which returns null for a null parent key or name.
 * find resolves the parent and searches its constraints only when it is a BaseTable.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class SQLUniqueConstraintPKey 
    extends NamedSQLPkey 
    implements ChildOfOther 
{
    private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getUniqueConstraint();

    public static SQLUniqueConstraintPKey factory(UniqueConstraint constraint) {
        return constraint != null ? factory(pkp.identify(s_containmentService.getContainer(constraint)),
                constraint.getName()) : null;
    }

    /**
     * Exactly one attribute, the constraint name, is accepted; any other count gives null.
     */
    public static SQLUniqueConstraintPKey factory(PKey parentKey, String[] attributes) {
        return attributes.length == 1 ? factory(parentKey, attributes[0]) : null;
    }

    public static SQLUniqueConstraintPKey factory(String schemaName, String tableName, String constraintName) {
    	return factory(SQLTablePKey.factory(schemaName, tableName), constraintName);
    }

    public static SQLUniqueConstraintPKey factory(PKey parentKey, String constraintName) {
    	return constraintName != null && parentKey != null ? new SQLUniqueConstraintPKey(parentKey, constraintName) : null;
    }


    /**
     * Public, so callers can build a key here without passing through the factory's null checks.
     */
    public SQLUniqueConstraintPKey(PKey parentKey, String constraintName) {
       super(parentKey, constraintName, ECLASS);
    }

    /**
     * The EReference argument is ignored; the call only reorders the name and the parent key.
     */
    @Deprecated
    public SQLUniqueConstraintPKey(
    		String uniqueConstraintName, 
    		PKey parentKey, 
    		EReference _unused) {
        this(parentKey, uniqueConstraintName);
    }

    protected String getObjectType() {
        return "UNIQ";  //$NON-NLS-1$
    }

   /**
    * The parent key's find must yield a BaseTable; any other result, null included, gives null
    * instead of a search of constraints by name.
    */
   public EObject find(Database db) {
	   if (getParentPKey() ==  null) return null;
	   EObject parent = getParentPKey().find(db);
	   return parent instanceof BaseTable ? 
			   findByNameHelper(((BaseTable)parent).getConstraints(), getName()) : null;
   }

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }

}
