package com.ibm.dbtools.cme.report.internal.core;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.report.Activator;
import com.ibm.dbtools.cme.report.i18n.IAManager;
import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLActionHandler;
import org.eclipse.birt.report.engine.api.HTMLEmitterConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderContext;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.HTMLServerImageHandler;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.ReportEngine;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ColumnHandle;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.GridHandle;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SessionHandle;
import org.eclipse.birt.report.model.api.StyleHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.elements.ReportDesign;
import org.eclipse.birt.report.model.i18n.ThreadResources;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Base Report for the change management report. This includes some objects from the Report Engine and some that will be
 * common across reports like the currentDate.
 * 
 */
public abstract class BaseReport
{

  // Objects necessary to create the reports in BIRT
  protected DesignConfig      m_designConfig         = null;

  /**
   * BIRT design engine used to create and manage the report design.
   * 
   */
  protected IDesignEngine     m_designEngine         = null;
  protected SessionHandle m_sessionHandle = null;

  protected EngineConfig      m_engineConfig         = null;

  protected IReportEngine     m_reportEngine         = null;

  protected IReportRunnable   m_reportRunnable       = null;

  protected ElementFactory    m_designFactory        = null;
  protected ReportDesignHandle  m_designEngineHandle = null;
  protected ReportDesign m_reportDesign = null;
  
  protected String m_reportName;

  /**
   * IFile to the report design.
   */
  protected IFile             m_reportFile           = null;

  /**
   * IFile to the generated HTML report.
   */
  protected IFile             m_htmlFile             = null;

  protected IFile             m_deltaddlFile         = null;
  protected IFile             m_maintenanceFile         = null;
  protected IFile             m_importFile         = null;
  protected IFile             m_exportFile         = null;

  // Higher level objects
  protected Database m_sourceDB;
  protected Database m_targetDB;
  protected ConnectionInfo m_connectionInfo;
  
  protected String m_connectionName;
  protected String m_instanceName;

  /**
   * The current date of this report.
   */
  protected Date              m_currentDate;
  protected IProgressMonitor progressMonitor;

  /*
   * Base constructor setting the date as now.
   */
  public BaseReport()
  {
    // The date shown in the report header is captured here, when the object is built. It is not
    // taken when the report is rendered.
    m_currentDate = Calendar.getInstance().getTime();
    // assume nobody wants progress
    progressMonitor = new NullProgressMonitor();
  }

  /*
   * Constructor with connection information.
   */
  public BaseReport(String p_reportName,Database p_sourceDB, Database p_targetDB, ChangeList p_chgList, ConnectionInfo p_connectionInfo, String p_instanceName)
  {
	  
    m_reportName = p_reportName;
	// This constructor sets the report name but no deploy script, so the maintenance, import and
	// export files stay null.
	initialize(new NullProgressMonitor(),p_sourceDB,p_targetDB, p_chgList,p_connectionInfo, p_instanceName);
  }

  public BaseReport(IProgressMonitor monitor,Database p_sourceDB,Database p_targetDB, ChangeList p_chgList,ConnectionInfo p_connectionInfo, String p_instanceName,IFile p_deployScriptFile)
  {
	  
	// This constructor does not set m_reportName, so it stays null unless a subclass assigns it.
	initialize(monitor,p_sourceDB,p_targetDB, p_chgList,p_connectionInfo, p_instanceName);
	// The report and HTML files are set up before the change command files, and both use the
	// deploy script path. This constructor needs a non-null p_deployScriptFile, because
	// setupOtherChangeCommandFile dereferences it.
	createReportAndHtmlFile(p_deployScriptFile);
	// This step runs after initialize, so subclasses that override it can already read the source,
	// target and connection fields.
	setupOtherChangeCommandFile(p_deployScriptFile);
  }

  public void setConnectionInfo(ConnectionInfo p_conn)
  {
	  m_connectionInfo = p_conn;
  }
  /**
   * @param p_chgList
   * @param p_connectionInfo
   * @param p_instanceName
   */
  public void initialize(IProgressMonitor monitor,Database p_sourceDB,Database p_targetDB, ChangeList p_chgList,ConnectionInfo p_connectionInfo, String p_instanceName)
  {
	// Forces BIRT model messages for the current thread into English, to match the English session
	// locale used in setUpDesignEngine.
	ThreadResources.setLocale(ULocale.ENGLISH);

	m_sourceDB = p_sourceDB;
	m_targetDB = p_targetDB;
    m_connectionInfo = p_connectionInfo;
    m_instanceName = p_instanceName;
    // Resets the report date to the time of initialization, so a re-initialized report shows when
    // it was last initialized, not when it was constructed.
    m_currentDate = Calendar.getInstance().getTime();
    // This stores the monitor as given, so callers must pass a non-null one. buildReport calls
    // worked on it without a check.
    progressMonitor = monitor;
  }


/**
 * Empty by default. Subclasses override it to choose the report design and HTML files for a deploy
 * script.
 */
public void createReportAndHtmlFile(IFile p_deployScriptFile) {
}

  /**
 * Sets up the maintenance, import and export change command files next to the deploy script.
 */
public void setupOtherChangeCommandFile(IFile p_deployScriptFile) {
	
	// Drops only the last extension from the workspace path. For example, /proj/deploy.sql becomes
	// /proj/deploy, which the lines below turn into /proj/deploy_maint.chx,
	// /proj/deploy_import.chx and /proj/deploy_export.chx.
	String dsNotExt = p_deployScriptFile.getFullPath().removeFileExtension().toString();
	
	String maintenanceFileName = new StringBuilder(dsNotExt).append("_").append("maint").append(".").append("chx").toString();
	String importFileName = new StringBuilder(dsNotExt).append("_").append("import").append(".").append("chx").toString();
	String exportFileName = new StringBuilder(dsNotExt).append("_").append("export").append(".").append("chx").toString();
	
	Path path = new Path(maintenanceFileName);
	// getFile only builds a workspace handle, so the .chx files do not have to exist yet. Their
	// parent folder is the one that holds the deploy script.
	m_maintenanceFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	path = new Path(importFileName);
	m_importFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	path = new Path(exportFileName);
	m_exportFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	}


/**
   * Primary method called to build the full report
 * @throws IOException 
 * @throws SemanticException 
 * @throws EngineException 
   */
  public IReportRunnable buildReport() throws IOException, SemanticException, EngineException
  {
	  // The order matters. The design engine must exist before buildReportDesign can use the
	  // factory and handle, and the report engine must exist before openReportDesign. The four
	  // worked(100) calls report 400 units in total.
	  validateModel();
	  progressMonitor.worked(100);
	  // Create report design
	  setUpDesignEngine();
	  progressMonitor.worked(100);
	  buildReportDesign();
	  progressMonitor.worked(100);
	  setUpReportEngine();
	  progressMonitor.worked(100);
	  return openReportDesign();

  }

  /**
 * Hook for validating the model before the report is built; does nothing by default.
 */
public void validateModel() {
}

/**
   * Configure the DesignEngine that will design the report using all the elements; Required by all reports that use the
   * report engine
 * @throws IOException 
 * @throws SemanticException 
   */
  public void setUpDesignEngine() throws SemanticException, IOException {
		// Create the session handler
		m_sessionHandle = new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.ENGLISH);
		
		// Creating a new design handle to allocate the report.
		m_designEngineHandle =m_sessionHandle.createDesign();
		// The handle comes from createDesign, so its module is a report design and the cast holds.
		m_reportDesign = (ReportDesign)m_designEngineHandle.getModule();
		// Creating a new element factory to add the other elements
		m_designFactory = m_designEngineHandle.getElementFactory();
		
			// Create the simple master page and add it to the design
			DesignElementHandle element = m_designFactory
					.newSimpleMasterPage(IAManager.BaseReport_PaegMaster); //$NON-NLS-1$
			// The master page is added before any body content, so the design has a page layout to
			// render into.
			m_designEngineHandle.getMasterPages().add(element);
	
	   // Create various styles
			initStyle();
}

/**
 * Subclasses add their body content here. The design handle, factory and styles are already set
 * when it is called.
 */
public abstract void buildReportDesign() throws IOException, SemanticException;
  

/**
 * Creates the named styles used by the reports.
 */
public void initStyle() throws SemanticException, IOException {

	// The style names created in this method are the keys other code passes to findStyle. Renaming
	// one here makes those lookups miss it.
	StyleHandle sub1DescrBoldStyle = m_designFactory.newStyle("sub1DescrBold"); //$NON-NLS-1$
	sub1DescrBoldStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	sub1DescrBoldStyle.setProperty("fontWeight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
	sub1DescrBoldStyle.setProperty("fontSize", "13px"); //$NON-NLS-1$ //$NON-NLS-2$
	sub1DescrBoldStyle.setProperty("color", "#3e3e3e"); //$NON-NLS-1$ //$NON-NLS-2$
	
	m_designEngineHandle.getStyles().add(sub1DescrBoldStyle);
	
	// This is the style I use to present information
	
	StyleHandle sub1DescrStyle = m_designFactory.newStyle("sub1Descr"); //$NON-NLS-1$
	sub1DescrStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	sub1DescrStyle.setProperty("fontWeight", "normal"); //$NON-NLS-1$ //$NON-NLS-2$
	sub1DescrStyle.setProperty("fontSize", "13px"); //$NON-NLS-1$ //$NON-NLS-2$
	sub1DescrStyle.setProperty("color", "#3e3e3e"); //$NON-NLS-1$ //$NON-NLS-2$
	sub1DescrStyle.setProperty("textAlign", "left"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(sub1DescrStyle);


	// This is a style I use on a grid	
	StyleHandle subSecTableStyle = m_designFactory.newStyle("subSecTable"); //$NON-NLS-1$
	subSecTableStyle.setProperty("backgroundColor", "#eeeeee"); //$NON-NLS-1$ //$NON-NLS-2$
	subSecTableStyle.setProperty("color", "#3e3e3e"); //$NON-NLS-1$ //$NON-NLS-2$
	subSecTableStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	subSecTableStyle.setProperty("fontWeight", "normal"); //$NON-NLS-1$ //$NON-NLS-2$
	subSecTableStyle.setProperty("fontSize", "12px"); //$NON-NLS-1$ //$NON-NLS-2$
	subSecTableStyle.setProperty("borderBottomStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	subSecTableStyle.setProperty("borderBottomColor", "#999999"); //$NON-NLS-1$ //$NON-NLS-2$
	subSecTableStyle.setProperty("borderBottomWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(subSecTableStyle);
	
	// Header style with a banner background image
	StyleHandle headerTextStyle = m_designFactory.newStyle("headerText"); //$NON-NLS-1$
	headerTextStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("fontWeight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("fontSize", "13px"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("backgroundColor", "#eeeeee"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("paddingTop", "3px"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("paddingRight", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("paddingLeft", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("paddingBottom", "3px"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("borderTopStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("borderBottomStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("borderTopColor", "#3d3d3d"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("borderBottomColor", "#3d3d3d"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("borderTopWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("borderBottomWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	
	// Resolve the banner image inside the plug-in bundle
	IPath path = new Path("css/banner.gif"); //$NON-NLS-1$
	// FileLocator.find returns a bundle-relative URL, and resolve turns it into a URL the file
	// system can read. The banner therefore has to be shipped in the plug-in under css/.
	URL url = FileLocator.find(Activator.getDefault().getBundle(), path, null);
	url = FileLocator.resolve(url);
				
  	// Spaces in the resolved path are encoded as %20 so the value still works as a CSS image URL
  	// when the install location contains spaces. Other special characters are left as they are.
  	headerTextStyle.setProperty("backgroundImage", url.getPath().replaceAll(" ", "%20")); //$NON-NLS-1$ //$NON-NLS-2$
	headerTextStyle.setProperty("backgroundRepeat", "repeat-x"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(headerTextStyle);

	StyleHandle trHeaderStyle = m_designFactory.newStyle("trHeader"); //$NON-NLS-1$
	trHeaderStyle.setProperty("paddingLeft", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("paddingRight", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("paddingTop", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("paddingBottom", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("backgroundColor", "#88c6df"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("fontWeight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("fontSize", "12px"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("borderBottomColor", "#6d6d6d"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("borderBottomStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("borderBottomWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("borderTopColor", "#6d6d6d"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("borderTopStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	trHeaderStyle.setProperty("borderTopWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(trHeaderStyle);

	// trCellWhite and trCellGrey differ only in background colour, so rows can alternate between
	// them.
	StyleHandle trCellWhiteStyle = m_designFactory.newStyle("trCellWhite"); //$NON-NLS-1$
	trCellWhiteStyle.setProperty("paddingLeft", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("paddingRight", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("paddingTop", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("paddingBottom", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("fontWeight", "normal"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("fontSize", "12px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("borderBottomColor", "#6d6d6d"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("borderBottomStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellWhiteStyle.setProperty("borderBottomWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(trCellWhiteStyle);

	StyleHandle trCellGreyStyle = m_designFactory.newStyle("trCellGrey"); //$NON-NLS-1$
	trCellGreyStyle.setProperty("paddingLeft", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("paddingRight", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("paddingTop", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("paddingBottom", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("fontWeight", "normal"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("fontSize", "12px"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("backgroundColor", "#eeeeee"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("borderBottomColor", "#6d6d6d"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("borderBottomStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	trCellGreyStyle.setProperty("borderBottomWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(trCellGreyStyle);

	StyleHandle tdStyle = m_designFactory.newStyle("tdStyle"); //$NON-NLS-1$
	tdStyle.setProperty("paddingLeft", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("paddingRight", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("paddingTop", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("paddingBottom", "0px"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("borderRightColor", "#6d6d6d"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("borderRightStyle", "solid"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("borderRightWidth", "1px"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("textAlign", "left"); //$NON-NLS-1$ //$NON-NLS-2$
	tdStyle.setProperty("textIndent", "10px"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(tdStyle);

	StyleHandle navTitleStyle = m_designFactory.newStyle("navTitle"); //$NON-NLS-1$
	navTitleStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	navTitleStyle.setProperty("fontWeight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
	navTitleStyle.setProperty("fontSize", "14px"); //$NON-NLS-1$ //$NON-NLS-2$
	navTitleStyle.setProperty("color", "#339933"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(navTitleStyle);

	StyleHandle navTextStyle = m_designFactory.newStyle("navText"); //$NON-NLS-1$
	navTextStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	navTextStyle.setProperty("fontWeight", "normal"); //$NON-NLS-1$ //$NON-NLS-2$
	navTextStyle.setProperty("fontSize", "12px"); //$NON-NLS-1$ //$NON-NLS-2$
	navTextStyle.setProperty("color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
	navTextStyle.setProperty("paddingLeft", "20px"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(navTextStyle);

	// The names TITLESTYLE, MIDTEXTSYLE and WARNINGTTEXTSTYLE are lookup keys and must be used
	// exactly as spelled here.
	StyleHandle titleStyle = m_designFactory.newStyle("TITLESTYLE"); //$NON-NLS-1$
	titleStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	titleStyle.setProperty("fontSize", "xx-large"); //$NON-NLS-1$ //$NON-NLS-2$
	titleStyle.setProperty("fontWeight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
	titleStyle.setProperty("marginTop", "2pt"); //$NON-NLS-1$ //$NON-NLS-2$
	titleStyle.setProperty("marginBottom", "5pt"); //$NON-NLS-1$ //$NON-NLS-2$
	titleStyle.setProperty("textAlign", "center"); //$NON-NLS-1$ //$NON-NLS-2$
	titleStyle.setProperty("color", "navy"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(titleStyle);

	StyleHandle midtextStyle = m_designFactory.newStyle("MIDTEXTSYLE"); //$NON-NLS-1$
	midtextStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	midtextStyle.setProperty("fontSize", "medium"); //$NON-NLS-1$ //$NON-NLS-2$
	midtextStyle.setProperty("fontWeight", "bold"); //$NON-NLS-1$ //$NON-NLS-2$
	midtextStyle.setProperty("marginLeft", "5pt"); //$NON-NLS-1$ //$NON-NLS-2$
	midtextStyle.setProperty("marginBottom", "8pt"); //$NON-NLS-1$ //$NON-NLS-2$
	midtextStyle.setProperty("color", "black"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(midtextStyle);

	StyleHandle errortextStyle = m_designFactory.newStyle("ERRORTEXTSTYLE"); //$NON-NLS-1$
	errortextStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	errortextStyle.setProperty("color", "red"); //$NON-NLS-1$ //$NON-NLS-2$
	errortextStyle.setProperty("marginBottom", "8pt"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(errortextStyle);

	StyleHandle warningtextStyle = m_designFactory.newStyle("WARNINGTTEXTSTYLE"); //$NON-NLS-1$
	warningtextStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	warningtextStyle.setProperty("color", "orange"); //$NON-NLS-1$ //$NON-NLS-2$
	warningtextStyle.setProperty("marginBottom", "8pt"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(warningtextStyle);

	StyleHandle infotextStyle = m_designFactory.newStyle("INFOTEXTSTYLE"); //$NON-NLS-1$
	infotextStyle.setProperty("fontFamily", "Arial, Helvetica, sans-serif"); //$NON-NLS-1$ //$NON-NLS-2$
	infotextStyle.setProperty("color", "lime"); //$NON-NLS-1$ //$NON-NLS-2$
	infotextStyle.setProperty("marginBottom", "8pt"); //$NON-NLS-1$ //$NON-NLS-2$
	m_designEngineHandle.getStyles().add(infotextStyle);
}

/*
 * Configure the ReportEngine (presentation) that will produce the actual report; Required by all reports that use the
 * report engine
 */
  public void setUpReportEngine() {
	  // Any failure while creating the engine is printed and not rethrown, so buildReport goes on
	  // to openReportDesign anyway.
	  try
		{
			m_engineConfig = new EngineConfig();
			m_reportEngine = new ReportEngine(m_engineConfig);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
}

/*
 * Open a ReportDesign from its designEngineHandle; Required by all reports that use the report engine or just
 * designHandle.
 */
  public IReportRunnable openReportDesign() throws EngineException, IOException
  {
    // A report that names its design file keeps the design there, beside its HTML file.
    if (m_reportName != null)
    {
      m_designEngineHandle.saveAs(m_reportName);
    }
    return openReportDesign(m_designEngineHandle);
  }

  /*************************************************************************
   * Convenience method for creating a run target from a design handle.
   * 
   * @param p_designEngineHandle
   * @return
   * @throws EngineException
   */
  public IReportRunnable openReportDesign(ReportDesignHandle p_designEngineHandle) throws EngineException
  {

    // This needs setUpReportEngine to have run first, because it reads m_reportEngine. The
    // runnable is stored so convertReportToHTML can run it.
    m_reportRunnable = m_reportEngine.openReportDesign(p_designEngineHandle);
    return m_reportRunnable;
  }

  /**
   * Convenience method for creating a run target from a design file.
   * 
   * @param p_fileName
   * @return
   * @throws EngineException
   */
  public IReportRunnable openReportDesign(String p_fileName) throws EngineException
  {

    // The file name is resolved by the BIRT engine, not by the workspace.
    m_reportRunnable = m_reportEngine.openReportDesign(p_fileName);
    return m_reportRunnable;
  }

  // Common Methods for creating repeat pieces.
  /*
   * Build the Report Header information like the current date, user, connection URL and instance name.
   */
  public void buildReportGeneralInfo(String p_title) throws SemanticException, IOException
  {

    // Create New Label
    LabelHandle label = m_designEngineHandle.getElementFactory().newLabel(null); //$NON-NLS-1$
    // Set style of Element
    label.setStyle(m_designEngineHandle.findStyle("headerText")); //$NON-NLS-1$
    // Set text display in the label
    label.setText(p_title);
    // Add the label to the body element
    m_designEngineHandle.getBody().add(label);

    // create new grid to hold the report section data
    GridHandle grid = m_designFactory.newGridItem(null, 4, 4); // 4 columns 4 rows
    // The grid has four rows, one each for date, user, URL and instance. Only columns 0 and 1 are
    // filled, and the first column is fixed at 175px so the bold captions line up.
    grid.setWidth("100%"); //$NON-NLS-1$
    grid.setStyle(m_designEngineHandle.findStyle("subSecTable")); //$NON-NLS-1$
    ((ColumnHandle) grid.getColumns().get(0)).getWidth().setStringValue("175px"); //$NON-NLS-1$

    m_designEngineHandle.getBody().add(grid);

    // add the date to first row
    RowHandle row = (RowHandle) grid.getRows().get(0);
    // A new label is created for every cell, because a design element can be added to only one
    // container.
    label = m_designFactory.newLabel(null);
    CellHandle cell = (CellHandle) row.getCells().get(0);
    label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
    label.setText(IAManager.BaseReport_Date);
    cell.getContent().add(label);

    // The date pattern comes from the message bundle, so the format follows the localized
    // resource.
    DateFormat formatter = new SimpleDateFormat(
        IAManager.BaseReport_DateFormat0);
    String strdate = formatter.format(m_currentDate);

    cell = (CellHandle) row.getCells().get(1);
    label = m_designFactory.newLabel(null);
    label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
    label.setText(strdate);
    cell.getContent().add(label);

    // add the user to second row
    row = (RowHandle) grid.getRows().get(1);
    label = m_designFactory.newLabel(null);
    cell = (CellHandle) row.getCells().get(0);
    // Without connection info the user row stays empty. The row is also left empty when a user
    // name is missing, so the grid always keeps four rows.
    if (m_connectionInfo != null)
    {
      if (m_connectionInfo.getUserName() != null)
      {
        label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
        label.setText(IAManager.BaseReport_NameColon);
        cell.getContent().add(label);

        cell = (CellHandle) row.getCells().get(1);
        label = m_designFactory.newLabel(null);
        label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
        label.setText(m_connectionInfo.getUserName());
        cell.getContent().add(label);
      }
    }

    // add the URL to third row
    row = (RowHandle) grid.getRows().get(2);
    label = m_designFactory.newLabel(null);
    cell = (CellHandle) row.getCells().get(0);
    // The URL row depends only on the connection info, not on the user name.
    if (m_connectionInfo != null)
    {
      label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
      label.setText(IAManager.BaseReport_MachineURL);
      cell.getContent().add(label);

      cell = (CellHandle) row.getCells().get(1);
      label = m_designFactory.newLabel(null);
      label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
      label.setText(m_connectionInfo.getURL());
      cell.getContent().add(label);
    }

    // add the Instance to the Fourth Row
    row = (RowHandle) grid.getRows().get(3);
    label = m_designFactory.newLabel(null);
    cell = (CellHandle) row.getCells().get(0);
    // The instance row is filled only when an instance name was supplied.
    if (m_instanceName != null)
    {
      label.setStyle(m_designEngineHandle.findStyle("sub1DescrBold")); //$NON-NLS-1$
      label.setText(IAManager.BaseReport_DB2InstanceName);
      cell.getContent().add(label);

      cell = (CellHandle) row.getCells().get(1);
      label = m_designFactory.newLabel(null);
      label.setStyle(m_designEngineHandle.findStyle("sub1Descr")); //$NON-NLS-1$
      label.setText(m_instanceName);
      cell.getContent().add(label);
    }
  }

  /**
   * Convert report design to HTML by filling in parameters and running the engine
   * 
   * @throws EngineException
   */

  public IFile convertReportToHTML() throws EngineException
  {
    // Returns null without rendering when no HTML file has been set.
    if (m_htmlFile != null)
    {
      return convertReportToHTML(m_htmlFile);
    }
    else
    {
      return null;
    }
  }

  public IFile convertReportToHTML(IFile p_htmlFile) throws EngineException
  {
    // The target is remembered so the no-argument overload and the refresh below use it.
    m_htmlFile = p_htmlFile;
    // The output is written through the local file system path of the workspace file.
    return convertReportToHTML(p_htmlFile.getLocation().toOSString());
  }

  public IFile convertReportToHTML(String p_htmlFileName) throws EngineException
  {

    // Parameter values for the report
    HashMap<String, Integer> parameters = new HashMap<String, Integer>();
    // The "Top Count" parameter is always 4. It only matters to designs that declare a parameter
    // with that name.
    Integer pvalue = new Integer(4);
    parameters.put("Top Count", pvalue); //$NON-NLS-1$
    
    // Setup for HTML
	HTMLEmitterConfig emitterConfig = new HTMLEmitterConfig();

	// Action handler for hyperlinks and bookmarks
	HTMLActionHandler actionHandler = new HTMLActionHandler();

	emitterConfig.setActionHandler(actionHandler);

	// The server image handler writes images to files
	HTMLServerImageHandler imageHandler = new HTMLServerImageHandler();
	
	emitterConfig.setImageHandler(imageHandler);

	// The emitter config is registered under "html", the same format set on the render options
	// below. It is put into the engine config after the engine was created.
	m_engineConfig.getEmitterConfigs().put("html", emitterConfig); //$NON-NLS-1$
	
	// Set up RunAndRenderTask to create output
    IRunAndRenderTask task = m_reportEngine.createRunAndRenderTask(m_reportRunnable);
        
    // Set up render context to handle url's properly
    HTMLRenderContext renderContext = new HTMLRenderContext();
    // Relative hyperlinks and image URLs in the output are resolved against this base URL.
    renderContext.setBaseURL("http://localhost/"); //$NON-NLS-1$
    renderContext.setSupportedImageFormats("JPG;PNG;BMP;SVG;GIF"); //$NON-NLS-1$
    
    HashMap<String, HTMLRenderContext> contextMap = new HashMap<String, HTMLRenderContext>();
    // The render context is passed under the key "HTML_RENDER_CONTEXT".
    contextMap.put( "HTML_RENDER_CONTEXT", renderContext ); //$NON-NLS-1$
    task. setAppContext( contextMap );
    
    // Set parameter values
    task.setParameterValues( parameters );
    // Parameters are set and validated before the render options and before run.
    task.validateParameters();
    
    HTMLRenderOption options = new HTMLRenderOption();

    options.setOutputFileName(p_htmlFileName);
    options.setOutputFormat("html"); //$NON-NLS-1$
	task.setRenderOption(options);
	
	// Execute the report
	task.run();
	// Closing the task releases its resources once the file has been written.
	task.close();
    
	// When only a file name is passed and no IFile has been set, no refresh happens and the method
	// returns null.
	if (m_htmlFile != null)
	{
		try
		{
			// The file was written outside the workspace API, so a refresh is needed before the
			// workspace sees the new content. DEPTH_ONE covers the file itself. A failed refresh
			// is only printed.
			m_htmlFile.refreshLocal(IResource.DEPTH_ONE, null);
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
	}
	
    return m_htmlFile;
  }

  

  // Copyright notice text
  public static String copyright()
  {
    return "Licensed Materials - Property of Sample Vendor 5724-X85 " //$NON-NLS-1$
        + "\u00A9 Copyright Sample Vendor 2005, 2010. All Rights Reserved. " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
        + "Contract with Sample Vendor."; //$NON-NLS-1$
  }
}
