/*
 * Shows the change-type data preservation entries of a GenDataPrersrvCmdsMetadata as a two-level
 * tree, with schemas on top and their entries below, optionally with checkboxes. The constructor
 * builds the viewer at once. The inner content provider rebuilds the schema-to-entries map
 * whenever the viewer's input changes, and the label provider names each entry by resolving its
 * table keys against the target model, then the base model. m_mappings is the shared state: schema
 * children and initializeCheckboxes both read it, so they yield nothing until an input has been
 * set.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.data.i18n.IconManager;
import com.ibm.dbtools.cme.data.internal.core.DataCommandContext;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ICheckable;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * A <code>DataEntryChooserViewer</code> displays all data preservation entries
 * from a <code>ChangeCommand</code> grouped by schema.
 */
public class DataEntryChooserViewer {

	/**
	 * Returned for any element that is neither the metadata nor a schema, so entries report no
	 * children and become leaves.
	 */
	public static final Object[] EMPTY_RESULT = new Object[0];
	/**
	 * This contains the data preservation entries that will also be added to the
	 * change command generator
	 */
	private GenDataPrersrvCmdsMetadata m_metadata;
	/**
	 * This map contains the set of all entries by Schema
	 */
	Map<Schema, List<DataPreservationEntry>> m_mappings = new LinkedHashMap<Schema, List<DataPreservationEntry>>();
	/**
	 * Fixed once the constructor runs; it decides whether createControl builds a
	 * CheckboxTreeViewer or a plain TreeViewer.
	 */
	boolean m_isCheckbox = false;
	private TreeViewer m_mappingViewer;

	/**
	 * Construct a mapping viewer with the specified metadata and a tree widget
	 * contained within the given parent control
	 * 
	 * @param p_metadata
	 *            the source of the preservation mappings
	 * @param p_parent
	 *            the container for the tree of mappings
	 */
	public DataEntryChooserViewer(GenDataPrersrvCmdsMetadata p_metadata,
			final Composite p_parent) {
		this(p_metadata, p_parent, false);
	}

	/**
	 * @param p_isCheckbox
	 *            boolean indicating whether this is a checkbox. this field will be
	 *            set when the controls are initially created and will never change
	 */
	public DataEntryChooserViewer(GenDataPrersrvCmdsMetadata p_metadata,
			final Composite p_parent, boolean p_isCheckbox) {
		// Both fields must be assigned before createControl, which reads them.
		m_isCheckbox = p_isCheckbox;
		m_metadata = p_metadata;
		createControl(p_parent);
	}

	public void createControl(Composite p_parent) {
		if (m_isCheckbox)
			m_mappingViewer = new CheckboxTreeViewer(p_parent, SWT.MULTI);
		else
			m_mappingViewer = new TreeViewer(p_parent, SWT.MULTI);
		Tree tree = m_mappingViewer.getTree();
		// The GridData assumes the parent lays out its children with a GridLayout.
		GridData data = new GridData(GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		tree.setLayoutData(data);

		// get a label provider for the data model for this cmd
		DataCommandContext context = m_metadata.getDataCommandContext();
		// Picks the label provider for the metadata's vendor and version; it supplies text and
		// icons for SQL objects and resolved tables.
		ILabelProvider sqlLabeler = UserInterfaceServices
				.getDataModelLabelProvider(context.getVendor(), context
						.getVersion());

		ILabelProvider tableLabler = new PreserveTableDataLabelProvider(
				sqlLabeler);
		// No input is set here, so the tree stays empty until a caller sets the metadata as input.
		m_mappingViewer.setContentProvider(new DataPreservationTreeProvider());

		// wrap the label provider with the workbench label decorator
		DecoratingLabelProvider provider = new DecoratingLabelProvider(
				tableLabler, Activator.getDefault().getWorkbench()
						.getDecoratorManager().getLabelDecorator());
		m_mappingViewer.setLabelProvider(provider);
	}

	/**
	 * Tries the target table in the target model first, then the source table in the base model.
	 * It returns null when neither key exists or resolves, and the cast assumes the keys resolve
	 * to tables.
	 */
	private Table getTable(DataPreservationEntry p_entry) {

		// look up the target table first, then fall back to the source table
		PKey key = p_entry.getTargetTablePKey();
		Table table = null;
		if (key != null) {
			table = (Table) key.find(m_metadata.getTargetModel());
		}
		if (table == null) {
			key = p_entry.getSourceTablePKey();
			if (key != null) {
				table = (Table) key.find(m_metadata.getBaseModel());
			}
		}
		return table;
	}

	private class DataPreservationTreeProvider implements ITreeContentProvider {

		/**
		 * Metadata yields schemas, a schema yields its entries, and anything else yields
		 * EMPTY_RESULT.
		 */
		public Object[] getChildren(Object p_parentElement) {
			return getElements(p_parentElement);
		}

		/**
		 * With no parent, the viewer cannot walk up from an entry to its schema.
		 */
		public Object getParent(Object p_element) {
			return null;
		}

		public void inputChanged(Viewer p_viewer, Object p_oldInput,
				Object p_newInput) {
			// Cleared first, so a null or foreign input leaves an empty tree rather than stale
			// schemas.
			m_mappings.clear();
			if (p_newInput instanceof GenDataPrersrvCmdsMetadata) {
				// At this only call site p_map is m_mappings itself, so the buckets written below
				// land in the same map.
				getSchemaEntryTree((GenDataPrersrvCmdsMetadata) p_newInput,
						m_mappings);
			}
		}

		private void getSchemaEntryTree(GenDataPrersrvCmdsMetadata p_metadata,
				Map<Schema, List<DataPreservationEntry>> p_map) {
			// Only change-type entries are shown; other preservation types never enter the map.
			DataPreservationEntry[] changeEntries = p_metadata
					.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);

			for (DataPreservationEntry entry : changeEntries) {
				Table table = getTable(entry);
				// Entries whose table does not resolve, or whose table has no schema, are left out
				// of the tree without notice.
				if (table != null) {
					Schema schema = table.getSchema();
					if (schema != null) {
						// add the table to the appropriate schema bucket
						if (m_mappings.containsKey(schema)) {
							m_mappings.get(schema).add(entry);
						} else {
							List<DataPreservationEntry> tableEntries = new ArrayList<DataPreservationEntry>();
							tableEntries.add(entry);
							m_mappings.put(schema, tableEntries);
						}
					}
				}
			}

			if (isCheckboxEnabled()) {
				Iterator<Schema> iterator = m_mappings.keySet().iterator();
				while (iterator.hasNext()) {
					Schema schema = iterator.next();
					List<DataPreservationEntry> list = m_mappings.get(schema);
					// When the checkbox flag is set, the viewer is a CheckboxTreeViewer, so this
					// cast holds.
					ICheckable checkable = (ICheckable) getViewer();
					boolean same = true;
					// Each list is created holding one entry, so get(0) cannot fail.
					DataPreservationEntry firstEntry = list.get(0);
					boolean last = firstEntry.isEnabled();
					// Example: enabled states true, true, false check the first two entries,
					// uncheck the third, then break on the mismatch, leaving the schema unset.
					// Entries after the first mismatch are not set here; initializeCheckboxes sets
					// every entry.
					for (DataPreservationEntry entry : list) {
						checkable.setChecked(entry, entry.isEnabled());
						if (last != entry.isEnabled()) {
							same = false;
							break;
						}
					}
					// A schema is checked or unchecked only when all its entries agree; mixed
					// lists leave the schema's state as it was.
					if (same) {
						checkable.setChecked(schema, last);
					}
				}
			}
		}

		/**
		 * Builds the full child array each time just to test its length.
		 */
		public boolean hasChildren(Object p_element) {
			Object[] children = getChildren(p_element);
			if (children != null && children.length > 0)
				return true;
			return false;
		}

		public Object[] getElements(Object p_inputElement) {
			if (p_inputElement instanceof GenDataPrersrvCmdsMetadata) {
				return getChangeDataPreservationEntries((GenDataPrersrvCmdsMetadata) p_inputElement);
			} else if (p_inputElement instanceof Schema) {
				// Returns the entry list built in inputChanged for that schema.
				return m_mappings.get(p_inputElement).toArray();
			}
			return EMPTY_RESULT;
		}

		/**
		 * @param p_metadata
		 *            the generator
		 * @return the schemas whose data preservation entries are displayed
		 */
		private Object[] getChangeDataPreservationEntries(
				GenDataPrersrvCmdsMetadata p_metadata) {

			// get all the schemas whos entries needs to be displayed
			return m_mappings.keySet().toArray();
		}

		public void dispose() {
			// Empties the shared map, so initializeCheckboxes afterwards does nothing.
			m_mappings.clear();
		}

	}

	/**
	 * Entries show their resolved table's name and icon, strings show a commands icon, SQL objects
	 * defer to the base provider, and everything else gets a blank icon and empty text.
	 */
	private class PreserveTableDataLabelProvider extends LabelProvider {
		ILabelProvider m_baseProvider;

		PreserveTableDataLabelProvider(ILabelProvider p_base) {
			m_baseProvider = p_base;
		}

		public Image getImage(Object element) {
			if (element instanceof String) {
				return IconManager
						.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/db2_commands.gif"); //$NON-NLS-1$
			} else if (element instanceof DataPreservationEntry) {
				return getDataPreservationEntryImage(
						(DataPreservationEntry) element);
			} else if (element instanceof SQLObject) {
				return m_baseProvider.getImage(element);
			} else
				return IconManager
						.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/blank.gif"); //$NON-NLS-1$
		}

		/**
		 * Same target-then-base lookup as getTable, but without the Table cast; any object that
		 * resolves gets the base provider's image.
		 */
		private Image getDataPreservationEntryImage(
				DataPreservationEntry entry) {
			EObject object = findObject(entry.getTargetTablePKey(),
					m_metadata.getTargetModel());
			if (object == null) {
				object = findObject(entry.getSourceTablePKey(), m_metadata
						.getBaseModel());
			}
			if (object != null) {
				return m_baseProvider.getImage(object);
			} else
				return IconManager
						.getImage("platform:/plugin/com.ibm.dbtools.cme.data/icons/blank.gif"); //$NON-NLS-1$

		}

		private EObject findObject(PKey p_key, Database p_model) {
			EObject object = null;
			if (p_key != null) {
				object = p_key.find(p_model);
			}
			return object;
		}

		/**
		 * Text follows the same order of type checks as getImage; an entry whose table cannot be
		 * resolved shows empty text.
		 */
		public String getText(Object element) {
			if (element instanceof DataPreservationEntry) {
				return getExternalTableName((DataPreservationEntry) element);
			} else if (element instanceof String) {
				return (String) element;
			} else if (element instanceof SQLObject) {
				return m_baseProvider.getText(element);
			} else
				return ""; //$NON-NLS-1$

		}

		private String getExternalTableName(DataPreservationEntry p_entry) {

			// get our source and target table
			Table table = getTable(p_entry);
			if (table != null)
				return table.getName();

			// the table could not be found
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Returned as a StructuredViewer; callers wanting checkbox calls must cast, which holds only
	 * when isCheckboxEnabled is true.
	 */
	public StructuredViewer getViewer() {
		return m_mappingViewer;
	}

	public boolean isCheckboxEnabled() {
		return m_isCheckbox;
	}

	/**
	 * Sets only entry checks from isEnabled and leaves schema checks untouched, unlike
	 * inputChanged. It does nothing before an input has filled m_mappings.
	 */
	public void initializeCheckboxes() {
		if (isCheckboxEnabled() && m_mappingViewer instanceof ICheckable) {
			// set state of checkboxes
			ICheckable checkable = (ICheckable) m_mappingViewer;
			Iterator<Schema> iterator = m_mappings.keySet().iterator();
			while (iterator.hasNext()) {
				Schema schema = iterator.next();
				List<DataPreservationEntry> entries = m_mappings.get(schema);
				Iterator<DataPreservationEntry> entryIterator = entries
						.iterator();
				while (entryIterator.hasNext()) {
					DataPreservationEntry entry = entryIterator.next();
					checkable.setChecked(entry, entry.isEnabled());
				}
			}
		}
	}

	/**
	 * @return the copyright
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp."; //$NON-NLS-1$
	}
}
