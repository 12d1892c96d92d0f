/*
 * Selects and renames SQL model objects by a java.util.regex pattern on their name. The pattern is
 * compiled once in the constructor, with CASE_INSENSITIVE and UNICODE_CASE when case is ignored.
 * isIncluded and replace reach the object through getSQLObject, which takes an SQLObject directly
 * or asks an IAdaptable for one. Selection needs the whole name to match, while replace rewrites
 * the first match found anywhere, so a name that is not selected can still be changed.
 */
package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectReplace;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class SQLObjectPatternCriteria extends SQLObjectFilterImpl implements SQLObjectReplace {

    Pattern m_pattern; 
    boolean m_caseSensitive;
    
    /**
     * @see java.util.regex.Pattern
     * 
     * @param p_pattern
     */
    public SQLObjectPatternCriteria(String p_pattern) {
        super(p_pattern);
        // Pattern.compile throws PatternSyntaxException for an invalid expression, so a bad
        // pattern fails here; this form is always case sensitive.
        m_pattern = Pattern.compile(p_pattern);
        m_caseSensitive = true;
    }

    /**
     * @see java.util.regex.Pattern
     * 
     * @param p_pattern
     * @param p_caseSensitive
     */
    public SQLObjectPatternCriteria(String p_pattern, boolean p_caseSensitive) {
        super(p_pattern);
        if(p_caseSensitive) {
            m_pattern = Pattern.compile(p_pattern, 0);
        } else {
            // UNICODE_CASE makes case folding reach letters beyond ASCII as well.
            m_pattern = Pattern.compile(p_pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
        }
        m_caseSensitive = p_caseSensitive;
    }

    public final boolean isCaseSensitive() {
        return m_caseSensitive;
    }
    
    public String toString() {
        return  IAManager.getString("SQLObjectPatternCriteria.RegularExpressionMatch", super.toString() ); //$NON-NLS-1$
    }

    public boolean isIncluded(Object p_element) {
        String name = getName(p_element);
        // matches() needs the entire name to match: "EMP.*" accepts "EMPLOYEE" but rejects
        // "MYEMP"; a missing name is excluded.
        if(name != null) 
            return m_pattern.matcher(name).matches();
        return false;
    }
    
    private String getName(Object p_element) {
        SQLObject sqlobject = getSQLObject(p_element);
        if(sqlobject != null)
            return sqlobject.getName();
        return null;
    }
    static Class sqlObjectClass;
    private SQLObject getSQLObject(Object p_element) {
        if(p_element instanceof SQLObject) {
            return (SQLObject) p_element;
        } else if(p_element instanceof IAdaptable) {
            IAdaptable adaptable = (IAdaptable) p_element;
            Class c = null;

            c = sqlObjectClass;
            if (c == null) {
                try{
                    c = Class.forName("org.eclipse.datatools.modelbase.sql.schema.SQLObject");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                sqlObjectClass = c; 
            }

            return (SQLObject) adaptable.getAdapter(c);
        }
        return null;
    }    
    
    /**
     * Equal when the toString text and case flag agree; the compiled patterns are not compared.
     */
    public boolean equals(Object p_obj) {
        if(p_obj == this) return true;
        if(p_obj instanceof SQLObjectPatternCriteria) {
            if(p_obj.toString().equals(toString()) && isCaseSensitive() == ((SQLObjectPatternCriteria)p_obj).isCaseSensitive()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isDeleteEnabled() {
        return true;
    }

    /**
     * Only the first match is rewritten, and p_replace may use group references such as "$1".
     * True is returned when the name changed.
     */
    public boolean replace(Object p_element, String p_replace) {
        SQLObject sqlobject = getSQLObject(p_element);
        if(sqlobject != null) {
            String name = getName(p_element);
            // Example: pattern "(E)MP" with replacement "$1X" turns "TEMP" into "TEX", since
            // replaceFirst finds the match anywhere in the name.
            String newName = m_pattern.matcher(name).replaceFirst(p_replace);
            // setName runs even when nothing matched, with the unchanged name, so only the return
            // value tells whether the name changed.
            sqlobject.setName(newName);
            return !newName.equals(name);
        }
        return false;
    }
    public static String copyright() { return "Licensed Materials - Property of Examplesoft Inc. 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc."; } //$NON-NLS-1$
}
