/*
 * Declares, with no state or behavior of its own, the operations a pluggable model-linked editor
 * must supply: opening an editor for a file, linking and unlinking editors for a model object, and
 * model lifecycle and change hooks. ModelLinkedEditorManager creates subclasses from the "class"
 * attribute of "linkAdapter" and "linkedEditor" registry elements.
 */
package com.ibm.dbtools.cme.mdleditor.ui.adpaters;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.IEditorPart;

/**
 * Contract for editors linked to a physical model, contributed through the "linkAdapter" and
 * "linkedEditor" elements read by ModelLinkedEditorManager.
 */
public  abstract  class ModelLinkedAdapter {
	public abstract String editorId();
	/**
	 * ModelLinkedEditorManager.getModelLinkedAdapter matches on the registry element's id
	 * attribute and never calls this method, so the two values are not checked against each other.
	 */
	public abstract String annotationId();
	public abstract IEditorPart openEditor(IPath p_filePath);
	public abstract void link(IEditorPart p_physicalModelEditor, IEditorPart p_modelObjectEditorPart, EObject p_baseTable);
	public abstract void unlink(IEditorPart p_physicalModelEditor, IEditorPart p_modelObjectEditorPart, EObject p_baseObject);
	public abstract void onModelOpen();
	public abstract boolean canModelClose();
	public abstract void markObjectAdmEditorDirty(IEditorPart p_editor);
	public abstract void initializeModelLinkedEditors(IEditorPart p_physicalModelEditor);
	public abstract void fireModelChangedEvent(IEditorPart p_editor);
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 " +
		"© Copyright Example Software Ltd. 2005, 2010. All Rights Reserved. US Government Users " +
		"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with Example Software Ltd."; //$NON-NLS-1$
	}

}
