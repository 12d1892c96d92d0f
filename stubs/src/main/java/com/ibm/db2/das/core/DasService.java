/*
 * Stand-in (stubs/) for the DB2 Administration Server client API, which is not served.
 * One request to the administration server of a host. This machine stands in for every host:
 * the script runs here, in the working directory given, and the reply (SQLCA, return code and
 * output) is handed to the listener.
 */
package com.ibm.db2.das.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class DasService {

	protected final String host;
	protected final String user;
	protected final String password;
	protected String instanceName;
	protected String domain;
	protected String workingDirectory = "."; //$NON-NLS-1$
	protected boolean outputRequired;
	protected char terminationChar = ';';
	protected String script = ""; //$NON-NLS-1$

	private DasServiceListener listener;
	private Sqlca sqlca;
	private int returnCode;
	private String outputData;

	protected DasService(String host, byte options, String user, String password) throws DasIllegalArgumentException {
		if (host == null || host.trim().length() == 0)
			throw new DasIllegalArgumentException("No host name"); //$NON-NLS-1$
		this.host = host;
		this.user = user;
		this.password = password;
	}

	public void addListener(DasServiceListener l) {
		listener = l;
	}

	public void removeListener() {
		listener = null;
	}

	public void setInstanceName(String name) throws DasException {
		instanceName = name;
	}

	public void setDomain(String d) throws DasException {
		domain = d;
	}

	public void setWorkingDirectory(String dir) throws DasException {
		workingDirectory = dir;
	}

	public void setOutputRequired(boolean required) throws DasException {
		outputRequired = required;
	}

	public void setTerminationChar(char c) throws DasException {
		terminationChar = c;
	}

	/** Runs the request here and tells the listener. */
	public void run() {
		try {
			execute();
		} catch (IOException e) {
			reply(new Sqlca(-1, "58004", e.getMessage()), -1, null); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			reply(new Sqlca(-1, "58004", "interrupted"), -1, null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (listener != null)
			listener.processReply(this);
	}

	protected abstract void execute() throws IOException, InterruptedException;

	protected void reply(Sqlca ca, int rc, String output) {
		sqlca = ca;
		returnCode = rc;
		outputData = outputRequired ? output : null;
	}

	public Sqlca getDasSqlca() throws DasException {
		if (sqlca == null)
			throw new DasException("The request has not run", new Sqlca(-1, "58004", "not run")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return sqlca;
	}

	public int getCommandReturnCode() throws DasException {
		return returnCode;
	}

	public String getOutputData() throws DasException {
		return outputData;
	}

	/** The script's statements, split on the termination character; blank ones dropped. */
	protected List<String> statements() {
		List<String> result = new ArrayList<String>();
		for (String s : script.split(java.util.regex.Pattern.quote(String.valueOf(terminationChar))))
			if (s.trim().length() > 0)
				result.add(s.trim());
		return result;
	}

	/** Runs one command line through this machine's shell; returns its exit code, output in out. */
	protected int shell(String command, StringBuilder out) throws IOException, InterruptedException {
		boolean windows = File.separatorChar == '\\';
		return runProgram(windows ? List.of("cmd", "/c", command) : List.of("sh", "-c", command), out); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** Runs a program with its arguments; returns its exit code, output in out. */
	protected int runProgram(List<String> command, StringBuilder out) throws IOException, InterruptedException {
		ProcessBuilder pb = new ProcessBuilder(command);
		pb.directory(new File(workingDirectory));
		pb.redirectErrorStream(true);
		if (instanceName != null && instanceName.length() > 0)
			pb.environment().put("DB2INSTANCE", instanceName); //$NON-NLS-1$
		Process p = pb.start();
		p.getOutputStream().close();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = p.getInputStream()) {
			in.transferTo(buf);
		}
		int rc = p.waitFor();
		out.append(buf.toString(Charset.defaultCharset()));
		return rc;
	}

	/** The full path of a program on PATH, or null. */
	protected static String onPath(String program) {
		String path = System.getenv("PATH"); //$NON-NLS-1$
		if (path == null)
			return null;
		for (String dir : path.split(File.pathSeparator)) {
			File f = new File(dir, program);
			if (f.isFile() && f.canExecute())
				return f.getPath();
		}
		return null;
	}
}
