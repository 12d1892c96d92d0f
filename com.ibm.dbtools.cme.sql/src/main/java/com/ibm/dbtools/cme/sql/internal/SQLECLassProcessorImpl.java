package com.ibm.dbtools.cme.sql.internal;

import com.ibm.dbtools.cme.sql.SQLEClassProcessor;
import com.ibm.dbtools.cme.sql.i18n.IAManager;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.osgi.util.NLS;

/**
 * Basic processors for the SQL EClasses. Clients that need additional
 * processing should extend this class with the additional functionality.
 * 
 */
public class SQLECLassProcessorImpl implements SQLEClassProcessor {

	/**
	 * @param p_node
	 *            access to EClass that this element is representing
	 * @param p_obj
	 *            the object to be processed
	 */
	public void process(EClass p_node, Object p_obj) {
		// A metaclass is matched with its subclasses (an LUW table is a PersistentTable), except
		// the generic Table, which is matched exactly; other kinds, such as aliases, fall through to
		// processUnknown. Both PersistentTable and the generic Table go to processTable.
		EClass metaclass = p_node;
		if (SQLSchemaPackage.eINSTANCE.getDatabase().isSuperTypeOf(metaclass)) {
			processDatabase(p_obj);
		} else if (SQLSchemaPackage.eINSTANCE.getSchema().isSuperTypeOf(metaclass)) {
			processSchema(p_obj);
		} else if (SQLTablesPackage.eINSTANCE.getPersistentTable().isSuperTypeOf(metaclass)) {
			processTable(p_obj);
		} else if (SQLTablesPackage.eINSTANCE.getViewTable().isSuperTypeOf(metaclass)) {
			processView(p_obj);
		} else if (SQLTablesPackage.eINSTANCE.getTrigger().isSuperTypeOf(metaclass)) {
			processTrigger(p_obj);
		} else if (SQLConstraintsPackage.eINSTANCE.getIndex().isSuperTypeOf(metaclass)) {
			processIndex(p_obj);
		} else if (SQLRoutinesPackage.eINSTANCE.getProcedure().isSuperTypeOf(metaclass)) {
			processProcedure(p_obj);
		} else if (SQLRoutinesPackage.eINSTANCE.getUserDefinedFunction().isSuperTypeOf(metaclass)) {
			processUserDefinedFunction(p_obj);
		} else if (SQLRoutinesPackage.eINSTANCE.getMethod().isSuperTypeOf(metaclass)) {
			processMethod(p_obj);
		} else if (SQLSchemaPackage.eINSTANCE.getSequence().isSuperTypeOf(metaclass)) {
			processSequence(p_obj);
		} else if (SQLRoutinesPackage.eINSTANCE.getParameter().isSuperTypeOf(metaclass)) {
			processParameter(p_obj);
		} else if (metaclass == SQLTablesPackage.eINSTANCE.getTable()) {
			processTable(p_obj);
		} else if (SQLTablesPackage.eINSTANCE.getColumn().isSuperTypeOf(metaclass)) {
			processColumn(p_obj);
		} else {
			processUnknown(metaclass, p_obj);
		}
	}
	/**
	 * Implement additional processing nodes via this method
	 * @param p_metaclass - Metaclass of element
	 * @param p_data - Object
	 */
	public void processUnknown(EClass p_metaclass, Object p_data) {
		// By default this throws for every metaclass not listed in process(). Subclasses override
		// it to accept further types. A null metaclass fails earlier, in process().
		throw new UnsupportedOperationException(NLS.bind(IAManager.SQLECLassProcessorImpl_CANNOT_PROCESS_CLASS, p_metaclass.toString()));
	}
	/**
	 * All the process methods below do nothing unless overridden. processAlias and
	 * processMaterializedQueryTable are never reached from process().
	 */
	public void processDatabase(Object p_data) {
	}

	public void processSchema(Object p_data) {
	}

	public void processTable(Object p_data) {
	}

	public void processView(Object p_data) {
	}

	public void processTrigger(Object p_data) {
	}

	public void processIndex(Object p_data) {
	}

	public void processProcedure(Object p_data) {
	}

	public void processUserDefinedFunction(Object p_data) {
	}

	public void processMethod(Object p_data) {
	}

	public void processSequence(Object p_data) {
	}

	public void processAlias(Object p_data) {
	}

	public void processMaterializedQueryTable(Object p_data) {
	}

	public void processParameter(Object p_data) {
	}

	public void processColumn(Object p_data) {
	}


	public static String copyright() {
		return "Licensed Materials - Property of IBM " + //$NON-NLS-1$
		        "5724-L29 " + //$NON-NLS-1$
		        "\u00A9 Copyright IBM Corp. 2005, 2007. " + //$NON-NLS-1$
		        "All Rights Reserved. " + //$NON-NLS-1$
		        "US Government Users Restricted Rights - " + //$NON-NLS-1$
		        "Use, duplication or disclosure restricted " + //$NON-NLS-1$
		        "by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	} // copyright()



}
