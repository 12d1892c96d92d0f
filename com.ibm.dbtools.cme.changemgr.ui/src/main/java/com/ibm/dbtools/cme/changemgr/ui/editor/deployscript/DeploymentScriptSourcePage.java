/*
 * A text editor adapted to serve as a page of a multi-page form editor. The constructor records
 * the page id and the owning editor. createPartControl remembers the control that the text editor
 * added, so that getPartControl can return it. getId prefers the input context's id once a context
 * is set. The page has no managed form, reports itself as an editor, and can always be left.
 * Whether it is active is asked of the owning editor rather than stored.
 */
package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;

import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.InputContext;

/**
 * The page of the deployment script editor that shows the script file's XML text. It carries
 * the id of its input context.
 */
public class DeploymentScriptSourcePage extends TextEditor implements IFormPage {

	private FormEditor m_editor;
	private String m_id;
	/**
	 * Stays 0 until the owning editor calls setIndex.
	 */
	private int m_index;
	/**
	 * Null until createPartControl has run.
	 */
	private Control m_control;
	private InputContext m_inputContext;

	public DeploymentScriptSourcePage(FormEditor editor, String id, String title) {
		m_id = id;
		initialize(editor);
		setPartName(title);
	}

	public void setInputContext(InputContext inputContext) {
		m_inputContext = inputContext;
	}

	public InputContext getInputContext() {
		return m_inputContext;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
	}

	public void initialize(FormEditor editor) {
		m_editor = editor;
	}

	public FormEditor getEditor() {
		return m_editor;
	}

	public IManagedForm getManagedForm() {
		// There is no managed form behind a text page, so callers get null.
		return null;
	}

	public void setActive(boolean active) {
	}

	public boolean isActive() {
		// setActive stores nothing, so the page is active only when the owning editor's current
		// page instance is this object.
		return this.equals(m_editor.getActivePageInstance());
	}

	public boolean canLeaveThePage() {
		return true;
	}

	public void createPartControl(org.eclipse.swt.widgets.Composite parent) {
		super.createPartControl(parent);
		Control[] children = parent.getChildren();
		// The text editor's own control is taken to be the newest child of parent, which is the
		// last element of getChildren.
		m_control = children[children.length - 1];
	}

	public Control getPartControl() {
		return m_control;
	}

	public String getId() {
		// Before setInputContext is called, or after it is called with null, this returns the id
		// passed to the constructor.
		return m_inputContext != null ? m_inputContext.getId() : m_id;
	}

	public int getIndex() {
		return m_index;
	}

	public void setIndex(int index) {
		m_index = index;
	}

	public boolean isEditor() {
		return true;
	}

	public boolean selectReveal(Object object) {
		return false;
	}

	public static String copyright() { return CMEPageSection.copyright(); }
}
