/*
 * Passes an SQL model object to one handler chosen by its EClass, or throws an
 * UnsupportedOperationException, with a bundled message naming the class, for any EClass it does
 * not list. process() runs its tests from top to bottom and calls at most one handler. The order
 * of the tests therefore decides which handler an EClass gets when it matches more than one of
 * them. Each handler in this class is empty, so a successful call has no effect beyond passing the
 * check.
 */
package com.ibm.dbtools.cme.db2.luw.internal;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.db2.luw.i18n.IAManager;
import com.ibm.dbtools.cme.sql.SQLEClassProcessor;

import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.osgi.util.NLS;

/**
 * Has no fields, so one instance can serve any number of process() calls.
 */
public class LUWECLassProcessorImpl implements SQLEClassProcessor {

	/**
	 * Databases, schemas, tables, views, triggers, indexes, routines, sequences and parameters are
	 * matched by their generic SQL model EClasses, including the DB2/LUW subclasses of them (an
	 * LUWTable is a PersistentTable); aliases, MQTs and storage objects by their DB2/LUW EClasses.
	 */
	public void process(EClass p_node, Object p_obj) {

		// A null p_node fails with a NullPointerException in the first branch's test.
		EClass metaclass = p_node;
		// isSuperTypeOf is true for the tested class itself and for every subclass of it, so the
		// first test that matches wins. For example, an LUWTable's EClass fails the Database and
		// Schema tests and reaches processTable through the PersistentTable test.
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
		} else if (metaclass == DB2ModelPackage.eINSTANCE.getDB2Alias()) {
			processAlias(p_obj);
		} else if (metaclass == LUWPackage.eINSTANCE.getLUWMaterializedQueryTable()) {
			processMaterializedQueryTable(p_obj);
		} else if (SQLRoutinesPackage.eINSTANCE.getParameter().isSuperTypeOf(metaclass)) {
			processParameter(p_obj);
		} else if (metaclass == LUWPackage.eINSTANCE.getLUWPartitionGroup()) {
			processPartitionGroup(p_obj);
		} else if (metaclass == LUWPackage.eINSTANCE.getLUWTableSpace()) {
			processTableSpace(p_obj);
		} else if (metaclass == LUWPackage.eINSTANCE.getLUWDatabaseContainer()) {
			processDatabaseContainer(p_obj);
		} else if (metaclass == LUWPackage.eINSTANCE.getLUWPartitionKey()) {
			processPartitionKey(p_obj);
		} else if (metaclass == LUWPackage.eINSTANCE.getLUWDatabasePartition()) {
			processDatabasePartition(p_obj);
		} else if (metaclass == LUWPackage.eINSTANCE.getLUWBufferPool()) {
			processBufferPool(p_obj);
		} else {
			// Any metaclass not listed above is rejected. Adding a new kind means adding both a
			// branch here and a handler method.
			throw new UnsupportedOperationException(NLS.bind(IAManager.LUWECLassProcessorImpl_CANNOT_PROCESS_CLASS, metaclass.toString()));
		}
	}

	/**
	 * The handlers below do nothing in this class, so process() only checks that the metaclass is
	 * supported.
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

	public void processPartitionGroup(Object p_data) {

	}

	public void processTableSpace(Object p_data) {

	}

	public void processDatabaseContainer(Object p_data) {

	}

	public void processPartitionKey(Object p_data) {

	}

	public void processDatabasePartition(Object p_data) {

	}

	public void processBufferPool(Object p_data) {

	}

	/**
	 * Returns a fixed notice string and plays no part in processing.
	 */
	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 \ufffd Copyright IBM Corp. 2005, 2014. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	}

}
