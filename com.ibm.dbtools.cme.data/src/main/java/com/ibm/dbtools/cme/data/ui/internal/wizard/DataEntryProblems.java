/*
 * Collects the problems shown in the data preservation problem table from a
 * GenDataPrersrvCmdsMetadata instance. getProblems computes the list on its first call and caches
 * it in m_problems; setProblems replaces the cache, and setting null makes the next getProblems
 * recompute it. The computation runs three checks in order. The first gathers the entry
 * validators' problems for enabled change entries. The second runs XML and identity column checks
 * for each entry against its table in the target or base model, and the third, unless the metadata
 * is interleaved, is a circular referential integrity check that adds one shared warning.
 */
package com.ibm.dbtools.cme.data.ui.internal.wizard;

import com.ibm.dbtools.cme.data.i18n.IAManager;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationErrorMarker;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationProblem;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.sql.util.SQLObjRanksEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * DataEntryProblems contains the structure needed to handle data preservation problems.
 * 
 * Takes  a ArrayList of DataPreservationProblems (m_problems) and uses the metadata 
 * to flush out an input to a DataEntryProblemViewer
 */
public class DataEntryProblems {
	private GenDataPrersrvCmdsMetadata m_metadata;
	
	/**
	 * Null until the first getProblems or setProblems call; the viewer's content provider reads it
	 * only through getProblems.
	 */
	private ArrayList<DataPreservationProblem> m_problems;

	public DataEntryProblems(GenDataPrersrvCmdsMetadata p_metadata) {
		m_metadata = p_metadata;
	}

	public GenDataPrersrvCmdsMetadata metadata() {
		return m_metadata;
		
	}

	public ArrayList<DataPreservationProblem> getProblems() {
		if (m_problems == null) {
			setProblems(calculateProblems());
		}

		return m_problems;
	}
	public void setProblems(ArrayList<DataPreservationProblem> p_problems) {
		m_problems = p_problems;
	}

	private ArrayList<DataPreservationProblem> calculateProblems() {
		// Change entries are fetched again before each pass, and elements that are not a
		// DataPreservationEntry are skipped in the first two passes.
		Object[] entries = m_metadata
				.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
		boolean hasCircularRIProblem = false;

		ArrayList<DataPreservationProblem> problems = new ArrayList<DataPreservationProblem>();


		for (int i = 0; i < entries.length; i++) {
			DataPreservationEntry ent = null;
			if (entries[i] instanceof DataPreservationEntry) {

				ent = (DataPreservationEntry) entries[i];
				// Disabled entries are skipped, and only an entry whose validator fails
				// contributes, adding every problem that validator reports.
				if (ent.isEnabled()) {
					if (!ent.getEntryValidator().isValid()) {
						problems.addAll(ent.getEntryValidator().getProblems());
					}
				}
			}
		}

		// check for XML and identity column problems
		entries = m_metadata
				.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);

		for (int i = 0; i < entries.length; i++) {
			DataPreservationEntry ent = null;
			if (entries[i] instanceof DataPreservationEntry) {

				ent = (DataPreservationEntry) entries[i];
				// The enabled state is checked inside checkforXMLandIdentityCol, so disabled
				// entries add nothing here.
				problems.addAll(checkforXMLandIdentityCol(ent));
			}
		}
		// check for Circular RIs
		Iterator it = null;
		List sortedTbls =null;
		// Interleaved metadata skips the circular RI check entirely. Otherwise each sorted table
		// is matched to entries by target key, and a match whose table has a circular RI and whose
		// load provider cannot handle one sets the flag. The casts here take every element of the
		// entry array as a DataPreservationEntry.
		if (!m_metadata.isInterleavedDP()){
			entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE);
			sortedTbls = m_metadata.getTblPkeysSorter().getSortedTables(
					m_metadata.getTargetModel());
			 it = sortedTbls.iterator();
			while (it.hasNext()) {
				SQLObjRanksEntry obj = (SQLObjRanksEntry) it.next();
				for (int i = 0; i < entries.length; i++) {
					DataPreservationEntry ent = (DataPreservationEntry) entries[i];
					
					if (ent.getTargetTablePKey() != null
							&& ent.getTargetTablePKey().equals(
									obj.getTablePkey())
							&& !ent.getDataLoadProvider()
									.isCircularRISupported()
							&& obj.hasCircularRI()) {
						hasCircularRIProblem = true;
					}
				}
			}
			// Undo entries are matched under the same conditions, but against tables sorted from
			// the base model.
			entries = m_metadata.getDataPreservationEntries(DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE);
			sortedTbls = m_metadata.getTblPkeysSorter().getSortedTables(
					m_metadata.getBaseModel());
			 it = sortedTbls.iterator();
			while (it.hasNext()) {
				SQLObjRanksEntry obj = (SQLObjRanksEntry) it.next();
				for (int i = 0; i < entries.length; i++) {
					DataPreservationEntry ent = (DataPreservationEntry) entries[i];
					
					if (ent.getTargetTablePKey() != null
							&& ent.getTargetTablePKey().equals(
									obj.getTablePkey())
							&& !ent.getDataLoadProvider()
									.isCircularRISupported()
							&& obj.hasCircularRI()) {
						hasCircularRIProblem = true;
					}
				}
			}

		}
		// However many tables match, only one warning is added, and its entry is null, so the
		// viewer shows it without table names or icon.
		if (hasCircularRIProblem) {
			problems
					.add(new DataPreservationErrorMarker(
							null,
							IAManager.GenDataPresrvValidationPage_WARNING_FOUND_CIRCULAR_RI,
							"IMPORT_TABLE_ERROR")); //$NON-NLS-1$
		}

		return problems;
	}

	/**
	 * Returns at most two markers for one entry, one XML message and one identity warning; an
	 * entry that is disabled, has no target key, or whose key is not found in the model gets an
	 * empty list.
	 */
	private ArrayList<DataPreservationProblem> checkforXMLandIdentityCol(DataPreservationEntry m_entry) {
		ArrayList<DataPreservationProblem> xml_problems = new ArrayList<DataPreservationProblem>();
		Table tbl = null;
		
		if (m_entry.isEnabled()) {
			if (m_entry.getTargetTablePKey() != null) {

				// Change entries look up their table in the target model and undo entries in the
				// base model; any other type leaves the table null.
				if (m_entry.getType() == DataPreservationEntry.CHANGE_DATA_PRESERVATION_TYPE) {
					tbl = (Table) m_entry.getTargetTablePKey().find(
							m_metadata.getTargetModel());
				} else if (m_entry.getType() == DataPreservationEntry.UNDO_DATA_PRESERVATION_TYPE) {

					if (m_entry.getTargetTablePKey() != null)
						tbl = (Table) m_entry.getTargetTablePKey().find(
								m_metadata.getBaseModel());
				}
			}
		}
		
		if (tbl == null)
			return xml_problems;
		String message =null;
		// check for only XML
		if (containsXMLColumn(tbl)) {

			// The messages combine: a LOAD loader alone gives the unsupported-XML text, an HPU
			// unloader alone gives the use-export text, and both together give the two texts
			// joined by a space, for example A and B become "A B".
			if (m_entry.getDataLoadProvider().getExtensionID().equals(
					"LOAD")) { //$NON-NLS-1$

				message = IAManager.GenDataPresrvMapTablePkeysPage_XML_NOT_SUPP_USING_LOAD; 
			}

			if (m_entry.getDataUnloadProvider().getExtensionID().equals(
					"HPU")) { //$NON-NLS-1$
				message =(message == null ? IAManager.GenDataPresrvMapTablePkeysPage_USE_EXP_FOR_XML_DATA : ( message +" " +IAManager.GenDataPresrvMapTablePkeysPage_USE_EXP_FOR_XML_DATA)); //$NON-NLS-1$
			}
			if (message !=null)
			xml_problems.add(new DataPreservationErrorMarker(m_entry,
					message,
					"IMPORT_TABLE_ERROR")); //$NON-NLS-1$
		}

		// check for identity columns and load provider
		
		if (containsIdentityCol(tbl)
				&& !m_entry.getDataLoadProvider().getExtensionID().equals(
						"LOAD") //$NON-NLS-1$
						 && !m_entry.getDataUnloadProvider().getExtensionID().equals(
								"INTERNALCURSOR") //$NON-NLS-1$

				) { 
			// The warning is added only when the table has an identity column and the entry uses
			// neither the LOAD loader nor the INTERNALCURSOR unloader; either one of those avoids
			// it.
			xml_problems.add(new DataPreservationErrorMarker(m_entry,
					IAManager.GenDataPresrvValidationPage_WARNING_FOUND_IDENTITY_COLUMN,
					"IMPORT_TABLE_ERROR")); //$NON-NLS-1$
		}

		return xml_problems;
	}

	/**
	 * Stops at the first column whose data type is an XMLDataType; a null table or a table without
	 * columns gives false.
	 */
	public boolean containsXMLColumn(Table tbl) {
		if (tbl != null) {
			List cols = tbl.getColumns();
			for (Iterator it = cols.iterator(); it.hasNext();) {
				Column col = (Column) it.next();
				if (col.getDataType() instanceof XMLDataType) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True as soon as any column has an identity specifier; a null table gives false.
	 */
	public boolean containsIdentityCol(Table tbl) {
		if (tbl != null) {
			List cols = tbl.getColumns();
			for (Iterator it = cols.iterator(); it.hasNext();) {
				Column col = (Column) it.next();
				if (col.getIdentitySpecifier() != null) {
					return true;
				}
			}
		}
		return false;
	}

public static String copyright()
{
  return "Licensed Materials - Property of Acme Software 5724-X85 \u00a9 Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$
}
}
