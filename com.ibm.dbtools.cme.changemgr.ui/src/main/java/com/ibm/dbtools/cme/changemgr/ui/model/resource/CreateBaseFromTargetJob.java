/*
 * Copies the contents of a target workspace file over a base file, running on the UI thread as a
 * job, and leaves the base file read-only afterwards. runInUIThread splits 200 progress units into
 * 100 for writing the base file and 100 for refreshing its parent. setReadonly toggles the lock by
 * reading the current attributes from disk, so only the read-only flag changes. A missing target
 * makes the job return OK without touching the base file.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.resource;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.progress.UIJob;

/**
 * CreateBaseFromTargetJob class
 * 
 */
public class CreateBaseFromTargetJob extends UIJob {
	/**
	 * This is the destination file: it is created if absent and overwritten if present.
	 */
	IFile m_baseFile;
	IFile m_targetFile;	
		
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
	 * Constructor for CreateBaseFromTargetJob.
	 * @param p_job
	 */
	public CreateBaseFromTargetJob(String p_job, IFile p_baseFile, IFile p_targetFile) {
		super(p_job);
		m_baseFile = p_baseFile;
		m_targetFile = p_targetFile;
	}

	/**
	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(IProgressMonitor)
	 */
	public IStatus runInUIThread(IProgressMonitor p_monitor) {
		try {
			p_monitor.beginTask(IAManager.CreateBaseFromTargetJob_CreateModelProgress, 200);
			// When the target is missing, nothing is copied and no progress is reported, but the
			// finally block still calls done.
			if (m_targetFile.exists()) {
				InputStream contents = m_targetFile.getContents();
				if (m_baseFile.exists()) {
					// A previous run leaves the base file read-only, so it is unlocked first;
					// otherwise the workspace would refuse to overwrite it.
					setReadonly(m_baseFile, false);
					m_baseFile.setContents(contents, true, true, new SubProgressMonitor(p_monitor, 100));
				} else {
					m_baseFile.create(contents, true, new SubProgressMonitor(p_monitor, 100));
				}
				// If the file exists after the write, it is locked again and its parent is
				// refreshed at depth zero. Otherwise the 100 refresh units are reported as worked,
				// so progress still totals 200.
				if (m_baseFile.exists()) {
					setReadonly(m_baseFile, true);
					m_baseFile.getParent().refreshLocal(IResource.DEPTH_ZERO, new SubProgressMonitor(p_monitor, 100));
				} else {
					p_monitor.worked(100);
				}
			}
			return Status.OK_STATUS;
		} catch (CoreException e) {
			// A CoreException from reading, writing or changing attributes is logged and returned
			// as an ERROR status that carries the exception.
			ChgMgrUiPlugin.log(e);
			return new Status(IStatus.ERROR, e.getLocalizedMessage(), IStatus.OK, "", e); //$NON-NLS-1$
		} finally {
			p_monitor.done();
		}		
	}
	
	private void setReadonly(IFile p_file, boolean p_readonly) throws CoreException {
		// Attributes are read through the file's local file-system location, so the file must have
		// one; getLocation must not be null.
		ResourceAttributes attr = ResourceAttributes.fromFile(p_file.getLocation().toFile());
		attr.setReadOnly(p_readonly);
		p_file.setResourceAttributes(attr);
	}

}
