/*
 * Stand-in (stubs/) for the maker's reverse-engineering provider, which is not served. It copies
 * the chosen catalog objects, with their contents, into the receiving database: an object kept by
 * a database goes into the receiving database, an object kept by a schema into the receiving
 * schema of that name (made when missing). References among the copies point at the copies.
 */
package com.ibm.datatools.internal.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.internal.core.RDBCorePlugin;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DatabaseREProvider {

	protected Database database;
	protected EObject[] objectsToRE;
	protected int options;
	protected IProgressMonitor monitor;

	/**
	 * @param filter not used by the stand-in
	 */
	public void reverseEngineer(Database database, int options, Object filter, EObject[] objects, IProgressMonitor monitor) {
		this.database = database;
		this.options = options;
		this.objectsToRE = objects != null ? objects : new EObject[0];
		this.monitor = monitor;
		handleDatabaseVendors();
	}

	protected void handleDatabaseVendors() {
		cloneVertex(objectsToRE);
	}

	/** Builds the objects anew in the receiving database; the stand-in copies them too. */
	protected void buildVertex(EObject[] objects) {
		cloneVertex(objects);
	}

	protected void cloneVertex(EObject[] objects) {
		// DTP's model holds schemas, tables and routines by plain references, not by EMF
		// containment: its containment service tells each object's container and contents
		ContainmentService containment = RDBCorePlugin.getDefault().getContainmentService();
		Set<EObject> chosen = new HashSet<EObject>(Arrays.asList(objects));
		List<EObject> roots = new ArrayList<EObject>();
		for (EObject o : objects)
			if (!hasChosenAncestor(containment, o, chosen))
				roots.add(o);
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		for (EObject o : roots) {
			EObject receiver = receiverOf(containment.getContainer(o));
			EReference feature = receiver != null ? listFor(receiver, o) : null;
			if (feature == null)
				continue;
			EObject copy = copier.copy(o);
			for (Object content : containment.getAllContainedElements(o))
				if (content instanceof EObject && !copier.containsKey(content))
					copier.copy((EObject) content);
			((List) receiver.eGet(feature)).add(copy);
		}
		copier.copyReferences();
	}

	/** The receiver's list of objects of that kind (a database's schemas, table spaces, ...). */
	private static EReference listFor(EObject receiver, EObject o) {
		for (EReference r : receiver.eClass().getEAllReferences())
			if (r.isMany() && r.isChangeable() && !r.isDerived() && r.getEOpposite() != null && r.getEReferenceType().isSuperTypeOf(o.eClass()))
				return r;
		return null;
	}

	private static boolean hasChosenAncestor(ContainmentService containment, EObject o, Set<EObject> chosen) {
		for (EObject c = containment.getContainer(o); c != null; c = containment.getContainer(c))
			if (chosen.contains(c))
				return true;
		return false;
	}

	private EObject receiverOf(EObject container) {
		if (container instanceof Database)
			return database;
		if (container instanceof Schema) {
			String name = ((Schema) container).getName();
			for (Object s : database.getSchemas())
				if (name != null && name.equals(((Schema) s).getName()))
					return (Schema) s;
			Schema schema = (Schema) EcoreUtil.create(container.eClass());
			schema.setName(name);
			database.getSchemas().add(schema);
			return schema;
		}
		return null;
	}
}
