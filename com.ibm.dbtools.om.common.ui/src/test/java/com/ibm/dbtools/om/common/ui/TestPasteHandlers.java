/*
 * Two small IPasteIntoEditor implementations and an empty wizard page. The handlers decide only
 * whether the paste menu item is enabled, by the kind of the target, and do nothing on paste,
 * cancel, init or selection. The second handler inherits every method of the first but takes fewer
 * targets.
 */
package com.ibm.dbtools.om.common.ui;

import java.util.ArrayList;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

import com.ibm.dbtools.om.common.ui.dialog.PasteWizard;
import com.ibm.dbtools.om.common.ui.lib.IPasteIntoEditor;

/** Paste handlers of the test plugin.xml: one takes a schema or database target, one only a database. */
public class TestPasteHandlers {

	public static class IntoScript implements IPasteIntoEditor {
		public boolean canEnablePasteMenuItem(SQLObject target) {
			// Enables on a Schema or a Database. A Table or any other kind gives false, and so
			// does null, since instanceof is false for null.
			return target instanceof Schema || target instanceof Database;
		}

		public void performPaste(ISelection selection, ArrayList<WizardPage> pages) {
		}

		public boolean isPasteValid(ArrayList<WizardPage> pages) {
			// Every paste counts as valid and any page can finish, so the wizard pages never block
			// this handler.
			return true;
		}

		public boolean canFinish(ArrayList<WizardPage> pages) {
			return true;
		}

		public void performCancel(ISelection selection, ArrayList<WizardPage> pages) {
		}

		public WizardPage getPreviousPage(ArrayList<WizardPage> pages, WizardPage current) {
			// There is no previous page and, below, no starting page.
			return null;
		}

		public WizardPage getNextPage(ArrayList<WizardPage> pages, IWizardPage page, IStructuredSelection sel) {
			// Always the first page, whatever the current page or selection; an empty list throws
			// IndexOutOfBoundsException.
			return pages.get(0);
		}

		public WizardPage getStartingPage(ArrayList<WizardPage> pages, IWizardPage page, IStructuredSelection sel) {
			return null;
		}

		public void selectionInfo(PasteWizard parent, ISelection selection) {
		}

		public void init() {
		}
	}

	/**
	 * Narrows enabling to a Database target: a Schema gives false here but true in IntoScript.
	 */
	public static class IntoDatabaseOnly extends IntoScript {
		@Override
		public boolean canEnablePasteMenuItem(SQLObject target) {
			return target instanceof Database;
		}
	}

	/**
	 * A page named "page" whose createControl builds nothing, so its control stays unset.
	 */
	public static class Page extends WizardPage {
		public Page() {
			super("page");
		}

		public void createControl(Composite parent) {
		}
	}
}
