/*
 * Builds an ALTER BUFFERPOOL statement from a compare match, taking the name and all values from
 * the match's right-hand buffer pool. The SIZE, NUMBLOCKPAGES and BLOCKSIZE clauses are each
 * added, in that fixed order, only when the match reports that property as not matched. For
 * example, a changed size of 1000 alone gives "ALTER BUFFERPOOL", the delimited name, then "SIZE
 * 1000 ". When every property matches, only the statement head and the name remain.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

/**
 * ALTER bufferpool command generator
 * 
 *  
 */

public class LuwAlterBufferpoolTmpl implements CommandTmpl
{
    protected static String nl;
    /**
     * Puts the separator in the static field only while the instance's NL initializer reads it,
     * then clears it; it is synchronized so concurrent calls do not mix separators.
     */
    public static synchronized LuwAlterBufferpoolTmpl create(String lineSeparator)
    {
        nl = lineSeparator;
        LuwAlterBufferpoolTmpl result = new LuwAlterBufferpoolTmpl();
        nl = null;
        return result;
    }

    protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
            : nl;
    protected final String TEXT_1 = "ALTER BUFFERPOOL ";
    protected final String TEXT_2 = " ";
    protected final String TEXT_3 = "SIZE ";
    protected final String TEXT_4 = " ";
    protected final String TEXT_5 = "NUMBLOCKPAGES ";
    protected final String TEXT_6 = " ";
    protected final String TEXT_7 = "BLOCKSIZE ";
    protected final String TEXT_8 = " ";

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }

    public String generate(Object argument)
    {
        final StringBuffer stringBuffer = new StringBuffer();
        
        CompareItemWrapper match = (CompareItemWrapper) argument;
        // The right-hand side of the match supplies the values being applied; the argument must be
        // a CompareItemWrapper whose right object is an LUWBufferPool, or the casts throw
        // ClassCastException.
        LUWBufferPool bufferpool = (LUWBufferPool)match.getRight();

        stringBuffer.append(TEXT_1);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(bufferpool.getName()));
        stringBuffer.append(TEXT_2);
        // The size is printed as a plain number, with no automatic form.
        if( ! match.isPropertyMatched(LUWPackage.eINSTANCE.getLUWBufferPool_Size()))
        {
	        stringBuffer.append(TEXT_3);
	        stringBuffer.append(bufferpool.getSize());
	        stringBuffer.append(TEXT_4);
        }
        // Each clause is tested on its own, so any combination of the three can appear, always in
        // this order.
        if( ! match.isPropertyMatched(LUWPackage.eINSTANCE.getLUWBufferPool_NumBlockPages()))
        {
           stringBuffer.append(TEXT_5);
           stringBuffer.append(bufferpool.getNumBlockPages());
           stringBuffer.append(TEXT_6);
        }
        if( ! match.isPropertyMatched(LUWPackage.eINSTANCE.getLUWBufferPool_BlockSize()))
        {
           stringBuffer.append(TEXT_7);
           stringBuffer.append(bufferpool.getBlockSize());
           stringBuffer.append(TEXT_8);
        }

        return stringBuffer.toString();
    }
}
