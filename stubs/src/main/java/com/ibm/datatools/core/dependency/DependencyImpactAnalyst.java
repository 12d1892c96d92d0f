/*
 * Stand-in (stubs/) for the maker's dependency impact analyst, which is not served. An object is
 * impacted by another when one of its SQL model dependencies (SQLObject.getDependencies()) ends
 * at that other object; both stand in the same database.
 */
package com.ibm.datatools.core.dependency;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;

public class DependencyImpactAnalyst {

	private static final DependencyImpactAnalyst INSTANCE = new DependencyImpactAnalyst();

	public static DependencyImpactAnalyst getInstance() {
		return INSTANCE;
	}

	/**
	 * The objects that depend on the object itself (a model object, or a catalog object of one).
	 * The depth is not used: one level.
	 */
	public DependencyImpactDescription[] getDirectImpacted(Object object, int depth) {
		List<DependencyImpactDescription> result = new ArrayList<DependencyImpactDescription>();
		for (Map.Entry<EObject, String> dependent : dependents((EObject) object).entrySet())
			result.add(new DependencyImpactDescription(dependent.getKey(), new EObject[] { (EObject) object }, dependent.getValue()));
		return result.toArray(new DependencyImpactDescription[result.size()]);
	}

	/** The objects that depend on the object, directly or through others; a depth below 0 has no limit. */
	public DependencyImpactDescription[] getAggregateImpacted(Object object, int depth) {
		Map<EObject, DependencyImpactDescription> found = new LinkedHashMap<EObject, DependencyImpactDescription>();
		List<EObject> level = new ArrayList<EObject>();
		level.add((EObject) object);
		for (int d = 0; !level.isEmpty() && (depth < 0 || d < depth); d++) {
			List<EObject> next = new ArrayList<EObject>();
			for (EObject source : level) {
				for (Map.Entry<EObject, String> entry : dependents(source).entrySet()) {
					EObject dependent = entry.getKey();
					if (dependent != object && !found.containsKey(dependent)) {
						found.put(dependent, new DependencyImpactDescription(dependent, new EObject[] { source }, entry.getValue()));
						next.add(dependent);
					}
				}
			}
			level = next;
		}
		return found.values().toArray(new DependencyImpactDescription[found.size()]);
	}

	/** The objects that depend on the object itself, one level. */
	public DependencyImpactDescription[] getDirectImpacted(SQLObject object) {
		return getDirectImpacted(object, 1);
	}

	/** The objects the object itself depends on (the target ends of its own dependencies), one level. */
	public DependencyImpactDescription[] getDirectDependencies(SQLObject object) {
		List<DependencyImpactDescription> result = new ArrayList<DependencyImpactDescription>();
		for (Object d : object.getDependencies()) {
			EObject target = ((Dependency) d).getTargetEnd();
			if (target != null)
				result.add(new DependencyImpactDescription(target, new EObject[] { object }, ((Dependency) d).getDependencyType()));
		}
		return result.toArray(new DependencyImpactDescription[result.size()]);
	}

	/** As getDirectDependencies(object); the depth is not used: one level. */
	public DependencyImpactDescription[] getDirectDependencies(SQLObject object, int depth) {
		return getDirectDependencies(object);
	}

	/**
	 * The dependent objects, each with the type of its dependency: the objects of the object's
	 * database (DTP's containment, as its model objects are not EMF-contained in one another).
	 */
	private Map<EObject, String> dependents(EObject object) {
		ContainmentService containment = RDBCorePlugin.getDefault().getContainmentService();
		Map<EObject, String> result = new LinkedHashMap<EObject, String>();
		List<EObject> todo = new ArrayList<EObject>();
		todo.add(containment.getRootElement(object));
		Set<EObject> seen = new HashSet<EObject>(todo);
		while (!todo.isEmpty()) {
			EObject o = todo.remove(todo.size() - 1);
			if (o instanceof SQLObject && o != object) {
				for (Object d : ((SQLObject) o).getDependencies()) {
					if (((Dependency) d).getTargetEnd() == object) {
						result.put(o, ((Dependency) d).getDependencyType());
						break;
					}
				}
			}
			for (Object child : containment.getContainedElements(o))
				if (child instanceof EObject && seen.add((EObject) child))
					todo.add((EObject) child);
		}
		return result;
	}
}
