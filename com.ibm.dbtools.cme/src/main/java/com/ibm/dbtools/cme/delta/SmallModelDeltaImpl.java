/*
 * Applies a delta through a SmallModelMergeHandler and fixes the order in which diff classes go to
 * acceptHelper: drops, creates, attribute alters, reference alters, then added references. Held
 * creates are linked between creates and alters, so alters can reach the new objects. Held
 * references are replayed after the whole walk. The one-argument apply uses the base database
 * given at construction as the handler's source.
 */
package com.ibm.dbtools.cme.delta;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public class SmallModelDeltaImpl extends DeltaImpl {

	private Database base;

	public SmallModelDeltaImpl(Database base, Database desired) {
		super(base, desired);
		this.base = base;
	}

	protected SmallModelDeltaImpl() {

	}

	public List<DiffError> apply(Database target) {
		MergeHandler handler = new SmallModelMergeHandler(base, target);

		this.accept(handler);
		// Must follow accept, which has already linked the held creates these references may point
		// to.
		handler.handleHeldReferences();
		return handler.getErrors();
	}

	public List<DiffError> apply(Database source, Database target) {
		MergeHandler handler = new SmallModelMergeHandler(source, target);

		this.accept(handler);
		handler.handleHeldReferences();
		return handler.getErrors();
	}

	public void accept(DiffVisitor visitor) {

		this.acceptHelper(visitor, DiffDrop.class);
		this.acceptHelper(visitor, DiffCreate.class);
		// Only a SmallModelMergeHandler gets handleHeldCreates here; any other visitor sees the
		// creates without the linking step.
		if (visitor instanceof SmallModelMergeHandler) {
			((MergeHandler) visitor).handleHeldCreates();
		}
		this.acceptHelper(visitor, DiffAlter.class);
		this.acceptHelper(visitor, DiffAlterReference.class);
		this.acceptHelper(visitor, DiffAlterAddReference.class);

	}

	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-X85 \ufffd Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
	}
}
