/*
 * Parses the statements with the default change manager, splitting them at the plug-in's default
 * script terminator, and adds the resulting commands to a new ChangeList, which it returns as a
 * list.
 */
package com.ibm.dbtools.cme.db2.luw.core;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.ChangeListManager;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Turns DB2 LUW statements (separated by the default statement terminator) into change commands.
 */
public class LuwChangeListManager implements ChangeListManager {

	public List<ChangeCommand> getChangeList(String p_statements) {
		ChangeManager cm = ChangeServices.getChangeManager();
		char terminator = CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
		ChangeList list = new ChangeList();
		// The terminator read above is used for both the parse and the conversion; no progress is
		// reported.
		cm.parseTreeToChangeList(cm.toParseTree(p_statements, terminator), list, terminator, new NullProgressMonitor());
		return list;
	}
}
