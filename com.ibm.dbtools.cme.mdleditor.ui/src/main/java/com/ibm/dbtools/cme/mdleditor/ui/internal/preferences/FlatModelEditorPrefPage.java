/*
 * Builds a workbench preference page for the flat physical model editor that combines one radio
 * group, for when validation runs, with preference sections contributed through the extension
 * registry. The workbench calls init first, which records the workbench and fills
 * m_contentPreferences; createContents then lays out the radio group followed by each contributed
 * section, in registry order. performOk and performDefaults forward to the same list, and
 * performOk also stores the radio choice, saves the plug-in preferences and asks the active flat
 * model editor to refresh.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.preferences;

import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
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

public class FlatModelEditorPrefPage extends PreferencePage implements
		IWorkbenchPreferencePage,FlatPhysicalModelConstants {
		
	/**
	 * Created in createEditorPreferences, so it stays null until createContents has run; performOk
	 * stores through it.
	 */
	RadioGroupFieldEditor m_validateOnEditor = null;
	/**
	 * Set by init; performOk uses it to reach the active editor and skips the refresh while it is
	 * null.
	 */
	IWorkbench m_workbench = null;


	/**
	 * Preference sections adapted from contributed ModelEditorPart instances, filled by
	 * loadContributions during init and walked in insertion order by createContents, performOk and
	 * performDefaults.
	 */
	ArrayList m_contentPreferences = new ArrayList();
	protected Button[] m_contributions;
	
		protected Control createContents(Composite parent) {
			
			Composite page = new Composite(parent, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			// A single column stacks the radio group above each contributed section.
			gridLayout.numColumns = 1;
			page.setLayout(gridLayout);
			createEditorPreferences(page);
			
			createContributedContents(page);

					
			return page;
		}
		
	    private void createEditorPreferences(Composite p_page)
	    {
		    

		    // Three columns place the save, change and disable choices side by side; the second
		    // string of each pair is the value written under the preference key.
		    m_validateOnEditor = new RadioGroupFieldEditor(
			            "FlatPhysicalModelEditor.validateOnPreference", //$NON-NLS-1$
					IAManager.FlatModelEditorPrefPage_ValidationGroupLabel,
					3, new String[][] {
					{IAManager.FlatModelEditorPrefPage_OnSaveOptions, "save"}, //$NON-NLS-1$
					{IAManager.FlatModelEditorPrefPage_OnModelChangeOption, "change"}, //$NON-NLS-1$
					{IAManager.FlatModelEditorPrefPage_OnDisableOption, "disable"} }, //$NON-NLS-1$
			            p_page, true);
		    m_validateOnEditor.setPreferenceStore(Activator.getDefault().getPreferenceStore());
		    // Selects the radio button matching the value already in the store, or its default
		    // when nothing is stored.
		    m_validateOnEditor.load();
	}

		
 	private void createContributedContents(Composite p_parent) {
		    for (Iterator iter = m_contentPreferences .iterator(); iter.hasNext();) {
		    	    ModelEditorPreference provider = (ModelEditorPreference)iter.next();
		    	    // Each contributed section adds its own controls to the shared page composite.
		    	    provider.createContents(p_parent);
		    }
		}

	
		public boolean performOk() {
			boolean okToMoveOn = true;
			Iterator it = m_contentPreferences.iterator();
			// Stops at the first section whose performOk returns false, so later sections are not
			// asked, and that false becomes the page's result, which keeps the dialog open.
			while (okToMoveOn &&  it.hasNext()){
			    ModelEditorPreference prefPart = (ModelEditorPreference)it.next();
			    okToMoveOn = prefPart.performOk();
			}
			
			// Stored before the editor update below, so the editor sees the new validation setting.
			m_validateOnEditor.store();
			// Writes the plug-in preferences out so the new values outlive the session.
			Activator.getDefault().savePluginPreferences();

			// Tell editor to update based on new preferences
			if (m_workbench != null) {
			    IEditorPart editor = m_workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			    // Only the flat physical model editor is refreshed, and only when it exposes a
			    // ModelEditorHelper adapter; other active editors are left as they are.
			    if (editor instanceof FlatPhysicalModelEditor) {
			        ModelEditorHelper helper = (ModelEditorHelper)editor.getAdapter(ModelEditorHelper.class);
			        if (helper != null) helper.update();
			    }
			}
			
			// The radio value is stored and the editor refreshed even when a section returned
			// false.
			return okToMoveOn;

		}
		

		private Preferences getPreferences() {
				return Activator.getDefault().getPluginPreferences();
		}

		/**
		 * Only contributed sections get their defaults back; the validation radio group keeps its
		 * current selection.
		 */
		protected void performDefaults() {
			Iterator it = m_contentPreferences.iterator();
			while (it.hasNext()){
			    ModelEditorPreference prefPart = (ModelEditorPreference)it.next();
			    prefPart.performDefaults();
			}
			
			
		}

		private void loadContributions() {
			// Get the plug in registry
			IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
			// Get the extension point
			IExtensionPoint extensionPoint = pluginRegistry.getExtensionPoint("com.ibm.dbtools.cme.mdleditor.ui", "modelEditorContent");
			// Get the extensions associated with this extension point
			IExtension[] extensions = extensionPoint.getExtensions();
			for(int i=0; i<extensions.length; i++) {
				// Each extension can have more than one configuration element
				IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
				for(int j=0; j<configElements.length; j++) {
					// The class name is kept only to label the log entry if instantiation fails.
					String partKlass = configElements[j].getAttribute("class");
					String ord = configElements[j].getAttribute("order"); //$NON-NLS-1$ 
					// A missing or empty order attribute becomes 0; for example order="5" gives 5.
					int order = (ord!= null && !"".equals(ord)) ? Integer.parseInt(ord) : 0; //$NON-NLS-1$ //$NON-NLS-2$ 
					// Now instantiate the class
					try {
						ModelEditorPart part = (ModelEditorPart) configElements[j].createExecutableExtension("class");
						// Parts whose adapter returns no ModelEditorPreference contribute nothing
						// to the page.
						ModelEditorPreference settings = (ModelEditorPreference)part.getAdapter(ModelEditorPreference.class);
						if (settings != null) {
						    m_contentPreferences.add(settings);
						}
					}
					catch(CoreException e) {
						// just log the exception
						IStatus status = new Status(IStatus.ERROR, Activator.getDefault().getBundle().getSymbolicName(), IStatus.ERROR, partKlass , e);
						// A failing contribution is logged with its class name and skipped, so the
						// remaining elements still load.
						Activator.getDefault().getLog().log(status);
					}
				} 
			}
				
			
		}

			public void init(IWorkbench p_workbench)
			{
			    m_workbench = p_workbench;
			    // Contributions must be loaded here, before createContents, because that method
			    // only walks the list built now.
			    loadContributions();
			    for (Iterator iter = m_contentPreferences.iterator();iter.hasNext();)
			    {
			        ModelEditorPreference prefs = (ModelEditorPreference) iter.next();
			        // Each section receives the same workbench the page was given.
			        prefs.init(p_workbench);
			    }
			}
	public static String copyright() {
		return
			"Licensed Materials - Property of Acme Ltd. 5724-X85 " //$NON-NLS-1$
			+ "\u00a9 Copyright Acme Ltd. 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
			+ "US Government Users Restricted Rights - " //$NON-NLS-1$
			+ "Use, duplication or disclosure restricted by GSA ADP " //$NON-NLS-1$
			+ "Schedule Contract with Acme Ltd."; //$NON-NLS-1$
	}

}
