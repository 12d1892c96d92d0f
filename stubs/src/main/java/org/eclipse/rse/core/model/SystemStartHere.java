/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 * The registry: profiles by name, each holding its hosts; one file subsystem per host.
 */
package org.eclipse.rse.core.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.events.SystemResourceChangeEvent;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.subsystems.files.core.servicesubsystem.FileServiceSubSystem;

public class SystemStartHere {

	private static final Registry REGISTRY = new Registry();

	public static ISystemRegistry getSystemRegistry() {
		return REGISTRY;
	}

	static class Profile implements ISystemProfile {
		final String name;
		final Map<String, Host> hosts = new LinkedHashMap<String, Host>();
		boolean active;

		Profile(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public synchronized IHost[] getHosts() {
			return hosts.values().toArray(new IHost[hosts.size()]);
		}

		public void setActive(boolean b) {
			active = b;
		}

		public boolean isActive() {
			return active;
		}

		/**
		 * Does nothing and reports success, whereas RSE's commit writes the profile to its saved
		 * state; nothing is persisted in this stub.
		 */
		public boolean commit() {
			return true;
		}
	}

	static class Host implements IHost {
		final Profile profile;
		final String name, hostName, userId;
		final FileServiceSubSystem files;

		Host(Profile profile, String name, String hostName, String userId) {
			this.profile = profile;
			this.name = name;
			this.hostName = hostName;
			this.userId = userId;
			this.files = new FileServiceSubSystem(this);
		}

		public String getName() {
			return name;
		}

		public String getHostName() {
			return hostName;
		}

		public String getDefaultUserId() {
			return userId;
		}

		public ISystemProfile getSystemProfile() {
			return profile;
		}
	}

	static class Registry implements ISystemRegistry {
		private final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
		private Host localHost;
		private final List<SystemResourceChangeEvent> events = new ArrayList<SystemResourceChangeEvent>();

		public synchronized ISystemProfile getSystemProfile(String name) {
			return profiles.get(name);
		}

		public synchronized ISystemProfile createSystemProfile(String name, boolean makeActive) throws Exception {
			if (profiles.containsKey(name))
				throw new Exception("Profile exists: " + name); //-NLS-1$
			Profile p = new Profile(name);
			p.active = makeActive;
			profiles.put(name, p);
			return p;
		}

		public synchronized void deleteSystemProfile(ISystemProfile profile) throws Exception {
			profiles.remove(profile.getName());
		}

		public synchronized IHost getHost(ISystemProfile profile, String name) {
			return profile == null ? null : ((Profile) profile).hosts.get(name);
		}

		public synchronized IHost getLocalHost() {
			return localHost;
		}

		public synchronized IHost createLocalHost(ISystemProfile profile, String name, String userId) {
			if (profile == null)
				return null;
			localHost = new Host((Profile) profile, name, "localhost", userId); //-NLS-1$
			((Profile) profile).hosts.put(name, localHost);
			return localHost;
		}

		public synchronized IHost createHost(String profileName, IRSESystemType systemType, String name, String hostName,
				String description, String userId, int userIdLocation, Object[] configurators) throws Exception {
			Profile p = profiles.get(profileName);
			if (p == null)
				throw new Exception("No profile: " + profileName); //-NLS-1$
			Host h = new Host(p, name, hostName, userId);
			p.hosts.put(name, h);
			return h;
		}

		public synchronized boolean deleteHost(IHost host) {
			if (host == localHost)
				localHost = null;
			return ((Host) host).profile.hosts.remove(host.getName()) != null;
		}

		/**
		 * Only the file service type yields a subsystem, the host's single FileServiceSubSystem;
		 * any other service type gets an empty array, unlike RSE, where services such as shells
		 * have subsystems of their own.
		 */
		public ISubSystem[] getServiceSubSystems(IHost host, Class<?> serviceType) {
			if (host instanceof Host && serviceType == IFileService.class)
				return new ISubSystem[] { ((Host) host).files };
			return new ISubSystem[0];
		}

		/**
		 * The event is only appended to a list and no listener is called, unlike RSE, which passes
		 * it to its registered resource change listeners.
		 */
		public synchronized void fireEvent(SystemResourceChangeEvent event) {
			events.add(event);
		}

		/**
		 * Reports success without writing anything, whereas RSE's save persists the registry's
		 * profiles and hosts.
		 */
		public boolean save() {
			return true;
		}
	}
}
