package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;

/**
 * Specifies a rule that states that a command of type depType cannot be sorted prior
 * to any command of type preqType in the list.
 */
class TypeTypeDependencyRule extends DependencyRule {

	private final Class<? extends ChangeCommand> depType;
	private final Class<? extends ChangeCommand> preqType;

	/**
	 * @param depType the type of the dependent commands
	 * @param preqType the type of the prerequisite commands
	 */
	protected TypeTypeDependencyRule(Class<? extends ChangeCommand> depType, Class<? extends ChangeCommand> preqType) {
		super();
		this.depType = depType;
		this.preqType = preqType;
	}

	@Override
	public Class<? extends ChangeCommand> getDependentType() {
		return depType;
	}

	@Override
	public Class<? extends ChangeCommand> getPrerequisiteType() {
		return preqType;
	}

	@Override
	public void addToCache(RuleCache cache) {
		cache.addRule(this);
	}

	@Override
	public boolean appliesTo(ChangeCommand dep, ChangeCommand preq) {
		// Any dependent and prerequisite of these types match, subclasses included, with no
		// identity or key test.
		return depType.isInstance(dep) && preqType.isInstance(preq);
	}
}
