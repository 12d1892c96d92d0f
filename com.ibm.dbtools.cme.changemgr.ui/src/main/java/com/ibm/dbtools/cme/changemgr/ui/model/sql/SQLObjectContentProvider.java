/*
 * Tree content provider that exposes the displayable contents of EObjects through the containment
 * service. An Object[] input becomes the top-level items as is, while each EObject's children and
 * parent come from the containment service. hasChildren is derived from getChildren, so a node
 * shows an expander exactly when expanding it would list something.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.sql;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.Arrays;
import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

public class SQLObjectContentProvider implements ITreeContentProvider {
    /**
     * Taken from the plugin each time an instance is created, not cached statically.
     */
    ContainmentService containment = CMESqlPlugin.getDefault().getContainmentService();
    
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public void dispose() {
    }

    public void inputChanged(Viewer p_view, Object p_old, Object p_update) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object arg0) {
        // Roots are the input's own children, so an EObject input is not itself shown as a node.
        return getChildren(arg0);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object p_obj) {
        Collection children = null;
        if (p_obj instanceof EObject) {
            children = containment.getContainedDisplayableElements((EObject) p_obj);
        } else if (p_obj instanceof Object []) {
            // Array items are returned unchanged, without any displayability filtering.
            children = Arrays.asList((Object [])p_obj);
        }
        if (children != null) {
            return children.toArray();
        } else {
            // Null, inputs of other types, or a null collection from the service all give the
            // shared empty array.
            return EMPTY_ARRAY;
            
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object p_obj) {
        Object parent = null;
        // Assumes every element is an EObject; array items of other types throw ClassCastException
        // here.
        parent = containment.getContainer((EObject) p_obj);
        return parent;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object p_obj) {
        Collection children;
        boolean retVal = false;
        // Builds the full child list just to test for emptiness, so its cost matches getChildren
        // for the same node.
        children = Arrays.asList(getChildren(p_obj));
        if (children != null) {
            if (children.size() > 0){
                retVal = true;
            }
        }
        return retVal;
    }

    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-L29 " //$NON-NLS-1$
                + "(C) Copyright IBM Corp. 2005. All Rights Reserved. " //$NON-NLS-1$
                + "US Government Users Restricted Rights - " //$NON-NLS-1$
                + "Use, duplication or disclosure restricted " //$NON-NLS-1$
                + "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }

}
