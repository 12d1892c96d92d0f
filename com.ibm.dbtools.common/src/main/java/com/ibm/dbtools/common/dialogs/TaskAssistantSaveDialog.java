package com.ibm.dbtools.common.dialogs;

import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.dbtools.common.i18n.IAManager;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog asking whether to run the DDL or open it in the SQL editor after saving.
 */
public class TaskAssistantSaveDialog extends TitleAreaDialog  {
    
    public static String copyright() {
        return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
    }
	
	private Button m_runDDLButton;
	private Button m_openSQLEditorButton;
	
	public static final int RUN_DDL = 0;
	public static final int OPEN_SQL_EDITOR = 1;
    /**
     * Stays -1 until close() sees a selected radio button, so -1 means neither option was chosen
     * when the dialog closed.
     */
    private int m_saveOption = -1;
    
	public static final String INFOPOP = "com.ibm.dbtools.save_dialog"; //$NON-NLS-1$
	
	/**
	 * Creates new save option dialog on the active workbench window's shell.
	 */
	public TaskAssistantSaveDialog() {
		// Needs an active workbench window when constructed; with none, getShell() is called on
		// null and throws.
		super(DMPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell());
	}
	
	/**
	 * Creates the customized parts of the dialog.
	 * @param parent the parent composite to contain the dialog area
	 * @return the dialog area control
	 */
	protected Control createDialogArea(Composite parent) {      
		//Creating the main panel
		Composite comp = new Composite(parent, SWT.NONE);
		// Ties the whole dialog area to the context help id in INFOPOP.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, INFOPOP);
        GridLayout grid = new GridLayout();
		grid.numColumns = 1;
		comp.setLayout(grid);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gridData);
		
		// Save options area
		Group optionsGroup = new Group(comp, SWT.NONE);
		optionsGroup.setText(IAManager.DB_EDITOR_SAVE_DIALOG_OPTIONS);     
		optionsGroup.setLayout(new GridLayout());
		optionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		// Neither radio button is selected at start, so the user may close the dialog without
		// choosing either.
		m_runDDLButton = new Button(optionsGroup, SWT.RADIO);
		m_runDDLButton.setText(IAManager.DB_EDITOR_SAVE_DIALOG_RUN_DDL);
		m_openSQLEditorButton = new Button(optionsGroup, SWT.RADIO);
		m_openSQLEditorButton.setText(IAManager.DB_EDITOR_SAVE_DIALOG_OPEN_SQL_EDITOR);
		
		return comp;
	}

    
    @Override 
    public boolean close() {
        // Reads the buttons before super.close() disposes them; reading them afterwards would fail
        // on disposed widgets.
        setOptionResult();
    	return super.close();
    }
    
    private void setOptionResult() {
    	// The SQL editor button is checked first, so it wins if both ever report selected; with
    	// neither, the previous value is kept.
    	if (m_openSQLEditorButton.getSelection())
    		m_saveOption = OPEN_SQL_EDITOR;
    	else if (m_runDDLButton.getSelection())
    		m_saveOption = RUN_DDL;
    }
    
    /**
     * Returns RUN_DDL, OPEN_SQL_EDITOR or -1; the value is set the same way whether the dialog was
     * confirmed or cancelled.
     */
    public int getSaveOptionResult() {	return m_saveOption; 	}
}
