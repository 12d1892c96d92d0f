/*
 * Records, for each rename of a model object, the key the object had before the rename paired with
 * the key it has after. As an EMF adapter, notifyChanged reacts to a new name value: it asks the
 * plugin's key provider for the object's current key, then branches on that key's class to rebuild
 * the old key from the old name plus the same parent context (schema, table, base table and
 * containment feature, wrapper, or routine parameter signature). Each matched pair is passed to
 * one RenameHelper, which is created on first use if none was supplied. Table and schema renames
 * also set a shared CacheManager flag, and index renames cache the new index key.
 */
package com.ibm.dbtools.cme;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWBufferPoolPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionGroupPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWServerPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWWrapperPKey;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.util.RenameHelper;
import com.ibm.dbtools.cme.util.RenameHelperImpl;
import com.ibm.dbtools.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUniqueConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.internal.pkey.cache.CacheManager;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Listens for renames of model objects and records the PKey the object had before the rename together with its new PKey.
 */
public class RenameListener extends AdapterImpl {

	/**
	 * The helper receives every old-to-new key pair; null is accepted and defers creation to
	 * getHelper.
	 */
	public RenameListener(RenameHelper helper) {
		super();
		this.helper = helper;
	}

	/**
	 * Passing null means a RenameHelperImpl is built only when the first handled rename arrives.
	 */
	public RenameListener() {
		this(null);
	}

	/**
	 * @return the helper, created on first use if none was given
	 */
	public RenameHelper getHelper() {
		// Creation runs only while the field is null, so later calls return the same instance and
		// all pairs gather in one helper.
		if(helper == null)
			helper = new RenameHelperImpl();
		return helper;
	}

	/**
	 * Only the RenameListener class itself matches, so adapter lookups by this type find this
	 * listener; type must be non-null, since equals is called on it.
	 */
	public boolean isAdapterForType(Object type) {
		return type.equals(RenameListener.class);
	}

	/**
	 * Only SET notifications on the name feature are handled; other event types and features fall
	 * through both switches and record nothing.
	 */
	public void notifyChanged(Notification msg) {
		switch (msg.getEventType()) {
		case Notification.SET:
			// Feature IDs are resolved relative to ENamedElement, so a name change on any subclass
			// of it matches ENAMED_ELEMENT__NAME.
			switch (msg.getFeatureID(ENamedElement.class)) {
			case EcorePackage.ENAMED_ELEMENT__NAME: {
				Object notifier = msg.getNotifier();
				String newValue = msg.getNewStringValue();
				String oldValue = msg.getOldStringValue();

				PKey parentPKey;
				PKey oldPKey;

				// The notifier already holds the new name when this runs, so the key identified
				// here is the new key and its class selects the branch below; the cast assumes the
				// notifier is an EObject.
				PKey newPKey = CMEDemoPlugin.getDefault().getPKeyProvider().identify((EObject) notifier);

				// Example: renaming table T1 to T2 in schema S gives a new key built from S and
				// T2, and this old key from S and T1.
				if (newPKey instanceof SQLTablePKey) {
					oldPKey = SQLTablePKey.factory(((Table) notifier).getSchema().getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
					// flag all caches to be cleared
					CacheManager.needClearAllCache = true;
				} else if (newPKey instanceof SQLIndexPKey) {
					// rebuild the new key from the index's schema and table
					newPKey = SQLIndexPKey.factory(((Index) notifier).getSchema().getName(),
							((Index) notifier).getTable().getName(), newValue);
					// The old key reuses the index's current schema and table, because only the
					// index's own name changed.
					oldPKey = SQLIndexPKey.factory(((Index) notifier).getSchema().getName(),
							((Index) notifier).getTable().getName(), oldValue);

					getHelper().add(oldPKey, newPKey);

					// The new index key is cached against the renamed index object.
					CacheManager.cacheIndexPkey(newPKey, (Index) notifier);
				} else if (newPKey instanceof SQLTriggerPKey) {
					// Trigger keys are qualified by the subject table's schema and name rather
					// than by a schema of the trigger itself.
					Table subjTable = ((DB2Trigger) notifier).getSubjectTable();
					oldPKey = new SQLTriggerPKey(subjTable.getSchema().getName(), subjTable.getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLColumnPKey) {
					Table table = ((Column) notifier).getTable();

					// The old column key is built from the owning table's schema and name with the
					// column's previous name.
					oldPKey = SQLColumnPKey.factory(table.getSchema().getName(), table.getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLPrimaryKeyPKey) {
					PrimaryKey pKey = (PrimaryKey) notifier;

					// Constraint keys depend on the base table's key, which the rename leaves
					// unchanged, so identifying it now yields the same parent as before.
					Table baseTable = pKey.getBaseTable();
					parentPKey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(baseTable);

					ContainmentService cs = CMEDemoPlugin.getDefault().getContainmentService();
					// The containment feature tells which reference of the parent holds the
					// constraint and is part of the constraint's key.
					EReference parentFeature = (EReference) cs.getContainmentFeature((EObject) notifier);

					oldPKey = SQLPrimaryKeyPKey.factory(oldValue, parentPKey, parentFeature);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLForeignKeyPKey) {
					ForeignKey fKey = (ForeignKey) notifier;

					Table baseTable = fKey.getBaseTable();
					// Same construction as the primary key branch: parent table key, containment
					// feature, then the old name.
					parentPKey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(baseTable);
					ContainmentService cs = CMEDemoPlugin.getDefault().getContainmentService();
					EReference parentFeature = (EReference) cs.getContainmentFeature((EObject) notifier);

					oldPKey = SQLForeignKeyPKey.factory(oldValue, parentPKey, parentFeature);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLUniqueConstraintPKey) {
					UniqueConstraint ucKey = (UniqueConstraint) notifier;

					Table baseTable = ucKey.getBaseTable();
					parentPKey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(baseTable);
					ContainmentService cs = CMEDemoPlugin.getDefault().getContainmentService();
					EReference parentFeature = (EReference) cs.getContainmentFeature((EObject) notifier);

					// Unique constraints are built with the constructor rather than a factory, but
					// from the same three parts.
					oldPKey = new SQLUniqueConstraintPKey(oldValue, parentPKey, parentFeature);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLCheckConstraintPKey) {
					CheckConstraint ucKey = (CheckConstraint) notifier;

					Table baseTable = ucKey.getBaseTable();
					parentPKey = CMEDemoPlugin.getDefault().getPKeyProvider().identify(baseTable);
					ContainmentService cs = CMEDemoPlugin.getDefault().getContainmentService();
					EReference parentFeature = (EReference) cs.getContainmentFeature((EObject) notifier);

					// Check constraints follow the unique constraint pattern, keyed by old name,
					// base table key and containment feature.
					oldPKey = new SQLCheckConstraintPKey(oldValue, parentPKey, parentFeature);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLSchemaPKey) {
					// A schema key needs only its name, so the old key comes from the old value
					// alone.
					oldPKey = SQLSchemaPKey.factory(oldValue);

					getHelper().add(oldPKey, newPKey);
					// flag all caches to be cleared
					CacheManager.needClearAllCache = true;
				} else if (newPKey instanceof SQLViewPKey) {
					// Views are keyed by the schema of the Table they are cast to plus the old
					// name.
					oldPKey = new SQLViewPKey(((Table) notifier).getSchema().getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
				}

				else if (newPKey instanceof SQLSequencePKey) {
					oldPKey = new SQLSequencePKey(((Sequence) notifier).getSchema().getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
				}

				else if (newPKey instanceof SQLProcedurePKey) {
					// The parameter signature is built from the routine's current parameters; a
					// rename does not alter them, so only the name differs from the new key.
					oldPKey = new SQLProcedurePKey(((Routine) notifier).getSchema().getName(), oldValue, SQLProcedurePKey
							.buildParameterSignature(((Routine) notifier)));

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLUserDefinedFunctionPKey) {
					// Functions use the same schema, old name and parameter signature construction
					// as procedures.
					oldPKey = new SQLUserDefinedFunctionPKey(((Routine) notifier).getSchema().getName(), oldValue,
							SQLUserDefinedFunctionPKey.buildParameterSignature(((Routine) notifier)));

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLStructuredUserDefinedTypePKey) {
					oldPKey = new SQLStructuredUserDefinedTypePKey(((StructuredUserDefinedType) notifier).getSchema().getName(),
							oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof SQLDistinctUserDefinedTypePKey) {
					oldPKey = new SQLDistinctUserDefinedTypePKey(((DistinctUserDefinedType) notifier).getSchema().getName(),
							oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof DB2AliasPKey) {
					// Aliases are cast to Table and keyed by that table's schema and the old name.
					oldPKey = new DB2AliasPKey(((Table) notifier).getSchema().getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
				}

				// LUW Specific.
				else if (newPKey instanceof LUWBufferPoolPKey) {
					// Buffer pools, partition groups, table spaces and wrappers are keyed by name
					// alone, so the old value is enough.
					oldPKey = new LUWBufferPoolPKey(oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof LUWPartitionGroupPKey) {
					oldPKey = new LUWPartitionGroupPKey(oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof LUWTableSpacePKey) {
					oldPKey = new LUWTableSpacePKey(oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof LUWMaterializedQueryTablePKey) {
					oldPKey = new LUWMaterializedQueryTablePKey(((Table) notifier).getSchema().getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof LUWWrapperPKey) {
					oldPKey = new LUWWrapperPKey(oldValue);

					getHelper().add(oldPKey, newPKey);
				} else if (newPKey instanceof LUWServerPKey) {
					// A server key is qualified by its wrapper's name, which the rename leaves
					// unchanged.
					oldPKey = LUWServerPKey.factory(((LUWServer) notifier).getWrapper().getName(), oldValue);

					getHelper().add(oldPKey, newPKey);
				} else {
					// we are not interested in this change, don't log it.
					break;
				}
			}
				// Ends the name case so control leaves the inner switch, whether or not a pair was
				// recorded.
				break;
			default:
			}
			// Ends the SET case of the outer switch.
			break;
		default:
		}
	}

	private RenameHelper helper = null;
	public static String copyright() {
		return CMEConstants.IBM_COPYRIGHT;
	}
}
