package com.ibm.dbtools.cme.changemgr.ui.model.deployscript;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Input context of a deployment script (.deployxml): its model is a deployment script editing
 * model loaded from the script file.
 */
public class DeploymentScriptInputContext extends InputContext {

	public static final String CONTEXT_ID = "deployment_context"; //$NON-NLS-1$

	public DeploymentScriptInputContext(IEditorPart editor, IEditorInput input) {
		super(editor, input);
	}

	/**
	 * Called from InputContext's constructor, before the file is set as underlying resource and
	 * before the context listens, so changes made here never mark the script for saving.
	 */
	protected DeploymentScriptEditingModel createModel(IEditorInput input, IDocument document) throws CoreException {
		DeploymentScriptEditingModel model = new DeploymentScriptEditingModel(document, false);
		model.setEnabled(true);
		model.getDeploymentScriptBase(true);
		return model;
	}

	public String getId() {
		return CONTEXT_ID;
	}

	public static String copyright() { return InputContext.copyright(); }
}
