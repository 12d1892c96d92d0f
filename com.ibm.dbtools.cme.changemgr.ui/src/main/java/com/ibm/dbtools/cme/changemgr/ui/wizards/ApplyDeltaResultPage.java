package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.compare.internal.ui.ModelCompareEditorInput;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Shows the results of applying the deployment
 * script to the current model in the Deployment
 * Script editor.  If there were any errors during
 * the apply, they will have been reported on the
 * previous page.
 *
 */
public class ApplyDeltaResultPage extends WizardPage {

    private CompareEditorInput m_input;
    private Database m_base;
    private Database m_result;

    /**
     * Not called from the code shown; the public constructor is used instead.
     */
    private ApplyDeltaResultPage(Database base, Database result) {
        this();
        m_base = base;
        m_result = result;
    }
    /**
     * Create the page and establish the text and title.
     *
     */
    public ApplyDeltaResultPage() {
        // The page name doubles as its title key; the page starts incomplete so the wizard cannot
        // finish until setResults has produced a compare result.
        super(IAManager.getString("ApplyDeltaWizard.Results.Title")); //$NON-NLS-1$
        // the caller of the wizard needs to be able to trigger the processing first
        setPageComplete(false);
    }
    private void setBase(Database p_base) {
        m_base = p_base;
    }
    private void setResult(Database p_result) {
        m_result = p_result;
    }

    /**
     * Creates the wizard page.
     *
     */
    public void createControl(Composite parent) {
        // all you need is an SWT composite.  create contents will fill it
        Composite mine = new Composite(parent, SWT.NONE);
        mine.setLayout(new FillLayout());
        mine.setLayoutData(new GridData(GridData.FILL_BOTH));

        // establish the message, title, and description
        setDescription(IAManager.getString("ApplyDeltaWizard.Result.Description")); //$NON-NLS-1$
        setMessage(IAManager.getString("ApplyDeltaWizard.Result.Message")); //$NON-NLS-1$
        setTitle(IAManager.getString("ApplyDeltaWizard.Result.Title")); //$NON-NLS-1$

        // show the results, whatever they may be
        setControl(mine);
    }

    /**
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }
    /**
     * establish the base and result in the compare editor.
     * @param base
     * @param result
     */
    public void setResults(Database base, Database result) {
        // set the start and end
        m_base = base;
        m_result = result;

        // create a new CompareConfiguration
        CompareConfiguration config = new CompareConfiguration();
        // create a new ModelCompareEditorInput that can be added to the ApplyDeltaWizard
        ApplyDeltaWizard.s_ceInput = new ModelCompareEditorInput(config);
        // keep a local reference as well as the static one
        m_input = ApplyDeltaWizard.s_ceInput;
        // The initialization runs through the shared command manager, so it reaches the same
        // static input the wizard exposes; it must finish before the container runs that input
        // below.
        DataToolsPlugin.getDefault().getCommandManager().runCommand(
                new Runnable() {
                    public void run() {
                        // establish the parameters
                        ApplyDeltaWizard.s_ceInput.initializeCompareConfiguration(m_base, m_result);
                    }
                }
        );
        // make the left side read-only and the right one editable
        config.setLeftEditable(false);
        config.setRightEditable(true);

        // initialize the compare, in other words, cause the processing to take place
        try {
            // don't fork the thread for this one
            getContainer().run(false, true, ApplyDeltaWizard.s_ceInput);
        } catch (InvocationTargetException e) {
            ChgMgrUiPlugin.log(e);
        } catch (InterruptedException e) {
            ChgMgrUiPlugin.log(e);
        }

        // display the new contents on myself
        Composite parent = (Composite) getControl();
        // get rid of any contents I have currently, pretty brute force approach
        Control[] kids = parent.getChildren();
        // Every call rebuilds the page from scratch, so earlier compare contents or the
        // no-differences label are disposed first; without this, repeated visits would stack
        // widgets.
        for (int i=0; i<kids.length; i++) {
            kids[i].dispose();
        }

        // only create new ones if there are results
        if (ApplyDeltaWizard.s_ceInput.getCompareResult() != null) {
            ApplyDeltaWizard.s_ceInput.createContents(parent);
            // since all is in place, set me to complete
            setPageComplete(true);
        } else {
            // inform the user that there are no results
            Label nd = new Label(parent, SWT.NONE);
            nd.setText(IAManager.getString("ApplyDeltaWizard.NoDifferences")); //$NON-NLS-1$
            // With no compare result the page stays incomplete, which also keeps the wizard from
            // finishing, since canFinish follows this page.
            setPageComplete(false);
        }
        // make sure its visible
        setVisible(true);
        // Forces a relayout because the children were replaced after the composite was first
        // shown.
        parent.layout(true);
    }
    /**
     * Going back from the results page is not supported, so always return
     * null
     */
    public IWizardPage getPreviousPage() {
        // Returning null disables Back, because the delta has already been applied to the cloned
        // model when this page is reached.
        return null;
    }
}
