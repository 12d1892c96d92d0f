package com.ibm.dbtools.cme.mdleditor.ui.internal.providers;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Labels SQL objects in one of three formats, with partition keys labelled by their columns when
 * no name is found.
 */
public class SQLObjectLabelProvider extends LabelProvider {

    /**
     * Uses the <code>ENamedElement</code>'s name as the label.
     */
	public static final int SIMPLE_NAME_LABEL = 1;
	public static final int STEREO_TYPE_NAME_LABEL = 2;	
	public static final int DATATOOLS_NAME_LABEL = 3;

	/**
	 * Default is SIMPLE_NAME_LABEL.
	 */
	private int m_preferedNameFormat = SIMPLE_NAME_LABEL; // use simple name as default
	
    private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;

    
	/* (non-Javadoc)
     * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object p_obj) {
        Image image = null;
        EObject eobject = getEObjectAdapter(p_obj);

        if (eobject != null) {
            image = uiService.getLabelService(eobject).getIcon();
        }
        if (image == null) {
            image = IAManager.getImageRegistry().get("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/invalid.gif");
        }

        return image;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
     */
    public String getText(Object p_obj) {
        EObject eobject;
        String text = null;

        eobject = getEObjectAdapter(p_obj);

        if (eobject != null) {
        	
        	// The simple format gives a null name for non-named elements; they then fall through
        	// to the label service below.
        	if (getPreferedLabelFormat() == SIMPLE_NAME_LABEL && eobject instanceof ENamedElement )
        
            	text = ((ENamedElement) eobject).getName();
        	
        	else if (getPreferedLabelFormat() == STEREO_TYPE_NAME_LABEL && eobject instanceof ENamedElement)
        	{
        	    // The stereotype format applies only to named elements; other element types fall
        	    // through to the label fallbacks below.
        	    text = IAManager.getString( "SQLObjectLabelProvider.StereoTypeLabelFormat", //$NON-NLS-1$
        							   		new Object []{uiService.getLabelService(eobject).getDisplayType(),
        							                      	  ((ENamedElement) eobject).getName()});
        	}
            
        	// if no name idenified for it.
            if (text == null) {

                // partition keys are labelled by their column list
        	    if (eobject instanceof LUWPartitionKey) {
        	        LUWPartitionKey partkey = (LUWPartitionKey) eobject;
        	        List cols = partkey.getColumns();
        	        String colnames = "";
        	        // Columns are comma-joined with no spaces, e.g. "<partition columns: A,B>"; no
        	        // columns give "<partition columns: >".
        	        if (cols != null && cols.size() > 0) {
        	            int i = 0;
        	            for (Iterator iter = cols.iterator(); iter.hasNext();) {
        	                Column col = (Column) iter.next();
        	                if (i>0) {
        	                    colnames = colnames + "," + col.getName();
        	                } else {
        	                    colnames = col.getName();
        	                }
        	                i++;
        	            }
        	        }
        	        text = "<partition columns: " + colnames + ">"; //$NON-NLS-1$ //$NON-NLS-2$
        	    } else {
        	        text = uiService.getLabelService(eobject).getName();
        	    }
            }

            // The type name is the final fallback; an empty string is returned only if that is
            // null too or no EObject was found.
            if (text == null) {
                // Last resort, use the type,
                text = uiService.getLabelService(eobject).getDisplayType();
            }
        }
        return (text != null) ? text : ""; //$NON-NLS-1$
    }

    /**
     * Returns the preferred label format. Values other than SIMPLE_NAME_LABEL and
     * STEREO_TYPE_NAME_LABEL make the label come from the label service.
     * 
     * @return the preferred label format
     */
    public int getPreferedLabelFormat()
    {
    	return m_preferedNameFormat;
    }
    
    /**
     * Sets the preferred label format. Values other than SIMPLE_NAME_LABEL and
     * STEREO_TYPE_NAME_LABEL make the label come from the label service.
     * 
     * @param p_format
     */
    public void setPreferedLabelFormat(int p_format)
    {
    	// Any int is accepted without checking.
    	m_preferedNameFormat = p_format;
    }
    
    /**
     * Lazily cached class lookup shared by all instances; an unsynchronized race only repeats the
     * lookup.
     */
    static Class eObjectClass;
    private EObject getEObjectAdapter(Object p_obj) {
        EObject eobject = null;
        if (p_obj instanceof EObject) {
            eobject = (EObject) p_obj;
        } else if (p_obj instanceof IAdaptable) {
            IAdaptable adaptable = (IAdaptable) p_obj;
            Class c = eObjectClass;
            if (c == null) {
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
