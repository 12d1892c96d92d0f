/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.services.clientserver.messages;

public class SimpleSystemMessage extends SystemMessage {

	private final String pluginId;
	private final int severity;

	public SimpleSystemMessage(String pluginId, int severity, String message) {
		super(message, null);
		this.pluginId = pluginId;
		this.severity = severity;
	}

	public String getPluginId() {
		return pluginId;
	}

	public int getSeverity() {
		return severity;
	}
}
