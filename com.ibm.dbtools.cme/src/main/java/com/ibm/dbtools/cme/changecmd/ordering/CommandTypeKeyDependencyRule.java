package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * A rule that states that if depCommand is in the list,
 * it cannot be sorted prior to a prereq command with type preqType
 * and has identity key preqKey
 */
class CommandTypeKeyDependencyRule extends DependencyRule {
    private final ChangeCommand depCommand;
    private final Class<? extends ChangeCommand> preqType;
    private final PKey preqKey;
    
    /**
     * Specifies a rule that states that if dep is in the list,
     * it cannot be sorted prior to a command of type preqType with key preqKey.
     * @param dep the dependent command
     * @param preqType the type of the prerequisite
     * @param preqKey the identity key of the prerequisite
     */
	protected CommandTypeKeyDependencyRule(ChangeCommand dep,
			Class<? extends ChangeCommand> preqType, PKey preqKey) {
		super();
		this.depCommand = dep;
		this.preqType = preqType;
		this.preqKey = preqKey;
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
	public PKey getPrerequisitePKey() {
		return preqKey;
	}

	@Override
	public void addToCache(RuleCache cache) {
		cache.addRule(this);
		
	}

	@Override
	public boolean appliesTo(ChangeCommand dep, ChangeCommand preq) {
		// All three conditions must hold. The dependent command must be this exact instance, the
		// prerequisite must be of preqType or a subclass, and preqKey must be among the
		// prerequisite's pkeys(). This uses the full key collection, not only its primary pkey().
		if (depCommand == dep &&  (preqType == preq.getClass() || preqType.isInstance(preq))
			&& preq.pkeys().contains(preqKey)) 
			{
			return true;
			}
		return false;
	}
	
	


}
