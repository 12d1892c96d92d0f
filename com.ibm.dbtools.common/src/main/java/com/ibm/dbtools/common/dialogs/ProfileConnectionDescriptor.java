/*
 * Adapts a connection profile to IConnectionDescriptor. Host, user, password, instance and server
 * operating system come from ConnectionService, and vendor and version come from the profile's
 * base properties, read on each call. The static factory hands out one descriptor per profile, so
 * descriptors made for the same profile are the same object.
 */
package com.ibm.dbtools.common.dialogs;

import com.ibm.datatools.core.connection.information.IConnectionDescriptor;
import com.ibm.dbtools.common.ConnectionService;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * The connection descriptor of a connection profile, for the file system service and its
 * dialogs, which are handed profiles. One descriptor per profile, so the service knows a
 * profile it was built for again.
 */
class ProfileConnectionDescriptor implements IConnectionDescriptor {

	/**
	 * Keyed by profile; a WeakHashMap holds its keys weakly and compares them with equals and
	 * hashCode.
	 */
	private static final Map<IConnectionProfile, ProfileConnectionDescriptor> descriptors = new WeakHashMap<IConnectionProfile, ProfileConnectionDescriptor>();

	private final IConnectionProfile profile;

	/**
	 * A null profile gives null. Otherwise the first call for a profile creates and stores a
	 * descriptor, and later calls return that stored object; synchronized guards the shared map.
	 */
	static synchronized IConnectionDescriptor of(IConnectionProfile profile) {
		if (profile == null) {
			return null;
		}
		ProfileConnectionDescriptor descriptor = descriptors.get(profile);
		if (descriptor == null) {
			descriptor = new ProfileConnectionDescriptor(profile);
			descriptors.put(profile, descriptor);
		}
		return descriptor;
	}

	/**
	 * Private so that descriptors are made only through of, which keeps one per profile.
	 */
	private ProfileConnectionDescriptor(IConnectionProfile profile) {
		this.profile = profile;
	}

	public IConnectionProfile getConnectionProfile() {
		return profile;
	}

	public String getHostName() {
		return ConnectionService.getHostName(profile);
	}

	public String getUserName() {
		return ConnectionService.getUserName(profile);
	}

	public String getPassword() {
		return ConnectionService.getPassword(profile);
	}

	public String getInstanceName() {
		// false is passed through unchanged to ConnectionService.getDB2Instance.
		return ConnectionService.getDB2Instance(profile, false);
	}

	public String getVendor() {
		return profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.vendor"); //$NON-NLS-1$
	}

	public String getVersion() {
		return profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.version"); //$NON-NLS-1$
	}

	public String getDatabaseServerOperatingSystem() {
		return ConnectionService.getDataServerOS(profile);
	}
}
