package com.ibm.dbtools.cme.changecmd;

import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class StatementTerminatorHelper implements IRunnableWithProgress {

  /**
   * Candidate order decides which terminator wins; the array is shared and reordered in place by
   * tryDefaultScriptTerminatorFirst().
   */
  public static char[] TERMINATORS = { ';', '!', '$', '~', '@', '_', '%', '\\'};

  private ChangeList m_changelist;
  private String m_ddl;
  private char m_terminator;

  /**
   * Given a change list, it will determine the best possible delimiter character
   * that can be used for the full ddl script.
   *  
   * @param p_list
   */
  public StatementTerminatorHelper(ChangeList p_list, char p_preferedTerminator, boolean p_runNow) {
    m_changelist = p_list;
    m_terminator = p_preferedTerminator;
    
    if (p_runNow) {
      try {
        run(new NullProgressMonitor());
      } catch (InvocationTargetException e) {
        CMEDemoPlugin.log(e);
      } catch (InterruptedException e) {
        CMEDemoPlugin.log(e);
      }
    }
    
  }

  /**
   * Leaves the result in the change list: one terminator command at the front if a single
   * character fits every statement, otherwise a switch before statements that need another
   * character, or a null list when some statement contains every candidate.
   */
  public void run(IProgressMonitor p_monitor) throws InvocationTargetException, InterruptedException {
    //For each script, make sure there are no other chosen terminaters
    StatementTerminatorHelper.stripStatementTerminators(m_changelist);

    //Check for null list
    if (getChangeList() == null || getChangeList().size() == 0) {
      return;
    }

    //Try to move the default value to the front
    tryDefaultScriptTerminatorFirst();
    
    // Statements are joined with no separator; a terminator counts as usable only if absent from
    // every statement.
    String glob = getCommandGlob();
    int numCommands = getChangeList().size();
    p_monitor.beginTask(IAManager.getString("HackStatementTerminator.TaskMessage"), numCommands * TERMINATORS.length); //$NON-NLS-1$
    
    //Need to go through array until we find one that can be used 
    for (int i=0; i<TERMINATORS.length; i++) {
      char terminator = TERMINATORS[i];
      if (isCharACandidate(glob, terminator)) {

        //Success! We can run the entire script using just the the peferred delimiter
        getChangeList().add(0, new SQLTerminationCharacter(terminator));
        m_terminator = terminator;
        p_monitor.done();
        return;
      }
    }

    //Looks like we have to break the ddl apart and do it piecemeal
    ChangeList m_changelist = this.m_changelist;
    this.m_changelist = new ChangeList();
    Iterator iter = m_changelist.iterator();
    while (iter.hasNext()) {
      Object command = iter.next();
      String statement = command.toString();
      int i;
      for (i=0; i<TERMINATORS.length; i++) {
        char terminator = TERMINATORS[i];
        
        if (!isCharACandidate(statement, terminator)) {
          //moving to the next Possible Termination Character
          continue;
        }

        //Found a valid character that can be used
        if (m_terminator != terminator) {
          getChangeList().add(new SQLTerminationCharacter(terminator));
          m_terminator = terminator;
        }
        getChangeList().add(command);
        break;
      }
      
      // The loop ran out of candidates, so this statement contains them all; a null list makes
      // isSuccessful() false.
      if (i >= TERMINATORS.length) {
        this.m_changelist = null;

        //none of the registered delimiter characters could be used...
        p_monitor.setCanceled(true);
        p_monitor.done();
        return;
      }
    }

    //Success
    p_monitor.done();
    return;
  }
  
  
  /**
   * Simple heuristic to have the default scripting terminator character first in the list.
   */
  private void tryDefaultScriptTerminatorFirst() {
    char terminator = DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator();
    
    // Starts at 1 since a default already at index 0 needs no swap; otherwise it swaps with the
    // first slot, permanently for all later calls.
    for (int i=1; i<TERMINATORS.length; i++) {
      if (TERMINATORS[i] == terminator) {
        TERMINATORS[i] = TERMINATORS[0];
        TERMINATORS[0] = terminator;
      }      
    }
  }


  /**
   * This method removes the statement terminator from change list about to be run,
   * as it need not longer be anywhere but the top of the change list
   * @param p_list
   */
  public static void stripStatementTerminators(ChangeList p_list) {
    if (p_list != null) {
      Iterator iter = p_list.iterator();
      while (iter.hasNext()) {
        Object command = iter.next();
        if (command instanceof SQLTerminationCharacter) {
          iter.remove();
        }
      }
    }
  }

  public boolean isSuccessful() {
    if (m_changelist != null) {
      return true;
    }
    return false;
  }

  public char getStatementTerminator() {
    return m_terminator;
  }


  /**
   * @return Returns the change list, or null if no terminator could be used.
   */
  public ChangeList getChangeList() {
    return m_changelist;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Never assigned in this class, so this returns null.
    return m_ddl;
  }
  
  private ChangeManager getChangeManager() {
    return CMEDemoPlugin.getDefault().getChangeManager();
  }
  private String getCommandGlob() {
    StringBuffer bff = new StringBuffer();
    if (m_changelist != null) {
      Iterator iter = m_changelist.iterator();
      while (iter.hasNext()) {
        bff.append(iter.next().toString());
      }
    }
    return bff.toString();
  }

  /**
   * Returns true if the text does not contain the terminator.
   * @param p_glob
   * @param p_terminator
   * @return
   */
  private boolean isCharACandidate(String p_glob, char p_terminator) {
    // A candidate is any character that does not occur anywhere in the given text.
    if (p_glob.indexOf(Character.toString(p_terminator)) == -1) {
      return true;
    }
    return false;
  }

  public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  }
}
