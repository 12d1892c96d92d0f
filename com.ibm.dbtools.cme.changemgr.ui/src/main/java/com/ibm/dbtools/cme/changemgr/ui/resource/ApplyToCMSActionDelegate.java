package com.ibm.dbtools.cme.changemgr.ui.resource;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.actions.CommandEditorActionDelegate;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.adapters.ODAEObjectAdapter;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards.ChangeManagementScriptSelectionPage;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.wizards.WizardUtilHelper;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.pkey.PKey;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Applies the selected SQL script to a change management script
 * that is open in its editor.
 *
 */
public class ApplyToCMSActionDelegate extends ActionDelegate implements IViewActionDelegate {

	IViewPart m_Part = null;
	IStructuredSelection m_selection = null;
	IAction m_action = null;
	
	public ApplyToCMSActionDelegate ()
	{
		super();
	}
	/**
	 * 
	 */
	public void init(IViewPart p_window) {
		// This is called after creation to set the view this action
		// is used in.

		m_Part = p_window;
	}
	@Override
	public void selectionChanged(IAction p_action, ISelection p_selection) 
	{
		super.selectionChanged(p_action, p_selection);
		m_action = p_action;
		if (p_selection instanceof IStructuredSelection)
		{
			m_selection = (IStructuredSelection)p_selection;
			// Validate the selection to ensure it is an IResource
			IFile file;
			// Enabled only for exactly one element that adapts to an IFile with extension "sql" or
			// "ddl"; multiple or non-file selections disable the action.
			if (m_selection.size() == 1 && (file = adaptToFile(m_selection.getFirstElement())) != null)
			{
				//is the selection a SQL file (Script type)
				m_action.setEnabled("sql".equals(file.getFileExtension()) || "ddl".equals(file.getFileExtension())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				m_action.setEnabled(false);
			}
		}
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction p_action) 
	{
		// The enablement rule is checked again here because the action may run with a selection
		// that was not re-validated.
		if (m_selection!=null && m_selection.size() == 1)
		{
			// Get the first selected file and complete the generation and comparison
			IFile script = adaptToFile( m_selection.getFirstElement());
			try {
				handleApplyAction(p_action, script);
			} catch(ParserRuntimeException e){
				ErrorDialog.openError(getSite().getShell(), 
						IAManager.ApplyToModelActionDelegate_ParseErrorDialogTitle,
						IAManager.ApplyToModelActionDelegate_ParseErrorMessage,
						new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.ERROR,
								IAManager.ApplyToModelActionDelegate_ScriptContainsSyntaxError, null));
				// launch the custom editor to let the user see the problems in their command file
				// bring up script file in the Command Editor
				CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
				// On a parse error the script is opened in the command editor so the user can see
				// where it fails.
				cmdEditor.selectionChanged(p_action, new StructuredSelection(script));
				cmdEditor.run(p_action);
			}
		}
		else
		{
			ErrorDialog.openError(getSite().getShell(), 
					IAManager.ApplyToModelActionDelegate_ApplyErrorDialogTitle,
					IAManager.ApplyToModelActionDelegate_SelectScriptFile,
					new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.ERROR,
							IAManager.ApplyToModelActionDelegate_SelectScriptFile, null));
        }
	}
	public IFile adaptToFile(Object p_obj)
	{
		if (p_obj instanceof IFile)
		{
			return (IFile)p_obj;
		}
		else if (p_obj instanceof IAdaptable)
		{
			// Adaptable objects are trusted to answer for themselves; the platform adapter manager
			// is only asked for objects that are not IAdaptable.
			Object adaptableObj = ((IAdaptable)p_obj).getAdapter(IFile.class);
			// Check to make sure it isn't null
			if (adaptableObj instanceof IFile)
			{
				return (IFile)adaptableObj;
			}
			return null;
		}
		else
		{
			return Platform.getAdapterManager().getAdapter(p_obj, IFile.class);
		}
	}
	public IWorkbenchPartSite getSite()
	{
		return m_Part.getSite();
	}
	public Display getDisplay()
	{
		return getSite().getShell().getDisplay();
	}

	public ChangeManager getChangeManager(Database p_database) 
	{
		if (p_database != null)
		{
			return ChangeServices.getChangeManager(p_database.getVendor(), p_database.getVersion());
		}
		return null;
	}
	
	private void handleApplyAction(IAction p_action, IFile p_file)
	{
		//first, validate the command file the user selected to apply
		ValidateChangeCommands ccValidate = new ValidateChangeCommands(p_file);
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getSite().getShell());
		try {
			// Validation runs on the UI thread (fork false) and is cancelable; the chooser opens
			// only if validation passed and the user did not cancel.
			dialog.run(false, true, ccValidate);
			if (ccValidate.isValid()){
				if ( !dialog.getProgressMonitor().isCanceled() ){
					//launch the wizard that allows the user to select what Change Management Script
					// to apply the DDL to
					launchCMSChooser(p_action, p_file);
				}
			}
			else {
				//the change commands did not successfully validate!
				//report error to the user
				ccValidate.handleError( getSite().getShell(), m_action );
			}
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
	}
	private char getStatementTerminator()
	{
		return ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
	}
	
	protected InputStream getContents(IFile p_file)
	{
		InputStream sql = null;
		if (p_file !=null)
		{
			try {
				sql = p_file.getContents();
			} catch (CoreException e) {
				e.printStackTrace();
			}	
		}
		return sql;
	}
	
	private void launchCMSChooser(IAction p_action, IFile p_file)
	{
		// Next we'll create our wizard and set up the pages.
		ApplyToCMSWizard wiz = new ApplyToCMSWizard(m_selection, p_file);
		if (p_action.getText() != null)
		{
			wiz.setWindowTitle(p_action.getText());
		}
		// create the dialog and open it
		WizardDialog diag = new WizardDialog(getSite().getShell(), wiz);
		diag.open();
	}

	/*
	 * Applies the DDL script to the target database of a
	 * change management script editor.
	 */
	public class ApplyCommandsRunnable implements IRunnableWithProgress
	{

		final IFile m_file;
		Database m_target;
		ChangeManagementEditor m_cmse;
		private boolean success;
		
		public ApplyCommandsRunnable(IFile p_file, Database p_db, ChangeManagementEditor p_editor)
		{
			m_file = p_file;
			m_target = p_db;
			success = false;
			m_cmse = p_editor;
		}

		public void run(IProgressMonitor p_monitor)
		{
			IProgressMonitor monitor = p_monitor;
			// Progress adds up to 100: 5 for setup, 60 after the adapter is attached, 10 for
			// parsing, then 10 and 20 on success.
			monitor.beginTask(IAManager.ApplyToModelActionDelegate_ApplyErrorMessage, 100);
			monitor.worked(5);            
			// Attach an adapter to the target database
			ODAEObjectAdapter adapter = ODAEObjectAdapter.registerAdapter(m_cmse);
			// The adapter is attached before parsing so that model changes made by the DDL are
			// reported to the editor's object list.
			ModelPrimitives.addModelAdapter(m_target, adapter);		

			ChangeManager cm =  getChangeManager(m_target);		
			monitor.worked(60); 
			try 
			{
				if (m_file != null)
				{	
					// The reader is opened outside the command and used inside it; CoreException
					// from getContents is caught below.
					Reader rdr = new InputStreamReader(m_file.getContents());
					//Create targetDatabase model if we don't already have one
					if(m_target == null)
					{
						m_target = cm.createDatabase();
					}
					monitor.subTask(IAManager.ApplyToModelActionDelegate_ReverseEngineeringDatabaseTask);
					// The command manager groups the model changes into one command so they can be
					// undone together.
					DataToolsPlugin.getDefault().getCommandManager().runCommand(
							new Runnable(){
								public void run()
								{
									try{
										// now use the database model we have defined for all changes
										// by doing this we will generate modifications to the object
										// list in the change management script editors that are
										// visible to the user
										// turn on our change tracking for mutable, capture mode
										m_cmse.startObjectListCapture();
										
										m_cmse.setCallback(null);

										ChangeManager cm =  getChangeManager(m_target);		
										
										Database[] db = cm.toDatabaseFromDdl(m_target, m_file.getLocation().toString(), rdr, getStatementTerminator(), new SubProgressMonitor(monitor, 10));
										// we are done capturing changes for this session, so let's record them up before we turn off
										Map<PKey, ChangeData> appliedObjects = m_cmse.stopObjectListCapture();
										// Success is set only when parsing returns at least one
										// database; the first one becomes the new target.
										if(db != null && db.length > 0)
										{
											m_target =  db[0];
											monitor.worked(10); 
											success = true;
											m_cmse.updateTableViewerAfterMigrate(appliedObjects);
											monitor.worked(20); 
										}
									}
									catch ( ParserRuntimeException e )
									{
										ChgMgrUiPlugin.logErrorMessage(getChangeManager(m_target).formatParseRuntimeException(e));
									}
									catch ( SemanticAnalysisException e)
									{
										ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.ApplyToModelActionDelegate_ErrorInSqlStatement, e.getSqlStatement()));
										ChgMgrUiPlugin.log(e);
										ErrorDialog.openError(getSite().getShell(), 
												IAManager.ApplyToModelActionDelegate_ParseErrorDialogTitle,
												NLS.bind(IAManager.ApplyToModelActionDelegate_ErrorInSqlStatement, e.getSqlStatement()),
												new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.ERROR, e.getMessage(), null));
									}
									catch (Exception e)
									{
										ChgMgrUiPlugin.log(e);
									}
								}
							}
					);
				}
			}
			catch (CoreException e) 
			{
				ChgMgrUiPlugin.log(e);
			}
			finally
			{
				// Ensures capture mode never stays on after a failure, since a later edit would
				// otherwise be recorded as part of this apply.
				if (m_cmse.isCaptureModeOn())
				{
					m_cmse.stopObjectListCapture();
				}
				monitor.done();
			}
		}
		
		public Database getDatabase()
		{

			return m_target;
		}

		public boolean isApplySuccessful()
		{
			return success;
		}
		
	}
	
	
	/*
	 * Wizard that lets the user choose the change management script
	 * to apply the DDL script to.
	 */
	private class ApplyToCMSWizard extends Wizard
	{
		ChangeManagementScriptSelectionPage m_scriptPage;
		IFile m_scriptFile;
		IStructuredSelection m_selection;
		Database m_model;
		Database m_cloneModel;
		IFile m_cmsFile;
		ChangeManagementEditor m_cmse;

		ApplyToCMSWizard(IStructuredSelection p_selection, IFile p_scriptFile )
		{
			m_scriptFile = p_scriptFile;
			m_selection = p_selection;
			setNeedsProgressMonitor(true);
			setHelpAvailable(false);
		}

		public void addPages()
		{
			setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/wizards/applyscrmodel_wiz.gif")); //$NON-NLS-1$
			
			// Select SQL Script Container
			m_scriptPage = new ChangeManagementScriptSelectionPage(IAManager.ApplyToCMSActionDelegate_ApplyDDLToChangeManagementScript, m_selection, false);
			m_scriptPage.setTitle(IAManager.ApplyToCMSActionDelegate_ScriptToChangeManagementTitle);
			m_scriptPage.setDescription(IAManager.ApplyToCMSActionDelegate_ScriptToChangeManagementDescription);
			// The page browses the whole workspace and starts at the folder holding the selected
			// script.
			m_scriptPage.setInput(ResourcesPlugin.getWorkspace() );
			IContainer container = m_scriptFile.getParent();
			addPage(m_scriptPage);
			m_scriptPage.setSelection(new StructuredSelection(container));
			super.addPages();
		}

		public boolean performFinish()
		{
			// The selected element is cast to IFile as it is, without a type check.
			m_cmsFile = (IFile) m_scriptPage.getSelection().getFirstElement();
			//Now load the change commands into the database model
			
			m_cmse = WizardUtilHelper.findEditor( m_cmsFile );
			// Applying needs the change management script open in an editor; otherwise the user is
			// only told to open it first.
			if ( m_cmse != null )
			{
				m_model = m_cmse.getTargetDatabase();
				applyToCMSE(m_model, m_scriptFile);
			}
			else
			{
				MessageDialog.openInformation(getSite().getShell(), 
						  IAManager.ApplyToCMSActionDelegate_ApplyDDLScriptToChangeManagementScriptInfoDialog, 
						  IAManager.ApplyToCMSActionDelegate_PleaseOpenChangeManagementScriptFirst );
			}
			// The wizard closes whether or not the apply succeeded or an editor was found.
			return true;
		}

		private boolean applyToCMSE(Database db, IFile scriptfile)
		{
			ApplyCommandsRunnable applier = new ApplyCommandsRunnable(scriptfile, db, m_cmse);
			// Runs on the UI thread (fork false) and cannot be canceled, because the runnable
			// changes the editor's model.
			try
			{
				(getContainer()).run(false, false, applier);
			}
			catch (Exception e)
			{
				ChgMgrUiPlugin.log(e);
			}
			return true;
		}
	}
	/**
	 * Returns the copyright string.
	 * 
	 * @return String
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
