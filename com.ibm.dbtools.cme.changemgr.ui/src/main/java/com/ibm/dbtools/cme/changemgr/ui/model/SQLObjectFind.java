/*
 * Filters and renames SQL model objects by a substring of their name. The constructor stores the
 * search text, folded through normalizeCase when case is ignored, so isStringMatch and replace
 * only need to fold the target name. isIncluded and replace both reach the object through
 * getSQLObject, which takes an SQLObject directly or asks an IAdaptable for one. Any other element
 * yields no name and counts as a non-match.
 */
package com.ibm.dbtools.cme.changemgr.ui.model;

import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectReplace;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class SQLObjectFind extends SQLObjectFilterImpl implements SQLObjectReplace {

    /**
     * Holds the search text, already folded when matching ignores case; a null search becomes the
     * empty string, which indexOf finds at 0 in every name.
     */
    String m_searchText;
    boolean m_matchCase;

    public SQLObjectFind(String p_search, boolean p_matchCase) {
        super(p_search); 
        // The flag must be assigned before isCaseSensitive is called below, or it would still read
        // false and the text would always be folded.
        m_matchCase = p_matchCase;
        m_searchText = (p_search != null) ? p_search : "";  //$NON-NLS-1$
        if(!isCaseSensitive()) {
            m_searchText = normalizeCase(m_searchText);
        }
    }

    public String toString() {
        return IAManager.getString("SQLObjectFind.PartialNameLabel", super.toString() );  //$NON-NLS-1$
    }

    public boolean isIncluded(Object p_element) {
        String name = getName(p_element);
        if(name != null) 
            return isStringMatch(name);
        return false;
    }
    
    private String getName(Object p_element) {
        SQLObject sqlobject = getSQLObject(p_element);
        if(sqlobject != null)
            return sqlobject.getName();
        return null;
    }
    /**
     * Static cache of the SQLObject Class, looked up by name on first adapter use and then shared
     * by all instances.
     */
    static Class sqlObjectClass;
    private SQLObject getSQLObject(Object p_element) {
        // Elements that are neither SQLObject nor IAdaptable, and adapters that return null, give
        // null, which callers treat as no match.
        if(p_element instanceof SQLObject) {
            return (SQLObject) p_element;
        } else if(p_element instanceof IAdaptable) {
            IAdaptable adaptable = (IAdaptable) p_element;
            Class c = null;

            c = sqlObjectClass;
            if (c == null) {
                try {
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
     * Example, ignoring case with search "emp" stored as "EMP": "Employee" folds to "EMPLOYEE" and
     * indexOf gives 0, so it matches; with case kept, "Employee" holds no "emp" and fails.
     */
    public boolean isStringMatch(String p_target) {
        if(p_target == null)
            return false;
        if(isCaseSensitive()) {
            if(p_target.indexOf(m_searchText) >= 0) {
                return true;
            }
        } else {
            String target = normalizeCase(p_target);
            int idx = target.indexOf(m_searchText);
            if(idx >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each char goes through lowercase then uppercase, one char for one, so the result keeps the
     * input's length; p_input must not be null.
     */
    public String normalizeCase(String p_input) {
        StringBuffer buff = new StringBuffer(p_input.length());
        for(int i=0; i< p_input.length(); i++) {
            buff.append(Character.toUpperCase(Character.toLowerCase(p_input.charAt( i ))));
        }
        return buff.toString();
    }

    /**
     * Equality rests on the toString text, built from super.toString(), and on the case flag, so
     * the same text in different case modes is unequal.
     */
    public boolean equals(Object p_obj) {
        if(p_obj == this) return true;
        if(p_obj instanceof SQLObjectFind) {
            if(p_obj.toString().equals(toString()) && isCaseSensitive() == ((SQLObjectFind)p_obj).isCaseSensitive()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isCaseSensitive() {
        return m_matchCase;
    } 

    public boolean isDeleteEnabled() {
        return true;
    }

    /**
     * Replaces the matched part of the object name with the value provided;
     * a name that does not hold the search text is left as it is
     */
    public boolean replace(Object p_element, String p_replace) {
        SQLObject sqlobject = getSQLObject(p_element);;
        if(sqlobject != null) {
            String name = sqlobject.getName();
            int start = -1; 
            if(isCaseSensitive()) {
                start = name.indexOf(m_searchText); 
            } else {
                // normalizing keeps the length, so the index applies to the original name
                start = normalizeCase(name.toString()).indexOf(m_searchText);
            }

            // Example, ignoring case with search "EMP" and name "MyEmpTable": the folded name
            // gives start 2, so chars 2 to 5 become p_replace, and "Dept" yields "MyDeptTable";
            // only the first occurrence changes, and true is returned even if the new text equals
            // the old.
            if(start > -1) {
                StringBuffer buff = new StringBuffer(name);
                buff.replace(start, start + m_searchText.length(), p_replace); 
                sqlobject.setName(buff.toString());
                return true;
            }
            
        }
        return false;
    }
    public static String copyright() { return "Licensed Materials - Property of Examplesoft Inc. 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc."; } //$NON-NLS-1$
}
