package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IconManager;
import com.ibm.dbtools.cme.changemgr.ui.process.REScriptRunnable;
import com.ibm.dbtools.cme.changemgr.ui.process.XMISerializeModelRunnable;
import com.ibm.dbtools.cme.core.ui.internal.models.CmeUIAdapter;
import com.ibm.dbtools.cme.core.ui.internal.wizards.FilterModelPage;
import com.ibm.dbtools.cme.core.ui.internal.wizards.NewFileWithExtensionPage;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Wizard that builds a database model from the current selection, a model, or a SQL/DDL script,
 * and saves it as a .dbm file. init must run before addPages, because addPages decides which pages
 * to show from what init found.
 */
public class REModelWizard extends Wizard {
    public static final String SQL_EXT = "sql"; //$NON-NLS-1$
    public static final String DDL_EXT = "ddl"; //$NON-NLS-1$
    public static final String DBM_EXT = "dbm"; //$NON-NLS-1$
    public static final String MODEL_EXT = ".dbm"; //$NON-NLS-1$
public static final String DEFAULT_FILE_NAME = NLS.bind(IAManager.REModelWizard_DefaultModelName, MODEL_EXT);

IWorkbench m_workbench;IStructuredSelection m_selection;WizardNewFileCreationPage m_newFilePage;FilterModelPage m_filterPage;Database m_selectedDatabase;
IFile m_selectedFile;IFile m_outputFile;
	
	public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
		m_workbench = p_workbench;
		m_selection = p_selection;
	    setHelpAvailable(false);
			
		// massage the selections into a usable-by-export format
		Iterator it = m_selection.iterator();
		// Each selected item is looked at in turn, so if several items are selected the last one
		// wins for the database, script and output file.
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof IAdaptable) {
				IAdaptable adapter = (IAdaptable) obj;
				//TODO: Make this one retrieval?  Or rely on the CmeUIAdapter, and then test for the level of SQLObject?
				CmeUIAdapter uiAdapter = null;
				IFile script = null;
				// A model adapter is tried before a file adapter, so an item offering both is
				// treated as a model.
				if ((uiAdapter = adapter.getAdapter(CmeUIAdapter.class)) != null) {
					handleCmeUIAdapter(uiAdapter);
				} else if ((script = adapter.getAdapter(IFile.class)) != null) {
					handleFile(script);
				}
			} else if (obj instanceof IFile) {
				handleFile((IFile)obj);
			}
		}
	}
	
    /**
     * Handles processing any passed adapted model.
     * @param p_adapter
     */
    private void handleCmeUIAdapter(CmeUIAdapter p_adapter) {
        if (p_adapter != null) {
            SQLObject sqlobj = ((IAdaptable)p_adapter).getAdapter(SQLObject.class);
            // The root of the containment tree is used, so picking a schema or a table still
            // yields the whole Database.
            setDatabase((Database) CMEDemoPlugin.getDefault().getContainmentService().getRootElement(sqlobj));
        }
    }

    /**
     * Handles processing any passed file.
     * @param p_file
     */
    private void handleFile(IFile p_file) {
        if (p_file != null) {
            String ext = p_file.getFileExtension();
            if (SQL_EXT.equals(ext) || DDL_EXT.equals(ext)) {
                setScriptFile(p_file);
            } else if (DBM_EXT.equals(ext)) {
                // An existing .dbm becomes the output, so no new-file page is added and Finish
                // writes back to this same file.
                m_outputFile = p_file;
                // A null script is passed as the target database, so the model is built fresh from
                // the file's contents.
                setDatabase(applyScriptToDatabase(p_file, null));
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
	    try {
	        // clone as needed
            ModelFilter filter = m_filterPage.getModelFilter();
            // With a filter, only a filtered clone is saved, and that clone replaces the held
            // database for the rest of the wizard.
            if (filter != null) {
                setDatabase((Database) CMESqlPlugin.getDefault().getModelCloner(getDatabase(), filter).getClone());
            }
		    ProgressMonitorDialog diag = new ProgressMonitorDialog(m_workbench.getActiveWorkbenchWindow().getShell());
		    diag.getProgressMonitor();
			IFile file = getOutputFile();
			 
		    // run the export
			XMISerializeModelRunnable save = new XMISerializeModelRunnable(file, getDatabase());
			// Runs in the UI thread (fork false) and can be cancelled. A cancel makes Finish
			// return false, which keeps the wizard open.
			diag.run(false,true,save);
			if (diag.getProgressMonitor().isCanceled()) {
			    return false;
			}
		    return true;
        } catch (InterruptedException e) {
            ChgMgrUiPlugin.log(e);
        } catch (InvocationTargetException e) {
            ChgMgrUiPlugin.log(e);
        }
	    // Reached only after an exception has been logged; the wizard stays open.
	    return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	public boolean performCancel() {
		if (m_filterPage != null) {
			// The result is thrown away; only the side effects of getModelFilter, if it has any,
			// matter here.
			m_filterPage.getModelFilter();
		}
		return super.performCancel();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
        setWindowTitle(IAManager.REModelWizard_ReverseEngineerModel);
		setDefaultPageImageDescriptor(IconManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/ds/wizards/applyanotherdscr_wiz.gif")); //$NON-NLS-1$
		Database db = getDatabase();
		// A new-file page is added only when no database came from the selection. Because of this,
		// canFinish can never return true when a database was selected.
		if (db == null) {
		    m_newFilePage = new NewFileWithExtensionPage(IAManager.REModelWizard_SAVE_MODEL_NAME, m_selection, new String[]{DBM_EXT});
	        m_newFilePage.setTitle(IAManager.REModelWizard_ENTER_MODEL_TITLE);
	        m_newFilePage.setDescription(IAManager.REModelWizard_WRITE_MODEL_DESCRIPTION);
	        // set the filename based on the provided input file
            String name = getOutputFilename();
            // The name is cut at the first dot, so "a.b.sql" becomes "a.dbm".
            int dot = name.indexOf('.');
            if (dot > -1) {
                name = name.substring(0, dot);
            }
	        m_newFilePage.setFileName(name + MODEL_EXT);
	        addPage(m_newFilePage);
		}
		m_filterPage = new FilterModelPage();
		// The filter page uses the vendor of the selected database, or else the product of the
		// current change manager and a new empty database.
		if (db != null) {
			// set based on user selected db
			m_filterPage.initializePage(m_selection, db.getVendor());
		} else {
			// set based on current db
			ChangeManager cm = ChangeServices.getChangeManager();
			m_filterPage.initializePage(m_selection, cm.product());
			db = cm.createDatabase();
			setDatabase(db);
		}
		if (m_filterPage != null) {
            m_filterPage.setTitle(IAManager.REModelWizard_INCLUDE_OBJECTS_TITLE);
            m_filterPage.setDescription(IAManager.REModelWizard_SCHEMA_AND_OBJECTS_INCLUSION_DESCRIPTION);
            if (getScriptFile() != null) {
                // The script is applied after the database exists, so its objects are merged into
                // that database (a selected one or a fresh one). A cancel there keeps that
                // database.
                setDatabase(applyScriptToDatabase(getScriptFile(), db));
            }
            // Only the schemas present at this point are offered for filtering.
            List schemas = db.getSchemas();
            m_filterPage.add(schemas);
            addPage(m_filterPage);
        }
		ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(getShell(), "com.ibm.datatools.cme.changemgr.ui.cshelp.project_explorer_apply_script_to_model_wiz"); //$NON-NLS-1$
	}

	/**
	 * Both pages must be complete.
	 */
	public boolean canFinish() {
	    // TODO Potential change in page completion logic 
	    if (m_newFilePage != null && m_newFilePage.isPageComplete() && 
	        m_filterPage != null && m_filterPage.isPageComplete()) {
	        return true;
	    }
		return false;
	}
	
	protected ChangeManager getChangeManager() {
		return ChangeServices.getChangeManager();
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    public IWizardPage getNextPage(IWizardPage p_page) {
        return super.getNextPage(p_page);
    }
    private Database getDatabase() {
        return m_selectedDatabase;
    }
    /**
     * Sets the database that is selected when this wizard is launched.
     * @param p_db
     */
    private void setDatabase(Database p_db) {
        m_selectedDatabase = p_db;
    }
    private IFile getScriptFile() {
        return m_selectedFile;
    }
    /**
     * Sets the script file to apply to the model.
     * @param p_file
     */
    private void setScriptFile(IFile p_file) {
        m_selectedFile = p_file;
    }
    /**
     * Lazy-loads the file for later retrieval.
     * @return IFile
     */
    private IFile getOutputFile() {
        // The file is created on the first call and kept, so creation happens at most once.
        if (m_outputFile == null) {
            if (m_newFilePage != null) {
                m_outputFile = m_newFilePage.createNewFile();
            } else {
                // With no file to save to, the message names the file name the model would take.
                ErrorDialog.openError(getShell(), IAManager.REModelWizard_ModelSaveDialogTitle, IAManager.REModelWizard_ErrorSavingMessage + getOutputFilename(),
                        new Status(Status.ERROR, ChgMgrUiPlugin.ID, 0, IAManager.REModelWizard_ErrorSavingMessage, null));
            }
        }
        return m_outputFile;
    }
    private String getOutputFilename() {
        String filename = null;
        if (m_outputFile != null) {
            filename = m_outputFile.getName();
        } else if (m_newFilePage != null) {
            filename = m_newFilePage.getFileName();
        } else if (getScriptFile() != null) {
            String scriptname = getScriptFile().getName();
            // use SCRIPTFILENAME.dbm
            filename = scriptname.substring(0, scriptname.indexOf(".")) + MODEL_EXT; //$NON-NLS-1$
        }
        // A missing or empty name falls back to the localized default model name.
        if (filename == null || "".equals(filename)) { //$NON-NLS-1$
            filename = DEFAULT_FILE_NAME;
        }
        return filename;
    }

    /**
     * Applies the supplied script to the passed database object
     * @param p_file
     * @param p_db
     */
    private Database applyScriptToDatabase(IFile p_file, Database p_db) {
        if (p_file != null) {
            try {
                Reader rdr = new InputStreamReader(p_file.getContents());
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(m_workbench.getActiveWorkbenchWindow().getShell());
                dialog.getProgressMonitor();
                REScriptRunnable re = new REScriptRunnable(rdr, getOutputFilename(), p_db);
                // The script is parsed in the UI thread and can be cancelled; a cancel returns
                // p_db itself rather than the runnable's result, so the caller keeps its database.
                dialog.run(false, true, re);
                if (dialog.getProgressMonitor().isCanceled()) {
                    return p_db;
                }
                return re.getDatabase();
            } catch (CoreException e) {
                ChgMgrUiPlugin.log(e);
            } catch (InvocationTargetException e) {
                ChgMgrUiPlugin.log(e);
                // Runtime failures from the parser are thrown again, unwrapped, after logging.
                // Checked failures fall through and return p_db unchanged.
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException)e.getCause();
                }
            } catch (InterruptedException e) {
                ChgMgrUiPlugin.log(e);
            }
        }
        return p_db;
    }

public static String copyright() {
    return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
}
}
