/*
 * Drops a table constraint through the shared LUWSQLDropCommand base, using one static drop
 * template. It adjusts the ordering priority by constraint kind: foreign keys stay at the base
 * priority and every other constraint sorts one step above it.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.tmpl.LuwDropConstraintTmpl;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;

public class LuwDropConstraintCommand extends LUWSQLDropCommand {
    private static final LuwDropConstraintTmpl s_template = new LuwDropConstraintTmpl();

    /**
     * Constructor for LuwDropConstraintCommand.
     * 
     * @param p_constraint
     */
    public LuwDropConstraintCommand(TableConstraint p_constraint) {
        super(p_constraint, s_template);
    }

    /**
     * Foreign keys keep the base priority, other constraints get one more.
     */
    public int priority() {
        // Worked example: with a base priority of 100, a ForeignKey yields 100 + 0 = 100, while a
        // primary key or check constraint yields 100 + 1 = 101.
        int adjustment = 0;
        if (m_obj instanceof ForeignKey) {
            adjustment = 0;
        } else {
            adjustment = 1;
        }
        return super.priority() + adjustment;
    }

    public static String copyright() {
        return "Licensed Materials - Property of Examplesoft 5724-L29 (C) Copyright Examplesoft Inc. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.";
    }

}
