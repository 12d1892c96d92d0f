/*
 * Builds keys for check constraints, each made of the constraint's name, the key of the object
 * that contains it and the reference that holds it. factory finds the containment feature and
 * container through s_containmentService. It asks the plug-in's PKeyProvider for the container's
 * key, and returns null unless both are found. delegateToFactory lets the inherited
 * equals(EObject) turn a candidate constraint into a key for comparison. getDatabase reaches the
 * database through the containing table.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Provides a simple UniqueIdentifier.   The general rule is that the object
 * should have a name that is unique within its segregate scope.
 * @see PKey
 * @see UniqueIdentifier
 */
public class SQLCheckConstraintPKey extends NamedSQLPkey
{
   
    /**
     * Passed to the superclass as the key's type, so equals(EObject) only matches CheckConstraint
     * objects or subtypes of it.
     */
    private static final EClass ECLASS = SQLConstraintsPackage.eINSTANCE.getCheckConstraint();

    public SQLCheckConstraintPKey(String name, PKey parentKey, EReference parentFeature)
    {
        super(name, parentKey, parentFeature, ECLASS);
    }

    public static PKey factory(CheckConstraint checkConstraint)
    {
        if (checkConstraint == null)
        {
            return null;
        }
       
        // We need the containment feature and then extract the correct
        // parent type from that.
        EReference parentFeature = (EReference)s_containmentService.getContainmentFeature(checkConstraint);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parentPKey = provider.identify(s_containmentService.getContainer(checkConstraint));

        // A constraint with no container or an unidentifiable container gets no key at all, rather
        // than a partial one.
        if (parentFeature != null && parentPKey != null)
        {
            return new SQLCheckConstraintPKey(checkConstraint.getName(), parentPKey, parentFeature);
        }
        return null;
    }

   
    /**
     * The cast holds because the inherited equals(EObject) calls this only after checking that the
     * object's EClass is ECLASS or a subtype.
     */
    protected PKey delegateToFactory(EObject p_obj)
    {
        return factory((CheckConstraint)p_obj);
    }

    
    public static Database getDatabase(CheckConstraint p_obj)
    {
        if (p_obj == null)
        {
            return null;
        }
        
        // Casts the container to Table, so this expects the constraint to be held directly by a
        // table.
        return SQLTablePKey.getDatabase((Table)p_obj.eContainer());
    }


    public static String copyright()
    {
        return "Licensed Materials - Property of Example Vendor "
            + ""
            + "5724-L29 \ufffd Copyright Example Vendor 2005, 2007. All Rights Reserved. "
            + ""
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    }
}
