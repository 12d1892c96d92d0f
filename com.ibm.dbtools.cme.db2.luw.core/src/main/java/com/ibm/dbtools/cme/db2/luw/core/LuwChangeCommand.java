package com.ibm.dbtools.cme.db2.luw.core;

import com.ibm.dbtools.changecmd.SQLChangeCommand;
import com.ibm.dbtools.cme.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.util.CMEModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.pkey.PKey;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWOption;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Package;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * An SQL change command of DB2 LUW. Commands run in ascending priority, which by default follows
 * the kind of change (the CMD_ codes of com.ibm.dbtools.cme.changecmd.ChangeCommand): drops,
 * renames, creates, alters, indexes, constraints, foreign keys, grants, ..., comments.
 */
public abstract class LuwChangeCommand extends SQLChangeCommand {

	public LuwChangeCommand(PKey p_pkey) {
		super(p_pkey);
	}

	public LuwChangeCommand(String p_cmd, PKey p_pkey) {
		super(p_cmd, p_pkey);
	}

	public LuwChangeCommand(String p_cmd) {
		super(p_cmd);
	}

	/**
	 * Subclasses that keep this default type sort after all other kinds.
	 */
	public int type() {
		return ChangeCommand.MAX_CHANGE_COMMAND;
	}

	public int priority() {
		// Multiplying by 1000 leaves 999 values between two kinds for commands that rank within a
		// kind: type 3 gives 3000, and 3001 to 3999 still come before type 4.
		return type() * 1000;
	}

	/**
	 * @param data information the priority may depend on, as the view dependencies of a model
	 */
	public int priority(Object data) {
		// The data is ignored here; subclasses override this to rank by it.
		return priority();
	}

	/**
	 * The name of an object as DDL writes it: schema-qualified for objects in a schema, table-
	 * qualified for columns and constraints, else the object's own name.
	 */
	public static String qualifiedName(SQLObject p_obj) {
		// Columns and constraints recurse to qualify their table, giving S.T.C. Other types in the
		// chain use their schema. Any other object, or one with a null schema, gets only its own
		// name. Every part goes through delimitedIdentifier.
		Schema schema = null;
		if (p_obj instanceof Column) {
			return qualifiedName(((Column) p_obj).getTable()) + "." + CMEModelPrimitives.delimitedIdentifier(p_obj.getName()); //$NON-NLS-1$
		} else if (p_obj instanceof TableConstraint) {
			return qualifiedName(((TableConstraint) p_obj).getBaseTable()) + "." + CMEModelPrimitives.delimitedIdentifier(p_obj.getName()); //$NON-NLS-1$
		} else if (p_obj instanceof Table) {
			schema = ((Table) p_obj).getSchema();
		} else if (p_obj instanceof Index) {
			schema = ((Index) p_obj).getSchema();
		} else if (p_obj instanceof Sequence) {
			schema = ((Sequence) p_obj).getSchema();
		} else if (p_obj instanceof Routine) {
			schema = ((Routine) p_obj).getSchema();
		} else if (p_obj instanceof UserDefinedType) {
			schema = ((UserDefinedType) p_obj).getSchema();
		} else if (p_obj instanceof Trigger) {
			schema = ((Trigger) p_obj).getSchema();
		} else if (p_obj instanceof DB2Package) {
			schema = ((DB2Package) p_obj).getSchema();
		}
		String name = CMEModelPrimitives.delimitedIdentifier(p_obj.getName());
		return schema == null ? name : CMEModelPrimitives.delimitedIdentifier(schema.getName()) + "." + name; //$NON-NLS-1$
	}

	/**
	 * The OPTIONS clause of a federated object's options, or "" when it has none.
	 */
	protected static String optionsClause(List p_options) {
		// The clause starts with a space so callers can append it directly. For options A=1 and
		// B=x it gives " OPTIONS (A '1', B 'x')". Option names are not delimited, and an empty
		// list gives "".
		StringBuffer clause = new StringBuffer();
		for (Object o : p_options) {
			LUWOption option = (LUWOption) o;
			clause.append(clause.length() == 0 ? " OPTIONS (" : ", ").append(option.getName()).append(' ').append(literal(option.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return clause.length() == 0 ? "" : clause.append(')').toString(); //$NON-NLS-1$
	}

	/**
	 * The OPTIONS clause that turns the old options of a federated object into the new ones
	 * (ADD, SET and DROP), or "" when they are the same.
	 */
	protected static String alterOptionsClause(List p_old, List p_new) {
		// ADD and SET come first in the order of the new list, then DROP in the order of the old
		// list. Old {A=1, B=2} and new {A=1, B=3, C=4} give " OPTIONS (SET B '3', ADD C '4')". Old
		// {A} and new {} give " OPTIONS (DROP A)".
		StringBuffer clause = new StringBuffer();
		for (Object o : p_new) {
			LUWOption option = (LUWOption) o;
			LUWOption before = findOption(p_old, option.getName());
			// A null action means the value is unchanged, so nothing is written for it.
			String action = before == null ? "ADD " : (same(before.getValue(), option.getValue()) ? null : "SET "); //$NON-NLS-1$ //$NON-NLS-2$
			if (action != null) {
				clause.append(clause.length() == 0 ? " OPTIONS (" : ", ").append(action).append(option.getName()).append(' ').append(literal(option.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		for (Object o : p_old) {
			LUWOption option = (LUWOption) o;
			if (findOption(p_new, option.getName()) == null) {
				clause.append(clause.length() == 0 ? " OPTIONS (" : ", ").append("DROP ").append(option.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return clause.length() == 0 ? "" : clause.append(')').toString(); //$NON-NLS-1$
	}

	/**
	 * Names match ignoring case, so a rename that only changes case is neither added nor dropped.
	 * The first match wins; null when absent.
	 */
	private static LUWOption findOption(List p_options, String p_name) {
		for (Object o : p_options) {
			if (((LUWOption) o).getName().equalsIgnoreCase(p_name)) {
				return (LUWOption) o;
			}
		}
		return null;
	}

	protected static boolean same(String p_a, String p_b) {
		// Null-safe: two nulls are the same, and null differs from "".
		return p_a == null ? p_b == null : p_a.equals(p_b);
	}

	/** A character string literal: the text in single quotes, quotes in it doubled. */
	protected static String literal(String p_text) {
		// A null text becomes ''. O'Brien becomes 'O''Brien'.
		return "'" + (p_text == null ? "" : p_text.replace("'", "''")) + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * The keys of a rename: the old name's, its parent's and the new name's, in this order (the
	 * change report reads the new name from the third).
	 */
	protected static Collection<PKey> renameKeys(CompareItemWrapper p_wrapper) {
		// The third key identifies the right-hand (new) object, so it carries the new name.
		return Arrays.asList(p_wrapper.pkey(), p_wrapper.pkey().getParentPKey(), p_wrapper.getPKeyProvider().identify(p_wrapper.getRight()));
	}
}
