/*
 * Records that the object identified by a key is to be dropped. Only the key is kept, so the
 * object itself is not needed to build it, and visiting calls visitDrop.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.sql.pkey.PKey;

public class DiffDrop implements Diff {
  
  public String toString()
  {
    StringBuffer buf=new StringBuffer();    
    buf.append("DiffDrop: ").append(m_oldValue);
    return buf.toString();
  }
  
  private PKey m_oldValue;
	public DiffDrop(PKey key)
	{
		m_oldValue = key;		
	}
  public void accept(DiffVisitor visitor) {
		visitor.visitDrop(this);
	}
	
	public PKey getPkey() {
		return m_oldValue;
	}
    
    public static String copyright() {
        return "Licensed Materials - Property of Example 5724-X85 \ufffd Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }    
}
