package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;

/**
 * Specifies a rule that states that a command of type depType cannot be sorted prior
 * to preqCommand, which must be in the list.
 */
class TypeCommandDependencyRule extends DependencyRule {

	private final Class<? extends ChangeCommand> depType;
	private final ChangeCommand preqCommand;

	/**
	 * @param depType the type of the dependent commands
	 * @param preq the prerequisite command
	 */
	protected TypeCommandDependencyRule(Class<? extends ChangeCommand> depType, ChangeCommand preq) {
		super();
		this.depType = depType;
		this.preqCommand = preq;
	}

	@Override
	public Class<? extends ChangeCommand> getDependentType() {
		return depType;
	}

	@Override
	public ChangeCommand getPrereqisiteCommand() {
		return preqCommand;
	}

	@Override
	public void addToCache(RuleCache cache) {
		cache.addRule(this);
	}

	@Override
	public boolean appliesTo(ChangeCommand dep, ChangeCommand preq) {
		// The prerequisite matches by identity, so only that exact command instance counts. The
		// dependent matches by instanceof, so subclasses of depType count too.
		return preqCommand == preq && depType.isInstance(dep);
	}
}
