/*
 * Adds a "new federated procedure" entry to a navigator context menu, reusing one
 * CreateFederatedObjectsAction for every menu it fills. fillContextMenu finds the catalog object
 * behind a selected virtual node or flat folder and adds the action only when that object's
 * database has at least one server and its vendor and version match a registered change-list
 * provider. isCMSESupported caches each vendor-plus-version answer in one of two sets, so the
 * extension registry is scanned at most once per key for each provider instance.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.util.ObjectListUtility;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.HashSet;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public class CreateFederatedProcedureActionProvider extends CommonActionProvider {
    
    /** The set of products and versions known to support change management. */
    private HashSet<String>         knownCMSESupport     = new HashSet<String>();
    
    /** The set of products and versions known to NOT support change management. */
    private HashSet<String>         knownNoCMSESupport   = new HashSet<String>();
    
    protected CommonViewer          viewer;
    
    protected ISelectionProvider    selectionProvider;
    
    protected ActionContributionItem ITEM;
    
    /**
     * One action is shared across menu fills; its context is refreshed through selectionChanged
     * each time the menu is built.
     */
    private CreateFederatedObjectsAction action = new CreateFederatedObjectsAction(); 
    
    /**
     * Passed to initializeMenu, so the action prompts for a schema when the selected parent is
     * neither a schema nor a wrapper.
     */
    private EClass objectType = LUWPackage.eINSTANCE.getFederatedProcedure();
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.ICommonActionExtensionSite)
     */
    @Override
    public void init(ICommonActionExtensionSite aSite) {
        // The structured viewer is cast to CommonViewer, so this provider expects to live in a
        // common navigator.
        super.init(aSite);
        selectionProvider = aSite.getViewSite().getSelectionProvider();
        viewer = (CommonViewer) aSite.getStructuredViewer();
        initActionContributionItem();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.navigator.CommonActionProvider#fillContextMenu(org.eclipse.jface.action.IMenuManager)
     */
    @Override
    public void fillContextMenu(IMenuManager menu) {
        
        ActionContext context = getContext();
        if (context != null) {
            ISelection sel = context.getSelection();
            if (sel instanceof IStructuredSelection) {
                Object selectedElement = ((IStructuredSelection) sel).getFirstElement();
                Database database = null;
                ICatalogObject catalogObject = null;
                if (selectedElement instanceof IVirtualNode) {
                    IVirtualNode virtualNode = (IVirtualNode) selectedElement;
                    // The parent of a virtual node is cast to ICatalogObject.
                    catalogObject =  (ICatalogObject)virtualNode.getParent();
                }//end if
                if (selectedElement instanceof FlatFolder) {
                    FlatFolder flatSP = (FlatFolder) selectedElement;
                    // A flat folder resolves to its nearest ancestor that is a catalog object.
                    catalogObject = (ICatalogObject) ObjectListUtility.getAncestorByType(flatSP, ICatalogObject.class);
                 
                
                }
                // Selections that yield no catalog object add nothing to the menu.
                if (catalogObject == null) {
                    return;
                }
                database = catalogObject.getCatalogDatabase();
                // Short-circuit order matters: the null check comes first, then the support
                // lookup, and only then the cast to LUWDatabase for the server count.
                if(database != null && isCMSESupported(database.getVendor(), database.getVersion())&&((LUWDatabase)database).getServers().size()>0)
                {
                    action.initializeMenu(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/fed_stored_procedure.gif"),IAManager.ContextMenuAction_New+" "+IAManager.ContextMenuAction_FSP, objectType);
                    action.setCommonViewer(viewer);
                    // Loads the action's context from this selection before the menu shows; the
                    // null action argument is ignored.
                    action.selectionChanged(null, sel);
                    // Places the entry before the menu item or group identified as "slot1".
                    menu.insertBefore("slot1", action);
                }
            }
        }
    }
    /**
     * Initialize and define the action 
     */
    protected void initActionContributionItem()
    {
        // Wraps the shared action so it can be contributed as a menu item.
        ITEM = new ActionContributionItem(action);
    }
    /**
     * Determines whether the specified product and version support CMSE.
     * 
     * @param p_product
     *            The product name.
     * @param p_version
     *            The product version.
     * @return True if the specified product and version support CMSE,
     *         otherwise false.
     */
    private boolean isCMSESupported(final String p_product,
            final String p_version) {
        // The loop body runs at most once, since numTries++ < 1 holds only while numTries is still
        // 0.
        int numTries = 0;
        // Product and version are concatenated, so product "P" with version "10" gives key "P10".
        String key = p_product + p_version;

        // Look in our quick reference cache.
        boolean result = knownCMSESupport.contains(key);
        // A cached positive skips the scan; a cached negative returns false right away.
        if (result == false) {
            if (knownNoCMSESupport.contains(key)) {
                return false;
            }
        }

        // Dynamically look up if CMSE is supported for product/version
        while (!result && numTries++ < 1) {
            try {

                // Scans every provider element of each extension; the first match caches the key
                // as supported and returns true.
                IExtensionPoint extensionPoint = Platform
                        .getExtensionRegistry().getExtensionPoint(
                                "com.ibm.dbtools.cme.changeListProvider");
                IExtension[] extensions = extensionPoint.getExtensions();
                for (int i = 0; i < extensions.length; i++) {
                    IExtension anExtension = extensions[i];
                    IConfigurationElement[] elements = anExtension
                            .getConfigurationElements();
                    for (int j = 0; j < elements.length; j++) {
                        IConfigurationElement anElement = elements[j];
                        if ("provider".equals(anElement.getName())) {
                            String aProduct = anElement
                                            .getAttribute("product");
                            String aVersion = anElement
                                    .getAttribute("version");
                            // p_product and p_version must be non-null; an element whose attribute
                            // is missing simply never matches.
                            if (p_product.equals(aProduct)
                                    && p_version.equals(aVersion)) {
                                knownCMSESupport.add(key);
                                return true;
                            }
                        }//end if provider
                    }//end for each element
                }//end for each extension
            } catch (InvalidRegistryObjectException e) {
                // Registry errors are logged and leave result false, so the key is then cached as
                // unsupported.
                CMEDemoPlugin.log(e);
            }
        }   //end loop

        // Caches the negative answer so later menus skip the registry scan.
        if (result == false) {
            knownNoCMSESupport.add(key);
        }

        return result;
    }
    
    /**
     * Returns a fixed notice string and touches no instance state.
     */
    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
    
}
