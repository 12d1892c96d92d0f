/*
 * Builds the object admin editor preference page and moves values between its check boxes and
 * radio buttons and the plug-in preference store. createContents lays out three groups on a
 * one-column grid, and each control is seeded from the store when the page opens. performOk writes
 * the control states back to the store. performDefaults resets only the controls to the constants
 * in ObjectAdminEditorPrefInitializer, so nothing reaches the store until OK is pressed. The key
 * strings declared here are shared with the initializer, which registers their defaults.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.preference;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.ArrayList;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * ObjectAdminEditorPrefPage class
 *
 */
public class ObjectAdminEditorPrefPage
	extends PreferencePage
	implements IWorkbenchPreferencePage {
	/**
	 * These are keys in the plug-in preference store; the initializer registers a default under
	 * each one. performOk saves under the same strings, so renaming a key leaves values saved
	 * under the old string unread.
	 */
	public static final String ALTER_SHOW_IN_OAE_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.oae.show.alter"; // //$NON-NLS-1$
	public static final String DROP_SHOW_IN_OAE_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.oae.show.drop"; // //$NON-NLS-1$
	public static final String CREATE_SHOW_IN_OAE_PREFERENCE = "com.ibm.dbtools.cme.changemgr.ui.oae.show.create"; // //$NON-NLS-1$
	public static final String USE_PROMPT = "com.ibm.dbtools.cme.changemgr.ui.oae.use.prompt"; // //$NON-NLS-1$
	public static final String USE_ALTER_PROMPT = "com.ibm.dbtools.cme.changemgr.ui.oae.use.alterprompt"; // //$NON-NLS-1$
	public static final String USE_CREATE_PROMPT = "com.ibm.dbtools.cme.changemgr.ui.oae.use.createprompt"; // //$NON-NLS-1$
	public static final String USE_DROP_PROMPT = "com.ibm.dbtools.cme.changemgr.ui.oae.use.dropprompt"; // //$NON-NLS-1$
	public static final String AUTO_FORMAT = "com.ibm.dbtools.cme.changemgr.ui.oae.format.auto"; // //$NON-NLS-1$
	
	IWorkbench m_workbench;
	Button m_AlterDefault;
	Button m_DropDefault;
	Button m_CreateDefault;
	/**
	 * The two radio buttons sit in the same group, so clicking one clears the other. Only
	 * m_usePrompt's state is persisted, and m_usePreference is treated as its complement.
	 */
	Button m_usePreference;
	Button m_usePrompt;
	Button m_AutoFormat;
	ArrayList m_contentPreferences = new ArrayList();
	protected Button[] m_contributions;
	
	public ObjectAdminEditorPrefPage() {
	}


	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
		Composite page = new Composite(parent,SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		page.setLayout(gridLayout);
		
		createEditorPreferences(page);
		return page;	
	}

	/**
	 * Each control is created in display order within its group and seeded through
	 * getPreferences(). getBoolean falls back to the registered default when nothing is stored,
	 * and that default is true for every key read here.
	 */
	private void createEditorPreferences(Composite p_parent) {
		// Create controls for preferred editor
		Group group = new Group(p_parent, SWT.NULL);
		group.setText(IAManager.ObjectAdminEditorPrefPage_PREFERRED_EDITOR);
		GridLayout layout = new GridLayout(1, false);
		group.setLayout(layout);
		// Create the alter object check box
		m_AlterDefault = new Button(group, SWT.CHECK);
		m_AlterDefault.setText(IAManager.ObjectAdminEditorPrefPage_USER_OAE_FOR_ALTER);
		m_AlterDefault.setSelection(getPreferences().getBoolean(ALTER_SHOW_IN_OAE_PREFERENCE));
		
		// Create the drop object check box
		m_DropDefault = new Button(group, SWT.CHECK);
		m_DropDefault.setText(IAManager.ObjectAdminEditorPrefPage_USE_OAE_FOR_DROP);
		m_DropDefault.setSelection(getPreferences().getBoolean(DROP_SHOW_IN_OAE_PREFERENCE));

		// Create the create object check box
		m_CreateDefault = new Button(group, SWT.CHECK);
		m_CreateDefault.setText(IAManager.ObjectAdminEditorPrefPage_USE_OAE_FOR_CREATE);
		m_CreateDefault.setSelection(getPreferences().getBoolean(CREATE_SHOW_IN_OAE_PREFERENCE));
		
		// Create controls for query
		Group group2 = new Group(p_parent, SWT.NULL);
		group2.setText(IAManager.ObjectAdminEditorPrefPage_QUERY_EDITOR_OPTION);
		GridLayout layout2 = new GridLayout(1, false);
		group2.setLayout(layout2);
		
		// Create the always use preferences radio button
		m_usePreference = new Button(group2, SWT.RADIO);
		m_usePreference.setText(IAManager.ObjectAdminEditorPrefPage_ALWAYS_CHOOSE_PREF_SETTINGS_FOR_EDITOR);
		// The preference radio is seeded as the negation of USE_PROMPT, so the two radios start in
		// opposite states. With the default of true, the prompt radio starts selected and this one
		// cleared.
		m_usePreference.setSelection(!getPreferences().getBoolean(USE_PROMPT));		

		// Create the prompt radio button
		m_usePrompt = new Button(group2, SWT.RADIO);
		m_usePrompt.setText(IAManager.ObjectAdminEditorPrefPage_ALWAYS_PROMPT_USER_FOR_EDITOR);
		m_usePrompt.setSelection(getPreferences().getBoolean(USE_PROMPT));		

		//Create controls to specify preferred format
		Group group3 = new Group(p_parent, SWT.NULL);
		group3.setText(IAManager.ObjectAdminEditorPrefPage_FORMAT_OPTION);
		GridLayout layout3 = new GridLayout(1, false);
		group3.setLayout(layout3);		
		
		// Create the autoformat check box
		m_AutoFormat = new Button(group3, SWT.CHECK);
		m_AutoFormat.setText(IAManager.ObjectAdminEditorPrefPage_AUTO_FORMAT);
		m_AutoFormat.setSelection(getPreferences().getBoolean(AUTO_FORMAT));

	}	

	/**
	 * Copies each control's state into the store and returns true so the dialog can close. Because
	 * the radios are exclusive, m_usePrompt alone decides the prompt value, and that value is
	 * written to the general, alter, create and drop prompt keys alike. For example, selecting the
	 * preference radio stores false under all four keys.
	 */
	public boolean performOk() {
		getPreferences().setValue(ALTER_SHOW_IN_OAE_PREFERENCE, m_AlterDefault.getSelection());
		getPreferences().setValue(DROP_SHOW_IN_OAE_PREFERENCE, m_DropDefault.getSelection());
		getPreferences().setValue(CREATE_SHOW_IN_OAE_PREFERENCE, m_CreateDefault.getSelection());
		getPreferences().setValue(USE_PROMPT, m_usePrompt.getSelection());
		getPreferences().setValue(USE_ALTER_PROMPT, m_usePrompt.getSelection());
		getPreferences().setValue(USE_CREATE_PROMPT, m_usePrompt.getSelection());
		getPreferences().setValue(USE_DROP_PROMPT, m_usePrompt.getSelection());
		getPreferences().setValue(AUTO_FORMAT, m_AutoFormat.getSelection());
		return true;
	}	
	
	/**
	 * Looks up the plug-in store on every call instead of caching it, so reads and writes go to
	 * the same store the initializer fills.
	 */
	private Preferences getPreferences() {
		return ChgMgrUiPlugin.getDefault().getPluginPreferences();
	}	
	
	/**
	 * Initializes states of the checkboxes and radios to their defaults
	 */
	protected void performDefaults() {

		// Only widget states change here; the store keeps its values until performOk runs.
		m_AlterDefault.setSelection(ObjectAdminEditorPrefInitializer.ALTER_SHOW_IN_OAE_DEFAULT);
		m_DropDefault.setSelection(ObjectAdminEditorPrefInitializer.DROP_SHOW_IN_OAE_DEFAULT);
		m_CreateDefault.setSelection(ObjectAdminEditorPrefInitializer.CREATE_SHOW_IN_OAE_DEFAULT);

		// With USE_PROMPT_DEFAULT true, the preference radio is cleared and the prompt radio is
		// selected. An OK after this stores true under all four prompt keys.
		m_usePreference.setSelection(!ObjectAdminEditorPrefInitializer.USE_PROMPT_DEFAULT);
		m_usePrompt.setSelection(ObjectAdminEditorPrefInitializer.USE_PROMPT_DEFAULT);
		m_AutoFormat.setSelection(ObjectAdminEditorPrefInitializer.AUTO_FORMAT_DEFAULT);
	}


	/**
	 * Method init.
	 * @param p_workbench
	 */
	public void init(IWorkbench p_workbench) {
		m_workbench = p_workbench;
	}


	/**
	 * Returns the copyright text for this work.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
	      "\u00a9" + //$NON-NLS-1$
	      	" Copyright IBM Corp. 2005, 2010. All Rights Reserved." + //$NON-NLS-1$
	      	" US Government Users Restricted Rights - " + //$NON-NLS-1$
	      	"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
	      	"Contract with IBM Corp."; //$NON-NLS-1$
		
	}

}
