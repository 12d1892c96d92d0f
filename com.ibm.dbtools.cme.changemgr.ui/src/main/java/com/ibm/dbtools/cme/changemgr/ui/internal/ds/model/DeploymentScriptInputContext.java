package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Input context of a change management script: its model is a deployment script editing model
 * loaded from the script file.
 */
public class DeploymentScriptInputContext extends InputContext {

	public DeploymentScriptInputContext(IEditorPart editor, IEditorInput input) {
		super(editor, input);
	}

	@Override
	protected DeploymentScriptEditingModel createModel(IEditorInput input, IDocument document) throws CoreException {
		DeploymentScriptEditingModel model = new DeploymentScriptEditingModel(document, false);
		model.setEnabled(true);
		// Anything this throws reaches the InputContext constructor, which logs it and leaves the
		// context without a model.
		model.getDeploymentScriptBase(true);
		return model;
	}

	public static String copyright() {
		return DeploymentScriptDocumentNode.IBM_COPYRIGHT;
	}
}
