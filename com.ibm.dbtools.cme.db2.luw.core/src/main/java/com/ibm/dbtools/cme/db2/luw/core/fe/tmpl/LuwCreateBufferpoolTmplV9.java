/*
 * Renders a CREATE BUFFERPOOL statement like LuwCreateBufferpoolTmpl, but can also mark the size
 * AUTOMATIC. Instances are made through create, which passes the line separator to NL via the
 * static nl. generate appends clauses in the order name, SIZE, AUTOMATIC, NUMBLOCKPAGES and
 * BLOCKSIZE, then PAGESIZE.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwCreateBufferpoolTmplV9
  implements CommandTmpl
{
  protected static String nl;
  /**
   * Holds the class lock while nl is set, the instance is built and nl is cleared, so only the
   * object being built sees this separator.
   */
  public static synchronized LuwCreateBufferpoolTmplV9 create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateBufferpoolTmplV9 result = new LuwCreateBufferpoolTmplV9();
    nl = null;
    return result;
  }

  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE BUFFERPOOL ";
  protected final String TEXT_2 = " SIZE ";
  protected final String TEXT_3 = "1000";
  protected final String TEXT_4 = " AUTOMATIC";
  protected final String TEXT_5 = " NUMBLOCKPAGES ";
  protected final String TEXT_6 = " ";
  protected final String TEXT_7 = "BLOCKSIZE ";
  protected final String TEXT_8 = " PAGESIZE ";
  protected final String TEXT_9 = " ";
  protected final String TEXT_10 = " K ";

  /**
   * Returns the copyright notice.
   * 
   * @return the copyright notice
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Vendor 5724-L29 " +
    "(C) Copyright Example Vendor Inc. 2005. All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
}

  public LuwCreateBufferpoolTmplV9()
  {
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    LUWBufferPool bp = (LUWBufferPool) argument;
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(bp.getName()));
    stringBuffer.append(TEXT_2);
      
    // Non-positive sizes fall back to the literal 1000.
    if (bp.getSize() > 0) 
      stringBuffer.append(bp.getSize());
     else
      stringBuffer.append(TEXT_3);
    
    // AUTOMATIC follows the size number, so an automatic pool of size 0 is written as SIZE 1000
    // AUTOMATIC.
    if (bp.isAutomatic()) {
      stringBuffer.append(TEXT_4);
    }

    if (bp.getNumBlockPages() > 0) {
      stringBuffer.append(TEXT_5);
      stringBuffer.append(bp.getNumBlockPages());
      stringBuffer.append(TEXT_6);
      
      // Nested under the block-pages check, so a block size without block pages is not emitted.
      if (bp.getBlockSize() > 0) {
        stringBuffer.append(TEXT_7);
        stringBuffer.append(bp.getBlockSize());
      }
    }

    if (bp.getPageSize() != null) {
      stringBuffer.append(TEXT_8);
      stringBuffer.append(bp.getPageSize().getValue());
      stringBuffer.append(TEXT_9);
      
      // Values below 1024 get a trailing K; for example, a value of 16 gives PAGESIZE 16  K.
      // Larger values are written bare.
      if (bp.getPageSize().getValue() < 1024) 
        stringBuffer.append(TEXT_10);
      
    }
    return stringBuffer.toString();
  }
}
