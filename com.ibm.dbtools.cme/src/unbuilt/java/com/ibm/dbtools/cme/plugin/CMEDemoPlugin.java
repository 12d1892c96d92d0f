/*
 * Plug-in activator for the change management component. The constructor stores a static instance,
 * and shared services are created lazily: a PKey provider, a containment service wrapper and a
 * system-schema filter. start raises a short connection timeout preference and registers the
 * preferred parser and change list providers for DB2 UDB. The default database product and version
 * come from plug-in preferences, with fixed fallbacks. Static log methods turn exceptions and
 * statuses into Eclipse log entries.
 */
package com.ibm.dbtools.cme.plugin;

import com.ibm.datatools.common.util.DB2VersionUtility;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.db.parsers.util.ParsersUtilPluginActivator;
import com.ibm.dbtools.changecmd.Activator;
import com.ibm.dbtools.cme.ContainmentWrapper;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.sql.internal.util.SchemaFilter;
import com.ibm.dbtools.cme.util.CMEServices;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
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

public class CMEDemoPlugin extends Plugin {
    /**
     * Set by the constructor, so getDefault returns null until the platform has instantiated this
     * plug-in.
     */
    private static CMEDemoPlugin plugin;
    
    /** This is the id of this plugin. */
    public static final String ID         = "com.ibm.dbtools.cme"; //$NON-NLS-1$
    private static final String VERSION = "2.2.0";

    public final static String BUNDLE_NAME = "com.ibm.dbtools.cme.changemgr.i18n.messages";

    /**
     * Null when the message bundle is missing; getResourceString then returns keys unchanged.
     */
    private ResourceBundle resourceBundle;

    
    private ContainmentService m_containmentWrapper;

    /**
     * Built on first request for the default product and version in effect at that moment; later
     * preference changes do not replace it.
     */
    private PKeyProvider m_pkeyprovider = null;

    /**
     * Default database version in preference store
     */
    public static final String DEFAULT_DATABASE_VERSION_PREF = "cme.defaultDatabaseVersion";
    
    /**
     * Default database version to be returned if no version is stored in the preference store
     */
    public static String DEFAULT_DATABASE_VERSION = "V9.7";
    
    /**
     * Default database product in preference store
     */
    public static final String DEFAULT_DATABASE_PRODUCT_PREF = "cme.defaultDatabaseProduct";
    
    /**
     * Default database product to be returned if no product is stored in the preference store
     */
    public static String DEFAULT_DATABASE_PRODUCT = "DB2 UDB";
    
    public CMEDemoPlugin() {
        plugin = this;
        try {
          // A missing bundle is reported on standard error, and construction does not fail.
          resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
        } catch (MissingResourceException x) {
          resourceBundle = null;
          System.err.println("resource not found");
        }
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
        
    	int timeout = RDBCorePlugin.getDefault().getPluginPreferences().getInt("connection timeout");
    	// Timeouts above 120 are kept as they are; otherwise 36000 is stored and the preferences
    	// are saved, so the change lasts beyond this session.
    	if (timeout <= 120) // 2 minutes or less gets set to 10 hrs
    	{	
    		RDBCorePlugin.getDefault().getPluginPreferences().setValue("connection timeout", 60 * 60 * 10);
    		RDBCorePlugin.getDefault().savePluginPreferences();
    	}

        // The parser manager and change list providers preferred for DB2 UDB are registered with
        // the luw change command plug-in id.
        ParsersUtilPluginActivator.getDefault().setPreferredParserManagerProvider("DB2 UDB", "com.ibm.datatools.changecmd.db2.luw");
    	Activator.getDefault().setPreferredChangeListManagerProvider("DB2 UDB", "com.ibm.datatools.changecmd.db2.luw");
    }

    private final static byte productID[] = toByteArray(-722842081827817152L);
    private final static byte versionID[] = toByteArray(-1059488029057466304L);
    private final static byte featureID[] = toByteArray(-4340360698179423240L);
    
    /**
     * Splits a long into eight bytes, most significant first. The loop fills the array from index
     * 7 down, taking the low byte and then shifting right by 8; for example, 0x0102 gives six zero
     * bytes followed by 1 and 2.
     */
    private static byte[] toByteArray(long value){
        byte[] result = new byte[8];
        for (int i = 7; i>=0; i--){
            result[i] = (byte)value;
            value = value>>8;
        }
        return result;
    }
    
    /**
     * Static, so the filter built on the first call is shared by every caller.
     */
    private static ModelFilter s_systemSchemaFilter;

    public void stop(BundleContext context) throws Exception {
        super.stop(context);
    }

    public static CMEDemoPlugin getDefault() {
        return plugin;
    }

    public static String getResourceString(String key) {
        ResourceBundle bundle = getDefault().getResourceBundle();
        try {
            // A null bundle or an unknown key both yield the key itself.
            return (null!=bundle)?bundle.getString(key):key;
        } catch (MissingResourceException x) {
          return key;
        }
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public PKeyProvider getPKeyProvider() {
        if (m_pkeyprovider == null)
            m_pkeyprovider = com.ibm.dbtools.pkey.Activator.getDefault().getPKeyProvider(getDefaultDatabaseProduct(), getDefaultDatabaseVersion());
        return m_pkeyprovider;
    }

    /**
     * Returns the same cached provider as the no-argument overload.
     */
    public PKeyProvider getPKeyProvider(EObject object) {
        if (m_pkeyprovider == null)
            m_pkeyprovider = com.ibm.dbtools.pkey.Activator.getDefault().getPKeyProvider(getDefaultDatabaseProduct(), getDefaultDatabaseVersion());
        return m_pkeyprovider;
    }

    public ContainmentService getContainmentService() {
        // Wraps the data tools containment service once and reuses the wrapper afterwards.
        if (m_containmentWrapper == null)
            m_containmentWrapper = new ContainmentWrapper(DataToolsPlugin.getDefault().getContainmentService());
        return m_containmentWrapper;
    }
    /**
     * Gets the filter to ignore system schemas
     * @return the filter
     */
    
    public ModelFilter getSystemSchemaFilter () {
        // Built on first use with the DB2 catalog and system schema names that should be ignored.
        if (s_systemSchemaFilter == null) {
            SchemaFilter f = new SchemaFilter();
            f.addIgnoredSchema("SYSCAT");
            f.addIgnoredSchema("SYSSTAT");
            f.addIgnoredSchema("SYSIBM");
            f.addIgnoredSchema("SYSIBMADM");
            f.addIgnoredSchema("SYSIBMADMINTERNAL");
            f.addIgnoredSchema("SYSIBMTS");
            f.addIgnoredSchema("SYSFUN");
            f.addIgnoredSchema("SYSPROC");
            f.addIgnoredSchema("SYSPUBLIC");
            f.addIgnoredSchema("SYSTOOLS");
            f.addIgnoredSchema("SQLJ");
            f.addIgnoredSchema("NULLID");
            s_systemSchemaFilter = f;
        }
        return s_systemSchemaFilter;
    }

    /**
     * Reports an exception in the plugin log.  If the given exception is a CoreException, it simply logs its status.
     * Otherwise, it logs an error status wrapping the exception.
     */
    public static void log(Throwable e) {
        // An InvocationTargetException is unwrapped to its target, whose message is used when it
        // has one. A CoreException logs its own status. Anything else becomes an ERROR status with
        // code 0, and a null message is replaced by an empty one.
        String message = e.getMessage();
        Throwable old = e;
        Throwable error = e;
        IStatus status = null;
        if (e instanceof InvocationTargetException) {
            error = ((InvocationTargetException)e).getTargetException();
            if (error == null) { error = old;}
            else if (error.getMessage() != null) message = error.getMessage();
        }
        if (error instanceof CoreException) status = ((CoreException)error).getStatus();
        else {
            if (message == null) message = "";
            status = new Status(IStatus.ERROR, CMEDemoPlugin.getId(), 0, message, error);
        }
        // This writes to this plug-in's log, whereas log(IStatus) writes to the resources
        // plug-in's log.
        getDefault().getLog().log(status);
    }

    public static void log(String message) {
        // Wraps the text in an ERROR status with code 4 and no exception.
        CMEDemoPlugin.log(new Status(IStatus.ERROR, CMEDemoPlugin.getId(), 4, message, null));
    }

    public static void log(IStatus status) {
        ResourcesPlugin.getPlugin().getLog().log(status);
    }

    public static String getId() {
        return ID;
    }

    /**
     * Returns the default database version from the preference store.
     * If no version is stored in the preference store DEFAULT_DATABASE_VERSION is returned.
     * @return the default database version based on the settings in the preference store.
     */
    public String getDefaultDatabaseVersion(){
        // An empty preference string counts as unset.
        String pref = getPluginPreferences().getString(DEFAULT_DATABASE_VERSION_PREF);
        if (pref!=null && !pref.equals("")) return pref;
        return DEFAULT_DATABASE_VERSION;
    }
        
    /**
     * Returns the default database product from the preference store. The resulting string represents
     * the product ID. 
     * If no product is stored in the preference store DEFAULT_DATABASE_PRODUCT is returned.
     * @return the default database product based on the settings in the preference store.
     */
    public String getDefaultDatabaseProduct(){
        // An empty preference string counts as unset, so DEFAULT_DATABASE_PRODUCT is returned.
        String pref = getPluginPreferences().getString(DEFAULT_DATABASE_PRODUCT_PREF);
        if (pref!=null && !pref.equals("")) return pref;
        return DEFAULT_DATABASE_PRODUCT;
    }
        
    public char getDefaultScriptTerminator(){
        return ';';
    }

    private static final String CHANGE_MANAGEMENT_SERVICES_EXTENSION_POINT = "com.ibm.dbtools.cme.changemgr.ui.changeManagementServices";
    private static final String CHANGE_MANAGEMENT_SERVICES_TAG = "services";
    private static final String CLASS_ATTR = "class";

    /**
     * Starts from a plain CMEServices, so something is returned even when no element matches. Each
     * services element that DB2VersionUtility accepts for the product and version and that
     * instantiates to a CMEServices replaces the result, so the last match wins.
     */
    public CMEServices getChangeManagementServices(String p_product, String p_version) {
        CMEServices result = new CMEServices();
        try{
            IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint
            (CHANGE_MANAGEMENT_SERVICES_EXTENSION_POINT);
    
            IExtension[] extensions = extensionPoint.getExtensions();
            for (int i = 0; i < extensions.length; i++){
                IExtension anExtension = extensions[i];
    
                IConfigurationElement[] elements = anExtension.getConfigurationElements();
    
                for (int j = 0; j < elements.length; j++){
                    IConfigurationElement anElement = elements[j];
    
                    if (CHANGE_MANAGEMENT_SERVICES_TAG.equals(anElement.getName())
                    
                        && DB2VersionUtility.isVersionSupport(p_product, p_version, anElement)){
                        try
                        {
                            Object services = anElement.createExecutableExtension(CLASS_ATTR);
                            if (services instanceof CMEServices) 
                                result = (CMEServices) services;
                        }
                        catch (CoreException e)
                        {
                            // A failed instantiation is logged and leaves the earlier result in
                            // place.
                            CMEDemoPlugin.log(e);
                        }
                    }
                }
            }
            return result;
        } catch (InvalidRegistryObjectException e){
            // A registry error is logged, and whatever result was reached so far is returned.
            CMEDemoPlugin.log(e);
        }
        return result;
    }

    /**
    * Reads a reader's content as a String.
    * @param source the reader to be read
    * @return the content as String
    */
    public static String readAsString(Reader source) throws IOException{
        // Every line, including the last, gets the platform line separator appended, so the
        // original line endings are replaced by that separator.
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();
        String inputLine = null;
        BufferedReader reader = new BufferedReader(source);
        while ((inputLine=reader.readLine())!=null){
            stringBuilder.append(inputLine).append(lineSeparator);
        }
        return stringBuilder.toString();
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
