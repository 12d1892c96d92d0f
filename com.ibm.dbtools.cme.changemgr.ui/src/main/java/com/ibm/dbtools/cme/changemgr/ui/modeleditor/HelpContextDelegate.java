/*
 * Supplies a help context id for each kind of DB2 LUW model object by overriding the per-type
 * visit methods of the inherited model visitor. The caller passes a StringBuffer as data, and the
 * overload that runs appends the shared prefix plus a type-specific suffix. Object kinds without
 * their own overload fall through to visitDefault, which appends a general browser id. No visit
 * ever reads the node, clears the buffer or returns a value, so the result exists only in the
 * caller's buffer.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2Alias;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2IdentitySpecifier;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Index;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Method;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Procedure;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Trigger;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2UserDefinedFunction;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWBufferPool;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabaseContainer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabasePartition;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWMaterializedQueryTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionGroup;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPartitionKey;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTableSpace;
import com.ibm.dbtools.cme.db2.luw.internal.LUWModelVisitorImpl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.SearchCondition;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Sequence;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * Appends the help context id of the visited model object to a StringBuffer.
 */
public class HelpContextDelegate extends LUWModelVisitorImpl{

	/**
	 * Each visit appends only when data is a StringBuffer; any other data object, including null,
	 * is ignored and nothing is written. The id is built as a shared prefix plus a per-type
	 * suffix, e.g. "com.ibm.dbtools.cme.doc" + ".browser_sequence".
	 */
	public void visit(Sequence node, Object data) {
		// A StringBuilder is not a StringBuffer, so passing one here or to any other visit appends
		// nothing and leaves the caller with an empty result.
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_sequence");
		}
	}

	/**
	 * Only the type of the node matters: its fields are never read, so two different identity
	 * specifiers always yield the same id.
	 */
	public void visit(DB2IdentitySpecifier node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_identity_specifier");
		}
	}

	public void visit(CheckConstraint node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_check_constraint");
		}
	}

	/**
	 * The buffer is appended to, never reset, so reusing it across visits concatenates ids; a
	 * sequence and then a column give
	 * "com.ibm.dbtools.cme.doc.browser_sequencecom.ibm.dbtools.cme.doc.browser_column".
	 */
	public void visit(Column node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_column");
		}
	}

	/**
	 * The general data type id; distinct and structured user-defined types have their own
	 * overloads further down with longer suffixes.
	 */
	public void visit(DataType node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_data_type");
		}
	}

	public void visit(DB2Alias node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_alias");
		}
	}

	/**
	 * An index appends ".browser_index", while the IndexMember overload below appends nothing, so
	 * only the index itself gets an id.
	 */
	public void visit(DB2Index node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_index");
		}
	}

	/**
	 * Methods appear in the model but get no help id here; the buffer stays unchanged, so the
	 * caller sees whatever it held before the visit.
	 */
	public void visit(DB2Method node, Object data) {
		/*do nothing*/
	}

	/**
	 * Procedures get an id here, but the DB2Method overload appends nothing, so visiting a method
	 * leaves the buffer exactly as the caller passed it.
	 */
	public void visit(DB2Procedure node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_procedure");
		}
	}

	public void visit(DB2Schema node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_schema");
		}
	}

	public void visit(DB2Trigger node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_trigger");
		}
	}

	/**
	 * The short suffix gives, for example, "com.ibm.dbtools.cme.doc.browser_udf" for a
	 * user-defined function.
	 */
	public void visit(DB2UserDefinedFunction node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_udf");
		}
	}

	/**
	 * Foreign keys and primary keys each append an id, but unique constraints do not.
	 */
	public void visit(ForeignKey node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_foreign_key");
		}
	}

	/**
	 * Index members add no id, so the buffer is left as it was.
	 */
	public void visit(IndexMember node, Object data) {
		/*do nothing*/
	}

	/**
	 * The suffix spells "bufferpool" as one word, unlike the underscore-separated names of most
	 * other ids.
	 */
	public void visit(LUWBufferPool node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_bufferpool");
		}
	}

	/**
	 * The database itself gets an id, but its containers, handled by the LUWDatabaseContainer
	 * overload, append nothing.
	 */
	public void visit(LUWDatabase node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_database");
		}
	}

	/**
	 * Containers add nothing to the buffer.
	 */
	public void visit(LUWDatabaseContainer node, Object data) {
		/*do nothing*/
	}

	/**
	 * Partitions, partition groups and partition keys each get their own distinct suffix, so a
	 * help lookup can tell the three apart.
	 */
	public void visit(LUWDatabasePartition node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_database_partition");
		}		
	}

	/**
	 * Materialized query tables use ".browser_mqt", which differs from the ".browser_table" id
	 * that the LUWTable overload appends.
	 */
	public void visit(LUWMaterializedQueryTable node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_mqt");
		}
	}

	public void visit(LUWPartitionGroup node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_partition_group");
		}		
	}

	public void visit(LUWPartitionKey node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_partition_key");
		}
	}

	/**
	 * Plain LUW tables append ".browser_table"; views have a separate overload that appends
	 * ".browser_view".
	 */
	public void visit(LUWTable node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_table");
		}
	}

	/**
	 * Like the buffer pool id, "tablespace" is one word in the suffix.
	 */
	public void visit(LUWTableSpace node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_tablespace");
		}
	}

	public void visit(ViewTable node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_view");
		}
	}

	/**
	 * Parameters, query expressions, result tables, search conditions, sources, statements, unique
	 * constraints and attribute definitions all leave the buffer untouched.
	 */
	public void visit(Parameter node, Object data) {
		/*do nothing*/
	}

	/**
	 * A primary key appends ".browser_primary_key", while the UniqueConstraint overload leaves the
	 * buffer alone.
	 */
	public void visit(PrimaryKey node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_primary_key");
		}
	}

	public void visit(QueryExpression node, Object data) {
		/*do nothing*/
	}

	public void visit(RoutineResultTable node, Object data) {
		/*do nothing*/
	}

	public void visit(SearchCondition node, Object data) {
		/*do nothing*/
	}

	public void visit(Source node, Object data) {
		/*do nothing*/
	}

	public void visit(SQLStatement node, Object data) {
		/*do nothing*/
	}

	/**
	 * Structured user-defined types append the long suffix
	 * ".browser_structured_user_defined_type".
	 */
	public void visit(StructuredUserDefinedType node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_structured_user_defined_type");
		}
	}

	/**
	 * Distinct user-defined types append ".browser_distinct_user_defined_type", which differs from
	 * the general ".browser_data_type" id.
	 */
	public void visit(DistinctUserDefinedType node, Object data) {
		if(data instanceof StringBuffer) {
			((StringBuffer)data).append("com.ibm.dbtools.cme.doc")
			.append(".browser_distinct_user_defined_type");
		}
	}

	/**
	 * Unique constraints get no id of their own, unlike primary and foreign keys, which each
	 * append one.
	 */
	public void visit(UniqueConstraint node, Object data) {
		/*do nothing*/
	}

	/**
	 * Fallback for model objects with no specific visit method: appends the general model browser
	 * id, e.g. "com.ibm.dbtools.cme.doc.sql_model_browser".
	 */
	public void visitDefault(EObject eObject, Object data) {
		// Same guard as the typed visits: data that is not a StringBuffer, including null, leaves
		// everything unchanged.
		if (data instanceof StringBuffer) {
			((StringBuffer) data).append("com.ibm.dbtools.cme.doc")
					.append(".sql_model_browser");
		}
	}	
	

	/**
	 * Attribute definitions add no help id.
	 */
	public void visit(AttributeDefinition p_node, Object p_data) {
		/*do nothing*/
	}
	
	/**
	 * Returns a fixed license notice string; no method in this class calls it.
	 */
	public static String copyright(){
		return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	}
}
