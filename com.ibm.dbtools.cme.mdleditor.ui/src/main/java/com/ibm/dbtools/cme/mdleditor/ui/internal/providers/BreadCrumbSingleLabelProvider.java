/*
 * Labels and icons a model object for a breadcrumb: getText asks the given content provider for
 * the object's path and joins each entry's label with dots, while getImage shows the object's own
 * icon. Both reach the EObject directly or through IAdaptable, and fall back to an empty label or
 * an invalid-object icon when none is found.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.providers;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IconManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class BreadCrumbSingleLabelProvider extends LabelProvider {

	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	/**
	 * Provides the path whose labels getText joins, so its elements decide what appears in the
	 * text.
	 */
	private IStructuredContentProvider m_provider;
	
    public BreadCrumbSingleLabelProvider(IStructuredContentProvider p_provider) {
		super();
		m_provider = p_provider;
	}

    /* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object p_obj) {
		Image image = null;
		EObject eobject = getEObjectAdapter(p_obj);
		if (eobject != null) {
		    // The icon comes from the Data Tools label service for the EObject.
		    image = uiService.getLabelService(eobject).getIcon();
		}
		if (image == null) {
		    // Used for non-model objects and for objects whose label service gives no icon.
		    image = IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.mdleditor.ui/icons/obj16/invalid.gif"); //$NON-NLS-1$
		}
		return image;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object p_obj) {
	    Object[] parents = m_provider.getElements(p_obj);
	    StringBuffer label = new StringBuffer();
	    for (int i=0; i < parents.length;i++) {
	        // Dots go only between entries: [S, T, C] gives "S.T.C", a single entry gives just its
	        // label, and an empty path gives "".
	        if (i>0) label.append("."); //$NON-NLS-1$
	        Object entry = parents[i];
	        label.append(getTextInternal(entry));
	    }
	    return label.toString();
	}

	/**
     * Find text label for given object
     * @param p_obj
     * @return the label, or an empty string if none is found
     */
    private String getTextInternal(Object p_obj) {
		String text = null;
		EObject eobject = getEObjectAdapter(p_obj);
		if (eobject != null)
		{
			// Names are tried in order, the EMF name, then the label service name, then the
			// display type, so an unnamed object still shows what kind it is.
			if (eobject instanceof ENamedElement) {
			    text = ((ENamedElement)eobject).getName();
			}
		    if (text == null) {
		        text = uiService.getLabelService(eobject).getName();
		    }
		    if (text == null) {
		        text = uiService.getLabelService(eobject).getDisplayType();
		    }
		}
		// An entry with no EObject or no text still takes its slot, so its neighbours keep their
		// dots: [S, X, C] with no text for X gives "S..C".
		return (text != null ? text : ""); //$NON-NLS-1$
	}
    
	/**
	 * Return the EObject associated with this object
	 * @param p_obj
	 * @return the EObject, or null if none
	 */
	private EObject getEObjectAdapter(Object p_obj) {
		EObject eobject = null;
		if (p_obj instanceof EObject){
			eobject = (EObject)p_obj;
		}
		else if (p_obj instanceof IAdaptable){
			IAdaptable adaptable = (IAdaptable)p_obj;
			// An adaptable with no EObject adapter yields null, which callers treat as no model
			// object.
			eobject = (EObject)adaptable.getAdapter(EObject.class);
		}
		return eobject;
	}
    public static String copyright() {
		return
			"Licensed Materials - Property of Acme Ltd. 5724-X85 " //$NON-NLS-1$
			+ "\u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
			+ "Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	}
}
