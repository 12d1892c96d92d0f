/*
 * Holds one statement terminator character as a change command that does no database work.
 * Executing it only reports success with no result, while toString writes it as a script-options
 * comment line: for '@' that gives --<ScriptOptions statementTerminator="@"/>.
 */
package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * This is a simple Utility class to contain a SQL statement Termination
 * Character for "term" statements.
 */
public class SQLTerminationCharacter extends NoOpCommand {

  private char m_termChar; 
  
  public SQLTerminationCharacter(char termChar){
    super(null);
    m_termChar = termChar;
  }

 	/**
 	 * The profile is never read, so this succeeds whatever p_mgr is.
 	 */
 	public ChangeCommandResult execute(IConnectionProfile p_mgr){
		    //no action
		    return new ChangeCommandResultImpl(ChangeCommandResult.CMD_SUCCESS, ChangeCommandResult.RET_NO_RESULT);
    }

    public String toString(){
    	String SCRIPT_OPTIONS_BEGIN="--<ScriptOptions statementTerminator=\"";
    	String SCRIPT_OPTIONS_END="\"/>";

    	StringBuffer buf=new StringBuffer(SCRIPT_OPTIONS_BEGIN);
    	buf.append(m_termChar);
    	buf.append(SCRIPT_OPTIONS_END);
    	return buf.toString();
    }

    public char getTermChar(){
    	return m_termChar;
     }

    /**
     * Returns the registry's default key, whatever the terminator character is.
     */
    public PKey pkey(){
 	    return PKeyRegistry.getDefaultPKey();
    }
    
  /**
   * 
   * @return Copyright message
   */
	public static String copyright() {
    return "Licensed Materials - Property of Example Vendor 5724-V14 \u00a9 Copyright Example Vendor 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
  }

}
