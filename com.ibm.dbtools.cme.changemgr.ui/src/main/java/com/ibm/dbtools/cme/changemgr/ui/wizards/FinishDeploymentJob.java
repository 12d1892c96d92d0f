/*
 * Runs as a workbench job after the deployment. It takes the connection info that the persistence
 * manager makes sure of and puts the user name and password from the connection information on it.
 * When project information was set before the job runs and a window is known, it also queues
 * project and deployment script creation on the UI thread. The job returns OK without waiting for
 * that queued work, so the project may appear after the job has ended.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Runs after the deployment of a script that creates a new database: adds the
 * connection to the new database and, when asked for, a project holding a
 * deployment script on that connection.
 */
public class FinishDeploymentJob extends Job {

	/** The connection the wizard pages describe for the new database. */
	public static class ConnectionInformation {
		/**
		 * Plain data filled by the wizard pages; this job reads only url, uid and pwd.
		 */
		public String databaseName;
		public String url;
		public String driverClassName;
		public String loadingPath;
		public String uid;
		public String pwd;
		public String instance;
	}

	/** The deployment-script project the wizard pages ask for. */
	public static class ProjectInformation {
		public String project;
		public String deploymentScript;
		public String base;
		public String target;
		public String connection;
		public String vendor;
		public String version;
		public String database;
	}

	IWorkbenchWindow m_window;
	PersistenceManager m_pmgr;
	ConnectionInformation m_conInfo;
	ProjectInformation m_projInfo;
	List m_schemas;
	boolean m_createDbOnly;

	public FinishDeploymentJob(IWorkbenchWindow p_window, PersistenceManager p_pmgr, ConnectionInformation p_conInfo, List p_schemas, boolean p_createDbOnly) {
		super(IAManager.ExecuteChangeCommandsWizard_FinishDeploymentJobName);
		m_window = p_window;
		m_pmgr = p_pmgr;
		m_conInfo = p_conInfo;
		m_schemas = p_schemas;
		m_createDbOnly = p_createDbOnly;
	}

	/**
	 * Optional; while it stays null the job only updates the connection and makes no project.
	 */
	public void setProjectInformation(ProjectInformation p_projInfo) {
		m_projInfo = p_projInfo;
	}

	protected IStatus run(IProgressMonitor p_monitor) {
		final ConnectionInfo info = m_pmgr.assureConnectionInfo();
		if (info == null) {
			// With no connection info the job ends at once with an error status whose message is
			// the connection URL, and nothing else is done.
			return new Status(IStatus.ERROR, ChgMgrUiPlugin.ID, IStatus.OK, m_conInfo.url, null);
		}
		info.setUserName(m_conInfo.uid);
		info.setPassword(m_conInfo.pwd);
		if (m_projInfo != null && m_window != null) {
			// Project creation builds UI objects on the window's shell, so it is posted to the
			// display thread; asyncExec does not block the job.
			m_window.getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					DeploymentScriptProjectCreator creator = new DeploymentScriptProjectCreator(m_window.getWorkbench(), m_window, m_window.getShell());
					creator.setM_schemas(m_schemas);
					IProject proj = creator.createProject(m_projInfo.project);
					// createProject can give null or a project that doesn't exist; in either case
					// no deployment script is made.
					if (proj != null && proj.exists()) {
						creator.createNewDeploymentScript(info, proj);
					}
				}
			});
		}
		return Status.OK_STATUS;
	}
}
