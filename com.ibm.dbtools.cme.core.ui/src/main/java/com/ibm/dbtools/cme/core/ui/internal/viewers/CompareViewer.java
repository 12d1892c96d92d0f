/*
 * Compare pane that fills its grid cell. For each input, it asks CompareUI for a matching content
 * viewer, using the configuration given at construction.
 */
package com.ibm.dbtools.cme.core.ui.internal.viewers;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.CompareViewerSwitchingPane;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class CompareViewer extends CompareViewerSwitchingPane {
	CompareConfiguration m_cc;
	
	public CompareViewer(Composite c, int style, CompareConfiguration p_config){
		super(c,style);
		GridData mySwitchData = new GridData(GridData.FILL_BOTH);
		setLayoutData(mySwitchData);
		m_cc = p_config;
	}

	public Viewer getViewer(Viewer oldViewer, Object input) {
		// The input must be an ICompareInput, otherwise the cast fails. Passing the old viewer
		// lets CompareUI reuse it when it still fits.
		return CompareUI.findContentViewer(oldViewer, (ICompareInput) input, this, m_cc);
	}
	
	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
				" US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Acme Software.";
	}	
}
