package com.ibm.dbtools.cme.sql.internal.pkey;

import com.ibm.dbtools.cme.sql.pkey.PKey;
import com.ibm.dbtools.cme.sql.pkey.PKeyed;

import org.eclipse.emf.ecore.EClass;

/**
 * Primary Key Code identifying a nested primary key or global primary key.  Once created, it cannot be modified.
 * <p>
 * Primary key codes are managed from a global registry maintained by the {@link PKeyRegistry}.
 * <p>
 * The string form represents the nesting of {@link PKey}s in a human-readable XML like format, each
 * represented as &lt;pkey id="..." type="..."&gt; ... &lt;/pkey&gt; for nesting pkeys, or if non-nesting,
 * as &lt;pkey id="..." type="..."/&gt;.
 * 
 * When a nesting key, the first segment represents the most specific or deepest key available in a PKey and the final segment
 * represents the oldest ancestor key.
 *
 */
public class PKeyCode {

	/** short id code */
	private int m_GlobalBeanIdentifier;
    
    /** bean type classes for nesting primary keys (most nested is the first entry, top level is the last) */
    private EClass[] m_Type;
    
    /** string id of this key, used for the outermost tag */
    private String m_sid;
    
    /** cached string code representing the human readable form of this key */
    private String m_tagId;
    
    /** array of strings identifying the labels for each bean in the nesting relationship */
    private String[] m_Label;
        
    /**
     * Constructs a primary key code from the parameter values provided.
     * 
     * @param p_type the eclass associated with this primary key
     * @param m_gid the global id for this primary key code
     * @param p_sid
     */
    protected PKeyCode(final EClass p_type, int m_gid, final String p_sid) {
    	m_GlobalBeanIdentifier = m_gid;
    	m_sid = p_sid;
        m_Type = new EClass[] {p_type};
    }
   /**
     * Constructs a primary key code from the parameter values provided.
     * 
     * @param p_klasses array of eclasses representing a chain of nested eclasses
     * @param m_gid the global id for this primary key code
     * @param p_sid
     */
    protected PKeyCode(final EClass[] p_klasses, int m_gid, final String p_sid) {
        m_GlobalBeanIdentifier = m_gid;
        m_sid = p_sid;
        m_Type = p_klasses;
    }
    
    /**
	 * Construct a PKeyCode with the parameter values provided.
	 * 
	 * @param p_klasses array of classes representing an ancestry list of classes
	 * @param p_labels corresponding names for each class in previous array.
	 * @param m_gid the global id for this primary key code
	 * @param p_sid
	 */
	protected PKeyCode(final EClass[] p_klasses, final String[] p_labels, int m_gid, final String p_sid) {
		m_GlobalBeanIdentifier = m_gid;
		m_sid = p_sid;
		m_Type = p_klasses;
		m_Label = p_labels;
	}
	
    
    /**
     * @return Returns the global bean identifier.
     */
    public int getId() {
        return m_GlobalBeanIdentifier;
    }
    
    /**
	 * @return Returns the type.
	 */
	public EClass getType() {
		// Index 0 is the most deeply nested type, so this is the type of the key itself.
		return m_Type[0];
	}

    public String toString() {
    	// The tag text is built once and cached; since fields are never modified after
    	// construction the cache stays valid.
    	if ( m_tagId == null )
    	{
	    	StringBuffer buff = new StringBuffer();
	    	int nesting = 0;
			createTag(buff, nesting);			
			m_tagId = buff.toString();
    	}
    	return m_tagId;
    }
       
    
    private  void createTag(StringBuffer p_buff, int p_nesting) {
		p_buff.append("<pkey ");
		
		// The outer tag uses the string id while inner tags use the label at the same depth, so
		// labels must hold at least as many entries as types whenever there is more than one type;
		// the first two constructors leave labels null and would fail on nesting.
		if (p_nesting == 0 ) {
			p_buff.append("id=\"").append(m_sid).append("\" ");
		} else {
			p_buff.append("id=\"").append( m_Label[p_nesting] ).append("\" ");
		}
	
		if ( m_Type[p_nesting] != null ) {
			p_buff.append("type=\"").append(m_Type[p_nesting].getInstanceClassName()).append("\"  ");
		}
		
		// Each deeper type is written as a tag nested inside the previous one; with two types the
		// output is an outer pkey tag with one self-closed inner pkey tag.
		if ( p_nesting+1<m_Type.length) {
			p_buff.append(">");
			p_nesting = p_nesting + 1;
		    createTag(p_buff,p_nesting);
			p_buff.append("</pkey>" );
		} else {
			p_buff.append("/>");
		}
	}
	
    public boolean equals(Object p_obj) {
        if (this == p_obj) {
			return true;
		}
        // Two codes are equal when their tag strings match, not only when they share the same
        // instance or id.
        if ( p_obj instanceof PKeyCode ) {
        	return toString().equals(p_obj.toString());
        } else if ( p_obj instanceof PKeyed ) {
        	return ((PKeyed)p_obj).pkey().equals(this);
        } else if ( p_obj instanceof PKey ) {
        	return ((PKey)p_obj).equals(this);
        } 
        return false;
    }
    
    
    

    static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-L29 \ufffd Copyright Example Corp. 2005, 2007. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
