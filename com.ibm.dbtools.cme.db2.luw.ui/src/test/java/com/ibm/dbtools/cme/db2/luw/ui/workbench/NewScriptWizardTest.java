/*
 * Drives the new deployment script wizard from the registry the way a user would: a fresh database
 * with one schema and table, a project name, the new-connection choice and the profile page's
 * fields, then finish. Fields are reached by reflection through StandInConnection.field. Pages are
 * turned through WizardDialog's own next and finish handlers, on a dialog that does not block.
 * Once an active editor appears, it must be the change management editor on
 * /Inventory/Inventory.changexml, its script must name the new profile, and that profile must be
 * registered.
 */
package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.internal.ConnectionProfileManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.Test;

import com.ibm.db2.jcc.DB2Driver;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * New change management script, in the workbench: the new-script wizard registered for .changexml,
 * given a new connection to the DB2 stand-in on its connection pages (the profile made through
 * DTP's profile manager), creates the project and script and the workbench opens the change
 * management editor on it.
 */
class NewScriptWizardTest {

	@Test
	void newScriptWizardOnANewConnectionCreatesTheScriptAndOpensItsEditor() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				// Only the database is made, and any profile of its name is deleted, so the
				// profile can come only from the wizard's own connection pages.
				String url = StandInConnection.database("INVDB", "CREATE SCHEMA INV", "CREATE TABLE INV.WAREHOUSE (ID INT NOT NULL)");
				IWorkbench workbench = PlatformUI.getWorkbench();
				// Removes a project left by an earlier run, since the wizard creates the project
				// under this name.
				ResourcesPlugin.getWorkspace().getRoot().getProject("Inventory").delete(true, true, null);
				IWorkbenchWizard wizard = workbench.getNewWizardRegistry()
						.findWizard("com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.NewDeploymentScriptWizard").createWizard();
				wizard.init(workbench, StructuredSelection.EMPTY);
				WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
				// Without this, open would run the dialog's event loop and return only after the
				// dialog closed, but the test must keep driving it from this thread.
				dialog.setBlockOnOpen(false);
				dialog.open();
				// the user's input: project (the script takes its name), a new connection and its values
				((Text) StandInConnection.field(wizard.getStartingPage(), "m_projectNameField")).setText("Inventory");
				StandInConnection.press(dialog, "next");
				ConnectionSelectionPage connections = (ConnectionSelectionPage) wizard.getPage("Existing Connection Page");
				// The page must start on a new connection so that the next press leads to the
				// profile page read below.
				assertTrue(connections.isNewConnectionSelected());
				StandInConnection.press(dialog, "next");
				WizardPage profile = (WizardPage) dialog.getCurrentPage();
				((Text) StandInConnection.field(profile, "m_name")).setText(StandInConnection.profileName("INVDB"));
				org.eclipse.swt.widgets.List types = (org.eclipse.swt.widgets.List) StandInConnection.field(profile, "m_type");
				// Picks the list entry whose label is the DB2 LUW provider's display name.
				// setSelection sends no event, so the Selection event is fired by hand for the
				// page to react.
				types.setSelection(types.indexOf(ConnectionProfileManager.getInstance()
						.getProvider("org.eclipse.datatools.enablement.ibm.db2.luw.connectionProfile").getName()));
				types.notifyListeners(SWT.Selection, new Event());
				((Text) StandInConnection.field(profile, "m_database")).setText("INVDB");
				((Text) StandInConnection.field(profile, "m_url")).setText(url);
				((Text) StandInConnection.field(profile, "m_driver")).setText(DB2Driver.class.getName());
				((Text) StandInConnection.field(profile, "m_user")).setText("tester");
				((Text) StandInConnection.field(profile, "m_password")).setText("pw");
				// If finish is unavailable, the page's error message becomes the failure text.
				assertTrue(wizard.canFinish(), profile.getErrorMessage());
				StandInConnection.press(dialog, "finish");
				StandInConnection.dispatchUntil(() -> workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null);

				IEditorPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				// describe turns an error editor into its message and trace, so a failed open
				// reports why.
				assertTrue(part instanceof ChangeManagementEditor, StandInConnection.describe(part));
				IFile file = ((FileEditorInput) part.getEditorInput()).getFile();
				assertEquals("/Inventory/Inventory.changexml", file.getFullPath().toString());
				assertTrue(file.exists());
				DeploymentScriptBaseNode base = ((ChangeManagementEditor) part).getInputContext().getModel().getDeploymentScriptBase();
				// The script stores the profile's name, INVDB connection, not the database's.
				assertEquals(StandInConnection.profileName("INVDB"), base.getConnectionInfo().getConnectionName());
				assertTrue(ProfileManager.getInstance().getProfileByName(StandInConnection.profileName("INVDB")) != null);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
