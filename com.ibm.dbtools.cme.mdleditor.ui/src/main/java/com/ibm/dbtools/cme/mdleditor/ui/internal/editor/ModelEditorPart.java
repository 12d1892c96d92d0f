package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;

/**
 * A form part of the flat physical model editor, contributed through the "modelEditorContent"
 * extension point (class, order). The editor hands it its helper, asks whether it shows for the
 * current object and lets it build its controls; preference pages ask it for a
 * ModelEditorPreference through getAdapter.
 */
public interface ModelEditorPart extends IFormPart, IAdaptable {

	/** Called once after the part is created, with the editor it belongs to. */
	void initialize(ModelEditorHelper p_helper);

	/** Builds the part's controls under the parent and returns its top composite. */
	Composite createPart(Composite p_parent);

	/** True when the part is shown for the object. */
	boolean isVisible(Object p_obj);

	/** True when the part applies to the object. */
	boolean isEnabled(Object p_obj);
}
