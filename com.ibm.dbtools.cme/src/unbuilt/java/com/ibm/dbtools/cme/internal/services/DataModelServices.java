/*
 * Finds the model metadata provider for a database product by scanning the extension registry for
 * provider elements whose product attribute matches, then creating an instance of the class each
 * one names. An empty or null product is replaced by the plug-in's default product preference. The
 * scan runs at most twice, stopping early once a provider is found, and failures are logged
 * through the plug-in rather than thrown.
 */
package com.ibm.dbtools.cme.internal.services;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 *
 * This class provides wrappers for a number of model metadata handlers
 * which implement the ModelMetadataProvider interface.
 *
 *
 *
 */
public class DataModelServices
{
  public static final String EXTENSION_POINT       = "com.ibm.dbtools.cme.dataModelServices";        //$NON-NLS-1$
  public static final String METADATA_TAG          = "modelMetadataProvider";                        //$NON-NLS-1$
  public static final String CLASS_ATTR            = "class";                                        //$NON-NLS-1$
  public static final String PRODUCT_ATTR          = "product";                                      //$NON-NLS-1$

  /**
   * Get the model wrapper for the given DB product and version.
   */
  public static ModelMetadataProvider getModelMetadata(String product, String version)
  {
    if (product == null || "".equals(product))                                                      //$NON-NLS-1$
    {
      product = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
    }
    int numTries = 0;
    ModelMetadataProvider result = null;
    // The post-increment allows two passes: numTries goes 0 to 1, then 1 to 2, and the third test
    // (2 < 2) fails, so null is returned after two empty scans.
    while ((result == null) && (numTries++ < 2))
    {
      try
      {
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_POINT);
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

              // Matching is exact and case-sensitive, and an element without a product attribute
              // yields null, which never matches.
              if (product.equals(aProduct))
              {
                try
                {
                  // A new instance is created on every call, and since the loops do not break, the
                  // last matching element that yields a provider wins.
                  Object provider = anElement.createExecutableExtension(CLASS_ATTR);
                  if (provider instanceof ModelMetadataProvider)
                  {
                    result = (ModelMetadataProvider) provider;
                  }
                }
                catch (CoreException e)
                {
                  // A failed instantiation is logged and the scan moves on to the remaining
                  // elements.
                  CMEDemoPlugin.log(e);
                }
              }
            }
          }
        }
      }
      catch (InvalidRegistryObjectException e)
      {
        // A registry error ends the current pass, so the outer loop may retry with a fresh lookup.
        CMEDemoPlugin.log(e);
      }
    }
    return result;
  }

   public static String copyright()
   {
      return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
             "\u00a9 Copyright IBM Corp. " + //$NON-NLS-1$
             "2005, 2010" + //$NON-NLS-1$
             ". All Rights Reserved. " + //$NON-NLS-1$
             "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
   }
}
