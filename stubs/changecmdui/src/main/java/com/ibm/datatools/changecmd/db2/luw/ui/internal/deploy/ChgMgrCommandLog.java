/*
 * Stand-in (stubs/) for the maker's platform plug-in class ChgMgrCommandLog, which is not served: only the members that Back end calls.
 * Appends the log lines of executed change commands to a workspace log file.
 */
package com.ibm.datatools.changecmd.db2.luw.ui.internal.deploy;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

import com.ibm.datatools.changecmd.core.deploy.ICommandLogData;

public class ChgMgrCommandLog {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

	private final IFile logFile;

	public ChgMgrCommandLog(IFile logFile) {
		this.logFile = logFile;
	}

	/** Appends one line per entry (its log message), creating the file when it is missing. */
	public void log(List entries) {
		StringBuffer text = new StringBuffer();
		for (Object entry : entries) {
			text.append(entry instanceof ICommandLogData ? ((ICommandLogData) entry).getMessage() : String.valueOf(entry));
			text.append(LINE_SEPARATOR);
		}
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(text.toString().getBytes("UTF-8")); //$NON-NLS-1$
			if (logFile.exists())
				logFile.appendContents(in, true, true, null);
			else
				logFile.create(in, true, null);
		} catch (CoreException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
