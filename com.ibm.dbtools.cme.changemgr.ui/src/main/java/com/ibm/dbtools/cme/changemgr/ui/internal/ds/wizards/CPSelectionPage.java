package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import org.eclipse.datatools.connectivity.internal.ui.wizards.CPWizardNode;
import org.eclipse.datatools.connectivity.internal.ui.wizards.CPWizardSelectionPage;
import org.eclipse.datatools.connectivity.internal.ui.wizards.ProfileWizardProvider;
import org.eclipse.datatools.connectivity.ui.wizards.IProfileWizardProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Connection profile wizard selection page.
 */
public class CPSelectionPage extends CPWizardSelectionPage {

    public static String copyright() {
    	return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$
    }
    
    /**
     * @param id
     */
    public CPSelectionPage(String id) {
        super(id);
    }

    /**
     * Initializes the wizard with the provider of the selected node.
     * 
     * @param wizard
     *            The content of a wizard
     */
    protected void initWizard(IWizard wizard) {

        // Assumes the selected node is a CPWizardNode; a null or other node type throws here.
        IProfileWizardProvider wizardProvider = ((CPWizardNode) getSelectedNode()).getProvider();

        initWizard(wizard, wizardProvider);
    }

    /**
     * @param wizard
     * @param wizardProvider
     */
    private void initWizard(IWizard wizard, IProfileWizardProvider wizardProvider) {
        // Uses the page's own wizard, not the wizard passed in; the profile is passed only when
        // that wizard is a NewDeploymentScriptWizard.
        IWizard wiz = getWizard();

        // "wiz" CAN be NULL, so check the type before using it
        if (wiz instanceof NewDeploymentScriptWizard) {
            // pass the selected profile to the deployment script wizard
            ((NewDeploymentScriptWizard) wiz).initProviderID(((ProfileWizardProvider) wizardProvider).getProfile());
        }
    }
    



    
    

    /**
     * Returns the next page, initializing the wizard before its content is
     * created. May return null indicating no next page in the sequence.
     * 
     */
    public IWizardPage getNextPage() {
        IWizardNode selectedNode = getSelectedNode();
        if (selectedNode == null)
            return null;

        // Same CPWizardNode cast as initWizard; the null node case returned above.
        IProfileWizardProvider wizardProvider = ((CPWizardNode) getSelectedNode()).getProvider();
        boolean isCreated = selectedNode.isContentCreated();

        IWizard wizard = getWizard();

        // no wizard: clear the selection and stay on this page
        if (wizard == null) {
            // Clearing the selection keeps a node from pointing at a wizard that does not exist.
            setSelectedNode(null);
            return null;
        }

        // make sure initializtion process is only done once
        if (!isCreated) {
            // Runs only before the node creates its content, so going back and forward does not
            // pass the profile a second time.
            initWizard(wizard, wizardProvider);
        }

        return wizard.getNextPage(this);
    }

}
