/*
 * Builds the SWT widgets for the command parameters of internal data preservation: a text box for
 * the shadow table prefix, a combo for what to do when the shadow table already exists, and a
 * combo for the COPY option. All three widgets live in one group, which showControls creates only
 * when none exists. hideControls disposes the group and clears the field, so the next showControls
 * builds it again. initCommandParameters initializes the same three parameter names, and
 * getDefaultParameter returns their defaults ("SHAD_", RECREATE and "NO").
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

public class LuwInternalCursorDPUIProvider extends
	DataPreservationCmdParmsUIProvider {
	/**
	 * Group holding every parameter widget; null means no controls exist, and showControls and
	 * hideControls both test for that.
	 */
	private Group m_detailsGrp;

	public LuwInternalCursorDPUIProvider() {
	}

	public void createControls(Composite parent) {
		m_detailsGrp = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		m_detailsGrp.setLayout(layout);

		// The group spans two columns of the parent's grid, and its own grid has three columns for
		// the widgets the helper methods add.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		m_detailsGrp.setLayoutData(gd);

		m_detailsGrp.setText(IAManager.DataPreservationConstants_CMD_PARMS);

		String parmName = "SHADOW_TABLE_PREFIX"; //$NON - NLS -1$

		// Each widget starts with the value stored under the same key in the command parameters,
		// so the key must match the one used in initCommandParameters and getDefaultParameter.
		createTextBoxForCommandParm(m_detailsGrp, parmName,
				(String) getCommandParameters().get(parmName));

		// Only these two choices are offered, and the first is the default that
		// getDefaultParameter returns.
		String[] shadtblOption = { DataConstants.RECREATE,
				DataConstants.CHANGE_PREFIX };
		parmName = "IF_DUPLICATE_SHADOW_TABLE";
		createComboBoxForCommandParm(m_detailsGrp, parmName,
				(String) getCommandParameters().get(parmName), shadtblOption);

		// The COPY combo is added to m_detailsGrp, so createCopyParm must run only after the group
		// exists.
		createCopyParm();
	}

	public Composite showControls(Composite parent) {
		// The guard stops repeated calls from stacking a second group; the parent, not the group,
		// is returned.
		if (m_detailsGrp == null)
			createControls(parent);
		return parent;
	}

	public void hideControls() {
		if (m_detailsGrp != null) {
			m_detailsGrp.dispose();
			// Clearing the field after dispose lets a later showControls rebuild the widgets.
			m_detailsGrp = null;
		}
	}

	public void createCopyParm() {
		String parmName = "COPY"; //$NON - NLS -1$

		// "NO" is listed first, matching the default from getDefaultParameter.
		String[] formatValues = { "NO", "YES" };
		createComboBoxForCommandParm(m_detailsGrp, parmName,
				(String) getCommandParameters().get(parmName), formatValues);
	}

	public void initCommandParameters(DataCommandContext p_context) {
		// If one initParm throws, the later names are skipped; the exception is logged, not
		// rethrown.
		try {
			this.initParm(p_context, "SHADOW_TABLE_PREFIX"); //$NON - NLS -1$
			this.initParm(p_context, "IF_DUPLICATE_SHADOW_TABLE");
			this.initParm(p_context, "COPY");
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	/**
	 * Returns the default value of the given command parameter, or null if it has none.
	 */
	public String getDefaultParameter(String parmName) {
		// Names are matched exactly and case-sensitively; any other name gets null.
		if (parmName.equals("SHADOW_TABLE_PREFIX")) {
			return "SHAD_";
		} else if (parmName.equals("IF_DUPLICATE_SHADOW_TABLE")) {
			return DataConstants.RECREATE;
		}

		else if (parmName.equals("COPY")) {
			return "NO";
		}
		return null;
	}

	public boolean validateControls() {
		// Every entry is accepted; nothing entered in the widgets is checked here.
		return true;
	}

	public String getId() {
		return "INTERNAL"; //$NON - NLS -1$
	}

	/**
	 * Returns the copyright string.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Software 5724-X85 \u00a9 Copyright Example Software Corp. 2005, 2010."
				+ " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Corp."; //$NON - NLS -1$
	}
}
