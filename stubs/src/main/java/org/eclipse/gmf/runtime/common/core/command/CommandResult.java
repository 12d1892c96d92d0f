/*
 * Stand-in (stubs/) for GMF runtime class CommandResult, which is not served: only the members that Back end calls.
 */
package org.eclipse.gmf.runtime.common.core.command;

public class CommandResult {
}
