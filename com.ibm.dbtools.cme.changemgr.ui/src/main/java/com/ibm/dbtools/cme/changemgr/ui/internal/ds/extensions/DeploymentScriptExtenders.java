package com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.INewWizard;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.AbstractMaskIgnoreProcessor;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.editor.ChangeCommandEditor;
import com.ibm.dbtools.cme.cmdeditor.ui.internal.wizards.ChangeCommandsWizardPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.AbstractCommandsWizardPage;

/**
 * The product specific parts of the change management script (partial undo, mask and ignore
 * processing, the change command editor and new command wizard), read per product and
 * version from the extension point {@link #EXTENDERS_ID}, and the change command pages of
 * the deploy wizards.
 */
public class DeploymentScriptExtenders {

	public static final String EXTENDERS_ID = "com.ibm.dbtools.cme.changemgr.ui.deploymentScriptExtenders"; //$NON-NLS-1$

	private static final String PARTIAL_UNDO = "partialUndo"; //$NON-NLS-1$
	private static final String MASK_IGNORE = "maskIgnoreProvider"; //$NON-NLS-1$
	private static final String COMMAND_EDITOR = "commandEditor"; //$NON-NLS-1$
	private static final String NEW_COMMAND_WIZARD = "newCommandWizard"; //$NON-NLS-1$

	public static PartialUndoExtention getPartialUndoExtension(String p_product, String p_version) {
		// Null when no element matches or its class cannot be created. A class of another type
		// fails here with a ClassCastException.
		return (PartialUndoExtention) create(PARTIAL_UNDO, p_product, p_version);
	}

	public static AbstractMaskIgnoreProcessor getMaskIgnoreProvider(String p_product, String p_version) {
		return (AbstractMaskIgnoreProcessor) create(MASK_IGNORE, p_product, p_version);
	}

	public static INewWizard getNewCommandWizard(String p_product, String p_version) {
		return (INewWizard) create(NEW_COMMAND_WIZARD, p_product, p_version);
	}

	/** Id of the editor of change command files; the change command editor unless the product names another. */
	public static String getCommandEditorId(String p_product, String p_version) {
		IConfigurationElement element = find(COMMAND_EDITOR, p_product, p_version);
		// Both a missing element and an element without an id fall back to the change command
		// editor.
		return element != null && element.getAttribute("id") != null ? element.getAttribute("id") : ChangeCommandEditor.ID; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static AbstractCommandsWizardPage getReadonlyCommandWizardPage(String p_product, String p_version) {
		// Always a new page. The only difference from the editable page is setEditable.
		ChangeCommandsWizardPage page = new ChangeCommandsWizardPage();
		page.setEditable(false);
		return page;
	}

	public static AbstractCommandsWizardPage getEditableCommandWizardPage(String p_product, String p_version) {
		ChangeCommandsWizardPage page = new ChangeCommandsWizardPage();
		page.setEditable(true);
		return page;
	}

	private static Object create(String p_kind, String p_product, String p_version) {
		IConfigurationElement element = find(p_kind, p_product, p_version);
		if (element != null) {
			try {
				// A new instance of the named class is created on each call, so callers never
				// share one.
				return element.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				// The failure is only logged, and the caller gets null.
				ChgMgrUiPlugin.logException(e);
			}
		}
		return null;
	}

	private static IConfigurationElement find(String p_kind, String p_product, String p_version) {
		// All contributions are read again on every call; nothing is cached.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENDERS_ID);
		for (IConfigurationElement element : elements) {
			// The product must match exactly. An element without a version matches any version.
			// The first match in registry order wins, so an unversioned element listed before a
			// versioned one hides it.
			if (p_kind.equals(element.getName()) && element.getAttribute("product") != null //$NON-NLS-1$
					&& element.getAttribute("product").equals(p_product) //$NON-NLS-1$
					&& (element.getAttribute("version") == null || element.getAttribute("version").equals(p_version))) { //$NON-NLS-1$ //$NON-NLS-2$
				return element;
			}
		}
		return null;
	}
}
