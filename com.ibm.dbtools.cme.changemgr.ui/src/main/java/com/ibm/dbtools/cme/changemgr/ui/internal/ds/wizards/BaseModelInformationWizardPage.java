/*
 * Checks, before deployment goes on, whether the editor's base model still matches the database,
 * and lets the user refresh it or skip the refresh. The check runs once, lazily from getNextPage,
 * using the connection's user name and password. It shows the refresh and skip controls on a
 * mismatch and hides them on a match. Both advancing and page completion need the check to have
 * run and then either no refresh needed or a finished refresh. createControl must run first,
 * because it caches the owning wizard that getNextPage and the refresh button use.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.process.RefreshBaseModelOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Warning page for performing edits on a database object without first refreshing it with current information from the
 * database
 * 
 */
public class BaseModelInformationWizardPage extends WizardPage {

	private DeployCommandsWizard m_wizard;
	private Text m_resultTxt;
	/**
	 * Guards checkBaseModel so the database comparison and any error dialog happen only once,
	 * although getNextPage calls it on every request.
	 */
	boolean m_hasChecked = false;

	/**
	 * Set from the check result, cleared after a successful refresh, and flipped each time the
	 * skip checkbox is toggled.
	 */
	boolean m_refreshBaseModelNeeded;
	/**
	 * Becomes true only when the refresh operation returns without throwing; it is never reset.
	 */
	boolean m_isBaseModelRefreshed;
	Button m_refreshBaseModelBtn;
	Button m_skipBaseModelRefreshBtn;

	// Constructor
	public BaseModelInformationWizardPage(String pageName) {
		super(pageName);
		setTitle(IAManager.BaseModelInformationWizardPage_Check_Baseline);

		setDescription(IAManager.BaseModelInformationWizardPage_CheckBasemodelMessage);
		m_refreshBaseModelNeeded = false;
		m_isBaseModelRefreshed = false;
	}


	// Called by the WizardPage container to initiate construction of the
	// WizardPage
	public void createControl(Composite p_parent) {
		
		// Set up composite area
		Composite composite = new Composite(p_parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.horizontalSpacing = 20;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		// Result Text Control
		m_resultTxt = new Text(composite, SWT.WRAP | SWT.READ_ONLY);

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 200;
		data.grabExcessHorizontalSpace = true;
		
		m_resultTxt.setLayoutData(data);
		// reserve several lines of height for the result text
		String dummy = System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator");
		m_resultTxt.setText(dummy);
		
		m_resultTxt.getAccessible().addAccessibleListener(new AccessibleListener() {
			public void getName(AccessibleEvent e) {
				// Screen readers get the tooltip text as the control's name; the other
				// accessibility callbacks leave the event results unchanged.
				e.result = m_resultTxt.getToolTipText();
			}
			public void getHelp(AccessibleEvent e) {
			}
			public void getKeyboardShortcut(AccessibleEvent e) {
			}
			public void getDescription(AccessibleEvent e) {
			}
		});

		createRefreshControls(composite);

		setControl(composite);

		// The cast throws ClassCastException if this page is hosted by any other wizard type;
		// until this line runs, m_wizard stays null.
		m_wizard = (DeployCommandsWizard) getWizard();

	}

	public IWizardPage getNextPage() {
		// Before createControl has cached the wizard there is nothing to check against, so no next
		// page is offered.
		if (m_wizard == null) {
			return null;
		}

		// The first call performs the check; later calls return at once because m_hasChecked is
		// set.
		checkBaseModel();

		// is ok, then advance to the next page
		return (m_hasChecked && (!isRefreshBaseModelNeeded() || isBaseModelRefreshed())) ? (getWizard().getNextPage(this)) : null;

	}

	public void checkBaseModel() {
		// check the base model
		if (!m_hasChecked) {

			// A null editor skips the comparison and opens an error dialog instead.
			ChangeManagementEditor editor = m_wizard.getAdminObjectEditor();

			if (editor != null) {
				String username = editor.getConnectionInfo().getUserName();
				String password = editor.getConnectionInfo().getPassword();
				if (editor.isBaseModelSame(username, password, getContainer())) {
					String info = IAManager.BaseModelInformationWizardPage_BaseModelCheckSuccessful;
					m_resultTxt.setText(info);
					
					setErrorMessage(null);
					setMessage(IAManager.BaseModelInformationWizardPage_BaseModelCheckSuccessfulMessage, IMessageProvider.INFORMATION);
					setRefreshBaseModel(false);

				} else {
					String info = IAManager.BaseModelInformationWizardPage_BaseModelCheckUnsuccessful;
					m_resultTxt.setText(info);
					
					setErrorMessage(IAManager.BaseModelInformationWizardPage_BaseModelProblemMessage);
					// On a mismatch the page stays incomplete until the base model is refreshed or
					// the skip checkbox clears the need.
					setRefreshBaseModel(true);
				}
			} else {
				// no snapshot, there must be a null editor
				ErrorDialog.openError(
						this.getShell(),
						IAManager.BaseModelInformationWizardPage_NoEditorDialogTitle,
						IAManager.BaseModelInformationWizardPage_DeploymentScriptRequiredMessage,
						new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, 0,
								IAManager.BaseModelInformationWizardPage_NoSnapshotStatus, null), 0);
			}

			// Set even on the null-editor path; there m_refreshBaseModelNeeded is still false, so
			// updatePageComplete marks the page complete.
			m_hasChecked = true;
			updatePageComplete();

		}
	}

	private void createRefreshControls(Composite p_parent) {
		m_refreshBaseModelBtn = new Button(p_parent, SWT.PUSH);
		m_refreshBaseModelBtn.setLayoutData(new GridData(GridData.BEGINNING));
		m_refreshBaseModelBtn.setText(IAManager.BaseModelInformationWizardPage_RefreshModelButton);
		m_refreshBaseModelBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// do the refresh
				// refresh the base model ids
				ChangeManagementEditor editor = m_wizard.getAdminObjectEditor();
				// The refresh covers the connection's active schemas with its element filter
				// option.
				EObject[] eobjects = editor.metadata().connection().getActiveSchemas();
				int options = editor.metadata().connection().getDBElementFilterOption();
				RefreshBaseModelOperation refresh = new RefreshBaseModelOperation(editor, eobjects, options);
				try {
					// Not forked and not cancelable, so the operation runs on the UI thread. If it
					// throws, the handlers below only log, and m_isBaseModelRefreshed stays false.
					getContainer().run(false, false, refresh);

					// indicate that the base model was refreshed
					m_isBaseModelRefreshed = true;

					setErrorMessage(null);
					setMessage(IAManager.BaseModelInformationWizardPage_BaseModeledRefreshe3dMessage, IMessageProvider.INFORMATION);

					// update the message
					m_resultTxt.setText(IAManager.BaseModelInformationWizardPage_BaseModelRefreshedMessage);
					// Hides the refresh controls now that no refresh is needed.
					setRefreshBaseModel(false);
					updatePageComplete();

					
					// set refreshDDL after Finish flag to true
					m_wizard.setRefreshDDLAfterFinish(true);

				} catch (InvocationTargetException e1) {
					ChgMgrUiPlugin.log(e1);
				} catch (InterruptedException e1) {
					ChgMgrUiPlugin.log(e1);
				}
			}
		});

		// skip button
		m_skipBaseModelRefreshBtn = new Button(p_parent, SWT.CHECK);
		m_skipBaseModelRefreshBtn.setLayoutData(new GridData(GridData.BEGINNING));
		m_skipBaseModelRefreshBtn.setText(IAManager.BaseModelInformationWizardPage_SkipRefreshButton);
		m_skipBaseModelRefreshBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Toggling assumes the check set the flag to true. The first click clears it and
				// disables the refresh button, which completes the page; a second click restores
				// both.
				m_refreshBaseModelNeeded = !m_refreshBaseModelNeeded;
				m_refreshBaseModelBtn.setEnabled(m_refreshBaseModelNeeded);

				// complete the page
				updatePageComplete();

			}
		});

	}

	/**
	 * Keeps the flag and the controls' visibility in step, so the buttons show exactly while a
	 * refresh is needed.
	 */
	private void setRefreshBaseModel(boolean p_needsRefresh) {
		m_refreshBaseModelNeeded = p_needsRefresh;
		setRefreshControlsVisible(m_refreshBaseModelNeeded);
	}

	private void setRefreshControlsVisible(boolean p_visible) {
		m_skipBaseModelRefreshBtn.setVisible(p_visible);
		m_refreshBaseModelBtn.setVisible(p_visible);
	}

	private boolean isRefreshBaseModelNeeded() {
		return m_refreshBaseModelNeeded;
	}

	/**
	 * @return Returns whether the base model was refreshed.
	 */
	public boolean isBaseModelRefreshed() { return m_isBaseModelRefreshed; }

	private void updatePageComplete() {
		// Example: checked, refresh needed, not refreshed gives true && (false || false), so the
		// page is incomplete; after a refresh the same values give true && (false || true), so it
		// is complete.
		setPageComplete(m_hasChecked && (!isRefreshBaseModelNeeded() || isBaseModelRefreshed()));
	}
	
    
    public static String copyright() {
        return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    }

}
