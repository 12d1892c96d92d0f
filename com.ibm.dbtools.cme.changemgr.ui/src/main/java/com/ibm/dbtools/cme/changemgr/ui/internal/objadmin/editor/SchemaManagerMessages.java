/*
 * Supplies localized strings for this editor package from a resource bundle loaded when the class
 * is initialized.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SchemaManagerMessages {

  private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.messages"; //$NON-NLS-1$

  /**
   * get copyright string
   * 
   * @return the copyright string
   */
  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }

  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
      .getBundle(BUNDLE_NAME);

  /**
   * These must stay below RESOURCE_BUNDLE: static fields initialize in source order, so moving
   * them up would call getString while the bundle is still null.
   */
  public static final String Create_Action = getString("Create_Action"); //$NON-NLS-1$
  public static final String Create_Title = getString("Create_Title"); //$NON-NLS-1$

  private SchemaManagerMessages() {
  }

  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      // A missing key does not throw; for example the key Create_Title would come back as
      // !Create_Title!.
      return '!' + key + '!';
    }
  }
}
