/*
 * Builds keys for routine methods, naming each by its method name and specific name under the key
 * of its container and the feature that holds it. The factory resolves the container and feature
 * through the containment service and the plugin's PKey provider. delegateToFactory casts generic
 * objects and uses the same path. getDatabase reaches the database through the method's schema,
 * and the three-string constructor only rejects use.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.i18n.IAManager;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class SQLMethodPKey extends NamedSQLPkey {
    public static final EClass ECLASS=SQLRoutinesPackage.eINSTANCE.getMethod();

    public String m_routineName;
    
    /**
     * Constructor
     * 
     * @param p_nodeKey
     * @param p_parentKey
     * @param p_parentFeature
     */
    public SQLMethodPKey(String p_nodeKey, PKey p_parentKey, EReference p_parentFeature) {
        super(p_nodeKey, p_parentKey, p_parentFeature, ECLASS);
    }

    /**
     * Not supported; always throws UnsupportedOperationException. Use factory instead.
     * @param p_ownerName p_routineName p_specificRoutineName
     */
    public SQLMethodPKey(String p_ownerName, String p_routineName,String p_specificRoutineName) {
        // The superclass call must come first, so it receives nulls before the exception is
        // thrown; this constructor never produces a usable object.
        super(null, null, null, null);
        throw new UnsupportedOperationException(IAManager.SQLMethodPKey_CONSTRUCTOR_HAS_BEEN_DEPRECATED);
    }

    /**
     * @param foreignKey the method
     * @return PKey
     */
    public static PKey factory(Method foreignKey) {
        if (foreignKey == null) {
            return null;
        }
        
        EReference parentFeature = (EReference) s_containmentService.getContainmentFeature(foreignKey);
        PKeyProvider provider = CMESqlPlugin.getDefault().getCMEPKeyProvider();
        PKey parentPKey = provider.identify(s_containmentService.getContainer(foreignKey));

        // The name and specific name are joined with a hyphen: name ORDERS_CALC with specific name
        // SQL0001 gives "ORDERS_CALC-SQL0001". Methods that share a name therefore get distinct
        // keys as long as their specific names differ.
        StringBuffer buf = new StringBuffer();
        buf.append(foreignKey.getName()).append("-").append(foreignKey.getSpecificName()); //$NON-NLS-1$

        if (parentFeature == null || (parentPKey == null)) {
            return null;
        } else {
            // the key name is the method name joined with its specific name
			return new SQLMethodPKey(buf.toString(), parentPKey, parentFeature);
			
        }

    }

    protected PKey delegateToFactory(EObject p_obj) {
        return factory((Method) p_obj);
    }

    /**
     * @return the routine name
     */
    public String getRoutineName() {
        return m_routineName;
    }

    /**
     * @param p_method
     * @return database containing the method or null if it can't be determined
     */
    public static Database getDatabase(Method p_method) {
        if (p_method == null) {
            return null;
        } else {
            // A method with no schema passes null on to the schema lookup.
            return SQLSchemaPKey.getDatabase(p_method.getSchema());
        }
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
