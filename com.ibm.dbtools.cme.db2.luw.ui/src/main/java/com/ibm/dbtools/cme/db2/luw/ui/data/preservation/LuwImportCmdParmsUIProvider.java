/*
 * Builds the SWT group of IMPORT command parameter fields: a three-column grid with text boxes for
 * the MESSAGES and COMMITCOUNT parameters, whose starting values come from the inherited parameter
 * map. showControls creates the group only when none exists, and hideControls disposes it and
 * clears the field so that the next show rebuilds it. initCommandParameters loads both parameters
 * from the command context and logs a CoreException rather than passing it on.
 */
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

public class LuwImportCmdParmsUIProvider extends DataPreservationCmdParmsUIProvider {

    /**
     * Null while the controls are hidden; showControls and hideControls use this to decide whether
     * to create or dispose the group.
     */
    protected Group m_detailsGrp;

    public String getId() {
        return "IMPORT";
    }

    public void createControls(Composite parent) {
        m_detailsGrp = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        m_detailsGrp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        m_detailsGrp.setLayoutData(gd);
        m_detailsGrp.setText(IAManager.DataPreservationConstants_CMD_PARMS);
        
        createMessageParm();
        createCommitCountParm();
        
    }
    
    
    public void createMessageParm() {
        String parmName = "MESSAGES";
        createTextBoxForCommandParm(m_detailsGrp, parmName, (String)getCommandParameters().get(parmName));       
    }
    
    public void createCommitCountParm() {
        String parmName = "COMMITCOUNT";
        String val = (String)getCommandParameters().get(parmName);
        // A missing or empty commit count is shown as AUTOMATIC, the same default
        // LuwImportCommandProvider uses when it builds the command string.
        val = (val==null || val.equals("")) ? "AUTOMATIC" : val;
        createTextBoxForCommandParm(m_detailsGrp, parmName, val);       
    }
    
    public Composite showControls(Composite parent) {
        // The guard keeps repeated show calls from stacking a second group onto the parent.
        if (m_detailsGrp == null) {
            createControls(parent);
        }
        return parent;
    }
    
    public void hideControls() {
        if (m_detailsGrp != null) {
            m_detailsGrp.dispose();
            // Clearing the field lets the next showControls build a new group instead of reusing a
            // disposed widget.
            m_detailsGrp = null;
        }
    }

    public void initCommandParameters(DataCommandContext providerXMLNode) {
        try {
            initParm(providerXMLNode,"MESSAGES");
            initParm(providerXMLNode,"COMMITCOUNT");
        } catch (CoreException e) {
            ChgMgrUiPlugin.logException(e); 
        }
    }

    public String getDefaultParameter(String parmName) {
        // Null means neither parameter has a provider default; the COMMITCOUNT default is applied
        // in createCommitCountParm instead.
        return null;
    }

    public boolean validateControls() {
        return true;
    }
    
    public static String copyright() {
        String copyright;
        copyright = "Licensed Materials - Property of IBM " +
                     "5724-X85 " +
                     "\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " +
                     "US Government Users Restricted Rights - Use, duplication or disclosure " +
                     "restricted by GSA ADP Schedule Contract with IBM Corp.";
        return copyright;
    }

}
