package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.ElementTreeSelectionPage;
import com.ibm.datatools.compare.internal.ui.ModelCompareEditorInput;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.editor.deployscript.DeploymentScriptEditor;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.deployscript.DeploymentScriptEditingModel;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.delta.Delta;
import com.ibm.dbtools.cme.delta.DeltaImpl;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.cme.util.exception.Debug;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourcePatternFilter;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Three pages: pick a deployment script, show apply errors if any, then show the compare of start
 * and end models. s_ceInput is static and shared with the result page, so only one apply at a time
 * is kept.
 */
public class ApplyDeltaWizard extends Wizard {

    // the editor this all began on
    private DeploymentScriptEditor m_editor;
    // the page that shows the contents of the workspace
    private ElementTreeSelectionPage m_scriptTreeView;
    // shows this results
    private ApplyDeltaResultPage m_resultPage;

    // the base of the delta (where it will start)
    private Database m_start;
    // the end of the delta
    private Database m_end;
    /** the editor contributions that will finish out the visual compare */
    public static ModelCompareEditorInput s_ceInput = null;
    private ApplyDeltaErrorPage m_errorPage;
    private Database m_base;
    private Database m_target;
    private List applyErrors;

    public ApplyDeltaWizard(DeploymentScriptEditor editor) {
        super();
        m_editor = editor;
    }

    /**
     * @return the shared compare editor input
     */
    public static ModelCompareEditorInput getModelCompareEditorInput() {
        return s_ceInput;
    }
    /**
     * Add the pages.
     */
    public void addPages() {
        // establish the text to be used on the wizard's title

        setWindowTitle(IAManager.getString("ApplyDeltaWizard.ApplyDeploymentScript")); //$NON-NLS-1$

        // establish the listings of the files in the workspace
        m_scriptTreeView = new ElementTreeSelectionPage(
                IAManager.getString("ApplyDeltaWizard.Tree.Name"), //$NON-NLS-1$
                new WorkbenchLabelProvider(),
                new WorkbenchContentProvider(),
                null,
                false
        ) {

            /**
             * As long as there is an IFile selected, the canFlipToNextPage is true.
             */
            public boolean canFlipToNextPage() {

                // need a selection of an IStructuredSelection type
                ISelection sel = getSelection();
                // Next is allowed only when the first selected element is a file; getNextPage
                // relies on this.
                if (!(sel instanceof IStructuredSelection))
                    return false;

                IStructuredSelection sSel = (IStructuredSelection)sel;

                // empty selections are not ok
                if (sSel.isEmpty())
                    return false;

                // if an IFile is selected, return true
                if (sSel.getFirstElement() instanceof IFile)
                    return true;

                // the selection is not a file, return false
                return false;
            }
        };

        // start at the Resource Manager's root
        m_scriptTreeView.setInput(ResourcesPlugin.getWorkspace());
        ResourcePatternFilter filter = new ResourcePatternFilter() {
            // Inverted: ResourcePatternFilter drops matching names, so negating it keeps only
            // files matching *.deployxml while folders stay visible for navigation.
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // only files matching the pattern(s) are shown
                if (element instanceof IFile )
                    // return whether or not it matches the pattern(s)
                    return !super.select(viewer, parentElement, element);
                // return true for everything else so that navigation can occur
                return true;
            }
        };
        // we want to let the user select any deployment script to use
        filter.setPatterns(new String [] {"*.deployxml"});    //$NON-NLS-1$
        m_scriptTreeView.addFilter(filter);


        // tell the user what they are looking at and how do do it
        m_scriptTreeView.setTitle(IAManager.getString("ApplyDeltaWizard.Tree.Title")); //$NON-NLS-1$
        m_scriptTreeView.setMessage(IAManager.getString("ApplyDeltaWizard.Tree.Message")); //$NON-NLS-1$
        m_scriptTreeView.setDescription(IAManager.getString("ApplyDeltaWizard.Tree.Description")); //$NON-NLS-1$

            addPage(m_scriptTreeView);


        // m_base and m_end are still null here; the error page receives its real models through
        // its setters in getNextPage.
        m_errorPage = new ApplyDeltaErrorPage(m_base, m_end);
        addPage(m_errorPage);

        // create a new ResultsPage with the errors to display or links to results, if
        // no errors
        m_resultPage = new ApplyDeltaResultPage();
        addPage(m_resultPage);


        // Must run after the dialog container exists, since the container is cast to WizardDialog.
        disableHelp();
    }

    /**
     * Disables the help on this wizard.
     */
    private void disableHelp() {
        setHelpAvailable(false);
        ((WizardDialog)getContainer()).setHelpAvailable(false);
    }

    /**
     * You can finish when the results page says you can.
     */
    public boolean canFinish() {
        // Finish depends only on the result page, which becomes complete only when a compare
        // result exists.
        return m_resultPage.isPageComplete();
    }

    /**
     * Do the work.
     */
    public boolean performFinish() {

        // turn off the compare dialog
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);

        // apply the delta to the start model
        final List[] applyErrors = new List[1];
        DataToolsPlugin.getDefault().getCommandManager().runCommand(
            new Runnable() {
                public void run() {
                    // Applies to m_start itself, unlike getNextPage which applied to a clone; this
                    // is the step that changes the editor's target model.
                    applyErrors[0] = new DeltaImpl(m_start,m_end).apply(m_start);
                }
            }
        );
        // there should never be errors
        Debug.assertion(IAManager.getString("ApplyDeltaWizard.DeltaApplyErrors"), applyErrors[0].size()==0); //$NON-NLS-1$

        // all done
        return true;
    }

    /**
     * Override the <code>performCancel</code> method to do any
     * processing because of cancel.
     *
     * @return boolean to allow cancel to occur
     */
    public boolean performCancel() {
        // since you cancelled, turn off the compare
        ChgMgrUiPlugin.getDefault().setUseCompareDialog(false);

        return true;
    }

    /**
     * Return the correct page given its turn in the wizard.
     */
    public IWizardPage getNextPage(IWizardPage page) {

        // which of the pages am I on?

        IWizardPage nextPage = null;
        // Leaving the script page recomputes everything each time, so going back and picking
        // another file rebuilds m_start, m_end and the delta.
        if (page == m_scriptTreeView) {

            // turn on the compare dialog if you are ever going to build it
            ChgMgrUiPlugin.getDefault().setUseCompareDialog(true);

            // what was selected?
            Object o = m_scriptTreeView.getSelection().getFirstElement();
            if (o instanceof IFile) {
                IFile script = (IFile)o;

                // open the underlying model
                // get the model based on the resource passed in
                DeploymentScriptEditingModel model =
                    new DeploymentScriptEditingModel(new Services().getDocument(script.getFullPath()), true);

                try {
                    model.setCharset(script.getCharset());

                    // get the 2 primary locations we are interested in
                    IPath parent = script.getLocation();
                    // Note: removeLastSegments returns a new IPath, so must assign it
                    parent = parent.removeLastSegments(1);

                    // The model names stored in the script are appended to the script's folder, so
                    // both models must sit in the same folder as the script.
                    IPath targetPath = parent.append(model.getDeploymentScriptBase().getDBModel().getTargetModelName());
                    IPath basePath = parent.append(model.getDeploymentScriptBase().getDBModel().getBaseModelName());

                    // make a database out of the base model in the workspace
                    m_base = new Services().file2Database(ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(basePath));

                    // make a database out of the target model in the workspace
                    m_target = new Services().file2Database(ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(targetPath));


                    // establish the start and end for the delta we will have to use
                    Delta delta = new DeltaImpl(m_base, m_target);

                    // establish the start and end points of the given delta
                    m_start = m_editor.getOverviewPage().getTargetModelDatabase();
                    // the end point starts as a clone of the start and gets the delta applied
                    m_end = (Database)ModelPrimitives.clone(m_start);

                    // Applying to the clone previews the change without touching the editor's
                    // model; any returned entries route the user to the error page.
                    applyErrors = delta.apply(m_end);
                    if (applyErrors.size() > 0) {
                        // go to the error page which should be complete
                        m_errorPage.setBase(m_base);
                        m_errorPage.setResult(m_end);
                        m_errorPage.setErrors(applyErrors);
                        nextPage = m_errorPage;
                    } else {
                        // there should never be errors
                        m_errorPage.setPageComplete(true);
                        Debug.assertion(IAManager.getString("ApplyDeltaWizard.DeltaApplyErrors"), applyErrors.size()==0); //$NON-NLS-1$

                        // go straight to the results page
                        nextPage = m_resultPage;
                    }

                } catch (CoreException e) {
                    ChgMgrUiPlugin.logException(e);
                    // Returning null keeps the wizard on the script page after a load or apply
                    // failure; the exception is only logged.
                    return null;
                } catch (Throwable t) {
                    ChgMgrUiPlugin.logException(t);
                    return null;
                }
            }
        } else {
            // get the next from the super
            nextPage =  super.getNextPage(page);
        }

        // if transitioning to the results page, let the page
        // know all about the results
        if (nextPage == m_resultPage) {
            // Only reached on the results page, so setResults runs once per forward move,
            // including when the error page hands on to it.
            m_resultPage.setResults(m_start, m_end);
        }

        return nextPage;
    }

    /**
     * Gets the copyright notice.
     *
     * @return copyrights
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Vendor (C) Copyright Example Vendor 2005. All Rights Reserved."; //$NON-NLS-1$
    }



}
