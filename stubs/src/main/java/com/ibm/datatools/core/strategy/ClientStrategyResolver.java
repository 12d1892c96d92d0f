/*
 * Stand-in (stubs/) for the maker's data tools platform class of this name, which is not served.
 * Only the members that Back end calls: it reads a reference of a model object through EMF,
 * which also makes a catalog object load that reference on demand.
 */
package com.ibm.datatools.core.strategy;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class ClientStrategyResolver {

	private static final ClientStrategyResolver INSTANCE = new ClientStrategyResolver();

	public static ClientStrategyResolver getInstance() {
		return INSTANCE;
	}

	/** The objects that the reference of the parent holds, in their order. */
	public List getObjects(EObject parent, EReference reference, ClientConfiguration configuration)
			throws ClientStrategyResolverException {
		try {
			Object value = parent.eGet(reference);
			if (value instanceof List)
				return (List) value;
			return value == null ? Collections.EMPTY_LIST : Collections.singletonList(value);
		} catch (RuntimeException e) {
			throw new ClientStrategyResolverException(e.getMessage(), e);
		}
	}
}
