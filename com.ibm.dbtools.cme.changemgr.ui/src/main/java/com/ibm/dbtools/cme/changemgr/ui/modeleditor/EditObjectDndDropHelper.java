package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.datatools.core.ui.services.IDnDTransfer;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;

/**
 * Helper class that is intended for use by a concrete implementation of an
 * EditObjectProvider instance to support drag and drop (DnD) on an arbitrary UI component.  In other words,
 * this class can be used to "DnD enable" a UI component that is outside of the Model Editor.
 * <p>
 * Note that this class assumes both the source and target of a DnD operation has an
 * EObject.
 */
public class EditObjectDndDropHelper {

	/**
	 * The containment and DnD transfer services are fetched once, when the class is loaded, and
	 * shared by every instance.
	 */
	private static final ContainmentService s_containmentService = CMESqlPlugin.getDefault().getContainmentService();
	private static final IDnDTransfer s_dndTransferService = IDataToolsUIServiceManager.INSTANCE.getDnDTransferService();

	public boolean performDrop( final EObject p_target, final IStructuredSelection p_sourceSelection, final int p_operations ) {

		EObject[] sources = convertSourceSelection( p_sourceSelection );
		if ( sources != null ) {

			EObject target = p_target;

			// Provide the default correct container feature
			EReference parentRef = getContainmentFeature( sources[0] );
			if ( parentRef == null ) {
				return false;
			}
			// The child reference is the opposite of the first source's containment reference, so
			// every source is treated as held by the same feature as sources[0].
			EReference childRef = parentRef.getEOpposite();

			// Adjust the drag Operations when the domain/resource model is different.
			int operations = p_operations;
			// A drop into a different resource keeps only the copy bit of the requested
			// operations; within the same resource, move is always added to them.
			if ( target.eResource() != sources[0].eResource() ) {
				operations &= DND.DROP_COPY;
			} else {
				operations |= DND.DROP_MOVE;
			}

			// Perform the DnD operation in a safe fashion.
			s_dndTransferService.transfer( sources
					,target
					,childRef
					,parentRef
					,operations
					,new NullProgressMonitor()
					,true, true, true );
			// Returns true whenever the selection converts, whatever the transfer itself does.
			return true;

		} else {
			return false;
		}
	} // end-method: performDrop.

	/**
	 * A drop is valid if at least one source is accepted, either because its container has the
	 * target's exact class or because the target class exposes the source's containment feature
	 * under the same feature ID.
	 */
	public boolean isDropValid( final EObject p_target, final IStructuredSelection p_sourceSelection, final int p_operation, final TransferData p_transfer ) {
		boolean result = false;
		EObject[] sources = convertSourceSelection( p_sourceSelection );
		if ( sources != null && p_target != null ) {

			EObject proposedTarget = p_target;
			EClass parentKlass = proposedTarget.eClass();

			// The loop stops at the first accepted source.
			for ( int i=0; !result && i<sources.length; ++i ) {

				// A source with no container (a root) is skipped.
				EObject srcContainer = getContainer( sources[i] );
				if ( srcContainer == null ) {
					continue;
				}
				EClass srcKlass = srcContainer.eClass();
				if ( parentKlass == srcKlass ) {
					result = true;
				} else {
					// The following is needed to support derived features:
					//   Given the source's containment feature, perform a quick determination
					//   whether target type has this feature (base type or derived).
					//   Thus determine the feature implied based on the source object's containment
					//   feature is the same that is discoverable from the target.

					// Find the immediate container's containment feature
					EStructuralFeature srcFeature = s_containmentService.getContainmentFeature( sources[i] );
					int srcID = srcFeature.getFeatureID();

					//  Now, determine whether a feature exists from the proposedTarget;
					EStructuralFeature trgFeature = parentKlass.getEStructuralFeature( srcID );
					// Comparing the feature objects, and not only their IDs, rejects a target
					// class whose feature with that ID is a different feature.
					result = (trgFeature == srcFeature);
				}
			}

		}
		return result;
	}

	private EObject[] convertSourceSelection( final IStructuredSelection p_selection ) {
		// A selection holding anything other than EObjects gives null; an empty selection gives
		// an empty array.
		for ( Object element : p_selection.toList() ) {
			if ( !(element instanceof EObject) ) {
				return null;
			}
		}
		return (EObject[])(p_selection.toList().toArray(new EObject[p_selection.size()]));
	}

	private EReference getContainmentFeature( final EObject p_contained ) {
		return (EReference)s_containmentService.getContainmentFeature( p_contained );
	}

	private EObject getContainer( final EObject p_contained ) {
		return s_containmentService.getContainer( p_contained );
	}

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 (C) Copyright IBM Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	}

} // end-class: EditObjectDndDropHelper.
