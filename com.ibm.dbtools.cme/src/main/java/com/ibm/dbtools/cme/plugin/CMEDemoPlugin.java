package com.ibm.dbtools.cme.plugin;

import com.ibm.cic.licensing.common.LicenseCheck;
import com.ibm.db.parsers.db2.luw.v9.DB2DDLParserPlugin;
import com.ibm.db.parsers.util.ParsersUtilPluginActivator;
import com.ibm.dbtools.changecmd.Activator;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.sql.internal.util.SchemaFilter;
import com.ibm.dbtools.cme.util.CMEServices;
import com.ibm.dbtools.sql.pkey.PKeyProvider;
import com.ibm.it.rome.xslm.ITLMApplicationLicense;
import com.ibm.it.rome.xslm.ITLMApplicationToolkit;
import com.ibm.it.rome.xslm.ITLMConstants;

import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator holding the shared instance, the license obtained at start, and lazily created
 * per-instance services.
 */
public class CMEDemoPlugin extends Plugin
{
  //The shared instance.
  private static CMEDemoPlugin plugin;

  /**
   * ID of this plug-in
   */
  public static final String ID = "com.ibm.dbtools.cme"; //$NON-NLS-1$

  /**
   * Returns the plug-in's version identifier. Used by the LicenseCheck utility.
   */
  private static final String VERSION = "2.2.0"; //$NON-NLS-1$

  /**
   * Resource bundle.
   */
  public final static String BUNDLE_NAME = "com.ibm.dbtools.cme.changemgr.i18n.messages"; //$NON-NLS-1$

  //Resource bundle.
  private ResourceBundle resourceBundle;

  private ITLMApplicationLicense m_license;

  private ContainmentService m_containmentWrapper;

  /**
   * An instance of the PKeyProvider for the default database product and level
   */
  private PKeyProvider m_pkeyprovider = null;
  
  public static final String DEFAULT_DATABASE_VERSION_PREF = "cme.defaultDatabaseVersion"; //$NON-NLS-1$
  /**
   * Fallback when the version preference is unset or empty. This field is mutable, so changing it
   * affects later lookups.
   */
  public static String DEFAULT_DATABASE_VERSION ="V9.7";   //$NON-NLS-1$
  
  public static final String DEFAULT_DATABASE_PRODUCT_PREF = "cme.defaultDatabaseProduct"; //$NON-NLS-1$
  public static String DEFAULT_DATABASE_PRODUCT = "DB2 UDB"; //$NON-NLS-1$

  /**
   * The constructor.
   */
  public CMEDemoPlugin()
  {
    // The shared instance is published before the bundle is loaded, so getDefault() is non-null as
    // soon as the constructor runs.
    plugin = this;
    try
    {
      resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
    catch (MissingResourceException x)
    {
      // A missing bundle leaves resourceBundle null; getResourceString then returns keys
      // unchanged.
      resourceBundle = null;
      System.err.println("resource not found");
    }
  }
  
  public void start(BundleContext context) throws Exception {
    super.start(context);

    // request a basic license from the license toolkit
    ITLMApplicationToolkit tk = ITLMApplicationToolkit.getInstance("trace", "log", 3000);

    m_license = tk.requestBasicLicense(ITLMConstants.IBM_PUBLISHER_UUID,
        productID, versionID, featureID, null);
    // Only the default branch exists, so the steps below run whatever status is returned.
    switch (m_license.getStatus())
    {
      default:

        LicenseCheck.requestLicense(this, ID, VERSION);

        // raise a short connection timeout preference
        int timeout = RDBCorePlugin.getDefault().getPluginPreferences()
            .getInt("connection timeout");
        // Any stored connection timeout of 120 or less is replaced by 36000 and saved, so the
        // change persists across sessions.
        if (timeout <= 120)
        {
          RDBCorePlugin.getDefault().getPluginPreferences()
              .setValue("connection timeout", 36000);
          RDBCorePlugin.getDefault().savePluginPreferences();
        }

        // Parser and change-list managers for "DB2 UDB" are both pinned to the same provider id,
        // keeping parsing and change commands consistent.
        ParsersUtilPluginActivator
            .getDefault()
            .setPreferredParserManagerProvider("DB2 UDB",
                "com.ibm.datatools.changecmd.db2.luw");

        // force the change list manager to default to the luw
        Activator
            .getDefault()
            .setPreferredChangeListManagerProvider("DB2 UDB",
                "com.ibm.datatools.changecmd.db2.luw");
        break;
    }
  }

  /**
   * These fields are initialised before start() runs because static initialisation completes
   * before any instance method is called.
   */
  private static final byte[] productID = toByteArray(-722842081827817152L);

  private static final byte[] versionID = toByteArray(-1059488029057466304L);

  private static final byte[] featureID = toByteArray(-4340360698179423240L);

  /**
   * Convert a long into its byte representation.
   * @param value long
   * @return byte[]
   */
  private static byte[] toByteArray(long value)
  {
    byte[] result = new byte[8];

    // Big-endian layout: the lowest byte of value lands in result[7] and the highest in result[0].
    // For 0x0102030405060708L the result is {1,2,3,4,5,6,7,8}.
    for (int i = 7; i >= 0; --i)
    {
      result[i] = (byte) value;
      value >>= 8;
    }
    return result;
  }

  private static ModelFilter s_systemSchemaFilter;

  public void stop(BundleContext context) throws Exception
  {
    // This assumes start() completed; if it failed before requesting the license, m_license is
    // null here.
    m_license.release();
    super.stop(context);
  }

  /**
   * Returns the shared instance.
   */
  public static CMEDemoPlugin getDefault()
  {
    return plugin;
  }

  /**
   * Returns the string from the plugin's resource bundle, or 'key' if not
   * found.
   */
  public static String getResourceString(String key)
  {
    ResourceBundle bundle = getDefault().getResourceBundle();
    try
    {
      // A missing key also yields the key itself, so callers always get a non-null string for a
      // non-null key.
      return (bundle != null) ? bundle.getString(key) : key;
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  /**
   * Returns the plugin's resource bundle,
   */
  public ResourceBundle getResourceBundle()
  {
    return resourceBundle;
  }

  /** 
   * @return PKeyProvider instance for the default database product and version
   */
  public PKeyProvider getPKeyProvider()
  {
    // Cached on first use and never refreshed, so later changes to the default product or version
    // preferences are not picked up.
    if (m_pkeyprovider == null)
    {
      m_pkeyprovider = com.ibm.dbtools.pkey.Activator.getDefault().getPKeyProvider(getDefaultDatabaseProduct(), getDefaultDatabaseVersion());
    }
    return m_pkeyprovider;
  }

  /**
   * Returns the PKey provider for the default database product and version.
   * The given object is not used.
   *    
   * @param p_obj EObject for which the PK provider is desired. 
   * @return PKeyProvider for the default database product and version.
   */
  public PKeyProvider getPKeyProvider(EObject p_obj)
  {
    // The argument is ignored; this shares the same cached provider as the no-argument overload.
    if (m_pkeyprovider == null)
    {
      m_pkeyprovider = com.ibm.dbtools.pkey.Activator.getDefault().getPKeyProvider(getDefaultDatabaseProduct(), getDefaultDatabaseVersion());
    }
    return m_pkeyprovider;
  }

  public ContainmentService getContainmentService()
  {
    if (m_containmentWrapper == null)
    {
      // The wrapped containment service of the SQL model plug-in, kept for the life of the plug-in.
      m_containmentWrapper = CMESqlPlugin.getDefault().getContainmentService();
    }
    return m_containmentWrapper;
  }

  // filter system schemas - TODO: Add preference
  public ModelFilter getSystemSchemaFilter()
  {
    // The filter is static, so it is shared by every instance and built only once; the
    // initialisation is not synchronised.
    if (s_systemSchemaFilter == null)
    {
      // $TODO: add to preferences
      SchemaFilter f = new SchemaFilter();
      f.addIgnoredSchema("SYSCAT"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSSTAT"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSIBM"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSIBMADM"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSIBMADMINTERNAL"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSIBMTS"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSFUN"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSPROC"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSPUBLIC"); //$NON-NLS-1$
      f.addIgnoredSchema("SYSTOOLS"); //$NON-NLS-1$
      f.addIgnoredSchema("SQLJ"); //$NON-NLS-1$
      f.addIgnoredSchema("NULLID"); //$NON-NLS-1$
      s_systemSchemaFilter = f;
    }
    return s_systemSchemaFilter;
  }

  /**
   * Tries to extract an appropriate message to display. If it is a
   * {@link InvocationTargetException}, tries to pull the corresponding
   * exception. If it is a {@link CoreException}, tries to pull an
   * {@link IStatus} from it to log
   * 
   * @param e
   *            the exception to log
   */
  public static void log(Throwable e)
  {
    String message = e.getMessage();
    Throwable old = e;
    Throwable error = e;
    IStatus status = null;
    // The target exception's message is preferred when it has one; otherwise the wrapper's own
    // message is kept.
    if (e instanceof InvocationTargetException)
    {
      error = ((InvocationTargetException) e).getTargetException();
      if (error == null)
      {
        error = old;
      }
      else if (error.getMessage() != null)
      {
        message = error.getMessage();
      }
    }
    // A CoreException's own status is logged as is, keeping its severity and code rather than
    // forcing ERROR.
    if (error instanceof CoreException)
    {
      status = ((CoreException) error).getStatus();
    }
    else
    {
      if (message == null)
        message = ""; //$NON-NLS-1$
      status = new Status(IStatus.ERROR, getId(), 0, message, error);
    }
    // This overload logs to this plug-in's log, while log(IStatus) writes to the resources
    // plug-in's log.
    getDefault().getLog().log(status);
  }

  /**
   * Logs the given message as an error status.
   * 
   * @param message
   *            the message to log
   */
  public static void log(String message)
  {
    log(new Status(IStatus.ERROR, getId(), IStatus.ERROR, message, null));
  }

  /**
   * Logs the given status.
   * 
   * @param status
   *            the status to log
   */
  public static void log(IStatus status)
  {
    ResourcesPlugin.getPlugin().getLog().log(status);
  }

  /**
   * The ID of our workbench plugin
   * 
   * @return The ID of the workbench plugin
   */
  public static String getId()
  {
    return ID;
  }

  public String getDefaultDatabaseVersion()
  {
    String pref = getPluginPreferences().getString(DEFAULT_DATABASE_VERSION_PREF);
    // An unset preference reads as empty, so the static default applies.
    if (pref == null || pref.equals("")) //$NON-NLS-1$
    {
      return DEFAULT_DATABASE_VERSION;
    }
    return pref;
  }
  
  public String getDefaultDatabaseProduct()
  {
    String pref = getPluginPreferences().getString(DEFAULT_DATABASE_PRODUCT_PREF);
    if (pref == null || pref.equals("")) //$NON-NLS-1$
    {
      return DEFAULT_DATABASE_PRODUCT;
    }
    return pref;
  }
  
  /**
   * The shared change manager for the default database product and version.
   */
  public ChangeManager getChangeManager()
  {
    return ChangeServices.getChangeManager();
  }

  public char getDefaultScriptTerminator()
  {
    return DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
  }

  public CMEServices getChangeManagementServices(String p_product, String p_version)
  {
    // A plain CMEServices is returned when nothing matches, so callers never receive null.
    CMEServices result = new CMEServices();

    try
    {
      IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui.changeManagementServices");
      IExtension[] extensions = extensionPoint.getExtensions();
      for (int i = 0; i < extensions.length; i++)
      {
        IExtension anExtension = extensions[i];
        IConfigurationElement[] elements = anExtension.getConfigurationElements();
        for (int j = 0; j < elements.length; j++)
        {
          IConfigurationElement anElement = elements[j];
          if ("services".equals(anElement.getName())) //$NON-NLS-1$
          {
            String aProduct = anElement.getAttribute("product"); //$NON-NLS-1$
            String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$

            // p_product and p_version must be non-null. Both must match the element exactly,
            // unlike DataModelServices, which ignores version.
            if (p_product.equals(aProduct) && p_version.equals(aVersion))
            {
              try
              {
                Object services = anElement.createExecutableExtension("class"); //$NON-NLS-1$
                if (services instanceof CMEServices)
                {
                  // When several elements match, the last successfully created instance wins.
                  result = (CMEServices) services;
                }
              }
              catch (CoreException e)
              {
                log(e);
              }
            }
          }
        }
      }
    }
    catch (InvalidRegistryObjectException e)
    {
      log(e);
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
