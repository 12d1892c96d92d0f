package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * Records ordering rules between commands, command types and typed keys, and produces an order in
 * which every prerequisite comes first.
 */
public interface ICommandDependencySorter {
	String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp. 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Returns true if prerequisiteCommand must appear before dependentCommand.
	 * 
	 * @param prerequisiteCommand -  The prerequisite command
	 * @param dependentCommand - The dependent command
	 */
	public boolean isPrerequisite(ChangeCommand prerequisiteCommand, ChangeCommand dependentCommand  );

	/**
	 * Registers that prerequisiteCommand must appear before dependentCommand.
	 *  
	 * @param prerequisiteCommand -  The prerequisite command
	 * @param dependentCommand - The dependent command
	 */
	
	public void addPrerequisite(ChangeCommand prerequisiteCommand, ChangeCommand dependentCommand  );

	/**
	 * Registers a rule on an existing dependent object command and a specific pkey of the 
	 * prerequisite command type.  Additional dependencies can still be added
	 * 
	 * @param dependentCommand - The concrete Dependent command
	 * @param prerequisiteType - The type of the prerequisite command
	 * @param prerequisitePKey - The primary key value of a potential prerequisite command
	 */
	public void dependentOnCommandObject(ChangeCommand dependentCommand, Class<? extends ChangeCommand> prerequisiteType, PKey prerequisitePKey);
	
	/**
	 * Registers a rule on an existing dependent object command and prerequisite command 
	 * type.  Additional dependencies can still be added
	 * 
	 * @param dependentCommand - The concrete Dependent command
	 * @param prerequisiteType - The type of the prerequisite command
	 */
	public void dependentOnCommandType(ChangeCommand dependentCommand, Class<? extends ChangeCommand> prerequisiteType);

	/**
	 * Registers a rule on a concrete prerequisite command and a dependent command type,
	 * optionally restricted to a dependent pkey.
	 *  
	 * @param prerequisiteCommand - The concrete Prerequisite command
	 * @param dependentType - The type of the dependent command
	 * @param dependentPKey
	 */
	
	public void requiredByCommandObject(ChangeCommand prerequisiteCommand, Class<? extends ChangeCommand> dependentType, PKey dependentPKey);

	/**
	 * Registers a rule on a prerequisite command and a dependent command type.
	 * 
	 * @param prerequisiteCommand - The concrete Prerequisite command
	 * @param dependentType - The type of the dependent command
	 */
	public void requiredByCommandType(ChangeCommand prerequisiteCommand, Class<? extends ChangeCommand> dependentType);

	/**
	 * Registers that all commands of type dependentType must appear after all commands
	 * of type prerequisiteType.
	 * 
	 * @param dependentType - The type of the dependent command
	 * @param prerequisiteType - The type of the prerequisite command
	 */
	public void dependentOnCommandType(Class<? extends ChangeCommand> dependentType, Class <? extends ChangeCommand> prerequisiteType);

	/**
	 * Returns an array of ChangeCommand with no Prerequisite.
	 */
	public ChangeCommand[] commandsWithNoPrerequisites();

	/**
	 * Returns an array of ChangeCommand as they were passed into the DependencyStructure object originally, 
	 */
	public ChangeCommand[] getCommands();

	/**
	 * Returns an array of ChangeCommand topologically sorted, so that every command
	 * appears after its prerequisites.
	 */
	public ChangeCommand[] getSortedCommands();

	/**
	 * Merge any DependencyStructure setup as another DependencyStructure into this
	 * DependencyStructure.
	 *   
	 * @param other - The DependencyStructure supposed to be merged into this DependencyStructure
	 */
	public void merge(ICommandDependencySorter other);
}
