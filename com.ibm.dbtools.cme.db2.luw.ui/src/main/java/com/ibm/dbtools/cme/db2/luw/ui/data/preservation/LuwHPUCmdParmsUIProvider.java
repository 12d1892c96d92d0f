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
 * LUW HPU Command Parameters UI Provider
 */
public class LuwHPUCmdParmsUIProvider extends DataPreservationCmdParmsUIProvider {

    private Group m_detailsGrp;
    
  /*
   * Returns id corresponding to HPU
   */
    public String getId() {
        // This id is the same as LuwHPUCommandProvider.EXTENSION_ID, which pairs the two
        // providers.
        return "HPU"; //$NON-NLS-1$
    }
    
    /**
     * Creates the controls
     * 
     * @param parent the parent Composite of the controls
     */
    public void createControls(Composite parent) {
        // The group is kept in m_detailsGrp so showControls does not create it twice.
        m_detailsGrp = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        m_detailsGrp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        m_detailsGrp.setLayoutData(gd);
        m_detailsGrp.setText(IAManager.DataPreservationConstants_CMD_PARMS);
  
        // Create file format combo box
        String parmName = "FILE_FORMAT"; //$NON-NLS-1$
        // Only these two formats are offered. DEL matches the default from getDefaultParameter and
        // from LuwHPUCommandProvider.getDataFileType.
        String[] formatValues = new String[] {"DEL", "IXF"}; //$NON-NLS-1$ //$NON-NLS-2$
        createComboBoxForCommandParm(m_detailsGrp, parmName, (String) getCommandParameters().get(parmName), formatValues);
    }
       
    /**
     * Shows controls
     * 
     * @param parent the parent Composite of the controls
     * @return the parent Composite
     */
    public Composite showControls(Composite parent) {
        // Controls are created once and reused until hideControls disposes them.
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
            // Clearing the field after dispose lets a later showControls build the group again.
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
        try {
            // Initialize FILE_FORMAT parm from command context
            initParm(p_context, "FILE_FORMAT"); //$NON-NLS-1$
        } catch (CoreException e) {
            ChgMgrUiPlugin.logException(e);
        }        
    }
    
    /**
     * Returns the default command parameter value
     * 
     * @param parmName parameter name to get the value
     * @return default parameter value for the given parameter name, null otherwise
     */
    public String getDefaultParameter(String parmName) {
        // Throws NullPointerException on a null name. Only FILE_FORMAT has a default value.
        if (parmName.equals("FILE_FORMAT")) //$NON-NLS-1$
            return "DEL"; //$NON-NLS-1$
        return null;
    }
    
    public boolean validateControls() {
        return true;
    }

    /**
     * Unlike getDefaultParameter, this returns no default even for FILE_FORMAT.
     */
    public String getDefaultCommandValue(String p_name) {
        // no default values
        return null;
    }

    /**
     * Operational Copyright 
     * @return Operational copyright string
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
    }

}
