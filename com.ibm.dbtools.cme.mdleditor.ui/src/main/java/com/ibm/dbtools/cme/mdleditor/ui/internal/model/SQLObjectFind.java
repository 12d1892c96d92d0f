package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.osgi.util.NLS;

/**
 * Plain substring filter and replacer over SQL object names, with optional case folding.
 */
public class SQLObjectFind extends SQLObjectFilterImpl implements SQLObjectReplace {
    String m_searchText;
    boolean m_matchCase;
    
    public SQLObjectFind(String p_search, boolean p_matchCase){
        super(p_search);
        m_matchCase = p_matchCase;
        // A null search becomes the empty string, which every non-null name contains.
        m_searchText = (p_search != null) ? p_search : "";
        // Search text is folded once here so each match only folds the target.
        if(!isCaseSensitive()) m_searchText = normalizeCase(m_searchText);
    }
    
    public String toString(){
        return NLS.bind(IAManager.SQLObjectFind_PartialNameLabel, super.toString());
    }
    
    /**
     * Elements that yield no SQLObject or no name are excluded.
     */
    public boolean isIncluded(Object p_element) {
        String name = getName(p_element);
        if(name != null){
            return isStringMatch(name);
        }
        return false;
    }
    
    private String getName(Object p_element){
        SQLObject sqlobject = getSQLObject(p_element);
        if(sqlobject != null) return sqlobject.getName();
        return null;
    }
    
    /**
     * Adaptables whose adapter returns null give null and are treated as non-matching.
     */
    private SQLObject getSQLObject(Object p_element){
        if(p_element instanceof SQLObject) return (SQLObject)p_element;
        else if(p_element instanceof IAdaptable){
            return (SQLObject)((IAdaptable)p_element).getAdapter(SQLObject.class);
        }
        return null;
    }
    
    /**
     * This does a plain substring search without regular expressions.  It is case
     * sensitive or case insensitive depending on the matchCase setting.
     * 
     * @param p_target
     * @return <code>true</code> if the search text occurs in the target.
     */
    public boolean isStringMatch(String p_target) {
        if(p_target == null) return false;
        if(isCaseSensitive()){
            if(p_target.indexOf(m_searchText) >= 0) return true;
            return false;
        }
        String target = normalizeCase(p_target);
        int idx = target.indexOf(m_searchText);
        if(idx >= 0) return true;
        return false;
    }
    
    /**
     * Lower then upper per character maps characters that have several case forms to one form, so
     * both sides of a match fold the same way.
     */
    public String normalizeCase(String p_input){
        StringBuffer buff = new StringBuffer(p_input.length());
        for(int i=0; i < p_input.length() ; i++){        
            buff.append(Character.toUpperCase(Character.toLowerCase(p_input.charAt(i))));
        }
        
        return buff.toString();
    }
    
    /**
     * Two finds are equal when their display strings match and their case setting agrees; the
     * search text is compared through toString.
     */
    public boolean equals(Object p_obj){
        if(p_obj == this) return true;
        if(p_obj instanceof SQLObjectFind){
            if (p_obj.toString().equals(toString())) {
                if ( isCaseSensitive() == ((SQLObjectFind)p_obj).isCaseSensitive() ) return true;
            }
            return false;
        }
        return false;
    }
    
    public final boolean isCaseSensitive(){
        return m_matchCase;
    }
    
    public boolean isDeleteEnabled() {
        return true;
    }
    
    /**
     * This will scan the object for the first occurrence of search text and replace it
     * with the provided string.   The match and replacement are both case sensitive IFF
     * the instance of this SQLObjectFind is created with the matchCase set to true.
     */
    public boolean replace(Object p_element, String p_replace) {
        SQLObject sqlobject = getSQLObject(p_element);
        if(sqlobject == null) return false;
        String name = sqlobject.getName();
        int start = -1;
        // Indexes found in the folded name are reused on the original name; this relies on folding
        // keeping the length unchanged.
        if(isCaseSensitive()) start = name.indexOf(m_searchText);
        else{
            String search = normalizeCase(name.toString());
            start = search.indexOf(m_searchText);
        }
        
        if(start > -1){
            StringBuffer buff = new StringBuffer(name);
            // Only the first occurrence is replaced, with the text given as is.
            buff.replace(start, start + m_searchText.length(), p_replace);
            sqlobject.setName(buff.toString());
            return true;
        }
        // When nothing matched, the name is left as it is.
        return false;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }    
}
