/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served: runs each
 * command through this machine's shell, in order, stopping at the first that fails unless told
 * to go on.
 */
package com.ibm.datatools.cmdexec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class LocalExecutor implements Executor {

	protected String instanceName;
	private boolean continueOnFailure;

	public void initializeTarget(String host, String user, byte[] password)
			throws RemoteExecutorAuthenticationException, RemoteExecutorConnectionException {
	}

	public void setDataServerInstanceName(String name) {
		instanceName = name;
	}

	/** The instance of this machine: the one the environment names. */
	public void setDataServerInstanceNameOnLocal() {
		instanceName = System.getenv("DB2INSTANCE"); //$NON-NLS-1$
	}

	public void setContinueOnFailure(boolean b) {
		continueOnFailure = b;
	}

	public List<RemoteCommandOutput> execute(List<RemoteCommand> commands, int dataServerPartition, int timeout)
			throws RemoteExecutorInputException, RemoteExecutorAuthenticationException, RemoteExecutorConnectionException {
		if (commands == null)
			throw new RemoteExecutorInputException("No commands to run", null); //$NON-NLS-1$
		List<RemoteCommandOutput> outputs = new ArrayList<RemoteCommandOutput>();
		for (RemoteCommand command : commands) {
			RemoteCommandOutput out = run(command, dataServerPartition);
			outputs.add(out);
			if (out.getReturnCode() != 0 && !continueOnFailure)
				break;
		}
		return outputs;
	}

	protected RemoteCommandOutput run(RemoteCommand command, int dataServerPartition) throws RemoteExecutorConnectionException {
		boolean windows = File.separatorChar == '\\';
		ProcessBuilder pb = windows ? new ProcessBuilder("cmd", "/c", command.getCommand()) //$NON-NLS-1$ //$NON-NLS-2$
				: new ProcessBuilder("sh", "-c", command.getCommand()); //$NON-NLS-1$ //$NON-NLS-2$
		pb.redirectErrorStream(true);
		if (instanceName != null)
			pb.environment().put("DB2INSTANCE", instanceName); //$NON-NLS-1$
		if (dataServerPartition >= 0)
			pb.environment().put("DB2NODE", String.valueOf(dataServerPartition)); //$NON-NLS-1$
		try {
			Process p = pb.start();
			p.getOutputStream().close();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream()) {
				in.transferTo(buf);
			}
			return new RemoteCommandOutput(command, p.waitFor(), buf.toString(Charset.defaultCharset()));
		} catch (IOException e) {
			throw new RemoteExecutorConnectionException(e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RemoteExecutorConnectionException(e.getMessage(), e);
		}
	}

	public OS_TYPE getRemoteOsType() {
		String os = System.getProperty("os.name", ""); //$NON-NLS-1$ //$NON-NLS-2$
		return File.separatorChar == '\\' ? OS_TYPE.WINDOWS : os.startsWith("Linux") ? OS_TYPE.LINUX : OS_TYPE.UNIX; //$NON-NLS-1$
	}

	public void endSession() {
	}
}
