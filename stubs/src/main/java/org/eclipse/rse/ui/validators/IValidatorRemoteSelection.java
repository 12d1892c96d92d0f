/*
 * Stand-in (stubs/) for Eclipse Remote System Explorer (RSE), which is not served. This
 * machine stands in for every remote system: hosts are entries of one registry and their
 * file subsystems work on this machine's files.
 */
package org.eclipse.rse.ui.validators;

import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.services.clientserver.messages.SystemMessage;
import org.eclipse.rse.ui.view.ISystemRemoteElementAdapter;

public interface IValidatorRemoteSelection {

	SystemMessage isValid(IHost selectedConnection, Object[] selectedObjects,
			ISystemRemoteElementAdapter[] remoteAdaptersForSelectedObjects);
}
