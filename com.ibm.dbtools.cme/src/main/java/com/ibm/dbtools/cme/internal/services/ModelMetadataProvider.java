/*
 * Abstract base that extension contributions subclass to report the EClasses of a product's meta
 * model; DataModelServices creates these subclasses from the extension registry.
 */
package com.ibm.dbtools.cme.internal.services;

import org.eclipse.emf.ecore.EClass;

public abstract class ModelMetadataProvider
{
  /** Available classes in meta model. */
  public abstract EClass[] getModelClasses();
  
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
