/*
 * Builds and matches keys for SQL search conditions, which have no name of their own and are
 * identified only through the key of the object that contains them. The factory that takes a model
 * object finds its container with s_containmentService, asks pkp.identify for that container's key
 * and wraps it. Matching climbs the same containment link and hands the test to the parent key.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsPackage;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLSearchConditionPKey 
    extends NestedSQLPkey 
    implements ChildOfOther 
{
    private static final EClass ECLASS = SQLExpressionsPackage.eINSTANCE.getSearchCondition();

    /**
     * A null condition gives null; otherwise the key rests entirely on how the container is
     * identified.
     */
    public static SQLSearchConditionPKey factory(SearchCondition aCondition) {
        return aCondition != null ? factory(pkp.identify(s_containmentService.getContainer(aCondition))) : null;
    }

    /**
     * Always returns null, so a search condition key cannot be rebuilt from string attributes.
     */
    public static SQLSearchConditionPKey factory(PKey parentKey, String[] attributes) {
        return null;
    }

    public static SQLSearchConditionPKey factory(PKey parentKey) {
    	return parentKey != null ? new SQLSearchConditionPKey(parentKey) : null;
    }

    private SQLSearchConditionPKey(PKey parentKey) {
      super(parentKey, ECLASS);
    }

    protected String getObjectType() 
    {
        return "SRCHCOND";  //$NON-NLS-1$
    }

    protected String[] getAttributes() 
    {
        return NO_ATTRIBUTES;
    }

    /**
     * Only a SearchCondition can match, and it matches when its container is denoted by the parent
     * key, so two conditions in the same container both match.
     */
    public boolean denotesObject(EObject obj) 
    {
        return obj instanceof SearchCondition ?
                getParentPKey().denotesObject(s_containmentService
			.getContainer(obj)) : false;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }
}
