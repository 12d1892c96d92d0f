package com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal;

import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateTableCommand;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWStorageTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Helpers shared by the DB2 LUW data preservation providers.
 */
public class LuwDataPreservationHelper {

	/**
	 * Group 1 is the name after the first IN: either a double-quoted name with "" standing for one
	 * quote, or a token ending at a blank or ';'.
	 */
	private static final Pattern IN_TABLESPACE = Pattern.compile("\\bIN\\s+(\"(?:[^\"]|\"\")*\"|[^\\s;]+)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	/**
	 * @return the file or directory location as a DB2 command takes it: in double quotes when it
	 *         holds a blank and is not quoted yet, else as given
	 */
	public static String quoteFileLocation(String location) {
		// Null and already quoted locations are returned unchanged. Example: /tmp/my data/emp.del
		// becomes "/tmp/my data/emp.del" in quotes.
		if (location == null || location.startsWith("\"") || !location.matches(".*\\s.*")) //$NON-NLS-1$ //$NON-NLS-2$
			return location;
		return "\"" + location + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return true when the change list creates the table of one of the entries in another table
	 *         space than the one that table has in the base model (a rename into a shadow table
	 *         keeps the table space, so internal data preservation cannot be used then)
	 */
	public static boolean isTblMovedToDiffTBSpace(ChangeList chgCmds, Database basedb, DataPreservationEntry[] entries) {
		// Without a change list, model or entries, nothing can have moved.
		if (chgCmds == null || basedb == null || entries == null)
			return false;
		for (int i = 0; i < entries.length; i++) {
			SQLTablePKey source = entries[i].getSourceTablePKey();
			Object table = source != null ? source.find(basedb) : null;
			// Entries whose source is not a storage table in the base model are skipped.
			if (!(table instanceof LUWStorageTable))
				continue;
			LUWTableSpace tbsp = ((LUWStorageTable) table).getRegularDataTableSpace();
			String baseTbsp = tbsp != null ? tbsp.getName() : null;
			// An entry without a target table is checked against its source table.
			SQLTablePKey target = entries[i].getTargetTablePKey() != null ? entries[i].getTargetTablePKey() : source;
			for (Iterator c = chgCmds.iterator(); c.hasNext();) {
				ChangeCommand cmd = (ChangeCommand) c.next();
				if (!(cmd instanceof LuwCreateTableCommand) || !target.equals(cmd.pkey()))
					continue;
				Matcher m = IN_TABLESPACE.matcher(cmd.toString());
				// A CREATE TABLE without an IN clause does not count as a move.
				if (m.find()) {
					String name = m.group(1);
					// Delimited names lose their quotes and "" becomes one quote; other names fold
					// to upper case, so userspace1 compares as USERSPACE1.
					name = name.startsWith("\"") ? name.substring(1, name.length() - 1).replaceAll("\"\"", "\"") : name.toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					// When the base table has no regular table space, any IN clause counts as a
					// move.
					if (!name.equals(baseTbsp))
						return true;
				}
			}
		}
		return false;
	}
}
