/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * A DB2 command script, run by this machine's DB2 command line processor (the "db2" program on
 * PATH) as one script file. Without a "db2" program the script runs on the DB2 stand-in through
 * the stand-in of the command line processor (CommandLineProcessor).
 */
package com.ibm.db2.das.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
			CommandLineProcessor clp = new CommandLineProcessor(user, password, workingDirectory, autoCommit);
			Sqlca ca = clp.run(statements(), continueOnFail);
			reply(ca, clp.getReturnCode(), clp.getOutput());
			return;
		}
		File file = File.createTempFile("das", ".clp"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			Files.writeString(file.toPath(), script);
			List<String> command = new ArrayList<String>(List.of(db2, "-td" + terminationChar)); //$NON-NLS-1$
			if (!continueOnFail)
				command.add("-s"); //$NON-NLS-1$
			if (!autoCommit)
				command.add("+c"); //$NON-NLS-1$
			command.addAll(List.of("-vf", file.getPath())); //$NON-NLS-1$
			StringBuilder out = new StringBuilder();
			int rc = runProgram(command, out);
			// The command line processor ends with 4 or 8 when a statement failed.
			reply(rc >= 4 ? new Sqlca(-1, "58004", "db2", "return code " + rc) : new Sqlca(0, "00000"), rc, out.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally {
			file.delete();
		}
	}
}
