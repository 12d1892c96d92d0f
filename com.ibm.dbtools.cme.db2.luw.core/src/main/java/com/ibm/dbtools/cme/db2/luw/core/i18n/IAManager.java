/*
 * Holds localized progress messages for this package. The static initializer asks Eclipse NLS to
 * load the messages bundle and assign each value to the public static field whose name matches its
 * key.
 */
package com.ibm.dbtools.cme.db2.luw.core.i18n;

import org.eclipse.osgi.util.NLS;

public class IAManager extends NLS {

  public static String copyright() {
    return "Licensed Materials - Property of Northwind 5724-X85 \u00a9 Copyright Northwind Ltd. 2005, 2010. All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd."; //$NON-NLS-1$
  }

  //The standard message bundle name
  private static final String BUNDLE_NAME = "com.ibm.dbtools.cme.db2.luw.core.i18n.messages"; //$NON-NLS-1$

  /**
   * These fields are filled in when the class loads. Renaming a field without renaming its key in
   * the bundle leaves that field without its message.
   */
  public static String CMELuwReverseEngineerProvider_ReverseEngineerProgress;
  public static String CMELuwReverseEngineerProviderV9_ReverseEngineeringProgress;

  public static String LUWChangeListProvider_BuildCommandProgress;
  public static String LuwChangeListProviderV9_BuildCommandProgress;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, IAManager.class);
  }
}
