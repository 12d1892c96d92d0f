/*
 * Stores dependency rules between change commands and command types, optionally narrowed by a key,
 * and finds an existing rule or creates one on request. Each of the six rule kinds has its own
 * nested identity map, keyed dependent first, plus a list of that kind's rules. Every rule is also
 * recorded in allrules. The getInstance, addRule and discardRule overloads keep the map, the kind
 * list and allrules in step. The exception is the type-to-type kind, which has no discard
 * overload. compress prunes command-level rules when a broader rule already covers the same
 * dependent and prerequisite.
 */
package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * RuleCache is a container for all dependency rules.  Rules are partitioned by
 * dependent and prereq kinds (command, type, type and key).  Each kind is kept in
 * nested maps indexed first by the dependent, so a lookup goes straight to the rules
 * for that dependent instead of searching over rules which have nothing to do with it.
 *
 */
public class RuleCache {
	/**
	 * Returns the copyright notice of this module.
	 *
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Acme "
				+ "5724-X85 "
				+ "\u00a9 Copyright Acme Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - "
				+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Inc.";
	}

	// we track the list of all rules so that we can cleanly copy a rule cache

	public final List<DependencyRule> allrules = new ArrayList<DependencyRule>();

	/**
	 * Incremented only when a lookup finds an existing rule. This includes lookups made with
	 * create set to false, so the pruning pass in eliminateRedundantRules also adds to this count.
	 */
	public int cacheHits = 0;

	// ccCache keeps two-level cache for simple rules
	private final Map<ChangeCommand, Map<ChangeCommand, CommandCommandDependencyRule>> ccCache = new IdentityHashMap<ChangeCommand, Map<ChangeCommand, CommandCommandDependencyRule>>();

	// we also keep a list of all simple rules since we may occasionally need to
	// make a pass over all such rules
	public final List<CommandCommandDependencyRule> ccRules = new ArrayList<CommandCommandDependencyRule>();

	/**
	 * Dependent type, then dependent key, then prerequisite command. The key level is an
	 * IdentityHashMap, so a lookup by key matches only the very PKey instance that was stored, not
	 * an equal one.
	 */
	private final Map<Class<? extends ChangeCommand>, Map<PKey, Map<ChangeCommand, TypeKeyCommandDependencyRule>>> tkcCache = new IdentityHashMap<Class<? extends ChangeCommand>, Map<PKey, Map<ChangeCommand, TypeKeyCommandDependencyRule>>>();
	public final List<TypeKeyCommandDependencyRule> tkcRules = new ArrayList<TypeKeyCommandDependencyRule>();

	/**
	 * Dependent command, then prerequisite type, then prerequisite key. Unlike tkcCache, the key
	 * level is a HashMap, so keys are matched by equals and hashCode.
	 */
	private final Map<ChangeCommand, Map<Class<? extends ChangeCommand>, Map<PKey, CommandTypeKeyDependencyRule>>> ctkCache = new IdentityHashMap<ChangeCommand, Map<Class<? extends ChangeCommand>, Map<PKey, CommandTypeKeyDependencyRule>>>();
	public final List<CommandTypeKeyDependencyRule> ctkRules = new ArrayList<CommandTypeKeyDependencyRule>();

	/**
	 * Two levels: dependent command, then prerequisite type.
	 */
	private final Map<ChangeCommand, Map<Class<? extends ChangeCommand>, CommandTypeDependencyRule>> ctCache = new IdentityHashMap<ChangeCommand, Map<Class<? extends ChangeCommand>, CommandTypeDependencyRule>>();
	public final List<CommandTypeDependencyRule> ctRules = new ArrayList<CommandTypeDependencyRule>();

	/**
	 * Two levels: dependent type, then prerequisite command.
	 */
	private final Map<Class<? extends ChangeCommand>, Map<ChangeCommand, TypeCommandDependencyRule>> tcCache = new IdentityHashMap<Class<? extends ChangeCommand>, Map<ChangeCommand, TypeCommandDependencyRule>>();
	public final List<TypeCommandDependencyRule> tcRules = new ArrayList<TypeCommandDependencyRule>();

	/**
	 * Two levels: dependent type, then prerequisite type. Entries enter only through getInstance
	 * or addRule, because no discardRule overload takes this kind.
	 */
	private final Map<Class<? extends ChangeCommand>, Map<Class<? extends ChangeCommand>, TypeTypeDependencyRule>> ttCache = new IdentityHashMap<Class<? extends ChangeCommand>, Map<Class<? extends ChangeCommand>, TypeTypeDependencyRule>>();

	public final List<TypeTypeDependencyRule> ttRules = new ArrayList<TypeTypeDependencyRule>();

	/**
	 * Prints every rule in allrules, in the order it was added, to standard output.
	 */
	public void dump() {
		System.out.println();
		System.out.println("Rules:");
		for (Iterator<DependencyRule> i = allrules.iterator(); i.hasNext(); ) {
			DependencyRule r = i.next();
			System.out.println(r.toString());
		}
	}

	/**
	 * Walks incoming.allrules and calls addToCache with this cache on each rule. This is why
	 * allrules must hold every rule of every kind; a rule missing from it would not carry over.
	 */
	public void merge(RuleCache incoming) {
		for (Iterator<DependencyRule> i = incoming.allrules.iterator(); i.hasNext(); ) {
			DependencyRule priorRule = i.next();
			priorRule.addToCache(this);
		}
	}

	/**
	 * this optimizes cache for look-up by eliminating rules that don't actually contribute.
	 */
	public void compress() {
		// The pruning result is ignored here, and synthesizeGeneralRules adds nothing.
		eliminateRedundantRules();
		synthesizeGeneralRules();
	}

	/**
	 * Meant to combine several rules into a single more general rule;
	 * currently makes no changes.
	 *
	 * @return whether any rule was added
	 */
	private boolean synthesizeGeneralRules() {
		return false;
	}

	/**
	 * Returns true when at least one rule was discarded. The kinds are pruned in a fixed order:
	 * command-command, then command-type-key, type-key-command, command-type and type-command.
	 * Type-type rules are never pruned.
	 */
	private boolean eliminateRedundantRules() {
		// for each rule, we search over the other related rules to see
		// if this rule is already implied.
		boolean changed = false;
	// The label lets the prerequisite-key loop below move straight to the next rule after a
	// discard.
	rules:
	for (int i = ccRules.size() - 1; i >= 0; i--) {
		// Indices run from the end down because discardRule removes from ccRules. Removing the
		// current element only shifts elements already visited.
		CommandCommandDependencyRule priorRule = ccRules.get(i);
		// Lookups pass create as false so that checking for a broader rule never creates one. The
		// first check looks for a type-to-type rule matching this rule's dependent and
		// prerequisite types.
		if (getInstance(priorRule.getDependentType(), priorRule.getPrerequisiteType(), false) != null) {
			changed = true;
			discardRule(priorRule);
		} else if (getInstance(priorRule.getDependentCommand(), priorRule.getPrerequisiteType(), false) != null) {
			changed = true;
			discardRule(priorRule);
		} else if (getInstance(priorRule.getDependentType(), priorRule.getPrereqisiteCommand(), false) != null) {
			changed = true;
			discardRule(priorRule);
		} else {
			// Tries each key of the prerequisite command. For example, if the prerequisite has
			// keys k1 and k2 and a command-type-key rule exists for (dependent command,
			// prerequisite type, k2), the rule is dropped on k2.
			for (Iterator<PKey> pi = priorRule.getPrereqisiteCommand().pkeys().iterator(); pi.hasNext(); ) {
				PKey pki = pi.next();
				if (getInstance(priorRule.getDependentCommand(), priorRule.getPrerequisiteType(), pki, false) != null) {
					changed = true;
					discardRule(priorRule);
					// Skips the dependent-key search below, which would otherwise try to discard a
					// rule that is already gone.
					continue rules;
				}
			}
			// Reached only when no prerequisite key matched. It looks for a type-key-command rule
			// on any key of the dependent command.
			for (Iterator<PKey> pi = priorRule.getDependentCommand().pkeys().iterator(); pi.hasNext(); ) {
				PKey pki = pi.next();
				if (getInstance(priorRule.getDependentType(), pki, priorRule.getPrereqisiteCommand(), false) != null) {
					changed = true;
					discardRule(priorRule);
					// One match is enough; the outer loop then moves on to the next rule.
					break;
				}
			}
		}
	}
	// A command-type-key rule is dropped when a type-type or command-type rule exists for its
	// dependent and prerequisite type, whatever its key.
	for (int i = ctkRules.size() - 1; i >= 0; i--) {
		CommandTypeKeyDependencyRule priorRule = ctkRules.get(i);
		if (getInstance(priorRule.getDependentType(), priorRule.getPrerequisiteType(), false) != null) {
			changed = true;
			discardRule(priorRule);
		} else if (getInstance(priorRule.getDependentCommand(), priorRule.getPrerequisiteType(), false) != null) {
			changed = true;
			discardRule(priorRule);
		}
	}

	// A type-key-command rule is dropped when a type-type or type-command rule exists for its
	// dependent type, whatever its key.
	for (int i = tkcRules.size() - 1; i >= 0; i--) {
		TypeKeyCommandDependencyRule priorRule = tkcRules.get(i);
		if (getInstance(priorRule.getDependentType(), priorRule.getPrerequisiteType(), false) != null) {
			changed = true;
			discardRule(priorRule);
		} else if (getInstance(priorRule.getDependentType(), priorRule.getPrereqisiteCommand(), false) != null) {
			changed = true;
			discardRule(priorRule);
		}
	}

	// Command-type and type-command rules are checked only against type-type rules.
	for (int i = ctRules.size() - 1; i >= 0; i--) {
		CommandTypeDependencyRule priorRule = ctRules.get(i);
		if (getInstance(priorRule.getDependentType(), priorRule.getPrerequisiteType(), false) != null) {
			changed = true;
			discardRule(priorRule);
		}
	}

	for (int i = tcRules.size() - 1; i >= 0; i--) {
		TypeCommandDependencyRule priorRule = tcRules.get(i);
		if (getInstance(priorRule.getDependentType(), priorRule.getPrerequisiteType(), false) != null) {
			changed = true;
			discardRule(priorRule);
		}
	}

	return changed;
	}

	/**
	 * Looks up the command-to-command rule, creating it when asked to.
	 */
	public CommandCommandDependencyRule getInstance(ChangeCommand dep, ChangeCommand preq, boolean create) {
		// With create set to false this is a pure lookup and returns null when either level is
		// missing. With create set to true, missing levels and the rule itself are created, so a
		// result is always returned.
		Map<ChangeCommand, CommandCommandDependencyRule> depCache = ccCache.get(dep);
		if (depCache == null) {
			if (!create) {
				return null;
			}
			depCache = new IdentityHashMap<ChangeCommand, CommandCommandDependencyRule>();
			ccCache.put(dep, depCache);
		}
		CommandCommandDependencyRule r = depCache.get(preq);
		if (r != null) {
			// A found rule is returned as is; nothing is added to the lists again.
			cacheHits += 1;
		} else if (create) {
			// A new rule goes into the map, allrules and ccRules together. This keeps the map and
			// lists in step for later pruning and merging.
			r = new CommandCommandDependencyRule(dep, preq);
			depCache.put(preq, r);
			allrules.add(r);
			ccRules.add(r);
		}
		return r;
	}

	public void addRule(CommandCommandDependencyRule rule) {
			// Unlike getInstance, this does not check for an existing rule. A rule already stored
			// under the same two keys is replaced in the map but stays in both lists.
			Map<ChangeCommand, CommandCommandDependencyRule> depCache = ccCache.get(rule.getDependentCommand());
			if (depCache == null) {
				depCache = new IdentityHashMap<ChangeCommand, CommandCommandDependencyRule>();
				ccCache.put(rule.getDependentCommand(), depCache);
			}
			depCache.put(rule.getPrereqisiteCommand(), rule);
			allrules.add(rule);
			ccRules.add(rule);
	}

	public void discardRule(CommandCommandDependencyRule rule) {
		// Removes the mapping for this rule's keys, whichever rule object it holds. An emptied
		// inner map is left in place, so later lookups reach it and return null.
		Map<ChangeCommand, CommandCommandDependencyRule> depCache = ccCache.get(rule.getDependentCommand());
		if (depCache != null) {
			depCache.remove(rule.getPrereqisiteCommand());
		}
		// List removal is by equals and removes only the first match.
		allrules.remove(rule);
		ccRules.remove(rule);
	}

	public CommandTypeKeyDependencyRule getInstance(ChangeCommand dep, Class<? extends ChangeCommand> preq, PKey preqPKey, boolean create) {
		Map<Class<? extends ChangeCommand>, Map<PKey, CommandTypeKeyDependencyRule>> depCache = ctkCache.get(dep);
		if (depCache == null) {
			if (!create) {
				return null;
			}
			depCache = new IdentityHashMap<Class<? extends ChangeCommand>, Map<PKey, CommandTypeKeyDependencyRule>>();
			ctkCache.put(dep, depCache);
		}
		// The middle level returns null on its own when create is false, before any key lookup.
		Map<PKey, CommandTypeKeyDependencyRule> keyCache = depCache.get(preq);
		if (keyCache == null) {
			if (!create) {
				return null;
			}
			// Key level uses equality matching, as described for ctkCache.
			keyCache = new HashMap<PKey, CommandTypeKeyDependencyRule>();
			depCache.put(preq, keyCache);
		}
		CommandTypeKeyDependencyRule r = keyCache.get(preqPKey);
		if (r != null) {
			cacheHits += 1;
		} else if (create) {
			r = new CommandTypeKeyDependencyRule(dep, preq, preqPKey);
			keyCache.put(preqPKey, r);
			ctkRules.add(r);
			allrules.add(r);
		}

		return r;
	}

	public void addRule(CommandTypeKeyDependencyRule rule) {
			Map<Class<? extends ChangeCommand>, Map<PKey, CommandTypeKeyDependencyRule>> depCache = ctkCache.get(rule.getDependentCommand());
			if (depCache == null) {
				depCache = new IdentityHashMap<Class<? extends ChangeCommand>, Map<PKey, CommandTypeKeyDependencyRule>>();
				ctkCache.put(rule.getDependentCommand(), depCache);
			}
			Map<PKey, CommandTypeKeyDependencyRule> pkeyCache = depCache.get(rule.getPrerequisiteType());
			if (pkeyCache == null) {
				pkeyCache = new HashMap<PKey, CommandTypeKeyDependencyRule>();
				depCache.put(rule.getPrerequisiteType(), pkeyCache);
			}
			pkeyCache.put(rule.getPrerequisitePKey(), rule);
			allrules.add(rule);
			ctkRules.add(rule);
	}

	public void discardRule(CommandTypeKeyDependencyRule rule) {
			Map<Class<? extends ChangeCommand>, Map<PKey, CommandTypeKeyDependencyRule>> depCache = ctkCache.get(rule.getDependentCommand());
			// When either map level is missing, the method returns before touching allrules or
			// ctkRules.
			if (depCache == null) {
				return; // no such rule
			}
			Map<PKey, CommandTypeKeyDependencyRule> pkeyCache = depCache.get(rule.getPrerequisiteType());
			if (pkeyCache == null) {
				return; // no such rule
			}
			// Removes the mapping for the prerequisite key, then the rule from both lists.
			pkeyCache.remove(rule.getPrerequisitePKey());
			allrules.remove(rule);
			ctkRules.remove(rule);
	}


	public TypeKeyCommandDependencyRule getInstance(Class<? extends ChangeCommand> dep, PKey depKey, ChangeCommand preq, boolean create) {
		// Same lookup-or-create scheme as the other overloads, with the dependent key as the
		// middle level.
		Map<PKey, Map<ChangeCommand, TypeKeyCommandDependencyRule>> depCache = tkcCache.get(dep);
		if (depCache == null) {
			if (!create) {
				return null;
			}
			// Identity map for PKeys: a caller must pass the same key instance used at creation to
			// find the rule again.
			depCache = new IdentityHashMap<PKey, Map<ChangeCommand, TypeKeyCommandDependencyRule>>();
			tkcCache.put(dep, depCache);
		}
		Map<ChangeCommand, TypeKeyCommandDependencyRule> keyCache = depCache.get(depKey);
		if (keyCache == null) {
			if (!create) {
				return null;
			}
			keyCache = new IdentityHashMap<ChangeCommand, TypeKeyCommandDependencyRule>();
			depCache.put(depKey, keyCache);
		}
		// Keyed by prerequisite command identity.
		TypeKeyCommandDependencyRule r = keyCache.get(preq);
		if (r != null) {
			cacheHits += 1;
		} else {
			if (create) {
				r = new TypeKeyCommandDependencyRule(dep, depKey, preq);
				keyCache.put(preq, r);
				tkcRules.add(r);
				allrules.add(r);
			}
		}

		return r;
	}

	public void addRule(TypeKeyCommandDependencyRule rule) {
			Map<PKey, Map<ChangeCommand, TypeKeyCommandDependencyRule>> depCache = tkcCache.get(rule.getDependentType());
			if (depCache == null) {
				depCache = new IdentityHashMap<PKey, Map<ChangeCommand, TypeKeyCommandDependencyRule>>();
				tkcCache.put(rule.getDependentType(), depCache);
			}
			Map<ChangeCommand, TypeKeyCommandDependencyRule> pkeyCache = depCache.get(rule.getDependentPKey());
			if (pkeyCache == null) {
				pkeyCache = new IdentityHashMap<ChangeCommand, TypeKeyCommandDependencyRule>();
				depCache.put(rule.getDependentPKey(), pkeyCache);
			}
			pkeyCache.put(rule.getPrereqisiteCommand(), rule);
			allrules.add(rule);
			tkcRules.add(rule);
	}

	public void discardRule(TypeKeyCommandDependencyRule rule) {
			Map<PKey, Map<ChangeCommand, TypeKeyCommandDependencyRule>> depCache = tkcCache.get(rule.getDependentType());
			if (depCache == null) {
				return; // no such elt
			}
			Map<ChangeCommand, TypeKeyCommandDependencyRule> pkeyCache = depCache.get(rule.getDependentPKey());
			if (pkeyCache == null) {
				return; // no such elt
			}
			pkeyCache.remove(rule.getPrereqisiteCommand());
			allrules.remove(rule);
			tkcRules.remove(rule);
	}

	/**
	 * Command dependent, type prerequisite. With create set to false it returns null when nothing
	 * is stored.
	 */
	public CommandTypeDependencyRule getInstance(ChangeCommand dep, Class<? extends ChangeCommand> preq, boolean create) {
		Map<Class<? extends ChangeCommand>, CommandTypeDependencyRule> depCache = ctCache.get(dep);
		if (depCache == null) {
			if (!create) {
				return null;
			}
			depCache = new IdentityHashMap<Class<? extends ChangeCommand>, CommandTypeDependencyRule>();
			ctCache.put(dep, depCache);
		}
		CommandTypeDependencyRule r = depCache.get(preq);
		if (r != null) {
			cacheHits += 1;
		} else if (create) {
			r = new CommandTypeDependencyRule(dep, preq);
			depCache.put(preq, r);
			ctRules.add(r);
			allrules.add(r);
		}

		return r;
	}

	public void addRule(CommandTypeDependencyRule rule) {
			// Same overwrite behaviour as the other addRule overloads: an existing mapping for
			// these keys is replaced while the lists keep both rules.
			Map<Class<? extends ChangeCommand>, CommandTypeDependencyRule> depCache = ctCache.get(rule.getDependentCommand());
			if (depCache == null) {
				depCache = new IdentityHashMap<Class<? extends ChangeCommand>, CommandTypeDependencyRule>();
				ctCache.put(rule.getDependentCommand(), depCache);
			}
			depCache.put(rule.getPrerequisiteType(), rule);
			allrules.add(rule);
			ctRules.add(rule);
	}

	public void discardRule(CommandTypeDependencyRule rule) {
			Map<Class<? extends ChangeCommand>, CommandTypeDependencyRule> depCache = ctCache.get(rule.getDependentCommand());
			if (depCache != null) {
				depCache.remove(rule.getPrerequisiteType());
			}
			allrules.remove(rule);
			ctRules.remove(rule);
	}

	/**
	 * Type dependent, command prerequisite. Its arguments are in the reverse order of the
	 * command-type overload, and overload resolution picks between the two by parameter types.
	 */
	public TypeCommandDependencyRule getInstance(Class<? extends ChangeCommand> dep, ChangeCommand preq, boolean create) {
		Map<ChangeCommand, TypeCommandDependencyRule> depCache = tcCache.get(dep);
		if (depCache == null) {
			if (!create) {
				return null;
			}
			depCache = new IdentityHashMap<ChangeCommand, TypeCommandDependencyRule>();
			tcCache.put(dep, depCache);
		}
		TypeCommandDependencyRule r = depCache.get(preq);
		if (r != null) {
			cacheHits += 1;
		} else if (create) {
			r = new TypeCommandDependencyRule(dep, preq);
			depCache.put(preq, r);
			tcRules.add(r);
			allrules.add(r);
		}

		return r;
	}

	public void addRule(TypeCommandDependencyRule rule) {
		Map<ChangeCommand, TypeCommandDependencyRule> depCache = tcCache.get(rule.getDependentType());
		if (depCache == null) {
			depCache = new IdentityHashMap<ChangeCommand, TypeCommandDependencyRule>();
			tcCache.put(rule.getDependentType(), depCache);
		}
		depCache.put(rule.getPrereqisiteCommand(), rule);
		allrules.add(rule);
		tcRules.add(rule);
	}

	public void discardRule(TypeCommandDependencyRule rule) {
		Map<ChangeCommand, TypeCommandDependencyRule> depCache = tcCache.get(rule.getDependentType());
		if (depCache != null) {
			depCache.remove(rule.getPrereqisiteCommand());
		}
		allrules.remove(rule);
		tcRules.remove(rule);
	}

	/**
	 * Consulted during pruning with create set to false to test whether a broad type-to-type rule
	 * exists.
	 */
	public TypeTypeDependencyRule getInstance(Class<? extends ChangeCommand> dep, Class<? extends ChangeCommand> preq, boolean create) {
		Map<Class<? extends ChangeCommand>, TypeTypeDependencyRule> depCache = ttCache.get(dep);
		if (depCache == null) {
			if (!create) {
				return null;
			}
			depCache = new IdentityHashMap<Class<? extends ChangeCommand>, TypeTypeDependencyRule>();
			ttCache.put(dep, depCache);
		}
		TypeTypeDependencyRule r = depCache.get(preq);
		if (r != null) {
			cacheHits += 1;
		} else if (create) {
			r = new TypeTypeDependencyRule(dep, preq);
			depCache.put(preq, r);
			ttRules.add(r);
			allrules.add(r);
		}
		else {
			// Reached only when nothing was found and create is false. This gives the same null
			// the other overloads return by falling through.
			return null;
		}

		return r;
	}

	/**
	 * Maps the rule under its dependent and prerequisite types and appends it to allrules and
	 * ttRules.
	 */
	public void addRule(TypeTypeDependencyRule rule) {
			Map<Class<? extends ChangeCommand>, TypeTypeDependencyRule> depCache = ttCache.get(rule.getDependentType());
			if (depCache == null) {
				depCache = new IdentityHashMap<Class<? extends ChangeCommand>, TypeTypeDependencyRule>();
				ttCache.put(rule.getDependentType(), depCache);
			}
			depCache.put(rule.getPrerequisiteType(), rule);
			allrules.add(rule);
			ttRules.add(rule);
	}

}
