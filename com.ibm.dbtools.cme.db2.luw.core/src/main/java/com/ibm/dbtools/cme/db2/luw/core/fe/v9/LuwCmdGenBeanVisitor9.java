package com.ibm.dbtools.cme.db2.luw.core.fe.v9;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnDropNotNullCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnLengthCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterColumnSetNotNullCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableDropColumnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableDropColumnCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableDropNotNullCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableSetDatatypeCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableSetNotNullCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropBufferpoolCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwReOrgChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwAlterBufferpoolCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwAlterColumnCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwAlterDataPartitionCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwAlterTableCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateBufferpoolCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateIndexCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwCreateTableCommandV9;
import com.ibm.dbtools.cme.db2.luw.core.fe.v9.LuwReOrgChgCommandV9;
import com.ibm.dbtools.cme.util.exception.Debug;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.CompositeChangeCommand;
import com.ibm.dbtools.cme.changecmd.ForwardEngineeringOptions;
import com.ibm.dbtools.cme.db2.luw.core.Activator;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCmdGenBeanVisitor;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.common.compare.CompareItemWrapper;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.XMLDataType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.ecore.EObject;

/**
 *
 * The LUW visitor for 'alter' change commands code.
 *
 */
public class LuwCmdGenBeanVisitor9 extends LuwCmdGenBeanVisitor {
	public static String copyright() { 
		return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
	/**
	 * Constructs a LuwCmdGenBeanVisitor9 with the input database and 
	 * forward engineering options.
	 * 
	 * @param p_db The input database.
	 * @param p_options The forward engineering options.
	 */
	public LuwCmdGenBeanVisitor9(Database p_db, ForwardEngineeringOptions p_options) {
		super(p_db, p_options);
	}
	/**
	 * Compares with equals, so the match is case-sensitive; a null p_name throws, while a null
	 * object name just counts as not named.
	 */
	private boolean isNotNamed( String p_name, SQLObject p_obj ) {
		return !p_name.equals( p_obj.getName() );
	}
	/**
	 * Returns the key of the right side's table when the parent table is renamed, else p_default.
	 */
	private PKey getTablePKey( CompareItemWrapper p_tableWrapper, Column p_right, PKey p_default ) {
		if (p_tableWrapper != null && p_tableWrapper.isRename()) {
			return SQLColumnPKey.factory(p_right.getTable().getSchema().getName(), p_right.getTable().getName(), p_right.getName()).getParentPKey();
		}
		return p_default;
	}
	/**
	 * Handles appropriate processing on a specific SQLObject based on the merge wrapper.
	 *
	 * @param p_Bufferpool  The Bufferpool object with the SQL compare data
	 * @param p_Data  The data value that holds merge details passed in from the Merge View
	 */
	public void visit(LUWBufferPool p_Bufferpool, Object p_Data) {
		// A wrapper can report drop, create and alter at once; each flag is checked on its own, so
		// one visit may queue several commands.
		CompareItemWrapper wrapper = (CompareItemWrapper)p_Data;
		if (wrapper.isDrop()) {
			LUWBufferPool bp = (LUWBufferPool)wrapper.getLeft();
			// IBMDEFAULTBP is never dropped, created or altered; any change to it is skipped.
			if( isNotNamed("IBMDEFAULTBP", bp) ) {
				addCommand(new LuwDropBufferpoolCommand(bp));
			}			
		}
		if (wrapper.isCreate()) {
			LUWBufferPool bp = (LUWBufferPool)wrapper.getRight();
			if( isNotNamed("IBMDEFAULTBP", bp) ) {
				addCommand(new LuwCreateBufferpoolCommandV9(bp));
			}
		}
		if (wrapper.isAlter()) {
			// Alter reads the name from the right side, so a pool renamed to IBMDEFAULTBP is
			// skipped as well.
			LUWBufferPool bp = (LUWBufferPool)wrapper.getRight();
			if( isNotNamed("IBMDEFAULTBP", bp) ) {
				addCommand(new LuwAlterBufferpoolCommandV9(wrapper));
			}
		}
	}
	/**
	 * Handles appropriate processing on a specific SQLObject based on the merge wrapper.
	 *
	 * @param p_Table  The Table object with the SQL compare data
	 * @param p_data  The data value that holds merge details passed in from the Merge View
	 */
	public void visit(LUWTable p_Table, Object p_data) {
		super.visit(p_Table, p_data);
	}

	/**
	 * Handles appropriate processing on a specific SQLObject based on the merge wrapper.
	 *
	 * @param p_Index  The Index object with the SQL compare data
	 * @param p_data  The data value that holds merge details passed in from the Merge View
	 */
	public void visit(DB2Index p_Index, Object p_data) {
		super.visit(p_Index, p_data);
	}
	public ChangeCommand getCreateIndexCommand(CompareItemWrapper wrapper) {
		return (new LuwCreateIndexCommandV9((DB2Index)wrapper.getRight()));
	}
	public ChangeCommand getAlterTableCommand(CompareItemWrapper wrapper) {
		return (new LuwAlterTableCommandV9(m_MatchMap, wrapper));
	}
	public ChangeCommand getCreateTableCommand(CompareItemWrapper wrapper) {
		return (new LuwCreateTableCommandV9((LUWTable)wrapper.getRight()));
	}
	/**
	 * Handles appropriate processing on a specific SQLObject based on the merge wrapper.
	 *
	 * @param p_node  The DataPartition object with the SQL compare data
	 * @param p_data  The data value that holds merge details passed in from the Merge View
	 */
	public void visit(LUWDataPartition p_node, Object p_data) {
		CompareItemWrapper wrapper = (CompareItemWrapper)p_data;
		// Partitions are only handled on create or drop; an altered partition adds no command
		// here.
		if (wrapper.isCreate() || wrapper.isDrop()) {
			PKeyProvider provider = Activator.getPKeyProvider();
			EObject table = p_node.getTable();
			if (table != null) {
				// Look up the table for this DataPartition.
				CompareItemWrapper tblWrapper = (CompareItemWrapper)m_MatchMap.get(provider.identify(table));
				// If the parent table is being created or dropped, the partition is
				// handled together with the table; otherwise it is processed here.
				if (tblWrapper == null) {
					// With no wrapper for the parent table, the table itself is unchanged and the
					// partition change is issued alone.
					addCommand(new LuwAlterDataPartitionCommandV9(m_MatchMap, wrapper));
				}
				else if (tblWrapper.isDrop() || tblWrapper.isCreate()) {
					// When the parent table is created or dropped, no partition command is added,
					// so the table command has to carry its partitions.
					;
				}
				else {
					// Create and drop are tested separately, so a wrapper flagged both ways adds
					// two identical alter commands.
					if (wrapper.isCreate())
						addCommand(new LuwAlterDataPartitionCommandV9(m_MatchMap, wrapper));
					if (wrapper.isDrop())
						addCommand(new LuwAlterDataPartitionCommandV9(m_MatchMap, wrapper));
				}
			}
			else
				Debug.assertion("Reference to table connect be null for DataPartitions", table==null);			
		}
	}

	/**
	 * Handles appropriate processing on a specific SQLObject based on the merge wrapper.
	 *
	 * @param p_node  The Column object with the SQL compare data
	 * @param p_data  The data value that holds merge details passed in from the Merge View
	 */
	public void visit(Column p_node, Object p_data) {
		// The base class handles the column first; the commands below are added after whatever it
		// queued.
		super.visit(p_node, p_data);

		CompareItemWrapper ciw = (CompareItemWrapper)p_data;

		// A wrapper marked as both alter and drop goes to neither branch here.
		if (ciw.isAlter() && !ciw.isDrop()) {
			Column left = (Column)ciw.getLeft();
			Column right = (Column)ciw.getRight();

			Table tbl = right.getTable();
			// Views and aliases have no storage to alter, so only real tables get ALTER COLUMN and
			// REORG.
			if (tbl != null && !(tbl instanceof ViewTable) && !(tbl instanceof DB2Alias)) {
				CompareItemWrapper tableWrapper = (CompareItemWrapper)m_MatchMap.get(ciw.pkey().getParentPKey());
	
				// Only a change in nullability queues SET or DROP NOT NULL; the new value of right
				// decides which.
				if (left.isNullable() != right.isNullable()) {
					SQLColumnPKey useAlternateKey = null;
					// When the parent table is renamed, the column is looked up under the new
					// schema, table and column names of the right side, since the default key may
					// not find it in m_db.
					if (tableWrapper != null && tableWrapper.isRename()) {
						useAlternateKey = SQLColumnPKey.factory(right.getTable().getSchema().getName(), right.getTable().getName(), right.getName());
					}
					if (!right.isNullable()) {
						// SET NOT NULL
						ChangeCommand setNotNullCmd = new LuwAlterColumnSetNotNullCommand(m_MatchMap, ciw);
						SQLColumnPKey pkey = (SQLColumnPKey)(useAlternateKey == null ? setNotNullCmd.pkey() : useAlternateKey);
						LUWColumn column = (LUWColumn)pkey.find(m_db);
						// Nicknames and other non-LUWTable parents, or a column not found in m_db,
						// get no nullability command at all.
						if (column != null && column.getTable() instanceof LUWTable) { // Just in case for Nickname table
							LUWTable table = (LUWTable)column.getTable();
							
							String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName());
							LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);
			
							// The ALTER is added before the REORG, so the table is reorganised
							// after the column change.
							CompositeChangeCommand compCC = new LuwAlterTableSetNotNullCompositeChangeCommand();
							compCC.addChangeCommand(setNotNullCmd);
							compCC.addChangeCommand(reorgCmd);
			
							addCommand(compCC);
						}
					}
					else {
						// DROP NOT NULL
						ChangeCommand dropNotNullCmd = new LuwAlterColumnDropNotNullCommand(m_MatchMap, ciw);

						SQLColumnPKey pkey = (SQLColumnPKey)(useAlternateKey == null ? dropNotNullCmd.pkey() : useAlternateKey);
						LUWColumn column = (LUWColumn)pkey.find(m_db);

						if (column != null && column.getTable() instanceof LUWTable) { // Just in case for Nickname table
							LUWTable table = (LUWTable)column.getTable();
							
							String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName());
							LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);
			
							CompositeChangeCommand compCC = new LuwAlterTableDropNotNullCompositeChangeCommand();
							compCC.addChangeCommand(dropNotNullCmd);
							compCC.addChangeCommand(reorgCmd);
			
							addCommand(compCC);
						}
					}
				}
				
				// Precision or scale changes on fixed-precision types become ALTER COLUMN SET DATA
				// TYPE, e.g. DECIMAL(5,2) to DECIMAL(7,2).
				if (left.getDataType() instanceof FixedPrecisionDataType && right.getDataType() instanceof FixedPrecisionDataType) {
					FixedPrecisionDataType dtLeft = (FixedPrecisionDataType)left.getDataType();
					FixedPrecisionDataType dtRight = (FixedPrecisionDataType)right.getDataType();
					if (dtLeft.getPrecision() != dtRight.getPrecision() || dtLeft.getScale() != dtRight.getScale()) {
						// ALTER COLUMN SET DATA TYPE
						ChangeCommand alterColumnLengthCmd = new LuwAlterColumnLengthCommand(m_MatchMap, ciw);
						PKey pkey = alterColumnLengthCmd.pkey();
						
						if (pkey!=null && pkey instanceof SQLColumnPKey) {
							PKey tablePKey = getTablePKey(tableWrapper, right, pkey.getParentPKey());
							if (tablePKey!=null && tablePKey instanceof SQLTablePKey) {
								// The cast assumes the table key resolves to an LUWTable or null;
								// a null result reaches the getSchema call below.
								LUWTable table = (LUWTable)tablePKey.find(m_db);
								
								// A nickname gets the ALTER alone, with no REORG.
								if(table instanceof LUWNickname) {
									addCommand(alterColumnLengthCmd);									
								}
								else {
									String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName());
									LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);
				
									CompositeChangeCommand compCC = new LuwAlterColumnLengthCompositeChangeCommand();
									compCC.addChangeCommand(alterColumnLengthCmd);
									compCC.addChangeCommand(reorgCmd);
				
									addCommand(compCC);
								}

							}
						}
					}
				}
				

				// A changed data type name is applied as ALTER COLUMN followed by a REORG;
				// two character string types of differing length are left alone.
				if (!left.getDataType().getName().equals(right.getDataType().getName())) {
					// For two character string types the ALTER is only issued when lengths match;
					// differing lengths are left here with no command.
					if (left.getDataType() instanceof CharacterStringDataType && right.getDataType() instanceof CharacterStringDataType) {
						int leftLen = ((CharacterStringDataType)left.getDataType()).getLength();
						int rightLen = ((CharacterStringDataType)right.getDataType()).getLength();
						if (leftLen == rightLen) {
							LuwAlterColumnCommandV9 alterColumnCmd = new LuwAlterColumnCommandV9(m_MatchMap, ciw);
							PKey tablePKey = getTablePKey(tableWrapper, right, alterColumnCmd.pkey().getParentPKey());
							
							// Unlike the branches above, no null or nickname check is made before
							// building the REORG.
							LUWTable table = (LUWTable)tablePKey.find(m_db);
							
							String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName());
							LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);
							
							CompositeChangeCommand compCC = new LuwAlterTableSetDatatypeCompositeChangeCommand();
							compCC.addChangeCommand(alterColumnCmd);
							compCC.addChangeCommand(reorgCmd);
							
							addCommand(compCC);

						}
					}
					else {
						// Any other change of type name gets ALTER COLUMN followed by REORG.
						LuwAlterColumnCommandV9 alterColumnCmd = new LuwAlterColumnCommandV9(m_MatchMap, ciw);
						PKey tablePKey = getTablePKey(tableWrapper, right, alterColumnCmd.pkey().getParentPKey());
						
						LUWTable table = (LUWTable)tablePKey.find(m_db);
						
						String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName());
						LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);
						
						CompositeChangeCommand compCC = new LuwAlterTableSetDatatypeCompositeChangeCommand();
						compCC.addChangeCommand(alterColumnCmd);
						compCC.addChangeCommand(reorgCmd);
						
						addCommand(compCC);			
					}
				}
				// An increased inline length of an XML, structured or LOB column
				// is applied as ALTER COLUMN.
				DataType type = right.getDataType();
				// Only the right side's type is checked for LOB; the matching eClass test below
				// keeps both sides the same kind.
				boolean isLOB = false;
				if (type instanceof PredefinedDataType) {
					PrimitiveType pType = ((PredefinedDataType)type).getPrimitiveType();
					// primitive type values of the large object types
					switch (pType.getValue()) {
					case PrimitiveType.CHARACTER_LARGE_OBJECT : 
					case PrimitiveType.NATIONAL_CHARACTER_LARGE_OBJECT : 
					case PrimitiveType.BINARY_LARGE_OBJECT : 
						isLOB = true;
						break;
					default:
						break;
					}
				}
				// Only an increase in inline length is acted on; a decrease or an equal length
				// adds nothing.
				if (left.getDataType().eClass().equals(right.getDataType().eClass())) {
					if ((right.getDataType() instanceof XMLDataType || right.getDataType() instanceof StructuredUserDefinedType || isLOB) &&
							left instanceof LUWColumn &&
							right instanceof LUWColumn &&
							((LUWColumn)left).getInlineLength()<((LUWColumn)right).getInlineLength()) {
						LuwAlterColumnCommandV9 alterColumnCmd = new LuwAlterColumnCommandV9(m_MatchMap, ciw);
						addCommand(alterColumnCmd);
					}
				}
			}
		}
		else if (ciw.isDrop()) {
			// A dropped column is applied as DROP COLUMN followed by a REORG of its table; views
			// and unresolved tables are skipped.
			PKey tablePKey = ciw.pkey().getParentPKey();
			if (tablePKey!=null && tablePKey instanceof SQLTablePKey) {
				LUWTable table = (LUWTable)tablePKey.find(m_db);
				
				if (table!=null && !(table instanceof ViewTable)) {
					ChangeCommand dropColumnCmd = new LuwAlterTableDropColumnCommand(m_MatchMap, ciw);
					
					String tblReOrgCmd = "REORG TABLE " + ModelPrimitives.delimitedIdentifier(table.getSchema().getName()) + "." + ModelPrimitives.delimitedIdentifier(table.getName());
					LuwReOrgChgCommand reorgCmd = getLuwReOrgChgCommand(tblReOrgCmd);
					
					CompositeChangeCommand compCC = new LuwAlterTableDropColumnCompositeChangeCommand();
					compCC.addChangeCommand(dropColumnCmd);
					compCC.addChangeCommand(reorgCmd);
					
					addCommand(compCC);
				}
			}
		}
	}	
	/**
	 * Subclasses override this to supply a REORG command for a later release.
	 */
	public LuwReOrgChgCommand getLuwReOrgChgCommand(String command) {
		return new LuwReOrgChgCommandV9(command);
	}
}
