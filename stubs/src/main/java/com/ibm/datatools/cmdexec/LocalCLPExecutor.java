/*
 * Stand-in (stubs/) for the maker's command execution API, which is not served: the local
 * executor for DB2 command line processor commands, run through this machine's shell.
 */
package com.ibm.datatools.cmdexec;

public class LocalCLPExecutor extends LocalExecutor {
}
