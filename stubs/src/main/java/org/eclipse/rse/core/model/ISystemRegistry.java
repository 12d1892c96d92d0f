/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.core.model;

import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.events.SystemResourceChangeEvent;
import org.eclipse.rse.core.subsystems.ISubSystem;

public interface ISystemRegistry {

	ISystemProfile getSystemProfile(String name);

	ISystemProfile createSystemProfile(String name, boolean makeActive) throws Exception;

	void deleteSystemProfile(ISystemProfile profile) throws Exception;

	IHost getHost(ISystemProfile profile, String name);

	IHost getLocalHost();

	IHost createLocalHost(ISystemProfile profile, String name, String userId);

	IHost createHost(String profileName, IRSESystemType systemType, String name, String hostName, String description,
			String userId, int userIdLocation, Object[] configurators) throws Exception;

	boolean deleteHost(IHost host);

	ISubSystem[] getServiceSubSystems(IHost host, Class<?> serviceType);

	void fireEvent(SystemResourceChangeEvent event);

	boolean save();
}
