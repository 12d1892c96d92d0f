/*
 * Describes a failure met while merging one Diff, either a key that was not found or a duplicate,
 * and forms a tree through the nested DiffErrors in diffs. A user response is recorded per node;
 * isErrorsHandled checks the tree, and handleUserResponses acts on it. With no response it
 * recurses into the children; with COPY it copies the missing object from source into target and
 * re-merges the children through ErrorMergeHandler. The Delta methods let the error tree itself be
 * applied: apply walks every node's diff in tree order, while accept visits diffs by kind across
 * the whole tree.
 */
package com.ibm.dbtools.cme.delta;

import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.exception.Debug;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.osgi.util.NLS;

public class DiffError implements Delta {

	public Collection diffs=new ArrayList();
	public Diff diff;
    public int error;
    public PKey pkey;
    public MergeHandler handler;
	/**
	 * Defaults to NONE, so an error that is never answered is treated as unhandled.
	 */
	public int userResponse=RESPONSE_NONE;

	public static final int ERROR_NOT_FOUND=1;
	public static final int ERROR_DUPLICATE=2;

	public static final int RESPONSE_NONE=0;
	public static final int RESPONSE_IGNORE=1;
	public static final int RESPONSE_COPY=2;
	/**
	 * Constructor for DiffError
	 */
	public DiffError(Diff diff, int error, PKey pkey, MergeHandler handler) {
		super();
		this.diff=diff;
		this.error=error;
		this.pkey=pkey;
		this.handler=handler;
	}

	    /**
	     * Indexed by the error code: index 0 has no code constant, 1 is ERROR_NOT_FOUND and 2 is
	     * ERROR_DUPLICATE. toString uses error directly as the index, so it must be 0 to 2.
	     */
	    private static final String[] MESSAGES={ 
	    	IAManager.DeltaImpl_SUCCESS,
	    	IAManager.DeltaImpl_NOTFOUND,
	    	IAManager.DeltaImpl_DUPLICATE
	    	};

	public static final String[] RESPONSE_MESSAGES={
		IAManager.DeltaImpl_NONE,
		IAManager.DeltaImpl_IGNORE,
		IAManager.DeltaImpl_COPY
	};

	public PKey getPKey() {
		return pkey;
	}

	public String getResponseMessage() {
		String result=null;

		// An out-of-range response yields null rather than an exception.
		if (userResponse>=0
			&& userResponse<RESPONSE_MESSAGES.length
			) {
			result=RESPONSE_MESSAGES[userResponse];
		}
		return result;
	}
	
	public List handleUserResponses(Database source, Database target) {
		List newErrors=new ArrayList();
                        switch (userResponse) {
                            case RESPONSE_NONE:
                            {
                                Iterator i = diffs.iterator();
                                while (i.hasNext()) {
                                        DiffError nestedError = (DiffError) i.next();
                                        newErrors.addAll(nestedError.handleUserResponses(source, target));
                                }
                                break;
                            }
                            case RESPONSE_IGNORE:
                                break;
                            case RESPONSE_COPY:
                                   // For COPY on a create or alter, the object is looked up in
                                   // target by key; if it is missing, it is copied with its
                                   // containers from source, where it must exist. Each child error
                                   // is then re-merged into target with a fresh ErrorMergeHandler,
                                   // and its new errors are collected. COPY on a drop does
                                   // nothing.
                                   if (!(diff instanceof DiffDrop)) {

                                    // should only try to copy creates or alters - you cannot copy a drop!

                                    EObject sourceObject=CMEDemoPlugin.getDefault().getPKeyProvider(null).find(pkey, source);
                                    EObject targetObject=CMEDemoPlugin.getDefault().getPKeyProvider(null).find(pkey, target);
                                    if (targetObject==null) {
                                            Debug.assertion("No Source Object", sourceObject!=null);
                                            targetObject=ModelPrimitives.copyContainedWithContainers(target,sourceObject);
                                    }

                                    Iterator i = diffs.iterator();
                                    while (i.hasNext()) {
                                        DiffError nestedError = (DiffError) i.next();

                                        MergeHandler handler = new ErrorMergeHandler(target, nestedError.handler);
                                        nestedError.accept(handler);
                                        newErrors.addAll(handler.getErrors());

                                 }

                               }
                                break;
                            default:
                              Debug.assertion("I should never get here", false);
                              break;
                        }
                
		return newErrors;
	}
	
	public String toString() {
		return NLS.bind(IAManager.DeltaImpl_TOSTRING,  new Object[] {MESSAGES[error], pkey});
	}

	/**
	 * A leaf without a response is unhandled, and a node without a response is handled only when
	 * every child is. Example: a node with no response whose children are IGNORE and a leaf with
	 * NONE gives false.
	 */
	public boolean isErrorsHandled() {
		if (userResponse!=RESPONSE_NONE) {
			return true;
		}
		if (diffs.size()==0) {
			return false;
		}

		for (Iterator i=diffs.iterator(); i.hasNext(); ) {
			DiffError nestedError=(DiffError) i.next();
			if (!nestedError.isErrorsHandled()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * size returns 0 and getDiffs returns null regardless of the nested errors held in diffs.
	 */
	public int size() {
		return 0;
	}

	public List getDiffs() {
		return null;
	}

	/**
	 * Pre-order walk: the node's own diff first, then each child subtree; e.diff must be non-null
	 * at every node.
	 */
	private void walk(DiffError e, DiffVisitor v) {
		e.diff.accept(v);
		for (Iterator i=e.diffs.iterator(); i.hasNext(); ) {
			walk((DiffError)i.next(), v);
		}
		
	}
	
	public List apply(Database target) {
		MergeHandler handler = new MergeHandler(target);
		walk(this, handler);
		handler.handleHeldReferences();
		return handler.getErrors();
	}

	public String generate(Database base) {
		return null;
	}

	public void accept(DiffVisitor visitor) {

		acceptHelper(visitor, DiffDrop.class);
		acceptHelper(visitor, DiffCreate.class);
		if (visitor instanceof MergeHandler) {
			((MergeHandler) visitor).handleHeldCreates();
		}
		acceptHelper(visitor, DiffAlter.class);
	}

	private void acceptHelper(DiffVisitor visitor, Class diffType) {

		// isInstance, unlike DeltaImpl's exact match, so the DiffAlter pass also visits
		// DiffAlterReference and DiffAlterAddReference diffs, and a null diff is skipped.
		if (diffType.isInstance(diff)) {
			diff.accept(visitor);
		}
		for (Iterator i = diffs.iterator(); i.hasNext();) {
			DiffError nestedDiff = (DiffError) i.next();
			nestedDiff.acceptHelper(visitor, diffType);
		}
	}



}
