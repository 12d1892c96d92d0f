package com.ibm.dbtools.pkey;

import com.ibm.dbtools.sql.internal.pkey.PKeyProviderImpl;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.lang.reflect.InvocationTargetException;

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
import org.osgi.framework.BundleContext;

/**
 * Plug-in framework bundle activator.
 * This plug-in class provides access to its singleton instance, as well
 * as factory methods for important services.
 */
public class Activator extends Plugin {
	/**
	 * Set by the constructor, so it stays null until the framework has instantiated this class;
	 * static initializers that call getDefault() must run after that.
	 */
	private static Activator s_plugin = null; // the one and only instance of this plugin bundle

	/** The ID of this plug-in. */
	public static final String ID = "com.ibm.dbtools.cme.pkey"; //$NON-NLS-1$

	/**
	 * Created on first call to the no-argument getPKeyProvider; lazy creation is not synchronized.
	 */
	private PKeyProvider m_provider;
	/**
	 * Null until first requested or explicitly set; a null set through setContainmentService makes
	 * the next get fall back to the default again.
	 */
	private ContainmentService m_containmentService;

	public Activator() {
		super();
		s_plugin = this;
	}

	public static Activator getDefault() {
		return s_plugin;
	}

	/**
	 * This method is called when the plug-in is started, supplying a context for the plug-in.
	 */
	public void start(BundleContext context) throws Exception {
		// The bundle reference is read but not kept; startup does no other work here.
		context.getBundle();
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// nothing to do
	}

	/** Get a service to provide primary keys.
	 * @return The service.
	 */
	public PKeyProvider getPKeyProvider() {
		if (m_provider == null)
			m_provider = new PKeyProviderImpl();
		return m_provider;
	}

	/** Get a containment service to provide relatives for objects.
	 * @return The service.
	 */
	public ContainmentService getContainmentService() {
		// Only the first call reaches the RDB core plug-in; later calls return the cached or
		// injected service.
		if (m_containmentService == null)
			m_containmentService = RDBCorePlugin.getDefault().getContainmentService();
		return m_containmentService;
	}

	/** Set a specific containment service to be provided.
	 *  If none is set, the default containment service is used.
	 */
	public void setContainmentService(ContainmentService cs) {
		m_containmentService = cs;
	}

	/**
	 * Log an IStatus to the resources plug-in's log.
	 * @param status The IStatus to be logged.
	 */
	public static void log(IStatus status) {
		ResourcesPlugin.getPlugin().getLog().log(status);
	}

	/**
	 * Log a Throwable to the resources plug-in's log.
	 * @param e A Throwable, typically an Exception.
	 */
	public static void log(Throwable e) {
		// Status needs a non-null message, so a throwable without one is logged with an empty
		// message.
		String message = e.getMessage();
	    if (message == null)
	    	message = ""; //$NON-NLS-1$
	    Throwable old = e;
	    Throwable error = e;
	    IStatus status = null;
	    // An InvocationTargetException wraps the real failure, so the target is logged instead,
	    // and its message is preferred when present.
	    if (e instanceof InvocationTargetException) {
	    	error = ((InvocationTargetException) e).getTargetException();
	    	if (error == null)
	    		error = old;
	    	else if (error.getMessage() != null)
	    		message = error.getMessage();
		}
		// A CoreException already carries a status, which is logged unchanged so its severity and
		// plug-in ID are kept.
		if (error instanceof CoreException) {
			status = ((CoreException) error).getStatus();
		} else {
			status = new Status(IStatus.ERROR, ID, 0, message, error);
		}
		log(status);
	}

	/**
	 * Get a provider of naming services for this product.
	 * PK Service implementations register under an extension point.
	 * @param product The dbms server product type
	 * @param version The product version (not used)
	 * @return The requested service, or null if none found.
	 */
    public PKeyProvider getPKeyProvider(String product, String version) {
    	// The version is ignored, so all versions of a product share one provider.
    	return getPKeyProvider(product);
    }

    public PKeyProvider getPKeyProvider(String product) {
    	String dbProductToLocate = product;
    	// A null or empty product falls back to "DB2 UDB".
    	if (product == null || "".equals(product)){ //$NON-NLS-1$
    		dbProductToLocate = "DB2 UDB"; //$NON-NLS-1$
    	}
    	int numTries = 0;
    	PKeyProvider result = null;
    	// At most two passes over the registry; the second runs only if the first found nothing,
    	// for example after an InvalidRegistryObjectException mid-scan.
    	while (result == null && numTries++ < 2) {
    		try {
    			IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.pkey", "pkeyProvider");  //$NON-NLS-1$//$NON-NLS-2$
    			IExtension[] extensions = ep.getExtensions();
    			for (int i = 0; i < extensions.length; i++) {
    				IExtension anExtension = extensions[i];
    				IConfigurationElement[] elements = anExtension.getConfigurationElements();
    				for (int j = 0; j < elements.length; j++) {
    					IConfigurationElement anElement = elements[j];

    					if ("pkeyProvider".equals(anElement.getName())) { //$NON-NLS-1$
    						String aProduct = anElement.getAttribute("product"); //$NON-NLS-1$
    						int aPriority = 0;
    						try {
    							// A missing or non-numeric priority counts as 0, so such providers
    							// are still eligible.
    							aPriority = Integer.parseInt(anElement.getAttribute("priority")); //$NON-NLS-1$
    						} catch (RuntimeException ee) {  // probably NumberFormatException
    							// ignore, since priority is not required
    						}
    						// Product names must match exactly, case included.
    						if (!(dbProductToLocate.equals(aProduct)))
    							continue;
    						// A negative priority disables a provider; otherwise priority does not
    						// order candidates, and a later match overwrites an earlier one.
    						if (aPriority > -1) {
    							{
    								try {
    									Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
    									// A created class that is not a PKeyProvider is silently
    									// skipped.
    									if (provider instanceof PKeyProvider) {
    										result = (PKeyProvider) provider;
    									}
    								} catch (CoreException e) {
    									log(e);  // in case plugin is un-loadable
    								}
    							}
    						}
    					} // end test pkeyProvider
    				} // end for each element
    			} // end for each extension
    		} catch (InvalidRegistryObjectException e) {
    			log(e);
    		}
    	} // end while
    	return result;
    }

	public static String copyright() { return Copyright.IBM_COPYRIGHT;	}
}
