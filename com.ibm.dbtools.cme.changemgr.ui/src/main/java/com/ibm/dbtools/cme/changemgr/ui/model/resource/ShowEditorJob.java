/*
 * Opens a workspace file in an editor on the UI thread as a job. runInUIThread takes the active
 * workbench window and its active page, and opens the file only when both are present; if either
 * is null, it returns OK without opening anything. A PartInitException from opening the editor is
 * logged and turned into an ERROR status. The progress monitor is closed in the finally block on
 * every path.
 */
package com.ibm.dbtools.cme.changemgr.ui.model.resource;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.UIJob;

/**
 * ShowEditorJob class
 * 
 */
public class ShowEditorJob extends UIJob {
	IFile m_file;
		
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
	 * Constructor for ShowEditorJob.
	 * @param p_job
	 */
	public ShowEditorJob(String p_job, IFile p_file) {
		super(p_job);
		m_file = p_file;
	}

	/**
	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(IProgressMonitor)
	 */
	public IStatus runInUIThread(final IProgressMonitor p_monitor) {
		try {
			// Progress is indeterminate because opening an editor reports no countable steps.
			p_monitor.beginTask(IAManager.ShowEditorJob_OpenProgress, IProgressMonitor.UNKNOWN);
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = null;
			try {
				if (workbenchWindow != null) {
					page = workbenchWindow.getActivePage();
					if (page != null) {
						// IDE.openEditor picks the editor from the file's registered association,
						// and the true argument activates it so it comes to the front.
						IDE.openEditor(page, m_file, true);
					}
				}
			} catch (PartInitException e) {
				ChgMgrUiPlugin.log(e);
				return new Status(IStatus.ERROR, e.getLocalizedMessage(), IStatus.OK, "", e); //$NON-NLS-1$
			}
			return Status.OK_STATUS;
		} finally {
			p_monitor.done();
		}		
	}
}
