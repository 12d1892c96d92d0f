package com.ibm.dbtools.cme.changemgr.ui.actions;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * Base for navigator action providers that contribute one ActionContributionItem to the
 * "additions" menu group, shown only when the context holds a non-empty selection.
 */
public abstract class AbstractActionProvider extends AbstractCommandAwareActionProvider {
    
    public static String copyright()
    { 
      return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; }


	/**
	 * The Common Viewer
	 */
	protected CommonViewer viewer;

	
	/**
	 * The ActionContributionItem. The implementors are responsible
	 * for setting this variable
	 */
	protected ActionContributionItem ITEM;

	/**
	 * Retrieve the ActionContributionItem.
	 * @return ActionContributionItem the instance of this class
	 */
	protected abstract ActionContributionItem getActionContributionItem();



    /**
     * Initialize the ACTION
     */
    protected abstract void initActionContributionItem();


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.dbtools.cme.changemgr.ui.actions.AbstractCommandAwareActionProvider#dispose()
	 */
	public void dispose() {
		// The superclass disposes the action and unregisters the flush listener before these
		// fields are cleared.
		super.dispose();
		viewer = null;
		this.selectionProvider = null;
		ITEM = null;
	}

	/**
	 * Retrieve the group id
	 * 
	 * @return String the group identifier	
	 */
	protected String getGroupID() {
		// fillContextMenu appends to the literal "additions" group rather than calling this
		// method, so overriding it does not move the item.
		return "additions"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.navigator.CommonActionProvider#init(ICommonActionExtensionSite)
	 */
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		
		// The selection provider is stored before initActionContributionItem runs, so subclasses
		// may already use it when building the item.
		this.selectionProvider = aSite.getViewSite().getSelectionProvider();
		// This cast assumes the site's structured viewer is a CommonViewer; any other viewer type
		// throws ClassCastException here.
		this.viewer = (CommonViewer) aSite.getStructuredViewer();
		
		//implementors are responsible for setting this variable
		initActionContributionItem();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.navigator.CommonActionProvider#fillContextMenu(IMenuManager)
	 */
	public void fillContextMenu(IMenuManager menu) {
		// After flush the context is null, so the menu stays unchanged until a new context is set.
		if(getContext()!=null && getContext().getSelection()!=null
				&& !getContext().getSelection().isEmpty())
		{
		    
			// Notify the action about the viewer being worked on.
			getAction().setCommonViewer(viewer);
			// Inform the action about the latest selection.
			getAction().selectionChanged(new SelectionChangedEvent(selectionProvider, getContext().getSelection()));

			// getAction() must not return null here, since the default implementation does and
			// setCommonViewer would then fail.
			menu.appendToGroup("additions", getActionContributionItem()); //$NON-NLS-1$
		}
	}

}
