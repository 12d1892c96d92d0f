/*
 * Stores the undo, target and base model names as three separate attributes of one node; the
 * constructor sets no tag name or indent.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.model;

import org.eclipse.core.runtime.CoreException;

public class DeploymentScriptDBModelsNode extends DeploymentScriptObjectNode {
	private String MODELS_KEYWD = "model";
	private String MODEL_UNDO = "undoModelName";
	private String MODEL_TARGET = "targetModelName";
	private String MODEL_BASE = "baseModelName";

	public DeploymentScriptDBModelsNode() {
		super();
	}

	/**
	 * Each getter returns its attribute as stored, with no default substituted.
	 */
	public String getUndoModelName() {
		return getXMLAttributeValue(MODEL_UNDO);
	}

	public void setTargetModelName(String name) throws CoreException {
		setXMLAttribute(MODEL_TARGET, name);
	}
	public String getTargetModelName() {
		return getXMLAttributeValue(MODEL_TARGET);
	}

	public void setUndoModelName(String name) throws CoreException {
		setXMLAttribute(MODEL_UNDO, name);
	}
	
	public String getBaseModelName() {
		return getXMLAttributeValue(MODEL_BASE);
	}

	public void setBaseModelName(String name) throws CoreException {
		setXMLAttribute(MODEL_BASE, name);
	}
	public static String copyright() {
		return IBM_COPYRIGHT;
	}
}
