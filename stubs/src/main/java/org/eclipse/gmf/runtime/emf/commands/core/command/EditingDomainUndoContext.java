/*
 * Stand-in (stubs/) for GMF runtime class EditingDomainUndoContext, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.emf.commands.core.command;

public class EditingDomainUndoContext {
}
