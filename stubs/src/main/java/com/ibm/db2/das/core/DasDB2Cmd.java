/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * A DB2 command script, run by this machine's DB2 command line processor (the "db2" program on
 * PATH) as one script file. Without a "db2" program the request fails with an SQLCA that says so.
 */
package com.ibm.db2.das.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DasDB2Cmd extends DasService {

	private boolean continueOnFail;
	private boolean autoCommit = true;
	private SuccessRelation[] successCodes;

	public DasDB2Cmd(String host, byte options, String user, String password) throws DasIllegalArgumentException {
		super(host, options, user, password);
	}

	public void setContinueOnFail(boolean b) {
		continueOnFail = b;
	}

	public void setAutoCommit(boolean b) {
		autoCommit = b;
	}

	public void setSuccessCodeSet(SuccessRelation[] codes) throws DasException {
		successCodes = codes;
	}

	public void setNewScript(String script) throws DasException {
		if (script == null)
			throw new DasIllegalArgumentException("No script"); //$NON-NLS-1$
		this.script = script;
	}

	protected void execute() throws IOException, InterruptedException {
		String db2 = onPath(File.separatorChar == '\\' ? "db2.exe" : "db2"); //$NON-NLS-1$ //$NON-NLS-2$
		if (db2 == null) {
			reply(new Sqlca(-1, "58004", "db2", "no DB2 command line processor on this machine's PATH"), -1, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		File file = File.createTempFile("das", ".clp"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			Files.writeString(file.toPath(), script);
			String options = "-td" + terminationChar + (continueOnFail ? "" : " -s") + (autoCommit ? "" : " +c"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			StringBuilder out = new StringBuilder();
			int rc = shell("\"" + db2 + "\" " + options + " -vf \"" + file.getPath() + "\"", out); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// The command line processor ends with 4 or 8 when a statement failed.
			reply(rc >= 4 ? new Sqlca(-1, "58004", "db2", "return code " + rc) : new Sqlca(0, "00000"), rc, out.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally {
			file.delete();
		}
	}
}
