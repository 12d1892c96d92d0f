package com.ibm.dbtools.db2.deploy;

import com.ibm.etools.subuilder.core.trace.TraceManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This is the controlling plug-in for the package.
 *
 */
public class DeployPlugin extends AbstractUIPlugin {
	/**
	 * Set by the constructor; it stays null until the platform creates the plug-in, so every
	 * static accessor below depends on that.
	 */
	private static DeployPlugin plugin;

	private static TraceManager traceManager;


	/**
	 * Constructor, registers this as the default instance.
	 *
	 */
	public DeployPlugin() {
		super();
		plugin = this;
	}
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// traceManager is created only here; stop and getTraceManager assume start has
		// already run.
		traceManager = new TraceManager(getBundle().getSymbolicName(), getLog());
		if (traceManager.isTraceable("plugin_startup", Level.FINER))
		{
		   traceManager.entering(this.getClass().getName(), "startup()");
		}

		if (traceManager.isTraceable("plugin_startup", Level.FINER))
		{
		   traceManager.exiting(this.getClass().getName(), "startup()");
		}		
	}
	
	public void stop(BundleContext context) throws Exception {
		if (traceManager.isTraceable("plugin_shutdown", Level.FINER))
		{
		   traceManager.entering(this.getClass().getName(), "shutdown()");
		}

		if (traceManager.isTraceable("plugin_shutdown", Level.FINER))
		{
		   traceManager.exiting(this.getClass().getName(), "shutdown()");
		}		
		// The superclass stop runs last so the trace calls above still have a working plug-in
		// log.
		super.stop(context);
	}	
	
	/**
	 * Returns the shared instance.
	 * @return the shared instance of DeployPlugin
	 */
	public static DeployPlugin getPlugin() {
		return plugin;
	}
	
	public static DeployPlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Gets the resource bundle.
	 * @return the resource bundle to be used with this plug-in.
	 */
	public ResourceBundle getResourceBundle() {
		try {
			return Platform.getResourceBundle(getBundle());
		}
		catch (MissingResourceException e) {
			getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
			// A missing bundle is logged and returned as null, so getString then throws a
			// NullPointerException rather than a MissingResourceException.
			return null;
		}
	}
	
	/**
	 * Gets the resource string stored in the resource bundle associated with the
	 * key specified.
	 * 
	 * @param constant the resource key
	 * @return a string with the text defined by the key.
	 */
	public static String getString(String constant) {
		return getPlugin().getResourceBundle().getString(constant);
	}	
	
	/**
	 * Gets the current shell
	 * 
	 * @return The current shell
	 */
	public static Shell getShell() {
		// getActiveWorkbenchWindow is called twice; it can return null when no workbench window is
		// active, for example off the UI thread.
		if (getActiveWorkbenchWindow() != null ) {
		  return getActiveWorkbenchWindow().getShell();
		}
		return null;
	}

	/**
	 * Returns the active workbench window
	 * @return the active workbench window
	 */		   
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
	 return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}  
	
	/*
	 * Returns an image descriptor for the icon with the given key in the plug-in's icons folder.
	 * @return the icon's image descriptor
	 */
	public ImageDescriptor getImageDescriptor(String key) {
		try {
			// The icon path is the install URL plus "icons", a slash, the key and ".gif";
			// for example key "deploy" gives icons/deploy.gif.
			return ImageDescriptor.createFromURL(new URL(getBundle().getEntry("/"), "icons/" + key + ".gif"));
		}
		catch (MalformedURLException e) {
			System.err.println("Invalid URL.");
			return null;}
	}
	
   /**
	* Writes the given message to the plug-in log.
	* 
	* @param severity one of the severity levels defined by constants
	* <code>IStatus.OK</code>,<code>IStatus.ERROR</code>, <code>IStatus.WARNING</code>,
	* <code>IStatus.INFO</code>, and <code>IStatus.CANCEL</code>.
	* @param code the plug-in-specific status code
	* @param message the message
	* @param exception a low-level exception, or <code>null</code> if not applicable
	*/
	public void writeLog(int severity, int code, String message, Throwable exception) {
		// A null message is replaced by "" before the Status is built.
		if (message == null) message = "";
		getLog().log(new Status(severity, getBundle().getSymbolicName(), code, message, exception));
	}	 
	
	/**
	 * Get the Trace Manager instance for this Plug-in.
	 * 
	 * @return the trace manager
	 */
	public static TraceManager getTraceManager() {
		return traceManager;
	}
}
