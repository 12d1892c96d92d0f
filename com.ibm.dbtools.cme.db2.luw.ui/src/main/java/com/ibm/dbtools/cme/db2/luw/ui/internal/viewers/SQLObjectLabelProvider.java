package com.ibm.dbtools.cme.db2.luw.ui.internal.viewers;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;

/**
 * SQLObjectLabelProvider - Default SQLObject label provider
 */
public class SQLObjectLabelProvider extends LabelProvider {
	/**
	 * Label formats for setPreferedLabelFormat. Any other value skips both format branches, so the
	 * partition-key or label-service fallback builds the text.
	 */
	public final static int SIMPLE_NAME_LABEL 			= 1;
	public final static int STEREO_TYPE_NAME_LABEL 		= 2;
	public final static int DATATOOLS_NAME_LABEL		= 3;

	private int m_preferedNameFormat = SIMPLE_NAME_LABEL;
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	
	/**
	 * Returns the icon image for the given SQLObject, SQLDomain or IAdaptable
	 * object. Use the label service associated with SQL model object to access
	 * the icon image. If the given object is not adaptable to an EObject,
	 * this method returns null.
	 * 
	 * @param Object p_obj - the Java object for which there will be an image.
	 * Ideally, the given object adaptable to SQLObject.
	 * @return Image - the Java image used to decorate the Java object.
	 */
	public Image getImage(Object p_obj) {
		// Null when the object cannot be turned into an EObject, meaning no icon.
		Image image = null;
		EObject eobject = getEObjectAdapter(p_obj);
		if (eobject != null)
			image = uiService.getLabelService(eobject).getIcon();
		return image;
	}

	/**
	 * Returns the text string for the given SQLObject, SQLDomain or IAdaptable object. 
	 * 
	 * @param Object p_obj - the Java object for which there will be a text.
	 * @return String - the text representation for the given Java object.
	 */
	public String getText(Object p_obj) {
		String text = null;
		EObject eobject = getEObjectAdapter(p_obj);
		if (eobject != null) {
			// In either format, elements that are not ENamedElement fall through to the
			// fallbacks below.
			if (getPreferedLabelFormat() == SIMPLE_NAME_LABEL
							&& eobject instanceof ENamedElement)
				text = ((ENamedElement) eobject).getName();
				
			else if (getPreferedLabelFormat() == STEREO_TYPE_NAME_LABEL
							&& eobject instanceof ENamedElement)
				text = NLS.bind(IAManager.SQLObjectLabelProvider_StereoTypeLabelFormat,
								new Object[] { 
										uiService.getLabelService(eobject).getDisplayType(),
										((ENamedElement) eobject).getName() });

			// Also reached when the name itself is null. A partition key has no usable name, so
			// its label is built from its columns, for example two columns A and B give
			// "<partition columns: A,B>". With no columns the label is "<partition columns: >".
			if (text == null) {
				if (eobject instanceof LUWPartitionKey) {
					LUWPartitionKey partkey = (LUWPartitionKey) eobject;
					List cols = partkey.getColumns();
					String colnames = "";
					if (cols != null && cols.size() > 0) {
						int i = 0;
						for (Iterator iter = cols.iterator(); iter.hasNext(); i++) {
							Column col = (Column) iter.next();
							// The comma goes before every name except the first, so there is no
							// trailing separator.
							if (i > 0) {
								colnames = colnames + "," + col.getName();
							} else {
								colnames = col.getName();
							}
						}
					}
					text = "<partition columns: " + colnames + ">";
				} else {
					text = uiService.getLabelService(eobject).getName();
				}
			}
			// use display type if name is null
			if (text == null) 
				text = uiService.getLabelService(eobject).getDisplayType();
		}		
		// Never returns null; when no name or type is found the caller gets "".
		return text != null ? text : "";
	}

	public int getPreferedLabelFormat() {
		return m_preferedNameFormat;
	}
    
    public void setPreferedLabelFormat(int p_format) {
    	m_preferedNameFormat = p_format;
    }
    
    /**
     * A direct EObject comes first; otherwise the adapter is asked for one. The cast assumes the
     * adapter returns an EObject or null for EObject.class. Any other object yields null.
     */
    private EObject getEObjectAdapter(Object p_obj) {
    	EObject eobject = null;
    	if (p_obj instanceof EObject)
    		eobject = (EObject)p_obj;
    	else if (p_obj instanceof IAdaptable)
    		eobject = ((IAdaptable) p_obj).getAdapter(EObject.class);
    	return eobject;
    }
    
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 0000-000 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    }
}
