/*
 * Keeps a navigator action provider in step with the data-tools command manager. init registers
 * the provider as a flush listener and dispose removes it, so it gets flush calls only between
 * those two calls. On each flush the navigator context is cleared and the action from getAction is
 * handed an empty structured selection. The base getAction returns null, so every use of the
 * action checks for null, and subclasses supply the real action.
 */
package com.ibm.dbtools.cme.changemgr.ui.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.services.ICommandFlushListener;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

public abstract class AbstractCommandAwareActionProvider extends
        CommonActionProvider implements ICommandFlushListener {


    public static String copyright()
    { 
      return "Licensed Materials - Property of Acme 5724-X85 \u00A9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; }

	/** Empty selection passed to the action on flush */
    private ISelection EMPTY_SELECTION = new StructuredSelection();
    
    /**
     * The viewer selection provider
     */
    protected ISelectionProvider selectionProvider;
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui.navigator.ICommonActionExtensionSite)
     */
    public void init(ICommonActionExtensionSite aSite) {
        super.init(aSite);
        // Added only after super.init has set up the site, so from here on every command flush
        // reaches flush() until dispose removes the listener.
        DataToolsPlugin.getDefault().getCommandManager().addFlushListener(this);        
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.navigator.CommonActionProvider#dispose()
	 */
	public void dispose() {
		super.dispose();
		// The action is disposed before the listener is removed, so a flush arriving in between
		// still finds the null check on getAction.
		AbstractAction action = getAction();
	    if(action!=null)
	        action.dispose();
	    DataToolsPlugin.getDefault().getCommandManager().removeFlushListener(this);
	}


	/**
	 * @see com.ibm.datatools.core.services.ICommandFlushListener#flush()
	 */
	public void flush() {
	    // With a null context, the subclass fillContextMenu check on getContext fails, so no menu
	    // item is added until the framework sets a new context.
	    setContext(null);
	    AbstractAction action = getAction();
	    if(action!=null)
	    {
	        // Reset the action's selection to an empty structured selection
	    	action.selectionChanged(new SelectionChangedEvent(selectionProvider, EMPTY_SELECTION));	            
	    }
	}
    
    /**
     * Returns the custom Action.  Override in subclass.
     * 
     * @return AbstractAction
     */
    protected AbstractAction getAction() {
        // override in subclass
        return null;
    }

    
}
