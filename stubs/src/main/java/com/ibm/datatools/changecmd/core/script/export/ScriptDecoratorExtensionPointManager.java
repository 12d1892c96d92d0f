/*
 * Stand-in (stubs/) for the maker's platform plug-in class ScriptDecoratorExtensionPointManager, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.changecmd.core.script.export;

public class ScriptDecoratorExtensionPointManager {
}
