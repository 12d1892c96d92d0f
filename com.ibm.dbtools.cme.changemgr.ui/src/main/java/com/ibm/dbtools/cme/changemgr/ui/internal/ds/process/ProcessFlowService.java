package com.ibm.dbtools.cme.changemgr.ui.internal.ds.process;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.process.flows.ProcessFlowManagerImpl;

/**
 * Hands out the process flow manager (the processes a change management script can follow)
 * for a database vendor and version. The flows are the same for every vendor and version.
 */
public class ProcessFlowService {

	public static ProcessFlowManager factory(String p_vendor, String p_version) {
		// Each call makes a new manager; vendor and version are ignored.
		return new ProcessFlowManagerImpl();
	}
}
