package com.ibm.dbtools.sql.internal.pkey;

import com.ibm.dbtools.pkey.Activator;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

/**
 * <p>This class provides PKey functionality for all SQL model beans.</p>
 * <p> The SQL model has a bunch of PKeyProvider plug-ins
 * that will identify the SQL model elements.  Each request is delegated to the
 * registered providers that support the given object.</p>
 */
public class PKeyProviderImpl implements PKeyProvider {
	private static final String PKEY_PLUGIN = "com.ibm.dbtools.pkey"; //$NON-NLS-1$
	private static final String PKEY_PROVIDER_EXTENSION = "pkeyProvider";	 //$NON-NLS-1$
    
    /**
     * Filled once by the constructor in extension-registry order, the providers of a named product
     * first; every delegating method below asks the providers in this order and the first non-null
     * answer wins.
     */
    private List<PKeyProvider> pkeyProviders = new ArrayList<PKeyProvider>();
    private int productProviders;
    
    /**
     * Create a PKeyProviderImpl for the SQL model.  This will locate all plug-ins that implement
     * the PKeyProvider extension point.  These providers are then used to identify objects
     * in the SQL schema model.
     */
    public PKeyProviderImpl() {
    	IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
    	IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint(PKEY_PLUGIN, PKEY_PROVIDER_EXTENSION);
    	IExtension[] extensions = extensionPoint.getExtensions();
		for (IExtension extension : extensions) {
			IConfigurationElement[] configurationElements = extension.getConfigurationElements();
			for (IConfigurationElement configElement : configurationElements) {
				// Only elements named pkeyProvider are instantiated; other element kinds
				// contributed to the same extension point are skipped.
				if (configElement.getName().equals(PKEY_PROVIDER_EXTENSION)) {
	                    
	                    String className = configElement.getAttribute("class"); //$NON-NLS-1$
	                    String product = configElement.getAttribute("product"); //$NON-NLS-1$
						@SuppressWarnings("unused")
	                    String version = configElement.getAttribute("version"); //$NON-NLS-1$

                        try {
	                        // A provider whose class cannot be created is logged and left out, so
	                        // one broken contribution does not stop the rest from loading.
	                        PKeyProvider provider = (PKeyProvider)configElement.createExecutableExtension("class"); //$NON-NLS-1$
	                        // A provider for a named product is asked before the generic ones, which
	                        // accept every object.
	                        pkeyProviders.add(product != null ? productProviders++ : pkeyProviders.size(), provider);
                        } catch (CoreException e) {
                            IStatus status = new Status(IStatus.ERROR, Activator.getDefault().getBundle().getSymbolicName(), IStatus.ERROR, "Error occurred while creating the pkey provider for " + className, e); //$NON-NLS-1$
                            Activator.log(status);
                        }

				}
			}
		}
	}
    
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.sql.pkey.PKeyProvider#find(com.ibm.dbtools.sql.pkey.PKey, org.eclipse.emf.ecore.EObject)
	 */
    @Override
    public EObject find(PKey pkey, EObject root) {
        // Only providers that support the root are asked; a supporting provider that returns null
        // lets the search go on to the next one, and null means none matched.
        for (PKeyProvider pkp : pkeyProviders) {
                if (pkp.isSupported(root)) {
                    EObject result = pkp.find(pkey, root);
                    if (result != null) return result;
                }
            }
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.dbtools.sql.pkey.PKeyProvider#getRoot(org.eclipse.emf.ecore.EObject)
     */
    @Override
    public EObject getRoot(EObject obj) {
        for (PKeyProvider pkp : pkeyProviders) {
            if (pkp.isSupported(obj)) {
                EObject result = pkp.getRoot(obj);
                if (result != null) return result;
            }
        }
        return null;
    }
    
	/* (non-Javadoc)
	 * @see com.ibm.dbtools.sql.pkey.PKeyProvider#identify(org.eclipse.emf.ecore.EObject)
	 */
    @Override
    public PKey identify(EObject o) {
        for (PKeyProvider pkp : pkeyProviders) {
            if (pkp.isSupported(o)) {
                PKey result = pkp.identify(o);
                if (result != null) return result;
            }
        }
        return null;
    }

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.sql.pkey.PKeyProvider#fromID(java.lang.String)
	 */
    @Override
	public PKey fromID(String id) {
        // Unlike the other lookups there is no isSupported filter here, because an id string has
        // no object to test, so every provider is asked in turn.
        for (PKeyProvider pkp : pkeyProviders) {
            PKey result = pkp.fromID(id);
            if (result != null) return result;
        }
        return null;
    }

	/* (non-Javadoc)
	 * @see com.ibm.dbtools.sql.pkey.PKeyProvider#isSupported(org.eclipse.emf.ecore.EObject)
	 */
    @Override
    public boolean isSupported(EObject obj) {
        // A null object is rejected before any provider sees it, so providers need not handle null
        // in isSupported when called from here.
        if (obj == null) return false;
        for (PKeyProvider pkp : pkeyProviders) {
            if (pkp.isSupported(obj)) return true;
        }
        return false;
    }
    
    public static String copyright() { return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$

}
