/*
 * Builds a multi-page HTML change report for a DB2 LUW deployment. Each section is laid out as a
 * BIRT report design, rendered to its own HTML file next to the deployment script, and then tied
 * together by a hand-written frameset page. buildReport runs the sections in a fixed order: model
 * validation, header, per-object-type summary tables, dependency impact tables, the data
 * preservation and maintenance table, messages, navigation and the main page, checking for
 * cancellation after each step. The change list is sorted once into per-type PKeyCommandPair lists
 * and into load, unload and maintenance lists, which later sections read. Every section reuses the
 * m_reportFile and m_htmlFile slots set by createReportAndHtmlFile, so each builder saves its
 * rendered file into its own field or map before the next section overwrites them.
 */
package com.ibm.dbtools.cme.changemgr.reports.internal;

import com.ibm.dbtools.cme.changecmd.DB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLAlterCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLCreateCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwAlterTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCommentCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwCreateDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDB2LoadSetIntegrityCompositeChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDb2LookCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwGrantOnCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwHPUnloadChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwInsertCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgDB2CmdChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwLpgSQLChangeCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameIndexCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRenameTableCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRevokeFromCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRollforwardDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwSetIntegrityCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwStopRollforwardDatabaseCommand;
import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.dependency.DependencyImpactAnalyst;
import com.ibm.datatools.core.dependency.DependencyImpactDescription;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.models.db2.luw.commands.LuwReOrgCommand;
import com.ibm.db.models.db2.luw.commands.LuwRebindCommand;
import com.ibm.db.models.db2.luw.commands.LuwRunstatsCommand;
import com.ibm.db.models.db2.luw.commands.TwoPartName;
import com.ibm.db.parsers.db2.luw.DB2DDLParserPlugin;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.CommitCommand;
import com.ibm.dbtools.changecmd.SQLTerminationCharacter;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.reports.i18n.IAManager;
import com.ibm.dbtools.cme.db2.internal.pkey.DB2AliasPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWBufferPoolPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWMaterializedQueryTablePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWPartitionGroupPKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpaceAlternatePKey;
import com.ibm.dbtools.cme.db2.luw.internal.pkey.LUWTableSpacePKey;
import com.ibm.dbtools.cme.report.internal.core.BaseReport;
import com.ibm.dbtools.cme.report.internal.core.ReportConstants;
import com.ibm.dbtools.cme.report.internal.element.DynamicTable;
import com.ibm.dbtools.sql.internal.pkey.NamedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.NestedSQLPkey;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.internal.pkey.PKeyRegistry;
import com.ibm.dbtools.sql.internal.pkey.SQLCheckConstraintPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLColumnPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDataTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDatabasePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLDistinctUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLForeignKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLIndexPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLMethodPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLOnePartNamePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrimaryKeyPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLPrivilegePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLProcedurePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSchemaPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLSequencePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLStructuredUserDefinedTypePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTriggerPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLTwoPartNamePKey;
import com.ibm.dbtools.sql.internal.pkey.SQLUserDefinedFunctionPKey;
import com.ibm.dbtools.sql.internal.pkey.SQLViewPKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.Action;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.eclipse.osgi.util.NLS;

/**
 * This is the main change report class, it's responsible for building
 * main frame, navigation page and summary pages.
 */
public class ChangeReport extends BaseReport
{
  /**
   * One list per database object kind, indexed by the ReportConstants object-type constants and
   * sized DB_OBJECTS_SIZE. A slot stays null until getListFromDBObject creates it, and addToList
   * keeps at most one pair per schema and name in each list.
   */
  protected ArrayList<PKeyCommandPair>[] m_summaryTableList;
  /**
   * The full change list being reported; buildSummaryTableList splits it into the summary slots
   * and the load, unload and maintenance lists.
   */
  protected ChangeList m_changeList;
  /**
   * Seven headings for ordinary object kinds: schema, name and five flag columns; rows built in
   * buildSummaryTables for these kinds have exactly seven cells.
   */
  protected ArrayList<String> m_summaryTableHeadings1;
  /**
   * Eight headings used only for the table slot, which has an extra RENAME column between DROP and
   * GRANT.
   */
  protected ArrayList<String> m_summaryTableHeadings2;
  /**
   * Six headings for database, buffer pool, tablespace and partition group rows, which show a name
   * but no schema.
   */
  protected ArrayList<String> m_summaryTableHeadings3;
  protected ArrayList<String> m_dpmTableHeadings;
  /**
   * Per-table (or per-package) data preservation and maintenance flags; entries are created only
   * through findDPM, so there is at most one entry per schema and name, kept in first-seen order.
   */
  protected ArrayList<DPMaintenanceInfo> m_dpmList;
  /**
   * LOAD and IMPORT commands gathered from the change list; buildDPMList replaces this list with
   * the parsed import script when that script yields any commands.
   */
  protected ChangeList m_loadList;
  /**
   * EXPORT and unload commands gathered from the change list; replaced by the parsed export script
   * in buildDPMList when that script yields commands.
   */
  protected ChangeList m_unloadList;
  /**
   * REORG, RUNSTATS and REBIND commands gathered from the change list; replaced by the parsed
   * maintenance script in buildDPMList when that script yields commands.
   */
  protected ChangeList m_maintList;
  protected ChangeList m_grantList;
  protected ChangeList m_revokeList;
  /**
   * Messages kept apart by severity; buildMessageArea renders one grid for each list that is not
   * empty.
   */
  protected ArrayList<String> m_errorList;
  protected ArrayList<String> m_warningList;
  protected ArrayList<String> m_infoList;
  protected ArrayList<String> m_impactHeadings;
  protected ArrayList<IFile> m_objectSections;
  protected ArrayList<IFile> m_impactSections;
  /**
   * Rendered summary pages keyed by the object-type label from ReportConstants.OBJECTTYPE;
   * buildAggregateSummary looks its links up here, and buildMainPage takes its default view from
   * this map.
   */
  protected HashMap<String, IFile> m_htmlObjectSections;
  /**
   * Rendered impact pages keyed by the impacted object's simple name; the navigation page also
   * uses each key as link text.
   */
  protected HashMap<String, IFile> m_htmlImpactSections;
  /**
   * Rendered DPM page, or null when no table has any DPM flag; the navigation page shows the DPM
   * link only when this is set.
   */
  protected IFile m_htmlDPMSection;
  /**
   * Rendered general-information page, shown in the top frame of the main frameset.
   */
  protected IFile m_htmlHeaderSection;
  /**
   * Rendered messages page, or null when there was nothing to report; controls whether the
   * navigation page shows a messages link.
   */
  protected IFile m_htmlMessagesSection;
  /**
   * Rendered navigation page, shown in the left frame of the main frameset.
   */
  protected IFile m_htmlNavSection;
  /**
   * The frameset page written last; it is what getMainReportPage hands back.
   */
  protected IFile m_htmlMainReport;
  
  /**
   * Frame name shared by the content frame in the main frameset and the target window of every
   * navigation link, so clicking a link replaces only that frame.
   */
  private final String SHOWFRAME = "showframe";
  
  /**
   * Constructor of ChangeReport.
   * 
   * @param p_reportName
   * @param p_sourceDB
   * @param p_targetDB
   * @param p_chgList
   * @param p_connectionInfo
   * @param p_instanceName
   */
  public ChangeReport(String p_reportName, Database p_sourceDB, Database p_targetDB, ChangeList p_chgList,
		  ConnectionInfo p_connectionInfo, String p_instanceName) {
    super(p_reportName, p_sourceDB, p_targetDB, p_chgList, p_connectionInfo, p_instanceName);
  }// end ChangeReport
  
  /**
   * Constructor of ChangeReport with progress monitor.
   * @param monitor
   * @param p_sourceDB
   * @param p_targetDB
   * @param p_chgList
   * @param p_connectionInfo
   * @param p_instanceName
   * @param p_deployScriptFile
   */
  public ChangeReport(IProgressMonitor monitor, Database p_sourceDB, Database p_targetDB, ChangeList p_chgList,
		  ConnectionInfo p_connectionInfo, String p_instanceName, IFile p_deployScriptFile) {
	  // Uses the no-argument base constructor and then runs initialize explicitly, which sets up
	  // the progress monitor and every collection the build steps rely on.
	  super();
	  initialize(monitor, p_sourceDB, p_targetDB, p_chgList, p_connectionInfo, p_instanceName);
  }

  /**
   * initialize
   * @param monitor
   * @param p_sourceDB
   * @param p_targetDB
   * @param p_chgList
   * @param p_connectionInfo
   * @param p_instanceName
   */
  @Override
  public void initialize(IProgressMonitor monitor, Database p_sourceDB, Database p_targetDB, ChangeList p_chgList,
		  ConnectionInfo p_connectionInfo, String p_instanceName) {
	  // Base state such as the databases, connection and progress monitor comes first. The rest
	  // recreates every per-report collection, so calling initialize again discards the results of
	  // an earlier build.
	  super.initialize(monitor, p_sourceDB, p_targetDB, p_chgList, p_connectionInfo, p_instanceName);
	  m_changeList = p_chgList;
	  m_summaryTableHeadings1 = new ArrayList<String>();
	  m_summaryTableHeadings1.add(IAManager.BaseReport_SchemaName);
	  m_summaryTableHeadings1.add(IAManager.BaseReport_Name);
	  m_summaryTableHeadings1.add("CREATE");
	  m_summaryTableHeadings1.add("ALTER");
	  m_summaryTableHeadings1.add("DROP");
	  m_summaryTableHeadings1.add("GRANT");
	  m_summaryTableHeadings1.add("REVOKE");
	  m_summaryTableHeadings2 = new ArrayList<String>();
	  m_summaryTableHeadings2.add(IAManager.BaseReport_SchemaName);
	  m_summaryTableHeadings2.add(IAManager.BaseReport_Name);
	  m_summaryTableHeadings2.add("CREATE");
	  m_summaryTableHeadings2.add("ALTER");
	  m_summaryTableHeadings2.add("DROP");
	  m_summaryTableHeadings2.add("RENAME");
	  m_summaryTableHeadings2.add("GRANT");
	  m_summaryTableHeadings2.add("REVOKE");
	  m_summaryTableHeadings3 = new ArrayList<String>();
	  m_summaryTableHeadings3.add(IAManager.BaseReport_Name);
	  m_summaryTableHeadings3.add("CREATE");
	  m_summaryTableHeadings3.add("ALTER");
	  m_summaryTableHeadings3.add("DROP");
	  m_summaryTableHeadings3.add("GRANT");
	  m_summaryTableHeadings3.add("REVOKE");
	  // Generic array creation needs this unchecked cast; every slot starts null and is filled
	  // lazily by getListFromDBObject.
	  m_summaryTableList = (ArrayList<PKeyCommandPair>[])new ArrayList[ReportConstants.DB_OBJECTS_SIZE];
	  m_errorList = new ArrayList<String>();
	  m_warningList = new ArrayList<String>();
	  m_infoList = new ArrayList<String>();
	  // The DPM list and the three command lists start empty; buildSummaryTableList fills the
	  // command lists before buildDPMList reads them.
	  m_dpmList = new ArrayList<DPMaintenanceInfo>();
	  m_loadList = new ChangeList();
	  m_unloadList = new ChangeList();
	  m_maintList = new ChangeList();

	  // Seven columns matching the rows built in buildDPMTable: schema, name, then the unload,
	  // reload, reorg, runstats and rebind flags in this order.
	  m_dpmTableHeadings = new ArrayList<String>();  
	  m_dpmTableHeadings.add(IAManager.BaseReport_SchemaName);
	  m_dpmTableHeadings.add(IAManager.BaseReport_Name);
	  m_dpmTableHeadings.add("UNLOAD");
	  m_dpmTableHeadings.add("RELOAD");
	  m_dpmTableHeadings.add("REORG");
	  m_dpmTableHeadings.add("RUNSTATS");
	  m_dpmTableHeadings.add("REBIND");
	  // Five columns matching the rows built in buildImpactAnalysisTables: dependent object and
	  // its type, impactor and its type, then relationship type.
	  m_impactHeadings = new ArrayList<String>();
	  m_impactHeadings.add(IAManager.DetailReport_Dependent_Object);
	  m_impactHeadings.add(IAManager.DetailReport_Dependent_Object_Type);
	  m_impactHeadings.add(IAManager.DetailReport_Impactor_Object);
	  m_impactHeadings.add(IAManager.DetailReport_Impactor_Object_Type);
	  m_impactHeadings.add(IAManager.DetailReport_Relationship_Type);
	  m_htmlObjectSections = new HashMap<String, IFile>();
	  m_htmlImpactSections = new HashMap<String, IFile>();
  }//end initialize

  
  /**
   * createReportAndHtmlFile
   * @param nameSuffix - String
   * @param p_deployScriptFile - IFile
   */
  public void createReportAndHtmlFile(String nameSuffix, IFile p_deployScriptFile) {
	    //create report file
	    DateFormat formatter = new SimpleDateFormat("yyMMddHHmm");
	    // The minute-precision stamp of m_currentDate is shared by every file of one report run,
	    // so all sections of a run carry the same stamp in their names.
	    String strdate = (formatter.format(m_currentDate));
		// Example: deploy script /P/deploy.sql, suffix nav and stamp S give
		// /P/deploy_change_S_nav.rptdesign and /P/deploy_change_S_nav.html. Every section
		// therefore lands in the script's folder and can link to the others by bare file name.
		String dsNotExt = p_deployScriptFile.getFullPath().removeFileExtension().toString();
		String reportFile = dsNotExt + "_" + "change" + "_" + strdate + "_" + nameSuffix +"." + "rptdesign";
		Path path = new Path(reportFile);
		// Overwrites the shared design and HTML targets. A caller must copy m_htmlFile into its
		// own field before the next call, or the previous section's file reference is lost. The
		// same suffix within the same run maps to the same file.
		m_reportFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	    //create report name
	    m_reportName = m_reportFile.getLocation().toOSString();
	    // create html file
		reportFile = dsNotExt + "_" + "change" + "_" + strdate + "_" + nameSuffix +"." + "html";
		// The HTML path differs from the design path only in its extension, so each design and its
		// rendered page sit side by side.
		path = new Path(reportFile);
		m_htmlFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
  }//end createReportAndHtmlFile
  
  /**
	 * buildReport
	 * 
	 * Instantiate the objects that are used to generate the report and start the report generation.
	 * 
	 * @param p_deployScriptFile - IFile
	 * @throws IOException
	 * @throws SemanticException
	 * @throws EngineException
	 */
  public void buildReport(IFile p_deployScriptFile)throws IOException, SemanticException, EngineException{
	  // Validation runs first, so its messages are already in the error, warning and info lists
	  // when buildMessageArea renders them near the end.
	  validateModel();
	  
	  // Each stage reports 50 units of work. A cancel after any stage returns at once, leaving
	  // later sections and the frameset unbuilt, so getMainReportPage then returns whatever
	  // m_htmlMainReport already held.
	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }

	  // Header section: general report information rendered into its own HTML file and kept as
	  // m_htmlHeaderSection for the top frame.
	  createReportAndHtmlFile(IAManager.ChangeReport_Header,p_deployScriptFile);
	  setUpDesignEngine();
  	  buildReportGeneralInfo(IAManager.DetailReport_ChangeReport);
  	  
  	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }
	  
	  setUpReportEngine();
	  openReportDesign();
	  // The design handle is closed once the design has been opened for rendering; every section
	  // repeats this set-up, open, close and convert sequence.
	  m_designEngineHandle.close();
	  m_htmlHeaderSection  = m_htmlFile;
	  convertReportToHTML(m_htmlHeaderSection);
  
	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }
	  
	  // Must run before the impact, DPM and message steps, because it fills m_summaryTableList and
	  // the load, unload and maintenance lists that they read.
	  buildSummaryTables(p_deployScriptFile);
	  
	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }	  

	  // Walks the same per-type lists to find dependents of every changed object.
	  buildImpactAnalysisTables(p_deployScriptFile);
	  
	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }
	  
	  // Builds the DPM page from the command lists and any separate import, export or maintenance
	  // scripts.
	  buildDPMTable(p_deployScriptFile);

	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }
	  
	  // Runs after the summary lists exist, because trigger warnings are derived from the trigger
	  // slot.
	  buildMessageArea(p_deployScriptFile);
	  
	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }	  

	  // Navigation comes after all content sections because it links only to sections whose HTML
	  // fields or maps are already set.
	  buildNavSection(p_deployScriptFile);

	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }	  

	  // Last step, because the frameset refers to the header and navigation files and picks a
	  // summary page as its default view.
	  buildMainPage(p_deployScriptFile);
	  
	  progressMonitor.worked(50);
	  if(progressMonitor.isCanceled()) {
	  	return;
	  }
  }//end buildReport
  
  public void validateModel() {
	  // Batch-validates only the target database, with live constraints included and successful
	  // results left out, so only problem statuses come back.
	  IBatchValidator validator = (IBatchValidator) ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
	  validator.setIncludeLiveConstraints(true);
	  validator.setReportSuccesses(false);
	  IStatus validationStatus = validator.validate(Collections.singletonList(m_targetDB), null);
	  // For a multi-status, each child is routed by severity; a plain status is routed on its own,
	  // and addMessage drops it when its severity is OK.
	  if (validationStatus.isMultiStatus()) {
		  IStatus[] childrenStatus = validationStatus.getChildren();
		  if (childrenStatus != null && childrenStatus.length > 0) {
			  for (int i = 0; i < childrenStatus.length; i++) {
				  if(progressMonitor.isCanceled()) {
					  return;
				  }
				  IStatus childStatus = childrenStatus[i];
				  addMessage(childStatus);
	  		  }
		  }
	  }
	  else {
		  addMessage(validationStatus);
	  }
  }
  
  /**
   * Only ERROR, WARNING and INFO statuses are kept, each as its message text alone; any other
   * severity adds nothing.
   */
  public void addMessage(IStatus p_status) {
	  int severity = p_status.getSeverity();
	  if (severity == IStatus.ERROR) {
		  m_errorList.add(p_status.getMessage());
	  }
	  else if (severity == IStatus.WARNING) {
		  m_warningList.add(p_status.getMessage());
	  }
	  else if (severity == IStatus.INFO) {
		  m_infoList.add(p_status.getMessage());
	  }
  }
  
  /**
   *  Build the messages section from the collected errors, warnings and infos,
   *  adding a warning for each trigger that is both created and dropped.
   */
  public void buildMessageArea(IFile p_deployScriptFile) throws SemanticException, EngineException, IOException
  {
  	// triggers
  	List<PKeyCommandPair> triggerList = getListFromDBObject(ReportConstants.TRIGGER, false);
	// The section is built when any message list is non-empty or the trigger slot has entries,
	// because trigger warnings are generated below. The trigger slot is read without creating it,
	// so it is null when no trigger changed. With triggers present but no messages and no trigger
	// both created and dropped, the page renders without any grid.
	if ((m_errorList != null && m_errorList.size() > 0)||
	   (triggerList != null && triggerList.size() > 0)||
	   (m_warningList != null && m_warningList.size() > 0)||
	   (m_infoList != null && m_infoList.size() > 0)) {
		
		createReportAndHtmlFile(IAManager.ChangeReport_Messages,p_deployScriptFile);
		setUpDesignEngine();
		
		// add the message header
		if (m_errorList != null && m_errorList.size() > 0) {
			// Rows: the header in row 0, row 1 left blank, and messages from row 2 on, so the grid
			// needs size+2 rows.
			GridHandle grid = m_designFactory.newGridItem(null, 1, m_errorList.size()+2);
			grid.setWidth("100%");
			m_designEngineHandle.getBody().add(grid);
			RowHandle row = (RowHandle)grid.getRows().get(0);	
			LabelHandle label = m_designFactory.newLabel(null);
			CellHandle cell = (CellHandle)row.getCells().get(0);
			label.setStyle(m_designEngineHandle.findStyle("headerText"));
			cell.getContent().add(label);
			label.setText(IAManager.DetailReport_ERROR); // add header
			// i starts at the first message row and is incremented as the row is fetched, so i-2
			// is the 1-based message number; the first error goes to row 2 and reads "1: ...".
			int i = 2;
			// add all the errors
			for  (Iterator<String> iter = m_errorList.iterator(); iter.hasNext();) {
				  // A cancel here returns before rendering, so m_htmlMessagesSection stays null
				  // and the navigation page shows no messages link.
				  if(progressMonitor.isCanceled()) {
					    return;
				  }
				   String msg = iter.next();
				   row = (RowHandle)grid.getRows().get(i++);
				   label = m_designFactory.newLabel(null);
				   label.setStyle(m_designEngineHandle.findStyle("ERRORTEXTSTYLE"));
				   cell = (CellHandle)row.getCells().get(0);				   
				   label.setText(i-2 + ": " + msg);
				   cell.getContent().add(label);
			}
		}
		
		// warn about triggers that are dropped and recreated
		if (triggerList == null ||
			triggerList.size() <= 0) {
			//do nothing
		}
		else {
			// A trigger whose pair carries both the create and the drop flag is dropped and
			// recreated by the script, and gets a warning under its schema-qualified name.
			ArrayList<String> warningTriggerList = new ArrayList<String>();
			for (Iterator<PKeyCommandPair> iter = triggerList.iterator(); iter.hasNext();) {
				PKeyCommandPair pair = iter.next();
				PKey pkey = pair.getPKey();
				// A trigger key names its schema whether it is keyed under the schema or the table.
				String schemaName = pkey.getSchemaName();
				String name = ((NamedSQLPkey)pkey).getName();
				if (pair.isCreate() && pair.isDrop()) {
					String fullTriggerName = schemaName + "." + name;
					warningTriggerList.add(fullTriggerName);
				}
			}
			if (warningTriggerList.size() > 0) {
				for (Iterator<String> iter2 = warningTriggerList.iterator(); iter2.hasNext();)	{
					  if(progressMonitor.isCanceled()) {
						    return;
					  }				
					String triggerFullName = iter2.next();
					// Warnings are appended to m_warningList before its grid is sized below, so
					// they are counted in the row total; running this method twice would add them
					// again.
					String warningTrigger = IAManager.DetailReport_PleaseVerifyTrigger + triggerFullName + IAManager.DetailReport_TriggerBodyToSeeIfItIsStillCorrect;
					m_warningList.add(warningTrigger);;
				}
			}// end if
		}
		
		if (m_warningList != null && m_warningList.size() > 0) {
			// Same layout as the error grid: header in row 0, blank row 1, numbered messages from
			// row 2.
			GridHandle grid = m_designFactory.newGridItem(null, 1, m_warningList.size()+2);
			grid.setWidth("100%");
			m_designEngineHandle.getBody().add(grid);
			RowHandle row = (RowHandle)grid.getRows().get(0);	
			LabelHandle label = m_designFactory.newLabel(null);
			label.setStyle(m_designEngineHandle.findStyle("headerText"));			
			CellHandle cell = (CellHandle)row.getCells().get(0);
			cell.getContent().add(label);
			label.setText(IAManager.DetailReport_WARNING); // add header
			int i = 2;
			// add all the warnings
			for  (Iterator<String> iter = m_warningList.iterator(); iter.hasNext();) {
				  if(progressMonitor.isCanceled()) {
					    return;
				  }				
				   String msg = iter.next();
				   row = (RowHandle)grid.getRows().get(i++);	
				   label = m_designFactory.newLabel(null);
				   label.setStyle(m_designEngineHandle.findStyle("WARNINGTTEXTSTYLE"));				   
				   cell = (CellHandle)row.getCells().get(0);			   
				   cell.getContent().add(label);
				   label.setText(i-2 + ": " + msg);
			}
		}
		
		if (m_infoList != null && m_infoList.size() > 0) {
			// Same layout again for informational messages.
			GridHandle grid = m_designFactory.newGridItem(null, 1, m_infoList.size()+2);
			grid.setWidth("100%");
			m_designEngineHandle.getBody().add(grid);
			RowHandle row = (RowHandle)grid.getRows().get(0);	
			LabelHandle label = m_designFactory.newLabel(null);
			label.setStyle(m_designEngineHandle.findStyle("headerText"));
			CellHandle cell = (CellHandle)row.getCells().get(0);
			cell.getContent().add(label);
			label.setText(IAManager.DetailReport_INFO); // add header
			int i = 2;
			// add all the infos
			for  (Iterator<String> iter = m_infoList.iterator(); iter.hasNext();) {
				  if(progressMonitor.isCanceled()) {
					    return;
				  }				
				   String msg = iter.next();
				   row = (RowHandle)grid.getRows().get(i++);
				   label = m_designFactory.newLabel(null);
				   label.setStyle(m_designEngineHandle.findStyle("INFOTEXTSTYLE"));				   
				   cell = (CellHandle)row.getCells().get(0);
				   cell.getContent().add(label);
				   label.setText(i-2 + ": " + msg);
			}
		}
		
		// Rendering happens only inside the outer check, so with no messages and no trigger
		// changes m_htmlMessagesSection stays null.
		setUpReportEngine();
		openReportDesign();
		m_designEngineHandle.close();
		m_htmlMessagesSection = m_htmlFile;
		convertReportToHTML(m_htmlMessagesSection);
	}		
  }
  
  public void buildImpactAnalysisTables(IFile p_deployScriptFile) throws SemanticException, IOException, EngineException
  {
	  // For every object with recorded changes, builds one page listing the objects that depend on
	  // it, using the dependency analyst on the object's model element.
	  if((m_summaryTableList != null) && (m_summaryTableList.length > 0)){
		  ArrayList<SQLObject> processedSqlObjects = new ArrayList<SQLObject>();
		  for (int i=0; i < m_summaryTableList.length;i++) {
			  if(progressMonitor.isCanceled()) {
				    return;
			  }
			  ArrayList<PKeyCommandPair> list = m_summaryTableList[i];
			  if((list==null)||(list.size()<=0))continue;
			  for (Iterator<PKeyCommandPair> iter = list.iterator(); iter.hasNext();) {
				  if(progressMonitor.isCanceled()) {
					    return;
				  }				
				  PKeyCommandPair pair = iter.next();				  
				  PKey pkey = pair.getPKey();
				  // The key is resolved in the target model first and in the source model as a
				  // fallback, so an object present only in the source model is still analysed.
				  SQLObject sqlobj = (SQLObject)((PKeyImpl)pkey).find(m_targetDB);				  
				  if(sqlobj == null){
					  sqlobj = (SQLObject)((PKeyImpl)pkey).find(m_sourceDB);					    
				  }
				  
				  // Keys that resolve to nothing are skipped, as are objects already handled
				  // through another slot, which keeps one page per model object.
				  if ((sqlobj == null)
						  || processedSqlObjects.contains(sqlobj)) {
					  continue;
				  }
			  	  processedSqlObjects.add(sqlobj);
				  
				  // Only direct dependencies are requested; an object with none gets no page.
				  DependencyImpactDescription[] impactDescs = DependencyImpactAnalyst.getInstance().
				  getDirectImpacted(sqlobj, -1);
				  
				  if ((impactDescs !=null)
					  && (impactDescs.length > 0)) {
					  
					  // Every reversed entry has exactly one source, so source[0] below always
					  // exists. A cancel inside reverseImpacts returns null and the object is
					  // skipped.
					  DependencyImpactDescription[] reverseImpacts = reverseImpacts(impactDescs);
					  if ((reverseImpacts ==null)
						  || (reverseImpacts.length <= 0))
						  	continue;						  
						// The page file takes the object's simple name as suffix, and the map
						// entry below uses the same name as key and as navigation link text.
						createReportAndHtmlFile(sqlobj.getName(),p_deployScriptFile);						  
						setUpDesignEngine();
						GridHandle grid = m_designFactory.newGridItem(null, 1, 1);
						grid.setWidth("100%");
						LabelHandle label = m_designFactory.newLabel(null);		  
						label.setText(sqlobj.getName());
						RowHandle row = (RowHandle)grid.getRows().get(0);
						CellHandle cell = (CellHandle)row.getCells().get(0);
						cell.getContent().add(label);
						label.setStyle(m_designEngineHandle.findStyle("headerText"));
						m_designEngineHandle.getBody().add(grid);
						   ArrayList<ArrayList<String>> dataLists = new ArrayList<ArrayList<String>>();
						   DynamicTable dynamicTable = new DynamicTable(m_designEngineHandle, m_designFactory);
						   for(int j=0;j<reverseImpacts.length;j++){
							   if(progressMonitor.isCanceled()) {
								    return;
							   }							   
							   DependencyImpactDescription dep = reverseImpacts[j];
							   EObject[] source = dep.getSource();
							   SQLObject target = (SQLObject)dep.getTarget();
							   ArrayList<String> dataList = new ArrayList<String>();
							   // Columns: the reversed source (the original target) and its type,
							   // the reversed target (one original source) and its type, then the
							   // relationship type, or a blank when it is null.
							   dataList.add(getFullyQualifiedName((SQLObject)source[0]));
							   dataList.add(getTypeName((SQLObject)source[0]));
							   dataList.add(getFullyQualifiedName(target));
							   dataList.add(getTypeName(target));
							   dataList.add((dep.getType()==null)?"":dep.getType());
							   dataLists.add(dataList);
						   }
						  
						    // Headings and row cells must stay aligned: five headings, five cells
						    // per row.
						    dynamicTable.buildTable(m_impactHeadings,dataLists);						  						  
							setUpReportEngine();
							openReportDesign();												
							m_designEngineHandle.close();
							convertReportToHTML(m_htmlFile);
							// Recorded only after conversion, so the navigation page never links
							// to an impact page that was not rendered.
							m_htmlImpactSections.put(sqlobj.getName(), m_htmlFile);						  
				  }								
			  }
		  }
	  }	  
  }
  
  /**
   * Swaps source and target of every impact description.
   * @param impactDescriptions
   */
  private DependencyImpactDescription[] reverseImpacts(DependencyImpactDescription[] impactDescriptions) {
      if (impactDescriptions == null) {
          return null;
      }
      
      // One description with n sources expands into n entries; for example sources [A, B] with
      // target T give (source T, target A) and (source T, target B), both keeping the original
      // type. Returns null for null input or on cancel.
      Vector<DependencyImpactDescription> dependencies = new Vector<DependencyImpactDescription>();
      int count = impactDescriptions.length;

      for (int i = 0; i < count; i++) {
    	  if(progressMonitor.isCanceled()) {
    		    return null;
    	  }    	  
          final DependencyImpactDescription desc = impactDescriptions[i]; 
          int srcCount = desc.getSource().length;
          for (int j = 0; j < srcCount; j++) {
        	  if(progressMonitor.isCanceled()) {
        		    return null;
        	  }        	  
              final EObject src = desc.getSource()[j];
              final EObject target = desc.getTarget();
              
              // The anonymous description captures final locals, so each entry keeps its own src
              // and desc even though the loop variables change on the next pass.
              DependencyImpactDescription reversedDesc = new DependencyImpactDescription() {
                  public EObject getTarget() {
                      return src;
                  }
      
                  public EObject[] getSource() {
                      return new EObject[] { target };
                  }
                  
                  public String getType() {
                      return desc.getType();
                  }
              };
              
              dependencies.add(reversedDesc);
          }
      }
      
      // Copies the collected entries into an array sized exactly to their count, possibly zero,
      // which the caller treats as nothing to show.
      DependencyImpactDescription[] r = new DependencyImpactDescription[dependencies.size()];
      dependencies.copyInto(r);
      return r;
  }
  
  public String getTypeName(SQLObject obj) {
	  // Returns the display type text that the DataTools label service gives for the object.
	  return IDataToolsUIServiceManager.INSTANCE.getLabelService(obj).getDisplayType();
  }
  
  /**
   * Walks up the containment chain, prefixing each container's trimmed name and a dot, until there
   * is no container, the container is not an SQLObject, or it is the Database. Example: column C
   * in table T in schema S gives S.T.C; a schema directly under a database gives only its own
   * name.
   */
  private String getFullyQualifiedName(SQLObject obj) {
      ContainmentService service = DataToolsPlugin.getDefault().getContainmentService();
      String fullName = obj.getName();
      	
      if (service.getContainer(obj) == null) {
    	  return fullName;
      }
      
      while(service.getContainer(obj) != null){
    	  EObject eObject = service.getContainer(obj);
    	  if (!(eObject instanceof SQLObject) 
        		  || (eObject instanceof Database)) {
    		  return fullName;
    	  }
    	  
    	  String temp = fullName;
    	  obj = (SQLObject)eObject;
          fullName = obj.getName();
          
          // A container with a null name resets the accumulated name to empty, and the walk
          // continues upward from that container.
          if (fullName != null) {
        	  fullName = fullName.trim()+"." + temp;
          } else {
        	  fullName = "";
          }    	  
      }
      return fullName;
  }
  
  /**
   * Sorts each command of the change list into one of three groups: data preservation and
   * maintenance commands go to the load, unload or maintenance lists, bookkeeping statements are
   * ignored, and everything else is merged into the per-type summary lists by its PKey. Returns at
   * once for a null or empty change list.
   */
  public void buildSummaryTableList() {
	   ChangeCommand cc = null;
	   if((m_changeList == null) || (m_changeList.size() <= 0)){
		   return;
	   }
	   
	  for(Iterator<ChangeCommand> iter = m_changeList.iterator();iter.hasNext();){
		  if(progressMonitor.isCanceled()) {
			    return;
		  }		 
		  cc = iter.next();
		  PKey pkey = null;
		  SQLPrivilegePKey privilegePkey = null;
		  boolean bDPMCommand = false;
		  boolean bIgnoreCommand = false;
		  
		  // LOAD and IMPORT commands count as reloads.
		  if((cc instanceof LuwDB2LoadChgCommand) ||
				(cc instanceof LuwImportChgCommand)){
			m_loadList.add(cc);
			bDPMCommand = true;
		  }
		  else if((cc != null) && (cc instanceof LuwDB2LoadCompositeChangeCommand)) {
			  List<?> cCommands = ((LuwDB2LoadCompositeChangeCommand)cc).getChangeCommands();
			  if((cCommands != null) && (cCommands.size() == 2)) {
	              ChangeCommand chgcmd = (ChangeCommand)cCommands.get(1);
	              if(chgcmd instanceof LuwDB2LoadChgCommand) {
	    			m_loadList.add(cc);
	    			bDPMCommand = true;
	              }
			  }
		  }
		  else if((cc != null) && (cc instanceof LuwDB2LoadSetIntegrityCompositeChangeCommand)) {
			  List<?> cCommands = ((LuwDB2LoadSetIntegrityCompositeChangeCommand)cc).getChangeCommands();
			  if((cCommands != null) && (cCommands.size() > 1)) {
	              ChangeCommand chgcmd = (ChangeCommand)cCommands.get(0);
	              if(chgcmd instanceof LuwDB2LoadChgCommand) {
	    			m_loadList.add(cc);
	    			bDPMCommand = true;
	              }
			  }
		  }	
		  else if((cc instanceof LuwHPUnloadChgCommand) ||
				(cc instanceof LuwExportChgCommand)){
			// High-performance unload and EXPORT commands count as unloads.
			m_unloadList.add(cc);
			bDPMCommand = true;
		  }
		  else if((cc instanceof LuwReOrgCommand) ||
				(cc instanceof LuwRunstatsCommand) ||
				(cc instanceof LuwRebindCommand)){
			// REORG, RUNSTATS and REBIND count as maintenance.
			m_maintList.add(cc);
			bDPMCommand = true;
		  }		  
		  else if((cc instanceof LuwSetIntegrityCommand) || 
		          (cc instanceof LuwInsertCommand) ||
		          (cc instanceof LuwCommentCommand) ||
		          (cc instanceof CommitCommand) ||
		          (cc instanceof SQLTerminationCharacter)) {
		      // SET INTEGRITY, INSERT, COMMENT, COMMIT and terminator changes produce no summary
		      // row at all.
		      bIgnoreCommand = true;
		  }
		   
		  if(cc != null && !bDPMCommand && !bIgnoreCommand) {
			  pkey = cc.pkey();			  			  
			  // Commands without a key are skipped entirely.
			  if(pkey == null)continue;			  
			  // Grants and revokes are keyed by their target object, so the privilege change lands
			  // on that object's row; for example a GRANT on table S.T marks the existing S.T row
			  // in the table slot.
			  if(pkey instanceof SQLPrivilegePKey) {
				  privilegePkey = (SQLPrivilegePKey)pkey;
				  pkey = privilegePkey.getTarget();
			  }
			  // The chain below picks the slot by key class with the first match winning, so a key
			  // class that extends an earlier-listed class lands in the earlier slot.
			  PKeyCommandPair pair = new PKeyCommandPair(pkey,cc);

			  // list indexes follow ReportConstants.OBJECTTYPE
			  if(pkey instanceof SQLTablePKey){
				  List list = getListFromDBObject(ReportConstants.TABLE,true);
				  addToList(list,pair);
			  }
			  else if(pkey instanceof DB2AliasPKey){
			      List list = getListFromDBObject(ReportConstants.ALIAS,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLDatabasePKey){
			      List list = getListFromDBObject(ReportConstants.DATABASE,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof LUWBufferPoolPKey){
			      List list = getListFromDBObject(ReportConstants.BUFFERPOOL,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLIndexPKey){
			      List list = getListFromDBObject(ReportConstants.INDEX,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLMethodPKey){
			      List list = getListFromDBObject(ReportConstants.METHOD,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLProcedurePKey){
			      List list = getListFromDBObject(ReportConstants.PROCEDURE,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLSequencePKey){
			      List list = getListFromDBObject(ReportConstants.SEQUENCE,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof LUWTableSpacePKey){
			      List list = getListFromDBObject(ReportConstants.TABLESPACE,true);
			      addToList(list,pair);				  
			  }			  
			  else if(pkey instanceof LUWTableSpaceAlternatePKey){
			      // Both tablespace key kinds share the TABLESPACE slot, so they merge into rows
			      // by schema and name.
			      List list = getListFromDBObject(ReportConstants.TABLESPACE,true);
			      addToList(list,pair);				  				  
			  }			  
			  else if(pkey instanceof SQLTriggerPKey){
			      List list = getListFromDBObject(ReportConstants.TRIGGER,true);
			      addToList(list,pair);					  				  
			  }			  
			  else if(pkey instanceof SQLStructuredUserDefinedTypePKey){
			      List list = getListFromDBObject(ReportConstants.UDTYPE,true);
			      addToList(list,pair);					  				  
			  }			  
			  else if(pkey instanceof SQLDistinctUserDefinedTypePKey){
			      // Structured, distinct and plain data type keys all share the UDTYPE slot.
			      List list = getListFromDBObject(ReportConstants.UDTYPE,true);
			      addToList(list,pair);					  				  
			  }			  
			  else if(pkey instanceof SQLDataTypePKey){
			      List list = getListFromDBObject(ReportConstants.UDTYPE,true);
			      addToList(list,pair);					  				  
			  }			  
			  else if(pkey instanceof SQLViewPKey){
			      List list = getListFromDBObject(ReportConstants.VIEW,true);
			      addToList(list,pair);					  				  
			  }			  
			  else if(pkey instanceof SQLUserDefinedFunctionPKey){
			      List list = getListFromDBObject(ReportConstants.FUNCTION,true);
			      addToList(list,pair);					  				  
			  }			  
			  else if(pkey instanceof LUWMaterializedQueryTablePKey){
			      List list = getListFromDBObject(ReportConstants.MQT,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLPrimaryKeyPKey){
			      List list = getListFromDBObject(ReportConstants.PRIMARYKEY,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLForeignKeyPKey){
			      List list = getListFromDBObject(ReportConstants.FOREIGNKEY,true);
			      addToList(list,pair);
			  }			  
			  else if(pkey instanceof SQLCheckConstraintPKey){
			      List list = getListFromDBObject(ReportConstants.CHECKCONSTRAINT,true);
			      addToList(list,pair);					  				  
			  }			  
			  else if(pkey instanceof LUWPartitionGroupPKey){
			      List list = getListFromDBObject(ReportConstants.PARTITIONGRP,true);
			      addToList(list,pair);					  
			  }			  
			  else if(pkey instanceof SQLColumnPKey){
			      List list = getListFromDBObject(ReportConstants.COLUMN,true);
			      addToList(list,pair);					  			  
			  }
			  else if(pkey instanceof SQLSchemaPKey) {
			      List list = getListFromDBObject(ReportConstants.SCHEMA,true);
			      addToList(list,pair);					  			  
			  }
			  else if (pkey != PKeyRegistry.getDefaultPKey()) {  
			      List list = getListFromDBObject(ReportConstants.UNKNOWN,true);
			      addToList(list,pair);					  			  
			  }			  		
		  }//end if					
	  }//end for
  }//end buildSummaryTableList
  

  /**
   * get the pair list from m_summaryList according to DB object type(index)
   * @param int p_dbObjectType
   * @param boolean p_createIfNotExist
   * @return pair list based on type, null if none exists 
   */
  public ArrayList<PKeyCommandPair> getListFromDBObject(int p_dbObjectType, boolean p_createIfNotExist) {
    
      // p_dbObjectType must be within 0 to DB_OBJECTS_SIZE-1 or the array access throws. With
      // p_createIfNotExist false, an untouched slot returns null.
      ArrayList<PKeyCommandPair> list = m_summaryTableList[p_dbObjectType];
      if ((list == null)
        && p_createIfNotExist) {
          list = new ArrayList<PKeyCommandPair>();
          m_summaryTableList[p_dbObjectType] = list;
      }//end if
      
      return list;
  }//end getListFromDBObject

  /**
   * Merges by schema and name: when a pair for the same object exists, only its flags gain the new
   * command's kind and p_pair is discarded; otherwise p_pair gets its flag and is appended.
   * Example: CREATE S.T then GRANT on S.T give one pair with create and grant set. A null list is
   * ignored.
   */
  public void addToList(List<PKeyCommandPair> p_list, PKeyCommandPair p_pair) {
	  if((p_list != null) && (p_list.size() > 0)) {
		  boolean bFound = false;
		  // The loop stops at the first match, so at most one existing pair is updated.
		  for (Iterator<PKeyCommandPair> iter = p_list.iterator();iter.hasNext() && !bFound;) {
			  PKeyCommandPair pair = iter.next();
			  if(pair.getSchemaName().equals(p_pair.getSchemaName()) &&					  
				 pair.getName().equals(p_pair.getName())){
				  bFound = true;
				  Class<?> type = p_pair.getChangeCommandType();
				  setPairType(pair, type);
			  }					  			  
		  }
		  if(!bFound) {
			  Class<?> type = p_pair.getChangeCommandType();
			  setPairType(p_pair, type);			  
			  p_list.add(p_pair);
		  }
	  }
	  else if((p_list != null) && (p_list.size() == 0)) {
		  // An empty list takes the new pair directly with its flag set.
		  Class<?> type = p_pair.getChangeCommandType();
		  setPairType(p_pair, type);			  		  
		  p_list.add(p_pair);
	  }
  }//end addToList
  
  public void setPairType(PKeyCommandPair p_pair, Class<?> p_type) {
	  // Flags are chosen by the command's class, first matching group winning. A class matching
	  // none still leaves its pair in the list, which then shows as a row of blanks.
	  if(LuwCreateDatabaseCommand.class.isAssignableFrom(p_type) ||
			  LuwDb2LookCommand.class.isAssignableFrom(p_type) ||
			  LuwLpgDB2CmdChangeCommand.class.isAssignableFrom(p_type) ||
			  LuwLpgSQLChangeCommand.class.isAssignableFrom(p_type) ||
			  LUWSQLCreateCommand.class.isAssignableFrom(p_type)){
		  p_pair.setCreate(true);		  
	  }
	  else if(LUWSQLAlterCommand.class.isAssignableFrom(p_type) ||
			  LuwAlterTableCommand.class.isAssignableFrom(p_type)){
		  p_pair.setAlter(true);
	  }
	  else if(LuwDropDatabaseCommand.class.isAssignableFrom(p_type) ||
			  LuwRollforwardDatabaseCommand.class.isAssignableFrom(p_type) ||
			  LUWSQLDropCommand.class.isAssignableFrom(p_type) ||
			  LuwStopRollforwardDatabaseCommand.class.isAssignableFrom(p_type)){
		  p_pair.setDrop(true);
	  }
	  else if(LuwRenameTableCommand.class.isAssignableFrom(p_type)){
		  p_pair.setRename(true);		  
	  }
	  else if(LuwRenameIndexCommand.class.isAssignableFrom(p_type)){
		  p_pair.setRename(true);		  
	  }
	  else if(LuwGrantOnCommand.class.isAssignableFrom(p_type)){
		  p_pair.setGrant(true);
	  }
	  else if(LuwRevokeFromCommand.class.isAssignableFrom(p_type)){
		  p_pair.setRevoke(true);		  
	  }
  }//end setPairType
  
  public void buildAggregateSummary() throws SemanticException {
	  // iterate all lists and count the objects per type
	  //create()[index]
	  //alter()[index]
	  //drop()[index]
	  //rename()[index]
	  int[][] aggregateSummary = new int[ReportConstants.DB_OBJECTS_SIZE][4];
	  for (int i=0; i < ReportConstants.DB_OBJECTS_SIZE;i++) {
		  if(progressMonitor.isCanceled()) {
			    return;
		  }		  
		  List<PKeyCommandPair> list = m_summaryTableList[i];
		  if((list==null)||(list.size()<=0))continue;
		  for (Iterator<PKeyCommandPair> iter = list.iterator(); iter.hasNext();) {
			  if(progressMonitor.isCanceled()) {
				    return;
			  }			  
			  PKeyCommandPair pair = iter.next();
			  //check what type it is
			  if(pair.isCreate()) {
				  aggregateSummary[i][0]=aggregateSummary[i][0]+1;
			  }
			  if(pair.isAlter()) {
				  aggregateSummary[i][1]=aggregateSummary[i][1]+1;
			  }
			  if(pair.isDrop()) {
				  aggregateSummary[i][2]=aggregateSummary[i][2]+1;
			  }			  
			  if(pair.isRename()) {
				  aggregateSummary[i][3]=aggregateSummary[i][3]+1;
			  }			  			  
		  }
	  }
	  
	  ArrayList<String> summaryStrings = new ArrayList<String>();
	  ArrayList<String> summaryObjects = new ArrayList<String>();
	  for (int i=0; i<ReportConstants.DB_OBJECTS_SIZE;i++) {
		  if(progressMonitor.isCanceled()) {
			    return;
		  }		  
		  // A slot gets a summary line only when it has creates, alters or drops; a rename count
		  // is added to that line when present.
		  if(aggregateSummary[i][0] !=0 || aggregateSummary[i][1] !=0 || 
				  aggregateSummary[i][2] !=0){
			   String objectType = ReportConstants.OBJECTTYPE[i];   
			   // Each non-zero count is appended to the running text, with ", " before every count
			   // after the first, and the whole text is then bound as the argument of the next
			   // message pattern, so patterns nest. Example: 2 creates and 1 drop bind the prefix
			   // plus 2 into the created pattern, then that result plus ", 1" into the drop
			   // pattern.
			   String text = IAManager.BaseReport_For + objectType + IAManager.BaseReport_objects;
			   boolean write = false;
			   if(aggregateSummary[i][0] !=0) {
				  text = NLS.bind(IAManager.BaseReport_WillBeCreated,text + aggregateSummary[i][0]);
				  write = true;
			   }
			   if (aggregateSummary[i][1] !=0){
				   if(write) text = NLS.bind(IAManager.BaseReport_WillBeAltered,text + ", " + aggregateSummary[i][1]);
				   else text = NLS.bind(IAManager.BaseReport_WillBeAltered,text + aggregateSummary[i][1]);
				   write = true;
			   }
			   if (aggregateSummary[i][2] !=0){
				   if(write) text = NLS.bind(IAManager.BaseReport_WillBeDrop,text + ", " + aggregateSummary[i][2]);
				   else text = NLS.bind(IAManager.BaseReport_WillBeDrop,text + aggregateSummary[i][2]);
				   write = true;
			   }
			   if (aggregateSummary[i][3] !=0){
				   if(write) text = NLS.bind(IAManager.BaseReport_WillBeRenamed,text + ", " + aggregateSummary[i][3]);
				   else text = NLS.bind(IAManager.BaseReport_WillBeRenamed,text + aggregateSummary[i][3]);
				   write = true;
			   }
			   text += ".";
			   summaryStrings.add(text);				   
			   summaryObjects.add(objectType);   
		   }
	  }//end for
	  
	  //add the title to report
	  GridHandle grid = m_designFactory.newGridItem(null, 1, summaryStrings.size()+2);
	  m_designEngineHandle.getBody().add(grid);
	  grid.setWidth("100%");
	  RowHandle row = (RowHandle)grid.getRows().get(0);	  
	  LabelHandle label = m_designFactory.newLabel(null);
	  CellHandle cell = (CellHandle)row.getCells().get(0);
	  cell.getContent().add(label);
	  label.setStyle(m_designEngineHandle.findStyle("navTitle"));	  
	  label.setText(IAManager.BaseReport_SummaryOfDatabaseObjectsChange);
	  if (summaryStrings.size()>0) {
		  //write that to report
		  for(int i=0; i < summaryStrings.size();i++){
			  if(progressMonitor.isCanceled()) {
				    return;
			  }			  
			  row = (RowHandle)grid.getRows().get(i+1);
			  label = m_designFactory.newLabel(null);
			  cell = (CellHandle)row.getCells().get(0);
			  cell.getContent().add(label);
			  label.setText(summaryStrings.get(i));
			  label.setStyle(m_designEngineHandle.findStyle("navText"));
			  Action action = StructureFactory.createAction();
			  ActionHandle actionHandle = label.setAction(action);
			  // Relies on buildSummaryTables having stored a page under this type label. The
			  // quotes make the URI a string literal, since BIRT evaluates action URIs as
			  // expressions, and the link opens in the content frame.
			  actionHandle.setURI("'"+m_htmlObjectSections.get(summaryObjects.get(i)).getName()+"'");
			  actionHandle.setLinkType("hyperlink");
			  actionHandle.setTargetWindow(SHOWFRAME);
		  }
	  }
  }//end buildAggregateSummary
  
  /**
   * Builds one page per non-empty slot, with a title grid and a table of X marks, and records it
   * in m_htmlObjectSections under the slot's type label.
   */
  public void buildSummaryTables(IFile p_deployScriptFile) throws SemanticException, IOException, EngineException {                     
	  //to build the lists per object type
	  buildSummaryTableList();
	  
	  //print the content of each list
	  for (int i=0; i<ReportConstants.DB_OBJECTS_SIZE;i++) {
		  if(progressMonitor.isCanceled()) {
			    return;
		  }		  
		  List<PKeyCommandPair> list = m_summaryTableList[i];
		  if((list==null)||(list.size()<=0))continue;
		  	// The type label serves as the file-name suffix, so each slot gets its own page in the
		  	// report folder.
		  	createReportAndHtmlFile(ReportConstants.OBJECTTYPE[i],p_deployScriptFile);		  
		  	setUpDesignEngine();
		  	
		  	GridHandle grid = m_designFactory.newGridItem(null, 1, 1);
		  	grid.setWidth("100%");
		  	LabelHandle label = m_designFactory.newLabel(null);		  
			label.setText(ReportConstants.OBJECTTYPE[i]);
			RowHandle row = (RowHandle)grid.getRows().get(0);
			CellHandle cell = (CellHandle)row.getCells().get(0);
			cell.getContent().add(label);
			label.setStyle(m_designEngineHandle.findStyle("headerText"));
			m_designEngineHandle.getBody().add(grid);
			   ArrayList<ArrayList<String>> dataLists = new ArrayList<ArrayList<String>>();
			   DynamicTable dynamicTable = new DynamicTable(m_designEngineHandle, m_designFactory);
			  for (Iterator<PKeyCommandPair> iter = list.iterator(); iter.hasNext();) {
				  if(progressMonitor.isCanceled()) {
					    return;
				  }				
				  ArrayList<String> dataList = new ArrayList<String>();
				  // The row is added to dataLists before it is filled; it is the same list object,
				  // so the cells appended below still reach the table.
				  dataLists.add(dataList);
				  PKeyCommandPair pair = iter.next();				  
				  PKey pkey = pair.getPKey();
				  // Leading cells depend on kind: database rows show the target database name,
				  // buffer pool, partition group and tablespace rows show the object name, and all
				  // others schema then name. This keeps rows aligned with the headings; for
				  // example a database row has 1+5 = 6 cells for the six headings3 columns.
				  if(pkey instanceof SQLDatabasePKey)dataList.add(m_targetDB.getName());
				  else if(pkey instanceof LUWBufferPoolPKey ||
					      pkey instanceof LUWPartitionGroupPKey ||
					      pkey instanceof LUWTableSpacePKey ||
					      pkey instanceof LUWTableSpaceAlternatePKey)dataList.add(pair.getName());				  				  
					else {
						dataList.add(pair.getSchemaName());
						dataList.add(pair.getName());				  					  
					}
				
				  if(pair.isCreate()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  if(pair.isAlter()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  if(pair.isDrop()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  // On a rename in the table slot, the third key in pkeys() is read as the new name.
				  // This relies on the order of that collection, which must have at least three
				  // entries.
				  if(pair.isRename() && ReportConstants.OBJECTTYPE[i].equals(ReportConstants.OBJECTTYPE[ReportConstants.TABLE])){
					  boolean bAdded = false;
					  ChangeCommand chgCmd = pair.getChangeCommand();
					  if(chgCmd instanceof LuwRenameTableCommand) {
						  Collection coll = ((LuwRenameTableCommand)chgCmd).pkeys();
						  Object[] pkeys = coll.toArray();
						  PKey tgtPkey = (PKey)pkeys[2];
						  if(tgtPkey instanceof SQLOnePartNamePKey) {
							  String new_name = ((SQLOnePartNamePKey)tgtPkey).getName();
							  dataList.add(new_name);
					    	  bAdded = true;
					      }					  
					  }
					  if(chgCmd instanceof LuwRenameIndexCommand) {
						  Collection coll = ((LuwRenameIndexCommand)chgCmd).pkeys();
						  Object[] pkeys = coll.toArray();
						  PKey tgtPkey = (PKey)pkeys[2];
						  if(tgtPkey instanceof SQLOnePartNamePKey) {
							  String new_name = ((SQLOnePartNamePKey)tgtPkey).getName();
							  dataList.add(new_name);
							  bAdded = true;				  
					      }
					  }					  	 
					  // When the new name cannot be read, the rename cell falls back to an X.
					  if(!bAdded) {
						  dataList.add("X");
					  }
				  }
				  else if(ReportConstants.OBJECTTYPE[i].equals(ReportConstants.OBJECTTYPE[ReportConstants.TABLE])){
					  dataList.add("");
				  }
				  
				  if(pair.isGrant()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  if(pair.isRevoke()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }				  				
			  }
			  // Heading choice must match the leading cells chosen above: eight columns for
			  // tables, six for name-only kinds, seven for the rest.
			  if(ReportConstants.OBJECTTYPE[i].equals(ReportConstants.OBJECTTYPE[ReportConstants.TABLE]))
				  dynamicTable.buildTable(m_summaryTableHeadings2,dataLists);
			  else if(ReportConstants.OBJECTTYPE[i].equals(ReportConstants.OBJECTTYPE[ReportConstants.DATABASE]) ||
				      ReportConstants.OBJECTTYPE[i].equals(ReportConstants.OBJECTTYPE[ReportConstants.BUFFERPOOL]) ||
				      ReportConstants.OBJECTTYPE[i].equals(ReportConstants.OBJECTTYPE[ReportConstants.TABLESPACE]) ||
				  	  ReportConstants.OBJECTTYPE[i].equals(ReportConstants.OBJECTTYPE[ReportConstants.PARTITIONGRP]))
				  dynamicTable.buildTable(m_summaryTableHeadings3,dataLists);				  				  
  			  else dynamicTable.buildTable(m_summaryTableHeadings1,dataLists);
			  setUpReportEngine();
			  openReportDesign();			
			  m_designEngineHandle.close();
			  convertReportToHTML(m_htmlFile);
			  // Keyed by the type label, the same string buildAggregateSummary looks up for its
			  // links.
			  m_htmlObjectSections.put(ReportConstants.OBJECTTYPE[i],m_htmlFile);
	  }	
  }//end buildSummaryTables
  
  /**
   * Returns the entry whose name equals p_name and whose schema equals p_schemaName, two null
   * schemas counting as equal; otherwise appends and returns a new entry, so callers can set flags
   * without checking. The scan is linear, and entries keep first-seen order, which is the row
   * order of the DPM table.
   */
  public DPMaintenanceInfo findDPM(String p_schemaName, String p_name){
	  if(m_dpmList.size() > 0) {
		  for(Iterator<DPMaintenanceInfo> iter = m_dpmList.iterator();iter.hasNext();) {
			  DPMaintenanceInfo dpm = iter.next();
			  if (dpm.getName().equals(p_name)) {
				  String schemaName = dpm.getSchemaName();
				  if ((schemaName == null) && (p_schemaName == null)) {
					  return dpm;					  
				  }
				  else if ((schemaName != null) && schemaName.equals(p_schemaName)){
					  return dpm;  
				  }
			  }
		  }
	  }
	  
	  DPMaintenanceInfo dpm = new DPMaintenanceInfo(p_schemaName, p_name);
	  m_dpmList.add(dpm);
	  return dpm;
  }
  
  public void buildDPMList() {
	  // When an import script exists, it is read as UTF-8 and parsed with the target database's
	  // change manager; its commands replace the gathered load list. An empty parse, or a read or
	  // parse failure (printed only), leaves the gathered list in place.
	  if (m_importFile != null && m_importFile.exists() == true){
	      InputStreamReader rdr;
		try {
			rdr = new InputStreamReader(m_importFile.getContents(), "UTF-8");
	  	  	ChangeManager cm = ChangeServices.getChangeManager(m_targetDB.getVendor(), 
	  	  				m_targetDB.getVersion());
	  	  	ChangeList chglist = cm.toChangeList(null,rdr,null,
	  	  			DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
	  	  	if (chglist != null && chglist.size() > 0) {
	  	  		m_loadList = chglist; 
	  	  	}			
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  }
	  
	  if((m_loadList != null) && (m_loadList.size() > 0)) {
		  for(Iterator<?> iter = m_loadList.iterator();iter.hasNext();) {
			  if(progressMonitor.isCanceled()) {
				    return;
			  }
			  ChangeCommand chgcmd = (ChangeCommand)iter.next();
			  // Only these four command kinds mark a reload, and only when their key is a table
			  // key; the two composite shapes are unpacked in the same way as in
			  // buildSummaryTableList.
			  if(chgcmd instanceof LuwDB2LoadChgCommand || 
				  chgcmd instanceof LuwDB2LoadCompositeChangeCommand ||
				  chgcmd instanceof LuwDB2LoadSetIntegrityCompositeChangeCommand ||
				  chgcmd instanceof LuwImportChgCommand){
				  PKey pkey = null;
				  if(chgcmd instanceof LuwImportChgCommand) {
					  pkey = ((LuwImportChgCommand)chgcmd).pkey();
				  }
				  else if((chgcmd != null) && (chgcmd instanceof LuwDB2LoadChgCommand)) { 
			          pkey = ((LuwDB2LoadChgCommand)chgcmd).pkey();
				  }
				  else if((chgcmd != null) && (chgcmd instanceof LuwDB2LoadCompositeChangeCommand)) {
					  List<?> cCommands = ((LuwDB2LoadCompositeChangeCommand)chgcmd).getChangeCommands();
					  if((cCommands != null) && (cCommands.size() == 2)) {
			              ChangeCommand cc = (ChangeCommand)cCommands.get(1);
			              if(cc instanceof LuwDB2LoadChgCommand) {
			            	  pkey = ((LuwDB2LoadChgCommand)cc).pkey();
			              }
					  }
				  }	
				  else if((chgcmd != null) && (chgcmd instanceof LuwDB2LoadSetIntegrityCompositeChangeCommand)) {
					  List<?> cCommands = ((LuwDB2LoadSetIntegrityCompositeChangeCommand)chgcmd).getChangeCommands();
					  if((cCommands != null) && (cCommands.size() > 1)) {
			              ChangeCommand cc = (ChangeCommand)cCommands.get(0);
			              if(cc instanceof LuwDB2LoadChgCommand) {
			            	  pkey = ((LuwDB2LoadChgCommand)cc).pkey();
			              }
					  }
				  }				  
				  if (pkey != null && pkey instanceof SQLTablePKey) {
					  // Example: a LOAD into S.T calls findDPM("S", "T") and sets reload on that
					  // table's entry, creating it if needed.
					  String schemaName = ((SQLTablePKey)pkey).getSchema();
					  String tableName = ((SQLTablePKey)pkey).getName();
					  DPMaintenanceInfo dpm = findDPM(schemaName, tableName);
					  dpm.setReload(true);
				  }
			  }
		  }
	  }
	  
	  // The export script is handled like the import script, replacing the gathered unload list
	  // only when it parses to at least one command.
	  if (m_exportFile != null && m_exportFile.exists() == true){
	      InputStreamReader rdr;
		try {
			rdr = new InputStreamReader(m_exportFile.getContents(), "UTF-8");
	  	  	ChangeManager cm = ChangeServices.getChangeManager(m_targetDB.getVendor(), 
	  				m_targetDB.getVersion());
			ChangeList chglist = cm.toChangeList(null,rdr, null,
		  				DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
			if (chglist != null && chglist.size() > 0) {
				m_unloadList = chglist; 
			}										
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  }
	  
	  if((m_unloadList != null) && (m_unloadList.size() > 0)) {
		  for(Iterator<?> iter = m_unloadList.iterator();iter.hasNext();) {
			  if(progressMonitor.isCanceled()) {
				    return;
			  }
			  //to find out the schema name and name and look into the m_dpmList
			  ChangeCommand chgcmd = (ChangeCommand)iter.next();
			  // Only EXPORT and high-performance unload commands with a table key mark an unload.
			  if(chgcmd instanceof LuwExportChgCommand || 
				  chgcmd instanceof LuwHPUnloadChgCommand) {
				  PKey pkey = null;
				  if(chgcmd instanceof LuwExportChgCommand) {
					  pkey = ((LuwExportChgCommand)chgcmd).pkey();
				  }
				  else if((chgcmd != null) && (chgcmd instanceof LuwHPUnloadChgCommand)) {
			          pkey = ((LuwHPUnloadChgCommand)chgcmd).pkey();
				  }
				  if (pkey != null && pkey instanceof SQLTablePKey) {
					  String schemaName = ((SQLTablePKey)pkey).getSchema();
					  String tableName = ((SQLTablePKey)pkey).getName();
					  DPMaintenanceInfo dpm = findDPM(schemaName, tableName);
					  dpm.setUnload(true);
				  }
			  }
		  }
	  }
	  
	  // The maintenance script is handled the same way, replacing the gathered maintenance list
	  // when it parses to commands.
	  if (m_maintenanceFile != null && m_maintenanceFile.exists() == true){
	      InputStreamReader rdr;
		try {
			rdr = new InputStreamReader(m_maintenanceFile.getContents(), "UTF-8");
	  	  	ChangeManager cm = ChangeServices.getChangeManager(m_targetDB.getVendor(), 
	  				m_targetDB.getVersion());
			ChangeList chglist = cm.toChangeList(null,rdr, null,
		  				DB2DDLParserPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
			if (chglist != null && chglist.size() > 0) {
				m_maintList = chglist;
			}										
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  }
	  
	  if((m_maintList != null) && (m_maintList.size() > 0)) {
		  for(Iterator<?> iter = m_maintList.iterator();iter.hasNext();) {
			  if(progressMonitor.isCanceled()) {
				    return;
			  }			  
			  //to find out the schema name and name and look into the m_dpmList
			  ChangeCommand chgcmd = (ChangeCommand)iter.next();
			  LuwCommand cmdObject = null;
			  // The parsed command object supplies the table or package name; commands that are
			  // not DB2 command wrappers leave it null and mark nothing.
			  if (chgcmd instanceof DB2CmdChangeCommand) {
				  cmdObject = ((DB2CmdChangeCommand)chgcmd).getCommandObject();
			  }
			  if(chgcmd instanceof LuwReOrgCommand) {
				  String tableName;
				  if (cmdObject != null && cmdObject instanceof LuwReOrgCommand) {
					   tableName = ((LuwReOrgCommand)cmdObject).getTableName();
					   // The REORG table name is split at its first dot: "S.T" gives schema S and
					   // name T, while "T" alone, or a name starting with a dot, gives a null
					   // schema and the whole string as name.
					   int indx = tableName.indexOf(".");
					   if(indx > 0) {
						   String schemaName = tableName.substring(0,indx);
						   String name = tableName.substring(indx+1);
						   DPMaintenanceInfo dpm = findDPM(schemaName,name);
				           dpm.setReorg(true);
				           // continue skips the unqualified lookup below, so a qualified name
				           // marks only one entry.
				           continue;
					   }
					   DPMaintenanceInfo dpm = findDPM(null, tableName);
					   dpm.setReorg(true);
				  }
			  }
			  else if(chgcmd instanceof LuwRunstatsCommand) {
				  TwoPartName tpName = null;
				  if (cmdObject != null && cmdObject instanceof LuwRunstatsCommand) {
					   // The TwoPartName may carry a null schema, which findDPM matches only
					   // against entries that also have a null schema.
					   tpName = ((LuwRunstatsCommand)cmdObject).getTable();
					   String schemaName = tpName.getSchema();
					   String name = tpName.getName();
					   DPMaintenanceInfo dpm = findDPM(schemaName,name);
					   dpm.setRunstats(true);
				  }
			  }
			  else if(chgcmd instanceof LuwRebindCommand) {
				  TwoPartName tpName = null;
				  if (cmdObject != null && cmdObject instanceof LuwRebindCommand) {
					   // REBIND entries are keyed by package name, so a package gets its own row
					   // alongside tables.
					   tpName = ((LuwRebindCommand)cmdObject).getPackageName();
					   String schemaName = tpName.getSchema();
					   String name = tpName.getName();
					   DPMaintenanceInfo dpm = findDPM(schemaName,name);
					   dpm.setRebind(true);
				  }
			  }			  
		  }
	  }	  
  }//end buildDPMList
  
  
  public void buildDPMTable(IFile p_deployScriptFile) throws SemanticException, IOException, EngineException {
	  // Must run after buildSummaryTableList, which fills the load, unload and maintenance lists
	  // used when no separate script replaces them.
	  buildDPMList();
	  
	  // No page is built when nothing has DPM activity; m_htmlDPMSection then stays null and the
	  // navigation page omits the link.
	  if(m_dpmList.size()>0) {
		  	createReportAndHtmlFile("DPM",p_deployScriptFile);		  
		  	setUpDesignEngine();
		  	GridHandle grid = m_designFactory.newGridItem(null, 1, 1);
		  	grid.setWidth("100%");
		  	RowHandle row = (RowHandle)grid.getRows().get(0);
		  	LabelHandle label = m_designFactory.newLabel(null);
			CellHandle cell = (CellHandle)row.getCells().get(0);
			cell.getContent().add(label);
			label.setStyle(m_designEngineHandle.findStyle("headerText"));					  	
			label.setText(IAManager.BaseReport_DataPreservationAndMaintenanceCommandsNoColon);
			m_designEngineHandle.getBody().add(grid);
			   ArrayList<ArrayList<String>> dataLists = new ArrayList<ArrayList<String>>();
			   DynamicTable dynamicTable = new DynamicTable(m_designEngineHandle, m_designFactory);
			  for (Iterator<DPMaintenanceInfo> iter = m_dpmList.iterator(); iter.hasNext();) {
				  if(progressMonitor.isCanceled()) {
					    return;
				  }				
				  ArrayList<String> dataList = new ArrayList<String>();
				  DPMaintenanceInfo dpm = iter.next();
				  // A null schema, for example from an unqualified REORG table name, shows as an
				  // empty cell.
				  if(dpm.getSchemaName() == null)dataList.add("");
				  else dataList.add(dpm.getSchemaName());
				  dataList.add(dpm.getName());
					
				  if(dpm.isUnload()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  if(dpm.isReload()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  if(dpm.isReorg()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  if(dpm.isRunstats()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }
				  if(dpm.isRebind()){
					  dataList.add("X");
				  }
				  else {
					  dataList.add("");
				  }							  					  				  				  
				  // Each row has seven cells, matching m_dpmTableHeadings.
				  dataLists.add(dataList);
			  }
			  dynamicTable.buildTable(m_dpmTableHeadings,dataLists);
			  setUpReportEngine();
			  openReportDesign();			  
			  m_designEngineHandle.close();
			  m_htmlDPMSection = m_htmlFile;
			  convertReportToHTML(m_htmlDPMSection);		  
	  }
  }//end buildDPMTable
  
 public static String copyright() {
      return "Licensed Materials - Property of Example Corp 5724-X85 \u00a9 " +            //$NON-NLS-1$
      		"Copyright Example Corp. 2005, 2010. " +                                       //$NON-NLS-1$
      		"All Rights Reserved. " +                                                      //$NON-NLS-1$
      		"US Government Users Restricted Rights - " +                                   //$NON-NLS-1$
      		"Use, duplication or disclosure restricted by " +                              //$NON-NLS-1$
      		"GSA ADP Schedule Contract with Example Corp.";                                //$NON-NLS-1$
 }

 	public void buildReportDesign(){
 	
 	}
	
	/**
	 * Returns the frameset page written by buildMainPage, or null until that step has run.
	 */
	public IFile getMainReportPage(){
		return m_htmlMainReport;  
	}

  /**
	 * buildNavSection
	 * 
	 * Build the navigation section of the report.
	 * 
	 * @throws EngineException
	 * @throws IOException
	 * @throws SemanticException
	 */
  public void buildNavSection(IFile p_deployScriptFile) throws SemanticException,
  	EngineException, IOException{
	 // Lays out the left-hand navigation page: the aggregate summary with links to each type page,
	 // then links to the DPM page, each impact page and the messages page when those exist, with
	 // blank labels between groups.
	 createReportAndHtmlFile("nav",p_deployScriptFile);		  
	 setUpDesignEngine();
	 
	 // Must run after buildSummaryTables, because every summary line links to a page stored in
	 // m_htmlObjectSections.
	 buildAggregateSummary();

	  //for DPM
	  if (m_htmlDPMSection != null) {
		  LabelHandle filler = m_designFactory.newLabel("text1");
		  filler.setText(" ");
		  m_designEngineHandle.getBody().add(filler);
		  LabelHandle DPMLabel = m_designFactory.newLabel("DPMLabel");
		  DPMLabel.setText(IAManager.BaseReport_DataPreservationAndMaintenanceCommandsNoColon);		
		  DPMLabel.setStyle(m_designEngineHandle.findStyle("navTitle"));			  
		  Action DPMAction = StructureFactory.createAction();
		  ActionHandle DPMActionHandle = DPMLabel.setAction(DPMAction);
		  // Links use only the file name, which works because every section file sits in the
		  // deployment script's folder; the quotes make the URI a string literal.
		  DPMActionHandle.setURI("'"+
			  m_htmlDPMSection.getName()+ "'");
		  DPMActionHandle.setTargetWindow(SHOWFRAME);
		  m_designEngineHandle.getBody().add(DPMLabel);			  
	  }	  

	  //for Impact Analysis
	  if (m_htmlImpactSections.size() > 0) {
		  LabelHandle filler = m_designFactory.newLabel("text2");
		  filler.setText(" ");
		  m_designEngineHandle.getBody().add(filler);

		  LabelHandle impactLabel = m_designFactory.newLabel("ImpactLabel");
		  impactLabel.setText(IAManager.DetailReport_ImpactAnalysisNoColon);
          impactLabel.setStyle(m_designEngineHandle.findStyle("navTitle"));
          m_designEngineHandle.getBody().add(impactLabel);
	
		  // Impact links follow the HashMap's key order, not the order in which the pages were
		  // built; each key is an object name and becomes the link text.
		  Set<String> keySet = m_htmlImpactSections.keySet();
		  for (String key : keySet) {
			  if(progressMonitor.isCanceled()) {
				    return;
			  }			  
			  impactLabel = m_designFactory.newLabel(null);
			  impactLabel.setText(key);
	          impactLabel.setStyle(m_designEngineHandle.findStyle("navText"));
			  
			  Action impactAction = StructureFactory.createAction();
			  ActionHandle impactActionHandle = impactLabel.setAction(impactAction);
			  impactActionHandle.setURI("'"+
					  m_htmlImpactSections.get(key).getName()+"'");
			  impactActionHandle.setTargetWindow(SHOWFRAME);
			  m_designEngineHandle.getBody().add(impactLabel);			  
		  }
	  }
	  
	  //for message section
	  if (m_htmlMessagesSection != null) {
		  LabelHandle filler = m_designFactory.newLabel("text3");
		  filler.setText(" ");
		  m_designEngineHandle.getBody().add(filler);
		  LabelHandle messagesLabel = m_designFactory.newLabel("MessagesLabel");
		  messagesLabel.setText(IAManager.DetailReport_Messages);			  
		  messagesLabel.setStyle(m_designEngineHandle.findStyle("navTitle"));
		  Action messagesAction = StructureFactory.createAction();
		  ActionHandle messagesActionHandle = messagesLabel.setAction(messagesAction);
		  messagesActionHandle.setURI("'"+
			  m_htmlMessagesSection.getName()+"'");
		  messagesActionHandle.setTargetWindow(SHOWFRAME);
		  m_designEngineHandle.getBody().add(messagesLabel);
	  }	  

	  // A trailing blank label adds space after the last group.
	  LabelHandle filler = m_designFactory.newLabel("text4");
	  filler.setText(" ");
	  m_designEngineHandle.getBody().add(filler);	  	  
	  
	  setUpReportEngine();
	  openReportDesign();
	  m_designEngineHandle.close();
	  // Saved before buildMainPage calls createReportAndHtmlFile again, which would otherwise
	  // replace m_htmlFile.
	  m_htmlNavSection = m_htmlFile;
	  convertReportToHTML(m_htmlNavSection);
  }//end buildNavSection
  
  /**
   * buildMainPage
   * 
   * This is the main framed page, it holds all sections.
   * 
   * @throws IOException
   */
  public void buildMainPage(IFile p_deployScriptFile) throws IOException{
  	  // The frameset file uses the same naming scheme, so it sits beside the section files it
  	  // references by bare name.
  	  createReportAndHtmlFile(IAManager.ChangeReport_Report,p_deployScriptFile);  
	  m_htmlMainReport = m_htmlFile;
	  FileOutputStream out = null;
	  
	  // The file is written through java.io at its local path, outside the workspace API, which is
	  // why a workspace refresh follows.
	  out = new FileOutputStream(m_htmlMainReport.getLocation().toOSString());
	  Iterator<IFile> objectIterator = m_htmlObjectSections.values().iterator();
	  // The content frame opens on the first summary page in the map's iteration order, or on an
	  // empty source when no object changed.
	  String defaultView = "";
	  if(objectIterator.hasNext())
		  	defaultView = objectIterator.next().getName();
	  
	  // Layout: a top row of 15% for the header page, and the rest split into 25% navigation and a
	  // content frame named SHOWFRAME that the navigation links target. The header and navigation
	  // fields must already be set, as their names are read here.
	  String fileText = 
	  		"<html>" +
	  		"\n\t<head>" +
	  		"\n\t\t<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></META>" +
	  		"\n\t</head>" +
	  		"\n\t<frameset rows=\"15%, *\">" +
	  		"\n\t\t<frame src=\"" + m_htmlHeaderSection.getName() + "\">\n" +
	  		"\t\t<frameset cols=\"25%, *\">\n" +
	  		"\t\t\t<frame src=\"" + m_htmlNavSection.getName() + "\">\n" +
	  		"\t\t\t<frame src=\"" + defaultView + "\" name=\""+SHOWFRAME+"\">\n"+
	  		"\t\t</frameset>\n" +
	  		"\t</frameset>\n" +
	  		"</html>";
	  out.write(fileText.getBytes());
	  out.flush();
	  out.close();
	  
//		now we need to send a refresh command to verify that everything is up to date
	  if(m_htmlMainReport!= null) {
		try {
			// Refreshes the file and its direct members so the workspace picks up the page written
			// outside it; a failure is only printed.
			m_htmlMainReport.refreshLocal(IFile.DEPTH_ONE, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	  }		  
	  
  }//end buildMainPage

}	// end class
