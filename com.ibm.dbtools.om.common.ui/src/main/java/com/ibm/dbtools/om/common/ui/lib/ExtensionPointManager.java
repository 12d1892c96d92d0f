package com.ibm.dbtools.om.common.ui.lib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Collects the paste-into-editor contributions from the extension registry.
 */
public class ExtensionPointManager {
  
  /**
   * Filled once, when the class loads. getPasteEditors returns this list itself, not a copy.
   */
  static  ArrayList<PasteIntoEditorProxy> definedEditors = new ArrayList<PasteIntoEditorProxy>();
  static  TreeMap <String, PasteIntoEditorProxy> sort = new TreeMap<String, PasteIntoEditorProxy>();
    
  static {
    //loading all extensions defined
    //extension point=PasteIntoEditor
    addToPasteIntoEditorList(parseExtensionPoint("com.ibm.dbtools.om.common.ui", "PasteIntoEditor"));
  }
  
  /**
   * Flattens the top-level configuration elements of every extension. The list is empty when the
   * extension point is not declared.
   */
  private static ArrayList<IConfigurationElement> parseExtensionPoint(String id, String name){
    ArrayList<IConfigurationElement> returnValue = new ArrayList<IConfigurationElement>();
    IExtensionRegistry er = Platform.getExtensionRegistry();
    IExtensionPoint ep = er.getExtensionPoint(id, name);
    if (ep != null) {
      IExtension[] extensions = ep.getExtensions();
      for (int i=0; extensions != null && i < extensions.length; i++) {
        IConfigurationElement[] ces = extensions[i].getConfigurationElements();
        for (int j=0; j < ces.length; j++) {
          returnValue.add(ces[j]);
        }
      }
    }
    return returnValue;
  }
  
  private static void addToPasteIntoEditorList(ArrayList<IConfigurationElement> al){
    
    //If two elements have the same commandID, a pasteHandler element replaces
    //the earlier one; other elements only contribute their upsell attributes
    
    TreeMap<String, PasteIntoEditorProxy> sortID 
    = new TreeMap<String, PasteIntoEditorProxy>();
    
    Iterator<IConfigurationElement> i = al.iterator();
    while (i.hasNext()) {
      PasteIntoEditorProxy p = new PasteIntoEditorProxy(i.next());
      String id = p.getCommandID();
      // Proxies are merged per command ID, and upsell elements carry theirs in the "id" attribute.
      PasteIntoEditorProxy existingp = sortID.get(id);
      if (existingp != null){
      	if (!p.isPasteHandlerCE()){
      		existingp.extractUpsellAttr(p);
      		// continue since the existingp has priority
      		continue;
      	}else
      		p.extractUpsellAttr(existingp);
      }
      sortID.put(id, p);
    }
    
    Iterator<PasteIntoEditorProxy> j = sortID.values().iterator();
    while (j.hasNext()) {
      PasteIntoEditorProxy p = j.next();
      // Order values sort as text, so "10" comes before "9", and a missing order becomes "99".
      // Proxies with the same order value are all kept, ordered by command ID.
      sort.put((p.getOrder() == null ? "99" : p.getOrder()) + "\u0000" + p.getCommandID(), p);
    }
    
    definedEditors.addAll(sort.values());
    
  }
  
  public static ArrayList<PasteIntoEditorProxy> getPasteEditors(){
    return definedEditors;
  }
  
  public static String copyright() {
    return "Licensed Materials - Property of Example Software Ltd. 5724-X85 \u00a9 Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd.";
  }  	
}
