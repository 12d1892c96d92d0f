package com.ibm.dbtools.cme.db2.luw.ui.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.core.ui.internal.wizards.connection.ConnectionSelectionPage;
import com.ibm.dbtools.cme.report.test.WorkbenchRunner;

/**
 * New change management script, in the workbench: the new-script wizard registered for .changexml,
 * given an open connection to the DB2 stand-in, creates the project and script and the workbench
 * opens the change management editor on it.
 */
class NewScriptWizardTest {

	@Test
	void newScriptWizardCreatesTheScriptAndOpensItsEditor() throws Throwable {
		WorkbenchRunner.run(() -> {
			try {
				new StandInConnection("NEWDB", "CREATE SCHEMA SALES", "CREATE TABLE SALES.ORDERS (ID INT NOT NULL)");
				IWorkbench workbench = PlatformUI.getWorkbench();
				ResourcesPlugin.getWorkspace().getRoot().getProject("Sales").delete(true, true, null);
				IWorkbenchWizard wizard = workbench.getNewWizardRegistry()
						.findWizard("com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.NewDeploymentScriptWizard").createWizard();
				wizard.init(workbench, StructuredSelection.EMPTY);
				WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
				dialog.setBlockOnOpen(false);
				dialog.open();
				// the user's input: project (the script takes its name), then the open connection
				Field project = wizard.getStartingPage().getClass().getDeclaredField("m_projectNameField");
				project.setAccessible(true);
				((Text) project.get(wizard.getStartingPage())).setText("Sales");
				ConnectionSelectionPage connections = (ConnectionSelectionPage) wizard.getPage("Existing Connection Page");
				connections.setSelectedConnectionName(StandInConnection.profileName("NEWDB"));
				dialog.showPage(connections);
				assertTrue(wizard.canFinish(), ((WizardPage) wizard.getStartingPage()).getErrorMessage());
				Method finish = WizardDialog.class.getDeclaredMethod("finishPressed");
				finish.setAccessible(true);
				finish.invoke(dialog);
				StandInConnection.dispatchUntil(() -> workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor() != null);

				IEditorPart part = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				assertTrue(part instanceof ChangeManagementEditor, String.valueOf(part));
				IFile file = ((FileEditorInput) part.getEditorInput()).getFile();
				assertEquals("/Sales/Sales.changexml", file.getFullPath().toString());
				assertTrue(file.exists());
				DeploymentScriptBaseNode base = ((ChangeManagementEditor) part).getInputContext().getModel().getDeploymentScriptBase();
				assertEquals(StandInConnection.profileName("NEWDB"), base.getConnectionInfo().getConnectionName());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, StandInConnection.BUNDLES);
	}
}
