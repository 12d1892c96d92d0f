/*
 * Finds the ModelMetadataProvider contributed for a database product through the dataModelServices
 * extension point. Each modelMetadataProvider element whose product attribute equals the requested
 * product is instantiated from its class attribute. An empty or null product falls back to the
 * plug-in's default product.
 */
package com.ibm.dbtools.cme.internal.services;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public class DataModelServices
{
    public static final String EXTENSION_POINT      = "com.ibm.dbtools.cme.dataModelServices";
    public static final String METADATA_TAG = "modelMetadataProvider";
    public static final String CLASS_ATTR = "class";
    public static final String PRODUCT_ATTR = "product";

  public static ModelMetadataProvider getModelMetadata(String product, String version)
  {
       // The fallback comes from the plug-in preferences, or from DEFAULT_DATABASE_PRODUCT when no
       // preference is set.
       if (product == null || "".equals(product)) product = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct(); 
    ModelMetadataProvider result = null;
    int numTries = 0;
    // The registry is scanned at most twice, and the second pass runs only when the first one
    // produced no provider, for example after an InvalidRegistryObjectException was logged.
    while (result == null && numTries++ < 2)
        try
        {
            IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint
                (EXTENSION_POINT);
    
            IExtension[] extensions = extensionPoint.getExtensions();
            for (int i = 0; i < extensions.length; i++)
            {
                IExtension anExtension = extensions[i];
    
                IConfigurationElement[] elements = anExtension.getConfigurationElements();
    
                for (int j = 0; j < elements.length; j++)
                {
                    IConfigurationElement anElement = elements[j];
    
                    if (METADATA_TAG.equals(anElement.getName()))
                    {
                            String aProduct = anElement.getAttribute(PRODUCT_ATTR);
                            // An element without a product attribute never matches. The scan does
                            // not stop at the first match, so the last element that instantiates
                            // to a ModelMetadataProvider wins.
                            if (product.equals(aProduct))
                            {
                                try
                                {
                                    // A CoreException from creating the class is logged, and the
                                    // scan continues with the remaining elements.
                                    Object provider = anElement.createExecutableExtension(CLASS_ATTR);
                                    if (provider instanceof ModelMetadataProvider) 
                                        result = (ModelMetadataProvider) provider;
                                }
                                catch (CoreException e)
                                {
                                	CMEDemoPlugin.log(e);
                                }
                            }
                    }
                }
            }
        } catch (InvalidRegistryObjectException e){
        	CMEDemoPlugin.log(e);
        }
       
    return result;
  }
  
  public static String copyright()
  {
    return
      "Licensed Materials - Property of Example 5724-X85 " +
      "\ufffd" +
      " Copyright Example Corp. 2005, 2010. " +
      "All Rights Reserved. US Government Users Restricted Rights - " +
      "Use, duplication or disclosure restricted by GSA ADP Schedule " +
      "Contract with Example Corp.";
  }
}
