/*
 * Shows a wizard page of four check boxes that choose which maintenance commands to generate:
 * reorg, runstats, flush package cache and rebind. Each box reads its first state from a boolean
 * field, and a click updates that field, raises the selection-changed flag and copies the choice
 * into the MaintenanceOptions object. getOptions packs the four fields into a bit mask that the
 * helper and isGenMaintCmdsSelected test. The page also holds the do and undo change lists for
 * other code to read. Two one-shot flags, one for canFlipToNextPage having run and one for changed
 * selections, are cleared by the getters that read them, and the page reports itself skippable
 * while it has no options object.
 */
package com.ibm.dbtools.cme.maintenance.internal.ui;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage;
import com.ibm.dbtools.cme.maintenance.Activator;
import com.ibm.dbtools.cme.maintenance.i18n.IAManager;
import com.ibm.dbtools.cme.maintenance.internal.MaintenanceOptions;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * MaintCmdsUserInputPage collects which maintenance commands
 * (reorg, runstats, flush package cache, rebind) need to be generated.
 */
public class MaintCmdsUserInputPage extends WizardPage implements ByPassWizardPage{

    /**
     * Passed to the superclass as the page name.
     */
    public static final String PAGEID = "com.ibm.dbtools.cme.maintenance.internal.ui.MaintCmdsUserInputPage"; //$NON-NLS-1$
    
    // UI attributes
    private boolean m_isRunstatsEnabled = true;
    /**
     * The defaults turn on reorg, runstats and rebind and leave flush off, so a new page's
     * getOptions returns 1|2|4 = 7.
     */
    private boolean m_isReorgEnabled = true;
    private boolean m_isFlushStatementCacheEnabled = false;
    private boolean m_isRebindEnabled = true;
    
    /**
     * Read only by isMaintCmdsFileNeeded, and only when the undo file is asked about.
     */
    private boolean m_undoEnabled;
    
    // flag that tells whether the maintenance commands generation options is selection changed or not
    private boolean m_genCmdsSelectionChanged = false;
    
    // To track whether canFlipToNextPage() is invoked or not
    private boolean m_canFlipNextPageInvoked;

    
    private ChangeList m_undoChglist;
	private ChangeList m_doChglist;
	private MaintenanceOptions m_maintenanceOptions;
	
    
    public MaintCmdsUserInputPage() {
        super(PAGEID);
    }


	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {		
		initializeDialogUnits(parent);
				
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setFont(parent.getFont());
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		// This replaces the FILL_HORIZONTAL data set above, so the composite fills in both
		// directions.
		composite.setLayoutData(gd);
		
		final Button createReOrgCmds = new Button(composite, SWT.CHECK);
		// The box starts from the field, so if the controls are rebuilt they keep the choices made
		// earlier.
		createReOrgCmds.setSelection(isGenerateReorgCommandsSelected());
		createReOrgCmds.setText(IAManager.MaintCmdsUserInputPage_GEN_REORG_CMDS_STR);	
		createReOrgCmds.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                m_isReorgEnabled = createReOrgCmds.getSelection();
                m_genCmdsSelectionChanged = true;
                // The handler calls the options object without a null check, so
                // setMaintenanceOptions must have run before the user clicks a box.
                getMaintenanceOptions().setGenerateReorgCommandsSelected(createReOrgCmds.getSelection());
            }            
        });
		
		final Button createRunStatsCmds = new Button(composite, SWT.CHECK);
		createRunStatsCmds.setSelection(isGenerateRunstatsCommandsSelected());
		createRunStatsCmds.setText(IAManager.MaintCmdsUserInputPage_GEN_RUNSTATS_CMD);
		createRunStatsCmds.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                m_isRunstatsEnabled = createRunStatsCmds.getSelection();
                m_genCmdsSelectionChanged = true;
                getMaintenanceOptions().setGenerateRunstatsCommandsSelected(createRunStatsCmds.getSelection());
            }            
        });
		
		final Button createFlushCacheCmd = new Button(composite, SWT.CHECK);
		createFlushCacheCmd.setSelection(isGenerateFlushPkgCacheCmdSelected());
		createFlushCacheCmd.setText(IAManager.MaintCmdsUserInputPage_GEN_FLUSH_PKGCACHE_CMD);
		createFlushCacheCmd.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                m_isFlushStatementCacheEnabled = createFlushCacheCmd.getSelection();
                m_genCmdsSelectionChanged = true;
                getMaintenanceOptions().setGenerateFlushPkgCacheCmdSelected(createFlushCacheCmd.getSelection());
            }            
        });
		
		final Button createRebindCmd = new Button(composite, SWT.CHECK);
        createRebindCmd.setSelection(isGenerateRebindCommandsSelected());
        createRebindCmd.setText(IAManager.MaintCmdsUserInputPage_GEN_REBIND_CMDS);
        createRebindCmd.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                m_isRebindEnabled = createRebindCmd.getSelection();
                m_genCmdsSelectionChanged = true;
                // The returned page is not used; updateButtons makes the wizard ask
                // canFlipToNextPage again, because rebind decides whether the helper treats this
                // as the last maintenance page.
                getNextPage();
                if (getContainer() != null) 
                    getContainer().updateButtons();
                getMaintenanceOptions().setGenerateRebindCommandsSelected(createRebindCmd.getSelection());
            }            
        });
		
		// Raised once the page is built, so the first isGenCommandsSelectionChanged call returns
		// true even with no clicks.
		m_genCmdsSelectionChanged = true;
		
		// No input is required, so the page counts as complete as soon as it exists.
		setPageComplete(true);
		
		setControl(composite);	
		
		// Initialize Help for the current page.
		// Set the Page level help on parent composite. This would be optimal.
		Activator.getDefault().getWorkbench().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.generate_commands_wiz_db2maintenance"); //$NON-NLS-1$

	}
	
	
	/**
     * Overridden to provide skipping wiz pages
     */
    public boolean canFlipToNextPage() {
        
        // We know that user has invoked the canFlipToNextPage either 
        // by clicking the next button or by selecting next wizard page 
        // from the tree. In both cases we need to update the wizard for changes
        // if any
        
        m_canFlipNextPageInvoked = true;
        // A next page that can be bypassed enables Next only when it cannot be skipped; any other
        // next page falls back to the WizardPage rule of being complete and having a next page.
        IWizardPage nextPage = getNextPage();
        if (nextPage instanceof ByPassWizardPage)
            return !((ByPassWizardPage)nextPage).canSkipPage();
        else {
            return super.canFlipToNextPage();
        }
    }
    
    public boolean isCanFlipNextPageInvoked() {
        // Reading clears the flag, so a second call returns false until canFlipToNextPage runs
        // again.
        boolean  canFlipInvoked = m_canFlipNextPageInvoked;
        m_canFlipNextPageInvoked = false;
        return canFlipInvoked;
    }
    
	private boolean isGenerateRunstatsCommandsSelected() {
		return m_isRunstatsEnabled;
	}
	
	private boolean isGenerateReorgCommandsSelected() {
		return m_isReorgEnabled;
	}
	
	
	private boolean isGenerateFlushPkgCacheCmdSelected() {
		return m_isFlushStatementCacheEnabled;
	}
	
    private boolean isGenerateRebindCommandsSelected() {
		return m_isRebindEnabled;
	}
	
	
	
    public boolean isGenMaintCmdsSelected() {
		// True if any box is checked; with all four cleared the mask is 0 and this returns false.
		if (getOptions() != 0)
			return true;
		else 
			return false;
	}
    
    /**
	 * @return Returns whether the generation options changed since the last call, and resets the flag
	 */
	public boolean isGenCommandsSelectionChanged() {
	   // Read and clear, so each change is reported to one caller only.
	   boolean selChanged = m_genCmdsSelectionChanged;
	   m_genCmdsSelectionChanged = false;
	   return selChanged;
	}
    
	
	/**
	 * @param enabled Whether undo commands are enabled.
	 */
	public void setGenerateUndoDDLEnabled(boolean enabled) {
		m_undoEnabled = enabled;
	}
	
    // Bits: 1 rebind, 2 runstats, 4 reorg, 8 flush package cache
    public int getOptions(){
    	// For example, only reorg and runstats checked gives 4|2 = 6, while all four give 15.
    	int options = 0;
    	
    	if (isGenerateFlushPkgCacheCmdSelected())
    		options |= 8;
    	
    	if (isGenerateRebindCommandsSelected())
    		options |= 1;
    	
    	if (isGenerateReorgCommandsSelected())
    		options |= 4;
    	
    	if (isGenerateRunstatsCommandsSelected())
    		options |= 2;
    	
        
        return options;
    }

    public boolean isMaintCmdsFileNeeded(boolean forUndo) {
    	
    	// For undo with undo disabled the answer is false whatever boxes are checked; otherwise
    	// one checked box is enough.
    	if (forUndo && !m_undoEnabled)
    		return false;
    	
    	if (isGenMaintCmdsSelected())
    		return true;
    	else return false;
    }

	/**
	 * @return Returns the doChglist.
	 */
	public ChangeList getDoChangeList() {
		return m_doChglist;
	}

	/**
	 * @param changeCommands The doChglist to set.
	 */
	public void setDoChangeList(ChangeList changeCommands) {
		m_doChglist = changeCommands;		
	}


	/**
	 * @param undoCommands The undoChglist to set.
	 */
	public void setUndoChangeList(ChangeList undoCommands) {
		m_undoChglist = undoCommands;
		
	}

	/**
	 * @return Returns the undoChglist.
	 */
	public ChangeList getUndoChangeList() {
		return m_undoChglist;
	}


	/**
	 * @return Returns the m_maintenanceOptions.
	 */
	public MaintenanceOptions getMaintenanceOptions() {
		return m_maintenanceOptions;
	}


	/**
	 * @param p_maintenanceOptions The m_maintenanceOptions to set.
	 */
	public void setMaintenanceOptions(MaintenanceOptions p_maintenanceOptions) {
		m_maintenanceOptions = p_maintenanceOptions;
		// The page's current box states overwrite the selections in the object passed in; a null
		// object is stored, and copying is skipped.
		initializeMaintenanceOptions(m_maintenanceOptions);
	}

	private void initializeMaintenanceOptions(MaintenanceOptions p_options) {

		if (p_options != null) {
			p_options.setGenerateFlushPkgCacheCmdSelected(isGenerateFlushPkgCacheCmdSelected());
			p_options.setGenerateRebindCommandsSelected(isGenerateRebindCommandsSelected());
			p_options.setGenerateRunstatsCommandsSelected(isGenerateRunstatsCommandsSelected());
			p_options.setGenerateReorgCommandsSelected(isGenerateReorgCommandsSelected());
		}
	}


	/* (non-Javadoc)
     * @see com.ibm.dbtools.cme.core.ui.internal.wizards.ByPassWizardPage#canSkipPage()
     */
    public boolean canSkipPage() {
       // Skippable exactly while no options object is set, so setMaintenanceOptions(null) makes
       // the page skippable again.
       if (this.getMaintenanceOptions() == null)
            return true;
        else return false;
    }
	
	/**
	 * Returns the copyright.
	 * 
	 * @return String
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00A9 Copyright Sample Vendor Ltd. 2005, 2010. " +  //$NON-NLS-1$
				"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +  //$NON-NLS-1$
				"disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; //$NON-NLS-1$
	}
}
