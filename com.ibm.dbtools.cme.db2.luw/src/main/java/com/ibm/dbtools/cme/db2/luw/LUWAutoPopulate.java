/*
 * Fills in default property values on LUW database model objects, acting as a visitor where each
 * visit overload receives one node, sets fixed values on it and ignores the data argument. The
 * only state is the m_force flag, chosen at construction. It decides whether most defaults are
 * written. A few properties are set whatever the flag: table partition mode, index fill factor,
 * function external action, identity specifier settings and a sequence's type. The flag never
 * changes, so one instance can visit any number of nodes in any order. Many overloads do nothing,
 * and the multidimensional index overload throws.
 */
package com.ibm.dbtools.cme.db2.luw;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelFactory;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2MultidimensionalIndex;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.model.DataCaptureType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.ManagementType;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.PageSizeType;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;

import java.math.BigInteger;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.routines.DataAccess;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Dependency;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * This class sets values for features of LUW database objects
 * 
 */
@SuppressWarnings("nls")
public class LUWAutoPopulate implements LUWModelVisitor {
	/**
	 * Long.MAX_VALUE as a BigInteger, 9223372036854775807, built from its decimal string.
	 */
	public static final BigInteger MAX_BIG_INTEGER = new BigInteger(Long.toString(Long.MAX_VALUE));

	/**
	 * Integer.MAX_VALUE as a BigInteger, 2147483647, which the identity specifier overload uses as
	 * the default maximum.
	 */
	public static final BigInteger MAX_INTEGER = new BigInteger(Integer.toString(Integer.MAX_VALUE));

	/**
	 * When true, the guarded overloads overwrite existing values with their defaults. When false
	 * they leave those properties as they are. A constructor sets it once, and nothing in this
	 * class changes it afterwards.
	 */
	private boolean m_force;

	/**
	 * Lets the caller choose whether the m_force-guarded defaults are applied.
	 */
	public LUWAutoPopulate(boolean force) {
		super();
		m_force = force;
	}

	/**
	 * Instance with forcing off, so only the unguarded settings take effect.
	 */
	public LUWAutoPopulate() {
		super();
		m_force = false;
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.emf.ecore.EObject,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(EObject p_object, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWDatabase p_node, Object p_data) {
		// do nothing

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2Schema p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWTable p_node, Object p_data) {
		// The data-capture reset happens only when forcing, but the partition mode below is set on
		// every visit.
		if (m_force) {
			p_node.setDataCapture(DataCaptureType.NONE_LITERAL);
		}
		// Written unconditionally, so any partition mode the table had is replaced by a single
		// space even when m_force is false.
		p_node.setPartitionMode(" ");
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.tables.ViewTable,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(ViewTable p_node, Object p_data) {
		// do nothing

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(AttributeDefinition p_node, Object p_data) {
		// do nothing

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2Trigger p_node, Object p_data) {
		// do nothing

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2Index,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2Index p_node, Object p_data) {
		// Not guarded by m_force: every visited index gets fill factor 10, replacing any value it
		// had.
		p_node.setFillFactor(10);

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2Procedure p_node, Object p_data) {
		// Each setting below sits in its own m_force check, so with forcing off the procedure is
		// left untouched. Every call sets a different property, so their order does not matter.
		// Fenced and threadsafe both depend on the procedure's language through
		// isExternalProcedure.
		if (m_force) {
			p_node.setDeterministic(false);
		}
		if (m_force) {
			p_node.setNullInput(true);
		}
		if (m_force) {
			p_node.setSpecialRegister("Y");
		}
		if (m_force) {
			p_node.setSqlDataAccess(DataAccess.MODIFIES_SQL_DATA_LITERAL);
		}
		if (m_force) {
			// An empty string, not null, is stored as the parameter style.
			p_node.setParameterStyle("");
		}
		if (m_force) {
			p_node.setDbInfo(false);
		}
		if (m_force) {
			// Example: a procedure with language "SQL" gets an empty fenced value, while one with
			// language "C" gets "Y".
			if (isExternalProcedure(p_node)) {
				p_node.setFenced("Y");
			}
			else {
				p_node.setFenced("");
			}
		}
		if (m_force) {
			p_node.setOldSavePoint(true);
		}
		if (m_force) {
			// Same language test as for fenced, so threadsafe is "Y" for non-SQL procedures and
			// empty for SQL ones.
			if (isExternalProcedure(p_node)) {
				p_node.setThreadsafe("Y");
			}
			else {
				p_node.setThreadsafe("");
			}
		}
		

	}

	/**
	 * Treats a procedure as external whenever its language is anything other than exactly "SQL".
	 * The equals test is case-sensitive, so "sql" counts as external.
	 */
	private boolean isExternalProcedure(DB2Procedure p_node) {
		if(p_node.getLanguage().equals("SQL")) {
			return false;
		}
		return true;
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2UserDefinedFunction p_node, Object p_data) {
		// Applied without checking m_force, so every visited function is marked as having an
		// external action.
		p_node.setExternalAction(true);

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2Method,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2Method p_node, Object p_data) {
		// do nothing

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(StructuredUserDefinedType p_node, Object p_data) {
		// do nothing

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.schema.Sequence,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(Sequence p_node, Object p_data) {
		// Builds a fresh identity specifier rather than editing the sequence's current one, so
		// existing identity settings are replaced wholesale.
		DB2IdentitySpecifier id = DB2ModelFactory.eINSTANCE.createDB2IdentitySpecifier();
		// Java picks the overload from the static type DB2IdentitySpecifier, so this call fills
		// the new specifier with that overload's defaults: start 1, increment 1, minimum 1,
		// maximum 2147483647, cache 20, no order and no cycle.
		visit(id, null);
		// always set to integer datatype
		IntegerDataType itdt = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
		// Set regardless of m_force, so a sequence declared with another type is switched to
		// INTEGER on every visit.
		itdt.setPrimitiveType(PrimitiveType.INTEGER_LITERAL);
		p_node.setDataType(itdt);
		// Attached only after it has been populated, so the sequence never holds a half-filled
		// specifier.
		p_node.setIdentity(id);

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2IdentitySpecifier p_node, Object p_data) {
		// Not guarded by m_force: all seven properties are overwritten on each call. The range
		// runs from minimum 1 to maximum MAX_INTEGER. With start 1 and increment 1 the values go
		// 1, 2, 3 up to 2147483647, and with the cycle option off the series does not wrap back to
		// the minimum.
		p_node.setMaximum(MAX_INTEGER);
		p_node.setMinimum(BigInteger.ONE);
		p_node.setCache(20);
		p_node.setOrder(false);
		p_node.setCycleOption(false);
		p_node.setStartValue(BigInteger.ONE);
		p_node.setIncrement(BigInteger.ONE);

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DB2Alias p_node, Object p_data) {
		// do nothing

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWMaterializedQueryTable p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.routines.Parameter,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(Parameter p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWPartitionGroup p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWTableSpace p_node, Object p_data) {
		// Tablespace storage values are replaced only when forcing, each under its own check, so
		// with m_force false none of them change. All are fixed literals, not derived from the
		// database or any other node.
		if (m_force) {
			p_node.setExtentSize(32);
		}
		if (m_force) {
			p_node.setPreFetchSize(-1);
		}
		if (m_force) {
			p_node.setOverhead(12.67);
		}
		if (m_force) {
			p_node.setTransferRate(0.18);
		}
		if (m_force) {
			// Same page size constant that the buffer pool overload writes, FOUR_K_LITERAL.
			p_node.setPageSize(PageSizeType.FOUR_K_LITERAL);
		}
		if (m_force) {
			p_node.setRecoverDroppedTableOn(true);
		}
		if (m_force) {
			p_node.setManagementType(ManagementType.AUTOMATIC_STORAGE_LITERAL);
		}

	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWDatabaseContainer p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWBufferPool p_node, Object p_data) {
		// Buffer pool defaults are likewise written only under m_force, one property per check.
		if (m_force) {
			p_node.setExtendedStorage(false);
		}
		if (m_force) {
			p_node.setSize(250);
		}
		if (m_force) {
			p_node.setPageSize(PageSizeType.FOUR_K_LITERAL);
		}
		if (m_force) {
			// Both block settings below are set to 0.
			p_node.setNumBlockPages(0);
		}
		if (m_force) {
			p_node.setBlockSize(0);
		}
		
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWPartitionKey p_node, Object p_data) {
		// no need to set anything
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartitionKey,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWDataPartitionKey p_node, Object p_data) {
		// no need to set anything
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionExpression,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWPartitionExpression p_node, Object p_data) {
		// no need to set anything
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionElement,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWPartitionElement p_node, Object p_data) {
		// no need to set anything
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDataPartition,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWDataPartition p_node, Object p_data) {
		// no need to set anything
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(LUWDatabasePartition p_node, Object p_data) {
		// no need to set anything
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.tables.Column,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(Column p_node, Object p_data) {
		// With forcing, every column becomes nullable, whatever its type.
		if (m_force) {
			p_node.setNullable(true);
		}
		// The LOB flags exist only on LUWColumn, so the instanceof test guards the casts. Plain
		// Column objects get only the nullable setting.
		if (m_force && (p_node instanceof LUWColumn)) {
			((LUWColumn)p_node).setLobLogged(true);
			((LUWColumn)p_node).setLobCompacted(false);
		}
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.schema.Dependency,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(Dependency p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DistinctUserDefinedType p_object, Object p_obj) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(PrimaryKey p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(UniqueConstraint p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.expressions.SearchCondition,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(SearchCondition p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.expressions.QueryExpression,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(QueryExpression p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(RoutineResultTable p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.routines.Source,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(Source p_node, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.statements.SQLStatement,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(SQLStatement p_object, Object p_data) {
		// do nothing
	}

	/**
	 * @see com.ibm.dbtools.cme.db2.luw.LUWModelVisitor#visit(org.eclipse.datatools.modelbase.sql.datatypes.DataType,
	 *      java.lang.Object)
	 */
	@Override
	public void visit(DataType p_node, Object p_data) {
		// Only predefined types are renamed. User-defined and other DataType nodes keep their
		// names even when forcing.
		if (m_force && (p_node instanceof PredefinedDataType)) {
			// The new name is whatever ModelPrimitives.getTypeName returns for this node,
			// replacing any name it had.
			p_node.setName(ModelPrimitives.getTypeName(p_node));
		}
	}

	public static String copyright() {
		return IBM_COPYRIGHT;
	}

	/**
	 * Unlike the empty overloads, this one rejects the node. Visiting a multidimensional index
	 * always throws, so a traversal that reaches one stops here unless the caller catches the
	 * exception.
	 */
	@Override
	public void visit(DB2MultidimensionalIndex p_node, Object p_data) {
		throw new UnsupportedOperationException();
	}
}
