/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * A system command script: each command of it runs through this machine's shell, one after
 * the other; the reply holds their output and the return code of the last one run.
 */
package com.ibm.db2.das.core;

import java.io.IOException;

public class DasSysCmd extends DasService {

	public DasSysCmd(String host, byte options, String user, String password) throws DasIllegalArgumentException {
		super(host, options, user, password);
	}

	public void setNewScript(String script, String inputFile, String outputFile) throws DasException {
		if (script == null)
			throw new DasIllegalArgumentException("No script"); //$NON-NLS-1$
		this.script = script;
	}

	protected void execute() throws IOException, InterruptedException {
		StringBuilder out = new StringBuilder();
		int rc = 0;
		for (String command : statements())
			rc = shell(command, out);
		reply(new Sqlca(0, "00000"), rc, out.toString()); //$NON-NLS-1$
	}
}
