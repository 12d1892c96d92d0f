/*
 * Writes a database model to a workspace file on the UI thread as a job, optionally leaving the
 * file read-only. runInUIThread unlocks an existing file first. It then runs the close-editor and
 * write steps as one Runnable through the data tools command manager, each step taking 100 of the
 * 200 progress units. Checked exceptions cannot leave Runnable.run, so they are logged and stored
 * in a one-element array. The outer method checks that array afterwards to build an ERROR status.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.resource;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.util.ModelHelper;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.ui.progress.UIJob;

/**
 * SaveModelJob class
 * 
 */
public class SaveModelJob extends UIJob {
	private Database m_database;
	private IFile m_file;
	/**
	 * This flag is applied to the file after a successful write. The three-argument constructor
	 * sets it to false, which leaves the file writable.
	 */
	private boolean m_readonly;
		
	/**
	 * Returns the copyright text for this work.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
			"\u00a9" + //$NON-NLS-1$
			" Copyright IBM Corp. 2005, 2010. All Rights Reserved." + //$NON-NLS-1$
			" US Government Users Restricted Rights - " + //$NON-NLS-1$
			"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
			"Contract with IBM Corp."; //$NON-NLS-1$
	}
			
	/**
	 * Constructor for SaveModelJob.
	 * @param p_jobName
	 */
	public SaveModelJob(String p_jobName, Database p_database, IFile p_file) {
		super(p_jobName);
		m_database = p_database;
		m_file = p_file;
		m_readonly = false;
	}
	
	public SaveModelJob(String p_jobName, Database p_database, IFile p_file, boolean p_readonly) {
		super(p_jobName);
		m_database = p_database;
		m_file = p_file;
		m_readonly= p_readonly;
	}	

	/**
	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(IProgressMonitor)
	 */
	public IStatus runInUIThread(final IProgressMonitor p_monitor) {
		try {
			p_monitor.beginTask(IAManager.SaveModelJob_SaveModelProgress, 200);
			// An existing file is unlocked before writing, since an earlier save with the
			// read-only flag set may have locked it.
			if (m_file.exists()) {
				setReadonly(m_file, false);
			}
			// A null entry after runCommand returns is taken as success.
			final Exception[] failure = new Exception[1];
			DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
				public void run() {
					try {
						// The editor is closed before the write. If either step throws, the later
						// steps, including the read-only update, are skipped.
						ModelHelper.closeModelEditor(m_file, new SubProgressMonitor(p_monitor, 100));
						ModelHelper.writeModelFile(m_file, m_database, new SubProgressMonitor(p_monitor, 100));
						if (m_file.exists()) {
							setReadonly(m_file, m_readonly);
						}
					} catch (CoreException e) {
						ChgMgrUiPlugin.log(e);
						failure[0] = e;
					} catch (IOException e) {
						ChgMgrUiPlugin.log(e);
						failure[0] = e;
					}	
				}	
			});
			if (failure[0] != null) {
				return new Status(IStatus.ERROR, failure[0].getLocalizedMessage(), IStatus.OK, "", failure[0]); //$NON-NLS-1$
			}
			return Status.OK_STATUS;
		} catch (CoreException e) {
			ChgMgrUiPlugin.log(e);
			return new Status(IStatus.ERROR, e.getLocalizedMessage(), IStatus.OK, "", e); //$NON-NLS-1$
		} finally {
			p_monitor.done();
		}		
	}
	
	private void setReadonly(IFile p_file, boolean p_readonly) throws CoreException {
		ResourceAttributes attr = ResourceAttributes.fromFile(p_file.getLocation().toFile());
		attr.setReadOnly(p_readonly);
		p_file.setResourceAttributes(attr);
	}
}
