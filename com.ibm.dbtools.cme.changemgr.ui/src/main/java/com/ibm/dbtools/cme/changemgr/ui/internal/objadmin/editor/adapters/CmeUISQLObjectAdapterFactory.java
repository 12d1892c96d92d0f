/*
 * Turns a CmeUIAdapter back into its model object. For a CmeUIDatabaseAdapter it calls getElement,
 * which may trigger the lazy model load. It returns the root only if that root is an instance of
 * the requested type. Any other adaptable, a null argument or a failed load gives null.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.adapters;

import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;

public class CmeUISQLObjectAdapterFactory implements IAdapterFactory {

    /**
     * A root that is an SQLObject but not a Database satisfies requests for EObject and SQLObject,
     * yet a request for Database gets null.
     */
    public static final Class[  ]          s_ADAPTERS = { EObject.class,
       SQLObject.class,
        Database.class };

  

	public Object getAdapter(Object p_adaptableObject, Class p_adapterType) 
	{
        if (p_adaptableObject != null
                        && p_adapterType != null
                        && p_adaptableObject instanceof CmeUIAdapter)
        {
            EObject element = null;
            if (p_adaptableObject instanceof CmeUIDatabaseAdapter)
            {
                element = ((CmeUIDatabaseAdapter)p_adaptableObject)
                    .getElement();
            }
            // isInstance filters by the requested type: asking for Database when the loaded root
            // is a Database returns it, while a null root returns null for every type.
            if (element != null && p_adapterType.isInstance(element))
            {
                return element;
            }
        }
        return null;

	}



	public Class[] getAdapterList() {
		return s_ADAPTERS;
	}


	public static final CmeUISQLObjectAdapterFactory INSTANCE = new CmeUISQLObjectAdapterFactory();
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 " +
		"© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users " +
		"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}
}
