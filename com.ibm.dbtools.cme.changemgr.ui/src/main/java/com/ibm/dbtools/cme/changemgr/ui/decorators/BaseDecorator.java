package com.ibm.dbtools.cme.changemgr.ui.decorators;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;

import java.util.HashMap;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;

/**
 * This decorator is used to make model object changes
 * i.e., Create, Drop or Alter (SQL Designer)
 * 
 */
public abstract class BaseDecorator extends LabelProvider implements ILightweightLabelDecorator {
	
	/**
	 * Elements that may be decorated. fireLabelEvent also refreshes exactly these, so they must be
	 * set before it is called.
	 */
	protected List m_list;
	
	/**
	 * Maps each changed model object to its ChangeData. Subclasses read it only when the element
	 * is also in m_list.
	 */
	protected HashMap<EObject,ChangeData> m_hashMap;

	/**
	 * Causes the decorator to fire
	 */
	public void fireLabelEvent()
	{
		// The label change is fired on the UI thread
		final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, getList().toArray());
		// Listeners are notified on the UI thread. The element array is built first on the calling
		// thread, so a null list fails in the caller rather than in the runnable.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
					fireLabelProviderChanged(event);			
			}
		});
	}
	
	/**
	 * 
	 * @param p_list
	 * @param p_map
	 */
	public void setListAndMap(List p_list, HashMap<EObject,ChangeData> p_map)
	{
		// The references are stored, not copied. Later changes to the caller's list or map are
		// seen by decorate without calling this again.
		m_list = p_list;
		m_hashMap = p_map;
	}
	
	public void setList(List p_list)
	{
		m_list = p_list;
	}
	
	public List getList()
	{
		return m_list;
	}
	
	public void setHsahMap(HashMap<EObject,ChangeData> p_map)
	{
		m_hashMap  = p_map;
	}
	
	public HashMap<EObject,ChangeData> getHashMap()
	{
		return m_hashMap;
	}
	
	
	
	
	public static String copyright() {
		return "Licensed Materials - Property of Acme 5724-X85 " + //$NON-NLS-1$
				"\u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
				"GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
	}
}
