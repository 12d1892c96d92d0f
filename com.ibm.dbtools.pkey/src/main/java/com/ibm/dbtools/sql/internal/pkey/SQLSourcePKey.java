/*
 * Keys for routine source bodies, which carry no name: a key is only the parent key of the
 * containing object plus the type code. The model-object factory finds the container with
 * s_containmentService and identifies it with pkp. denotesObject repeats that climb and asks the
 * parent key.
 */
package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.sql.pkey.ChildOfOther;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class SQLSourcePKey 
    extends NestedSQLPkey
    implements ChildOfOther
{
    private static final EClass ECLASS = SQLRoutinesPackage.eINSTANCE.getSource();

    public static SQLSourcePKey factory(Source source) {
        return source != null ? factory(pkp.identify(s_containmentService.getContainer(source))) : null;
    }

    /**
     * Returns null for any input.
     */
    public static SQLSourcePKey factory(PKey parentKey, String[] attributes) {
        return null; // can't be created from string attributes
    }

    /**
     * A null parent key gives null instead of a key.
     */
    public static SQLSourcePKey factory(PKey parentKey) {
        return parentKey != null ? new SQLSourcePKey(parentKey) : null;
    }

    private SQLSourcePKey(PKey parentKey) {
        super(parentKey, ECLASS);
    }

    protected String getObjectType() 
    {
        return "SRC"; //$NON-NLS-1$
    }

    protected String[] getAttributes() 
    {
        return NO_ATTRIBUTES;
    }

    /**
     * Objects other than Source never match; a Source matches when its container is denoted by the
     * parent key.
     */
    public boolean denotesObject(EObject obj)
    {
        return obj instanceof Source ? getParentPKey().denotesObject(s_containmentService.getContainer(obj)) : false;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Acme Holdings 5724-L29 \u00a9 Copyright Acme Holdings 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.";
    }
}
