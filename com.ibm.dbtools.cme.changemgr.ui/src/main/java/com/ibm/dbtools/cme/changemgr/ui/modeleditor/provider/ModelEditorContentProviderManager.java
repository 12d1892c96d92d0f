/*
 * Finds the content provider for a database product and version by searching the extension
 * registry for provider elements whose product and version attributes equal the requested ones. A
 * blank product or version is first replaced by the CME plugin's default. A matching element's
 * class attribute is instantiated, and the object is kept only if it implements
 * ModelEditorContentProvider. Registry and creation failures are logged, not thrown.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.provider;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * This class retrieves the relevant {@link ModelEditorContentProvider} based
 * on the product and version being browsed.
 */
public class ModelEditorContentProviderManager {

	/**
	 * Return the ModelEditorContentProvider for this object
	 * <p>
	 * @param p_objclass
	 * @param p_product database product type
	 * @param p_version database version
	 * 
	 * @return the matching provider, or null if none is found
	 */
	static public ModelEditorContentProvider getModelEditorContentProvider(String p_objclass, String p_product, String p_version) {
		// Null and empty strings count as missing, so callers can pass either to get the plugin
		// defaults.
		if (p_product==null || "".equals(p_product)) {
			p_product = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
		}
		if (p_version==null || "".equals(p_version)) {
			p_version = CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
		}
		int numTries = 0;
		ModelEditorContentProvider result = null;
		// At most two passes over the registry, and the second runs only when the first found
		// nothing.
		while (result==null && numTries++<2) {
			try {
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.modelEditorContentProvider"); //$NON-NLS-1$
				if (extensionPoint!=null) {
					IExtension[] extensions = extensionPoint.getExtensions();
					for (int i = 0; i < extensions.length; i++) {
					   IExtension anExtension = extensions[i];
					   IConfigurationElement[] elements = anExtension.getConfigurationElements();
					   for (int j = 0; j < elements.length; j++) {
					   	  IConfigurationElement anElement = elements[j];
					   	  if ("provider".equals(anElement.getName())) { //$NON-NLS-1$
							 String aObjClassName = anElement.getAttribute("objclassname"); //$NON-NLS-1$
					   	  	 String aProduct = anElement.getAttribute("product"); //$NON-NLS-1$
							 String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$
								if (p_product.equals(aProduct) && p_version.equals(aVersion)) {
									try {
										// A new instance is created for each match, and a later
										// match replaces an earlier result, so the last matching
										// element wins.
										Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
										if (provider instanceof ModelEditorContentProvider) {
											result = (ModelEditorContentProvider) provider;
										}
									} catch (CoreException e) {
										// A class that fails to load is logged and the search
										// moves on to the remaining elements.
										CMEDemoPlugin.log(e);
									}
								}
					   	  }
					   }
					}
				}
			} catch (InvalidRegistryObjectException e) {
				CMEDemoPlugin.log(e);
			}
		}
		// Null when no element matches or none yields a ModelEditorContentProvider.
		return result;		
	}
}
