/*
 * Supplies a viewer with the containment path of an EObject, ordered from the outermost container
 * down to the object, for display as a breadcrumb. The path is built by walking upward through the
 * shared containment service, and the constructor flag decides whether the object itself ends the
 * path or only its containers are listed.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.sql;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

public class BreadCrumbContentProvider extends ArrayContentProvider {
    /**
     * Fetched once, when the class is initialised, and shared by every instance.
     */
    public static final ContainmentService s_containment = CMESqlPlugin.getDefault().getContainmentService();

    public static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * True puts the input object last in the path; false stops the path at the object's container.
     */
    public boolean m_includeInput;

    public BreadCrumbContentProvider(boolean p_isIncludeInput) {
        m_includeInput = p_isIncludeInput;
    }

    @Override
    public Object[] getElements(Object p_obj) {
        EObject eobject;

        List parents = new ArrayList();
        if (p_obj instanceof EObject) {
            eobject = (EObject) p_obj;
            if (eobject != null) {
                EObject parent;
                if (isInputObjectIncluded()) {
                    parent = eobject;
                } else {
                    parent = s_containment.getContainer(eobject);
                }
                
                while (parent != null) {
                    // Inserting at index 0 while walking upward gives root-first order: for C
                    // inside B inside A, true yields [A, B, C] and false yields [A, B].
                    parents.add(0, parent);
                    parent = s_containment.getContainer(parent);
                }
            }
            return parents.toArray();
        }
        // Any input that is not an EObject, null included, yields the shared empty array.
        return EMPTY_ARRAY;
    }
    
    private boolean isInputObjectIncluded() {
        return m_includeInput;
    }

    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-L29 " //$NON-NLS-1$
                + "(C) Copyright IBM Corp. 2005. All Rights Reserved. " //$NON-NLS-1$
                + "US Government Users Restricted Rights - " //$NON-NLS-1$
                + "Use, duplication or disclosure restricted " //$NON-NLS-1$
                + "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }

}
