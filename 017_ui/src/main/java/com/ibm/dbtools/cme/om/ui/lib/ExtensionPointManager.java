package com.ibm.dbtools.cme.om.ui.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Loads contributions to the PasteIntoEditor extension point once, when the class is first used,
 * and keeps them sorted by their order attribute.
 */
public class ExtensionPointManager {
    static ArrayList<PasteIntoEditorProxy> definedEditors = new ArrayList<PasteIntoEditorProxy>();

    // sorted on order
    static TreeMap<String, PasteIntoEditorProxy> sort = new TreeMap<String, PasteIntoEditorProxy>();

    static {
        // Runs once at class load; contributions added to the registry later are not picked up.
        addToPasteIntoEditorList(parseExtensionPoint("com.ibm.dbtools.cme.om.ui", "PasteIntoEditor"));
    }

    private static ArrayList<IConfigurationElement> parseExtensionPoint(String id, String name) {
        ArrayList<IConfigurationElement> returnValue = new ArrayList<IConfigurationElement>();
        IExtensionRegistry er = Platform.getExtensionRegistry();
        IExtensionPoint ep = er.getExtensionPoint(id, name);
        if (ep != null) {
            IExtension[] extensions = ep.getExtensions();
            // Configuration elements from all extensions are flattened into one list.
            for (int i = 0; extensions != null && i < extensions.length; i++) {
                IConfigurationElement[] ces = extensions[i].getConfigurationElements();

                for (int j = 0; j < ces.length; j++) {
                    returnValue.add(ces[j]);
                }
            }
        }
        return returnValue;
    }

    private static void addToPasteIntoEditorList(ArrayList<IConfigurationElement> al) {
        Iterator<IConfigurationElement> i = al.iterator();

        while (i.hasNext()) {

            PasteIntoEditorProxy p = new PasteIntoEditorProxy(
                    (IConfigurationElement) i.next());

            // The order string is the map key, so two editors with the same order (or both without
            // one, defaulting to "99") keep only the last one. Keys sort as strings, so "10" comes
            // before "9".
            sort.put(p.getOrder() == null ? "99" : p.getOrder(), p); //$NON-NLS-1$
        }
        definedEditors.addAll(sort.values());
    }

    /**
     * Returns the shared list itself; callers that change it change it for everyone.
     */
    public static ArrayList<PasteIntoEditorProxy> getPasteEditors() {
        return definedEditors;
    }
	public static String copyright(){return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}

}
