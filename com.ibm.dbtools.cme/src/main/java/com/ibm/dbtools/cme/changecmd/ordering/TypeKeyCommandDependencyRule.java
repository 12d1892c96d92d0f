package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * A rule that states that a command of type depType with identity key depKey
 * cannot be sorted prior to preqCommand, which must be in the list.
 */
class TypeKeyCommandDependencyRule extends DependencyRule {

	private final Class<? extends ChangeCommand> depType;
	private final PKey depKey;
	private final ChangeCommand preqCommand;

	/**
	 * @param depType the type of the dependent commands
	 * @param depKey the identity key of the dependent commands
	 * @param preq the prerequisite command
	 */
	protected TypeKeyCommandDependencyRule(Class<? extends ChangeCommand> depType, PKey depKey, ChangeCommand preq) {
		super();
		this.depType = depType;
		this.depKey = depKey;
		this.preqCommand = preq;
	}

	@Override
	public Class<? extends ChangeCommand> getDependentType() {
		return depType;
	}

	@Override
	public PKey getDependentPKey() {
		return depKey;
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
		// The prerequisite matches only by identity, and the dependent matches subclasses of
		// depType. Besides that, the dependent's keys must contain depKey, which contains checks
		// by equals.
		return preqCommand == preq && depType.isInstance(dep) && dep.pkeys().contains(depKey);
	}
}
