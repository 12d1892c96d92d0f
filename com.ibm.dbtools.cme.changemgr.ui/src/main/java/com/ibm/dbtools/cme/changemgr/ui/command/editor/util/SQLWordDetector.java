package com.ibm.dbtools.cme.changemgr.ui.command.editor.util;

import com.ibm.dbtools.cme.core.ui.internal.sourceviewer.configuration.SQLKeyword;

import org.eclipse.jface.text.rules.IWordDetector;

/**
 * 
 * This class is used to indentify SQL key words
 * 
 */
public class SQLWordDetector implements IWordDetector, SQLKeyword
{

  /*
   * @see IWordDetector#isWordStart
   */
  public boolean isWordStart(char c)
  {
    // is it in reserved words?
    for (int i = 0; i < reservedwords.length; i++)
    {
      if (reservedwords[i].charAt(0) == c)
      {
        return true;
      }
    }
    // is it in types
    for (int i = 0; i < types.length; i++)
    {
      if (types[i].charAt(0) == c)
      {
        return true;
      }
    }
    // is it in constants
    for (int i = 0; i < constants.length; i++)
    {
      if (constants[i].charAt(0) == c)
      {
        return true;
      }
    }
    return false;

  }

  /*
   * @see IWordDetector#isWordPart
   */
  public boolean isWordPart(char c)
  {
    // is it in reserved words?
    for (int i = 0; i < reservedwords.length; i++)
    {
      if (reservedwords[i].indexOf(c) != -1)
      {
        return true;
      }
    }
    // is it in types
    for (int i = 0; i < types.length; i++)
    {
      if (types[i].indexOf(c) != -1)
      {
        return true;
      }
    }
    // is it in constants
    for (int i = 0; i < constants.length; i++)
    {
      if (constants[i].indexOf(c) != -1)
      {
        return true;
      }
    }
    return false;
  }

  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-L29 (C) Copyright Sample Vendor Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";
  }

}
