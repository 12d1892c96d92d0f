/*
 * Supplies tree content for SQL model objects through the plug-in's containment service. An
 * EObject expands to its displayable contained elements, an Object array expands to its own
 * entries, and anything else has no children. getElements and hasChildren both route through
 * getChildren, so the roots of a viewer input are found the same way as their children. The
 * containment service is fetched once at construction, so the plug-in's default instance must
 * exist by then.
 */
package com.ibm.dbtools.cme.core.ui.internal.models.sql;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.Arrays;
import java.util.Collection;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SQLObjectContentProvider implements ITreeContentProvider {

	ContainmentService containment;
	public static final Object[] EMPTY_ARRAY = new Object[]{};

	public SQLObjectContentProvider() {
		containment = CMEDemoPlugin.getDefault().getContainmentService();
	}
	
	public Object[] getChildren(Object p_obj) {
		Collection children = null;
		if (p_obj instanceof EObject) {
			children = containment.getContainedDisplayableElements((EObject) p_obj);
		} else if (p_obj instanceof Object[]) {
			children = Arrays.asList((Object[]) p_obj);
		}
		if (children != null) return children.toArray();
		// Returned for null or any other type, so callers never receive null.
		return EMPTY_ARRAY;
	}
	
	public Object getParent(Object p_obj) {
		// Elements passed here must be EObjects because of the unchecked cast.
		return containment.getContainer((EObject) p_obj);
	}



	public boolean hasChildren(Object p_obj) {
		// Goes through getChildren, so array elements that are not EObjects are handled too.
		Collection children = Arrays.asList(getChildren(p_obj));
		if (children != null && children.size() > 0) {
			return true;
		} else {
			return false;
		}
	}



	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}



	public void dispose() {
	}



	public void inputChanged(Viewer p_view, Object p_old, Object p_update) {
	}	
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}	
}
