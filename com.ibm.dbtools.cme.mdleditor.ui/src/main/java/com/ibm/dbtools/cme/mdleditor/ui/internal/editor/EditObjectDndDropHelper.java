package com.ibm.dbtools.cme.mdleditor.ui.internal.editor;

import com.ibm.datatools.core.ui.services.IDataToolsUIServiceManager;
import com.ibm.datatools.core.ui.services.IDnDTransfer;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

/**
 * Handles drag and drop of model objects, delegating the actual transfer to the DnD transfer
 * service.
 */
public class EditObjectDndDropHelper {
	private static final ContainmentService s_containmentService = CMEDemoPlugin.getDefault().getContainmentService();
	private static final IDnDTransfer s_dndTransferService = IDataToolsUIServiceManager.INSTANCE.getDnDTransferService();
	
	/**
	 * Returns true once a transfer has been requested onto an EObject; TableViewer and other
	 * targets return false.
	 */
	public boolean performDrop(Object p_target, IStructuredSelection p_sourceSelection, int p_operations) {
		boolean result = false;
		EObject[] sources = convertSourceSelection(p_sourceSelection);
		if(sources != null) {
			if(p_target instanceof EObject) {
				EObject target = (EObject) p_target;
				// The containment role of the first source decides the reference for all sources,
				// so mixed selections are treated as the first one.
				EReference parentRef = getContainmentFeature(sources[0]);
				if(parentRef == null) return result;
				EReference childRef = parentRef.getEOpposite();
				int operations = p_operations;
				// Across resources only copy is kept from the requested operations; within one
				// resource move is always added.
				if(target.eResource() != sources[0].eResource()){
					operations = operations & DND.DROP_COPY;
				} else {
					operations = operations | DND.DROP_MOVE;
				}
				// parentRef is passed directly, as childRef is null for one-way containment.
				s_dndTransferService.transfer(sources, target, childRef, parentRef, 
						operations, new NullProgressMonitor(), true, true, true);
				result = true;
			} else if (p_target instanceof TableViewer) {
				// dropping onto a table viewer is not handled
			}
		}
		return result;
	}

	/**
	 * Valid if any source fits: the target has the same class as the source's container, or the
	 * target class holds the source's containment feature under the same feature ID.
	 */
	public boolean isDropValid(Object p_target, IStructuredSelection p_sourceSelection, 
			int p_operation, TransferData p_transfer) {
		boolean result = false;
		EObject[] sources = convertSourceSelection(p_sourceSelection);
		if(sources != null && p_target != null) {
			if(p_target instanceof EObject) {
				EObject proposedTarget = (EObject) p_target;
				EClass parentKlass = proposedTarget.eClass();
				// Stops at the first source that passes.
				for(int i=0; !result && i<sources.length; i++) {
					// A source with no container (a root) makes getContainer return null and is
					// skipped.
					EObject srcContainer = getContainer(sources[i]);
					if (srcContainer == null) continue;
					EClass srcKlass = srcContainer.eClass();
					if (parentKlass == srcKlass) {
						result = true;
					} else {
						EStructuralFeature srcFeature = s_containmentService
						.getContainmentFeature(sources[i]);
						int srcID = srcFeature.getFeatureID();
						EStructuralFeature trgFeature = parentKlass
								.getEStructuralFeature(srcID);
						// Compared by identity, so a feature with the same ID but a different
						// definition fails.
						result = trgFeature == srcFeature;
					}
				}
			} else if (p_target instanceof TableViewer) {
				// Any selection may be dropped on a table viewer, although performDrop does
				// nothing for that target.
				result = true;
			}
		}
		return result;	
	}

	private EObject[] convertSourceSelection(IStructuredSelection p_selection) {
		// Returns null if the selection holds anything other than EObjects.
		for (Object element : p_selection.toList()) {
			if (!(element instanceof EObject)) return null;
		}
		return (EObject[]) p_selection.toList().toArray(new EObject[p_selection.size()]);
	}
	
	/**
	 * Obtains a containment feature for the given contained object.  The
	 * containment feature indicates the role of this object in containment
	 * relationship.
	 * 
	 * @param p_contained object we are interested in.
	 * @return containment feature for the given object or null if it is not
	 *         contained.
	 */
	private EReference getContainmentFeature(EObject p_contained) {
		return (EReference) s_containmentService.getContainmentFeature(p_contained);
	}

	/**
	 * Returns the object which is a container for the given model object based on
	 * containment relationships. Container is an object which holds the contained
	 * object as a containment reference.  If object is not part of the model or it
	 * is not contained in another object then null is returned.
	 * 
	 * @param p_contained model element
	 * @return container for the given model element or null if object has no container
	 *         (is a root)
	 */
	private EObject getContainer(EObject p_contained) {
		return s_containmentService.getContainer(p_contained);
	}

	public static String copyright() {
		return
				"Licensed Materials - Property of Sample Vendor 5724-X85 " + //$NON-NLS-1$
				"© Copyright Sample Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - " + //$NON-NLS-1$
				"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
				"Contract with Sample Vendor.";  //$NON-NLS-1$
	}

}
