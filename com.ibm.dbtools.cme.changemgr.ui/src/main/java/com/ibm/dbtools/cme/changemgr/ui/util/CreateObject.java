package com.ibm.dbtools.cme.changemgr.ui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.AddCommand;
import com.ibm.datatools.core.internal.ui.command.IDataToolsCommand;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

/**
 * Builds the command that creates a new object of a class in the target database of the change
 * management editor: the object, made by the target's database definition and named after its
 * class ("Table1", "Table2", ...), is added to its parent by the feature that owns it. Keeps the existing schemas a new schema
 * is named against.
 */
public class CreateObject {

	private Database m_catalogDatabase;

	private Database m_database;

	/**
	 * setExistingSchemaList stores the caller's list itself, so the caller's later changes to it
	 * show here.
	 */
	private List m_schemaList = new ArrayList();

	public CreateObject(Database p_catalogDatabase, Database p_database) {
		setDatabases(p_catalogDatabase, p_database);
	}

	public void setDatabases(Database p_catalogDatabase, Database p_database) {
		m_catalogDatabase = p_catalogDatabase;
		m_database = p_database;
	}

	public void setExistingSchemaList(List p_schemaList) {
		m_schemaList = p_schemaList;
	}

	public List getSchemaList() {
		return m_schemaList;
	}

	/**
	 * The command adding a new object of the class to the first parent that can contain it, or
	 * null when none can.
	 */
	public IDataToolsCommand createCommand(List p_parents, EClass p_metaclass, ChangeManagementEditor p_editor) {
		// Parents are tried in order and non-EObjects are skipped. The first fitting reference of
		// the first fitting parent wins, so the parent order decides where the object goes.
		for (Object parent : p_parents) {
			if (!(parent instanceof EObject)) {
				continue;
			}
			EObject owner = (EObject) parent;
			for (EReference reference : owner.eClass().getEAllReferences()) {
				// DTP lists a database's schemas, a schema's tables (and like parts) by a reference
				// whose opposite names their one owner, not by containment (as the model command
				// factories add and delete them)
				boolean owning = reference.isContainment()
						|| reference.isMany() && reference.getEOpposite() != null && !reference.getEOpposite().isMany();
				// Read-only and derived references can't take the add. The reference type must
				// also accept the new class.
				if (owning && reference.isChangeable() && !reference.isDerived()
						&& reference.getEReferenceType().isSuperTypeOf(p_metaclass)) {
					EObject newObject = newObject(owner, p_metaclass);
					if (newObject instanceof ENamedElement) {
						// A single-valued reference has no siblings, so the name is made unique
						// against an empty list.
						Collection siblings = reference.isMany() ? (Collection) owner.eGet(reference) : new ArrayList();
						((ENamedElement) newObject).setName(CommandFactory.INSTANCE.createUniqueName(siblings, p_metaclass.getName()));
					}
					// Nothing in the model changes until the returned command is executed.
					return new AddCommand("Create " + p_metaclass.getName(), owner, reference, newObject); //$NON-NLS-1$
				}
			}
		}
		return null;
	}

	/** A new object of the class, made by the database definition of the owner's database. */
	private EObject newObject(EObject p_owner, EClass p_metaclass) {
		EObject root = EcoreUtil.getRootContainer(p_owner);
		// The owner's own root database comes first, so the new object fits its parent's vendor.
		// The editor's target and then the catalog are used only for parents outside a database.
		Database database = root instanceof Database ? (Database) root : m_database != null ? m_database : m_catalogDatabase;
		DatabaseDefinition def = database == null ? null : DataToolsPlugin.getDefault().getDatabaseDefinitionRegistry()
				.getDefinition(database.getVendor(), database.getVersion());
		EObject newObject = def == null ? null : def.getDataModelElementFactory().create(p_metaclass);
		// Falls back to the plain EMF factory when no definition is registered for the vendor and
		// version, or when the definition's factory gives nothing for the class.
		return newObject != null ? newObject : EcoreUtil.create(p_metaclass);
	}
}
