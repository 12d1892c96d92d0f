package com.ibm.dbtools.db2.export;

import com.ibm.etools.subuilder.core.trace.TraceManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ExportPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.db2tools.db2.export";

	public static final String DEFAULT_SQL_EXTENSION = "sql";
	
	//The shared instance.
	private static ExportPlugin plugin;
	
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	public static String db2Path = null;

	public static String osName = null;
	
	//Tracing support.
	private static TraceManager traceManager;
	
	/**
	 * Only the first instance constructed becomes the shared plugin; later instances never replace
	 * it.
	 */
	public ExportPlugin() {
		super();	
		if (plugin == null) {
			plugin = this;
		}
	}
 
	/**
	 * The trace manager is created here, so getTraceManager returns null and stop cannot trace
	 * before start has run.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		traceManager = new TraceManager(getBundle().getSymbolicName(), getLog());
		
		if (traceManager.isTraceable("plugin_startup", Level.FINER))
		    traceManager.entering(getClass().getName(),"startup()");
		
		if (traceManager.isTraceable("plugin_startup", Level.FINER))
		    traceManager.exiting(getClass().getName(),"startup()");

	} // public void start(BundleContext context) throws Exception
	

	/**
	 * Tracing happens before super.stop so the log is still available while it writes.
	 */
	public void stop(BundleContext context) throws Exception {
		
		if (traceManager.isTraceable("plugin_shutdown", Level.FINER))
		    traceManager.entering(getClass().getName(),"shutdown()");
			
	    if (traceManager.isTraceable("plugin_shutdown", Level.FINER))
		    traceManager.exiting(getClass().getName(),"shutdown()");
	    
	    super.stop(context);
	} // public void stop(BundleContext context) throws Exception

	/**
	 * Returns the shared global instance of the plugin.
	 *
	 * @return The plugin.
	 */
	public static ExportPlugin getPlugin() {
		return plugin;
	}
	
	/**
	 * Returns the shared workspace instance of the plugin.
	 *
	 * @return The workspace.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
	
	/**
	 * Returns the string from the plugin's resource bundle.
	 */
	public static String getString(String aKey) {
		// Throws MissingResourceException for an unknown key, and fails with a null reference if
		// the bundle could not be loaded.
		return ExportPlugin.getPlugin().getResourceBundle().getString(aKey);
	}		
	
	/**
	 * Returns the formatted string from the plugin's resource bundle.
	 */
	public static String getString(String aKey, Object[] aSubstitutions) {
		String pStr = ExportPlugin.getString(aKey);
		// Substitutions fill MessageFormat placeholders, so {0} in the bundle text takes the first
		// array element.
		return MessageFormat.format(pStr, aSubstitutions);
	}	
	
	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = ExportPlugin.getPlugin().getResourceBundle();
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		// Returns null when the descriptor has no bundle, so every caller of this method must cope
		// with null.
		try {
			return Platform.getResourceBundle(getBundle());
		} catch (MissingResourceException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void writeLog(int severity, int code, String message, Throwable e) {
		// A null message is replaced with an empty string before logging.
		if(message == null)
		  message = "";
		getLog().log(new Status(severity, getBundle().getSymbolicName(),code, message, e));
	}
	
 	/**
 	 * Returns null when the URL cannot be built, for example icons/save.gif under the install URL
 	 * for key "save".
 	 */
 	public ImageDescriptor getImageDescriptor(String key)
    {
        ImageDescriptor desc = null;
        try
        {
            URL url = new URL(getBundle().getEntry("/"), "icons"
                                + "/" + key + ".gif");
            desc = ImageDescriptor.createFromURL(url);
        }
        catch (MalformedURLException e)
        {
            System.err.println("Invalid URL.");
        }
        return desc;
    }

    public static TraceManager getTraceManager()
    {
        return traceManager;
    }

}
