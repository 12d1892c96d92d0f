package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.visitor.ChangeListVisitor;

/**
 * 
 * This change list visitor is used to insert a new command at a given position
 * in an existing change list.  All commands before the insertion point become
 * prerequisites of the visited command, and all commands from the insertion point
 * on become dependent on it.
 * 
 */
public class InsertBeforeDependencyVisitor implements ChangeListVisitor {
	
	public static String copyright(){ return ICommandDependencySorter.IBM_COPYRIGHT;}

	private DependencyStructure m_dependencies;
	
	/**
	 * p_insertBefore - the command before which the visited command is inserted,
	 * or null to insert at the end of p_commands
	 */
	public InsertBeforeDependencyVisitor(DependencyStructure dependencies, ChangeList p_commands, ChangeCommand p_insertBefore) {		
		m_dependencies = dependencies;
		// indexOf returns -1 when p_insertBefore is not in the list. The visited command is
		// then inserted at the end of p_commands.
		int insertion = p_insertBefore != null ? p_commands.indexOf(p_insertBefore) : p_commands.size();
		if (insertion < 0) insertion = p_commands.size();
		for (int i=0;i <= insertion-1;i++) {
			m_prereqs.add(p_commands.get(i));
		}
		for (int i=insertion; i < p_commands.size(); i++) {
			m_deps.add(p_commands.get(i));
		}		
	}
	
	ChangeList m_prereqs = new ChangeList();
	
	ChangeList m_deps = new ChangeList();
	
	/**
	 * The visited command must not already be in the list, since it would end up both before and
	 * after itself. A new rule is added for every listed command, so the number of rules grows
	 * with the list size.
	 */
	public Object visit(ChangeCommand p_command, Object p_data) {
		//preconditions
		if (m_prereqs.contains(p_command) || m_deps.contains(p_command)) {
			throw new IllegalStateException();
		}
		
		for (ChangeCommand cc : m_prereqs) {
			m_dependencies.addPrerequisite(cc, p_command);
		}
		
		for (ChangeCommand cc : m_deps) {
			m_dependencies.addPrerequisite(p_command, cc);
		}
				
		return null;
	}
		

}
