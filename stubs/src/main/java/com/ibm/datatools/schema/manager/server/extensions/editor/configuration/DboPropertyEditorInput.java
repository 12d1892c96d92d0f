/*
 * Stand-in (stubs/) for the maker's platform plug-in class DboPropertyEditorInput, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.schema.manager.server.extensions.editor.configuration;

public class DboPropertyEditorInput {
}
