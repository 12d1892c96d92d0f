/*
 * Builds a report design for a database test run in three sections, in order: row-count checks on
 * deployed tables, validity states of catalog objects per object type, and per-type differences
 * between catalog and target. The constructor gets a validity checker and an object status checker
 * from DatabaseUnitTestManager for the connection and initialises both. buildReportDesign then
 * runs the sections, and each section adds a summary label, a title and a DynamicTable to the
 * shared design handle. m_printSummary is reset to true before each section and cleared after the
 * first summary, so each section prints its summary at most once, above its first table.
 */
package com.ibm.dbtools.cme.dbtest.internal.report;

import com.ibm.dbtools.cme.dbtest.i18n.IAManager;
import com.ibm.dbtools.cme.dbtest.internal.gen.DatabaseObjectStatus;
import com.ibm.dbtools.cme.dbtest.internal.gen.RowCountChecker;
import com.ibm.dbtools.cme.dbtest.internal.gen.Validity;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectChecker;
import com.ibm.dbtools.cme.dbtest.providers.DBObjectValidityChecker;
import com.ibm.dbtools.cme.dbtest.providers.DatabaseUnitTestManager;
import com.ibm.dbtools.cme.report.internal.core.BaseReport;
import com.ibm.dbtools.cme.report.internal.element.DynamicTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class TestResultsReport extends BaseReport {

	/**
	 * Supplies the map from table name to row counts that buildDataTestResultsTable reads; unlike
	 * the other two checkers, it is created here rather than looked up per vendor.
	 */
	protected RowCountChecker m_rowCountChecker = new RowCountChecker();
	/**
	 * Vendor-specific provider set in the constructor; its object types and validation templates
	 * decide which validity tables and columns appear.
	 */
	protected DBObjectValidityChecker m_dbObjValidityChecker;

    /**
     * buildReportDesign begins a task of unknown length on this monitor, reports one unit after
     * each section and always calls done.
     */
    protected IProgressMonitor m_monitor;
    private HashMap m_dbObjectsInPendingState, m_inOperativeDBObjects,
    				m_invalidDBObjects, m_undefinedDBObjects;
	private String m_projectName;
	/**
	 * Set to true before each report section and cleared once that section has printed its
	 * summary, so later tables in the same section get only a title.
	 */
	private boolean m_printSummary;
	/**
	 * Provider that reports, per object type, which objects were created, dropped or altered;
	 * buildDBObjectDifferencesReport reads it.
	 */
	private DBObjectChecker m_missingObjectsChecker;


	public static String copyright() { return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; } //$NON-NLS-1$

    /**
     * The validity checker is fetched and given the selected schemas first. The status checker's
     * init reads the inherited m_connectionInfo and m_targetDB, so setConnectionInfo and the
     * m_targetDB assignment must come before that call.
     */
    public TestResultsReport(String p_projName,
    						 ConnectionInfo p_connInfo,
    						 String[] p_selectedSchemas,
    						 Database p_targetDB,
    						 IProgressMonitor p_monitor) {

    	m_dbObjValidityChecker = DatabaseUnitTestManager.getValidityChecker(p_connInfo);
    	m_dbObjValidityChecker.init(p_connInfo, p_selectedSchemas);

        m_projectName = p_projName;
        setConnectionInfo(p_connInfo);
        m_targetDB = p_targetDB;
        m_monitor = p_monitor;
        m_missingObjectsChecker = DatabaseUnitTestManager.getDBObjectStatusChecker(p_connInfo);
        m_missingObjectsChecker.init(m_connectionInfo, m_targetDB, m_monitor);
    }


    @Override
    public void buildReportDesign() throws IOException {
        try {
            // With UNKNOWN total work the monitor shows activity rather than a percentage; each
            // worked(1) call below marks the end of one section.
            m_monitor.beginTask(IAManager.TestResultsReport_BUILDING_REPORT, IProgressMonitor.UNKNOWN);
            buildReportGeneralInfo(IAManager.TestResultsReport_CME_DB_TEST_REPORT);
            TextItemHandle text= m_designFactory.newTextItem( "text" ); //$NON-NLS-1$
            text.setContent( IAManager.TestResultsReport_CME_DB_TEST_REPORT );
            m_designEngineHandle.getComponents().add(text);

            // Always build the data testing results
            m_printSummary = true;
            buildDataTestResultsTable();

            m_monitor.worked(1);
            m_printSummary = true;
            // Each type is passed to buildReportTable, which skips types whose template is 0 or
            // that have no entries. The validity summary therefore lands above the first type
            // actually shown.
            String[] objTypes = m_dbObjValidityChecker.getObjectTypes();
            for (int idx = 0; idx < objTypes.length; idx++) {
            	String objType = objTypes[idx];
                buildReportTable(objType);
            }

            m_monitor.worked(1);
            // Every type the status checker returns gets a title and a table here, even when its
            // status array is empty, because buildDBObjectDifferencesReport has no skip.
            objTypes = m_missingObjectsChecker.getObjectTypes();
            m_printSummary = true;
            for (int idx = 0; idx < objTypes.length; idx++) {
            	String objType = objTypes[idx];
            	buildDBObjectDifferencesReport(objType);
            }

            m_monitor.worked(1);
        } catch (SemanticException e) {
            // A semantic error from the design API stops the remaining sections and is printed,
            // not rethrown; an IOException still reaches the caller.
            e.printStackTrace();
        } finally {
        	// Runs on success and on failure, so the monitor is completed and the design handle
        	// closed even when a section throws.
        	m_monitor.done();
            m_designEngineHandle.close();
        }
    }

    /**
     * Adds the differences table for one object type: the summary if still pending, the type as
     * title, then one row per status from getReportEntries. The four headings follow the same
     * order as the cells that method builds.
     */
    private void buildDBObjectDifferencesReport(String p_objType) throws SemanticException, IOException {
    	DatabaseObjectStatus[] missingObjects = m_missingObjectsChecker.getDBObjectStatus(p_objType);
        if (m_printSummary) {
            buildSummary(IAManager.TestResultsReport_DB_OBJ_DIFF_SUMMARY);
            m_printSummary = false;
        }
        buildTitle(p_objType);
        DynamicTable dynamicTable = new DynamicTable(m_designEngineHandle, m_designFactory);

        ArrayList testDataHeadings = new ArrayList();
        testDataHeadings.add(IAManager.TestResultsReport_OBJ_NAME_STR);
        testDataHeadings.add(IAManager.TestResultsReport_EXISTS_IN_CTLG_ONLY);
        testDataHeadings.add(IAManager.TestResultsReport_MISSING_IN_CATALOG);
        testDataHeadings.add(IAManager.TestResultsReport_DIFF_IN_CTLG_AND_TARGET);

        ArrayList dataLists = getReportEntries(missingObjects);
        dynamicTable.buildTable(testDataHeadings, dataLists);
    }


    /**
     * Turns each status into a four-cell row: the object name, then "X" or an empty string for
     * created, dropped and altered, in that order. For example, an object that was only altered
     * gives [name, "", "", "X"]. An empty array yields an empty list, so the table has headings
     * only.
     */
    private ArrayList getReportEntries(DatabaseObjectStatus[] p_missingObjects) {
		ArrayList dataLists = new ArrayList();

		for(int idx=0; idx<p_missingObjects.length; idx++) {
			DatabaseObjectStatus missingObj = p_missingObjects[idx];

			ArrayList dataList = new ArrayList();
			dataList.add(missingObj.getObjName());
			if(missingObj.isCreated()){
				dataList.add("X"); //$NON-NLS-1$
			}else {
				dataList.add(""); //$NON-NLS-1$
			}

			if(missingObj.isDropped()) {
				dataList.add("X"); //$NON-NLS-1$
			}else {
				dataList.add(""); //$NON-NLS-1$
			}

			if(missingObj.isAltered()){
				dataList.add("X"); //$NON-NLS-1$
			}else {
				dataList.add(""); //$NON-NLS-1$
			}

			dataLists.add(dataList);
		}

		return dataLists;
	}


	/**
	 * Adds the validity table for one object type. Its columns depend on the bit mask returned by
	 * getValidationTemplate.
	 */
	private void buildReportTable(String objType) throws SemanticException, IOException {

    	Validity[] validityStatus = m_dbObjValidityChecker.getValidity(objType);
    	int validityTemplate = m_dbObjValidityChecker.getValidationTemplate(objType);
    	// The type is skipped before any summary is printed, so m_printSummary stays true and the
    	// next shown type still gets the summary.
    	if((validityTemplate == 0) ||
   		   (validityStatus.length == 0)) {
    		return;
    	}

        if (m_printSummary) {
            buildSummary(IAManager.TestResultsReport_DB_VALIDITY_SUMMARY_MSG_01);
            m_printSummary = false;
        }
        buildTitle(objType);
        DynamicTable dynamicTable = new DynamicTable(m_designEngineHandle, m_designFactory);

        ArrayList testDataHeadings = new ArrayList();
        testDataHeadings.add(IAManager.TestResultsReport_NAME_STR);
        // Headings are Name plus one column for each bit set in the template, in the order
        // INVALID, INOPERATIVE, PENDING_STATE, UNDEFINED. For example, template 0x5 (INVALID and
        // PENDING_STATE) gives Name, Invalid and Set integrity pending.
        if((validityTemplate & DBObjectValidityChecker.INVALID) !=0) {
            testDataHeadings.add(IAManager.TestResultsReport_INVALID_STR);
        }
        if((validityTemplate & DBObjectValidityChecker.INOPERATIVE) !=0) {
        	testDataHeadings.add(IAManager.TestResultsReport_INOPERATIVE_STR);
        }
        if((validityTemplate & DBObjectValidityChecker.PENDING_STATE) !=0) {
        	testDataHeadings.add(IAManager.TestResultsReport_SET_INTEGRITY_PENDING_STR);
        }
        if((validityTemplate & DBObjectValidityChecker.UNDEFINED) != 0) {
        	testDataHeadings.add(IAManager.TestResultsReport_UNDEFINED_STR);
        }

        ArrayList dataLists = addTableEntries(validityStatus, validityTemplate);
        dynamicTable.buildTable(testDataHeadings, dataLists);
    }

    /**
     * Builds one row per Validity, starting with the object name and adding a cell only for each
     * flag bit set in state. Each row therefore has one cell plus one per set bit. With state 0x5,
     * an object that is invalid but not pending gives [name, "X", ""].
     */
    private ArrayList addTableEntries(Validity[] validityStatus, int state) {
        ArrayList dataLists = new ArrayList();

        for (int idx=0; idx<validityStatus.length; idx++) {
        	Validity validity = validityStatus[idx];
        	String name = validity.getDatabaseObjectName();
        	ArrayList dataList = new ArrayList();
        	dataList.add(name);
        	// column order must match the headings built in buildReportTable
        	if((state & DBObjectValidityChecker.INVALID) != 0) {
	        	if (validity.isInvalid()){
	        		dataList.add("X"); //$NON-NLS-1$
	        	} else {
	        		dataList.add(""); //$NON-NLS-1$
	        	}
        	}
        	if((state & DBObjectValidityChecker.INOPERATIVE) != 0) {
	        	if (validity.isInOperative()){
	        		dataList.add("X"); //$NON-NLS-1$
	        	} else {
	        		dataList.add(""); //$NON-NLS-1$
	        	}
        	}
        	if((state & DBObjectValidityChecker.PENDING_STATE) != 0) {
	        	if (validity.isInPendingState()){
	        		dataList.add("X"); //$NON-NLS-1$
	        	} else {
	        		dataList.add(""); //$NON-NLS-1$
	        	}
        	}
        	if((state & DBObjectValidityChecker.UNDEFINED) != 0) {
	        	if (validity.isUndefined()){
	        		dataList.add("X"); //$NON-NLS-1$
	        	} else {
	        		dataList.add(""); //$NON-NLS-1$
	        	}
        	}
	        dataLists.add(dataList);
        }

        return dataLists;
    }


	/**
	 * Appends a full-width one-cell grid to the report body, holding the summary label styled
	 * navText.
	 */
	private void buildSummary(String summary) throws SemanticException, IOException {
        GridHandle grid= m_designFactory.newGridItem( null, 1, 1 );
        grid.setWidth("100%"); //$NON-NLS-1$

        LabelHandle label= m_designFactory.newLabel( null );
        label.setText(summary);

        // A 1x1 grid from newGridItem has one row with one cell, so index 0 is the only slot.
        RowHandle row= (RowHandle) grid.getRows().get(0);
        // add label to first column
        CellHandle cell= (CellHandle) row.getCells().get(0);
        cell.getContent().add( label );

        label.setStyle(m_designEngineHandle.findStyle( "navText" )); //$NON-NLS-1$

        m_designEngineHandle.getBody().add( grid );
    }

	/**
	 * Same layout as buildSummary, but the label uses the headerText style, so titles and
	 * summaries differ only in appearance.
	 */
	private void buildTitle(String title) throws SemanticException, IOException {
        GridHandle grid= m_designFactory.newGridItem( null, 1, 1 );
        grid.setWidth("100%"); //$NON-NLS-1$

        LabelHandle label= m_designFactory.newLabel( null );
        label.setText(title);

        RowHandle row= (RowHandle) grid.getRows().get(0);
        // add label to first column
        CellHandle cell= (CellHandle) row.getCells().get(0);
        cell.getContent().add( label );

        label.setStyle(m_designEngineHandle.findStyle( "headerText" )); //$NON-NLS-1$

        m_designEngineHandle.getBody().add( grid );
	}

	/**
	 * An empty row-count map produces no summary, no title and no table for this section.
	 */
	private void buildDataTestResultsTable() throws SemanticException, IOException {
		HashMap dataHistInfo = m_rowCountChecker.checkNumRowsAfterDeployment(m_connectionInfo,
																			 m_projectName);

		if(dataHistInfo.size() == 0) {
			return;
		}

		if (m_printSummary) {
			buildSummary(IAManager.TestResultsReport_DATA_TEST_SUMMARY);
			m_printSummary = false;
		}

		buildTitle(IAManager.TestResultsReport_DATA_TEST_TITLE);

		DynamicTable dynamicTable = new DynamicTable(m_designEngineHandle, m_designFactory);

		ArrayList testDataHeadings = new ArrayList();
		testDataHeadings.add(IAManager.TestResultsReport_TABLE_NAME_STR);
		testDataHeadings.add(IAManager.TestResultsReport_ORIG_NUM_ROWS);
		testDataHeadings.add(IAManager.TestResultsReport_CURR_NUM_ROWS);
		testDataHeadings.add(IAManager.TestResultsReport_STATUS_STR);

		ArrayList dataLists = new ArrayList();
		// Rows follow HashMap key order, which is unspecified, so table order can vary between
		// runs.
		Set tbls = dataHistInfo.keySet();
		Iterator it = tbls.iterator();
		while(it.hasNext()) {
			String tblName = (String) it.next();
			Integer[] rowCounts =(Integer[]) dataHistInfo.get(tblName);
			ArrayList dataList = new ArrayList();
			// The name is added before the null check; a skipped table's partial row is dropped.
			dataList.add(tblName);

			// Tables without both row counts are skipped
			Integer origCount = rowCounts[RowCountChecker.ORIG_NUM_ROWS_IDX];
			Integer currentCount =rowCounts[RowCountChecker.NEW_NUM_ROWS_IDX];
			if((origCount != null) && (currentCount != null)) {
				dataList.add(origCount.toString());
				dataList.add(currentCount.toString());
				// Only a drop in row count fails: 10 before and 8 after is a failure, while 10 and
				// 10, or 10 and 12, is a success.
				if(origCount.intValue() > currentCount.intValue()){
					dataList.add(IAManager.TestResultsReport_DATA_TEST_STATUS_FAILURE);
				}else{
					dataList.add(IAManager.TestResultsReport_DATA_TEST_STATUS_SUCCESS);
				}
				dataLists.add(dataList);
			}
		}

		dynamicTable.buildTable(testDataHeadings, dataLists);
	}
}
