package com.ibm.dbtools.cme.core.ui.internal.commands;

import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.CmeCoreUiConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * Collects the change command builder services of a workspace.
 * Any of the change command builder services must be 
 * installed and contributed to the 
 * <code>com.ibm.dbtools.cme.core.ui.commandBuilder</code> extension point. 
 * Their products and versions determine which builders are returned.
 * 
 * @see IConfigurationElement
 * @see IExtension
 * @see IExtensionPoint
 *
 */
public class CommandServices {
    
    /**
     * Extension point id; must match the id the plug-in declares.
     */
    public static final String GENERATION_SERVICES_ID = "com.ibm.dbtools.cme.core.ui.commandBuilder"; //$NON-NLS-1$
    public static final String BUILDER_TAG = "commandBuilder";//$NON-NLS-1$

    /**
     * Cache of every contributed service, filled once on first use and never refreshed, so bundles
     * added later are not seen.
     */
    public static List<CommandService> m_generators;
    
	public static String copyright() {
		return CmeCoreUiConstants.IBM_COPYRIGHT;
	}

    
    /**
     * Returns registered change command builder services for the specified
     * product and version.<p>
     * 
     * @param p_product the name of the database product (<b>i.e.</b> DB2 LUW,...)
     * @param p_version the product's version identification (<b>i.e.</b> 9.1...)
     * @return the matching services; empty if the product or version is null
     * or nothing matches.
     */
    public static List<CommandService> getGenerators(String p_product, String p_version) {
        ArrayList<CommandService> result = new ArrayList();
        // do we have  a product to work with...?
        if (p_product != null && p_version != null) {
            // The check and fill are not synchronized; concurrent first calls may each build the
            // list.
            if (m_generators == null) {
                m_generators = getGenerators();
            }
            for (CommandService generator : m_generators) {
                // Both product and version must match exactly, compared case-sensitively.
                if (p_product.equals(generator.product()) && p_version.equals(generator.version())) {
                    result.add(generator);
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Consults the command builder extension point defined by the platform 
     * and returns the services contributed to it.<p> 
     * @return a service for each contributed command builder element.
     */
    private static List<CommandService> getGenerators() {
        ArrayList<CommandService> result = new ArrayList<CommandService>();
        IExtensionPoint extensionPoint;
        try {
            // Returns null if the extension point is not declared, and the call that follows would
            // then throw NullPointerException, which is not caught.
            extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
                    GENERATION_SERVICES_ID);
            final IExtension[] extensions = extensionPoint.getExtensions();

            for (int i = 0; i < extensions.length; i++) {
                final IExtension anExtension = extensions[i];
                final IConfigurationElement[] elements = anExtension.getConfigurationElements();
                for (int j = 0; j < elements.length; j++) {
            
                    final IConfigurationElement anElement = elements[j];
                    // Elements with other tag names under the same extension are skipped.
                    if (BUILDER_TAG.equals(anElement.getName())) {
                        CommandService generator = new CommandService(anElement);
                        result.add(generator);
                    }
                }
            }
        } catch (InvalidRegistryObjectException e) {
            Activator.log(e);
        }
        return result;
    }

}
