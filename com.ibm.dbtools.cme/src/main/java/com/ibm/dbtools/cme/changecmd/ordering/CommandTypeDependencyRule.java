package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;

/**
 * Specifies a rule that states that if depCommand is in the list,
 * it cannot be sorted prior to preq, which is has a type that matches preqType, which must be in the list.
 */
class CommandTypeDependencyRule extends DependencyRule {
	private final ChangeCommand depCommand;
	private final Class<? extends ChangeCommand> preqType;
	
	/**
	 * Specifies a rule that states that if depCommand is in the list,
	 * it cannot be sorted prior to preq, which is has a type that matches preqType, which must be in the list.
	 * 
	 * @param dep the dependent command
	 * @param preqType the type of the prereq
	 */
	protected CommandTypeDependencyRule(ChangeCommand dep, Class<? extends ChangeCommand> preqType) {
		super();
		this.depCommand = dep;
		this.preqType = preqType;
	}

	@Override
	public ChangeCommand getDependentCommand() {
		return depCommand;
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
		// The isInstance test already covers the exact-class case. Any subclass of preqType also
		// counts as a prerequisite.
		if (depCommand == dep && (preqType == preq.getClass() || preqType.isInstance(preq))) {
			return true;
		}
		return false;
	}
	
	

}
