package com.ibm.dbtools.cme.changecmd.ordering;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sorts change commands so each follows its prerequisites. Rules are stored in the rule cache and
 * matched to concrete commands lazily, on the first sort or comparison.
 */
public class DependencyStructure implements ICommandDependencySorter {
	
	public static String copyright(){ return ICommandDependencySorter.IBM_COPYRIGHT;}

	//The raw commands, before sorting
	private ChangeCommand[] rawCommands;

	//Indicates if rawCommands[i] has been added to the sortedCommands array
	//Details on why this is an array rather than a set are below
	private boolean[] commandSorted;

	//The sorted list of commands (which aren't yet known)
	private ChangeCommand[] sortedCommands;
	
	//A list of the commands that have no prerequisites
	private ChangeCommand[] nopreqCommands;
	
	//A mapping of command classes to all the commands of that class.  This map is built as the 
	// commands are added.
	private final Map<Class<? extends ChangeCommand>,Set<ChangeCommand>> cmdsbytype
		= new IdentityHashMap<Class<? extends ChangeCommand>,Set<ChangeCommand>>();
	
	//A mapping of command classes to pkeys to all the commands of that class that refer to that pkey.  
	// This map is built as the commands are added.
	private final Map<Class<? extends ChangeCommand>,Map<PKey,Set<ChangeCommand>>> cmdsbytypekey 
	= new IdentityHashMap<Class<? extends ChangeCommand>,Map<PKey,Set<ChangeCommand>>>();
	
	//A mapping of pkeys to all the commands that refer to that key.  This map is built as the commands are
	// added.
	private final Map<PKey,Set<ChangeCommand>> cmdsbykey = new HashMap<PKey,Set<ChangeCommand>>();
	
	//A cache of all the rules that have been processed
	RuleCache rulecache = new RuleCache();
	
	//A map of command to index, used for sorting
	Map<ChangeCommand,Integer> cmdIndexMap = new IdentityHashMap<ChangeCommand,Integer>();

	/**
	 * Null until assignRulesToCommands runs, and reset to null whenever rawCommands changes, so
	 * code reading it must call that method first.
	 */
	private Map<ChangeCommand,List<DependencyRule>> rulesWithCmdAsDependent = null;
	
	private Map<ChangeCommand,List<DependencyRule>> rulesWithCmdAsPrerequisite = 
		new IdentityHashMap<ChangeCommand,List<DependencyRule>>();
	
	private final Map<DependencyRule,Set<ChangeCommand>> cmdsThatArePrerequisitesForRule 
		= new IdentityHashMap<DependencyRule,Set<ChangeCommand>>();
	
	private final Map<DependencyRule,Set<ChangeCommand>> cmdsThatAreDependentsForRule
		= new IdentityHashMap<DependencyRule,Set<ChangeCommand>>();
	
	
	public DependencyStructure(ChangeList commands) {
		super();
		// The commands are copied into an array, so later changes to the ChangeList are not seen
		// here.
		this.rawCommands = commands.toArray(new ChangeCommand[commands.size()]);
		rawCommandsChanged();
	}

	public ChangeCommand[] getCommands() {
		return rawCommands;
	}
	
	/**
	 * Synchronized because sortCommands fills several shared fields lazily. The same array is
	 * returned on each call until the raw commands change.
	 */
	public synchronized ChangeCommand[] getSortedCommands() {
		sortCommands();
		return sortedCommands;
	}

	public boolean isPrerequisite(ChangeCommand prerequisiteCommand,
			ChangeCommand dependentCommand) {
		// compareChangeCommands returns 1 when cmd2 depends on cmd1, which is the
		// prerequisite-before-dependent case.
		if(compareChangeCommands(prerequisiteCommand,dependentCommand)>0){
			return true;
		} else {
			return false;
		}
	}

	public void addPrerequisite(ChangeCommand prerequisiteCommand,
			ChangeCommand dependentCommand) {
		// The call registers a command-to-command rule. It does not clear results that are already
		// built, so a rule added after a sort is not seen until the raw commands change.
		rulecache.getInstance(dependentCommand,prerequisiteCommand,true);
	}

	/**
	 * Registers a rule on dependent command type and prerequisite command
	 * type.
	 * 	
	 * @param dependentType - The type of the dependent command
	 * @param prerequisiteType - The type of the prerequisite command
	 */
	public void dependentOnCommandType(Class<? extends ChangeCommand> dependentType,
			Class <? extends ChangeCommand> prerequisiteType) {
		// Type rules only cover command classes present at this point. A command added later by
		// merge does not pick up a type rule registered before it.
		Collection<Class<? extends ChangeCommand>> deptypes = getMatchingCommandTypes(dependentType);
		if(deptypes.isEmpty()){
			return;
		}
		Collection<Class<? extends ChangeCommand>> preqtypes = getMatchingCommandTypes(prerequisiteType);
		if(preqtypes.isEmpty()){
			return;
		}
		for(Class<? extends ChangeCommand> deptype : deptypes){
			for(Class<? extends ChangeCommand> preqtype : preqtypes){
				rulecache.getInstance(deptype, preqtype, true);
			}
		}
	}

	public void dependentOnCommandObject(ChangeCommand dependentCommand,
			Class<? extends ChangeCommand> prerequisiteType,
			PKey prerequisitePKey) {
		// With no key, the rule falls back to covering every command of the prerequisite type.
		if(prerequisitePKey==null){
			dependentOnCommandType(dependentCommand,prerequisiteType);
			return;
		}
		Collection<Class<? extends ChangeCommand>> preqtypes = getMatchingCommandTypes(prerequisiteType);
		if(preqtypes.isEmpty()){
			return;
		}
		for(Class<? extends ChangeCommand> preqtype : preqtypes){
			rulecache.getInstance(dependentCommand, preqtype, prerequisitePKey, true);
		}
	}

	/**
	 * Registers a rule on an existing dependent object command and prerequisite command
	 * type. Additional dependencies can still be added.
	 *    
     * @param dependentCommand - The concrete Dependent command
	 * @param prerequisiteType - The type of the prerequisite command
	 */
	public void dependentOnCommandType(ChangeCommand dependentCommand,
			Class<? extends ChangeCommand> prerequisiteType) {
		for(Class<? extends ChangeCommand> preqtype : getMatchingCommandTypes(prerequisiteType)){
			rulecache.getInstance(dependentCommand,preqtype,true);
		}
	}

	/**
	 * Registers a rule on an existing prerequisite object command and dependent command
	 * type, optionally restricted to a dependent pkey. Additional dependencies can still be added.
	 *  
	 * @param prerequisiteCommand - The concrete Prerequisite command
	 * @param dependentType - The type of the dependent command
	 * @param dependentPKey - The primary key of the dependent command, or null for any
	 */
	public void requiredByCommandObject(ChangeCommand prerequisiteCommand,
			Class<? extends ChangeCommand> dependentType,
			PKey dependentPKey ) {
		Collection<Class<? extends ChangeCommand>> deptypes = getMatchingCommandTypes(dependentType);
		if(deptypes.isEmpty()){
			return;
		}
		for(Class<? extends ChangeCommand> deptype : deptypes){
			if(dependentPKey == null){
				rulecache.getInstance(deptype, prerequisiteCommand, true);
			} else {
				rulecache.getInstance(deptype, dependentPKey, prerequisiteCommand, true);
			}
		}
	}

	/**
	 * Registers a rule on existing prerequisite object command and dependent command
	 * type. Additional dependencies can still be added.
	 *   
	 * @param prerequisiteCommand - The concrete Prerequisite command
	 * @param dependentType - The type of the dependent command
	 */
	public void requiredByCommandType(ChangeCommand prerequisiteCommand,
			Class<? extends ChangeCommand> dependentType) {
		for(Class<? extends ChangeCommand> deptype : getMatchingCommandTypes(dependentType)){
			rulecache.getInstance(deptype,prerequisiteCommand,true);
		}
	}

	public synchronized ChangeCommand[] commandsWithNoPrerequisites() {
		sortCommands();
		return nopreqCommands; 
	}
	
	/**
	 * Merge any DependencyStructure setup as another DependencyStructure into this
	 * DependencyStructure.
	 *   
	 * @param other - The DependencyStructure supposed to be merged into this DependencyStructure
	 */
	public synchronized void merge(ICommandDependencySorter other){
		// Any other sorter implementation is ignored without an error.
		if(!(other instanceof DependencyStructure)) {
			//No support!
			return;
		}
		DependencyStructure dmOther = (DependencyStructure)other;
		int oldlength = rawCommands.length;
		int newlength = oldlength + dmOther.rawCommands.length;
		// Commands from the other structure are appended after this one's, so their indexes
		// continue from oldlength. For example, 3 own commands plus 2 others give the other
		// commands indexes 3 and 4.
		rawCommands = Arrays.copyOf(rawCommands,newlength);
		System.arraycopy(dmOther.rawCommands,0,rawCommands,oldlength,dmOther.rawCommands.length);
		rawCommandsChanged();
		rulecache.merge(dmOther.rulecache);
	}

	/**
	 * The lookup maps are only added to, never cleared. Commands already present are put again
	 * with the same index, so rebuilding after a merge is safe.
	 */
	private void rawCommandsChanged() {
		//When the rawCommands array changes, the derived sort results and rule maps
		//need to be rebuilt, so null them out and let them be rebuilt as needed.
		nopreqCommands = null;
		sortedCommands = null;
		rulesWithCmdAsDependent = null;
		rulesWithCmdAsPrerequisite = null;
		int idx = 0;
		for(ChangeCommand cmd : rawCommands){
			// The index records each command's position in rawCommands and is used for the
			// commandSorted array and for tie ordering. The map is keyed by identity, so equal
			// commands still get separate slots.
			cmdIndexMap.put(cmd, new Integer(idx++));
			//Now add this command to some quick-reference maps, for use below
			Class<? extends ChangeCommand> cmdclass = cmd.getClass();
			Set<ChangeCommand> cmds = cmdsbytype.get(cmdclass);
			if(cmds==null){
				cmds = new HashSet<ChangeCommand>();
				cmdsbytype.put(cmdclass, cmds);
			}
			cmds.add(cmd);
			Map<PKey,Set<ChangeCommand>> map = cmdsbytypekey.get(cmdclass);
			if(map==null){
				map = new HashMap<PKey,Set<ChangeCommand>>();
				cmdsbytypekey.put(cmdclass, map);
			}			
			// Null pkeys are kept in the per-type map but skipped in cmdsbykey below.
			for(PKey pkey : cmd.pkeys()){
				Set<ChangeCommand> cmds1 = map.get(pkey);
				if(cmds1==null){
					cmds1 = new HashSet<ChangeCommand>();
					map.put(pkey, cmds1);
				}
				cmds1.add(cmd);
			}
			for(PKey pkey : cmd.pkeys()){
				if(pkey==null){
					continue;
				}
				Set<ChangeCommand> cmds1 = cmdsbykey.get(pkey);
				if(cmds1==null){
					cmds1 = new HashSet<ChangeCommand>();
					cmdsbykey.put(pkey, cmds1);
				}
				cmds1.add(cmd);
			}
		}
	}

	/**
	 * Returns true if the candidateType is assignable from the actualType 
	 * @param candidateType - The candidate 
	 * @param actualType
	 */
	
	private boolean matchClass(Class<? extends ChangeCommand> candidateType,
			Class<? extends ChangeCommand> actualType) {
		// isAssignableFrom already covers the equal case. The identity check is only a quick path.
		if(candidateType==actualType
		|| candidateType.isAssignableFrom(actualType)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Return all the command classes that are, or are derived from, typeFromRule
	 * 
	 * @param typeFromRule - The class to find sub-classes of
	 */
	private Collection<Class<? extends ChangeCommand>> getMatchingCommandTypes(
			Class<? extends ChangeCommand> typeFromRule) {
		List<Class<? extends ChangeCommand>> ret = new ArrayList<Class<? extends ChangeCommand>>();
		for(Class<? extends ChangeCommand> cmdtype : cmdsbytype.keySet()){
			if(matchClass(typeFromRule,cmdtype)){
				ret.add(cmdtype);
			}
		}
		return ret;
	}

	/**
	 * Topologically sort the commands and store them in the 'sortedCommands' array
	 */
	private void sortCommands() {
		// The result is cached. Adding rules after a sort does not reorder it until the raw
		// commands change.
		if(sortedCommands!=null) {
			return;
		}
		
		List<ChangeCommand> unsortedcmds = new ArrayList<ChangeCommand>();
		List<ChangeCommand> sortedcmds = new ArrayList<ChangeCommand>();
		
		assignRulesToCommands();
		//This is a parallel array rather than a set, because in rare
		//cases there may be multiple ChangeCommands with the same pkey.  In this case,
		//they are equal, and so will be treated as if they are the same command, and 
		//'sorting' of one would incorrectly cause the other to be marked as sorted 
		//as well.
		commandSorted = new boolean[rawCommands.length];
		
		//Quickly sort all the commands that have no prerequisites
		for(int ii = 0; ii < rawCommands.length; ++ii){
			ChangeCommand cmd = rawCommands[ii];
			unsortedcmds.add(cmd);
			if(!commandHasPrerequisites(cmd)){
				sortedcmds.add(cmd);
			}
		}
		nopreqCommands = sortedcmds.toArray(new ChangeCommand[sortedcmds.size()]);

		sortedcmds.clear();
		
		while(!unsortedcmds.isEmpty()){
			ChangeCommand cmd = unsortedcmds.get(0);
			// The loop ends only when the command has no unsorted prerequisites. Each pass marks
			// at least one prerequisite as sorted.
			while(true){
				Collection<ChangeCommand> preqCommands = getCommandPrerequisites(cmd);
				if(preqCommands.isEmpty()){
					//The command is now 'safe' on this branch
					sortedcmds.add(cmd);
					unsortedcmds.remove(0);
					int pindex = getCommandIndex(cmd);
					commandSorted[pindex]=true;					
					break;
				} else {
					//There are still prerequisites that haven't been sorted yet.  Sort them instead.
					for(ChangeCommand pcmd : preqCommands){
						sortedcmds.add(pcmd);
						// Removed by identity, so a different command with an equal pkey stays.
						for(int jj = 0; jj < unsortedcmds.size(); ++jj){
							if(unsortedcmds.get(jj)==pcmd){
								unsortedcmds.remove(jj);
								break;
							}
						}
						int pindex = getCommandIndex(pcmd);
						commandSorted[pindex]=true;
					}
				}
			}
		}
		
		sortedCommands = sortedcmds.toArray(new ChangeCommand[sortedcmds.size()]);
	}

	
	private int getCommandIndex(ChangeCommand cmd) {
		Integer idx = cmdIndexMap.get(cmd);
		return idx; //Assignment unboxes it				
	}

	private boolean commandHasPrerequisites(ChangeCommand cmd) {
		List<DependencyRule> drules = rulesWithCmdAsDependent.get(cmd);
		if(drules==null){
			return false;
		}
		for(DependencyRule drule : drules){
			ChangeCommand dcmd = drule.getPrereqisiteCommand();
			if(dcmd!=null){
				return true;
			}
			Set<ChangeCommand> cmdset = cmdsThatArePrerequisitesForRule.get(drule);
			if(cmdset!=null && !cmdset.isEmpty()){
				return true;
			}
		}
		return false;
	}

	private List<ChangeCommand> getCommandPrerequisites(ChangeCommand cmd) {
		// Walks the prerequisite graph from cmd and collects the unsorted commands whose own
		// prerequisites are all sorted. These are the leaves that can be emitted next.
		Set<ChangeCommand> ret = new HashSet<ChangeCommand>();
		Set<ChangeCommand> pcmds = new HashSet<ChangeCommand>();
		Set<ChangeCommand> visited = new HashSet<ChangeCommand>();
		pcmds.add(cmd);
		while(!pcmds.isEmpty()){
			ChangeCommand pcmd = pcmds.iterator().next();
			pcmds.remove(pcmd);
			if(!visited.add(pcmd)){
				continue;
			}
			List<DependencyRule> drules = rulesWithCmdAsDependent.get(pcmd);
			Set<ChangeCommand> tmp_pcmds = new HashSet<ChangeCommand>();
			if(drules!=null){
				for(DependencyRule drule : drules){
					ChangeCommand dcmd = drule.getPrereqisiteCommand();
					if(dcmd!=null){
						tmp_pcmds.add(dcmd);
					} else {
						Set<ChangeCommand> cmdset = cmdsThatArePrerequisitesForRule.get(drule);
						if(cmdset!=null){
							tmp_pcmds.addAll(cmdset);
						}
					}
				}
				//Remove any commands that are already sorted
				Iterator<ChangeCommand> iter = tmp_pcmds.iterator();
				while(iter.hasNext()){
					ChangeCommand tmp_pcmd = iter.next();
					int pindex = getCommandIndex(tmp_pcmd);
					if(commandSorted[pindex]){
						iter.remove();
					}
				}
			}
			if(tmp_pcmds.isEmpty()){
				// pcmd has no unsorted prerequisites left, so it can be sorted next
				// (unless it is the command we started from)
				if(pcmd!=cmd){
					ret.add(pcmd);
				}
			} else {
				pcmds.addAll(tmp_pcmds);
			}
		}
		List<ChangeCommand> retlist = new ArrayList<ChangeCommand>(ret);
		// Ties are ordered by original position, so the output is repeatable regardless of HashSet
		// iteration order.
		Collections.sort(retlist, new Comparator<ChangeCommand>(){
				public int compare(ChangeCommand cmd1, ChangeCommand cmd2) {
					// Order by position in the raw command list
					int idx1 = getCommandIndex(cmd1);
					int idx2 = getCommandIndex(cmd2);
					// Subtraction cannot overflow here because both indexes are non-negative array
					// positions.
					return idx1 - idx2;
				}
		});
		return retlist;
	}

	private void assignRuleToCommands(
			Map<ChangeCommand, List<DependencyRule>> crMap,
			Map<DependencyRule, Set<ChangeCommand>> rcMap,
			Collection<ChangeCommand> cmds, 
			DependencyRule rule) {
		
		if(cmds==null){
			return;
		}
		for(ChangeCommand cmd : cmds){
			assignRuleToCommand(crMap,rcMap,cmd,rule);
		}
	}

	private void assignRuleToCommand(Map<ChangeCommand, List<DependencyRule>> crMap,
			Map<DependencyRule, Set<ChangeCommand>> rcMap, ChangeCommand cmd, DependencyRule rule) {
		//First, create the forward map
		List<DependencyRule> rlist = crMap.get(cmd);
		if(rlist==null){
			rlist = new ArrayList<DependencyRule>();
			crMap.put(cmd,rlist);
		}
		rlist.add(rule);
		//Then, create the reverse map
		Set<ChangeCommand> clist = rcMap.get(rule);
		if(clist==null){
			clist = new HashSet<ChangeCommand>();
			rcMap.put(rule,clist);
		}
		clist.add(cmd);
	}

	/**
	 * Builds the maps in both directions, command to rules and rule to commands, for dependents
	 * and prerequisites. It runs once until rawCommandsChanged resets it.
	 */
	private void assignRulesToCommands() {
		if(rulesWithCmdAsDependent!=null){
			return;
		}
		
		rulesWithCmdAsDependent = new IdentityHashMap<ChangeCommand, List<DependencyRule>>();
		rulesWithCmdAsPrerequisite = new IdentityHashMap<ChangeCommand, List<DependencyRule>>();
		
		//Match each rule to the concrete commands it covers, recording both the
		//command-to-rules and the rule-to-commands maps for dependents and prerequisites.
		
		for(TypeTypeDependencyRule rule : rulecache.ttRules){
			// cmdsbytype is keyed by exact class. A type rule therefore matches only commands
			// whose class equals the rule's type, and getMatchingCommandTypes expands subclasses
			// beforehand.
			assignRuleToCommands(rulesWithCmdAsDependent,cmdsThatAreDependentsForRule,
					cmdsbytype.get(rule.getDependentType()),(DependencyRule)rule);
			assignRuleToCommands(rulesWithCmdAsPrerequisite,cmdsThatArePrerequisitesForRule,
					cmdsbytype.get(rule.getPrerequisiteType()),(DependencyRule)rule);
		}
		
		for(CommandTypeDependencyRule rule : rulecache.ctRules){
			assignRuleToCommand(rulesWithCmdAsDependent,cmdsThatAreDependentsForRule,
					rule.getDependentCommand(),(DependencyRule)rule);
			assignRuleToCommands(rulesWithCmdAsPrerequisite,cmdsThatArePrerequisitesForRule,
					cmdsbytype.get(rule.getPrerequisiteType()),(DependencyRule)rule);
		}
		
		for(TypeCommandDependencyRule rule : rulecache.tcRules){
			assignRuleToCommands(rulesWithCmdAsDependent,cmdsThatAreDependentsForRule,
					cmdsbytype.get(rule.getDependentType()),(DependencyRule)rule);
			assignRuleToCommand(rulesWithCmdAsPrerequisite,cmdsThatArePrerequisitesForRule,
					rule.getPrereqisiteCommand(),(DependencyRule)rule);
		}
		
		for(CommandTypeKeyDependencyRule rule : rulecache.ctkRules){
			assignRuleToCommand(rulesWithCmdAsDependent,cmdsThatAreDependentsForRule,
					rule.getDependentCommand(),(DependencyRule)rule);
			// Candidates come from the key index first and are then filtered by type, so
			// subclasses of the rule's type match too. A key with no commands yields null, and no
			// prerequisite is recorded.
			Collection<ChangeCommand> candidateCmds = matchCommands(rule.getPrerequisiteType(),rule.getPrerequisitePKey());
			assignRuleToCommands(rulesWithCmdAsPrerequisite,cmdsThatArePrerequisitesForRule,
					candidateCmds,(DependencyRule)rule);			
		}
		
		for(TypeKeyCommandDependencyRule rule : rulecache.tkcRules){
			Collection<ChangeCommand> candidateCmds = matchCommands(rule.getDependentType(),rule.getDependentPKey());
			assignRuleToCommands(rulesWithCmdAsDependent,cmdsThatAreDependentsForRule,
					candidateCmds,
					(DependencyRule)rule);
			assignRuleToCommand(rulesWithCmdAsPrerequisite,cmdsThatArePrerequisitesForRule,
					rule.getPrereqisiteCommand(),(DependencyRule)rule);
		}

		for(CommandCommandDependencyRule rule : rulecache.ccRules){
			assignRuleToCommand(rulesWithCmdAsDependent,cmdsThatAreDependentsForRule,
					rule.getDependentCommand(),(DependencyRule)rule);
			assignRuleToCommand(rulesWithCmdAsPrerequisite,cmdsThatArePrerequisitesForRule,
					rule.getPrereqisiteCommand(),(DependencyRule)rule);
		}
	}

	private Collection<ChangeCommand> matchCommands(
			Class<? extends ChangeCommand> cmdtype, PKey pkey) {
		// Returns null, not an empty collection, when no command refers to the key. The callers
		// accept null.
		Set<ChangeCommand> candidates = cmdsbykey.get(pkey);
		if(candidates==null){
			return null;
		}
		Collection<ChangeCommand> cc = new ArrayList<ChangeCommand>(candidates);
		Iterator<ChangeCommand> iter = cc.iterator();
		while(iter.hasNext()){
			ChangeCommand cmd = iter.next();
			if(!matchClass(cmdtype,cmd.getClass())){
				iter.remove();
			}
		}
		return cc;
	}

	/**
	 * <table border=1><tr><th><p>Result</p></th><th><p>Description</p></th></tr><tr><td align="center">-1</td><td><em>cmd1</em> depends on <em>cmd2</em></td></tr><tr><td align="center">0</td><td>both change commands are in order (for now)</td></tr><tr><td align="center">1</td><td><em>cmd2</em> depends on <em>cmd1</em></td></tr></table>
	 * 
	 */
	
	private int compareChangeCommands(ChangeCommand cmd1, ChangeCommand cmd2){
		// Building the rule maps here lets comparisons work before any sort has run.
		if(rulesWithCmdAsDependent==null){
			assignRulesToCommands();
		}
		
		//This builds and throws away temporary objects each time, and can be run a lot.
		
		List<DependencyRule> tmp_prules = 
			rulesWithCmdAsDependent.get(cmd1);
		List<DependencyRule> tmp_drules = 
			rulesWithCmdAsPrerequisite.get(cmd2);
		if(tmp_prules!=null && tmp_drules!=null){
			// A shared rule means cmd1 is a dependent and cmd2 a prerequisite of the same rule.
			Set<DependencyRule> rules = new HashSet<DependencyRule>(tmp_prules);
			rules.retainAll(tmp_drules);
			if(!rules.isEmpty()){
				return -1;
			}
		}
		tmp_prules = 
			rulesWithCmdAsDependent.get(cmd2);
		tmp_drules = 
			rulesWithCmdAsPrerequisite.get(cmd1);
		if(tmp_prules!=null && tmp_drules!=null){
			Set<DependencyRule> rules = new HashSet<DependencyRule>(tmp_prules);
			rules.retainAll(tmp_drules);
			if(!rules.isEmpty()){
				return 1;
			}
		}
		return 0;
	}
	
	
}
