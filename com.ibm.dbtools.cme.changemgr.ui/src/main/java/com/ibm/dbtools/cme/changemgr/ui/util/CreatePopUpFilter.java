package com.ibm.dbtools.cme.changemgr.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.util.DataBaseObjectType;

/**
 * Pop-ups that ask, before an object is created in the change management script editor, for what
 * the new object needs: its parent object in the editor's target database, the kind of table space
 * or constraint.
 */
public class CreatePopUpFilter {

    /** The constraint types offered, in the order of the ConstType labels. */
    private static final int[] CONSTRAINT_TYPES = { DataBaseObjectType.PRIMARYKEY, DataBaseObjectType.FOREIGNKEY, DataBaseObjectType.UNIQUECONSTRAINT };

    /**
     * Asks for the parent of a new object of the given type: a base table for a constraint (7), a
     * table for an index (9) or trigger (14), else a schema. Null when cancelled.
     */
    public static EObject promptOptions(int p_objType, ChangeManagementEditor p_editor) {
        Database db = p_editor.getTargetDatabase();
        // Only base tables may hold a constraint, while index and trigger parents may be any kind
        // of table.
        if (p_objType == DataBaseObjectType.CONSTRAINT) {
            return select(p_editor, tables(db, true), IAManager.CreatePopUpFilter_SelectBaseTable);
        } else if (p_objType == DataBaseObjectType.INDEX || p_objType == DataBaseObjectType.TRIGGER) {
            return select(p_editor, tables(db, false), IAManager.CreatePopUpFilter_SelectBaseTable);
        }
        // Every other type is created under a schema the user picks.
        return select(p_editor, new ArrayList(db.getSchemas()), IAManager.CreatePopUpFilter_SelectSchema);
    }

    /** The wrapper a new server goes in; null when cancelled. */
    public static EObject promptOptionsForServer(ChangeManagementEditor p_editor) {
        // The target must be a DB2 LUW database for the server and user mapping prompts.
        LUWDatabase db = (LUWDatabase) p_editor.getTargetDatabase();
        return select(p_editor, new ArrayList(db.getWrappers()), IAManager.CreatePopUpFilter_SelectWrapper);
    }

    /** The server a new user mapping goes in; null when cancelled. */
    public static EObject promptOptionsForUserMapping(ChangeManagementEditor p_editor) {
        LUWDatabase db = (LUWDatabase) p_editor.getTargetDatabase();
        List servers = new ArrayList();
        // The servers of all wrappers are offered in one list.
        for (Iterator i = db.getWrappers().iterator(); i.hasNext();) {
            servers.addAll(((LUWWrapper) i.next()).getServers());
        }
        return select(p_editor, servers, IAManager.CreatePopUpFilter_SelectServer);
    }

    /** The base table and then the parent table of a new foreign key; null when cancelled. */
    public static ArrayList promptOptionsForForeignKey(ChangeManagementEditor p_editor) {
        // Both picks come from the same base tables, so the parent may be the base table itself.
        List tables = tables(p_editor.getTargetDatabase(), true);
        EObject base = select(p_editor, tables, IAManager.CreatePopUpFilter_SelectBaseTable);
        if (base == null) {
            return null;
        }
        EObject parent = select(p_editor, tables, IAManager.CreatePopUpFilter_SelectParentTable);
        if (parent == null) {
            return null;
        }
        // Two elements: the base table at index 0, the parent table at index 1.
        return new ArrayList(Arrays.asList(base, parent));
    }

    /** The index (0 to 3) of the table space type chosen; -1 when cancelled. */
    public static int promptTbspOptions(ChangeManagementEditor p_editor) {
        // The index follows the label order: TBTYPE1 gives 0, TBTYPE4 gives 3.
        return choose(p_editor, new String[] { IAManager.CreatePopUpFilter_TBTYPE1, IAManager.CreatePopUpFilter_TBTYPE2,
                IAManager.CreatePopUpFilter_TBTYPE3, IAManager.CreatePopUpFilter_TBTYPE4 },
                IAManager.CreatePopUpFilter_SelectTablespaceType);
    }

    /** The object type of the constraint chosen (see Services.fromDataBaseTypeToMetaClass); -1 when cancelled. */
    public static int promptConstraintOptions(ChangeManagementEditor p_editor) {
        int i = choose(p_editor, new String[] { IAManager.CreatePopUpFilter_ConstType1, IAManager.CreatePopUpFilter_ConstType2,
                IAManager.CreatePopUpFilter_ConstType3 }, IAManager.CreatePopUpFilter_SelectConstraintType);
        // The label index is mapped through CONSTRAINT_TYPES, so the second label gives
        // FOREIGNKEY.
        return i < 0 ? -1 : CONSTRAINT_TYPES[i];
    }

    private static List tables(Database p_db, boolean p_baseOnly) {
        List result = new ArrayList();
        for (Iterator s = p_db.getSchemas().iterator(); s.hasNext();) {
            for (Iterator t = ((Schema) s.next()).getTables().iterator(); t.hasNext();) {
                Table table = (Table) t.next();
                // With p_baseOnly, only BaseTable instances are kept. Without it, views and other
                // tables qualify too.
                if (!p_baseOnly || table instanceof BaseTable) {
                    result.add(table);
                }
            }
        }
        return result;
    }

    private static int choose(ChangeManagementEditor p_editor, String[] p_labels, String p_title) {
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(p_editor.getSite().getShell(), new LabelProvider());
        dialog.setTitle(p_title);
        dialog.setMessage(p_title);
        dialog.setElements(p_labels);
        dialog.setMultipleSelection(false);
        // Confirming with nothing selected counts as a cancel.
        if (dialog.open() != Window.OK || dialog.getFirstResult() == null) {
            return -1;
        }
        // Found by equals on the label text, so two equal labels both give the first one's index.
        return Arrays.asList(p_labels).indexOf(dialog.getFirstResult());
    }

    private static EObject select(ChangeManagementEditor p_editor, List p_objects, String p_title) {
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(p_editor.getSite().getShell(), new LabelProvider() {
            public String getText(Object p_element) {
                // Every element offered must be an SQLObject.
                SQLObject obj = (SQLObject) p_element;
                // Tables show schema-qualified, as "SALES.ORDERS", so same-named tables in
                // different schemas can be told apart.
                if (obj instanceof Table && ((Table) obj).getSchema() != null) {
                    return ((Table) obj).getSchema().getName() + "." + obj.getName(); //$NON-NLS-1$
                }
                return obj.getName();
            }
        });
        dialog.setTitle(p_title);
        dialog.setMessage(p_title);
        dialog.setElements(p_objects.toArray());
        dialog.setMultipleSelection(false);
        if (dialog.open() != Window.OK) {
            return null;
        }
        // Confirming without a selection gives null, the same as a cancel.
        return (EObject) dialog.getFirstResult();
    }
}
