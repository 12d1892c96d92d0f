package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

/**
 * Abstract class used as a template for Rules for dependencies.
 *
 * The rule defines the kind of activity that will case the conditions to be
 * met so the dependency relationship can be made.
 *
 * Note: one rule can generate many dependencies
 */
public abstract class DependencyRule
{
    /** The copyright for this file */
    public static String copyright()
    { return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }

    /**
     * Attempt to add this rule to the cache.
     * If the rule already exists, the cache may choose to modify
     * the rule.
     * 
     * @param cache
     */
	public abstract void addToCache(RuleCache cache);

    /**
     * Returns true if these two commands have a relationship 
     * described by this DependencyRule
     * 
     * @param dep the dependent command
     * @param preq the prerequisite command
     * 
     * @return true if so
     */
    public boolean appliesTo(ChangeCommand dep, ChangeCommand preq)
    {
        // Returns false by default, so a subclass that does not override this method never matches
        // any pair of commands.
        return false;
    }

    /**
     * @return the dependent command, if specified.
     */
    public ChangeCommand getDependentCommand()
    {
    	// Subclasses that name a concrete dependent command override this method. When it returns
    	// null, the derived type and key getters also return null.
    	return null;
    }
    
    /**
     * @return the most specific type of the dependent command for this rule.
     */
    public Class<? extends ChangeCommand> getDependentType() {
    	// Gives the runtime class of the command, which can be more specific than any declared
    	// type.
    	ChangeCommand cmd = getDependentCommand();
    	if (cmd != null) {
    		return cmd.getClass();
    	}
    	else {
    		return null;
    	}
    }
    
    
    /**
     * @return the dependent command identity key.  This simply the
     * {@link ChangeCommand#pkey()} of the dependent command
     */
    public PKey getDependentPKey() {
    	ChangeCommand cmd = getDependentCommand();
    	if (cmd != null) {
    		return cmd.pkey();
    	}
    	else {
    		return null;
    	}
    }

    /**
     * @return the prerequisite command, if specified.
     */
    public ChangeCommand getPrereqisiteCommand()
    {
    	// Type-based rules leave this null and instead override getPrerequisiteType, and
    	// optionally getPrerequisitePKey.
    	return null;
    }
    
    /**
     * @return the most specific type of the prerequisite command for this rule.
     */
    public Class<? extends ChangeCommand> getPrerequisiteType() {
    	ChangeCommand cmd = getPrereqisiteCommand();
    	if (cmd != null) {
    		return cmd.getClass();
    	}
    	else {
    		return null;
    	}
    }
    
    
    /**
     * @return the prerequisite command identity key.  This simply the
     * {@link ChangeCommand#pkey()} of the prerequisite command
     */
    public PKey getPrerequisitePKey() {
    	// For rules that override getPrerequisiteType but not this method, the key is null and
    	// toString omits it.
    	ChangeCommand cmd = getPrereqisiteCommand();
    	if (cmd != null) {
    		return cmd.pkey();
    	}
    	else {
    		return null;
    	}
    }

    @Override
    public String toString() {
    	// Formats the rule as "Rule PrereqType(label) -->  DepType(label)", with the prerequisite
    	// on the left. Each label appears only when that side has a key.
    	String ret = this.getClass().getSimpleName();
    	Class<? extends ChangeCommand> type = getPrerequisiteType();
    	PKey pkey = getPrerequisitePKey();
    	// Throws NullPointerException when neither a prerequisite command nor a prerequisite type
    	// is defined.
    	ret += " " + type.getSimpleName();
    	if (pkey != null) {
    		ret += "(" + pkey.getLabel() + ")";
    	}
    	ret += " --> ";
    	type = getDependentType();
    	pkey = getDependentPKey();
    	// Also throws NullPointerException when the rule has no dependent command, because
    	// getDependentType then returns null.
    	ret += " " + type.getSimpleName();
    	if (pkey != null) {
    		ret += "(" + pkey.getLabel() + ")";
    	}
    	return ret;
    }
}
