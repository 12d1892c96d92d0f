package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.changecmd.StatementTerminatorHelper;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.core.ui.internal.wizards.PageValidationStrategy;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DeltaImpl;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.RenameHelperImpl;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * A wizard that prompts for edit and compare of the change commands of an editor.
 */
public class EditCommandsWizard extends Wizard { 
    
    
    ChangeList              m_changelist;
    IWorkbench              m_workbench;
    IStructuredSelection    m_selection;
    EditCommandsWizardPage  m_changeCommandsPage;
    ApplyDeltaResultPage    m_comparePage;
    DeploymentScriptEditor  m_editor;
    boolean                 m_undo;
    boolean                 m_testConnectionOK = false;
    Database                m_database;
    Database                m_startDatabase;
    Database                m_endDatabase;
    ContainmentService      m_containment;
    PageValidationStrategy  m_validator;
    Delta                   m_implicitDelta;
    String                  m_parseMessage;
    char                    m_terminator;

    /**
     * Default constructor
     */
    public EditCommandsWizard() {
        super();
        setNeedsProgressMonitor(true);
        m_containment = CMESqlPlugin.getDefault().getContainmentService();
        m_validator = new Validator();
        m_terminator = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
    }

    public DeploymentScriptEditor getDeployScriptEditor() {
        return m_editor;
    }
    
    /**
     * Set the deployment editor whos change commands is being revised.
     * @param p_editor The deployment script editor.
     */
    public void setDeployScriptEditor(DeploymentScriptEditor p_editor){
        m_editor = p_editor;
    }

    /**
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    public boolean performFinish() {
        // Folds the edits made on the command page into the end model first, so the delta computed
        // next from start to end reflects them. m_implicitDelta is only set when the selection was
        // non-empty at init, so it is skipped after an empty selection.
        if (m_implicitDelta != null)
            m_implicitDelta.apply(getEndDatabase());

        // The model change on m_database runs through the data tools command manager. A failure
        // inside is logged and recorded, so finish returns false and keeps the wizard open.
        final boolean[] failed = new boolean[1];
        DataToolsPlugin.getDefault().getCommandManager().runCommand(
                new Runnable(){
                    public void run(){
                        
                        try {
                            // The delta is derived from the two parsed models and applied to the
                            // real selected database. The edited script text is never applied
                            // directly.
                            Delta delta = ChgMgrUiPlugin.getDefault().getChangeManager().toDelta(getStartDatabase(), getEndDatabase());
                            delta.apply(m_database);
                        } catch(Exception e){
                            ChgMgrUiPlugin.log(e);
                            failed[0] = true;
                        }
                    }
                }
            );
        if (failed[0])
            return false;
        // Resets the plugin-wide flag set in addPages. Both finish and cancel must clear it, or
        // later use of the plugin would keep using the compare dialog.
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return true;
    }

    /**
     * Cleanup on cancel, so future use is not affected.
     */
    public boolean performCancel() {
        // Mirrors the reset in performFinish, since addPages set the flag to true when the wizard
        // was built.
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
    
        return super.performCancel();
    }

    private char getStatementTerminator(){
        return m_terminator;
    }
    
    /**
     * Saves the workbench and structured selection.
     * 
     * @param p_workbench
     *            workbench instance, which must not be <code>null</code>
     * @param p_selection
     *            current selection, which may be <code>null</code> representing an empty selection
     */
    public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
        // The workbench must be stored before initializeChangeCommands, which takes its shell from
        // m_workbench.
        m_workbench = p_workbench;
        m_selection = p_selection;
        initializeChangeCommands(m_selection);
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        m_changeCommandsPage = new EditCommandsWizardPage( IAManager.getString("EditCommandsWizard.PageName"), m_changelist, m_validator); //$NON-NLS-1$
        m_changeCommandsPage.setEditable(true);
        m_changeCommandsPage.setPageComplete(true);
        m_changeCommandsPage.setTitle( IAManager.getString("EditCommandsWizard.Title") ); //$NON-NLS-1$
        m_changeCommandsPage.setDescription( IAManager.getString("EditCommandsWizard.PageDescription") ); //$NON-NLS-1$
        // Shows any parse error left by initialization. This is null when parsing succeeded.
        m_changeCommandsPage.setErrorMessage(m_parseMessage);
        // The terminator may have been replaced during initialization by the one detected from the
        // generated commands, so the page gets the same one the parser uses.
        m_changeCommandsPage.setStatementTerminator( getStatementTerminator());
        addPage(m_changeCommandsPage);

        m_comparePage = new ApplyDeltaResultPage();
        // Set here and cleared in performFinish and performCancel.
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);
        addPage(m_comparePage);
        // Casts the container to WizardDialog, so the wizard must be added to a WizardDialog
        // before addPages runs.
        disableHelp();
    }

    
    /*
     *  No help is available.
     */
    private void disableHelp() {
        setHelpAvailable(false);
        ((WizardDialog)getContainer()).setHelpAvailable(false);
    }

    /*
     * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    public IWizardPage getNextPage(IWizardPage page) {
        // The compare page is only filled when leaving the command page and both models exist. If
        // the last parse failed, m_endDatabase is null and the compare page keeps its previous
        // results.
        if ((page == m_changeCommandsPage) && (m_startDatabase != null) && (m_endDatabase != null)) {
            DataToolsPlugin.getDefault().getCommandManager().runCommand(
                    new Runnable(){
                        public void run(){
                            
                            m_comparePage.setResults(getStartDatabase(), getEndDatabase());
                        }
                    });                    
        }
        return super.getNextPage(page);
    }
    
    /**
     * Return the starting database for the change command changes.
     * @return The starting database model
     */
    private Database getStartDatabase(){
        return m_startDatabase;
    }
    
    /**
     * Return the ending database for the change command changes.
     * @return The ending database model
     */
    private Database getEndDatabase(){
        return m_endDatabase;
    }
    
    /**
     * Return the page for editing the change commands.
     * @return The change commands page
     */
    public EditCommandsWizardPage getChangeCommandsWizardPage(){
        return m_changeCommandsPage;
    }
    
    
    /*
     *  Initialize the list of changecommands for the wizard under a progress
     *  monitor dialog. Initialize the database model, interating the
     *  changecommands in the changelist.
     *  
     *   @param p_selection SelectionList of all selected EObjects when the wizard was
     *                      invoked.
     */
    private void initializeChangeCommands(IStructuredSelection p_selection){
        // Runs in the UI thread (fork false) and cannot be cancelled (cancelable false). Failures
        // are only logged, so the wizard may open with null models.
        ProgressMonitorDialog initialize = new ProgressMonitorDialog(
                m_workbench.getActiveWorkbenchWindow().getShell());

        try {
            initialize.run(false, false, new InitializationRunnable(p_selection));
        }
        catch (InvocationTargetException e) {
            ChgMgrUiPlugin.log(e);
        }
        catch (InterruptedException e) {
            ChgMgrUiPlugin.log(e);
        }
    }
   
    /*
     *  Create the database model from the change commands of the editor.  This
     *  model is created from running the parsers over the change commands string.
     */
    private Database initializeDatabase(ChangeList p_changelist){
        
        try {
            // Round-trips the change list through DDL text and the parser, so the result reflects
            // exactly what the user can see and edit.
            String ddl = p_changelist.toDdl();
    
            Reader rdr = new StringReader(ddl);
            Database[] databases = ChgMgrUiPlugin.getDefault().getChangeManager().toDatabaseFromDdl(
                    ChgMgrUiPlugin.getDefault().getChangeManager().createDatabase(false),
                    IAManager.getString("EditCommandsWizard.CommandSource"),  //$NON-NLS-1$
                    rdr,
                    getStatementTerminator());
    
            // Only a single resulting database is accepted. Zero or several results give null with
            // no error message, so the page cannot complete and shows no reason.
            if ((databases != null) && (databases.length == 1)) {
                // The parsed model is built into a fresh database, so it takes the selected
                // database's name. This needs m_database to be set, meaning the initial selection
                // was non-empty.
                databases[0].setName( m_database.getName() );
                return databases[0];
            } else
                m_parseMessage = null;
     
        } catch ( SemanticAnalysisException e){
            // On failure the message is kept in m_parseMessage for the page, and null is returned.
            m_parseMessage = IAManager.getString("EditCommandsWizard.SemanticError",e.getLocalizedMessage());
        } catch ( com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e){
            String errorMsg = com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager.INSTANCE.formatParseRuntimeException(e);
            m_parseMessage = IAManager.getString("EditCommandsWizard.SyntaxError",errorMsg); //$NON-NLS-1$
        } catch ( LuwParserRuntimeException e){
            String errorMsg = CMELuwParserManager.INSTANCE.formatParseRuntimeException(e);
            m_parseMessage = IAManager.getString("EditCommandsWizard.SyntaxError",errorMsg); //$NON-NLS-1$
        }
            
        return null;
    }
    
    /**
     * Page validation reparses the edited commands on every call and replaces m_endDatabase with
     * the result, which is null on error. m_startDatabase stays the snapshot taken at init.
     */
    class Validator implements PageValidationStrategy {
        
        /**
         * The page validator
         * @see PageValidationStrategy#isValid()
         */
        public boolean isValid() {
            
            m_endDatabase = initializeDatabase(m_changeCommandsPage.getChangeCommands());                    
            if ( m_endDatabase != null){
                m_changeCommandsPage.setErrorMessage(null);
                return true;
            }
                
            m_changeCommandsPage.setErrorMessage( m_parseMessage );
            return false;
        }
        
    }
    
    class InitializationRunnable implements IRunnableWithProgress {
        IStructuredSelection m_selection;
        
        InitializationRunnable(IStructuredSelection p_selection){
            this.m_selection = p_selection;
        }
        
        /**
         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
         */
        public void run(IProgressMonitor p_monitor) throws InvocationTargetException, InterruptedException {

            p_monitor.beginTask( IAManager.getString("EditCommandsWizard.CalculateTaskTitle"), 100); //$NON-NLS-1$

            // Starts as an empty list, so with an empty selection the page opens with no commands
            // and the models stay null.
            m_changelist = new ChangeList();
            
            if ( !m_selection.isEmpty() ) {
                EObject obj = (EObject)m_selection.getFirstElement();

                if ( m_database == null ){
                    // Takes the root of the first selected object as the database, unless one was
                    // already set.
                    m_database = (Database)m_containment.getRootElement(obj);
                }
                
                //build change list
                    ChangeManager cm = ChgMgrUiPlugin.getDefault().getChangeManager();
                    // Compares a fresh empty database with the selected one, which yields the
                    // commands that create the whole selected database. The user name is used as
                    // the implicit schema.
                    m_changelist = cm.toChangeList(m_changelist, cm.createDatabase(false), m_database, new ForwardEngineeringOptions().setRenameHelper(new RenameHelperImpl()).setImplicitSchemaName(getImplicitSchema()));

                StatementTerminatorHelper stmtHelper = new StatementTerminatorHelper(m_changelist, m_terminator, false);
                try {
                    stmtHelper.run(new SubProgressMonitor(p_monitor, 100));
                    if (stmtHelper.isSuccessful()) {
                        // The detected terminator is used only when detection succeeded; otherwise
                        // the plugin default from the constructor stays.
                        m_terminator = stmtHelper.getStatementTerminator();
                    }
                } catch (InvocationTargetException e) {
                    ChgMgrUiPlugin.log (e);
                } catch (InterruptedException e) {
                    ChgMgrUiPlugin.log (e);
                }

                // Work units are counted against a total of 100, which the sub-monitor above
                // already used up. These small amounts add nothing visible before done().
                p_monitor.worked(4);

                //construct the database model
                m_endDatabase = initializeDatabase(m_changelist);

                p_monitor.worked(2);

                //clone the database model, in order to track the changes
                m_startDatabase = (Database)ModelPrimitives.clone(m_endDatabase);

                p_monitor.worked(2);
                
                //build the delta
                m_implicitDelta = new DeltaImpl(m_endDatabase, m_startDatabase);
                
                p_monitor.done();
            }
            
        }
        
        private String getImplicitSchema() {
            // Upper-cased because the DB2 parser folds unquoted identifiers to upper case; for
            // example, user "smith" gives schema "SMITH". This throws if the user.name property is
            // absent.
            return System.getProperty("user.name").toUpperCase(); //$NON-NLS-1$
        }

    }// end of nested class
    
    
    /**
     * Copyright notice
     */
    public static String copyright()
    {
      return "Licensed Materials - Property of Example Corp 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }    
}
