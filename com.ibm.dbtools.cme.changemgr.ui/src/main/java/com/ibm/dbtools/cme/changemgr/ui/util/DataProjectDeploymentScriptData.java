package com.ibm.dbtools.cme.changemgr.ui.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptBaseNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptConnInfoNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptHistoryEventNode;

/**
 * A change management script file of a data project, with the script's model (its
 * connection and history parts) once it has been read.
 */
public class DataProjectDeploymentScriptData {

	private final IProject m_project;
	private final IFile m_deploymentFile;
	/**
	 * Null until setData is called. The accessors below give null while it is.
	 */
	private DeploymentScriptBaseNode m_data;

	public DataProjectDeploymentScriptData(IProject p_project, IFile p_deploymentFile) {
		m_project = p_project;
		m_deploymentFile = p_deploymentFile;
	}

	public IProject getProject() {
		return m_project;
	}

	public IFile getDeploymentFile() {
		return m_deploymentFile;
	}

	public void setData(DeploymentScriptBaseNode p_data) {
		m_data = p_data;
	}

	/** The script's connection information, or null when the script wasn't read. */
	public DeploymentScriptConnInfoNode getConnectionInfo() {
		return m_data == null ? null : m_data.getConnectionInfo();
	}

	/** Id of the script's last history event (e.g. "deploy"), or null when it has none. */
	public String getLastHistoryEvent() {
		DeploymentScriptHistoryEventNode[] events = m_data == null ? null : m_data.getHistoryEventNodes();
		// The last element is taken as the latest event. A null array or an unread script gives
		// null.
		return events == null ? null : events[events.length - 1].getEventId();
	}
}
