/*
 * Handles create diffs with the help of a second, original handler. When the key already resolves
 * in this handler's result database, the diff is reported as a duplicate. Otherwise a create entry
 * is held under the key. The held object is taken from the original handler's held creates when
 * that handler already cloned one for the same key, so both handlers share that object; if not, a
 * fresh clone of the diff's target is made.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

public class ErrorMergeHandler extends MergeHandler {

	private final MergeHandler originalHandler;

	public ErrorMergeHandler(Database target, MergeHandler originalHandler) {
		super(target);
		this.originalHandler = originalHandler;
	}
	
	// Reuses the objects already cloned by the original handler where possible
	public void visitCreate(DiffCreate diff) {

		PKey key = diff.getPkey();
		
		EObject newObject = null;

		newObject = CMEDemoPlugin.getDefault().getPKeyProvider().find(key, m_result);
		
		if (newObject != null) {
			// Needs some work...
			registerError(diff, key, key.getParentPKey(), false, DiffError.ERROR_DUPLICATE);
		} else {
			
			if (originalHandler.m_heldCreates.containsKey(key)) {
				Created e = (Created) originalHandler.m_heldCreates.get(key);
				newObject = e.object;
			} else {
				newObject = ModelPrimitives.cloneSingleObject(diff.getTarget());
			}

			// Unlike the base handler, which quietly keeps the first entry for a key, a second
			// create for the same key here is flagged through Debug.assertion before the put
			// replaces it.
			Debug.assertion("duplicate pkeys during creation handling", !this.getHeldCreates().containsKey(key)); //$NON-NLS-1$
			
			this.getHeldCreates().put(key, new Created(diff, newObject));
		}
	}	
}
