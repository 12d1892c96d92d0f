/*
 * Stand-in (stubs/) for GMF runtime EditingDomainUndoContext, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.emf.commands.core.command;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.emf.edit.domain.EditingDomain;

/** The undo context of one editing domain: contexts of the same domain match. */
public class EditingDomainUndoContext implements IUndoContext {

	private final EditingDomain domain;

	public EditingDomainUndoContext(EditingDomain domain) {
		this.domain = domain;
	}

	public EditingDomain getEditingDomain() {
		return domain;
	}

	public String getLabel() {
		return String.valueOf(domain);
	}

	public boolean matches(IUndoContext context) {
		return equals(context);
	}

	public boolean equals(Object o) {
		return o instanceof EditingDomainUndoContext && ((EditingDomainUndoContext) o).domain == domain;
	}

	public int hashCode() {
		return domain == null ? 0 : domain.hashCode();
	}
}
