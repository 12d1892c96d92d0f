/*
 * Applies its diffs to a target model with a SmallModelMergeHandler, visiting them by kind in a
 * fixed order: drops, creates, alters, reference alters, then added references. Held references
 * are replayed last, and the collected errors are returned.
 */
package com.ibm.dbtools.cme.delta;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class SmallModelDeltaImpl extends DeltaImpl {
    public SmallModelDeltaImpl(Database base, Database desired) {
        super(base, desired);
    }

    protected SmallModelDeltaImpl() {
        super();
    }

    public List<DiffError> apply(Database target) {
        MergeHandler handler = new SmallModelMergeHandler(target);
        accept(handler);
        handler.handleHeldReferences();
        return handler.getErrors();
    }

    /**
     * Accept a visitor
     */

    @Override
    public void accept(DiffVisitor visitor) {
        acceptHelper(visitor, DiffDrop.class);
        acceptHelper(visitor, DiffCreate.class);

        // Linking held creates here, between creates and alters, lets later alters and reference
        // diffs find the new objects in the target model.
        if (visitor instanceof SmallModelMergeHandler)
        ((MergeHandler) visitor).handleHeldCreates();

        acceptHelper(visitor, DiffAlter.class);
        acceptHelper(visitor, DiffAlterReference.class);
        acceptHelper(visitor, DiffAlterAddReference.class);

    }

    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    }
}
