package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.visitor.ChangeListVisitor;

/**
 * This adds dependency relationships based upon the order in which change
 * commands are found in a change list, ensuring that they retain that same
 * order during dependency resolution.
 *
 */
public class OrderedChangeListDependencyVisitor implements ChangeListVisitor {
	
	public static String copyright(){ return ICommandDependencySorter.IBM_COPYRIGHT;}

	private DependencyStructure m_dependencies;
	
	private ChangeList m_commands;
	
	public OrderedChangeListDependencyVisitor(DependencyStructure dependencies, ChangeList p_commands) {
		m_dependencies = dependencies;
		m_commands = p_commands;
	}
	
	/**
	 * Linking each command only to the one just before it keeps the list order, because the
	 * prerequisites chain. The first command, or a command not in the list, gets no rule.
	 */
	public Object visit(ChangeCommand p_command, Object p_data) {
		if (m_commands != null) {
			int index = m_commands.indexOf(p_command);
			if (index > 0) {
				ChangeCommand requiredCommand = m_commands.get(index - 1);
				if (requiredCommand != null) {
					m_dependencies.addPrerequisite(requiredCommand, p_command);
				}
			}
		}
		
		return null;
	}
		

}
