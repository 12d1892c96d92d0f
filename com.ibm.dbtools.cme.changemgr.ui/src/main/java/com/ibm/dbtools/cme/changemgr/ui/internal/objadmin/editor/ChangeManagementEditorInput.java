/*
 * Editor input that wraps a file editor input together with the object the editor was opened on,
 * an action type and an EMF meta class. The one-argument constructor leaves the selection and meta
 * class null and sets the action type to 4; the other constructor stores all four values as given.
 * The name comes from the selected object: its SQL name, or the first element's name when a List
 * was selected, and otherwise an empty string.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input object
 * 
 */

public class ChangeManagementEditorInput implements IEditorInput {
	
	private Object m_selectedObj;
	private int m_actionType; 

	private EClass m_metaClass;

	IFileEditorInput m_input;
	
	
	public static String copyright() { return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; } //$NON-NLS-1$
	
	public ChangeManagementEditorInput(IFileEditorInput p_fileEditorInput ) {

		m_input = p_fileEditorInput;
		m_selectedObj = null;
		m_actionType = 4; 
		m_metaClass = null;
	}
	

	public ChangeManagementEditorInput(IFileEditorInput p_fileEditorInput, Object selectedObj,
			int actionType, EClass metaClass) {
		
		m_input = p_fileEditorInput;
		m_selectedObj = selectedObj;
		m_actionType = actionType; 
		m_metaClass = metaClass;
	}

	public IFileEditorInput getFileEditorInput() {		
		return m_input;
	}
	/*
	 * @see IEditorInput#exists
	 */
	public boolean exists() {
		return false;
	}


	/*
	 * @see IEditorInput#getImageDescriptor
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}
	
	public int getActionType() {
		return m_actionType; 
	}
	
	public EClass getMetaClass() {
		return m_metaClass;
	}
	
	/*
	 * @see IEditorInput#getName
	 */
	public String getName() {
		if (m_selectedObj!=null) {
			if( m_selectedObj instanceof SQLObject )
				return ( (SQLObject)m_selectedObj ).getName();
			else if( m_selectedObj instanceof List ) {
				List selectedObjs = (List)m_selectedObj;
				if( selectedObjs.size() > 0) {
					// The first element is cast to SQLObject, so a list holding anything else
					// throws ClassCastException here; an empty list falls through to the empty
					// name.
					SQLObject obj = (SQLObject)selectedObjs.get(0);
					return obj.getName();
				}
			}
		}
		return "";
	}

	/*
	 * @see IEditorInput#getPersistable
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	/*
	 * @see IEditorInput#getToolTipText
	 */
	public String getToolTipText() {
		// Unlike getName, a List selection yields an empty tooltip, because only a direct
		// SQLObject is checked.
		if (m_selectedObj instanceof SQLObject)
			return ( (SQLObject)m_selectedObj ).getName();
		else
			return "";
	}

	/*
	 * @see IAdaptable#getAdapter
	 */
	 public Object getAdapter(Class adapter) {
	 	return null;
	 }
	 
	public Object getSelectedObj() {
		return m_selectedObj;
	}
}
