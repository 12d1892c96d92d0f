/*
 * Stand-in (stubs/) for the maker's database impact provider, which is not served: the catalog
 * objects that depend directly on an object (see DependencyImpactAnalyst).
 */
package com.ibm.datatools.core.dependency;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.emf.ecore.EObject;

public class DatabaseImpactProvider {

	public ICatalogObject[] getImpacted(ICatalogObject object) {
		List<ICatalogObject> result = new ArrayList<ICatalogObject>();
		if (object instanceof EObject) {
			for (DependencyImpactDescription d : DependencyImpactAnalyst.getInstance().getDirectImpacted((EObject) object, 1))
				if (d.getTarget() instanceof ICatalogObject)
					result.add((ICatalogObject) d.getTarget());
		}
		return result.toArray(new ICatalogObject[result.size()]);
	}
}
