package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The Abstract Form Page of a Form Editor
 */
public abstract class AbstractFormPage extends ManagedForm {
	

	
	private IEditorPart editor;
	private String title;
	/**
	 * Subclasses build their sections here. createFormContent calls this after the title bar is
	 * styled and before refresh.
	 */
	protected abstract void fillBody(Composite body, FormToolkit toolkit);
	public abstract PropertySection getPropertySection();
	public abstract DDLSection getDDLSection();
	public abstract MessagesSection getMessagesSection();
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
	 

	
/**
 * Stores the editor and title only. Nothing is drawn until createFormContent runs.
 */
public AbstractFormPage(IEditorPart editor, Composite parent, String title) {
	super(parent);
	// set the editor
	this.editor = editor;
	this.title = title;
}

	/** 
	 * Dispose the form page and all contributed parts.
	 */
	public void dispose() {
		// Disposes the managed form first, then calls dispose on every part still returned by
		// getParts.
		super.dispose();
		IFormPart parts[] = getParts();
		for (int i = 0; i < parts.length; i++) {
			parts[i].dispose();
		}
	}

	/**
	 * Return the editor containing the form.
	 * 
	 * @return the editor containing the form
	 */

	public IEditorPart getEditor() {
		return editor;
	}

	/**
	 * Create the form content.
	 */
	public void createFormContent() {
		// Must run after the toolkit exists. The title, banner colours and body are set up in this
		// order, and the parts are refreshed last, once fillBody has added them.
		getForm().setText(title);
	
		// Add title bar color fix
		FormToolkit toolkit = getToolkit();
		FormColors colors = toolkit.getColors();
		getForm().getForm().setSeparatorColor(
				colors.getColor(IFormColors.TB_BG));
		// Use the banner background color for the section toolbar
		colors.initializeSectionToolBarColors();

		Color gbg = colors.getColor(IFormColors.TB_BG);
		Color bg = colors.getBackground();

		// Gradient from the form background to the banner colour across the full (100%) height,
		// drawn vertically.
		getForm().getForm().setTextBackground( new Color[] { bg, gbg }, new int[] { 100 }, true);

		// Remove separator line from within the tile bar, to use the full
		// width.
		getForm().getForm().setSeparatorVisible(false);

		// set up body
		fillBody(getForm().getBody(), getToolkit());
		// refresh the contributed parts
		refresh();
	}

	/**
	 * Refresh all contributed parts.
	 */
	public void refresh() {
		// Refreshes parts in the order they were added. With no parts this does nothing.
		IFormPart parts[] = getParts();
		for (int i = 0; i < parts.length; i++) {
			parts[i].refresh();
		}
	}
	 

}
