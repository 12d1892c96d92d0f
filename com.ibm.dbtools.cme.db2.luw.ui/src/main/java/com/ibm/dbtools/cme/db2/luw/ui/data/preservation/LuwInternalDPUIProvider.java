/*
 * Supplies the options panel for internal data preservation: a group with a text box for the
 * shadow table prefix and a combo that picks recreate or change-prefix when a shadow table already
 * exists. initCommandParameters loads both parameters through initParm, and getDefaultParameter
 * supplies "SHAD_" and RECREATE as their defaults. showControls builds the group only when none
 * exists, and hideControls disposes it so that the next show rebuilds it.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.DataConstants;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.ui.internal.providers.DataPreservationCmdParmsUIProvider;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class LuwInternalDPUIProvider extends DataPreservationCmdParmsUIProvider {
	
	/**
	 * Non-null only between showControls and hideControls.
	 */
	private Group m_detailsGrp;
	public LuwInternalDPUIProvider() {
		super();
	}

	/**
	 * Lays out a three-column grid that spans two columns of the parent; both controls show their
	 * current values from getCommandParameters.
	 */
	public void createControls(Composite parent) {
		m_detailsGrp = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		m_detailsGrp.setLayout(layout);
		GridData gd = new GridData(
				GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		m_detailsGrp.setLayoutData(gd);
		m_detailsGrp.setText(IAManager.DataPreservationConstants_CMD_PARMS); 
		
		String parmName = "SHADOW_TABLE_PREFIX"; //$NON-NLS-1$
		createTextBoxForCommandParm(m_detailsGrp, parmName, (String)getCommandParameters().get(parmName));
		
		String[] shadtblOption = new String[]{DataConstants.RECREATE, DataConstants.CHANGE_PREFIX};
		parmName = "IF_DUPLICATE_SHADOW_TABLE"; //$NON-NLS-1$
		createComboBoxForCommandParm(m_detailsGrp, parmName, (String)getCommandParameters().get(parmName), shadtblOption);
	}
	
	
	public Composite showControls(Composite parent) {
		if(m_detailsGrp == null) createControls(parent);
		return parent;
	}

	public void hideControls() {
		if(m_detailsGrp!=null){
			m_detailsGrp.dispose();
			m_detailsGrp = null;
		}
	}

	/**
	 * A CoreException is logged, not rethrown; if the first parameter fails, the second is not
	 * initialized.
	 */
	public void initCommandParameters(DataCommandContext p_context) {
		try {
			initParm(p_context, "SHADOW_TABLE_PREFIX"); //$NON-NLS-1$
			initParm(p_context, "IF_DUPLICATE_SHADOW_TABLE"); //$NON-NLS-1$
		} 
		catch(CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}
	
	/**
	 * Returns null for any name other than the two parameters.
	 */
	public String getDefaultParameter(String parmName) {
		if(parmName.equals("SHADOW_TABLE_PREFIX")) //$NON-NLS-1$
			return "SHAD_"; //$NON-NLS-1$
		else if(parmName.equals("IF_DUPLICATE_SHADOW_TABLE")) //$NON-NLS-1$
			return DataConstants.RECREATE;
		return null;
	}

	/**
	 * Accepts any entered values.
	 */
	public boolean validateControls() {
		return true;
	}

	public String getId() {
		return "INTERNAL"; //$NON-NLS-1$
	}

	public static String copyright() {
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
