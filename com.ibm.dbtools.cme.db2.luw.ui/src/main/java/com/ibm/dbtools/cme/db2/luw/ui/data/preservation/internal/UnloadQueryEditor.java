package com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal;

import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Holds the query that unloads the data of the tables named by a collection of table keys:
 * "SELECT * FROM schema.table" until the user replaces it, and the columns that query selects.
 */
public class UnloadQueryEditor {

	private final Collection m_pkeys;

	private String m_query;

	public UnloadQueryEditor(Collection pkeys) {
		// A null collection is taken as no tables.
		m_pkeys = pkeys != null ? pkeys : new ArrayList();
	}

	/**
	 * @return the query selecting every column of the tables of the keys
	 */
	public String getDefaultQueryString() {
		// Keys are joined with ", " in collection order, e.g. HR.EMP and HR.DEPT give SELECT *
		// FROM HR.EMP, HR.DEPT.
		StringBuffer from = new StringBuffer();
		for (Iterator i = m_pkeys.iterator(); i.hasNext();) {
			SQLTablePKey key = (SQLTablePKey) i.next();
			if (from.length() > 0)
				from.append(", "); //$NON-NLS-1$
			from.append(ModelPrimitives.delimitedIdentifier(key.getSchema())).append('.')
					.append(ModelPrimitives.delimitedIdentifier(key.getName()));
		}
		return "SELECT * FROM " + from; //$NON-NLS-1$
	}

	/**
	 * @return the query set by the user, else the default query
	 */
	public String getQueryClause() {
		// Until setQueryClause gets a non-null query, the query follows the current keys.
		return m_query != null ? m_query : getDefaultQueryString();
	}

	public void setQueryClause(String query) {
		m_query = query;
	}

	public List getColumnsSelected(Database dbModel) {
		return getColumnsSelected(dbModel, null);
	}

	/**
	 * @param shadowPrefix the prefix the keys' table names carry when they name the shadow copy
	 *        of a table of the model (internal data preservation), or null
	 * @return the columns of the model's tables that the query selects, in the order of the select
	 *         list ("*" selects every column)
	 */
	public List getColumnsSelected(Database dbModel, String shadowPrefix) {
		List tableColumns = new ArrayList();
		for (Iterator i = m_pkeys.iterator(); i.hasNext();) {
			SQLTablePKey key = (SQLTablePKey) i.next();
			String name = key.getName();
			// The prefix is dropped to find the model's table, e.g. SHD_EMP with prefix SHD_ is
			// looked up as EMP.
			if (shadowPrefix != null && shadowPrefix.length() > 0 && name.startsWith(shadowPrefix))
				name = name.substring(shadowPrefix.length());
			Table table = (Table) new SQLTablePKey(key.getSchema(), name).find(dbModel);
			// Keys with no table in the model add no columns.
			if (table != null)
				tableColumns.addAll(table.getColumns());
		}

		String query = getQueryClause().trim();
		// Every whitespace character becomes one blank, so the string keeps its length. " FROM "
		// is then found across line breaks, and its index still fits the original query.
		String upper = query.toUpperCase(Locale.ENGLISH).replaceAll("\\s", " "); //$NON-NLS-1$ //$NON-NLS-2$
		int from = upper.indexOf(" FROM "); //$NON-NLS-1$
		// 7 is the length of "SELECT ". The list is cut from the original query so delimited names
		// keep their case. A query without SELECT or FROM selects every column.
		String selectList = upper.startsWith("SELECT ") && from > 0 ? query.substring(7, from).trim() : "*"; //$NON-NLS-1$ //$NON-NLS-2$
		if (selectList.equals("*")) //$NON-NLS-1$
			return tableColumns;

		List selected = new ArrayList();
		// Each comma-separated item is matched on its own.
		String[] items = selectList.split(","); //$NON-NLS-1$
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// A qualifier is dropped: HR.EMP.ID is matched as ID.
			int dot = item.lastIndexOf('.');
			if (dot >= 0)
				item = item.substring(dot + 1);
			boolean delimited = item.startsWith("\"") && item.endsWith("\"") && item.length() > 1; //$NON-NLS-1$ //$NON-NLS-2$
			// "Salary" is matched as Salary, while id folds to ID.
			item = delimited ? item.substring(1, item.length() - 1) : item.toUpperCase(Locale.ENGLISH);
			// The first column with the name wins. Items matching no column, such as expressions,
			// are left out.
			for (Iterator c = tableColumns.iterator(); c.hasNext();) {
				Column column = (Column) c.next();
				if (item.equals(column.getName())) {
					selected.add(column);
					break;
				}
			}
		}
		return selected;
	}
}
