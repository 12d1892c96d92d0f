/*
 * Gathers every PKeyProvider contributed to this plug-in's "pkeyProvider" extension point when
 * constructed, then acts as one combined provider that asks them in turn. find, getRoot and
 * identify try each provider whose isSupported accepts the object and return the first non-null
 * answer, or null when none gives one. isSupported is true as soon as any provider accepts the
 * object. A contribution whose class cannot be created is logged and skipped, so the array can
 * hold fewer providers than were declared.
 */
package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

public class PKeyProviderImpl implements PKeyProvider {

	/**
	 * Fixed once the constructor ends; its order is the order in which the registry lists the
	 * extensions, and that order decides which provider answers first.
	 */
	PKeyProvider[] m_providers;

	public PKeyProviderImpl() {
		IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.ibm.dbtools.cme.sql", "pkeyProvider"); //$NON-NLS-1$ //$NON-NLS-2$
        IExtension[] extensions = extensionPoint.getExtensions();
        ArrayList providers = new ArrayList();
        for (int i = 0; i < extensions.length; i++) {
            IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
            for (int j = 0; j < configElements.length; j++) {
                // Only configuration elements named pkeyProvider are instantiated; any other
                // element in the same extension is ignored.
                if (configElements[j].getName().equals("pkeyProvider")) {  //$NON-NLS-1$
                    String className = configElements[j].getAttribute("class"); //$NON-NLS-1$
                    String supportedProduct = configElements[j].getAttribute("product"); //$NON-NLS-1$
                    String supportedProductVersion = configElements[j].getAttribute("version"); //$NON-NLS-1$
                    PKeyProvider p  = null;
                    try {
                    	// The platform loads and instantiates the declared class here; the
                    	// provider is added to the list only if creation succeeds.
                    	p = (PKeyProvider) configElements[j].createExecutableExtension("class"); //$NON-NLS-1$
                        providers.add(p);
                    } catch (CoreException e) {
                        // log the problem
                        IStatus status = new Status(IStatus.ERROR,
                                CMESqlPlugin.getDefault().getBundle().getSymbolicName(),
                                IStatus.ERROR,
                                "The error was detected while creating the containment provider for " + className, //$NON-NLS-1$
                                e);
                        // The failure is logged against this bundle's symbolic name and the loop
                        // goes on to the next element, so one bad contribution does not stop the
                        // others from loading.
                        CMESqlPlugin.getDefault().getLog().log(status);
                    }
                }
            }
        }
        // Copies the collected providers into the array in list order, so they keep the registry
        // order.
        int i = 0;
        m_providers = new PKeyProvider[providers.size()];
        Iterator iter = providers.iterator();
        while (iter.hasNext()) {
        	m_providers[i] = (PKeyProvider)iter.next();
        	i++;
        }
       
	}

	
	/**
	 * Example: with providers A and B both supporting p_root, if A returns null and B returns an
	 * object, B's object is returned; if no supporting provider finds anything, the result stays
	 * null.
	 */
	public EObject find(PKey p_pkey, EObject p_root) {
        EObject result = null;
        for (int i =0; i < m_providers.length; i++) {
            if (m_providers[i].isSupported(p_root)) {
                result = m_providers[i].find(p_pkey, p_root);
                if (result != null) {
                    return result;
                }
            }
        }
        return result;
	}

	/**
	 * Same first-non-null search as find, using each supporting provider's getRoot.
	 */
	public EObject getRoot(EObject p_root) {
        EObject result = null;
        for (int i =0; i < m_providers.length; i++) {
            if (m_providers[i].isSupported(p_root)) {
                result = m_providers[i].getRoot(p_root);
                if (result != null) {
                    return result;
                }
            }
        }
        return result;
	}

	/**
	 * The first supporting provider that yields a non-null key wins; an unsupported object gets
	 * null.
	 */
	public PKey identify(EObject p_obj) {
        PKey result = null;
        for (int i =0; i < m_providers.length; i++) {
            if (m_providers[i].isSupported(p_obj)) {
                result = m_providers[i].identify(p_obj);
                if (result != null) {
                    return result;
                }
            }
        }
        return result;
	}

	/**
	 * True when at least one provider accepts the object; an empty provider array always gives
	 * false.
	 */
	public boolean isSupported(EObject p_root) {
        for (int i =0; i < m_providers.length; i++) {
            if (m_providers[i].isSupported(p_root)) {
                return true;
            }
        }
        return false;
	}
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor " //$NON-NLS-1$
                + ""
                + "5724-L29 \ufffd Copyright Example Vendor 2005, 2007. All Rights Reserved. " //$NON-NLS-1$
                + ""
                + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
    }
}
