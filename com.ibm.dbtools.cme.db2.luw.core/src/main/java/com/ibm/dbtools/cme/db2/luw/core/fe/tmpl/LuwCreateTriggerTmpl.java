/*
 * Builds the text of a DB2 CREATE TRIGGER statement from a trigger model object. It reads the
 * trigger's schema and name, action time, event, subject table, transition row names, granularity,
 * WHEN condition and action statements, always in that fixed order. A caller gets an instance from
 * create with a line separator, or by plain construction, and then calls generate with a Trigger.
 * Each call builds into its own local buffer, so one instance can be reused. Identifiers pass
 * through CMEModelPrimitives.delimitedIdentifier, while row names, the condition and the action
 * statements are copied as their raw text.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.tables.ActionGranularityType;
import org.eclipse.datatools.modelbase.sql.tables.ActionTimeType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;

public class LuwCreateTriggerTmpl implements CommandTmpl
{

  /**
   * Create the target at construction time
   * so it can be reused
   */
  protected static String nl;
  /**
   * Stores the separator in the static nl before construction so the NL initializer can pick it
   * up, then clears it so later plain constructions fall back to the system separator. It is
   * synchronized because every call shares that one static field for the whole class.
   */
  public static synchronized LuwCreateTriggerTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateTriggerTmpl result = new LuwCreateTriggerTmpl();
    nl = null;
    return result;
  }

  /**
   * Evaluated once per instance while the constructor runs: it takes the value create placed in
   * nl, or the line.separator system property when nl is null.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  /**
   * Most fragments end in a space, so generate can append the next part directly without adding
   * separators itself.
   */
  protected final String TEXT_1 = "CREATE TRIGGER ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = "NO CASCADE BEFORE ";
  protected final String TEXT_5 = "INSTEAD OF ";
  protected final String TEXT_6 = "AFTER ";
  protected final String TEXT_7 = "ERROR: UNKNOWN ACTION TIME ";
  protected final String TEXT_8 = "INSERT ";
  protected final String TEXT_9 = "DELETE ";
  protected final String TEXT_10 = "UPDATE ";
  protected final String TEXT_11 = "OF ";
  protected final String TEXT_12 = ", ";
  protected final String TEXT_13 = " ";
  protected final String TEXT_14 = "ERROR: NO TRIGGER TYPE ";
  protected final String TEXT_15 = "ON ";
  protected final String TEXT_16 = ".";
  protected final String TEXT_17 = " ";
  protected final String TEXT_18 = "REFERENCING ";
  protected final String TEXT_19 = "NEW AS ";
  protected final String TEXT_20 = " ";
  protected final String TEXT_21 = "OLD AS ";
  protected final String TEXT_22 = " ";
  protected final String TEXT_23 = "FOR EACH STATEMENT ";
  protected final String TEXT_24 = "FOR EACH ROW ";
  protected final String TEXT_25 = "ERROR: UNKNOWN ACTION GRANULARITY";
  protected final String TEXT_26 = "MODE DB2SQL ";
  protected final String TEXT_27 = "WHEN (";
  protected final String TEXT_28 = ") ";
  protected final String TEXT_29 = " ";

  public static String copyright()
  {
    return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();

    // The argument must be a Trigger, or this cast throws ClassCastException. The trigger's
    // schema, its subject table and that table's schema must all be set, since their names are
    // read below without null checks.
    Trigger trigger = (Trigger) argument;
    Table subjectTable = trigger.getSubjectTable();
    
    // get the trigger's search condition
    SearchCondition when = trigger.getWhen();

    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(trigger.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(trigger.getName()));
    stringBuffer.append(TEXT_3);

    // action time: 0 = after, 1 = before, 2 = instead of
    switch (trigger.getActionTime().getValue())
    {
      case ActionTimeType.BEFORE :
        {
          // activated before the triggering statement is executed
          stringBuffer.append(TEXT_4);
          break;
        }
      case ActionTimeType.INSTEADOF :
        {
          // activated instead of the triggering event
          // used with views
          stringBuffer.append(TEXT_5);
          break;
        }
      case ActionTimeType.AFTER :
        {
          // activated after the triggering event
          stringBuffer.append(TEXT_6);
          break;
        }
      // Any other action time writes a marker text into the statement instead of throwing, so
      // generate still returns a single string.
      default :
        { // invalid
          stringBuffer.append(TEXT_7);
          break;
        }
    }
    

    // which events?
    if (trigger.isInsertType())
    {
      stringBuffer.append(TEXT_8);
    } else if (trigger.isDeleteType())
    {
      stringBuffer.append(TEXT_9);
    } else if (trigger.isUpdateType())
    {
      // Realize that this is the only one that takes an added clause
      stringBuffer.append(TEXT_10);
      if (trigger.getTriggerColumn().size() > 0)
      {
        // needsComma stays false for the first column, so ", " goes only between names. For
        // columns A and B the clause reads "OF A, B ", with each name as delimitedIdentifier
        // returns it.
        boolean needsComma = false;
        stringBuffer.append(TEXT_11);

        for (Iterator i = trigger.getTriggerColumn().iterator(); i.hasNext();)
        {
          if (needsComma)
          {
            stringBuffer.append(TEXT_12);
          } else
            needsComma = true;
          Column c = (Column) i.next();
          stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(c.getName()));
        }
        stringBuffer.append(TEXT_13);
      }
    } else
    {
      stringBuffer.append(TEXT_14);
    }
    
    // Associated with the subject table
    stringBuffer.append(TEXT_15);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(subjectTable.getSchema().getName()));
    stringBuffer.append(TEXT_16);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(subjectTable.getName()));
    stringBuffer.append(TEXT_17);

    // see if the referencing clause is needed
    boolean referencingClause = false;
    // empty row names are skipped below
    referencingClause |= trigger.getNewRow() != null 
        || trigger.getOldRow() != null;

    // "REFERENCING " is written when either row name is non-null, but each NEW AS or OLD AS part
    // also needs a non-empty name. For example, new row "N" with a null old row gives "REFERENCING
    // NEW AS N ". Row names are appended as they are, without delimitedIdentifier.
    if (referencingClause)
    {
      stringBuffer.append(TEXT_18);
      if (trigger.getNewRow() != null && trigger.getNewRow().length() > 0)
      {
        stringBuffer.append(TEXT_19);
        stringBuffer.append(trigger.getNewRow());
        stringBuffer.append(TEXT_20);
      }
      
      if (trigger.getOldRow() != null && trigger.getOldRow().length() > 0)
      {
        stringBuffer.append(TEXT_21);
        stringBuffer.append(trigger.getOldRow());
        stringBuffer.append(TEXT_22);
      }
      
    } // end if referencingClause 
    
     // activation granularity: 0 = statement, 1 = row
    switch (trigger.getActionGranularity().getValue())
    {
      case ActionGranularityType.STATEMENT :
        {
          stringBuffer.append(TEXT_23);
          break;
        }
      case ActionGranularityType.ROW :
        {
          stringBuffer.append(TEXT_24);
          break;
        }
      // An unknown granularity writes a marker text in place of the FOR EACH clause, just as an
      // unknown action time does.
      default :
        { // invalid
          stringBuffer.append(TEXT_25);
          break;
        }
    }
    
    // trigger activation mode
    stringBuffer.append(TEXT_26);
    
    // get the trigger's search condition
    if (when != null && when.getSQL() != null && when.getSQL().length() > 0)
    {
      // The WHEN clause is written only when the condition exists and has non-empty SQL. For
      // example, SQL "N.X > 0" yields "WHEN (N.X > 0) ".
      stringBuffer.append( TEXT_27 );
      stringBuffer.append( when.getSQL() );
      stringBuffer.append( TEXT_28 );
    }
  
    // append the triggered action statements
    for ( Iterator i = trigger.getActionStatement().iterator();
          i.hasNext(); )
    {
      // Each element must be an SQLStatement, and each statement's SQL is followed by one space.
      // With one statement s and the parts traced above, the result reads "CREATE TRIGGER S.T NO
      // CASCADE BEFORE UPDATE OF A, B ON S.TAB REFERENCING NEW AS N FOR EACH ROW MODE DB2SQL WHEN
      // (N.X > 0) s ". With an empty list the text ends after MODE DB2SQL or after the WHEN
      // clause.
      SQLStatement s = ( SQLStatement )i.next();     
      stringBuffer.append( s.getSQL() );
      stringBuffer.append( " " );   
    }
    
    // no terminator is added after the last statement
    
    return stringBuffer.toString();
  }
}
