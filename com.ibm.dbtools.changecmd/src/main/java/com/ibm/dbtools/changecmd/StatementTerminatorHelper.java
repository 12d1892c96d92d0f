package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.internal.i18n.IAManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This is a helper class to strip out existing SQLTerminationCharacter elements
 * from a ChangeList, and try to apply the best new terminator character
 * based on a set of terminator characters listed in the array TERMINATORS.<br>
 * Use this class one of two ways:
 * <ul>
 *  <li> Run the helper to find the best terminator without GUI: <br>
 *  StatementTerminatorHelper helper = new StatementTerminatorHelper(changeList, terminator, true)
 *  or
 *  <li> Run the helper with a progress monitor: <br>
 *  StatementTerminatorHelper helper = new StatementTerminatorHelper(changeList, ',', false)
 *  ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
 *  dialog.run(true,true,helper);
 * </ul>
 * NOTE: the default script terminator character is tried first; it is
 *       moved into the first position of the TERMINATORS array.
 */
public class StatementTerminatorHelper implements IRunnableWithProgress {
  //Important Invariants:
  // 1) index 0 of TERMINATORS should correspond to the default script terminator
  // 2) indexes 1 to length of array correspond to other candidate Characters
  public static char[] TERMINATORS={';','!','$','~','@','_','%','\\'};
  
  /**
   * Never assigned in this class, so toString returns null.
   */
  private String m_ddl;
  private ChangeList m_changelist;
  private char m_terminator;
  
  /**
   * Constructor
   * @param p_list The ChangeList to strip the statement terminators from 
   *        and to apply the new statement terminator
   * @param p_preferedTerminator The prefered statement terminator to use
   * @param p_runNow If true attempt to run this helper now. If false
   *                 then it is the caller's responsibility to execute a 
   *                 progress monitor.
   */
  public StatementTerminatorHelper(ChangeList p_list,
		                           char p_preferedTerminator,
		                           boolean p_runNow){
	m_changelist = p_list;
    m_terminator = p_preferedTerminator;
    if(p_runNow)
	  try {
		// Running now swallows exceptions into the log; the caller must check isSuccessful
		// afterwards.
		run(new NullProgressMonitor());
	} catch (InvocationTargetException e) {
		Activator.log(e);
	} catch (InterruptedException e) {
		Activator.log(e);
	}
  }
  
  /**
   * Run the helper.
   * The run method will strip any existing terminator commands from the
   * ChangeList. Then it attempts to guess the best terminator token based
   * on the statements in the ChangeList. The best terminator is the first
   * TERMINATORS character that is not found in any of the statements; if
   * there is none, a terminator is chosen per statement.
   */
  public void run(IProgressMonitor p_monitor) throws InvocationTargetException, InterruptedException {
	p_monitor.beginTask(IAManager.HackStatementTerminator_TaskMessage, IProgressMonitor.UNKNOWN);
	try {
		// Step 1 - remove any existing terminator tokens
		stripStatementTerminators(m_changelist);
		// Terminators are stripped before the early return, so an empty list still loses its old
		// markers.
		p_monitor.worked(1);
		//nothing else to do?
		if(getChangeList()==null || getChangeList().size()==0)
			return;
		// Step 2 - put user pref char in first spot of the TERMINATORS
		tryDefaultScriptTerminatorFirst();
	
		// Step 3 - get all the sql command strings present
		String glob = getCommandGlob();
		
		// Step 4 - try the best terminator first
		for (int i=0; i<TERMINATORS.length; i++){
			if(p_monitor.isCanceled()){
				throw new OperationCanceledException();
			}
			char terminator = TERMINATORS[i];
			if(isCharACandidate(glob, terminator)){
				// A single marker at position 0 covers the whole list when one character is free
				// everywhere.
				getChangeList().add(0, new SQLTerminationCharacter(terminator));
				m_terminator=terminator;
				return;
			}
		}
	
		ChangeList oldlist = m_changelist;
		m_changelist = new ChangeList();
		// Step 5 - try all terminators on a per command basis
		for (ChangeCommand command : oldlist) {
			String statement = command.toString();
			boolean found_candidate = false;
	
			for (int i = 0; i < TERMINATORS.length; i++){
				if(p_monitor.isCanceled()){
					throw new OperationCanceledException();
				}
				char terminator = TERMINATORS[i];
				if(isCharACandidate(statement, terminator)){
					// m_terminator still holds the caller's preferred character here, so the first
					// command needs no marker if that matches.
					if (m_terminator != terminator) {
						m_changelist.add(m_changelist.size(), new SQLTerminationCharacter(terminator));
						m_terminator =  terminator;
					}
					m_changelist.add(m_changelist.size(), command); 
					found_candidate = true;
					break;
				}
			}
			if(!found_candidate){
				// A command containing every candidate makes the whole run fail: the list becomes
				// null and isSuccessful reports false.
				m_changelist = null;
				p_monitor.setCanceled(true);
				return;
			}
		}
	
	}finally{
		p_monitor.done();
	}
  }
  /*
   * Given the users prefered default terminator character, see if it is in the list
   * of known characters. If it is, swap it so it shows up first!
   */
  private void tryDefaultScriptTerminatorFirst(){
    char terminator = Activator.getDefault().getDefaultScriptTerminator();
    // Starts at 1 because a default already in slot 0 needs no swap; a default not in the array
    // leaves the order unchanged.
    for(int i=1; i< TERMINATORS.length; i++){
      if(TERMINATORS[i]==terminator){
        // the first item of the list is the default terminator, so swap it into that spot
        TERMINATORS[i]=TERMINATORS[0];
        TERMINATORS[0]=terminator;
      }
    }
  }
  
  /**
   * Strip out any SQLTerminationCharacter elements contained in p_list.
   * @param p_list The ChangeList to remove any SQLTerminationCharacter 
   *        instances from.
   */
  public static void stripStatementTerminators(ChangeList p_list){
	    if(p_list!=null){
	      // Removal goes through the iterator so the loop stays valid while the list shrinks.
	      for (Iterator iter = p_list.iterator(); iter.hasNext();) {
	    	  Object command = iter.next();
	        if( command instanceof SQLTerminationCharacter){
	          iter.remove();
	        }
	      }
	    }//list exists
  }
  
  /**
   * Returns true if the helper was able to find a terminator for every
   * command in the ChangeList.
   * @return true if the resulting ChangeList exists.
   */
  public boolean isSuccessful(){
    if(m_changelist!=null)
      return true;
    else
      return false;
  }

  
  /**
   * Get the terminator as was found by this helper
   */
  public char getStatementTerminator(){return m_terminator;}
  
  /**
   * Get the ChangeList 
   */
  public ChangeList getChangeList(){return m_changelist;}
  
  public String toString(){return m_ddl;}

  //Internal Helper Methods
  
  /*
   * For all commands in the ChangeList m_changelist,
   * walk through the commands and return the string representation
   * of each command.
   * @return A big string containing ALL of the string commands in the changelist.
   */
  private String getCommandGlob(){
	StringBuffer bff = new StringBuffer();
    if(m_changelist!=null){
      for (Iterator iter = m_changelist.iterator(); iter.hasNext();) {
        bff.append(iter.next().toString());
      }
    }
    return bff.toString();
  }
  
  /**
   * Find out if the terminator character is a candidate terminator
   * for the given glob.
   * @param p_glob The big string of SQL ChangeCommand statements.
   * @param p_terminator The terminator character.
   * @return true if the character p_terminator is a candidate termiantor.
   */
  private boolean isCharACandidate(String p_glob, char p_terminator){
    // A character qualifies only if it does not appear anywhere in the text; an empty text accepts
    // the first candidate.
    if(p_glob.indexOf( Character.toString(p_terminator))==-1)
      return true;
    return false;
  }
  /**
   * 
   * @return Copyright message
   */
  public static String copyright(){
    return "Licensed Materials - Property of Example Vendor 5724-V14 \u00a9 Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 
  } 
}
