/*
 * Supplies the option panel for exporting table data as DEL files, backed by the parameter map
 * from getCommandParameters. On first use, showControls builds a Group of fields for the export
 * options, each seeded from the map's current value. hideControls disposes that group, so the next
 * showControls rebuilds it from scratch. initCommandParameters fills the map for the same keys,
 * and getDefaultParameter gives fallback values for the delimiter and timestamp options. The id
 * matches LuwExportDELCommandProvider.EXTENSION_ID, which reads options under the same keys.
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

public class LuwExportDELCmdParmsUIProvider extends
        DataPreservationCmdParmsUIProvider {

    //  UI for export DEL command parameters
    protected Group m_detailsGrp;
    
    public String getId() {
        return "EXPORT_DEL";
    }
    
    public void createControls(Composite parent) {
        m_detailsGrp = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
          layout.numColumns = 3;
          m_detailsGrp.setLayout(layout);
          // The group spans two columns of the parent's grid and lays out its own children in
          // three columns.
          GridData gd = new GridData(GridData.FILL_HORIZONTAL);
          gd.horizontalSpan = 2;
          m_detailsGrp.setLayoutData(gd);
          m_detailsGrp.setText(IAManager.DataPreservationConstants_CMD_PARMS); 

          String parmName = DataPreservationConstants.LOBS_TO_CMD_PARM;
          createTextBoxForCommandParm(m_detailsGrp, parmName,
                  (String) getCommandParameters().get(parmName));
        
          // The XML_TO field appears only when XML transfer is supported, though
          // initCommandParameters still initializes that key.
          if (isXMLDataTransferSupported()) {
              parmName = DataPreservationConstants.XML_TO_CMD_PARM;
              createTextBoxForCommandParm(m_detailsGrp, parmName,
                      (String) getCommandParameters().get(parmName));
          }
        
          createMessageParm();
          
          parmName = DataPreservationConstants.CODEPAGE_CMD_PARM;
          createTextBoxForCommandParm(m_detailsGrp, parmName,(String) getCommandParameters().get(parmName));

          parmName = DataPreservationConstants.CHARDEL_CMD_PARM;
          // Both combos offer fixed delimiter choices, and the first entry of each is the default
          // from getDefaultParameter.
          String[] charDelValues ={ "\"", "<", ">", "(", ")", ":" };
          createComboBoxForCommandParm(m_detailsGrp, parmName,(String) getCommandParameters().get(parmName),charDelValues);

          parmName = DataPreservationConstants.COLDEL_CMD_PARM;
            String[] colDelValues ={",", ":", "<", ">", "(", ")" };
            createComboBoxForCommandParm(m_detailsGrp, parmName,(String) getCommandParameters().get(parmName),colDelValues);
            
          parmName = DataPreservationConstants.USE_ISO_TIME_CMD_PARM;
          createCheckBoxForCommandParm(m_detailsGrp, parmName,(String) getCommandParameters().get(parmName));
    }

    /**
     * Adds the MESSAGES field to m_detailsGrp, so it must run after the group exists;
     * createControls calls it between the XML and CODEPAGE fields.
     */
    public void createMessageParm()
    {
        // Message File parm
        String parmName = DataPreservationConstants.MESSAGES_CMD_PARM;
        createTextBoxForCommandParm(m_detailsGrp, parmName, (String)  getCommandParameters() .get(parmName));        
    }
       
    public Composite showControls(Composite parent) {
        // Controls are built only once; a second call returns the parent without touching the
        // existing group.
        if (m_detailsGrp == null) {
            createControls(parent);
        }
        return parent; // want the outer most container
    }

    public void hideControls() {
        // Setting the field to null after dispose is what lets showControls rebuild the group
        // later.
        if (m_detailsGrp != null) {
            m_detailsGrp.dispose();
            m_detailsGrp = null;
        }
        
    }

    public void initCommandParameters(DataCommandContext p_context) {
        
        // log any exception raised while initializing the parameters

        try {
    		initParm(p_context, DataPreservationConstants.LOBS_TO_CMD_PARM);
            initParm(p_context, DataPreservationConstants.XML_TO_CMD_PARM);
            initParm(p_context, DataPreservationConstants.MESSAGES_CMD_PARM);
            initParm(p_context, DataPreservationConstants.CHARDEL_CMD_PARM);
            initParm(p_context, DataPreservationConstants.CODEPAGE_CMD_PARM);
            initParm(p_context, DataPreservationConstants.COLDEL_CMD_PARM);
            initParm(p_context, DataPreservationConstants.USE_ISO_TIME_CMD_PARM);
            
		} catch (CoreException e) {            
            ChgMgrUiPlugin.logException(e);
		}
    }

    /**
     * Returns "false" for USEISOTS, a double quote for CHARDEL and a comma for COLDEL; every other
     * key, such as CODEPAGE or MESSAGES, has no default and gets null.
     */
    public String getDefaultParameter(String parmName) {
        if (parmName.equals(DataPreservationConstants.USE_ISO_TIME_CMD_PARM)) {
            return (Boolean.toString(false));
        }
        
        if (parmName.equals(DataPreservationConstants.CHARDEL_CMD_PARM)) {
            return DataPreservationConstants.CHARDEL_DEF_VALUE;
        }
        
        if (parmName.equals(DataPreservationConstants.COLDEL_CMD_PARM)) {
            return DataPreservationConstants.COLDEL_DEF_VALUE;
        }
                
    	return null;
    }

	/**
	 * validate the controls in this field editor
	 * @return always true
	 */
    public boolean validateControls() {
		return true;
	}    
    
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
