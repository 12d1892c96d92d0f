/*
 * Lets the user pick a source database model and compare it with a working copy of the deployment
 * script editor's target model, then on finish applies the difference back onto the target model
 * and records the migration in the script. The constructor captures the editor's model and target
 * database and clones that database. addPages builds the selection and compare pages. getNextPage
 * hands both databases to the compare page when the user leaves the selection page. performFinish
 * updates the target model first and changes the script only if that succeeds, while the plugin's
 * compare-dialog flag stays on from addPages until finish or cancel.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards.deployscript;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBModelsNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptHistoryParentNode;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ApplyDeltaResultPage;
import com.ibm.dbtools.cme.changemgr.ui.wizards.ModelSelectionPage;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class MigrateObjectsWizard extends Wizard {
    private Database m_sourceDB;

    /**
     * The editor's live target model; within this class only updateTargetDatabase changes it, by
     * applying a delta.
     */
    private Database m_database;

    /**
     * Clone of m_database made in the constructor; the compare page receives it, and at finish the
     * delta from m_database to this copy is applied to m_database.
     */
    private Database m_targetDB;

    private ModelSelectionPage m_sourceModelPage;

    private ApplyDeltaResultPage m_comparePage;

    private IWorkbench m_workbench;

    private IStructuredSelection m_selection;

    private ArrayList m_sourceSchemas;

    private ArrayList m_targetSchemas;

    private DeploymentScriptEditor m_editor;

    private DeploymentScriptEditingModel m_model;

    /**
     * Reset at the start of each updateTargetDatabase and set by the runnable when computing or
     * applying the delta throws; performFinish returns false on it, which leaves the wizard open
     * and the script untouched.
     */
    private boolean m_targetUpdateFailed;

    /**
     * Constructor
     * 
     * @param p_editor
     * the deployment script editor whose target model is migrated
     */
    public MigrateObjectsWizard(DeploymentScriptEditor p_editor) {
        super();
        m_editor = p_editor;
        m_model = p_editor.getInputContext().getModel();
        m_database = m_editor.getOverviewPage().getTargetModelDatabase();
        // The clone means the wizard works on a copy of the editor's model; setTargetDatabase also
        // refills the target schema filters from the copy's schemas.
        setTargetDatabase((Database) ModelPrimitives.clone(m_database));
    }

    /* (non-Javadoc)
     * @see
     * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench p_workbench, IStructuredSelection selection) {
        m_workbench = p_workbench;
        m_selection = selection;
    }

    public boolean performFinish() {
        updateTargetDatabase();
        if (m_targetUpdateFailed) {
            return false;
        }
        // The script changes only after the model update succeeded: the source model file is
        // recorded first, then a migrate history event.
        updateDeploymentScript();
        // Clean up
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return true;
    }

    private void updateTargetDatabase() {
        // Runs through the command manager rather than directly, so the model change goes through
        // that manager; a failure is logged and flagged, so finish returns false.
        m_targetUpdateFailed = false;
        DataToolsPlugin.getDefault().getCommandManager().runCommand(
        new Runnable() {
            public void run() {
                try {
                    // The delta is computed from the live model to the copy and applied back to
                    // the live model itself.
                    Delta delta = ChgMgrUiPlugin.getDefault().getChangeManager().toDelta(m_database, m_targetDB);
                    delta.apply(m_database);
                }
                catch (Exception e) {
                    m_targetUpdateFailed = true;
                    ChgMgrUiPlugin.log(e);
                }
            }
        });
    }

    private void updateDeploymentScript() {
        updateSourceModelInformation();
        updateStateInformation();
    }

    private void updateSourceModelInformation() {
        // If the script base has no database models node yet, one is created as a "model" document
        // node under the base.
        DeploymentScriptDBModelsNode parent =
            m_model.getDeploymentScriptBase(true).getDBModel();
        if (null == parent) {
            parent = (DeploymentScriptDBModelsNode)m_model.getDeploymentScriptFactory().createDocumentNode(
									    "model",
										   m_model.getDeploymentScriptBase());
        }
        // A sourceModelFile node is created on every finish, but it is added to the base only when
        // the first selected element on the source page is a workspace file; any other selection
        // records nothing.
        DeploymentScriptDBSourceModelNode srcModelNode =
            (DeploymentScriptDBSourceModelNode)m_model.getDeploymentScriptFactory().createDocumentNode(
                                                                                                       "sourceModelFile",
							       parent);
        Object selected = m_sourceModelPage.getSelection().getFirstElement();
        if (selected instanceof IFile) {
            IFile file = (IFile)selected;
            try {
                // The name attribute holds the file's full workspace path, e.g.
                // /Project/models/db.dbm.
                srcModelNode.setXMLAttribute("name", file.getFullPath().toString());
                m_model.getDeploymentScriptBase().add(srcModelNode);
            }
            catch (CoreException e) {
                // If setting the attribute throws, the add is skipped; either failure is only
                // logged and finish still returns true.
                ChgMgrUiPlugin.logException(e);
            }
        }
    }

    private void updateStateInformation() {
        DeploymentScriptBaseNode baseNode = m_model.getDeploymentScriptBase();
        DeploymentScriptHistoryParentNode parent = baseNode.getHistoryParentNode();
        try {
            // A failure to add the history event is only logged; finish still reports success.
            parent.addEvent("migrate");
        }
        catch (CoreException e) {
            ChgMgrUiPlugin.logException(e);
        }
    }

    public boolean performCancel() {
        // Clears the compare-dialog flag that addPages set before the default cancel handling
        // runs.
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);
        return super.performCancel();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() {
        m_sourceModelPage =
            new ModelSelectionPage(IAManager.getString("MigrateObjectsWizard.PageName"), m_selection, false); //$NON-NLS-1$
        m_sourceModelPage.setTitle(IAManager.getString("MigrateObjectsWizard.PageTitle")); //$NON-NLS-1$
        m_sourceModelPage.setDescription(IAManager.getString("MigrateObjectsWizard.PageDescription")); //$NON-NLS-1$
        m_sourceModelPage.setInput(ResourcesPlugin.getWorkspace());
        addPage(m_sourceModelPage);

        m_comparePage = new ApplyDeltaResultPage();
        // Turned on once the compare page exists; performFinish and performCancel turn it off
        // again.
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);
        addPage(m_comparePage);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
     */
    public IWizardPage getNextPage(IWizardPage currPage) {
        if (currPage == m_sourceModelPage) {
            // The source is re-read each time the user moves past the selection page, so going
            // back and picking another model recomputes the comparison; with no source or no
            // target the compare page is not updated.
            m_sourceDB = m_sourceModelPage.getSelectedDatabase();
            if ((m_sourceDB != null) && (m_targetDB != null)) {
                DataToolsPlugin.getDefault().getCommandManager().runCommand(
				new Runnable() {
                    public void run() {
                        m_comparePage.setResults(m_sourceDB, m_targetDB);
                    }
                });
            }
        }
        return super.getNextPage(currPage);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#needsProgressMonitor()
     */
    public boolean needsProgressMonitor() {
        // Asks the wizard dialog to provide a progress monitor area.
        return true;
    }

    /**
     * Returns the SchemaFilters.
     * 
     * @return ArrayList
     */
    public List getTargetSchemaFilters() {
        // Created lazily so callers always get a non-null list; the same instance is returned on
        // every call.
        if (m_targetSchemas == null)
            m_targetSchemas = new ArrayList();
        return m_targetSchemas;
    }

    /**
     * Sets the SchemaFilters.
     * 
     * @param schemaFilters
     * The schemaFilters to set
     */
    public void setTargetSchemaFilters(List schemaFilters) {
        // Clears and refills the existing list rather than replacing it, so a list obtained
        // earlier from getTargetSchemaFilters sees the new contents.
        getTargetSchemaFilters().clear();
        getTargetSchemaFilters().addAll(schemaFilters);
    }

    /**
     * Sets the target database model.
     * 
     * @param db
     * the target database
     */
    public void setTargetDatabase(Database db) {
        m_targetDB = db;
        // A null database leaves the current filters as they are.
        if (m_targetDB != null) {
            getTargetSchemaFilters().clear();
            setTargetSchemaFilters(m_targetDB.getSchemas());
        }
    }

    /**
     * Returns the copyright.
     * 
     * @return String
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";
    }
}
