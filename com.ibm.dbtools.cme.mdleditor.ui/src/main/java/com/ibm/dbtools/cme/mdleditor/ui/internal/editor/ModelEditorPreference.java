package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

/**
 * The settings of one ModelEditorPart, shown on the flat model editor's preference page.
 */
public interface ModelEditorPreference {

	/**
	 * Builds this part's settings controls on the preference page and returns them.
	 */
	Control createContents(Composite p_parent);

	void init(IWorkbench p_workbench);

	/**
	 * Resets the controls to the default settings.
	 */
	void performDefaults();

	/** @return false to keep the preference page open */
	boolean performOk();
}
