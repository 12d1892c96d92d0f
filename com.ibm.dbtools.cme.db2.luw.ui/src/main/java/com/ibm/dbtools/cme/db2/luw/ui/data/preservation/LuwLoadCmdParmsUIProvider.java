package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationCmdParmsUIProvider;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Class providing UI and command content interface with regard to the details of the
 * load command specified.
 * 
 * @see DataPreservationCmdParmsUIProvider
 */
public class LuwLoadCmdParmsUIProvider extends DataPreservationCmdParmsUIProvider {

    /* Controls group */
    protected Group m_detailsGrp;

    /*
     * The unique identifier for this provider.
     */
    public String getId() {
        return "LOAD";
    }

    /**
     * Create the provider UI controls.
     * 
     * @param parent
     */
    public void createControls(Composite parent) {
        /* Command parameters group */
        m_detailsGrp = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;

        m_detailsGrp.setLayout(layout);

        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        m_detailsGrp.setLayoutData(gd);

        // Set group text
        m_detailsGrp.setText(IAManager.DataPreservationConstants_CMD_PARMS);

        createMessageParm();
        createCopyParm();
        createSaveCountParm();
        String parmName = DataPreservationConstants.GEN_SET_INTEGRITY_PARM;
        // The set-integrity checkbox is added last, after the message, copy and save count
        // controls, so it appears at the end of the group.
        createCheckBoxForCommandParm(m_detailsGrp, parmName, (String) getCommandParameters().get(parmName));
    }

     /**
     * Create the message parm UI controls.
     * 
     */
    public void createMessageParm() {
        String parmName = "MESSAGES";
     	// MESSAGES gets a text box here but is not in initCommandParameters, so it is never
     	// initialized from the context.
     	createTextBoxForCommandParm(m_detailsGrp, parmName, (String) getCommandParameters().get(parmName));
    }

     /**
     * Create the copy parm UI controls.
     * 
     */
    public void createCopyParm() {
        String parmName = "COPY";
        // The combo offers only NO and YES, and NO is also the value returned by
        // getDefaultParameter.
        String[] formatValues = {"NO","YES"};
        createComboBoxForCommandParm(m_detailsGrp, parmName, (String) getCommandParameters().get(parmName),formatValues);
    }


    /**
     * Create the save count parm UI controls.
     * 
     */
    public void createSaveCountParm() {
        String parmName = "SAVECOUNT";
        String val = (String) getCommandParameters().get(parmName);
        // A missing or empty SAVECOUNT is shown as "0". The stored parameter itself is not
        // changed.
        val = val != null && !val.equals("") ? val : "0" ;
        createTextBoxForCommandParm(m_detailsGrp, parmName, val);
    }

    /**
     * Make the provider controls visible and return the parent composite
     * of the provider.
     * 
     * @param parent
     * @return Composite
     */
    public Composite showControls(Composite parent) {
        // Controls are built only once until hideControls disposes them. The returned composite is
        // the parent that was passed in, not the group.
        if (m_detailsGrp == null){
            createControls(parent);
        }

        return parent;
    }

    /**
     * Make the provider controls invisible.
     */
    public void hideControls() {
        if (m_detailsGrp!=null){
            m_detailsGrp.dispose();
            // The field is cleared to null so the next showControls call rebuilds the group
            // instead of using a disposed widget.
            m_detailsGrp=null;
        }
    }

    /**
     * Initialize the command parms for this provider with those from the command context.
     * 
     * @param p_context
     */
    public void initCommandParameters(DataCommandContext p_context) {
        try {
            initParm(p_context, "SAVECOUNT");
            initParm(p_context, DataPreservationConstants.GEN_SET_INTEGRITY_PARM);
            initParm(p_context, "COPY");
            
        } catch (CoreException e) {
            // One failing parameter stops initialization of the ones after it, because all three
            // share a single try block.
            ChgMgrUiPlugin.logException(e);
        }
    }

    /**
     * @return String the default parameter value.
     */
    public String getDefaultParameter(String parmName) {
        if (parmName.equals(DataPreservationConstants.GEN_SET_INTEGRITY_PARM)){
            return "true";  
        } else if (parmName.equals("COPY")){
            return "NO";
        }
        
        
        // Any parameter other than set integrity and COPY has no default, including SAVECOUNT and
        // MESSAGES.
        return null;    
    }

    /**
     * The controls of this provider need no validation.
     * 
     * @return boolean always true
     */
    public boolean validateControls() {
        return true;
    }
    /**
     * For internal use only.
     * 
     */
    public static String copyright() {
        return "Licensed Materials - Property of Acme Software 5724-X85 © Copyright Acme Software Inc. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.";
    }

}
