/*
 * Produces a DB2 ALTER SEQUENCE statement that holds only the sequence options whose values
 * changed between the left and right sides of a comparison. generate takes an array whose first
 * element is the sequence's CompareItemWrapper and whose second is a PKeyMap, the reverse of the
 * column templates' order. The right sequence's identity specifier is identified through the
 * plugin's PKey provider, and that key looks up the specifier's own comparison wrapper in the map.
 * The wrapper's isPropertyMatched answers decide which increment, minimum, maximum and cycle
 * clauses are appended, always in that order, with values taken from the new specifier.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;

public class LuwAlterSequenceTmpl
  implements CommandTmpl
{

  protected static String nl;
  /**
   * Assigns nl so the NL initializer can read it while the constructor runs, then clears it. The
   * class lock keeps concurrent calls apart.
   */
  public static synchronized LuwAlterSequenceTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwAlterSequenceTmpl result = new LuwAlterSequenceTmpl();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "ALTER SEQUENCE ";
  protected final String TEXT_2 = ".";
  protected final String TEXT_3 = " ";
  protected final String TEXT_4 = " INCREMENT BY ";
  protected final String TEXT_5 = " ";
  protected final String TEXT_6 = "MINVALUE ";
  protected final String TEXT_7 = " ";
  protected final String TEXT_8 = "NO MINVALUE ";
  protected final String TEXT_9 = "MAXVALUE ";
  protected final String TEXT_10 = " ";
  protected final String TEXT_11 = "NO MAXVALUE ";
  protected final String TEXT_12 = "NO ";
  protected final String TEXT_13 = "CYCLE ";
  protected final String TEXT_14 = "CACHE ";
  protected final String TEXT_15 = " ";
  protected final String TEXT_16 = "NO CACHE ";
  protected final String TEXT_17 = "NO ";
  protected final String TEXT_18 = "ORDER";

  /**
     * Helper method that returns the copyright string.
     */
	public static String copyright(){
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
			" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule" +
			" Contract with Acme Software.";
	}

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
		Object[] args = (Object []) argument;
		CompareItemWrapper match = (CompareItemWrapper) args[0];
		PKeyMap matchMap = (PKeyMap) args[1];
		Sequence currentSequence = (Sequence)match.getRight();
		Sequence oldSequence = (Sequence)match.getLeft();
		// The identity must be a DB2IdentitySpecifier or the cast fails. The new side supplies
		// every value written below.
		DB2IdentitySpecifier to = (DB2IdentitySpecifier)currentSequence.getIdentity();
		PKey toKey = CMEDemoPlugin.getDefault().getPKeyProvider(to).identify(to);
		// cw is dereferenced without a check, so the map must hold a wrapper for the new
		// specifier's key.
		CompareItemWrapper cw = (CompareItemWrapper)matchMap.get(toKey);
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(currentSequence.getSchema().getName()));
    stringBuffer.append(TEXT_2);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(currentSequence.getName()));
    stringBuffer.append(TEXT_3);
    // Example: an increment changed from 1 to 5, with all other options matched, appends INCREMENT
    // BY 5 and nothing else. With no changed options, only the ALTER SEQUENCE prefix naming the
    // schema and sequence is returned.
    if (!cw.isPropertyMatched(SQLSchemaPackage.eINSTANCE.getIdentitySpecifier_Increment() ))
    {
    stringBuffer.append(TEXT_4);
    stringBuffer.append(to.getIncrement());
    stringBuffer.append(TEXT_5);
    }
    if (!cw.isPropertyMatched(SQLSchemaPackage.eINSTANCE.getIdentitySpecifier_Minimum() ))
    {
    stringBuffer.append(TEXT_6);
    stringBuffer.append(to.getMinimum());
    stringBuffer.append(TEXT_7);
    }
    if (!cw.isPropertyMatched(SQLSchemaPackage.eINSTANCE.getIdentitySpecifier_Maximum() ))
    {
    stringBuffer.append(TEXT_9);
    stringBuffer.append(to.getMaximum());
    stringBuffer.append(TEXT_10);
    }
    // A changed cycle option emits CYCLE or NO CYCLE, following the new value.
    if (!cw.isPropertyMatched(SQLSchemaPackage.eINSTANCE.getIdentitySpecifier_CycleOption() )){
    if (!to.isCycleOption()) stringBuffer.append(TEXT_12);
    stringBuffer.append(TEXT_13);
    }
    return stringBuffer.toString();
  }
}
