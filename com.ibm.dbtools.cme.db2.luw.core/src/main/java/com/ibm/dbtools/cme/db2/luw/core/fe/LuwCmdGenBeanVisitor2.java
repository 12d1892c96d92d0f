/*
 * Turns compare results for buffer pools, tables, indexes, data partitions and columns into change
 * commands. Each visit casts its data argument to a CompareItemWrapper and tests the drop, create,
 * rename, alter and comment flags in turn. It queues commands through addCommand in that order,
 * with the left side as the old object and the right side as the new one. The inherited m_MatchMap
 * is shared state, used to find the wrapper of a parent table. Column visits run the inherited
 * handling first, then add nullability and precision commands.
 */
package com.ibm.dbtools.cme.db2.luw.core.fe;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnDropNotNullCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnSetNotNullCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableDropNotNullCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableSetNotNullCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentOnTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropBufferpoolCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwAlterBufferpoolCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwAlterDataPartitionCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateBufferpoolCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateIndexCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateTableCommandV9;
import com.ibm.dbtools.cme.util.exception.Debug;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.db2.internal.util.DB2ModelPrimitives;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.EObject;

public class LuwCmdGenBeanVisitor2 extends LuwCmdGenBeanVisitor {

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-V14 \ufffd Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

	/**
	 * Constructor for LuwCmdGenBeanVisitor2.
	 * 
	 * @param p_db
	 * @param p_options
	 */
	public LuwCmdGenBeanVisitor2(Database p_db, ForwardEngineeringOptions p_options) {
		super(p_db, p_options);
	}

	/**
	 * True when the object's name differs from p_name by case-sensitive equals, so an object with
	 * a null name counts as not named.
	 */
	private boolean isNotNamed(String p_name, SQLObject p_obj) {
		return !p_name.equals(p_obj.getName());
	}

	@Override
	public void visit(LUWBufferPool p_Bufferpool, Object p_Data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_Data;

		if (wrapper.isDrop()) {
			// Drops read the left, old object; the create and alter branches below read the right,
			// new one.
			LUWBufferPool bp = (LUWBufferPool) wrapper.getLeft();
			// A buffer pool named IBMDEFAULTBP gets no drop, create or alter command here; any
			// other name passes.
			if (this.isNotNamed("IBMDEFAULTBP", bp)) { //$NON-NLS-1$
				addCommand(new LuwDropBufferpoolCommand(bp));
			}
		}
		if (wrapper.isCreate()) {
			LUWBufferPool bp = (LUWBufferPool) wrapper.getRight();
			if (this.isNotNamed("IBMDEFAULTBP", bp)) { //$NON-NLS-1$
				addCommand(new LuwCreateBufferpoolCommandV9(bp));
			}
		}
		if (wrapper.isAlter()) {
			LUWBufferPool bp = (LUWBufferPool) wrapper.getRight();
			if (this.isNotNamed("IBMDEFAULTBP", bp)) { //$NON-NLS-1$
				// The alter command takes the whole wrapper rather than one side.
				addCommand(new LuwAlterBufferpoolCommandV9(wrapper));
			}
		}
	}

	@Override
	public void visit(LUWTable p_Table, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		if (wrapper.isDrop()) {
			addCommand(new LuwDropTableCommand((LUWTable) wrapper.getLeft()));
		}
		// Creation is skipped for tables that DB2ModelPrimitives.isPhantomTable reports; drops are
		// not filtered this way.
		if (wrapper.isCreate() && !DB2ModelPrimitives.isPhantomTable(p_Table)) {
			addCommand(new LuwCreateTableCommandV9((LUWTable) wrapper.getRight()));
		}
		if (wrapper.isRename()) {
			// Rename, alter and comment commands take the shared match map and the wrapper instead
			// of a single object.
			addCommand(new LuwRenameTableCommand(this.m_MatchMap, wrapper));
		}
		if (wrapper.isAlter()) {
			addCommand(new LuwAlterTableCommand(this.m_MatchMap, wrapper));
		}
		if (wrapper.isComment()) {
			addCommand(new LuwCommentOnTableCommand(this.m_MatchMap, wrapper));
		}
	}

	@Override
	public void visit(DB2Index p_Index, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		// System-generated indexes are skipped
		if (!this.isSystemGenerated(p_Index)) {
			if (wrapper.isDrop()) {
				addCommand(new LuwDropIndexCommand((DB2Index) wrapper.getLeft()));
			}
			if (wrapper.isCreate()) {
				addCommand(new LuwCreateIndexCommandV9((DB2Index) wrapper.getRight()));
			}
			if (wrapper.isComment()) {
				addCommand(new LuwCommentOnIndexCommand(this.m_MatchMap, wrapper));
			}
		}
	}

	@Override
	public void visit(LUWDataPartition p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper) p_data;

		// Only partition creates and drops produce commands; other flags on the wrapper are
		// ignored.
		if (wrapper.isCreate() || wrapper.isDrop()) {
			PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
			EObject table = p_node.getTable();

			if (table != null) {
				// The parent table's wrapper is looked up in the match map by the key that the
				// plugin's PKeyProvider gives the table.
				CompareItemWrapper tblWrapper = (CompareItemWrapper) this.m_MatchMap.get(provider.identify(table));
				if (tblWrapper != null) {
					// When the parent table is itself being created or dropped, no partition
					// command is added here.
					if (!(tblWrapper.isDrop() || tblWrapper.isCreate())) {
						if (wrapper.isCreate()) {
							addCommand(new LuwAlterDataPartitionCommandV9(this.m_MatchMap, wrapper));
						}
						if (wrapper.isDrop()) {
							addCommand(new LuwAlterDataPartitionCommandV9(this.m_MatchMap, wrapper));
						}
					}
				} else {
					// A parent table with no match-map entry still gets the partition command.
					addCommand(new LuwAlterDataPartitionCommandV9(this.m_MatchMap, wrapper));
				}

			} else {
				Debug.assertion("Reference to table connect be null for DataPartitions", table == null); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void visit(Column p_node, Object p_data) {
		// The inherited column handling runs first; the steps below only add further commands
		// after it.
		super.visit(p_node, p_data);

		CompareItemWrapper ciw = (CompareItemWrapper) p_data;
		// Only column alters that are not also drops are handled.
		if (ciw.isAlter() && !ciw.isDrop()) {
			Column left = (Column) ciw.getLeft();
			Column right = (Column) ciw.getRight();

			// Get the wrapper for the column's parent (table)
			CompareItemWrapper tableWrapper = (CompareItemWrapper)m_MatchMap.get(ciw.pkey().getParentPKey());

			if (left.isNullable() != right.isNullable()) {
				SQLColumnPKey useAlternateKey = null;

				// When the parent table is renamed, the column is looked up by a key built from
				// the new schema, table and column names instead of the command's own key.
				if (tableWrapper != null && tableWrapper.isRename()) {
					useAlternateKey = SQLColumnPKey.factory(right.getTable().getSchema().getName(),
							  							right.getTable().getName(),
							  							right.getName());
				}
				
				// A column that becomes non-nullable gets SET NOT NULL, and one that becomes
				// nullable gets DROP NOT NULL; each is paired with a REORG of its table.
				if (right.isNullable() == false) {
					// Create ChangeCommand to SET NOT NULL and run REORG
					ChangeCommand setNotNullCmd = new LuwAlterColumnSetNotNullCommand(m_MatchMap, ciw);
					SQLColumnPKey pkey =  (SQLColumnPKey)(useAlternateKey == null ? setNotNullCmd.pkey() : useAlternateKey); 

					// If the column is not found in m_db, or its table is not an LUWTable, neither
					// the alter nor the REORG is added.
					LUWColumn column = (LUWColumn) pkey.find(m_db);

					if (column != null) {
						if (column.getTable() instanceof LUWTable) {
							LUWTable table = (LUWTable) column.getTable();

							// Build the REORG statement
							String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName()); 

							// Create ChangeCommand to run the REORG
							LuwReOrgChgCommand reorgCmd = new LuwReOrgChgCommand(tblReOrgCmd);
							
							// The alter is added before the REORG, so the composite holds them in
							// that order.
							CompositeChangeCommand compCC = new LuwAlterTableSetNotNullCompositeChangeCommand();
							compCC.addChangeCommand(setNotNullCmd);
							compCC.addChangeCommand(reorgCmd);
							
							addCommand((ChangeCommand) compCC);
						}
					}
				} else {
					// Create ChangeCommand to DROP NOT NULL and run REORG
					ChangeCommand dropNotNullCmd = new LuwAlterColumnDropNotNullCommand(m_MatchMap, ciw);
					SQLColumnPKey pkey =  (SQLColumnPKey)(useAlternateKey == null ? dropNotNullCmd.pkey() : useAlternateKey); 

					// Same lookup and guard as the SET NOT NULL branch: a missing column or a
					// non-LUWTable parent adds nothing.
					LUWColumn column = (LUWColumn) pkey.find(m_db);

					if (column != null) {
						if (column.getTable() instanceof LUWTable) {
							LUWTable table = (LUWTable) column.getTable();

							// Build the REORG statement
							String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName()); 

							// Create ChangeCommand to run the REORG
							LuwReOrgChgCommand reorgCmd = new LuwReOrgChgCommand(tblReOrgCmd);
							
							CompositeChangeCommand compCC = new LuwAlterTableDropNotNullCompositeChangeCommand();
							compCC.addChangeCommand(dropNotNullCmd);
							compCC.addChangeCommand(reorgCmd);
							
							addCommand((ChangeCommand) compCC);
						}
					}
				}
			}

			// This check runs independently of the nullability check, so one alter can queue both
			// kinds of command. For example, going from precision 5 scale 2 to precision 7 scale 2
			// differs in precision and adds a length command.
			if ((left.getDataType() instanceof FixedPrecisionDataType) && (right.getDataType() instanceof FixedPrecisionDataType)) {
				FixedPrecisionDataType dtLeft = (FixedPrecisionDataType) left.getDataType();
				FixedPrecisionDataType dtRight = (FixedPrecisionDataType) right.getDataType();

				if (dtLeft.getPrecision() != dtRight.getPrecision() || dtLeft.getScale() != dtRight.getScale()) {
					addCommand(new LuwAlterColumnLengthCommand(this.m_MatchMap, ciw));
				}
			}
		}
	}
}
