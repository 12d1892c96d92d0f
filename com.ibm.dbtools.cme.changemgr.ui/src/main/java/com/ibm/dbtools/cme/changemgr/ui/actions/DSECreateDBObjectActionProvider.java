/*
 * Fills the navigator's create submenu when a virtual creation node under a catalog object is
 * selected. For each type the node can create, it takes a reusable action by index, sets its
 * image, label, type and position, gives it the current selection and adds it to the submenu. If a
 * change list provider is registered on the extension point for the database's vendor and version,
 * the entries are DSECreateDBObjectAction; otherwise they are NewDbObjectAction, disabled for JDBC
 * databases. Each vendor-and-version lookup result is cached for the provider's lifetime.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.schema.manager.server.extensions.actions.NewDbObjectAction;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.jdbc.JDBCDatabase;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualCreationNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * Contributes the create actions for virtual creation nodes to the create
 * sub menu. Databases with a registered change list provider get the
 * change management create actions, all others the plain ones.
 */

public class DSECreateDBObjectActionProvider extends CommonActionProvider {

	/**
	 * Action pools indexed by menu slot, so the same action object fills the same slot each time
	 * the menu opens; they are grown by getDOEActionAt and getCMSEActionAt.
	 */
	private List<NewDbObjectAction> doeActionList = new ArrayList<NewDbObjectAction>();
	private List<DSECreateDBObjectAction> cmseActionList = new ArrayList<DSECreateDBObjectAction>();

	/**
	 * Vendor-plus-version keys already looked up, split by outcome, so the extension registry is
	 * scanned at most once per key.
	 */
	private HashSet<String> knownCMSESupport = new HashSet<String>();
	private HashSet<String> knownNoCMSESupport = new HashSet<String>();


	protected CommonViewer viewer;
	protected ISelectionProvider selectionProvider;

	/**
	 * Constructor for the Action Provider.
	 */
	public DSECreateDBObjectActionProvider() {
		super();
	}

	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);

		selectionProvider = aSite.getViewSite().getSelectionProvider();
		// Kept so each change management action can be given the viewer through setCommonViewer
		// when the menu is filled.
		viewer = (CommonViewer) aSite.getStructuredViewer();
	}

	public void fillContextMenu(IMenuManager menu) {

		// Check if the creation menu extension provides the menu item
		IMenuManager subMenu = (IMenuManager) menu.find("com.ibm.datatools.schema.manager.server.extensions.actions.create"); //$NON-NLS-1$

		// The submenu is contributed elsewhere; if it is absent there is nowhere to add entries,
		// so nothing is contributed.
		if (subMenu == null) {
			return;
		}

		if (getContext() != null) {

			ISelection sel = getContext().getSelection();

			if (sel instanceof IStructuredSelection) {
				Object selectedElement = ((IStructuredSelection) sel).getFirstElement();

				if (selectedElement instanceof IVirtualCreationNode) {

					IVirtualCreationNode virtualNode = (IVirtualCreationNode) selectedElement;
					// The database is read from the node's parent, so entries are only built when
					// that parent is a catalog object and the node offers add or create.
					if ((virtualNode.shouldDisplayAdd() || virtualNode.shouldDisplayCreate()) && virtualNode.getParent() instanceof ICatalogObject) {

						ICatalogObject catalogObject = (ICatalogObject) virtualNode.getParent();
						Database database = catalogObject.getCatalogDatabase();

						// Use the change management actions where supported
						if (database != null && isCMSESupported(database.getVendor(), database.getVersion())) {
							ImageDescriptor[] imageDescriptorList = virtualNode.getCreateImageDescriptor();
							String[] labelList = virtualNode.getCreateLabel();
							EClass[] typeList = virtualNode.getCreateType();
							// The image, label and type arrays are read in parallel using the
							// image array's length, so the other two must be at least as long; the
							// loop index also serves as the action's position.
							for (int count = 0; count < imageDescriptorList.length; count++) {
								DSECreateDBObjectAction newDbObjectAction = getCMSEActionAt(count);
								newDbObjectAction.initializeMenu(imageDescriptorList[count], labelList[count], typeList[count], count);
								newDbObjectAction.setCommonViewer(viewer);
								// A null action is passed; in DSECreateDBObjectAction this stores
								// the selection and gathers the parent, schema and database
								// context that run later relies on.
								newDbObjectAction.selectionChanged(null, sel);
								subMenu.add(newDbObjectAction);
							}

						} else {
							ImageDescriptor[] imageDescriptorList = virtualNode.getCreateImageDescriptor();
							String[] labelList = virtualNode.getCreateLabel();
							EClass[] typeList = virtualNode.getCreateType();

							for (int count = 0; count < imageDescriptorList.length; count++) {
								NewDbObjectAction newDbObjectAction = getDOEActionAt(count);
								newDbObjectAction.initializeMenu(imageDescriptorList[count], labelList[count], typeList[count], count);
								newDbObjectAction.selectionChanged(null, sel);
								subMenu = (IMenuManager) menu.find("com.ibm.datatools.schema.manager.server.extensions.actions.create"); //$NON-NLS-1$
								subMenu.add(newDbObjectAction);

								// Disable GUI for JDBC databases
								newDbObjectAction.setEnabled( !(database instanceof JDBCDatabase) );
							}
						}

					}
				}

			}
		}
	}

	/**
	 * @param index The index in the change management action list
	 * @return The action located at the specified index
	 */
	private DSECreateDBObjectAction getCMSEActionAt(int index) {
		// Reuses the pooled action when the index is in range; otherwise a new one is inserted at
		// that index. Callers ask for 0, 1, 2 in order, so a miss has index equal to size and
		// appends: with 2 pooled actions, index 2 creates a third.
		if (index >= 0 && index < cmseActionList.size()) {
			return (cmseActionList.get(index));
		}
		DSECreateDBObjectAction newDbObjectAction = new DSECreateDBObjectAction();
		cmseActionList.add(index, newDbObjectAction);
		return (newDbObjectAction);
	}

	/**
	 * @param index The index in the plain create action list
	 * @return The action located at the specified index
	 */
	private NewDbObjectAction getDOEActionAt(int index) {
		if (index >= 0 && index < doeActionList.size()) {
			return (doeActionList.get(index));
		}
		NewDbObjectAction newDbObjectAction = new NewDbObjectAction();
		doeActionList.add(index, newDbObjectAction);
		return (newDbObjectAction);
	}

	/**
	 * Checks whether a change list provider is registered for the given product
	 * and version; results are cached in both directions.
	 */
	private boolean isCMSESupported(String p_product, String p_version)
	{
		boolean result = false;
		int numTries = 0;
		// Vendor and version are joined with no separator, e.g. "ProdA" and "1" give the key
		// "ProdA1".
		String key = (p_product + p_version);
		result = knownCMSESupport.contains(key);
		if (!result) {
			result = knownNoCMSESupport.contains(key);
			if (result) {
				return false;
			}
		}

		// numTries++ < 1 holds only while numTries is 0, so the registry is scanned at most once
		// per call, and only when the key is not already known as supported.
		while (!result && numTries++ < 1) {
			try {
				IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.dbtools.cme.changeListProvider"); //$NON-NLS-1$
				IExtension[] extensions = extensionPoint.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IExtension anExtension = extensions[i];
					IConfigurationElement[] elements = anExtension.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {
						IConfigurationElement anElement = elements[j];
						if ("provider".equals(anElement.getName())) { //$NON-NLS-1$
							String aProduct = anElement.getAttribute("product"); //$NON-NLS-1$
							String aVersion = anElement.getAttribute("version"); //$NON-NLS-1$
							// p_product and p_version must be non-null; a missing attribute is
							// null and simply fails equals.
							if (p_product.equals(aProduct) && p_version.equals(aVersion)) {
								result = true;
								knownCMSESupport.add(key);
								break;
							}
						}
					}
					if (result) {
						break;
					}
				}
			} catch (InvalidRegistryObjectException e) {
				// After a registry error result stays false, so the key is then cached as
				// unsupported.
				CMEDemoPlugin.log(e);
			}
		}

		// Any key that did not match is remembered as unsupported, so later menus for that
		// database skip the scan.
		if (!result) {
			knownNoCMSESupport.add(key);
		}
		return (result);
	}

	/**
	 * Return copyright string for this type.
	 * @return String
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
