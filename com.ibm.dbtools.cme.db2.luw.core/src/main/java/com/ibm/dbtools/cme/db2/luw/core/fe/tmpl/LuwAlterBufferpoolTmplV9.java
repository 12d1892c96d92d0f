/*
 * Builds an ALTER BUFFERPOOL statement from a compare match, using the right-hand buffer pool. The
 * SIZE clause is written when either the automatic flag or the size differs, and it takes the
 * AUTOMATIC form in the cases the inner comment gives. NUMBLOCKPAGES and BLOCKSIZE are each added
 * only when their own property differs. The clauses always appear in the order SIZE,
 * NUMBLOCKPAGES, BLOCKSIZE.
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

public class LuwAlterBufferpoolTmplV9 implements CommandTmpl
{
    protected static String nl;
    /**
     * The separator is held in the static field only while the instance's NL initializer reads it;
     * synchronized so concurrent calls do not mix separators.
     */
    public static synchronized LuwAlterBufferpoolTmplV9 create(String lineSeparator)
    {
        nl = lineSeparator;
        LuwAlterBufferpoolTmplV9 result = new LuwAlterBufferpoolTmplV9();
        nl = null;
        return result;
    }

    protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
            : nl;
    protected final String TEXT_1 = "ALTER BUFFERPOOL ";
    protected final String TEXT_2 = " ";
    protected final String TEXT_3 = "SIZE AUTOMATIC ";
    protected final String TEXT_4 = "SIZE ";
    protected final String TEXT_5 = " ";
    protected final String TEXT_6 = "NUMBLOCKPAGES ";
    protected final String TEXT_7 = " ";
    protected final String TEXT_8 = "BLOCKSIZE ";
    protected final String TEXT_9 = " ";

    public static String copyright()
    {
        return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    }

    public String generate(Object argument)
    {
        final StringBuffer stringBuffer = new StringBuffer();
        
        CompareItemWrapper match = (CompareItemWrapper) argument;
        // Values come from the right-hand side of the match, so the argument must wrap an
        // LUWBufferPool on that side.
        LUWBufferPool bufferpool = (LUWBufferPool)match.getRight();

        stringBuffer.append(TEXT_1);
        stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(bufferpool.getName()));
        stringBuffer.append(TEXT_2);
        // Either property differing triggers the SIZE clause; for example, a pool whose automatic
        // flag changed while its size stayed the same still gets one.
        if( ! match.isPropertyMatched(LUWPackage.eINSTANCE.getLUWBufferPool_Automatic()) || ! match.isPropertyMatched(LUWPackage.eINSTANCE.getLUWBufferPool_Size()) )
        {
            // An automatic pool, or a size of zero or less, gives "SIZE AUTOMATIC "; any other
            // gives its size, for example "SIZE 1000 ".
            if(bufferpool.isAutomatic() || bufferpool.getSize() <= 0)
            {
	            stringBuffer.append(TEXT_3);
            }
            
            else
			{
            	//if this isnt a automatic buffer pool, and there is a value in the size field we throw this into the command
	            stringBuffer.append(TEXT_4);
	            // Reached only for a non-automatic pool with a size above zero.
	            stringBuffer.append(bufferpool.getSize());
	            stringBuffer.append(TEXT_5);
            
            }
            
        }
        // Independent of the SIZE test: changing NUMBLOCKPAGES to 32 and BLOCKSIZE to 8 with size
        // and automatic unchanged gives the delimited name followed by "NUMBLOCKPAGES 32 BLOCKSIZE
        // 8 ".
        if( ! match.isPropertyMatched(LUWPackage.eINSTANCE.getLUWBufferPool_NumBlockPages()))
        {
           stringBuffer.append(TEXT_6);
           stringBuffer.append(bufferpool.getNumBlockPages());
           stringBuffer.append(TEXT_7);
        }
        if( ! match.isPropertyMatched(LUWPackage.eINSTANCE.getLUWBufferPool_BlockSize()))
        {
           stringBuffer.append(TEXT_8);
           stringBuffer.append(bufferpool.getBlockSize());
           stringBuffer.append(TEXT_9);
        }

        return stringBuffer.toString();
    }
}
