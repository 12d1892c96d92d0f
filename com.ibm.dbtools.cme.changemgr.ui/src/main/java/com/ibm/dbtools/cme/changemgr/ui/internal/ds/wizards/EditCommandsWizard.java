/*
 * Lets the user edit a database model as DDL commands and apply the edits back to the model. init
 * generates a change list for the selected object's root Database, settles the statement
 * terminator, and parses that DDL into an end model plus a cloned start model. The editable
 * commands page is validated by reparsing the edited text into a new end model, and moving on
 * shows the start-to-end comparison. Finish computes a delta between start and end and applies it
 * to the real model through the command manager. The compare-dialog switch is turned on in
 * addPages and off on finish or cancel.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.changecmd.StatementTerminatorHelper;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.extensions.DeploymentScriptExtenders;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;
import com.ibm.dbtools.cme.core.ui.internal.wizards.PageValidationStrategy;
import com.ibm.dbtools.cme.core.ui.internal.wizards.generate.AbstractCommandsWizardPage;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DeltaImpl;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.SemanticAnalysisException;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;

public class EditCommandsWizard extends Wizard {
	ChangeList m_changelist;
	IWorkbench m_workbench;
	IStructuredSelection m_selection;
	AbstractCommandsWizardPage m_changeCommandsPage;
	ApplyDeltaResultPage m_comparePage;
	boolean m_undo;
	boolean m_testConnectionOK=false;
	/**
	 * Root of the selected model. Every call to getChangeManager reads its vendor and version, so
	 * it must be set first.
	 */
	Database m_database; // local
	/**
	 * Start is the clone taken at init. End is replaced on each validation by the model parsed
	 * from the edited commands, and becomes null after a failed parse.
	 */
	Database m_startDatabase, m_endDatabase; // cache
	ContainmentService m_containment;
	PageValidationStrategy m_validator;
	/**
	 * Built at init from the parsed end model and its start clone.
	 */
	Delta m_implicitDelta;
	/**
	 * Message from the last failed parse, shown as the page error.
	 */
	String m_parseMessage;
	/**
	 * Starts as the plugin's default terminator and is replaced at init by the one
	 * StatementTerminatorHelper settles on, if it succeeds; all DDL parsing here uses this value.
	 */
	char m_terminator;

	public EditCommandsWizard() {
		super();
		setNeedsProgressMonitor(true);
		m_containment = CMEDemoPlugin.getDefault().getContainmentService();
		m_validator = new Validator();
		m_terminator = ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator();
	}

	public boolean performFinish() {
		// Applies the implicit delta to the edited end model first so the start-to-end delta
		// computed below reflects the user's edits before it is applied to the real model.
		// m_implicitDelta is only set when the selection was non-empty at init.
		if (m_implicitDelta != null)
			m_implicitDelta.apply(getEndDatabase());
		// A failure is logged and recorded, so finish returns false and keeps the wizard open.
		final boolean[] failed = new boolean[1];
		// The delta is computed and applied inside the data tools command manager's runCommand
		// rather than directly on the model.
		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
			public void run() {
				try {
					// The delta runs from the start clone to the edited end model and is applied
					// to m_database, the model the selection came from.
					Delta delta = getChangeManager().toDelta(getStartDatabase(), getEndDatabase());
					delta.apply(m_database);
				} catch (Exception e) {
					ChgMgrUiPlugin.log(e);
					failed[0] = true;
				}
			}

		});
		if (failed[0])
			return false;

		// Turn off compare dialog
		ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
		return true;
	}

	public boolean performCancel() {
		// Turn off compare dialog
		ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
		return super.performCancel();
	}

	private char getStatementTerminator() {
		return m_terminator;
	}

	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		m_workbench = p_workbench;
		m_selection = p_selection;
		initializeChangeCommands(m_selection);
	}

	public void addPages() {
	    String product = CMEDemoPlugin.getDefault().getDefaultDatabaseProduct();
	    String version = CMEDemoPlugin.getDefault().getDefaultDatabaseVersion();
	    // The page class is chosen by the default database product and version, not by the
	    // selected model's vendor.
	    m_changeCommandsPage = DeploymentScriptExtenders.getEditableCommandWizardPage(product, version);
	    m_changeCommandsPage.setCommands(m_changelist);
	    m_changeCommandsPage.setShowDeploymentOptions(false);
	    m_changeCommandsPage.setPageValidation(m_validator);
	    // The page starts complete; the validator decides whether the edited commands can move on.
	    m_changeCommandsPage.setPageComplete(true);
	    m_changeCommandsPage.setTitle(IAManager.EditCommandsWizard_Title);
	    m_changeCommandsPage.setDescription(IAManager.EditCommandsWizard_PageDescription);
	    // Shows any parse error left from init on the first page.
	    m_changeCommandsPage.setErrorMessage(m_parseMessage);
	    m_changeCommandsPage.setStatementTerminator(getStatementTerminator());
	    addPage(m_changeCommandsPage);

	    m_comparePage = new ApplyDeltaResultPage(IAManager.ApplyDeltaWizard_Result_Title_Verify_Changes, IAManager.ApplyDeltaWizard_Result_Message_Verify_Changes);
	    ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);
	    addPage(m_comparePage);

	    ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.edit_model_as_ddl_wiz"); //$NON-NLS-1$
	}

	public IWizardPage getNextPage(IWizardPage page) {
		if (page == m_changeCommandsPage) {
			// Both models are null when the selection was empty, and the end model is null after a
			// failed parse; in either case the comparison is skipped.
			if ((m_startDatabase != null) && (m_endDatabase != null)) {
				DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
					public void run() {
						m_comparePage.setResults(getStartDatabase(), getEndDatabase());
					}

				});		
			}
		}
		return super.getNextPage(page);
	}

	private Database getDatabase() {
		return m_database;
	}
	private Database getStartDatabase() {
		return m_startDatabase;
	}
	private Database getEndDatabase() {
		return m_endDatabase;
	}

    public AbstractCommandsWizardPage getChangeCommandsWizardPage() {
    	return m_changeCommandsPage;
    }

	protected ChangeManager getChangeManager() {
		String product = getDatabase().getVendor();
		String version = getDatabase().getVersion();
		return ChangeServices.getChangeManager(product, version);
	}


	private void initializeChangeCommands(IStructuredSelection p_selection) {

		// run(false, false, ...) executes the runnable in the UI thread with no cancel button.
		// Failures are only logged, so the wizard still opens with whatever state was built.
		ProgressMonitorDialog initialize= new ProgressMonitorDialog(m_workbench.getActiveWorkbenchWindow().getShell());
	    try {
	    	initialize.run (false, false, new InitializationRunnable(p_selection));
	    } catch (InvocationTargetException e) {
			ChgMgrUiPlugin.log(e);
	    } catch (InterruptedException e) {
			ChgMgrUiPlugin.log(e);
	    }
	}

	private Database initializeDatabase(ChangeList p_changelist) {
		Database db;
		try {
		    // The change list is turned into DDL text and parsed back into a fresh empty database
		    // using the current terminator.
		    String ddl = p_changelist.toDdl();
		    Reader rdr = new StringReader(ddl);
		    Database[] databases = getChangeManager().toDatabaseFromDdl(getChangeManager().createDatabase(false),
		    		IAManager.EditCommandsWizard_CommandSource, rdr, getStatementTerminator());
		    // Exactly one parsed database is accepted, and it takes the selected model's name. Any
		    // other count returns null with the message cleared.
		    if ((databases != null) && (databases.length == 1)) {
				db = databases[0];
		    	db.setName(m_database.getName());
				return db;
		    }
		    m_parseMessage = null;
		} catch (SemanticAnalysisException e) {
			// Semantic and syntax errors become the page message; any other exception passes to
			// the caller.
			m_parseMessage = NLS.bind(IAManager.EditCommandsWizard_SemanticError, e.getLocalizedMessage());
		} catch (ParserRuntimeException e) {
			String errorMsg = getChangeManager().formatParseRuntimeException(e);
			m_parseMessage = NLS.bind(IAManager.EditCommandsWizard_SyntaxError, errorMsg);
		}
		return null;
	}

	/**
	 * Reparses the edited commands every time validity is checked, replacing the end model. On
	 * failure the end model becomes null and the parse message is shown.
	 */
	class Validator implements PageValidationStrategy {
		public boolean isValid() {
			// Retrieve database for edited commands
			m_endDatabase = initializeDatabase(m_changeCommandsPage.getChangeCommands());
			if (m_endDatabase != null) {
				m_changeCommandsPage.setErrorMessage(null);
				return true;
			}
			m_changeCommandsPage.setErrorMessage(m_parseMessage);
			return false;
		}
	}

	class InitializationRunnable implements IRunnableWithProgress {
		IStructuredSelection m_selection;

		InitializationRunnable(IStructuredSelection p_selection) {
			m_selection = p_selection;
		}
		
		public void run(IProgressMonitor p_monitor) throws InvocationTargetException, 
		InterruptedException {
			// Progress is split into 80 units for terminator detection, then 5, 5 and 10 for the
			// later steps, adding up to the 100 begun here.
			p_monitor.beginTask(IAManager.EditCommandsWizard_CalculateTaskTitle, 100);
			try {
				m_changelist = new ChangeList();
				if (!m_selection.isEmpty()) {
					// Only the first selected element is used. Its containment root becomes the
					// model unless a model is already set.
					EObject obj = (EObject) m_selection.getFirstElement();
					if (m_database == null) {
						m_database = (Database) m_containment.getRootElement(obj);
					}
					ChangeManager cm = getChangeManager();
					// The change list is generated by comparing a new empty database with the
					// selected model.
					m_changelist = cm.toChangeList(m_changelist, 
							cm.createDatabase(false),
							m_database, new ForwardEngineeringOptions().setImplicitSchemaName(getImplicitSchema()));
					
				    StatementTerminatorHelper stmtHelper = new StatementTerminatorHelper(m_changelist, m_terminator, false);
				    try {
				    	stmtHelper.run(new SubProgressMonitor(p_monitor, 80));
				    	// The detected terminator is kept only on success; otherwise the default
				    	// stays.
				    	if (stmtHelper.isSuccessful()) {
				    		m_terminator = stmtHelper.getStatementTerminator();
				    	}
				    } catch (InvocationTargetException e) {
						ChgMgrUiPlugin.log(e);
				    } catch (InterruptedException e) {
						ChgMgrUiPlugin.log(e);
				    }
					p_monitor.worked(5); 

			    	m_endDatabase = initializeDatabase(m_changelist);
					p_monitor.worked(5); 

					// The start model is a clone of the freshly parsed end model, so before any
					// edit the two models match.
					m_startDatabase = ModelHelper.cloneDatabase(m_endDatabase);
					p_monitor.worked(10); 
					
					m_implicitDelta = new DeltaImpl(m_endDatabase, m_startDatabase);
				}
			} finally {
				p_monitor.done();
			}
		}
		
		private String getImplicitSchema() {
			// Uses the upper-cased login name as the implicit schema; for example, a login of
			// dbadmin gives DBADMIN.
			return System.getProperty("user.name").toUpperCase(); //$NON-NLS-1$
		}
	}	
	
    public static String copyright() {
	return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
	"\u00A9 " + //$NON-NLS-1$
	"Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    }
}
