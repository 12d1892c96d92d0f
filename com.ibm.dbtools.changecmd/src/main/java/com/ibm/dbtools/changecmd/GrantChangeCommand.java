package com.ibm.dbtools.changecmd;

import com.ibm.dbtools.changecmd.visitor.SQLChangeCommandVisitor;
import com.ibm.dbtools.sql.pkey.PKey;

/*
 * Represent a SQL grant privilege statement in the found .sql file. 
 */
public class GrantChangeCommand extends SQLChangeCommand
{

  /**
   * The command text and pkey are passed through unchanged; only dispatch to the SQL visitor
   * differs.
   */
  public GrantChangeCommand (String p_command, PKey p_pkey)
  {
    super (p_command, p_pkey);
  }

  public static String copyright() {  return "Licensed Materials - Property of IBM 5724-V14 \u00a9 Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; }
  
  /** 
   * Lets the SQL change command visitor visit this command.
   */
   public void accept(SQLChangeCommandVisitor visitor, Object data) { visitor.visit(this,data); }

}// class GrantChangeCommand
