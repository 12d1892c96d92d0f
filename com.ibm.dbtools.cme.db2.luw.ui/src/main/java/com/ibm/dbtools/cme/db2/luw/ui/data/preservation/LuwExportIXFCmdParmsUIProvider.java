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
 * LUW Export IXF Command Parameters UI Provider
 */
public class LuwExportIXFCmdParmsUIProvider extends DataPreservationCmdParmsUIProvider {
    
    protected Group m_detailsGrp; // parent widget
    
    /**
     * Returns id corresponding to export IXF
     * @return the id.
     */
    public String getId() {
        return "EXPORT_IXF"; //$NON-NLS-1$
    }
    
    /**
     * Creates the controls
     * 
     * @param parent The parent composite of the controls.
     */
    public void createControls(Composite parent) {
        // The group is created fresh on each call and kept in m_detailsGrp, so showControls relies
        // on it to avoid building a second group.
        m_detailsGrp = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Three columns per row; the parameter widgets created below are laid out in this grid.
        layout.numColumns = 3;
        m_detailsGrp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        m_detailsGrp.setLayoutData(gd);
        m_detailsGrp.setText(IAManager.DataPreservationConstants_CMD_PARMS);
        
        // Create lobs widget
        String parmName = "LOBS_TO"; //$NON-NLS-1$
        // The initial text comes from the current command parameters, so initCommandParameters
        // should run before the controls are created.
        createTextBoxForCommandParm(m_detailsGrp, parmName, (String) getCommandParameters().get(parmName));   
        
        // XML_TO gets a widget only when XML data transfer is supported, while
        // initCommandParameters still reads XML_TO from the context in every case.
        if (isXMLDataTransferSupported()) {
            // Create XML widget if the DB2 level supports XML Data
            parmName = "XML_TO"; //$NON-NLS-1$
            createTextBoxForCommandParm(m_detailsGrp, parmName, (String) getCommandParameters().get(parmName));
        }        
        // MESSAGES is always created last, so it appears after the LOBS_TO and XML_TO rows.
        createMessageParm();        
    }
    
    /**
     * Create message widget
     */
    public void createMessageParm() {
        String parmName = "MESSAGES"; //$NON-NLS-1$
        createTextBoxForCommandParm(m_detailsGrp, parmName, (String) getCommandParameters().get(parmName));
    }
    
    
    /**
     * Shows the controls associated with the UI provider
     * 
     * @param parent the parent composite of the controls
     */
    public Composite showControls(Composite parent) {
        // Controls are built only once; a later call reuses the existing group until hideControls
        // disposes it.
        if (m_detailsGrp == null) {
            createControls(parent);
        }
        return parent;
    }
    
    /**
     * Hides all the controls
     */
    public void hideControls() {
        if (m_detailsGrp != null) {
            // Disposing and clearing the field lets the next showControls build a new group on the
            // given parent.
            m_detailsGrp.dispose();
            m_detailsGrp = null;
        }
    }
    
    /**
     * refresh controls in UI with property values from the ChangeCommand
     * 
     * @param p_context - the data command context
     */
    public void initCommandParameters(DataCommandContext p_context){
        // If any initParm call throws, the parameters after it are not initialized and the
        // exception is only logged.
        try {
            // Initialize LOBS_TO parm from command context
            initParm(p_context, "LOBS_TO"); //$NON-NLS-1$
            // Initialize XML_TO parm from command context
            initParm(p_context, "XML_TO"); //$NON-NLS-1$
            // Initialize MESSAGES parm from command context
            initParm(p_context, "MESSAGES"); //$NON-NLS-1$
        } catch (CoreException e) {
            ChgMgrUiPlugin.logException(e);
        }        
    }
    
    /**
     * Returns the default command parameter value
     * 
     * @param parmName parameter name to get the value
     * @return the parameter value, null otherwise
     */
    public String getDefaultParameter(String parmName) {
        // No parameter of this provider has a default value.
        return null;
    }
    
    
    public boolean validateControls() {
        return true;
    }

    /**
     * Operational Copyright 
     * @return Operational copyright string
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }
}
