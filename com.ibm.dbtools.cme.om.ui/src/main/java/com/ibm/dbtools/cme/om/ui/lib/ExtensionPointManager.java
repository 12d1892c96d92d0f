/*
 * Loads, when the class is first used, every configuration element contributed to the
 * PasteIntoEditor extension point. It wraps each one in a PasteIntoEditorProxy and keeps them in a
 * list sorted by their order attribute. The static block runs parseExtensionPoint and then
 * addToPasteIntoEditorList, so getPasteEditors returns the finished list from its first call.
 */
package com.ibm.dbtools.cme.om.ui.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ExtensionPointManager {
    /**
     * getPasteEditors returns this shared list itself, so every caller sees the same instance.
     */
    static ArrayList<PasteIntoEditorProxy> definedEditors = new ArrayList<PasteIntoEditorProxy>();

    // sorted on order
    static TreeMap<String, PasteIntoEditorProxy> sort = new TreeMap<String, PasteIntoEditorProxy>();

    static {
        addToPasteIntoEditorList(parseExtensionPoint("com.ibm.dbtools.cme.om.ui", "PasteIntoEditor"));
    }

    /**
     * Flattens all extensions of the point into one list of their top-level configuration
     * elements. An unknown point yields an empty list, so no editors are registered.
     */
    private static ArrayList<IConfigurationElement> parseExtensionPoint(String id, String name) {
        ArrayList<IConfigurationElement> returnValue = new ArrayList<IConfigurationElement>();
        IExtensionRegistry er = Platform.getExtensionRegistry();
        IExtensionPoint ep = er.getExtensionPoint(id, name);
        if (ep != null) {
            IExtension[] extensions = ep.getExtensions();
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
                    i.next());

            // Editors without an order default to "99". Map keys get a suffix when the order is
            // already taken, so every editor is kept; the list below is sorted numerically.
            String order = p.getOrder() == null ? "99" : p.getOrder(); //$NON-NLS-1$
            String key = order;
            // Tries suffixed keys until one is free. A third editor with order 5 is stored as 5#2,
            // after 5 and 5#1.
            for (int n = 1; sort.containsKey(key); n++) {
                key = order + "#" + n; //$NON-NLS-1$
            }
            sort.put(key, p);
            definedEditors.add(p);
        }
        // Collections.sort is stable, so editors with equal orders keep their registry order.
        Collections.sort(definedEditors, new Comparator<PasteIntoEditorProxy>() {
            public int compare(PasteIntoEditorProxy a, PasteIntoEditorProxy b) {
                return compareOrder(a.getOrder() == null ? "99" : a.getOrder(), //$NON-NLS-1$
                        b.getOrder() == null ? "99" : b.getOrder()); //$NON-NLS-1$
            }
        });
    }

    /**
     * Orders that parse as integers after trimming compare as numbers, so 9 sorts before 10, where
     * a string compare would put 10 first. A numeric order sorts before a non-numeric one, and two
     * non-numeric orders compare as strings.
     */
    private static int compareOrder(String a, String b) {
        Integer x = null;
        Integer y = null;
        try { x = Integer.valueOf(a.trim()); } catch (NumberFormatException e) { }
        try { y = Integer.valueOf(b.trim()); } catch (NumberFormatException e) { }
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    public static ArrayList<PasteIntoEditorProxy> getPasteEditors() {
        return definedEditors;
    }
	public static String copyright(){return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}

}
