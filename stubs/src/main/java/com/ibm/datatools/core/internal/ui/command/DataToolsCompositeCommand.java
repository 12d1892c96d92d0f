/*
 * Stand-in (stubs/) for the maker's composite model command, which is not served: a GMF composite
 * command under the maker's name (only the members that Back end calls).
 */
package com.ibm.datatools.core.internal.ui.command;

import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;

public class DataToolsCompositeCommand extends CompositeCommand {

	public DataToolsCompositeCommand(String label) {
		super(label);
	}
}
