/*
 * Lists the elements directly contained in a model object, as reported by the DataTools
 * containment service rather than by EMF's own containment.
 */
package com.ibm.dbtools.cme.compare;

import com.ibm.datatools.core.DataToolsPlugin;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.emf.ecore.EObject;

public class CMEModelComparator
{

       /**
        * Returns a new list on every call that the caller may change freely; a null object gives
        * an empty list.
        */
       protected Collection getChildren(EObject o)
    {
        Collection children = new LinkedList();
        if (null != o)
        {
            // The service is fetched from the plugin on each call.
            ContainmentService service = DataToolsPlugin.getDefault().getContainmentService();
            children.addAll(service.getContainedElements(o));
        }
        return children;
    }
    
    public static String copyright()
    {
        return "Licensed Materials - Property of ExampleCo " + //$NON-NLS-1$
                   "5724-X85 " + //$NON-NLS-1$
                   "\ufffd Copyright ExampleCo Inc. 2005, 2010. " + //$NON-NLS-1$
                   "All Rights Reserved. US Government Users Restricted Rights " + //$NON-NLS-1$
                   "- Use, duplication or disclosure restricted by GSA ADP " + //$NON-NLS-1$
                   "Schedule Contract with ExampleCo Inc."; //$NON-NLS-1$
    }
}
