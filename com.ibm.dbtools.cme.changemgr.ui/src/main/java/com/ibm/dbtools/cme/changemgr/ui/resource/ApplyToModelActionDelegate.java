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
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedAdapter;
import com.ibm.dbtools.cme.mdleditor.ui.adpaters.ModelLinkedEditorManager;
import com.ibm.dbtools.cme.changemgr.ui.process.XMISerializeModelRunnable;
import com.ibm.dbtools.cme.changemgr.ui.util.DeploymentScriptUtil;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.ModelSelectionPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.NewFileWithExtensionPage;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.sql.pkey.PKey;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.progress.UIJob;

/**
 * Action that applies an SQL script to a model.
 * The action will be enabled if a single file is selected and that file's extension is either ".sql" or ".ddl".
 * When run, the file's content will be retrieved and submitted to the parser.
 */
public class ApplyToModelActionDelegate extends ActionDelegate implements IViewActionDelegate
{
	IViewPart m_Part;

	IStructuredSelection m_selection = null;
	IAction m_action;

	/**
	 * Initializes this action delegate with the view part it will work in.
	 *
	 * @param window view part that provides the environment for this delegate action
	 */
	public void init(IViewPart window)
	{
		m_Part = window;
	}

	/**
	 * @see org.eclipse.ui.actions.ActionDelegate#selectionChanged (org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		super.selectionChanged(action, selection);
		m_action = action;

		if (selection instanceof IStructuredSelection) {
			m_selection = (IStructuredSelection) selection;

			IFile file;
			// The action is enabled only for exactly one selected element that adapts to a file
			// with a "sql" or "ddl" extension. The comparison is case-sensitive, so "SQL" is
			// disabled. Selections that are not structured leave the enabled state unchanged.
			if (m_selection.size() == 1 && (file = adaptToFile(m_selection.getFirstElement())) != null) {
				m_action.setEnabled( "sql".equals(file.getFileExtension()) ||
									 "sql".equals(file.getFileExtension()) ||
									 "ddl".equals(file.getFileExtension()));
			}
			else {
				m_action.setEnabled(false);
			}
		}
	}

	/**
	 * Performs this action on the selected script file.
	 * If not exactly one file is selected, an error dialog asks the user
	 * to select a script file.
	 *
	 * @param action action that is being run
	 */
	public void run(IAction action)
	{
		if (m_selection != null && m_selection.size() == 1) {

			// script may be null here when the element does not adapt to a file. run() itself does
			// not check this again.
			IFile script = adaptToFile(m_selection.getFirstElement());
		        try {
			    handleApplyAction(action, script);
			} catch (ParserRuntimeException e) {
			    ErrorDialog.openError(getSite().getShell(), IAManager.ApplyToModelActionDelegate_ParseErrorDialogTitle, IAManager.ApplyToModelActionDelegate_ParseErrorMessage, 
						  new Status(Status.ERROR, ChgMgrUiPlugin.ID, Status.ERROR, IAManager.ApplyToModelActionDelegate_ScriptContainsSyntaxError ,null));
			    CommandEditorActionDelegate cmdEditor = new CommandEditorActionDelegate();
			    cmdEditor.selectionChanged(action, new StructuredSelection(script));
			    cmdEditor.run(action);
			}
		}
		else {
			ErrorDialog.openError(getSite().getShell(), IAManager.ApplyToModelActionDelegate_ApplyErrorDialogTitle, IAManager.ApplyToModelActionDelegate_SelectScriptFile,
					new Status(Status.ERROR, ChgMgrUiPlugin.ID, Status.ERROR, IAManager.ApplyToModelActionDelegate_SelectScriptFile ,null));
		}
	}

	/**
	 * Obtain IFile object, if present, from the specified object. 
	 * 
	 * @param obj Object to adapt
	 * 
	 * @return IFile object if found.  null otherwise.
	 */
	public IFile adaptToFile(Object obj)
	{
		// An IAdaptable that has no IFile adapter returns null and never reaches the platform
		// adapter manager. Only objects that are not adaptable fall through to it.
		if (obj instanceof IFile)
			return (IFile) obj;
		else if (obj instanceof IAdaptable) {
			Object adaptableObj = ((IAdaptable) obj).getAdapter(IFile.class);
			if (adaptableObj instanceof IFile) {
				return (IFile) adaptableObj;
			}
			else {
				return null;
			}
		}

		return Platform.getAdapterManager().getAdapter(obj, IFile.class);
	}

	/**
	 * Obtain current site
	 *
	 * @return site
	 */
	public IWorkbenchPartSite getSite()
	{
		return m_Part.getSite();
	}

	/**
	 * Obtain current display
	 *
	 * @return display
	 */
	public Display getDisplay()
	{
		return getSite().getShell().getDisplay();
	}

	/**
	 * Obtain a ChangeManager that may be used to generate DDL for the specified
	 * Database.
	 * 
	 * @param target [IN] Database for which DDL is to be generated
	 * @return ChangeManager object registered for target's product/version
	 */
	public ChangeManager getChangeManager(Database target) {
    	// A null target yields null; callers then cannot create a database from the result.
    	if (target != null) {
               return ChangeServices.getChangeManager(target.getVendor(), target.getVersion());
    	}
    	return null;
    }

	/**
	 * Process model creation and migration requests. Perform validations on the
	 * SQL script file before proceeding with subsequent steps.
	 * 
	 * @param action IAction
	 * @param scriptFile IFile
	 */
	private void handleApplyAction(IAction action, IFile scriptFile)
	{
		ValidateChangeCommands ccValidate = new ValidateChangeCommands(scriptFile);
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getSite().getShell());
		try {
			// The validation runs on the UI thread (fork false) and can be cancelled. Cancelling
			// stops before any wizard opens.
			dialog.run(false, true, ccValidate);
			if (ccValidate.isValid()) {
				if (!dialog.getProgressMonitor().isCanceled()) {
					// A script with a CREATE DATABASE statement starts a new model. Any other
					// script is applied to a model that already exists.
					if (ccValidate.isCreateDatabasePresent()) {
						launchNewModelWizard(action, scriptFile);
					}
					else {
						launchModelChooser(action, scriptFile);
					}
				}
			}
			else {
				// Invalid scripts open no wizard; the validator reports its own error.
				ccValidate.handleError(getSite().getShell(), m_action);
			}
		} catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
		} catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
		}
	}

	/**
	 * Launch the new model wizard.
	 * 
	 * @param action IAction
	 * @param scriptFile IFile
	 */
	private void launchNewModelWizard(IAction action, IFile scriptFile)
	{
		NewModelWizard wiz = new NewModelWizard(m_selection, scriptFile);
		if (action.getText() != null) {
			wiz.setWindowTitle(action.getText());
		}
		WizardDialog diag = new WizardDialog(getSite().getShell(), wiz);
		diag.open();
	}

	/**
	 * Obtain the terminator character defined in Preferences.
	 * 
	 * @return statement terminator character
	 */
	private char getStatementTerminator()
	{
		return ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
	}

	/**
	 * Obtain an InputStream for read access to IFile. If unable to obtain the
	 * stream, return null.
	 * 
	 * @param file
	 * @return InputStream
	 */
	protected InputStream getContents(IFile file)
	{
		InputStream sql = null;
		// Returns null for a null file or a CoreException; the exception is printed, not logged.
		if (file != null) {
			try {
				sql = file.getContents();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		return sql;
	}

	/**
	 * Launch the model chooser dialog as requested from a pop-up menu action. If
	 * the user makes a selection and PerformFinish is hit, the selected model is
	 * loaded and the SQL script is applied to it.
	 * 
	 * @param action IAction
	 * @param scriptFile IFile
	 */
	private void launchModelChooser(IAction action, IFile scriptFile)
	{
		ApplyToModelWizard wiz = new ApplyToModelWizard(m_selection, scriptFile);
		if (action.getText() != null) {
			wiz.setWindowTitle(action.getText());
		}
		WizardDialog diag = new WizardDialog(getSite().getShell(), wiz);
		diag.open();
	}

	/**
	 * Apply SQL Script commands to a target Database.
	 *
	 */
	public class ApplyCommandsRunnable implements IRunnableWithProgress {
		final IFile m_file;
		Database m_target;
		private boolean success;

		/**
		 * Constructor
		 * 
		 * @param file IFile
		 * @param target Database
		 */
		public ApplyCommandsRunnable(IFile file, Database target) {
			m_file = file;
			m_target = target;
			success = false;
		}

		/**
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor) {

			// Total work is 50: 10 after the change manager lookup, 30 given to the parser's
			// sub-monitor and 10 on success. A failed parse reports only 40 before done().
			monitor.beginTask(IAManager.ApplyToModelActionDelegate_ApplyErrorMessage, 50);
			ChangeManager cm = getChangeManager(m_target);
			monitor.worked(10);

			try {
				if (m_file != null) {
					final Reader rdr = new InputStreamReader(m_file.getContents());
					if (m_target == null) {
						// Only reached when no target was passed in. cm was looked up for that
						// null target, so it holds whatever getChangeManager returns for null;
						// this creates an empty Database for the script to be applied to.
						m_target = cm.createDatabase();
					}
					monitor.subTask(IAManager.ApplyToModelActionDelegate_ReverseEngineeringDatabaseTask);

					// The parse runs inside the DataToolsPlugin command manager, so every model
					// change it makes goes through that manager as one command. The reader and the
					// runnable's own fields are captured by the inner Runnable.
					DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable()
					{
						public void run() {
							try {
								Database[] dbs = getChangeManager(m_target).toDatabaseFromDdl(m_target, m_file.getLocation()
										.toString(), rdr, getStatementTerminator(), new SubProgressMonitor(monitor, 30));
								// Only a non-empty result counts as success, and only the first
								// Database is kept. An empty or null array leaves m_target
								// unchanged and success false.
								if (dbs != null && dbs.length > 0) {
									m_target = dbs[0];
									monitor.worked(10);
									success =  true;

								}
							} catch (ParserRuntimeException e) {
								ChgMgrUiPlugin.logErrorMessage(getChangeManager(m_target).formatParseRuntimeException(e));
							} catch (SemanticAnalysisException e) {
							    ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.ApplyToModelActionDelegate_ErrorInSqlStatement, e.getSqlStatement()));
								ChgMgrUiPlugin.log(e);
								ErrorDialog.openError(getSite().getShell(), IAManager.ApplyToModelActionDelegate_ParseErrorDialogTitle, NLS.bind(IAManager.ApplyToModelActionDelegate_ErrorInSqlStatement, e.getSqlStatement()),
										new Status(Status.ERROR, ChgMgrUiPlugin.ID, Status.ERROR, e.getMessage() ,null));
							} catch (Exception e) {
								ChgMgrUiPlugin.log(e);
							}
						}
					});
				}
			} catch (CoreException e) {
				ChgMgrUiPlugin.log(e);
			} finally {
				monitor.done();
			}
		}

		/**
		 * @return Database resulting from this operation
		 */
		public Database getDatabase() {
			return m_target;
		}
		
		public boolean isApplySuccessful()
	{
	    return success;
	}
	}

	/**
	 * A new model wizard used to create a new model and apply SQL Script commands
	 * to it.
	 *
	 */
	private class NewModelWizard extends Wizard {
		IFile m_scriptFile;
		IStructuredSelection m_selection;
		IFile m_modelFile = null;
		Database m_db = null;
		WizardNewFileCreationPage m_newFile;

		/**
		 * Constructor
		 * 
		 * @param selection IStructuredSelection
		 * @param scriptFile IFile
		 */
		NewModelWizard(IStructuredSelection selection, IFile scriptFile) {
			super();
			m_scriptFile = scriptFile;
			m_selection = selection;
			setNeedsProgressMonitor(true);
		}

		/**
		 * @see org.eclipse.jface.wizard.IWizard#addPages()
		 */
		public void addPages() {
			setDefaultPageImageDescriptor(IconManager.
	    	        getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/wizards/applyscrmodel_wiz.gif")); //$NON-NLS-1$
			m_newFile = new NewFileWithExtensionPage(IAManager.ApplyToModelActionDelegate_ApplyScriptToNewModel,
					m_selection, new String[] { "dbm" }); //$NON-NLS-1$
			m_newFile.setTitle(IAManager.ApplyToModelActionDelegate_ApplyScriptToNewModel);
			m_newFile.setDescription(IAManager.ApplyToModelActionDelegate_ApplyScriptToNewModelDescription);
			m_newFile.setFileName(getDefaultModelFilename(m_scriptFile));
			addPage(m_newFile);
		}

		/**
		 * @see org.eclipse.ui.IWizard#performFinish()
		 */
		public boolean performFinish() {
			try {
				getContainer().run(false, false, new IRunnableWithProgress()
				{
					public void run(IProgressMonitor monitor) {

						monitor.beginTask(IAManager.ApplyToModelActionDelegate_ParsingTaskMessage, 100);

						ChangeManager cm = ChangeServices.getChangeManager();
						try {
							InputStreamReader rdr = new InputStreamReader(getContents(m_scriptFile), "UTF-8");//$NON-NLS-1$
							monitor.worked(25);
					
							m_db = cm.toModel(null, rdr, m_scriptFile.getName(), getStatementTerminator());
							monitor.worked(50);
						                                
							m_modelFile = m_newFile.createNewFile();
							monitor.worked(25);
						} catch (UnsupportedEncodingException e) {
							ChgMgrUiPlugin.log(e);
						} catch (ParserRuntimeException e) {
						    ChgMgrUiPlugin.logErrorMessage(cm.formatParseRuntimeException(e));
						    // These are rethrown so that the container's run wraps them in an
						    // InvocationTargetException. That exception is logged, and
						    // performFinish then returns false, which keeps the wizard open.
						    throw e;
						}	catch(WrapSQLParserException e) {
							ChgMgrUiPlugin.log(e);
							throw e;
						}
						monitor.done();
					}
				});
				// This runs only after the parse runnable has finished without throwing. Both runs
				// pass false for fork, so they happen on the UI thread in this order.
				XMISerializeModelRunnable save = new XMISerializeModelRunnable(m_modelFile, m_db);
				getContainer().run(false, false, save);
				return true;
			} catch (InvocationTargetException e) {
				ChgMgrUiPlugin.log(e);
			} catch (InterruptedException e) {
				ChgMgrUiPlugin.log(e);
			}
				
			return false;
		}

		
		
		/**
		 * Format a default filename based on the filename of the
		 * SQL Script file.  Use the same base name but supply a .dbm
		 * extension.
		 * 
		 * @param file
		 */
		private String getDefaultModelFilename(IFile file)
		{
			String scriptName = file.getName();

			// Include the trailing '.':
			int extSize = file.getFileExtension().length()+1;
			
			// The base name keeps everything before the last extension, and ".dbm" is added. For
			// example, "orders.sql" has an extension of length 3, so extSize is 4, and 10 - 4 = 6
			// gives "orders", then "orders.dbm". This requires the file to have an extension;
			// getFileExtension() returns null otherwise.
			return scriptName.substring(0, scriptName.length() - extSize) +
				   '.' + "dbm"; //$NON-NLS-1$
		}
	}


	/**
	 * A wizard used to select a model onto which an SQL Script will be applied.
	 *
	 */
	private class ApplyToModelWizard extends Wizard {
		ModelSelectionPage m_modelPage;
		IFile m_scriptFile;
		IStructuredSelection m_selection;
		Database m_model;
		IFile m_modelFile;

		/**
		 * Constructor
		 * 
		 * @param selection IStructuredSelection
		 * @param scriptFile IFile
		 */
		ApplyToModelWizard(IStructuredSelection selection, IFile scriptFile) {
			super();
			m_scriptFile = scriptFile;
			m_selection = selection;
			setNeedsProgressMonitor(true);
		}

		/**
		 * @see org.eclipse.jface.wizard.IWizard#addPages()
		 */
		public void addPages() {
			setDefaultPageImageDescriptor(IconManager.
	    	        getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/wizards/applyscrmodel_wiz.gif")); //$NON-NLS-1$
			m_modelPage = new ModelSelectionPage(IAManager.ApplyToModelActionDelegate_ApplyScriptToModelPage, m_selection, false);
			m_modelPage.setTitle(IAManager.ApplyToModelActionDelegate_ApplyScriptToModelPage);
			m_modelPage.setDescription(IAManager.ApplyToModelActionDelegate_ApplyScriptToModelMessage);
			m_modelPage.setInput(ResourcesPlugin.getWorkspace());
			IContainer container = m_scriptFile.getParent();
			addPage(m_modelPage);
			// The selection is set after addPage, so the page opens with the script's parent
			// folder selected.
			m_modelPage.setSelection(new StructuredSelection(container));
			ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.project_explorer_apply_script_to_model_wiz"); //$NON-NLS-1$

			super.addPages();
		}

		/**
		 * @see org.eclipse.ui.IWizard#performFinish()
		 */
		public boolean performFinish() {		
			m_modelFile = (IFile) m_modelPage.getSelection().getFirstElement();
			EObject[] e = CMEModelLoader.loadModel(m_modelFile, false);
			if (e != null && e.length == 1) {
				m_model = (Database) e[0];
			}
			

			// When an open linked editor takes over, the model file is not reloaded and nothing is
			// applied here; the editor's callback applies the script later.
			if( !updateCMSEIfLinked( m_model, m_scriptFile ) )
			{
				// The model is unloaded and loaded again with the flag set to true before the
				// commands are applied. The first load, with false, only serves to read the link
				// annotation. If either load does not yield exactly one object, m_model keeps its
				// earlier value, which may be null.
				CMEModelLoader.unloadModel(m_modelFile);
				e = CMEModelLoader.loadModel(m_modelFile, true);
				if (e != null && e.length == 1) {
					m_model = (Database) e[0];
				}
				// The result is ignored, so the wizard closes with true even when the script could
				// not be applied.
				applyCommandsInContainer(m_model, m_scriptFile);
			}
			return true;
		}



		/**
		 * Apply SQL script found in scriptFile to the Database object db.
		 * 
		 * @param db
		 * @param scriptFile
		 * @return True if db was successfully updated with SQL script.
		 */
		private boolean applyCommandsInContainer(Database db, IFile scriptFile)
		{
			try {
				// m_scriptFile and m_model are used here, not the db and scriptFile parameters.
				// The only shown caller passes those same fields.
				ApplyCommandsRunnable applier = new ApplyCommandsRunnable(m_scriptFile, m_model);
				getContainer().run(false, false, applier);
                return applier.isApplySuccessful();
			} catch (InvocationTargetException e) {
				ChgMgrUiPlugin.log(e);
			} catch (InterruptedException e) {
				ChgMgrUiPlugin.log(e);
			}

			return false;
		}

		/**
		 * Handle updating CMSE editor's contents in real time if it is opened.
		 * There may be multiple linked editors.
		 * 
		 * @param db Database update (this object represents the target of the
		 *            	 SQL script commands)
		 * @param file IFile containing SQL script commands applied to db.
		 * @return True when a linked CMSE editor was found and will apply the script. 
		 */
		private boolean updateCMSEIfLinked(final Database db, final IFile file) {
		    boolean updateCMSE = false;
		    
		    List<ModelLinkedAdapter> editors = ModelLinkedEditorManager.getModelLinkedAdapters();
			for (ModelLinkedAdapter adapter : editors) {
				IPath path = null;

				// Each registered adapter names its own annotation on the model. A model without
				// that annotation is skipped for that adapter.
				String depscriptPath = ModelHelper.getAnnotationFromModel( db, adapter.annotationId() );
				if( depscriptPath != null ){
					path = Path.fromPortableString(depscriptPath);
				}

			    if( path != null )
			    {
			        //-- Find out if there is a deployment script editor open for the path stored in the database model.
			        IPath cmPath = path;
			        IEditorPart dsEditor = DeploymentScriptUtil.findDeploymentScriptEditor( "deploymentScriptPath", cmPath ); //$NON-NLS-1$

			        if (dsEditor instanceof ChangeManagementEditor) {
			            // Set to true for every matching editor, so more than one linked editor
			            // can each get a callback.
			            updateCMSE = true;
			            final ChangeManagementEditor cmse = (ChangeManagementEditor)dsEditor;
			            Database actualDB = cmse.getTargetDatabase();

			    	    ModelPrimitives.addModelAdapter(actualDB, ODAEObjectAdapter.registerAdapter(cmse));
			    	    
			            // The callback runs on the UI thread, then clears itself so it fires only
			            // once. Objects touched while the script is applied are captured between
			            // startObjectListCapture and stopObjectListCapture. The table is refreshed
			            // only when the apply succeeded.
			            cmse.setCallback(new UIJob(IAManager.ApplyToModelActionDelegate_ApplyErrorDialogTitle) {
			                public IStatus runInUIThread(IProgressMonitor monitor) {
			                    cmse.startObjectListCapture();
			                    cmse.setCallback(null);
			                    
			                    ApplyCommandsRunnable applier = new ApplyCommandsRunnable(file, actualDB);
			                    applier.run(monitor);
			                    
			                    Map<PKey, ChangeData> appliedObjects = cmse.stopObjectListCapture();
			                    if (applier.isApplySuccessful()) {
			                    	cmse.updateTableViewerAfterMigrate(appliedObjects);
			                    }
			                    return Status.OK_STATUS;
			                }
			            });
			        }
			    }
			}
			return updateCMSE;
		}
	}

	/**
     * @return info The copyright information
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-X85 © Copyright Example Vendor 2005, 2010. All Rights Reserved. " +  //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + //$NON-NLS-1$
            "GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
    }
}
