package com.ibm.dbtools.db2.deploy.wizards;

import com.ibm.dbtools.db2.deploy.DeployPlugin;
import com.ibm.dbtools.db2.deploy.util.DeployUtility;
import com.ibm.etools.rdblib.ConnectionManager;
import com.ibm.etools.rdblib.RDBConnectionAPI;
import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.sqlmodel.util.Encoder;
import com.ibm.etools.subuilder.core.model.DBNameVersion;
import com.ibm.etools.subuilder.core.model.ModelFactory;
import com.ibm.etools.subuilder.core.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

/**
 * Deploy wizard for Stored Procedures in a project.
 * Deploy wizard is a four page wizard:
 *     DeployWizardSelectionPage - stored procedure selection page
 *     DeployWizardConnectionPage - JDBC Driver Connection page
 *     DeployWizardOptionsPage - Options selection page
 *     DeployWizardAdvOptionsPage - Advanced options page
 *     
 * This object initializes all four pages.
 * It implements the Wizard init and addPages methods and also performs
 * the finish() of the wizard.
 *
 */
public class DeployWizard extends Wizard 
{
	// resource is the file in a project selected for deployment
    private IResource resource;
    
    // wizard pages
    protected DeployWizardSelectionPage selectionPage;
    protected DeployWizardConnectionPage connectionPage;
    protected DeployWizardOptionsPage optionsPage;
    protected DeployWizardAdvOptionsPage advoptionsPage;
    
    // file with persisted wizard selections and entries keeping the 
    // wizard state between sessions of DeployWizard
    private String propertiesFile;
    ArrayList propertiesContent = new ArrayList(15);
    
    // these properties are required for deployment
	private String jdkLocation;
	private String db2home;
	private String splocation_all;
	private String splocation_selected;
	
	// properties needed to support tracing of the deployment
	private String tracing;
	private String traceoptionsfile;
	
	// these properties are written only when deployment is SQLJ
	private String SQLJTranslatorPath;
	private String SQLJTranslatorClassname;
   
	private DBNameVersion dbNameVersion;
	private RLDBConnection targetCon;
    private boolean isSQL;
    private boolean isSQLJ;
    private boolean isBinaries;
    private boolean isConnectionOK;
    private String connectionError;
    
    /**
     * Constructor for deploy wizard.
     * @param resource
     * @param isSQL
     */
    public DeployWizard(IResource resource, boolean isSQL) 
    {
        super();
        setDefaultPageImageDescriptor(DeployPlugin.getPlugin().getImageDescriptor("deploy_wiz"));
        this.resource = resource;
        // The resource is cast to IFile, so the wizard must be opened on a file and not on a
        // folder or project. The properties file name has to be known before init() calls
        // readProperties().
        setPropertiesFileName();
        createConnectionObject();
        // addPages() passes this flag to the advanced options page, and writeProperties() uses it
        // to choose the SQL or SQLJ keys.
        this.isSQL = isSQL;
    }

    /**
     * init method that DeployWizard object implements
     */
    public void init(IWorkbench aWorkbench, IStructuredSelection selection) 
    {
        setWindowTitle(DeployPlugin.getString("DEPLOY_TITLE"));     
        // The file is read here so that propertiesContent is filled before addPages() calls
        // setProperties(). If the file is missing, the IOException is printed, the list stays
        // empty and the pages keep their defaults.
        readProperties();
    }

    /**
     * addPages method that DeployWizard object implements
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    public void addPages() 
    {
        // initialize wizard pages
        selectionPage = new DeployWizardSelectionPage();
        connectionPage = new DeployWizardConnectionPage();
        optionsPage = new DeployWizardOptionsPage();
        advoptionsPage = new DeployWizardAdvOptionsPage(this, isSQL);
        
        // add pages to the wizard pages list
        addPage(selectionPage);
        addPage(connectionPage);
        addPage(optionsPage);
        addPage(advoptionsPage);
        
        // populate the pages based on the persisted properties
        setProperties(); 
        
        // populate the routine/function selection list
        selectionPage.setSelections(DeployUtility.getRoutineList(getSplocationAll()));
    }
    
    /**
     * A function that sets controls on the advanced options page.
     */
    public void setAdvOptionsControls() 
    {
		advoptionsPage.setControls();
    }
    
    /**
     * This function implements the finish for the wizard.
     * If the selection or connection page is current, a connection is
     * created first; the properties are written out on success.
     */
    public boolean performFinish() 
    {    	
        if (DeployPlugin.getTraceManager().isTraceable("actions", Level.FINER)){ 
        	DeployPlugin.getTraceManager().entering(getClass().getName(),"performFinish()");
        }
        
        // Properties are written without connecting when neither the selection nor the connection
        // page is current. On those two pages, finish only succeeds if createConnection() returns
        // true, and a failed attempt keeps the wizard open.
        if (!(selectionPage.isCurrent() || connectionPage.isCurrent()) || createConnection())
        {
	    	writeProperties();
	        if (DeployPlugin.getTraceManager().isTraceable("actions", Level.FINER))
	            { 
		            DeployPlugin.getTraceManager().exiting(getClass().getName(),"performFinish()");
	            }
	        
	        return true;
        } 
         else 
         {  //connection error
        	// The detail text comes from createConnection(). It is either the checkConnection()
        	// result or the exception message.
        	MessageDialog.openError(this.getShell(),
        			DeployPlugin.getString("MSG_ERROR"),
                				  DeployPlugin.getString("DEPLOY_CONNECT_FAILURE")
                				+ "\n"
                				+ connectionError);
        	
         	return false;
         }
    }
    
    /**
     * Create a RLDBConnection object that extends the RDBConnection
     * object to be used for JDBC connection to be created.
     */
    private void createConnectionObject()
    {
        ModelFactory mf = ModelFactory.getInstance();
        RDBConnection rdbcon = mf.createRDBConnection();
        targetCon = mf.createDBConnection(rdbcon);        
    }
    
    /**
     * Function to create the JDBC connection using the JDBC entries
     * from the connection page.
     * @return true if connection is successful
     */
    protected boolean createConnection() 
    {    	
    	boolean result = false;
    	// The message is reset so that an error from an earlier attempt is not shown after a later
    	// one. An empty string means no error.
    	connectionError = "";      
		if (getTargetCon() != null)
		{  
			// set the connection information onto the connection object
			// from the deploy wizard connection page
		    getTargetCon().setOtherDriver(connectionPage.getDriverClassName());
		    getTargetCon().setUrl(connectionPage.getURL());
		    getTargetCon().setUserid(connectionPage.getUserID());
		    getTargetCon().setPassword(connectionPage.getPassword());
	    }
	    
		try
		{ 
			// load the driver using the driver jdbc class and the jar/zip file location
			// obtained from the connection page
			RDBConnectionAPI.getInstance().getAvailableDriversSingleton().loadDriver(
				connectionPage.getJDBCDriverClass(), connectionPage.getDB2FileName());
			
	        ConnectionManager manager = RDBConnectionAPI.getInstance().getAvailableDriversSingleton().getConnectionManager();
	
			// connect to the database with the connection information entered
			// in the deploy connection page
			Connection jdbcConnection = manager.getConnection(
		        connectionPage.getURL(), 
				connectionPage.getUserID(), 
				connectionPage.getPassword());				
		
			if (jdbcConnection != null) 
			{
				// we have a connection object, now try to see if
				// we can get the procedure information from the database
				ArrayList routineList = DeployUtility.getRoutineList(splocation_selected);
				
				// check the connection that we have and if connection 
				// is not Ok, show the error message
                connectionError = DeployUtility.checkConnection(
                							(RLRoutine) routineList.get(0),
                							jdbcConnection, 
                							connectionPage.getDriverClassName(), 
                							isSQL);
  
                // checkConnection() reports success with an empty string. Any other text is kept
                // as the error shown by performFinish().
                if (connectionError.equals(""))
				{
					// we have a good connnection. 
					// now set the jdbc connection onto the connection object 
                    getTargetCon().getRDBConnection().setSQLConnection(jdbcConnection);
			        
					// try to get name and version info from the database
                    // to set it on the connection object
					DBNameVersion dbNameVersion = new DBNameVersion(jdbcConnection);
					// The domain type is set from the vendor reported by the connected database.
					getTargetCon().getRdbDb().getDomain().setDomainType(dbNameVersion.getVendorType());
					// Besides storing the value, setDbNameVersion() initializes the z/OS (390)
					// options on the advanced page when the database is DB390.
					setDbNameVersion(dbNameVersion);
					
					setConnectionOK(true);
		            result = true;
	            } 
				else
				{
					// the connection check reported an error
                    setConnectionOK(false);
                    result = false;
                }
            } 
			else
			{ 
				// could not get a connection object from the connection information
                setConnectionOK(false);
                result = false;
            }
        } 
        catch (Exception e) 
        {  //connection error
        	// On any exception result stays false, and the message is both kept for the error
        	// dialog and written to the plug-in log.
        	connectionError = e.getMessage();
            setConnectionOK(false);
	        DeployPlugin.getPlugin().writeLog(Status.ERROR, 0, e.getMessage(), e);        	
        }
        
        return result;    	
    }
    
    /*
     * Given the resource name of the .sqlx file passed in,
     * create a .properties file name which would store the persisted
     * wizard properties for this .sqlx file
     */
    private void setPropertiesFileName()
    {
    	// we are passing a .sqlx file
        String location = ((IFile) resource).getLocation().toOSString();
        // This is the bare file name, for example a.sqlx, and the next lines replace its
        // extension.
        String xmlFileName = ((IFile) resource).getName();
        // determine the directory where the file exists
        // so that we do not hard code anything
        int index = location.lastIndexOf(File.separator);
        // create a properties file name, so that is has the .sqlx file name
        // with .properties extension
        propertiesFile = location.substring(0, index+1) + xmlFileName.substring(0, xmlFileName.lastIndexOf("."))  + ".properties";
     }
    
    /******************************************************************
       Properties reading and writing
       ******************************************************************/   
    /*
     * Initialize the array list of persisted properties
     * when the wizard is initialized
     */
    private void readProperties()
    {
    	BufferedReader reader = null;
		String line = null;

		// The list is cleared so that calling init() again does not append a second copy of the
		// lines.
		propertiesContent.clear();
		try 
		{
			// read the properties file line by line and place them in an array list
	    	reader = new BufferedReader(new FileReader(propertiesFile));
		    line = reader.readLine();
		    
		    while (line != null)
		    {
		    	// Lines are stored unparsed, including comments and blank lines. setProperties()
		    	// does the parsing.
		    	propertiesContent.add(line);
		    	line = reader.readLine();
		    }
		   reader.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
    }
    
    /*
     * Write the selections made for the .sqlx file
     * with all the pages of the wizard onto a .properties file,
     * so that the file can be read and initialized the next time the
     * wizard gets invoked for the same .sqlx file
     */
    private void writeProperties()
    {
         // build the whole content of the destination file
    	String newPropertiesContent = "";
    	
    	// iterate through and write each property
    	// and values from the deploy connection page
    	newPropertiesContent += "db.userid=" + connectionPage.getUserID() + "\n";
    	// The password is stored encoded with Encoder and decoded again by setProperties() when a
    	// value is present.
    	newPropertiesContent += "db.password=" + Encoder.encode(connectionPage.getPassword()) + "\n";
    	newPropertiesContent += "db.name=" + connectionPage.getDatabase() + "\n";
    	newPropertiesContent += "db.hostname=" + connectionPage.getHost() + "\n";
    	newPropertiesContent += "db.port=" + connectionPage.getPort() + "\n";
    	newPropertiesContent += "schemaName=" + connectionPage.getSchema() + "\n";
    	newPropertiesContent += "jdkLocation=" + getJdkLocation() + "\n";
    	newPropertiesContent += "db2home=" + getDb2home() + "\n";
    	// Lines starting with # are documentation for someone editing the file by hand, and
    	// setProperties() skips them.
    	newPropertiesContent += "# jdbcDriver=COM.ibm.db2.jdbc.app.DB2Driver | \n#" +
    			"\t\t com.ibm.db2.jcc.DB2Driver | \n# \t\t COM.ibm.db2.jdbc.net.DB2Driver\n";
    	// jdbcDriver is written after db.name, db.hostname and db.port because setProperties()
    	// composes the URL from those values when it reaches this key.
    	newPropertiesContent += "jdbcDriver=" + connectionPage.getDriverClassName() + "\n";
    	// The SQLJ translator keys are written only for SQLJ deployment, that is when isSQL is
    	// false.
    	if (!isSQL)
    	{
	    	newPropertiesContent += "sqljTranslatorPath=" + getSQLJTranslatorPath() + "\n";
	    	newPropertiesContent += "sqljTranslatorClassname=" + getSQLJTranslatorClassname() + "\n";
    	}
    	newPropertiesContent += "# sourceToDB= true | false\n";
    	newPropertiesContent += "sourceToDB=" + optionsPage.isDeploySource() + "\n";
    	newPropertiesContent += "# useBinaries= true | false\n";
    	newPropertiesContent += "useBinaries=" + optionsPage.isDeployBinaries() + "\n";
    	newPropertiesContent += "# errorHandling= STOP | STOP_ROLLBACK | IGNORE\n";
    	newPropertiesContent += "errorHandling=" + optionsPage.getErrorHandling() + "\n";
    	newPropertiesContent += "# duplicateHandling= IGNORE | ERRORS\n";
    	newPropertiesContent += "duplicateHandling=" + optionsPage.getDuplicateHandling() + "\n";
    	newPropertiesContent += "compileOptions=" + advoptionsPage.getCompileOptions() + "\n";
    	newPropertiesContent += "# fenced= true | false\n";
    	newPropertiesContent += "fenced=" + advoptionsPage.isFenced() + "\n";
    	newPropertiesContent += "splocation_all=" + getSplocationAll() + "\n";
    	newPropertiesContent += "splocation_selected=" + getSplocationSelected() + "\n";
    	newPropertiesContent += "# tracing= true | false\n";
    	newPropertiesContent += "tracing=" + getTracing() + "\n";
    	newPropertiesContent += "traceoptionsfile=" + getTraceoptionsfile() + "\n";
    	
		// write out the 390 only options if the connecting database is 390
		if (dbNameVersion.isDB390())
		{
	    	newPropertiesContent += "precompileOptions=" + advoptionsPage.getPrecompileOptions() + "\n";
	    	if (!isSQL) newPropertiesContent += "useDSNTJSPP=" + advoptionsPage.getUseDSNTJSPP() + "\n";
	    	newPropertiesContent += "collectionID=" + advoptionsPage.getCollID() + "\n";
	    	newPropertiesContent += "wlmEnvironment=" + advoptionsPage.getWlmEnvironment() + "\n";
	    	newPropertiesContent += "buildUtility=" + advoptionsPage.getBuildUtility() + "\n";
	    	newPropertiesContent += "buildOwner=" + advoptionsPage.getBuildOwner() + "\n";
	    	newPropertiesContent += "compileTestOptions=" + advoptionsPage.getCompileTestOptions() + "\n";
	    	if (isSQL) {
		    	newPropertiesContent += "prelinkOptions=" + advoptionsPage.getPrelinkOptions() + "\n";
		    	newPropertiesContent += "linkOptions=" + advoptionsPage.getLinkOptions() + "\n";
	    	}
	    	// A space follows "=" here, and setProperties() does not trim values, so the value
	    	// read back starts with that space.
	    	newPropertiesContent += "bindOptions= " + advoptionsPage.getBindOptions() + "\n";
	    	newPropertiesContent += "runTimeOptions=" + advoptionsPage.getRunTimeOptions() + "\n";
	    	newPropertiesContent += "runTimeTestOptions=" + advoptionsPage.getRunTimeTestOptions() + "\n";
	    	if (!isSQL) newPropertiesContent += "verbose=" + advoptionsPage.getVerbose() + "\n";
	    	newPropertiesContent += "stayResident=" + advoptionsPage.getStayResident() + "\n";
	    	newPropertiesContent += "externalSecurity=" + advoptionsPage.getExternalSecurity() + "\n";
		}
	    	
        // using Utility api for writing to a file
        try 
        {
	        // The whole file is rewritten on every finish. Keys not produced above are not kept.
	        Utility.writeFile(newPropertiesContent, new File(propertiesFile));
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}                
    }    
    
    /*
     * Set the properties read from .properties file
     * back onto the deploy wizard pages 
     * so that hte previous session's selections are set on the panels
     */
    private void setProperties()
    {
		// With an empty list nothing is set, and every page keeps its own defaults.
		if (propertiesContent.size()>0)
		{
		    // iterate through the properties list read from the properties file
		    Iterator it = propertiesContent.iterator();
		    String line, key, value;
		    int index;
		    
            while( it.hasNext() )
           {
               line = (String) it.next();
               key = "";
               value = "";
               
               // skip all comment lines in a .properties file
               // setting only the property values which are not comments
               if (line.trim().indexOf("#") != 0)
               { 
                  // The split is at the first "=", so "a=b=c" gives key "a" and value "b=c". Keys
                  // are compared exactly, so spaces around them prevent a match.
                  index = line.indexOf("=");
                  if (index > -1)
                  {
                      key = line.substring(0, index);
                      value = line.substring(index+1);
                      // Everything from the first # in the value is cut off. For example,
                      // "fenced=true # x" gives "true " with the trailing space kept.
                      if (value.indexOf("#") > -1)
                      {
                        value = value.substring(0, value.indexOf("#"));
                      }
                
                      // set the property to the corresponding deploy wizard control
                      // according to the type of entry field the property is
                      if (key.equals("db.userid"))
                      {
                        connectionPage.setUserID(value);                	 
                      }
                      else if (key.equals("db.password"))
                      {
                    	// A blank password is passed through as is rather than decoded.
                    	if (value.trim().length()>0)  
                          connectionPage.setPassword(Encoder.decode(value));
                    	else
                    	  connectionPage.setPassword(value);
                      }
                      else if (key.equals("db.name"))
                      {
                        connectionPage.setDatabase(value);                	 
                      }
                      else if (key.equals("db.hostname"))
                      {
                        connectionPage.setHost(value);                	 
                      }
                      else if (key.equals("db.port"))
                      {
                        connectionPage.setPort(value);                	 
                      }
                      else if (key.equals("schemaName"))
                      {
                        connectionPage.setSchema(value);                	 
                      }
                      else if (key.equals("jdkLocation"))
                      {
                        setJdkLocation(value);                	 
                      }
                      else if (key.equals("db2home"))
                      {
                        setDb2home(value);                	 
                      }
                      else if (key.equals("jdbcDriver"))
                      {
                        connectionPage.setDriverClassName(value);
                        // The URL is composed from the database, host and port already set on the
                        // page. It is therefore complete only when the db.* lines come before
                        // jdbcDriver in the file.
                        connectionPage.setURL(
			            		DeployUtility.composeURL(
			            				connectionPage.getDriverClassName(),
			            				connectionPage.getDatabase(), 
			            				connectionPage.getHost(), 
			            				connectionPage.getPort()));
                      }
                      else if (key.equals("sourceToDB"))
                      {
                        optionsPage.setIsDeploySource(value);                	 
                      }
                      else if (key.equals("useBinaries"))
                      {
                        optionsPage.setIsDeployBinaries(value);                    	 
                      }
                      else if (key.equals("errorHandling"))
                      {
                        optionsPage.setErrorHandling(value);                	 
                      }
                      else if (key.equals("duplicateHandling"))
                      {
                        optionsPage.setDuplicateHandling(value);                	 
                      }
                      else if (key.equals("precompileOptions"))
                      {
                        advoptionsPage.setPrecompileOptions(value);                	 
                      }
                      else if (key.equals("compileOptions"))
                      {
                        advoptionsPage.setCompileOptions(value);                	 
                      }
                      else if (key.equals("fenced"))
                      {
                        advoptionsPage.setFenced(value);                	 
                      }
                      else if (key.equals("splocation_all"))
                      {
                        // The addPages() routine list reads this value, and createConnection()
                        // reads splocation_selected.
                        setSplocationAll(value);
                      }
                      else if (key.equals("splocation_selected"))
                      {
                          setSplocationSelected(value);
                      }
                      else if (key.equals("useDSNTJSPP"))
                      {
                        advoptionsPage.setUseDSNTJSPP(value);                	 
                      }
                      else if (key.equals("collectionID"))
                      {
                        advoptionsPage.setCollID(value);                	 
                      }
                      else if (key.equals("wlmEnvironment"))
                      {
                        advoptionsPage.setWlmEnvironment(value);                	 
                      }
                      else if (key.equals("buildUtility"))
                      {
                        advoptionsPage.setBuildUtility(value);                	 
                      }
                      else if (key.equals("buildOwner"))
                      {
                        advoptionsPage.setBuildOwner(value);                	 
                      }
                      else if (key.equals("compileTestOptions"))
                      {
                        advoptionsPage.setCompileTestOptions(value);                	 
                      }
                      else if (key.equals("prelinkOptions"))
                      {
                        advoptionsPage.setPrelinkOptions(value);                	 
                      }
                      else if (key.equals("linkOptions"))
                      {
                        advoptionsPage.setLinkOptions(value);                	 
                      }
                      else if (key.equals("bindOptions"))
                      {
                        advoptionsPage.setBindOptions(value);                	 
                      }
                      else if (key.equals("runTimeOptions"))
                      {
                        advoptionsPage.setRunTimeOptions(value);                	 
                      }
                      else if (key.equals("runTimeTestOptions"))
                      {
                        advoptionsPage.setRunTimeTestOptions(value);                	 
                      }
                      else if (key.equals("rootPackage"))
                      {
                        advoptionsPage.setRootPackage(value);                	 
                      }
                      else if (key.equals("verbose"))
                      {
                        advoptionsPage.setVerbose(value);                	 
                      }
                      else if (key.equals("stayResident"))
                      {
                        advoptionsPage.setStayResident(value);                	 
                      }
                      else if (key.equals("externalSecurity"))
                      {
                        advoptionsPage.setExternalSecurity(value);                	 
                      }
                      else if (key.equals("tracing"))
                      {
                        setTracing(value);                	 
                      }
                      else if (key.equals("traceoptionsfile"))
                      {
                        setTraceoptionsfile(value);                	 
                      }
                      else if (key.equals("sqljTranslatorPath"))
                      {
                        setSQLJTranslatorPath(value);                	 
                      }
                      else if (key.equals("sqljTranslatorClassname"))
                      { 
                         setSQLJTranslatorClassname(value); 
                      }
                  } //endif index > -1
                } //endif comment line
            } //end while
       } //endif properties content > 0         
    }
    
	/**
	 * @return the DB2 home directory where the local DB2 messages exist
	 */
	public String getDb2home() 
	{
		return db2home;
	}
	/**
	 * @param db2home set the DB2 home directory where the local DB2 messages exist
	 */
	public void setDb2home(String db2home) 
	{
		this.db2home = db2home;
	}
	/**
	 * @return the java SDK location
	 */
	public String getJdkLocation() 
	{
		return jdkLocation;
	}
	/**
	 * @param jdkLocation set the java SDK location
	 */
	public void setJdkLocation(String jdkLocation) 
	{
		this.jdkLocation = jdkLocation;
	}
	/**
	 * @return the splocation_all
	 */
	public String getSplocationAll() 
	{
		return splocation_all;
	}
	/**
	 * @param splocation_all set the splocation_all
	 */
	public void setSplocationAll(String splocation_all) 
	{
		this.splocation_all = splocation_all;
	}
	/**
	 * @param splocation_selected set the splocation_selected
	 */
	public void setSplocationSelected(String splocation_selected) 
	{
		this.splocation_selected = splocation_selected;
	}
	/**
	 * @return the splocation_selected
	 */
	public String getSplocationSelected() 
	{
		return splocation_selected;
	}	

	/**
	 * @return the name version object of the target database
	 */
	public DBNameVersion getDbNameVersion() 
	{
		return dbNameVersion;
	}
	/**
	 * @param dbNameVersion set the name version object of the target database
	 */
	public void setDbNameVersion(DBNameVersion dbNameVersion) 
	{
		this.dbNameVersion = dbNameVersion;
		
		// The 390 options are built first, and the values restored from the properties file are
		// then applied to them.
		if (dbNameVersion.isDB390())
		{
			advoptionsPage.initialize390Options();
			advoptionsPage.setPropertiesValueToAdvOptions();
		}  
	}
	/**
	 * @return the targetCon
	 */
	public RLDBConnection getTargetCon() 
	{
		return targetCon;
	}
	/**
	 * @param targetCon the targetCon to set
	 */
	public void setTargetCon(RLDBConnection targetCon) 
	{
		this.targetCon = targetCon;
	}
	/**
	 * @return boolean if connection is ok
	 */
    public boolean isConnectionOK() {
        return isConnectionOK;
    }
    /**
     * @param isConnectionOK set boolean if connection is ok
     */
     public void setConnectionOK(boolean isConnectionOK) {
     	this.isConnectionOK = isConnectionOK;
     }
     /**
      * @return connection error message return 
      */
     public String getConnectionError() { return connectionError; }

	/**
	 * @return traceoptions file
	 */
	public String getTraceoptionsfile() 
	{
		return traceoptionsfile;
	}
	/**
	 * @param traceoptionsfile set traceoptions file
	 */
	public void setTraceoptionsfile(String traceoptionsfile) 
	{
		this.traceoptionsfile = traceoptionsfile;
	}
	
	/**
	 * @return tracing true or false
	 */
	public String getTracing() 
	{
		return tracing;
	}
	/**
	 * @param tracing set tracing true or false
	 */
	public void setTracing(String tracing) 
	{
		this.tracing = tracing;
	}
    /**
	 * @return Returns the sQLJTranslatorClassname.
	 */
	public String getSQLJTranslatorClassname() {
		return SQLJTranslatorClassname;
	}
	/**
	 * @param translatorClassname The sQLJTranslatorClassname to set.
	 */
	public void setSQLJTranslatorClassname(String translatorClassname) {
		SQLJTranslatorClassname = translatorClassname;
	}
	/**
	 * @return Returns the sQLJTranslatorPath.
	 */
	public String getSQLJTranslatorPath() {
		return SQLJTranslatorPath;
	}
	/**
	 * @param translatorPath The sQLJTranslatorPath to set.
	 */
	public void setSQLJTranslatorPath(String translatorPath) {
		SQLJTranslatorPath = translatorPath;
	}
	/**
	 * @return Returns the isSQLJ.
	 */
	public boolean isSQLJ() {
		return isSQLJ;
	}
	/**
	 * @param isSQLJ The isSQLJ to set.
	 */
	public void setSQLJ(boolean isSQLJ) {
		this.isSQLJ = isSQLJ;
	}
	/**
	 * @return Returns the isBinaries.
	 */
	protected boolean isBinaries() {
		return isBinaries;
	}
	/**
	 * @param isBinaries The isBinaries to set.
	 */
	protected void setBinaries(boolean isBinaries) {
		this.isBinaries = isBinaries;
	}
	/**
	 * @return Returns the isSQL.
	 */
	protected boolean isSQL() {
		return isSQL;
	}
}
