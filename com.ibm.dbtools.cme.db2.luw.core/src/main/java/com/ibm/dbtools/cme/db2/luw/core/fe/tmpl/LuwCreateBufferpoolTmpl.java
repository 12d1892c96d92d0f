/*
 * Renders a CREATE BUFFERPOOL statement from an LUWBufferPool: the delimited name, a SIZE value
 * and, when set, block and page size clauses. create passes a chosen line separator into NL
 * through the static nl, and generate is then called with the buffer pool object.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe.tmpl;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import com.ibm.dbtools.cme.changecmd.CommandTmpl;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;

public class LuwCreateBufferpoolTmpl
  implements CommandTmpl
{
  protected static String nl;
  public static synchronized LuwCreateBufferpoolTmpl create(String lineSeparator)
  {
    nl = lineSeparator;
    LuwCreateBufferpoolTmpl result = new LuwCreateBufferpoolTmpl();
    nl = null;
    return result;
  }

  /**
   * Read during field initialization, so it takes the separator set by create, or the system
   * line.separator property when the object is built directly with new.
   */
  protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "CREATE BUFFERPOOL ";
  protected final String TEXT_2 = " SIZE ";
  protected final String TEXT_3 = "1000";
  protected final String TEXT_4 = " NUMBLOCKPAGES ";
  protected final String TEXT_5 = " ";
  protected final String TEXT_6 = "BLOCKSIZE ";
  protected final String TEXT_7 = " PAGESIZE ";
  protected final String TEXT_8 = " ";
  protected final String TEXT_9 = " K ";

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

  public LuwCreateBufferpoolTmpl()
  {
  }

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    LUWBufferPool bp = (LUWBufferPool) argument;
    stringBuffer.append(TEXT_1);
    stringBuffer.append(CMEModelPrimitives.delimitedIdentifier(bp.getName()));
    stringBuffer.append(TEXT_2);
    // A size of zero or less is replaced by 1000, so SIZE is always followed by a number.
    if (bp.getSize() > 0)
      stringBuffer.append(bp.getSize());
    else
      stringBuffer.append(TEXT_3);
    
    // BLOCKSIZE is only considered when NUMBLOCKPAGES is written, so a block size with zero block
    // pages is dropped.
    if (bp.getNumBlockPages() > 0) {
      stringBuffer.append(TEXT_4);
      stringBuffer.append(bp.getNumBlockPages());
      stringBuffer.append(TEXT_5);
      
      if (bp.getBlockSize() > 0) {
        stringBuffer.append(TEXT_6);
        stringBuffer.append(bp.getBlockSize());
      }
    }
    if (bp.getPageSize() != null) {
      stringBuffer.append(TEXT_7);
      stringBuffer.append(bp.getPageSize().getValue());
      stringBuffer.append(TEXT_8);
      
      // Page size values under 1024 get a K suffix. A value of 4 gives PAGESIZE 4  K, while 8192
      // gives PAGESIZE 8192 with no suffix.
      if (bp.getPageSize().getValue() < 1024) 
        stringBuffer.append(TEXT_9);
      
    }
    return stringBuffer.toString();
  }
}
