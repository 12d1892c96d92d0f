/*
 * Tests SQL object names against a compiled regular expression and renames objects by replacing
 * the first match. Both isIncluded and replace resolve an element to a SQLObject, either directly
 * or through its IAdaptable adapter. isIncluded excludes elements that yield no object or no name,
 * and replace leaves elements without an object unchanged. The pattern and case flag are fixed at
 * construction and are shared by matching, equality and replacement.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.model;

import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.osgi.util.NLS;

/**
 * Regular-expression filter and replacer; the whole name must match the pattern.
 */
public class SQLObjectPatternCriteria extends SQLObjectFilterImpl implements SQLObjectReplace {
    /**
     * Compiled from the same text passed to the superclass; set in both constructors, since
     * Pattern.compile throws rather than returning null.
     */
    Pattern m_pattern;
    boolean m_caseSensitive;
    
    public SQLObjectPatternCriteria(String p_pattern){
        super(p_pattern);
        // Compiling throws PatternSyntaxException for invalid input, so construction fails early.
        m_pattern = Pattern.compile(p_pattern);
        // The one-argument form always matches case-sensitively.
        m_caseSensitive = true;
    }
    
    public SQLObjectPatternCriteria(String p_pattern, boolean p_caseSensitive){
        super(p_pattern);
        // Flag 0 gives default case-sensitive matching. Adding UNICODE_CASE to CASE_INSENSITIVE
        // also folds non-ASCII letters, so the name "ÉTAT" matches the pattern "état".
        if(p_caseSensitive) m_pattern = Pattern.compile(p_pattern, 0);
        else m_pattern = Pattern.compile(p_pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        
        m_caseSensitive = p_caseSensitive;
    }
    
    public final boolean isCaseSensitive(){
        return m_caseSensitive;
    }
    
    public String toString(){
        return NLS.bind(IAManager.SQLObjectPatternCriteria_RegularExpressionMatch, super.toString());
    }
    
    public boolean isIncluded(Object p_element) {
        String name = getName(p_element);
        if(name != null){
            // matches() requires the full name to match, unlike a find.
            return m_pattern.matcher(name).matches();
        }
        return false;
    }
    
    private String getName(Object p_element){
        SQLObject sqlobject = getSQLObject(p_element);
        if(sqlobject != null) return sqlobject.getName();
        return null;
    }
    
    private SQLObject getSQLObject(Object p_element){
        if(p_element instanceof SQLObject) return (SQLObject)p_element;
        else if(p_element instanceof IAdaptable){
            return (SQLObject)((IAdaptable)p_element).getAdapter(SQLObject.class);
        }
        return null;
    }
    
    /**
     * Equality follows the display string and the case setting, as in SQLObjectFind.
     */
    public boolean equals(Object p_obj) {
        if(p_obj == this) return true;
        // Only other pattern criteria can be equal, so an SQLObjectFind built from the same text
        // is not.
        if(p_obj instanceof SQLObjectPatternCriteria){
            if (p_obj.toString().equals(toString())) {
                if ( isCaseSensitive() == ((SQLObjectPatternCriteria)p_obj).isCaseSensitive() ) return true;
            }
            return false;
        }
        return false;
    }

    public boolean isDeleteEnabled() {
        return true;
    }

    public boolean replace(Object p_element, String p_replace) {
        SQLObject sqlobject = getSQLObject(p_element);
        if(sqlobject != null){
            String name = getName(p_element);
            // replaceFirst treats $ and \ in the replacement as group references and escapes.
            String newName = m_pattern.matcher(name).replaceFirst(p_replace);
            sqlobject.setName(newName);
            // True only when the name actually changed; replacing "A" with "A" reports false even
            // though setName was called.
            return !newName.equals(name);
        }
        // Returns false when there is no SQL object to rename.
        return false;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

}
