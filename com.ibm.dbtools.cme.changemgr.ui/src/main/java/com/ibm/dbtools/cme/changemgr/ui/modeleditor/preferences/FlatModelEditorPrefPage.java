/*
 * Builds the flat model editor preference page from a fixed radio group that sets when validation
 * runs, plus sections contributed through the modelEditorContent extension point. init stores the
 * workbench and fills m_contentPreferences by creating each contribution's class and keeping its
 * ModelEditorPreference adapter. createContents, performOk and performDefaults then delegate to
 * that list in the order it was filled. The radio group reads and writes the ChgMgrUiPlugin
 * preference store, and performOk also refreshes the active flat model editor through its
 * ModelEditorHelper. Because the list is filled in init, init must run before createContents or no
 * contributed sections appear.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor.preferences;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelConstants;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.FlatPhysicalModelEditor;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorHelper;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPart;
import com.ibm.dbtools.cme.mdleditor.ui.internal.editor.ModelEditorPreference;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page to load ModelEditorContent contributions.
 */
public class FlatModelEditorPrefPage extends PreferencePage implements
                IWorkbenchPreferencePage, FlatPhysicalModelConstants {
    RadioGroupFieldEditor m_validateOnEditor;
    IWorkbench m_workbench;
    /**
     * ModelEditorPreference objects in extension registry order; when it is empty the page shows
     * only the radio group.
     */
    ArrayList m_contentPreferences = new ArrayList();
    protected Button[] m_contributions;

    /**
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
    */
    protected Control createContents(Composite parent) {
        Composite page = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // One column stacks the radio group and each contributed section vertically.
        gridLayout.numColumns = 1;
        page.setLayout(gridLayout);

        createEditorPreferences(page);
        
        createContributedContents(page);
        return page;
    }

    private void createEditorPreferences(Composite p_page) {
        // The three label/value pairs store "save", "change" or "disable" under the
        // validateOnPreference key; 3 columns put the options in one row, and the final true wraps
        // them in a titled group.
        m_validateOnEditor = new RadioGroupFieldEditor(
                        "FlatPhysicalModelEditor.validateOnPreference", // name //$NON-NLS-1$
                        IAManager.getString("FlatModelEditorPrefPage.ValidationGroupLabel"), // label //$NON-NLS-1$
                        3,
                        new String[][] {
                                        {
                                                        IAManager.getString("FlatModelEditorPrefPage.OnSaveOptions"), //$NON-NLS-1$
                                                        "save" }, //$NON-NLS-1$
                                        {
                                                        IAManager.getString("FlatModelEditorPrefPage.OnModelChangeOption"), //$NON-NLS-1$
                                                        "change" }, //$NON-NLS-1$
                                        {
                                                        IAManager.getString("FlatModelEditorPrefPage.OnDisableOption"), //$NON-NLS-1$
                                                        "disable" } }, //$NON-NLS-1$
                        p_page, true);
        m_validateOnEditor.setPreferenceStore(ChgMgrUiPlugin.getDefault().getPreferenceStore());
        // load reads the saved value from the store just set, so it must follow
        // setPreferenceStore.
        m_validateOnEditor.load();

    }

    private void createContributedContents(Composite p_parent) {
        Iterator it = m_contentPreferences.iterator();

        while (it.hasNext()) {
            ModelEditorPreference pref = (ModelEditorPreference) it.next();
            pref.createContents(p_parent);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk() {
        boolean okToMoveOn = true;
        Iterator it = m_contentPreferences.iterator();

        // Stops at the first contribution whose performOk returns false; for three contributions
        // where the second refuses, the third is not asked and false is returned, which keeps the
        // page open, though the steps below still run.
        while (okToMoveOn && it.hasNext()) {
            okToMoveOn = ((ModelEditorPreference) it.next()).performOk();
        }

        // m_workbench is set only in init; without it the editor refresh is skipped.
        if (m_workbench != null) {
            IEditorPart editor = m_workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();

            // Only an active FlatPhysicalModelEditor that offers a ModelEditorHelper adapter is
            // refreshed; other editors are left alone.
            if (editor instanceof FlatPhysicalModelEditor) {
                ModelEditorHelper helper = editor.getAdapter(ModelEditorHelper.class);
                if (helper != null) {
                    helper.update();
                }
            }
        }
        // The radio selection is written even when a contribution refused the OK.
        m_validateOnEditor.store();

        // Save plugin preferences.
        ChgMgrUiPlugin.getDefault().savePluginPreferences();

        return okToMoveOn;
    }

    private Preferences getPreferences() {
        return getPlugin().getPluginPreferences();
    }

    private ChgMgrUiPlugin getPlugin() {
        return ChgMgrUiPlugin.getDefault();
    }

    /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
    */
    protected void performDefaults() {
        // Only the contributed sections are reset here; the validation radio group keeps its
        // current selection.
        Iterator it = m_contentPreferences.iterator();

        while (it.hasNext()) {
            ModelEditorPreference pref = (ModelEditorPreference) it.next();
            pref.performDefaults();        
        }
    }

    /**
     * Load the contributions from the extensions on ModelEditorContent
     */

    private void loadContributions() {
        IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
        // Contributions come from the modelEditorContent extension point declared by this UI
        // plugin's id.
        IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.ibm.dbtools.cme.changemgr.ui", "modelEditorContent"); //$NON-NLS-1$ //$NON-NLS-2$        
        IExtension[] extensions = extensionPoint.getExtensions();
        
        for (int i = 0; i < extensions.length; i++) {
            IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
            
            for (int j = 0; j < configElements.length; j++) {
                String partKlass = configElements[j].getAttribute("class"); //$NON-NLS-1$
                String ord = configElements[j].getAttribute("order"); //$NON-NLS-1$
                
                if (ord != null && !ord.equals("")) { //$NON-NLS-1$
                	Integer.parseInt(ord);
                }
                
                try {
                    // The class attribute must name a ModelEditorPart for the cast to succeed.
                    ModelEditorPart part = (ModelEditorPart) configElements[j].createExecutableExtension("class"); //$NON-NLS-1$
                    ModelEditorPreference settings = part.getAdapter(ModelEditorPreference.class);

                    // Parts that offer no ModelEditorPreference adapter add nothing to the page.
                    if (settings != null) {
                        m_contentPreferences.add(settings);
                    }
                }
                catch (CoreException e) {
                    // A creation failure is logged as an error with the class name as message, and
                    // loading continues with the next element.
                    IStatus status = new Status(IStatus.ERROR, ChgMgrUiPlugin.getDefault().getBundle().getSymbolicName(),
                            IStatus.ERROR, partKlass, e);
                    ChgMgrUiPlugin.getDefault().getLog().log(status);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench p_workbench) {
        m_workbench = p_workbench;
        // Contributions are loaded before the loop so every loaded preference receives the
        // workbench; each call to init appends again, since the list is never cleared.
        loadContributions();

        Iterator it = m_contentPreferences.iterator();

        while (it.hasNext()) {
            ModelEditorPreference pref = (ModelEditorPreference) it.next();
            pref.init(p_workbench);
        }
    }
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved."; //$NON-NLS-1$
	}
}
