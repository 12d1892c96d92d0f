package com.ibm.dbtools.changecmd;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Factory that instantiates the appropriate implementation of 
 * the <code>ChangeListManager</code> interface based on the 
 * version and platform of DB2.
 */
public class ChangeListManagerFactory
{
    /**
     * The current instance of the Factory.
     */
    private static ChangeListManagerFactory gInstance = null;

    /**
     * The plugin ID to the change commands.
     */
    public static final String PLUGINID = "com.ibm.dbtools.changecmd"; //$NON-NLS-1$
    
    public static final String CHANGELISTMANAGER_EXTENSTION = "changeListManager"; //$NON-NLS-1$
    
    /**
     * The weights are vendor 4, preferred 2 and version 1. Any vendor match beats preferred plus
     * version together (4 > 3), and a full match scores 7.
     */
    private static final int PREFERREDMATCH = 2;
    private static final int VERSIONMATCH = 1;
    private static final int VENDORMATCH = 4;

    /**
     * Get the instance of the ChangeListManagerFactory.
     *
     * @return ChangeListManagerFactory The ChangeListManagerFactory
     */
    public static ChangeListManagerFactory getInstance()
    {
        // The instance is created lazily and without synchronization, so concurrent first calls
        // may construct more than one factory.
        if (ChangeListManagerFactory.gInstance == null)
        {
            ChangeListManagerFactory.gInstance = new ChangeListManagerFactory();
        }
        return ChangeListManagerFactory.gInstance;
    }

    /**
     * @param product	the product (DB2 or IDS, z/OS, Linux, Unix, Windows etc)
     * @param version	the version (V8.1, V9.1, V10.1 etc)
     * @return a ChangeListManager implementation that is suitable for the given product and version
     * this method takes into account the preferred ChangeListManager preferences as well.
     */
    public ChangeListManager getChangeListManager(String product, String version) {
        // An empty or missing product and version fall back to "DB2 UDB" and "V9.1", so matching
        // always has values to compare.
        if (product == null || "".equals(product)) { //$NON-NLS-1$
            product = "DB2 UDB"; //$NON-NLS-1$
        }
        if (version == null || "".equals(version)) { //$NON-NLS-1$
            version = "V9.1"; //$NON-NLS-1$
        }
        
        String preferedProvider = Activator.getDefault().getPreferredChangeListManagerProvider(product);
        
        int numTries = 0;
        ChangeListManager	result = null;
        int resultMatch = 0;
        // The loop makes at most two passes, and a second pass happens only if the first found no
        // manager. For example, when every extension fails to load, the registry is scanned twice
        // and null is returned.
        while (result == null && numTries++ < 2) {
            try {
                // getExtensionPoint can return null when the point is not registered, and
                // dereferencing it is not guarded.
                IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(PLUGINID, "changeListManager");		 //$NON-NLS-1$
                IExtension[] extensions = extensionPoint.getExtensions();
                for (int i=0; i < extensions.length; i++) {
                    IExtension anExtension = extensions[i];
                    IConfigurationElement[] elements = anExtension.getConfigurationElements();
                    for (int j=0; j < elements.length; j++) {
                        IConfigurationElement anElement = elements[j];
                        if ("changeListManager".equals(anElement.getName())) { //$NON-NLS-1$
                            String aProduct = anElement.getAttribute("vendor"); //$NON-NLS-1$
                            String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$
                            int aMatch = 0;
                            if (product.equals(aProduct)) {
                                aMatch += VENDORMATCH;
                            }
                            if (version.equals(aVersion)) {
                                aMatch += VERSIONMATCH;
                            }
                            // If there is no preferred provider, that value is null and this call
                            // throws a NullPointerException.
                            if (preferedProvider.equals(anElement.getContributor().getName())) {
                                aMatch += PREFERREDMATCH;
                            }

                            // Only a strictly higher score replaces the candidate, so among equal
                            // scores the first in registry order wins. An element that matches
                            // nothing (score 0) is never chosen.
                            if (aMatch > resultMatch) {
                                 try {
                                    // Every better-scoring candidate is instantiated along the
                                    // way, so a single call may create several classes.
                                    Object provider = anElement.createExecutableExtension("class"); //$NON-NLS-1$
                                    if (provider instanceof ChangeListManager) {
                                        result = (ChangeListManager)provider;             
                                        resultMatch = aMatch;
                                    }// if
                                } catch (CoreException e) {
                                    Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGINID, "Failed to create executable extension", e)); //$NON-NLS-1$
                                }			
                            }// if match > resultMatch
                        }// if "changeListManager".equals(anElement.getName())
                    }// for
                }// for
            }// try
            catch (InvalidRegistryObjectException e) {
                Activator.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGINID, "Failed to retrieve Registry Object", e)); //$NON-NLS-1$
            }                           
        }// while
        return result;
    }
}
