/*
 * A Delta whose diff list starts empty, through the protected DeltaImpl constructor, and is then
 * filled one Diff at a time through add.
 */
package com.ibm.dbtools.cme.delta;

public class AstDeltaImpl extends DeltaImpl {  

  public void add(Diff diff) {
    m_diffs.add(diff);
  }
  
  public static String copyright() {
    return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }    
}
