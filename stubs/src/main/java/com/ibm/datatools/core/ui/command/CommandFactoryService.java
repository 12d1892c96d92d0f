/*
 * Stand-in (stubs/) for the maker's platform plug-in class CommandFactoryService, which is not served: only the members that Back end calls.
 * Hands out the element factories for a database: new elements of a model type, put under the
 * parent given first in the parameters.
 */
package com.ibm.datatools.core.ui.command;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.datatools.core.ui.services.ICommandElementFactories;

public class CommandFactoryService {

	public static final CommandFactoryService INSTANCE = new CommandFactoryService();

	public ICommandElementFactories getCommandFactories(Database database) {
		return new ICommandElementFactories() {
			public Object create(EClass type, String label, List<Object> parameters) {
				EObject element = EcoreUtil.create(type);
				Object parent = parameters == null || parameters.isEmpty() ? null : parameters.get(0);
				if (parent instanceof EObject) {
					for (EReference containment : ((EObject) parent).eClass().getEAllContainments()) {
						if (containment.isMany() && containment.getEReferenceType().isSuperTypeOf(type)) {
							((List) ((EObject) parent).eGet(containment)).add(element);
							break;
						}
					}
				}
				return element;
			}
		};
	}
}
