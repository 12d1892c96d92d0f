/*
 * Builds a BIRT report design that records the result of each command run during a deploy or an
 * undo. The constructor first derives workspace files for the .rptdesign and .html outputs from
 * the logging file, then stores the command log and connection details. Later, buildReportDesign
 * adds a title and a connection grid and, when the log has entries, a status table built by
 * buildDeployTable. The design factory, design handle, current date and output file fields are
 * inherited from BaseReport and shared by all these steps.
 */
package com.ibm.dbtools.cme.changemgr.reports.internal;

import com.ibm.dbtools.changecmd.ChangeCommandResult;
import com.ibm.dbtools.cme.changemgr.reports.i18n.IAManager;
import com.ibm.dbtools.cme.core.ui.internal.wizards.deploy.CommandLogData;
import com.ibm.dbtools.cme.report.internal.core.BaseReport;
import com.ibm.dbtools.cme.report.internal.element.DynamicTable;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

public class DeployReport extends BaseReport {
    /**
     * Command log entries; each element is cast to CommandLogData when the table is built, so any
     * other element type causes a ClassCastException.
     */
    List m_logList;
    
    /**
     * Source of the user, host and instance names shown in the header grid; may be null, in which
     * case those rows stay empty.
     */
    PersistenceManager m_mgr;

    /**
     * Chooses the "undo" or "deploy" marker in both output file names.
     */
    boolean m_undo;
    
    /**
     * Commands longer than this many characters are cut to this length and followed by MORE in the
     * table.
     */
    public static int MAX_COMMAND_LENGTH = 100;
    
    public static String MORE = "..."; //$NON-NLS-1$
    
    /**
     * @param p_loggingFile
     * @param p_list
     * @param p_mgr
     * @param p_undo
     */
    public DeployReport(IFile p_loggingFile, List p_list, PersistenceManager p_mgr, boolean p_undo) {
        super();
        // Must be set before createReportAndHtmlFile, which reads it to pick the file names; the
        // log list and manager are stored only afterwards and play no part in naming.
        m_undo = p_undo;
        createReportAndHtmlFile(p_loggingFile);
        m_logList = p_list;
        m_mgr = p_mgr;
    }
    
    public void createReportAndHtmlFile(IFile p_loggingFile) {
        DateFormat formatter;
        formatter = new SimpleDateFormat("yyMMddHHmm"); //$NON-NLS-1$
        String strdate = formatter.format(m_currentDate);
        
        // Workspace path of the logging file without its extension, e.g. /P/logs/run.log gives
        // /P/logs/run, which prefixes both output names.
        String dsNotExt = p_loggingFile.getFullPath().removeFileExtension().toString();
        
        String reportFile;
        // With m_undo false this yields /P/logs/run_deploy_ followed by the 10-digit yyMMddHHmm
        // stamp and .rptdesign; the stamp has minute resolution, so two reports for the same log
        // and mode within one minute get the same name.
        if (m_undo) {
            reportFile = dsNotExt+"_"+"undo" + "_"+ strdate + "." + "rptdesign";            
        } else {
            reportFile = dsNotExt+"_"+"deploy" + "_"+ strdate + "." + "rptdesign";
        }
            
        Path path = new Path(reportFile);
        m_reportFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
        // The report name is the file's absolute file-system location, not its workspace path.
        m_reportName = m_reportFile.getLocation().toOSString();
        
        // Same name as the design file but with an .html extension, so the two outputs stay
        // paired.
        if (m_undo) {
            reportFile = dsNotExt+"_"+"undo" + "_"+ strdate + "." + "html";            
        } else {
            reportFile = dsNotExt+"_"+"deploy" + "_"+ strdate + "." + "html";
        }
            
        path = new Path(reportFile);
        m_htmlFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    }

    public void buildReportDesign() throws IOException,SemanticException {
        buildReportGeneralInfo(IAManager.DeployReport_DeployReport);
       
        //  Add empty text Item so that if tables or impact analysis is not present, still one text element will be present.
        TextItemHandle text = m_designFactory.newTextItem("text"); //$NON-NLS-1$
        m_designEngineHandle.getComponents().add(text);
        // The table is skipped for a null or empty log, leaving only the title, header grid and
        // placeholder text.
        if ( m_logList != null && m_logList.size() > 0) {
            buildDeployTable();
        }

    }
    
    @Override
    public void buildReportGeneralInfo( String p_title ) throws SemanticException {

    	LabelHandle label = m_designEngineHandle.getElementFactory().newLabel(null);
		label.setStyle(m_designEngineHandle.findStyle("headerText")); //$NON-NLS-1$
		label.setText(p_title);
    	m_designEngineHandle.getBody().add(label);
    	
    	 
    	 // A 4 by 4 grid whose first column is fixed at 175px for the bold captions; each of the
    	 // four rows holds a caption in cell 0 and its value in cell 1, and the last two columns
    	 // stay empty.
    	 GridHandle grid = m_designFactory.newGridItem(null, 4, 4);
    	 grid.setWidth("100%"); //$NON-NLS-1$
    	 grid.setStyle(m_designEngineHandle.findStyle("subSecTable")); //$NON-NLS-1$
        ((ColumnHandle)grid.getColumns().get(0)).
    		getWidth().setStringValue("175px"); //$NON-NLS-1$
        m_designEngineHandle.getBody().add(grid);
         
		RowHandle row = (RowHandle) grid.getRows().get(0);
		 label = m_designFactory.newLabel(null);
		 CellHandle cell = (CellHandle) row.getCells().get(0);
         label.setText(IAManager.BaseReport_Date);
         label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
         cell.getContent().add(label);

 	 // the formatted date when generating the report
 	DateFormat formatter;
 	// The pattern comes from the message bundle, so the date layout follows the current
 	// translation.
 	formatter = new SimpleDateFormat(IAManager.Date_Format_In_Report);
 	String strdate = formatter.format(m_currentDate);

 	 cell = (CellHandle) row.getCells().get(1);
	 label = m_designFactory.newLabel(null);
	 label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
	 label.setText(strdate);
	 cell.getContent().add(label);
         
 	 row = (RowHandle) grid.getRows().get(1);
	 label = m_designFactory.newLabel(null);
	 cell = (CellHandle) row.getCells().get(0);
     // The user row is filled only when a manager exists and reports a user name; otherwise the
     // new label is never added and row 1 stays blank.
     if(m_mgr!= null && m_mgr.getUserName() != null) {
		 label.setText(IAManager.BaseReport_NameColon);
	     label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
         cell.getContent().add(label);
         
         cell = (CellHandle) row.getCells().get(1);
         label = m_designFactory.newLabel(null);
		 label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
         label.setText(m_mgr.getUserName());
         cell.getContent().add(label);                  
     }

     row = (RowHandle) grid.getRows().get(2);
	 label = m_designFactory.newLabel(null);
	 cell = (CellHandle) row.getCells().get(0);      
     // Unlike the user row, this checks only that a manager exists, not the host name it returns.
     if(m_mgr!= null) {
         label.setText(IAManager.BaseReport_MachineURL);
     	 label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
         cell.getContent().add(label);
         
         cell = (CellHandle) row.getCells().get(1);
         label = m_designFactory.newLabel(null);
         label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
         label.setText(m_mgr.getHostName());
		 cell.getContent().add(label);
     }
	
  //  For DB2 instance name
	 row = (RowHandle) grid.getRows().get(3);
     label = m_designFactory.newLabel(null);
	 cell = (CellHandle) row.getCells().get(0);      
     if(m_mgr!= null) {
         label.setText(IAManager.BaseReport_DB2InstanceName);
     	 label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
         cell.getContent().add(label);
 		 cell = (CellHandle) row.getCells().get(1);
		 label = m_designFactory.newLabel(null);
		 label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
	     label.setText(m_mgr.getInstanceName());
	     cell.getContent().add(label);
       
		 
     }
     
     //	An empty label
	 label = m_designFactory.newLabel(null);
	 // A blank label after the grid separates it from whatever follows in the body.
	 label.setText(" "); //$NON-NLS-1$
	 m_designEngineHandle.getBody().add(label);

	}

    
    public void buildDeployTable () throws IOException, SemanticException{
        //  Add dynamic table
        ArrayList dataLists = new ArrayList();

        DynamicTable dynamicTable = new DynamicTable(m_designEngineHandle,m_designFactory);
 
        // Each log entry becomes one row, in list order.
        Iterator iter = m_logList.iterator();
        while (iter.hasNext()) {
            ArrayList dataList = new ArrayList();
        	CommandLogData log = (CommandLogData) iter.next();
        	String command = log.getCommand();
        	String retMessage = ""; //$NON-NLS-1$
        	int code = log.getReturnCode();
        	// Any return code other than warning, cancel or error is reported as successful with
        	// an empty message.
        	String codeStr = IAManager.DeployReport_Successful; // Successful
        	if (code == ChangeCommandResult.CMD_WARNING) {
        		codeStr = IAManager.DeployReport_Warning; // Warning
            	// Only warnings and errors carry the returned message, and a null message becomes
            	// an empty string; cancelled commands always show an empty message.
            	retMessage = log.getReturnMessage();
            	if (retMessage == null)
            		retMessage = ""; //$NON-NLS-1$
        	} else if (code == ChangeCommandResult.CMD_CANCEL) {
        		codeStr = IAManager.DeployReport_Cancel; // Cancel
        	} else if (code == ChangeCommandResult.CMD_ERROR) {
        		codeStr = IAManager.DeployReport_Failed; // Failed
            	retMessage = log.getReturnMessage();
            	if (retMessage == null)
            		retMessage = ""; //$NON-NLS-1$
        	}
        	    
            dataList.add(codeStr);
            // A null command is kept as null. For example, a 150-character command becomes its
            // first 100 characters plus "...", 103 characters in total.
            if (command !=null && command.length() > MAX_COMMAND_LENGTH) {
            	command = command.substring(0,MAX_COMMAND_LENGTH);
            	command+=MORE;
            }
            dataList.add(command);
            dataList.add(retMessage);
            dataLists.add(dataList);
        }
        
        ArrayList tableHeadings = new ArrayList();
        tableHeadings.add(IAManager.DeployReport_Status);
        tableHeadings.add(IAManager.DeployReport_Command);
        tableHeadings.add(IAManager.DeployReport_ErrorMessage);

        // The headings follow the same order as the cells added to each row above: status,
        // command, message.
        dynamicTable.buildTable(tableHeadings,dataLists);
    }
    
	public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	}
}
