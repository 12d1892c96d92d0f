/*
 * Stand-in (stubs/) for GMF runtime class ICommand, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.core.command;

public interface ICommand {
}
