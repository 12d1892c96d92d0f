package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process;

import java.util.List;

public interface ProcessFlowManager {
	String IBM_COPYRIGHT = "Licensed Materials - Property of IBM 5724-X85 © Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Initialise the manager with the supplied set of @see ProcessFlowOptions
	 */
	void initialize(List<ProcessFlowOption> p_options);

	/**
	 * Return a list of process flow ids. The ids will be passed to @see getProcessFlow to return the process flow
	 */
	public List<String> getProcessFlowIds();

	/**
	 * Return the display name for the process flow id
	 * 
	 * @param p_flowId
	 */
	public String getProcessFlowName(String p_flowId);

	/**
	 * Find the process flow that is appropriate to the id
	 * 
	 * @param p_flowId
	 */
	public ProcessFlow getProcessFlow(String p_flowId);

	/**
	 * Create list of default @see ProcessFlowOptions to be provided for process flow mechanism
	 */
	List<ProcessFlowOption> createDefaultProcessFlowOptions();

	/**
	 * Returns the display name for an option id, as opposed to a flow id.
	 */
	String getProcessFlowOptionName(String p_processId);
}
