package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.dbtools.cme.report.test.WorkbenchHost;

/**
 * The project wizards on a real workspace: the new-project wizard makes an open project with the
 * design and change natures, the convert wizard gives them to an existing project. JFace wizards
 * need a display; without one the tests are skipped.
 */
class ProjectWizardsTest {

	private static final String DESIGN = "com.ibm.datatools.core.ui.DatabaseDesignNature";
	private static final String CHANGE = "com.ibm.dbtools.cme.changemgr.ui.DatabaseChangeNature";
	private static Display display;

	@BeforeAll
	static void start() throws Exception {
		// A failed assumption in @BeforeAll skips every test of the class, so without DISPLAY
		// nothing below runs.
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		display = Display.getDefault();
		WorkbenchHost.start();
		// Projects left by an earlier run are removed, since each test makes its project anew.
		for (String name : new String[] { "changes", "plain" })
			ResourcesPlugin.getWorkspace().getRoot().getProject(name).delete(true, null);
	}

	@Test
	void newProjectWizardMakesProjectWithChangeNature() throws Exception {
		NewCMEProjectWizard wizard = new NewCMEProjectWizard();
		wizard.init(null, StructuredSelection.EMPTY);
		// The dialog is never opened; its constructor only makes it the wizard's container.
		new WizardDialog(new Shell(display), wizard);
		// as the dialog adds them; the name the page starts with stands for the one typed
		wizard.addPages();
		wizard.m_createPage.setInitialProjectName("changes");

		assertTrue(wizard.performFinish());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("changes");
		assertTrue(project.isOpen());
		// The natures are compared in order, with the design nature before the change nature.
		assertArrayEquals(new String[] { DESIGN, CHANGE }, project.getDescription().getNatureIds());
		assertTrue(project.hasNature(CHANGE));
	}

	@Test
	void convertWizardAddsChangeNatureToExistingProject() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("plain");
		// create leaves the project closed, so the open check below shows that the wizard opened
		// it.
		project.create(null);
		ConvertToCMEProjectWizard wizard = new ConvertToCMEProjectWizard();
		wizard.init(null, StructuredSelection.EMPTY);
		// The project page as addPages makes it, with the project chosen (its label provider needs
		// a running workbench), in a container that runs the conversion at once.
		wizard.m_projectChooserPage = new ElementTreeSelectionPage("projects", new LabelProvider(),
				new WorkbenchContentProvider(), new StructuredSelection(project), false);
		// Runs the runnable, the third argument of run, at once on this thread. Every other
		// container call answers null.
		wizard.setContainer((IWizardContainer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWizardContainer.class }, (proxy, method, args) -> {
					if (method.getName().equals("run"))
						((IRunnableWithProgress) args[2]).run(new NullProgressMonitor());
					return null;
				}));

		assertTrue(wizard.performFinish());
		assertTrue(project.isOpen());
		assertArrayEquals(new String[] { DESIGN, CHANGE }, project.getDescription().getNatureIds());
		// a second run adds neither again
		assertTrue(wizard.performFinish());
		// There are still exactly two natures, so the second finish added no duplicate.
		assertArrayEquals(new String[] { DESIGN, CHANGE }, project.getDescription().getNatureIds());
	}
}
