/*
 * Navigates the containment tree of SQL model objects through one containment service that is
 * fetched when the class loads. getChildren steps down, getParent steps up, and getDatabase
 * repeats getParent until it reaches a Database. Null input gives an empty list or null and never
 * reaches the service.
 */
package com.ibm.dbtools.cme.sql.internal.util;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * This is the class ContainmentUtil.
 */
public class ContainmentUtil {

    /**
     * Fetched once at class initialization, so the plugin's default instance must exist before any
     * method here is first called.
     */
    private static ContainmentService m_service = CMESqlPlugin.getDefault().getContainmentService();

    /**
     * Returns a new list of the displayable children the service reports, or an empty list, never
     * null, when object is null.
     */
    public static Collection getChildren(SQLObject object) {

        Collection childs = new LinkedList();

        if (object != null) {

            Collection children = m_service.getContainedDisplayableElements(object);
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                childs.add(iter.next());
            }
            return childs;
        }
        return childs;
    }

    /**
     * Walks up the containers until a Database is found; returns null if there is none.
     */
    public static EObject getDatabase(EObject object) {
        if (object != null) {
            // Stops at the first Database ancestor, or at null when a container chain ends without
            // one.
            while (object != null && !(object instanceof Database)) {
                object = getParent(object);
            }
            return object;
        }
        return object;
    }

    public static EObject getParent(EObject object) {

        EObject parent = null;
        if (object != null) {
            // Returns the service's container for object, or null when object is null.
            parent = m_service.getContainer(object);
        }
        return parent;
    }

    /**
     * @return the copyright string
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
