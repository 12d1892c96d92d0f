package com.ibm.dbtools.cme.changemgr.ui.log;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

import com.ibm.datatools.changecmd.core.deploy.ICommandLogData;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

/**
 * Writes the log entries of a deployment (one per executed command) at the end of the
 * deployment log file.
 */
public class ChgMgrCommandLog {

	/**
	 * Falls back to "\n" when the system property is unset.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

	private final IFile m_logFile;

	public ChgMgrCommandLog(IFile p_logFile) {
		m_logFile = p_logFile;
	}

	/**
	 * Appends the message of each entry of the list to the log file, creating the file when
	 * it doesn't exist yet.
	 */
	public void log(List p_cmdLogList) {
		// Without a file or a list nothing is written.
		if (m_logFile == null || p_cmdLogList == null) return;
		StringBuffer text = new StringBuffer();
		for (Iterator it = p_cmdLogList.iterator(); it.hasNext();) {
			Object entry = it.next();
			// Entries of other types are written through String.valueOf, so a null entry becomes
			// the text "null".
			text.append(entry instanceof ICommandLogData ? ((ICommandLogData) entry).getMessage() : String.valueOf(entry));
			text.append(LINE_SEPARATOR);
		}
		try {
			// The file's own charset is used, so appended text matches what it already holds;
			// UTF-8 when that charset cannot be read.
			ByteArrayInputStream in = new ByteArrayInputStream(text.toString().getBytes(getCharset()));
			if (m_logFile.exists()) {
				// Force and keep-history are both true.
				m_logFile.appendContents(in, true, true, null);
			} else {
				m_logFile.create(in, true, null);
			}
		} catch (CoreException e) {
			ChgMgrUiPlugin.logException(e);
		} catch (UnsupportedEncodingException e) {
			ChgMgrUiPlugin.logException(e);
		}
	}

	private String getCharset() {
		try {
			return m_logFile.getCharset();
		} catch (CoreException e) {
			return "UTF-8"; //$NON-NLS-1$
		}
	}
}
