package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor;

import org.eclipse.jface.viewers.LabelProvider;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceConnectionlNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceDSNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceScriptNode;

/**
 * Labels the migration sources of a change management script: a source connection by its name,
 * a source model, script or change management script by its file name.
 */
public class MigrationSourceLabelProvider extends LabelProvider {

	public String getText(Object p_element) {
		// The first type that matches decides the text.
		if (p_element instanceof DeploymentScriptDBSourceConnectionlNode) {
			return ((DeploymentScriptDBSourceConnectionlNode) p_element).getName();
		} else if (p_element instanceof DeploymentScriptDBSourceModelNode) {
			return ((DeploymentScriptDBSourceModelNode) p_element).getFileName();
		} else if (p_element instanceof DeploymentScriptDBSourceDSNode) {
			return ((DeploymentScriptDBSourceDSNode) p_element).getFileName();
		} else if (p_element instanceof DeploymentScriptDBSourceScriptNode) {
			return ((DeploymentScriptDBSourceScriptNode) p_element).getFileName();
		}
		// Any other element falls back to LabelProvider: its toString, or an empty string for
		// null.
		return super.getText(p_element);
	}
}
