/*
 * Stand-in (stubs/) for the maker's platform plug-in class CommandFactory, which is not served: only the members that Back end calls.
 * Builds undoable model commands: each records its model changes (EMF's ChangeRecorder) and undoes
 * or redoes them by reversing the recording. An add command makes the new element with the element
 * factory of its database's definition (DTP's), names it after its kind with the first free number
 * among its siblings, puts it under its parent (and in the parent's model file where the parent
 * does not contain it) and reports it as its affected object.
 */
package com.ibm.datatools.core.ui.command;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.TypedElement;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.internal.ui.command.DataToolsCommand;

public class CommandFactory {

	public static final CommandFactory INSTANCE = new CommandFactory();

	/**
	 * Deletes the object from its container or owner and drops the references to it and its contents;
	 * a table takes the foreign keys of other tables that refer to it.
	 */
	public ICommand createDeleteCommand(String label, final EObject object) {
		return new ModelCommand(label, object) {
			protected void change() {
				// a foreign key cannot stand without the table it refers to: it goes with it (as DB2's
				// DROP TABLE drops it)
				if (object instanceof BaseTable)
					for (Object key : ((BaseTable) object).getReferencingForeignKeys().toArray())
						if (((ForeignKey) key).getBaseTable() != object)
							EcoreUtil.remove((ForeignKey) key);
				// DTP holds a schema's tables (and like parts) by a reference to their owner, which lists them,
				// not by containment: the object leaves its owner by that reference
				for (EReference reference : object.eClass().getEAllReferences())
					if (!reference.isMany() && reference.getEOpposite() != null && reference.getEOpposite().isMany()
							&& !reference.isContainer() && reference.isChangeable() && !reference.isDerived())
						object.eUnset(reference);
				EcoreUtil.delete(object, true);
			}
		};
	}

	public ICommand createSetCommand(String label, final EObject owner, final EStructuralFeature feature, final Object value) {
		return new ModelCommand(label, owner) {
			protected void change() {
				owner.eSet(feature, value);
			}
		};
	}

	/** Adds the value to the feature of the owner (sets it when the feature holds one value). */
	public ICommand createAddCommand(String label, EObject owner, EStructuralFeature feature, Object value) {
		return new AddCommand(label, owner, feature, value);
	}

	public ICommand createAddSchemaCommand(String label, Database database) {
		return new AddElementCommand(label, database, SQLSchemaPackage.eINSTANCE.getDatabase_Schemas(),
				SQLSchemaPackage.eINSTANCE.getSchema(), "Schema"); //$NON-NLS-1$
	}

	public ICommand createAddTableCommand(String label, Schema schema) {
		return new AddElementCommand(label, schema, SQLSchemaPackage.eINSTANCE.getSchema_Tables(),
				SQLTablesPackage.eINSTANCE.getPersistentTable(), "Table"); //$NON-NLS-1$
	}

	public ICommand createAddViewCommand(String label, Schema schema) {
		return new AddElementCommand(label, schema, SQLSchemaPackage.eINSTANCE.getSchema_Tables(),
				SQLTablesPackage.eINSTANCE.getViewTable(), "View"); //$NON-NLS-1$
	}

	public ICommand createAddSequenceCommand(String label, Schema schema) {
		return new AddElementCommand(label, schema, SQLSchemaPackage.eINSTANCE.getSchema_Sequences(),
				SQLSchemaPackage.eINSTANCE.getSequence(), "Sequence"); //$NON-NLS-1$
	}

	public ICommand createAddDistinctUDT(String label, Schema schema) {
		return new AddElementCommand(label, schema, SQLSchemaPackage.eINSTANCE.getSchema_UserDefinedTypes(),
				SQLDataTypesPackage.eINSTANCE.getDistinctUserDefinedType(), "DistinctType"); //$NON-NLS-1$
	}

	public ICommand createAddStructuredUDT(String label, Schema schema) {
		return new AddElementCommand(label, schema, SQLSchemaPackage.eINSTANCE.getSchema_UserDefinedTypes(),
				SQLDataTypesPackage.eINSTANCE.getStructuredUserDefinedType(), "StructuredType"); //$NON-NLS-1$
	}

	public ICommand createAddColumnCommand(String label, Table table) {
		return new AddElementCommand(label, table, SQLTablesPackage.eINSTANCE.getTable_Columns(),
				SQLTablesPackage.eINSTANCE.getColumn(), "Column"); //$NON-NLS-1$
	}

	/** The index stands in the table's schema and is on the table. */
	public ICommand createAddIndexCommand(String label, final Table table) {
		return new AddElementCommand(label, table.getSchema(), SQLSchemaPackage.eINSTANCE.getSchema_Indices(),
				SQLConstraintsPackage.eINSTANCE.getIndex(), "Index") { //$NON-NLS-1$
			protected void added(EObject element) {
				((Index) element).setTable(table);
			}
		};
	}

	/** The trigger stands in the table's schema and fires on the table. */
	public ICommand createAddTriggerCommand(String label, final Table table) {
		return new AddElementCommand(label, table.getSchema(), SQLSchemaPackage.eINSTANCE.getSchema_Triggers(),
				SQLTablesPackage.eINSTANCE.getTrigger(), "Trigger") { //$NON-NLS-1$
			protected void added(EObject element) {
				((Trigger) element).setSubjectTable(table);
			}
		};
	}

	public ICommand createAddCheckConstraintCommand(String label, BaseTable table) {
		return new AddElementCommand(label, table, SQLTablesPackage.eINSTANCE.getBaseTable_Constraints(),
				SQLConstraintsPackage.eINSTANCE.getCheckConstraint(), "CheckConstraint"); //$NON-NLS-1$
	}

	/** A primary key of the table on the column. */
	public ICommand createAddPrimaryKeyConstraintCommand(String label, BaseTable table, final Column column) {
		return new AddElementCommand(label, table, SQLTablesPackage.eINSTANCE.getBaseTable_Constraints(),
				SQLConstraintsPackage.eINSTANCE.getPrimaryKey(), "PK") { //$NON-NLS-1$
			protected void added(EObject element) {
				((PrimaryKey) element).getMembers().add(column);
			}
		};
	}

	/**
	 * A foreign key of the table on the columns (an empty place in the list is left out) that
	 * references the unique key and its table. Callers pass false for the last argument; this
	 * stand-in adds no columns of its own to the table.
	 */
	public ICommand createAddForeignKeyConstraintCommand(String label, final UniqueConstraint uniqueKey, BaseTable table,
			final List columns, boolean createColumns) {
		return new AddElementCommand(label, table, SQLTablesPackage.eINSTANCE.getBaseTable_Constraints(),
				SQLConstraintsPackage.eINSTANCE.getForeignKey(), "FK") { //$NON-NLS-1$
			protected void added(EObject element) {
				ForeignKey fk = (ForeignKey) element;
				fk.setUniqueConstraint(uniqueKey);
				if (uniqueKey != null)
					fk.setReferencedTable(uniqueKey.getBaseTable());
				for (Iterator it = columns.iterator(); it.hasNext();) {
					Object column = it.next();
					if (column != null)
						fk.getMembers().add(column);
				}
			}
		};
	}

	/** Makes the typed element of the given type: a user-defined type by reference, others as its own. */
	public ICommand createAddDataTypeCommand(String label, final TypedElement element, final DataType type) {
		return new ModelCommand(label, element) {
			protected void change() {
				if (type instanceof UserDefinedType) {
					element.setContainedType(null);
					element.setReferencedType((UserDefinedType) type);
				} else {
					element.setReferencedType(null);
					element.setContainedType((SQLDataType) type);
				}
			}
		};
	}

	/** The base name followed by the first number (from 1) no named element in the collection has. */
	public String createUniqueName(Collection elements, String base) {
		Set<String> names = new HashSet<String>();
		for (Object element : elements)
			if (element instanceof ENamedElement)
				names.add(((ENamedElement) element).getName());
		for (int i = 1;; i++)
			if (!names.contains(base + i))
				return base + i;
	}

	/** As createUniqueName(elements, base), the base cut so the name fits in maxLength. */
	public String createUniqueName(Collection elements, String base, int maxLength) {
		String name = createUniqueName(elements, base);
		while (name.length() > maxLength && base.length() > 0) {
			base = base.substring(0, base.length() - 1);
			name = createUniqueName(elements, base);
		}
		return name;
	}

	/** A new element of the type, from the element factory of the database the parent belongs to. */
	protected static EObject createElement(EObject parent, EClass type) {
		EObject root = DataToolsPlugin.getDefault().getContainmentService().getRootElement(parent);
		DatabaseDefinition definition = root instanceof Database
				? DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry().getDefinition((Database) root) : null;
		DataModelElementFactory factory = definition == null ? null : definition.getDataModelElementFactory();
		return factory != null ? factory.create(type) : type.getEPackage().getEFactoryInstance().create(type);
	}

	/**
	 * Adds a new element of a type under its parent, named after its kind; its affected object is
	 * the new element.
	 */
	protected static class AddElementCommand extends DataToolsCommand {

		private final EObject parent;
		private final EReference containment;
		private final EClass type;
		private final String baseName;
		private EObject element;

		public AddElementCommand(String label, EObject parent, EReference containment, EClass type, String baseName) {
			super(label);
			this.parent = parent;
			this.containment = containment;
			this.type = type;
			this.baseName = baseName;
		}

		/** Ties the new element, already under its parent, to the other objects it belongs with. */
		protected void added(EObject p_element) {
		}

		protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
			recordChanges(parent, new Runnable() {
				public void run() {
					element = createElement(parent, type);
					List siblings = (List) parent.eGet(containment);
					if (element instanceof ENamedElement)
						((ENamedElement) element).setName(INSTANCE.createUniqueName(siblings, baseName));
					// a model keeps the objects that nothing contains (schemas, tables, ...) at the top
					// of its file
					if (!containment.isContainment() && parent.eResource() != null)
						parent.eResource().getContents().add(element);
					siblings.add(element);
					added(element);
				}
			});
			return new CommandResult(Status.OK_STATUS, element);
		}

		protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) {
			return null;
		}

		protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) {
			return null;
		}

		public Collection<EObject> getAffectedObjects() {
			return element == null ? Collections.<EObject>emptyList() : Collections.singletonList(element);
		}
	}

	/** A command whose change is recorded on the whole model of its object. */
	private abstract static class ModelCommand extends DataToolsCommand {

		private final EObject object;

		ModelCommand(String label, EObject object) {
			super(label);
			this.object = object;
		}

		protected abstract void change();

		protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
			recordChanges(object, new Runnable() {
				public void run() {
					change();
				}
			});
			return CommandResult.newOKCommandResult(object);
		}

		protected CommandResult doUndoWithResult(IProgressMonitor monitor, IAdaptable info) {
			return null;
		}

		protected CommandResult doRedoWithResult(IProgressMonitor monitor, IAdaptable info) {
			return null;
		}
	}
}
