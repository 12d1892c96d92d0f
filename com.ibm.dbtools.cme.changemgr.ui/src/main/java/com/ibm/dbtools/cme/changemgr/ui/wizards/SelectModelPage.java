package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;

/**
 * Export resources page which lists the model (<code>dbm</code>) resources
 * of the current selection.
 */
public class SelectModelPage extends WizardExportResourcesPage {

	/**
	 * Create a new wizard page.
	 *
	 * @param pageName 
	 *		the name of this page 
	 * @param p_selection 
	 * 		the current selection 
	 */
	public SelectModelPage(String pageName, IStructuredSelection p_selection) {
		super (pageName, p_selection);
	}

    /**
     * Creates a group for specifying the export destination.
     *
     * @param parent the parent control
     * @see org.eclipse.ui.dialogs.WizardExportResourcesPage#createDestinationGroup
     */
    protected void createDestinationGroup(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        RowLayout layout = new RowLayout();
        composite.setLayout(layout);
        Label label = new Label(composite, SWT.NONE);
        label.setText(IAManager.SelectModelPage_DefaultPageLabel);
    }
    
	/**
	 * Events are ignored, so the page's completion state is never updated from here.
	 */
	public void handleEvent(Event p_event) {}

	protected boolean hasExportableExtension(String p_resourceName) {
		// This matches "dbm" anywhere after the first character, not just as the extension. For
		// example "xdbm.sql" passes, while "dbm" on its own does not.
		if (p_resourceName != null && p_resourceName.indexOf("dbm") > 0) { //$NON-NLS-1$
			return true;
		}
		return false;
	}
	
    public List getSelectedResources() {
        return super.getSelectedResources();
    }
	
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}

}
