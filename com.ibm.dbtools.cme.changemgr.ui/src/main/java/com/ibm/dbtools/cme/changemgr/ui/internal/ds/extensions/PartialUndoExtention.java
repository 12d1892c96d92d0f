package com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

/**
 * A product's part of the partial undo of a failed deployment: it completes the undo
 * commands of a change management script (e.g. with the commands that bring back the data)
 * and reads a stored command text back into a command. Registered per product and version
 * under the point {@link DeploymentScriptExtenders#EXTENDERS_ID}.
 */
public abstract class PartialUndoExtention {

	/** Parses one stored command text into a change command of the product. */
	public abstract ChangeCommand parseCmdStr(String cmdStr);

	/** The partial undo commands, completed for the editor's script. */
	public abstract ChangeList getImportCommands(ChangeManagementEditor p_editor, ChangeList partialUndocmds);
}
