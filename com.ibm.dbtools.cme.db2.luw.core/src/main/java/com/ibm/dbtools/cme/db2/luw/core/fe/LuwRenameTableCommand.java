/*
 * Represents renaming a table between two compared schemas. The SQL text comes from a single
 * template shared by all instances, which receives the key match map and the compare item for the
 * table. The old key is the compare item's own key, and the new key comes from running the item's
 * key provider over its right-hand object. pkeys hands the compare item to the inherited
 * renameKeys.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import java.util.Collection;

import com.ibm.dbtools.cme.db2.luw.core.LuwChangeCommand;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwRenameTableTmpl;
import com.ibm.dbtools.sql.internal.pkey.PKeyMap;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.cme.util.exception.Debug;

public class LuwRenameTableCommand extends LuwChangeCommand {

    

    private PKeyMap m_MatchMap;

    private CompareItemWrapper m_SchemaMatch;
    
    /**
     * Static and shared across instances; generate receives everything it needs as arguments, so
     * instances keep no state in it.
     */
    private static final LuwRenameTableTmpl m_template = new LuwRenameTableTmpl();

    /**
     * create a new rename
     */
    public LuwRenameTableCommand(PKeyMap p_MatchMap, CompareItemWrapper p_SchemaMatch) {
        // p_SchemaMatch is dereferenced here, so a null match throws NullPointerException at
        // construction, before the assertions in toString are reached.
        super(p_SchemaMatch.pkey());
        m_MatchMap = p_MatchMap;
        m_SchemaMatch = p_SchemaMatch;
    }

    public String toString() {
        // Both fields are checked only when text is generated; the template gets them as a
        // two-element array in the order map, then match.
        Debug.assertion("MatchMap can't be null", (m_MatchMap != null));
        Debug.assertion("SchemaMatch can't be null", (m_SchemaMatch != null));
        return m_template.generate(new Object[] { m_MatchMap, m_SchemaMatch } );
    }

    
    public int type()
    {
        return 2;
    }

    public Collection<PKey> pkeys() {
        return renameKeys(m_SchemaMatch);
    }

    /** The key of the table under its old name. */
    public PKey getSourceTablePKey() {
        return m_SchemaMatch.pkey();
    }

    /** The key of the table under its new name. */
    public PKey getTargetTablePKey() {
        // Computes the key from the right-hand object rather than reading a stored one, so the
        // result follows whatever that object holds at call time.
        return m_SchemaMatch.getPKeyProvider().identify(m_SchemaMatch.getRight());
    }
}
