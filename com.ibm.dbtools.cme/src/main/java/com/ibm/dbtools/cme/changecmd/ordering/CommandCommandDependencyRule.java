package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;

/**
 * Specifies a rule that states that if depCommand is in the list,
 * it cannot be sorted prior to prereqCommand, which must be in the list.
 */
class CommandCommandDependencyRule extends DependencyRule
{
	private final ChangeCommand depCommand;
	private final ChangeCommand preqCommand;

	/**
	 * @param dep the dependent command
	 * @param preq the prerequisite command
	 */
	protected CommandCommandDependencyRule(ChangeCommand dep, ChangeCommand preq) {
		super();
		this.preqCommand = preq;
		this.depCommand = dep;
	}

	@Override
	public ChangeCommand getDependentCommand() {
		return depCommand;
	}

	@Override
	public ChangeCommand getPrereqisiteCommand() {
		return preqCommand;
	}

	@Override
	public void addToCache(RuleCache cache) {
		cache.addRule(this);
		
	}

	/**
	 * Matching uses reference identity, not equals(). A different but equal command instance will
	 * not match this rule.
	 */
	@Override
	public boolean appliesTo(ChangeCommand dep, ChangeCommand preq) {
		if (depCommand == dep && preqCommand == preq) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * equals compares by identity too, but hashCode is not overridden, so two rules that are equal
	 * here can still hash differently.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CommandCommandDependencyRule)) {
			return false;
		}
		CommandCommandDependencyRule other = (CommandCommandDependencyRule)o;
		if (this.depCommand == other.depCommand && this.preqCommand == other.preqCommand) {
			return true;
		}
		return false;
	}

}
