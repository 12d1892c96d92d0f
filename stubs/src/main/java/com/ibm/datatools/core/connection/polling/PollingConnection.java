/*
 * Stand-in (stubs/) for the maker's platform plug-in class PollingConnection, which is not served: only the members that Back end calls.
 * Looks at the profile's connection every polling interval (on a daemon timer); when it went from
 * connected to not connected, or back, the listeners hear of it. With automatic reconnect a lost
 * connection is connected again.
 */
package com.ibm.datatools.core.connection.polling;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.datatools.connectivity.IConnectionProfile;

public class PollingConnection {

	private final IConnectionProfile profile;
	private final List<IPollingConnectionListener> listeners = new CopyOnWriteArrayList<IPollingConnectionListener>();
	private boolean automaticReconnect;
	private boolean connected;
	private Timer timer;

	public PollingConnection(IConnectionProfile profile) {
		this.profile = profile;
		this.connected = profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE;
	}

	public void addPollingConnectionListener(IPollingConnectionListener listener) {
		listeners.add(listener);
	}

	public void removePollingConnectionListener(IPollingConnectionListener listener) {
		listeners.remove(listener);
	}

	public void setAutomaticReconnect(boolean automaticReconnect) {
		this.automaticReconnect = automaticReconnect;
	}

	/** Starts polling every interval milliseconds, in place of any earlier interval. */
	public synchronized void setPollingInterval(int interval) {
		if (timer != null)
			timer.cancel();
		timer = new Timer("PollingConnection " + profile.getName(), true); //$NON-NLS-1$
		timer.schedule(new TimerTask() {
			public void run() {
				poll();
			}
		}, interval, interval);
	}

	private void poll() {
		boolean now = profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE;
		if (!now && automaticReconnect)
			now = profile.connect().isOK();
		if (now != connected) {
			connected = now;
			IPollingConnectionChangeEvent event = new IPollingConnectionChangeEvent() {
			};
			for (IPollingConnectionListener listener : listeners)
				listener.stateChanged(event);
		}
	}
}
