/*
 * Routes a LOAD composite to the LuwCmdChangeCommandVisitor's own visit overload; any other
 * visitor gets the inherited composite handling.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.changecmd.ChangeCommandVisitor;
import com.ibm.dbtools.cme.db2.luw.core.visitor.LuwCmdChangeCommandVisitor;

import com.ibm.dbtools.changecmd.CompositeChangeCommand;

/**
 * A LOAD and the commands that go with it.
 */
public class LuwDB2LoadCompositeChangeCommand extends CompositeChangeCommand {

	public void accept(ChangeCommandVisitor visitor, Object data) {
		// The cast picks the visit overload for this composite type.
		if (visitor instanceof LuwCmdChangeCommandVisitor) {
			((LuwCmdChangeCommandVisitor) visitor).visit(this, data);
		} else {
			super.accept(visitor, data);
		}
	}
}
