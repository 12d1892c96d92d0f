/*
 * Renders a whole breadcrumb path as one dotted label. getText asks the supplied content provider
 * for the path elements and joins each element's name with dots. getImage shows the icon of the
 * object itself. Elements may be EObjects or IAdaptables that adapt to EObject; anything else gets
 * the fallback icon and an empty name part.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.sql;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;

public class BreadCrumbSingleLabelProvider extends LabelProvider {
    private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

    /**
     * Its getElements output decides both which elements appear in the label and their order.
     */
    private IStructuredContentProvider m_provider;

    public BreadCrumbSingleLabelProvider(IStructuredContentProvider p_provider) {
        m_provider = p_provider;
    }

    public Image getImage(Object p_obj) {
        Image image = null;
        EObject eobject = getEObjectAdapter(p_obj);

        if (eobject != null) {
            image = uiService.getLabelService(eobject).getIcon();
        }
        // Covers inputs with no EObject and label services that return no icon.
        if (image == null) {
            image = IAManager.getImageRegistry().get("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/invalid.gif");
        }

        return image;
    }

    public String getText(Object p_obj) {
        // Elements named S, T and C1 give "S.T.C1"; an empty path gives an empty string.
        Object[] parents = m_provider.getElements(p_obj);
        StringBuffer label = new StringBuffer();
        for (int i=0; i<parents.length; i++) {
            if (i>0) label.append(".");
            label.append(getTextInternal(parents[i]));
        }
        return label.toString();
    }

    /**
     * Tries, in order, the ENamedElement name, the label service name and then the display type,
     * so a blank part only appears when all three are null or there is no EObject.
     */
    private String getTextInternal(Object p_obj) {
        EObject eobject;
        String text = null;

        eobject = getEObjectAdapter(p_obj);

        if (eobject != null) {
            if (eobject instanceof ENamedElement) {
                text = ((ENamedElement) eobject).getName();
            }

            if (text == null) {
                text = uiService.getLabelService(eobject).getName();
            }

            if (text == null) {
                // Last resort, use the type,
                text = uiService.getLabelService(eobject).getDisplayType();
            }
        }
        return (text != null) ? text : "";
    }

    /**
     * Filled on the first adapter lookup and then reused by every instance.
     */
    static Class eObjectClass;
    /**
     * Returns the object itself if it is an EObject, otherwise its EObject adapter, otherwise
     * null, which callers turn into the fallback icon or empty text.
     */
    private EObject getEObjectAdapter(Object p_obj) {
        EObject eobject = null;
        if (p_obj instanceof EObject) {
            eobject = (EObject) p_obj;
        } else if (p_obj instanceof IAdaptable) {
            IAdaptable adaptable = (IAdaptable) p_obj;
            Class c = eObjectClass;
            if (c == null) 
            {
                try {
                    c = Class.forName("org.eclipse.emf.ecore.EObject");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                eObjectClass = c;
            }
            eobject = (EObject) adaptable.getAdapter(c);
        }
        return eobject;
    }

    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-L29 " //$NON-NLS-1$
                + "(C) Copyright IBM Corp. 2005. All Rights Reserved. " //$NON-NLS-1$
                + "US Government Users Restricted Rights - " //$NON-NLS-1$
                + "Use, duplication or disclosure restricted " //$NON-NLS-1$
                + "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }

}
