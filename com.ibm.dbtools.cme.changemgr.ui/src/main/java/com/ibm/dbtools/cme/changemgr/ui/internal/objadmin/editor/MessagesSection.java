/*
 * Builds and drives a collapsible form section that reports deployment progress and offers Undo,
 * Export Undo and Restart actions for a change-management editor. createClient lays out the
 * buttons, a read-only state text, a progress group holding a percentage bar and an indeterminate
 * bar, and a status-message subsection. As commands run, callers feed the section through
 * resetProgress, processCommandExecution and setProgress, and historyChanged keeps the state text
 * in step with the editor's history. Undo commands are held in m_commands: generateUndoDDL fills
 * it, runDDL deploys it through a wizard, and reset or a completed wizard sets it to null so the
 * next request regenerates. Progress updates may arrive off the UI thread, so widget changes are
 * posted to the display.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.changecmd.core.script.export.ScriptDecoratorExtensionPointManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.DeploymentScriptMetadata;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryEvent;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.HistoryListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDeployFailedNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.HistoryEvents;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.DeployCommandsWizard;
import com.ibm.dbtools.cme.changemgr.ui.util.PartialUndoCmdGenerationHelper;
import com.ibm.dbtools.cme.changemgr.ui.util.RestartFromOAEHelper;
import com.ibm.dbtools.cme.core.ui.internal.commands.CommandBuilder;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.internal.ConnectionProfile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.internal.forms.widgets.FormUtil;

public class MessagesSection extends AbstractFormSection implements HistoryListener {

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp 0000-000 \u00a9 Copyright Example Corp 2005, 2010. All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA " + //$NON-NLS-1$ //$NON-NLS-2$
                "ADP Schedule Contract with Example Corp"; //$NON-NLS-1$ 
    }

    /**
     * Height of the action buttons
     */
    protected static final int BUTTON_HEIGHT = 25;
    /**
     * Total number of commands expected in the current run, set by resetProgress; while it is
     * zero, processCommandExecution skips the percentage update.
     */
    private int m_commandsSize = 0;
    /**
     * Number of command results reported so far; resetProgress sets it to zero, and each result
     * replaces it with the count returned by the status subsection.
     */
    private int m_commandCount = 0;
    private Label dateLabel;
    private Label stateLabel;
    private Button m_undo;
    private Button m_restart;
    private Button m_exportUndo;
    /**
     * Current undo commands. The list starts empty and becomes null after reset or a finished undo
     * run, so every user checks for both null and size zero.
     */
    private ChangeList m_commands = new ChangeList();
    /**
     * Command type read from the deploy-failed node while generating partial undo commands.
     */
    private String cmdType = null;
    /**
     * Editor that owns this section, cached by getObjEditor; the field initializer of
     * deploymentStatusMsg already calls getObjEditor, so the editor is set before the constructor
     * body runs.
     */
    private ChangeManagementEditor m_editor;
    private Label percentLabel;

    /**
     * Get current Date Label
     * 
     * @return Label
     */
    public Label getDateLabel() {
        return dateLabel;
    }

    /**
     * Update the current Date Label
     * 
     * @param p_dateLabel
     */
    public void setDateLabel(Label p_dateLabel) {
        this.dateLabel = p_dateLabel;
    }

    /**
     * Operation type; when it is empty, updateProgess shows the indeterminate bar instead of the
     * percentage bar.
     */
    private String theUtilType = ""; //$NON-NLS-1$
    private ProgressBar indeterminateBar;
    private ProgressBar bar;

    private Text m_changeManagementStateText;
    /**
     * Maps history IDs to the display strings used for the state text; it is filled in
     * createClient.
     */
    private Map<String, String> histMap;
    private Color m_grayColor;

    private FormToolkit m_toolkit;
    /**
     * Position of the failing command from the last deploy-failed node. It starts at 0 and keeps
     * its previous value when the node gives no position.
     */
    private int pos = 0;

    /**
     * 
     * Get current progress bar
     * 
     * 
     * @return ProgressBar
     */
    public ProgressBar getBar() {
        return this.bar;
    }

    /**
     * Created with the editor during field initialization; its widgets are built later, inside
     * createClient.
     */
    private DeploymentStatusMessageSubSection deploymentStatusMsg = new DeploymentStatusMessageSubSection(getObjEditor());

    /**
     * Construct a MessagesSection section.
     * 
     * @param p_page
     * @param parent
     */
    public MessagesSection(AbstractFormPage p_page, Composite parent) {
        // The twistie, description and title-bar styles make a collapsible, titled section; its
        // content is built at once and the section is then collapsed.
        super(p_page, parent, Section.TWISTIE | Section.DESCRIPTION | Section.TITLE_BAR, true);
        this.createClient(getSection(), p_page.getToolkit());
        getSection().setExpanded(false);
    }

    /**
     * Update the progress bars
     */
    public void updateProgess() {   
    	// Return if the display has already been disposed
    	Display display = this.bar.getDisplay();
    	// asyncExec on a disposed display throws, so nothing is posted once the display is gone.
    	if (display.isDisposed()) 
			return;
    	
    	// The visibility changes run later on the UI thread, so disposal is checked inside the
    	// runnable, where the widgets are actually touched.
    	display.asyncExec(new Runnable(){
			public void run(){
				if (bar.isDisposed()) {
					return;
				}	
				// Only one bar is shown: the percentage bar when an operation type is set, the
				// indeterminate bar when the type is empty.
				bar.setVisible(!theUtilType.equals("")); //$NON-NLS-1$
				
				if (indeterminateBar.isDisposed()) { 
					return; 
				}	
				indeterminateBar.setVisible(theUtilType.equals("")); //$NON-NLS-1$ 
			}			
		});
    }

    /**
     * Create the client in this section.
     * 
     * @param section
     * @param toolkit
     */
    protected void createClient(Section section, FormToolkit toolkit) {
        m_toolkit = toolkit;
        section.setDescription(IAManager.MessagesSection_MessageDescription);

        Composite control = toolkit.createComposite(section);

        TableWrapLayout layout = new TableWrapLayout();
        // Three equal columns: the button bar and the progress group span all three, the state
        // label takes one and the state text takes two.
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = true;
        control.setLayout(layout);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Composite2 = Button Bar
        Composite btnBar = toolkit.createComposite(control);
        RowLayout rl = new RowLayout();
        btnBar.setLayout(rl);
        // The TableWrapData arguments are horizontal alignment, vertical alignment, row span and
        // column span, so this bar spans all three columns.
        btnBar.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 3));

        m_undo = toolkit.createButton(btnBar, IAManager.MessagesSection_Undo, SWT.PUSH);
        RowData undoRD = new RowData();
        undoRD.height = BUTTON_HEIGHT;
        m_undo.setLayoutData(undoRD);
        m_undo.setImage(IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/undo_deployment.gif")); //$NON-NLS-1$
        m_undo.setToolTipText(IAManager.MessagesSection_UndoToolTip);
        // The button's initial state follows whether undo commands already exist; enableActions
        // and enableUndo change it later.
        if (m_commands != null && m_commands.size() > 0) {
            m_undo.setEnabled(true);
        } else {
            m_undo.setEnabled(false);
        }

        m_undo.addSelectionListener(new SelectionAdapter() {
            /*
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent arg0) {
                // reset sets m_commands to null, so runDDL always builds fresh undo commands for
                // this click.
                reset();
                runDDL();
                // Collapsing the property and DDL sections and expanding this one brings the
                // progress and messages of the undo run into view.
                if (getPage().getPropertySection().getSection().isExpanded()) {
                    getPage().getPropertySection().getSection().setExpanded(false);
                }
                if (getPage().getDDLSection().getSection().isExpanded()) {
                    getPage().getDDLSection().getSection().setExpanded(false);
                }
                getPage().getMessagesSection().getSection().setExpanded(true);
                getPage().getMessagesSection().getSection().setFocus();
                FormUtil.ensureVisible(getPage().getMessagesSection().getSection());
            }

        });

        m_exportUndo = toolkit.createButton(btnBar, IAManager.MessagesSection_ExportUndo, SWT.PUSH);
        RowData expUndoRD = new RowData();
        expUndoRD.height = BUTTON_HEIGHT;
        m_exportUndo.setLayoutData(expUndoRD);
        m_exportUndo.setToolTipText(IAManager.MessagesSection_ExportUndoTooltip);
        if (m_commands != null && m_commands.size() > 0) {
            m_exportUndo.setEnabled(true);
        } else {
            m_exportUndo.setEnabled(false);
        }

        m_exportUndo.addSelectionListener(new SelectionAdapter() {
            /*
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
             * .swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent arg0) {
                // Commands are generated only when none are cached; if generation still yields
                // none, no export dialog opens.
                if (m_commands == null || (m_commands != null && m_commands.size() == 0)) {
                    generateUndoDDL(new NullProgressMonitor());
                }
                if (m_commands != null && m_commands.size() > 0) {
                    // Opens the script export dialog for the editor's connection profile, using
                    // the current undo commands.
                    launchCLP(m_exportUndo.getShell(), m_commands);
                }
            }
        });

        m_restart = toolkit.createButton(btnBar, IAManager.MessagesSection_Restart, SWT.PUSH);
        RowData restartRD = new RowData();
        restartRD.height = BUTTON_HEIGHT;
        m_restart.setLayoutData(restartRD);
        m_restart.setImage(IconManager.getImage("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/restart_deployment.gif"));  //$NON-NLS-1$
        m_restart.setToolTipText(IAManager.MessagesSection_RestartToolTip);
        // Restart stays disabled until enableRestart or enableActions turns it on.
        m_restart.setEnabled(false);

        m_restart.addSelectionListener(new SelectionAdapter() {
            /*
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent arg0) {
                // The cached undo commands are cleared first, so any later undo regenerates them
                // after the restart.
                reset();
                new RestartFromOAEHelper(m_editor).generateRestart();
            }
        });

        stateLabel = toolkit.createLabel(control, IAManager.MessagesSection_DS_STATEINFO);
        stateLabel.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 1));

        // Text
        histMap = HistoryEvents.getEventMap();
        // The state text starts with the display string for the "new" history ID; historyChanged
        // replaces it later.
        m_changeManagementStateText = toolkit.createText(control, histMap.get("new"), 1); //$NON-NLS-1$
        m_changeManagementStateText.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 2));
        // Make the font bold
        m_changeManagementStateText.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        m_changeManagementStateText.setEditable(false);
        // The tooltip is set only here, from the initial text; setState does not update it.
        m_changeManagementStateText.setToolTipText(m_changeManagementStateText.getText());

        // Composite4 = ProgressBar
        Group progressGroup = new Group(control, SWT.NONE);
        progressGroup.setText(IAManager.DB_EDITOR_MESSAGES_SECTION_PROGRESS);
        TableWrapData progData = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 3);
        progData.grabHorizontal = true;
        progressGroup.setLayoutData(progData);

        TableWrapLayout progLayout = new TableWrapLayout();
        // Two equal columns: the date label spans both, the percent label and the percentage bar
        // share the next row, and the indeterminate bar spans both.
        progLayout.numColumns = 2;
        progLayout.makeColumnsEqualWidth = true;
        progressGroup.setLayout(progLayout);


        // Set start date text
        Date startDate = Calendar.getInstance().getTime();
        // The start time is the moment the section is built, formatted with a pattern from the
        // message bundle.
        DateFormat formatter = new SimpleDateFormat(IAManager.MessagesSection_StartDateFormat);
        String strdate = formatter.format(startDate);

        String timeString = IAManager.DB_EDITOR_MESSAGES_SECTION_START + strdate.toString();
        dateLabel = toolkit.createLabel(progressGroup, timeString);
        dateLabel.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL, 1, 2));
        // The blank text gives the label room for the percentage that setProgress writes.
        percentLabel = toolkit.createLabel(progressGroup, "               "); //$NON-NLS-1$
        percentLabel.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 1));
        bar = new ProgressBar(progressGroup, SWT.SMOOTH);
        // With a maximum of 100, setProgress can pass a percentage straight to setSelection.
        bar.setMaximum(100);
        TableWrapData barData = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 1);
        bar.setLayoutData(barData);
        bar.setVisible(false);

        indeterminateBar = new ProgressBar(progressGroup, SWT.SMOOTH | SWT.INDETERMINATE);
        TableWrapData iBarData = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL, 1, 2);
        indeterminateBar.setLayoutData(iBarData);
        indeterminateBar.setVisible(false);
        
        // The subsection gets both the main composite and the progress group to place its message
        // controls.
        deploymentStatusMsg.createControl(m_toolkit, control, progressGroup);

        toolkit.paintBordersFor(control);
        section.setClient(control);
        section.setText(IAManager.DB_EDITOR_MESSAGES_SECTION_TITLE);
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }


    /**
     * Set state message text
     * 
     * 
     * @param p_state - State message string
     */
    public void setState(String p_state) {
        // Skips the update when the text widget has already been disposed, for example when a
        // history event arrives after the editor has closed.
        if (!m_changeManagementStateText.isDisposed()) {
            m_changeManagementStateText.setText(p_state);
        }
    }

    /**
     * Reset messages and clear change commands
     */
    public void reset() {
        // Clears the status messages and progress, then drops the cached undo commands so they are
        // regenerated on next use.
        resetDeploymentStatusMsg();
        m_commands = null;
    }
    
    /**
	 * Reset the message fields
	 */
	public void resetDeploymentStatusMsg() {
		deploymentStatusMsg.reset();
        setProgress(0);        
    }

    /**
     * Update progress bar
     * 
     * 
     * @param prog - Progress value 0 - 100
     */
    public void setProgress(final int prog) {
    	Display display = this.bar.getDisplay();
    	if (display.isDisposed()) {
    		// Object has been disposed - just return
    		return;
    	}
    	
    	// Ensure that additional check for whether thread is outside of
    	// UI thread
    	if(display.getThread() != Thread.currentThread()) {
			display.asyncExec(new Thread() {
				public void run() {	
					setProgress(prog);
				}
			});
			return;
    	}
    			
    	// Values above 100 are capped; for example, 120 is shown as 100%.
    	int progValue = ((prog > 100) ? 100 : prog);
		bar.setSelection(progValue);
		percentLabel.setText(String.valueOf(progValue)+ "%      ");		 //$NON-NLS-1$
    }

    /**
     * Set operation type.
     * 
     * 
     * @param p_type
     */
    public void setTheUtilType(String p_type) {
        this.theUtilType = p_type;
    }

    /**
     * Get operation type
     * 
     * 
     * @return String
     */
    public String getTheUtilType() {
        return theUtilType;
    }

    /**
     * Set progress bar progress
     * 
     * 
     * @param p_commandsSize
     */
    public void resetProgress(int p_commandsSize) {
        // Stores the new total and restarts the count so later percentages are computed against
        // this run, then switches to the percentage bar.
        m_commandsSize = p_commandsSize;
        m_commandCount = 0;
        Display display = this.bar.getDisplay();
        if (display.isDisposed()) {
            return;
        }
        // The Thread object serves only as a Runnable for the display; it is not started, and its
        // run method executes on the UI thread.
        display.asyncExec(new Thread() {
            /*
             * @see java.lang.Runnable#run()
             */
            public void run() {          		
        		if (bar.isDisposed()) { 
        			return; 
        		}	
        		bar.setVisible(true);
        		
        		if (indeterminateBar.isDisposed()) { 
        			return; 
        		}	
        		indeterminateBar.setVisible(false);        		
            }

        });

    }

    /**
     * Set progress bar progress and update msg text
     * 
     * 
     * @param p_result - command execution result
     * @param p_changecmd - Change command
     * @param p_runMode - 2 when a command starts running, 3 when its result is reported
     */
    public void processCommandExecution(ChangeCommandResult p_result, ChangeCommand p_changecmd, int p_runMode) {
        // The section's display is checked; if it has been disposed, no message or progress is
        // recorded.
        Display display = getSection().getDisplay();
        if (display.isDisposed()) {
            return;
        }
               
                // Mode 2 adds a running message with the command text. Mode 3 lets the subsection
                // record the result and return the updated count of reported commands. Any other
                // mode only recomputes progress.
                if (p_runMode == 2) {
                    deploymentStatusMsg.addMessage(IAManager.DeploymentStatusMessageSubSection_RUNNING_STR, p_changecmd
                            .toString());
                }
                else if (p_runMode == 3) {
                    m_commandCount = deploymentStatusMsg.createDeployedStatusMsg(p_result, m_commandCount);
                }
                // Skipped while no total is set, which avoids dividing by zero. For example, 3 of
                // 8 commands gives 37.5, which is truncated to 37.
                if (m_commandsSize > 0) {
                    int prog = (int) (Double.parseDouble(String.valueOf(((float) m_commandCount / (float) m_commandsSize) * 100)));
                    setProgress(prog);
                }
    }

    public void historyChanged(HistoryEvent p_history) {
        // Looks up the display string for the new history ID; an ID missing from the map yields
        // null, which is passed on to setState.
        String state = histMap.get(p_history.getHistory());
        setState(state);
    }

    /**
     * Reads the editor from the page on the first call and caches it in m_editor.
     */
    private ChangeManagementEditor getObjEditor() {
        if (m_editor == null) {
            m_editor = (ChangeManagementEditor) getPage().getEditor();
        }
        return m_editor;
    }

    /**
     * Generate and run the undo commands
     */
    public void runDDL() {
    	
		// If the editor cannot prepare for command generation, nothing is generated or deployed.
		boolean bConnection = m_editor.prepareForCommandGeneration();
    	if (bConnection){
    		
	        // After a failed deployment the undo commands are always rebuilt, because
	        // generateUndoDDL then works from the failure point; otherwise any cached commands are
	        // reused.
	        if (m_editor.metadata().history().getLastHistoryId().equals("deployfailed") || (m_commands == null || (m_commands != null && m_commands.size() == 0))) { //$NON-NLS-1$
	            generateUndoDDL(new NullProgressMonitor());
	        }
	        if (m_commands != null && m_commands.size() > 0) {
	        	
	        	// The editor returns how many commands will run; when that count is zero, no
	        	// wizard opens.
	        	int commandCount = m_editor.prepareExecutionForProgress(m_commands);
    		
		        if(commandCount > 0)
		        {
		        	DeploymentScriptMetadata dsmgr =  m_editor.metadata();
		        	DeployCommandsWizard wiz = new DeployCommandsWizard(m_commands);
		        	// The undo flag and the undo and target model files set the wizard up to
		        	// deploy these commands as an undo.
		        	wiz.setUndoFlag(true);
		        	wiz.setAdminObjectEditor(m_editor);
		        	wiz.setUndoModelFile(dsmgr.models().getUndoModelFile());
		        	wiz.setTargetModelFile(dsmgr.models().getTargetModelFile());
		        	WizardDialog diag = new WizardDialog(m_editor.getEditorSite().getWorkbenchWindow().getShell(), wiz);
		        	diag.setPageSize(600, 400);
		    		diag.open();
		    		
		    		// Any result other than cancel hands the commands to the editor for a possible
		    		// restart, clears the cache and re-enables operation history.
		    		if (diag.getReturnCode() != Dialog.CANCEL) {
		    			m_editor.setUndoRestartCmds(m_commands);
		    			m_commands = null;
		    			m_editor.enableOperationHistory();
	        		}
			     }	
		
	        } else {
	            // When there are no undo commands, the editor's restart commands are cleared and
	            // an information dialog is shown.
	            m_editor.setUndoRestartCmds(null);
	            MessageDialog.openInformation(m_editor.getSite().getShell(), IAManager.MessagesSection_UNDO_STATUS_TITLE, IAManager.MessagesSection_UNDO_STATUS_DESC);
	        }
    	}

    }

    /**
     * Enable Restart button
     * 
     * 
     * @param m_enable
     */
    public void enableRestart(boolean m_enable) {
        m_restart.setEnabled(m_enable);
    }

    /**
     * Enable Undo and Export Undo button
     * 
     * 
     * @param m_enable
     */
    public void enableUndo(boolean m_enable) {
        m_undo.setEnabled(m_enable);
        m_exportUndo.setEnabled(m_enable);
    }

    /**
     * Enable Deployment Script actions
     */
    public void enableActions() {
        m_grayColor = m_toolkit.getColors().createColor("GRAY", new RGB(190, 190, 190)); //$NON-NLS-1$
        // All three actions follow whether undo commands exist; unlike createClient, this also
        // enables Restart.
        if (m_commands != null && m_commands.size() > 0) {
            m_undo.setEnabled(true);
            m_restart.setEnabled(true);
            m_exportUndo.setEnabled(true);
        } else {
            m_undo.setEnabled(false);
            m_restart.setEnabled(false);
            m_exportUndo.setEnabled(false);

        }
    }
    
    /**
     * Get the generated undo commands
     * @return ChangeList
     */
    public ChangeList getGeneratedUndoCommands() {
        // Returns null after reset or after a completed undo run.
        return m_commands;
    }

    /**
     * Generate the undo commands
     * 
     * @return ChangeList
     */
    public ChangeList generateUndoDDL(IProgressMonitor p_monitor) {
        // Set undo commands
    	if (m_editor.metadata().history().getLastHistoryId().equals("deployfailed")) { //$NON-NLS-1$
            // After a failed deployment, the type and position of the failing command are read
            // from the deploy-failed node. A CoreException is logged, and the previously stored
            // position is kept.
            try {
                DeploymentScriptDeployFailedNode nf = m_editor.getInputContext().getModel().getDeploymentScriptBase().getDeployFailedNode(false);
                cmdType = nf.getErrorCommandtype();
                String posStr = nf.getErrorCommandPosition();
                if(posStr!= null){
                	pos =  Integer.parseInt(posStr);
                }
            } catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
            }
            // Build partial undo commands by comparing the undo model
            // with the refreshed catalog
            if (pos >= 0) {
                // The catalog is refreshed first so the comparison sees the database as the failed
                // deployment left it.
                m_editor.refreshCatalogDatabase();
                PartialUndoCmdGenerationHelper helper = new PartialUndoCmdGenerationHelper(m_editor);
                // The partial undo commands come from comparing the undo model with the refreshed
                // catalog.
                m_commands = helper.getPartialUndoCommands(m_editor.getUndoDatabase(), m_editor.getCatalogDatabase());
           }
        } else {
        	//Try to get undo commands from the undo file
        	m_commands = m_editor.getUndoCommandsFromFile();
        	// Falls back to the editor's command builder, adapted to an undo builder, when the
        	// undo file gives nothing; without a command builder the result is an empty list.
        	if (null == m_commands || m_commands.size() == 0){
        		CommandBuilder cmdBuilder =  m_editor.getCommandBuilder();
				if (cmdBuilder != null){
					UndoCommandBuilder undoBuilder = cmdBuilder.getAdapter(UndoCommandBuilder.class);
					m_commands = undoBuilder.buildUndo(p_monitor);
				}else{
					m_commands = new ChangeList();
				}
        	}
        }
        // The result is also kept in m_commands, where the buttons and runDDL read it.
        return m_commands;
    }

    /**
     * Launch Command Line Processor
     * 
     * 
     * @param sh
     *            - Shell
     * @param commands
     *            - Undo Commands
     */
    private void launchCLP(Shell sh, ChangeList commands) {
        // The connection profile is cast to the connectivity ConnectionProfile class that the
        // export dialog takes.
        ConnectionProfile profile = (ConnectionProfile) m_editor.getConnectionInfo().getConnectionProfile();
        ScriptDecoratorExtensionPointManager.openExportScriptDialog(sh, profile, m_toolkit, m_commands);
    }

}
