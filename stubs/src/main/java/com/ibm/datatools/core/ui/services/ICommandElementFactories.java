/*
 * Stand-in (stubs/) for the maker's platform plug-in class ICommandElementFactories, which is not served: only the members that Back end calls.
 */
package com.ibm.datatools.core.ui.services;

public interface ICommandElementFactories {

	/** A new element of the type for the command of that label, built from the parameters. */
	Object create(org.eclipse.emf.ecore.EClass type, String label, java.util.List<Object> parameters);
}
