/*
 * Builds a registry of documentation link constructors from the Eclipse extension registry, keyed
 * first by vendor and then by version. The registry is filled once, in the constructor, when the
 * class initializes INSTANCE. It reads every contributed "documentationLinkConstructor" element
 * and instantiates the class named by its "linkConstructor" attribute. Callers then look up a
 * constructor with getDocumentationLinkConstructor, which only reads the nested maps.
 */
package com.ibm.dbtools.common.link.constructor;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class DocumentationLinkConstructorService {
  /**
   * Set during class initialization, so the extension registry is scanned the first time the class
   * is used.
   */
  public static DocumentationLinkConstructorService INSTANCE = init();
  
  //HashMap<vendor,HashMap<version,IDocumentationLinkConstructor>>
  private HashMap<String,HashMap<String,IDocumentationLinkConstructor>> vendorVersionLinkConstructorMap;
  
  private static DocumentationLinkConstructorService init() {
    // INSTANCE is still null while its own initializer runs, so this branch always creates the
    // single instance.
    if (INSTANCE == null) {
      return new DocumentationLinkConstructorService();
    }
    return INSTANCE;
  }
  
  private DocumentationLinkConstructorService() {
    vendorVersionLinkConstructorMap = new HashMap<String,HashMap<String,IDocumentationLinkConstructor>>();
    IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
    IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.ibm.dbtools.common", "documentationLinkConstructor");
    IExtension[] extensions = extensionPoint.getExtensions();

    for (int i = 0; i < extensions.length; i++) {
      IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
      for (int j = 0; j < configElements.length; j++) {
        // Any other element names under the extension are skipped.
        if (configElements[j].getName().equals("documentationLinkConstructor")) {
          String vendor = configElements[j].getAttribute("vendor");
          String version = configElements[j].getAttribute("version");
          IDocumentationLinkConstructor documentationLinkConstructor = null;
          try {
            documentationLinkConstructor = (IDocumentationLinkConstructor) 
                                              configElements[j].createExecutableExtension("linkConstructor");
          } catch (CoreException exception) {
            // On failure, null is still stored below, so lookups for this vendor and version
            // return null.
            exception.printStackTrace();
          }
          // A missing attribute yields a null key, which HashMap accepts. A repeated vendor and
          // version pair keeps the last element read.
          if (vendorVersionLinkConstructorMap.containsKey(vendor)) {
            vendorVersionLinkConstructorMap.get(vendor).put(version, documentationLinkConstructor);
          } else {
            HashMap<String,IDocumentationLinkConstructor> versionLinkConstructorMap = new HashMap<String,IDocumentationLinkConstructor>();
            versionLinkConstructorMap.put(version, documentationLinkConstructor);
            vendorVersionLinkConstructorMap.put(vendor, versionLinkConstructorMap);
          }
        }
      }
    }
  }
  
  /**
   * Returns null when the vendor or version is absent, or when the registered entry itself is
   * null.
   */
  public IDocumentationLinkConstructor getDocumentationLinkConstructor(String vendor, String version) {
    if (vendorVersionLinkConstructorMap.containsKey(vendor)) {
      HashMap<String,IDocumentationLinkConstructor> versionLinkConstructorMap = vendorVersionLinkConstructorMap.get(vendor);
      if (versionLinkConstructorMap.containsKey(version)) {
        return versionLinkConstructorMap.get(version);
      }
    }
    //No documentationLinkConstructor is registered for this vendor and version.
    //Please construct the extension point linked to your vendor and version from your plugin.
    return null;
  }
}
