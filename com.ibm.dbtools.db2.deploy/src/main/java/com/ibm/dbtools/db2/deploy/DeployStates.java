/*
 * Holds the settings for deploying DB2 stored procedures and user-defined functions to a target
 * database, and carries out that deployment. Callers first fill in the driver, platform, alias,
 * credentials, target schema, duplicate handling and routine list through setters, then call
 * connect. connect holds a JDBC connection that the deploy methods use for most target-side checks
 * and statements. deployRoutine picks one of three paths: copying a compiled SQL procedure as an
 * archive, reinstalling a routine's jar taken from the source database, or a full build through
 * the build services; the first two fall back to the build when their preconditions fail. Outcomes
 * are reported on standard output or in an accumulated message buffer and recorded in the
 * errorOccurred and duplicateExists flags, which build events can also set.
 */
package com.ibm.dbtools.db2.deploy;

import com.ibm.dbtools.db2.buildservices.ActionEvent;
import com.ibm.dbtools.db2.buildservices.BuildActionEvent;
import com.ibm.dbtools.db2.buildservices.BuildOptions;
import com.ibm.dbtools.db2.buildservices.BuildServicesMessages;
import com.ibm.dbtools.db2.buildservices.BuildservicesPlugin;
import com.ibm.dbtools.db2.buildservices.DropActionEvent;
import com.ibm.dbtools.db2.buildservices.DropOptions;
import com.ibm.dbtools.db2.buildservices.IActionListener;
import com.ibm.dbtools.db2.buildservices.IRoutineServices;
import com.ibm.dbtools.db2.buildservices.ServiceFactory;
import com.ibm.dbtools.db2.buildservices.Services;
import com.ibm.dbtools.db2.buildservices.ServicesAPI;
import com.ibm.dbtools.db2.buildservices.db.util.DatabaseService;
import com.ibm.dbtools.db2.buildservices.makers.BadBuilderCreation;
import com.ibm.dbtools.db2.buildservices.util.BuildUtilities;
import com.ibm.dbtools.db2.buildservices.util.ConService;
import com.ibm.dbtools.db2.buildservices.util.DbUtil;
import com.ibm.dbtools.db2.deploy.util.DeployUtility;
import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLDeploySupport;
import com.ibm.etools.rlogic.RLExtOpt390;
import com.ibm.etools.rlogic.RLExtendedOptions;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.subuilder.core.cg.SPCodeMgrFactory;
import com.ibm.etools.subuilder.core.model.DBNameVersion;
import com.ibm.etools.subuilder.core.model.ModelFactory;
import com.ibm.etools.subuilder.core.util.EditUtil;
import com.ibm.etools.subuilder.core.util.Utility;

import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.EList;

/**
 * Holds the deployment settings and contains the logic for deploying
 * routines to a target database.
 */

public class DeployStates implements IActionListener {
    /**
     * Platform codes stored in databasePlatform. setDatabasePlatform(Connection),
     * isPlatformCompatible, isDeploySupported and isJCCSupportFulfilled all compare against these
     * values.
     */
    public static final int OS390 = 1;
    public static final int AS400 = 2;
    public static final int UNO = 3;
    /*
     * Max Size allowed for binary file: 1 M
     */
    public static final int MAX_SAR_SIZE = 1048576;
    /*
     * Error handling option values
     */
    public static final int STOP_ON_ERRORS = 10;
    /**
     * Error handling codes, held in errorHandlingCode through setErrorHandlingCode.
     */
    public static final int STOP_AND_ROLLBACK_ON_ERRORS = 11;
    public static final int IGNORE_ERRORS = 12;
    /*
     * Duplicate handling option values
     */
    public static final int IGNORE_DUPLICATES = 20;
    /**
     * Duplicate handling codes, held in duplicateHandlingCode. deployUsingBinaries, deployUsingJar
     * and deployUsingBuild each switch on them. With any other value those switches match no case,
     * and nothing is deployed.
     */
    public static final int TREAT_DUPLICATES_AS_ERRORS = 21;
    public static final int DROP_DUPLICATES = 22;
    /*
     * prepared statements for binary
     */
    public static final String UNO_GET_ROUTINE = "CALL GET_ROUTINE_SAR (?, ?, ?)"; //$NON-NLS-1$
    public static final String UNO_PUT_ROUTINE = "CALL PUT_ROUTINE_SAR (?)"; //$NON-NLS-1$
    public static final String ZIP_DIR = "tempExportDir"; //$NON-NLS-1$
    public static final String DB2PLATFORM_OS390 = "DB2"; //$NON-NLS-1$
    public static final String DB2PLATFORM_AS400 = "AS"; //$NON-NLS-1$    
    /**
     * Driver type codes for driverType. getDriverName maps them to a driver class and getDriverURL
     * to a URL form. The two JCC codes share one class and differ only in the URL they produce.
     */
    public static final int ALIAS_DRIVER = 50;
    public static final int TOOLBOX_DRIVER = 55;
    public static final int JCC_TYPE2_DRIVER = 60;
    public static final int JCC_TYPE4_DRIVER = 65;
    /**
     * Driver class names returned by getDriverName; connect passes the chosen one to the
     * connection model as its other driver.
     */
    private static final String ALIAS_CLASS = "COM.ibm.db2.jdbc.app.DB2Driver"; //$NON-NLS-1$
    private static final String TOOLBOX_CLASS = "com.ibm.as400.access.AS400JDBCDriver"; //$NON-NLS-1$
    private static final String JCC_CLASS = "com.ibm.db2.jcc.DB2Driver";
    // *****************************
    // CACHED VALUES
    // *****************************
    /**
     * The database we will deploy to
     */
    protected RLDBConnection targetDatabase = null;
    /**
     * The database where routine is currently located
     */
    protected RLDBConnection sourceDatabase = null;
    /**
     * The JDBC connection
     */
    protected Connection jdbcConnection = null;
    /**
     * JDBC connection to be verified
     */
    protected Connection possibleConnection = null;
    /**
     * The object holding the deploy information
     */
    protected Object deployObject = null;
    /**
     * The source file
     */
    protected String sourceFile = null;
    /**
     * The error handling option
     */
    protected String errorHandling = null;
    /**
     * The duplicate handling option
     */
    protected String duplicateHandling = null;
    /**
     * The database
     */
    protected String databaseAlias = null;
    /**
     * The connected database
     */
    protected String connectedAlias = null;
    /**
     * The user id
     */
    protected String userID = null;
    /**
     * The password
     */
    protected String passWord = null;
    /**
     * The target schema
     */
    protected String targetSchema = null;
    /**
     * Exception message
     */
    protected String exceptionMessage = null;
    /**
     * Full path to temp file
     */
    protected String tempFile = null;
    /**
     * Full path to TVF file
     */
    protected String tvfFile = null;
    /**
     * Failed message
     */
    protected String connectionFailedMessage = null;
    /**
     * Host name for jcc driver.
     */
    protected String jccHost = null; 
    /**
     * Stored message
     */
    protected StringBuffer deployToolMessage = null;
    /**
     * Whether tracing is turned on.
     */
    protected String tracing = null;
    /**
     * The trace options file
     */
    protected String traceoptionsfile = null;
    /**
     * Path to Java translator.
     */
    protected String sqljTranslatorPath = null;
    /**
     * Classname of Java translator
     */
    protected String sqljTranslatorClassname = null;
    // *****************************
    // FLAGS
    // *****************************
    /**
     * The list of routines to be deployed
     */
    protected Vector routineList = null;
    /**
     * Do full deployment
     */
    protected boolean fullDeploy;
    /**
     * Error on duplicates
     */
    protected boolean errorOnDuplicates = false;
    /*
     * always build procedure even if user chooses to deploy binary
     */
    protected boolean alwaysBuild = false;
    /*
     * use default user id to connect to target
     */
    protected boolean useDefault;
    /**
     * Error has occurred
     */
    protected boolean errorOccurred = false;
    /**
     * Duplicate has occurred
     */
    protected boolean duplicateExists = false;
    /**
     * Signal if binary file created
     */
    protected boolean binaryFileCreated = false;
    /**
     * The location of the jdk
     */
    protected String jdkLocation = null;
    /**
     * The working dir for the deployment
     */
    protected String workingDir = null;
    /**
     * Flag indicating the deployment came from the deployment tool
     */
    protected boolean fromDeploymentTool = false;
    /**
     * Flag to indicate whether Toolbox driver will be used.
     */
    protected boolean useToolBoxDriver = false;
    /**
     * To keep track of the current cursor.
     */
    protected Cursor currentCursor;
    protected Class cl = null;
    /**
     * The error handling code
     */
    protected int errorHandlingCode = 0;
    /**
     * The duplicate handling code
     */
    protected int duplicateHandlingCode = 0;
    /**
     * The database platform
     */
    protected int databasePlatform = 0;
    /**
     * A single counter used mainly for deciding when to change cursor
     */
    protected int counter = 1;
    /**
     * Driver to be used.
     */
    protected int driverType;
    /**
     * Connection port for JCC support.
     */
    protected long jccPort;
    /*
     * The advanced options for SP folder
     */
    protected AdvancedOptions spFolderAdvOpts = null;
    /*
     * The advanced options for UDF folder
     */
    protected AdvancedOptions udfFolderAdvOpts = null;
    /*
     * The advanced options
     */
    protected Hashtable spAdvancedOptions = null;
    protected Hashtable udfAdvancedOptions = null;
    /*
     * prepared statement for calling proc on UNO
     */
    protected PreparedStatement pstmt = null;
    protected CallableStatement callStmt = null;
    /**
     * Model factory instance obtained in the constructor. setRoutineList uses it to create
     * deploy-support data for each stored procedure. connect declares its own local variable of
     * the same name.
     */
    protected ModelFactory mf;
    /**
     * The list of source files that need to be replaced
     */
    protected List modifiedRoutines = null;
    /**
     * Connection model for the target. It is created on the first connect call and reused by later
     * calls, so each new connect overwrites its driver, URL, name and credentials. After a
     * successful connect it also becomes targetDatabase.
     */
    private RLDBConnection myConnection = null;
    
    
    /**
     * Records whether messages go to the deployment tool's buffer (true) or to standard output,
     * and initialises headless tracing using the trace options file getter.
     */
    public DeployStates(boolean fromDeploymentTool)
    {
        this.fromDeploymentTool = fromDeploymentTool;
        mf = ModelFactory.getInstance();
        
        /*
         * Initialize trace engine
         */
        BuildservicesPlugin.initializeTraceForHeadlessMode( getTraceoptionsfile());
    }

    public void setTargetDatabase(RLDBConnection target)
    {
        targetDatabase = target;
    }

    public RLDBConnection getTargetDatabase()
    {
        return targetDatabase;
    }

    public void setDatabaseAlias(String anAlias)
    {
        databaseAlias = anAlias;
    }

    public String getDatabaseAlias()
    {
        return databaseAlias;
    }

    public void setUserID(String id)
    {
        userID = id;
    }

    public String getUserID()
    {
        return userID;
    }
    
    /**
     * @return Returns the targetSchema.
     */
    public String getTargetSchema()
    {
        return targetSchema;
    }
    
    /**
     * @param targetSchema The targetSchema to set.
     */
    public void setTargetSchema(String targetSchema)
    {
        this.targetSchema = targetSchema;
    }
    public void setPassWord(String pw)
    {
        passWord = pw;
    }
    public String getPassWord()
    {
        return passWord;
    }
    
    public String getConnectionFailedMessage()
    {
        return connectionFailedMessage;
    }
    /**
     * Releases any previously held connection back to ConService before storing the new one.
     * Passing null releases and clears the old connection and leaves none held. removeConReference
     * clears the field before the new value is assigned, so the assignment below is what survives.
     */
    public void setJdbcConnection(Connection conn)
    {
        //if there was previous jdbc connection, then release it.
        if (jdbcConnection != null)
        {
            // In connect this runs before setTargetDatabase, so the release names the connection
            // model that was the target until now.
            ConService.releaseConnection(getTargetDatabase(), jdbcConnection);
            removeConReference();
        }
        jdbcConnection = conn;
    }

    public Connection getJdbcConnection()
    {
        return jdbcConnection;
    }

    public void setSourceDatabase(RLDBConnection source)
    {
        sourceDatabase = source;
    }

    public RLDBConnection getSourceDatabase()
    {
        return sourceDatabase;
    }

    public void setDatabasePlatform(String productName)
    {
        // The product name is mapped to a platform code by DeployUtility rather than by probing a
        // live server.
        databasePlatform = DeployUtility.determineDatabasePlatform(productName);
    }
    public void setDatabasePlatform(int platform)
    {
        databasePlatform = platform;
    }
    public void setDatabasePlatform(Connection conn)
    {
        // Probes the live connection. A UNO server gives UNO, an isDB390 server gives OS390, and
        // every other server falls through to AS400.
        DBNameVersion db2Version = new DBNameVersion(conn);
        
        if (db2Version.isUNO())
        {
            databasePlatform = UNO;
        }
        else if (db2Version.isDB390())
        {
            databasePlatform = OS390;
        }
        else
        {
            databasePlatform = AS400;
        }
    }
    public int getDatabasePlatform()
    {
        return databasePlatform;
    }

    /**
     * This method will do minimal checking, whether platform selected matches
     * platform from actual connection
     * 
     * @return <CODE>true</CODE> if the platforms match
     */
    public boolean isPlatformCompatible() throws SQLException
    {
        // Compares the platform chosen by the caller with the server behind possibleConnection. A
        // platform code other than the three constants, such as the initial 0, matches no case and
        // leaves ok false.
        boolean ok = false;
        // for some reason, we couldn't establish a temporary connection
        if (possibleConnection == null)
        {
            return false;
        }
        DBNameVersion db2Version = new DBNameVersion(possibleConnection);
        switch (databasePlatform)
        {
            case OS390:
                if (db2Version.isDB390())
                {
                    ok = true;
                }
                break;
            case AS400:
                if (db2Version.isDB400())
                {
                    ok = true;
                }
                break;
            case UNO:
                if (db2Version.isUNO())
                {
                    ok = true;
                }
                break;
        }
        return ok;
    }
    public String getExceptionMessage()
    {
        return exceptionMessage;
    }

    public boolean isOkToContinue()
    {
        // Case-insensitive match between the alias chosen by the caller and the alias of the last
        // successful connect; for example, SAMPLE and sample count as equal. getDatabaseAlias()
        // must be non-null, because equalsIgnoreCase is called on it.
        if (getDatabaseAlias().equalsIgnoreCase(getConnectedAlias()))
        {
            return true;
        }
        return false;
    }
    /**
     * Prints the given message to standard output.
     * 
     * @param aMessage
     */
    protected static void displayMessage(String aMessage)
    {
        
            // Most console output of this class passes through here, including the started,
            // success and failure lines built in the deploy methods.
            System.out.println(aMessage);
        
    }

    /**
     * This operation will allow applications or wizard to connect to
     * target database and hold/test the connection for later use during
     * deployment.
     * 
     * @param alias
     *            database alias
     * @param user
     *            user ID
     * @param password
     * @return <CODE>true</CODE> if connection is successful, <CODE>false</CODE>
     *         otherwise.
     */
    public boolean connect(String alias, String user, String password,
            boolean useDefault)
    {
        // The URL is built from driverType before the model is touched, so setDriverType (plus
        // setJccHost and setJccPort for the type 4 driver) and setDatabasePlatform must be called
        // first. Success needs, in order: a working test connection, an exclusive hold whose
        // server matches databasePlatform, and JCC support for that server. Only then are the
        // alias, connection, target, credentials and default-user flag recorded. Every failure
        // path returns false after printing a message; exceptions also store their text in
        // connectionFailedMessage.
        boolean connected = false;
        String url = getDriverURL(alias);
        if (myConnection == null)
        {
            ModelFactory mf = ModelFactory.getInstance();
            RDBConnection rdbcon = mf.createRDBConnection();
            myConnection = mf.createDBConnection(rdbcon);
        }
        /*
         * Set user specific ConnectService if needed
         */
        ConService.getInstance().setConnecter(new DeployConConnect());
        // The model gets the driver class and URL chosen above. For TOOLBOX_DRIVER, an alias with
        // no resolvable host gives an empty URL.
        myConnection.setOtherDriver(getDriverName());
        myConnection.setUrl(url);
        myConnection.setName(alias);
        myConnection.setUserid(user);
        myConnection.setPassword(password);
        myConnection.setDefaultUserId(useDefault);

        // copy the jdk level from the source database to the target connection
        if (this.sourceDatabase != null)
        {
            // The JDK level carries over only when setSourceDatabase was called before connect;
            // otherwise the target model keeps its own level.
            myConnection.setJdkLevel(this.sourceDatabase.getJdkLevel());
        }
        
        try
        {
            boolean conSuccess = DbUtil.testConnection(myConnection);
            if (conSuccess)
            {
                // This exclusive hold becomes jdbcConnection on success. Each rejection branch
                // below hands it back through releaseConnection.
                possibleConnection = ConService.holdExclusiveConnection(myConnection);
                // The platform check runs on the freshly held connection. A mismatch, such as an
                // AS400 selection against a UNO server, releases the connection and reports the
                // alias.
                if (DeployUtility.isPlatformCompatible(databasePlatform, possibleConnection))
                {
                    // Check that the JCC driver is supported by the target
                    if (isJCCSupportFulfilled(possibleConnection))
                    {
                        // The connected alias is set first so that isOkToContinue matches
                        // afterwards. setJdbcConnection releases the connection from any previous
                        // connect before storing this one.
                        setConnectedAlias(alias);
                        setJdbcConnection(possibleConnection);
                        setTargetDatabase(myConnection);
                        connected = true;
                        userID = user;
                        passWord = password;
                        this.useDefault = useDefault;
                    }
                    else
                    {
                        ConService.releaseConnection(myConnection, possibleConnection);
                        displayMessage(DeployPluginMessages.getString("UNSUPPORTED_JCC_ACTION"));
                    }
                }
                else
                {
                    ConService.releaseConnection(myConnection, possibleConnection);
                    displayMessage(DeployPluginMessages.getString("DW_TARGETDB_ERROR1", new Object[]{alias}));
                }
            }
            else
            {
                displayMessage(DeployPluginMessages.getString("MSG_INFO_60", new Object[]{alias}));
            }
        }
        catch (SQLException sqlex)
        {
            // An SQLException and any other exception are handled alike. The message is kept for
            // getConnectionFailedMessage and printed on a new line after the generic
            // connection-failed text for the alias.
            connectionFailedMessage = sqlex.getMessage();
            displayMessage(new StringBuffer(String.valueOf(DeployPluginMessages.getString("MSG_INFO_60", new Object[] {alias}))).append("\n").append(connectionFailedMessage).toString());
        }
        catch (Exception ex)
        {
            connectionFailedMessage = ex.getMessage();
            displayMessage(new StringBuffer(String.valueOf(DeployPluginMessages.getString("MSG_INFO_60", new Object[] {alias}))).append("\n").append(connectionFailedMessage).toString());
        }
        return connected;
    }
    
    /**
     * Used to get rid of the connection reference without actually closing the connection:
     * 
     */
    public void removeConReference() {
    	// Drops both references without releasing anything. Call it only after the connection has
    	// gone back to ConService, as setJdbcConnection does, or when another owner has taken it
    	// over.
    	jdbcConnection = null;
    	possibleConnection = null;
    }
    /**
     * Set the working directory
     * 
     * @param workingDir
     */
    public void setWorkingDir(String workingDir)
    {
        this.workingDir = workingDir;
    }
    /**
     * Set the location of JDK
     * 
     * @param jdkLocation
     */
    public void setJdkLocation(String jdkLocation)
    {
        this.jdkLocation = jdkLocation;
    }
    /**
     * Set the source file
     * 
     * @param source
     */
    public void setSourceFile(String source)
    {
        sourceFile = source;
    }
    public String getSourceFile()
    {
        return sourceFile;
    }
    /**
     * Set the error handling
     * 
     * @param error
     */
    public void setErrorHandling(String error)
    {
        errorHandling = error;
    }
    public String getErrorHandling()
    {
        return errorHandling;
    }
    /**
     * Set the error handling option
     * 
     * @param errorCode
     */
    public void setErrorHandlingCode(int errorCode)
    {
        errorHandlingCode = errorCode;
    }
    public int getErrorHandlingCode()
    {
        return errorHandlingCode;
    }
    /**
     * Set the duplicate handling option
     * 
     * @param duplicateCode
     */
    public void setDuplicateHandlingCode(int duplicateCode)
    {
        duplicateHandlingCode = duplicateCode;
    }
    public int getDuplicateHandlingCode()
    {
        return duplicateHandlingCode;
    }
    /**
     * Set the duplicate handling
     * 
     * @param duplicate
     */
    public void setDuplicateHandling(String duplicate)
    {
        duplicateHandling = duplicate;
    }
    public String getDuplicateHandling()
    {
        return duplicateHandling;
    }
    /**
     * Set full deploy
     * 
     * @param full
     */
    public void setFullDeploy(boolean full)
    {
        fullDeploy = full;
    }
    public boolean isFullDeploy()
    {
        return fullDeploy;
    }
    public void setAlwaysBuild(boolean build)
    {
        this.alwaysBuild = build;
    }
    public boolean isAlwaysBuild()
    {
        return alwaysBuild;
    }

    public void setUseDefault(boolean defaultID)
    {
        this.useDefault = defaultID;
    }   
    public boolean isUseDefault()
    {
        return useDefault;
    }   
    
    /**
     * Set error on duplicates
     * 
     * @param error
     */
    public void setErrorOnDuplicates(boolean error)
    {
        errorOnDuplicates = error;
    }
    public boolean isErrorOnDuplicates()
    {
        return errorOnDuplicates;
    }
    /**
     * Set error alarm
     * 
     * @param anError
     */
    public void setErrorOccurred(boolean anError)
    {
        errorOccurred = anError;
    }
    public boolean isErrorOccurred()
    {
        return errorOccurred;
    }
    /**
     * Set duplicate alarm
     * 
     * @param anError
     */
    public void setDuplicateExists(boolean anError)
    {
        duplicateExists = anError;
    }
    public boolean isDuplicateExists()
    {
        return duplicateExists;
    }
    public String getSqljTranslatorClassname()
    {
        return sqljTranslatorClassname;
    }
    public void setSqljTranslatorClassname(String translatorClassname)
    {
        sqljTranslatorClassname = translatorClassname;
    }
    public String getSqljTranslatorPath()
    {
        return sqljTranslatorPath;
    }
    public void setSqljTranslatorPath(String translatorPath)
    {
        sqljTranslatorPath = translatorPath;
    }
    /**
     * Set the routine list
     * 
     * @param list
     */
    public void setRoutineList(List list)
    {
        // Copies the list into a new ArrayList and delegates to the overload below; the caller's
        // list is not altered by later changes to the routine list.
        ArrayList arrayList = new ArrayList(list);
        setRoutineList(arrayList);
    }
    /**
     * Set the routine list
     * 
     * @param list
     */
    public void setRoutineList(ArrayList list)
    {
        // Replaces the routine list with a fresh Vector on every call. The advanced-option tables
        // are kept and only gain or overwrite entries, so options from routines set earlier stay
        // in them. Every element must be an RLRoutine, and any element that is not a stored
        // procedure is cast to RLUDF.
        routineList = new Vector(list.size());
        if (spAdvancedOptions == null)
        {
            spAdvancedOptions = new Hashtable();
        }
        if (udfAdvancedOptions == null)
        {
            udfAdvancedOptions = new Hashtable();
        }
        for (int i = 0; i < list.size(); i++)
        {
            RLRoutine r = (RLRoutine) list.get(i);
            routineList.add(r);
            if (r instanceof RLStoredProcedure)
            {
                // Deploy-support data is created for stored procedures only. modifyBinaryPath
                // later rewrites the file name in the first support entry of each routine.
                mf.createRLDeploySupport(r);
                List eList = r.getSupportFile();
                if (!eList.isEmpty())
                {
                    String st = ((RLDeploySupport) r.getSupportFile().get(0))
                            .getFileName();
                    ((RLDeploySupport) r.getSupportFile().get(0))
                            .setFileName(st);
                }
                initSPAdvancedOptions((RLStoredProcedure) r);
            }
            else
            {
                initUDFAdvancedOptions((RLUDF) r);
            }
        }
    }
    /**
     * Get the routine list
     * 
     * @return the routine list
     */
    public Vector getRoutineList()
    {
        return routineList;
    }
    /**
     * Set the deploy object
     * 
     * @param obj
     */
    public void setDeployObject(Object obj)
    {
        deployObject = obj;
    }
    public Object getDeployObject()
    {
        return deployObject;
    }
    /**
     * Set the connected alias
     * 
     * @param alias
     */
    public void setConnectedAlias(String alias)
    {
        connectedAlias = alias;
    }
    public String getConnectedAlias()
    {
        return connectedAlias;
    }

    /**
     * Set the modifiedRoutines
     * 
     * @param aList
     */
    public void setModifiedRoutines(List aList)
    {
        modifiedRoutines = aList;
    }
    public boolean isFromDeploymentTool()
    {
        return fromDeploymentTool;
    }
    /**
     * The advanced options for SP folder
     * 
     * @param options
     */
    public void setSpFolderAdvOpts(AdvancedOptions options)
    {
        spFolderAdvOpts = options;
    }
    public AdvancedOptions getSpFolderAdvOpts()
    {
        return spFolderAdvOpts;
    }
    /**
     * The advanced options for UDF folder
     * 
     * @param options
     */
    public void setUdfFolderAdvOpts(AdvancedOptions options)
    {
        udfFolderAdvOpts = options;
    }
    public AdvancedOptions getUdfFolderAdvOpts()
    {
        return udfFolderAdvOpts;
    }
    /**
     * The advanced options
     * 
     * @param options
     */
    public void setSpAdvancedOptions(Hashtable options)
    {
        spAdvancedOptions = options;
    }
    public Hashtable getSpAdvancedOptions()
    {
        return spAdvancedOptions;
    }
    /**
     * @return Returns the tracingoptionsfile.
     */
    public String getTraceoptionsfile()
    {
        return traceoptionsfile;
    }
    /**
     * @param traceoptionsfile The tracingoptionsfile to set.
     */
    public void setTraceoptionsfile(String traceoptionsfile)
    {
        this.traceoptionsfile = traceoptionsfile;
    }
    /**
     * @return Returns the tracing.
     */
    public String getTracing()
    {
        return tracing;
    }
    /**
     * @param tracing The tracing to set.
     */
    public void setTracing(String tracing)
    {
        this.tracing = tracing;
    }
    /**
     * Builds an AdvancedOptions from the procedure's first extended-options entry and stores it in
     * spAdvancedOptions, keyed by the procedure object. Nothing is stored when the procedure has
     * no extended options or the first entry is null, so callers must allow for a missing key.
     * 390-style options give the full form with build utility, bind parts, WLM and owner fields;
     * any other options give only precompile, compile and the fenced flag. spAdvancedOptions must
     * already exist, which setRoutineList ensures.
     */
    public void initSPAdvancedOptions(RLStoredProcedure anSP)
    {
        String precompile = ""; //$NON-NLS-1$
        String compile = ""; //$NON-NLS-1$
        String build = ""; //$NON-NLS-1$
        String preLink = ""; //$NON-NLS-1$
        String link = ""; //$NON-NLS-1$
        String bind = ""; //$NON-NLS-1$
        String runTime = ""; //$NON-NLS-1$
        String wlm = ""; //$NON-NLS-1$
        String secondSql = ""; //$NON-NLS-1$
        String buildOwner = ""; //$NON-NLS-1$
        String collid = ""; //$NON-NLS-1$
        // Any fenced value other than NOT FENCED, in any letter case, counts as fenced. A null
        // value also counts as fenced, because equalsIgnoreCase(null) is false.
        boolean fenced = !("NOT FENCED".equalsIgnoreCase(anSP.getFenced())); //$NON-NLS-1$
        AdvancedOptions advOpts = null;
        List list = anSP.getExtOptions();
        if (list != null && list.size() > 0)
        {
            RLExtendedOptions options = (RLExtendedOptions) list.get(0);
            if (options != null)
            {
                // Appending a null getter result to a StringBuffer writes the text null, so the
                // checks below turn a missing option into an empty string. For example, a null
                // compile option first becomes "null" and then "".
                precompile = new StringBuffer(String.valueOf(precompile)).append(options.getPreCompileOpts()).toString();
                compile = new StringBuffer(String.valueOf(compile)).append(options.getCompileOpts()).toString();
                if (compile == null || compile.equalsIgnoreCase("null")) //$NON-NLS-1$
                {
                    compile = ""; //$NON-NLS-1$
                }
                if (precompile == null || precompile.equalsIgnoreCase("null")) //$NON-NLS-1$
                {
                    precompile = ""; //$NON-NLS-1$
                }
                if (options instanceof RLExtOpt390)
                {
                    RLExtOpt390 exOptions = (RLExtOpt390) options;
                    String bSchema = exOptions.getBuildSchema();
                    build = new StringBuffer(String.valueOf(build)).append(exOptions.getBuildName()).toString();
                    if (!(bSchema == null || bSchema.equals(""))) //$NON-NLS-1$
                    {
                        // A non-empty build schema is trimmed and prefixed to the name with a dot.
                        // For example, schema " SCH " and name UTIL give SCH.UTIL, which
                        // fill390Options later splits again at the first dot.
                        build = new StringBuffer(String.valueOf(bSchema.trim())).append(".").append(build).toString(); //$NON-NLS-1$
                    }
                    preLink = new StringBuffer(String.valueOf(preLink)).append(exOptions.getPrelinkOpts()).toString();
                    link = new StringBuffer(String.valueOf(link)).append(options.getLinkOpts()).toString();
                    bind = new StringBuffer(String.valueOf(bind)).append(exOptions.getBindOpts()).toString();
                    runTime = new StringBuffer(String.valueOf(runTime)).append(exOptions.getRunTimeOpts()).toString();
                    wlm = new StringBuffer(String.valueOf(wlm)).append(exOptions.getWlm()).toString();
                    secondSql = new StringBuffer(String.valueOf(secondSql)).append(exOptions.getPackageOwner()).toString();
                    buildOwner = new StringBuffer(String.valueOf(buildOwner)).append(exOptions.getBuildOwner()).toString();
                    collid = new StringBuffer(String.valueOf(collid)).append(exOptions.getColid()).toString();
                    // The bind text is split into a package clause and the remaining options;
                    // createBindParts builds the package clause from the collection id when the
                    // bind text has none.
                    String[] bindParts = createBindParts(bind, collid);
                    advOpts = new AdvancedOptions(build,
                                                  precompile,
                                                  compile,
                                                  preLink,
                                                  link,
                                                  bindParts[0],
                                                  bindParts[1],
                                                  runTime,
                                                  wlm,
                                                  fenced,
                                                  secondSql,
                                                  buildOwner,
                                                  collid);
                }
                else
                {
                    // Non-390 options keep only precompile, compile and the fenced flag.
                    advOpts = new AdvancedOptions(precompile, compile, fenced);
                }
                spAdvancedOptions.put(anSP, advOpts);
            }
        }
    }
    /**
     * Same derivation as initSPAdvancedOptions, applied to a function. The result is stored in
     * udfAdvancedOptions, keyed by the function object. udfAdvancedOptions must exist beforehand,
     * which setRoutineList ensures.
     */
    public void initUDFAdvancedOptions(RLUDF anUDF)
    {
        String precompile = ""; //$NON-NLS-1$
        String compile = ""; //$NON-NLS-1$
        String build = ""; //$NON-NLS-1$
        String preLink = ""; //$NON-NLS-1$
        String link = ""; //$NON-NLS-1$
        String bind = ""; //$NON-NLS-1$
        String runTime = ""; //$NON-NLS-1$
        String wlm = ""; //$NON-NLS-1$
        String secondSql = ""; //$NON-NLS-1$
        String buildOwner = ""; //$NON-NLS-1$
        String collid = ""; //$NON-NLS-1$
        boolean fenced = !("NOT FENCED".equalsIgnoreCase(anUDF.getFenced())); //$NON-NLS-1$
        AdvancedOptions advOpts = null;
        List list = anUDF.getExtOptions();
        if (list != null && list.size() > 0)
        {
            RLExtendedOptions options = (RLExtendedOptions) list.get(0);
            if (options != null)
            {
                precompile = new StringBuffer(String.valueOf(precompile)).append(options.getPreCompileOpts()).toString();
                compile = new StringBuffer(String.valueOf(compile)).append(options.getCompileOpts()).toString();
                if (compile == null || compile.equalsIgnoreCase("null")) //$NON-NLS-1$
                {
                    compile = ""; //$NON-NLS-1$
                }
                if (precompile == null || precompile.equalsIgnoreCase("null")) //$NON-NLS-1$
                {
                    precompile = ""; //$NON-NLS-1$
                }
                if (options instanceof RLExtOpt390)
                {
                    RLExtOpt390 exOptions = (RLExtOpt390) options;
                    String bSchema = exOptions.getBuildSchema();
                    build = new StringBuffer(String.valueOf(build)).append(exOptions.getBuildName()).toString();
                    if (!(bSchema == null || bSchema.equals(""))) //$NON-NLS-1$
                    {
                        build = new StringBuffer(String.valueOf(bSchema.trim())).append(".").append(build).toString(); //$NON-NLS-1$
                    }
                    preLink = new StringBuffer(String.valueOf(preLink)).append(exOptions.getPrelinkOpts()).toString();
                    link = new StringBuffer(String.valueOf(link)).append(options.getLinkOpts()).toString();
                    bind = new StringBuffer(String.valueOf(bind)).append(exOptions.getBindOpts()).toString();
                    runTime = new StringBuffer(String.valueOf(runTime)).append(exOptions.getRunTimeOpts()).toString();
                    wlm = new StringBuffer(String.valueOf(wlm)).append(exOptions.getWlm()).toString();
                    secondSql = new StringBuffer(String.valueOf(secondSql)).append(exOptions.getPackageOwner()).toString();
                    buildOwner = new StringBuffer(String.valueOf(buildOwner)).append(exOptions.getBuildOwner()).toString();
                    collid = new StringBuffer(String.valueOf(collid)).append(exOptions.getColid()).toString();
                    String[] bindParts = createBindParts(bind, collid);
                    advOpts = new AdvancedOptions(build,
                                                  precompile,
                                                  compile,
                                                  preLink,
                                                  link,
                                                  bindParts[0],
                                                  bindParts[1],
                                                  runTime,
                                                  wlm,
                                                  fenced,
                                                  secondSql,
                                                  buildOwner,
                                                  collid);
                }
                else
                {
                    advOpts = new AdvancedOptions(precompile, compile, fenced);
                }
                udfAdvancedOptions.put(anUDF, advOpts);
            }
        }
    }
    public void setUdfAdvancedOptions(Hashtable options)
    {
        udfAdvancedOptions = options;
    }
    public Hashtable getUdfAdvancedOptions()
    {
        return udfAdvancedOptions;
    }
    public void setDeployToolMessage(String aMessage)
    {
        // Accumulates rather than replaces. Each call appends the message and a
        // newline/carriage-return pair to a buffer created on first use. For example, calls with A
        // and then B give A\n\rB\n\r. resetDeployToolMessage empties the buffer.
        if (deployToolMessage == null)
        {
            deployToolMessage = new StringBuffer(200);
        }
        deployToolMessage.append(aMessage);
        deployToolMessage.append("\n\r");
    }
    public String getDeployToolMessage()
    {
        // Returns an empty string before any message has been added, so callers need not test for
        // null.
        if (deployToolMessage == null)
        {
            return ""; //$NON-NLS-1$
        }
        return deployToolMessage.toString();
    }
    public void setUseToolBox(boolean useToolBox)
    {
        useToolBoxDriver = useToolBox;
    }
    public void setDriverType(int aType)
    {
        driverType = aType;
    }
    public int getDriverType()
    {
        return driverType;
    }
    /**
     * Returns null for any driverType other than the four driver constants, including the initial
     * 0. connect passes that null on to the connection model.
     */
    public String getDriverName()
    {
        String driver = null;
        
        switch (driverType)
        {
            
            case ALIAS_DRIVER:
                driver = ALIAS_CLASS;    
                break;
            case TOOLBOX_DRIVER:
                driver = TOOLBOX_CLASS;
                break;
    
            case JCC_TYPE4_DRIVER:
            case JCC_TYPE2_DRIVER:
                driver = JCC_CLASS;
        }
        return driver;
    }

    public String getDriverURL(String anAlias)
    {
        StringBuffer url = new StringBuffer(50);
        switch (driverType)
        {
            case ALIAS_DRIVER:
            case JCC_TYPE2_DRIVER:
                url.append("jdbc:db2:").append(anAlias);
                break;

            case TOOLBOX_DRIVER:
                String[] hostname = new String[1];
                String[] port = new String[1];
                String[] databasename = new String[1];
                DbUtil.getAliasInfo(anAlias, hostname, port, databasename);
                // The Toolbox URL uses only the host name looked up for the alias, trimmed. If
                // DbUtil finds no host, the buffer stays empty and an empty URL is returned.
                if (hostname[0] != null)
                {
                    url.append("jdbc:as400:").append(hostname[0].trim())
                            .append(";prompt=false"); //$NON-NLS-1$
                }
                break;
            case JCC_TYPE4_DRIVER:
                url.append("jdbc:db2://").append(jccHost).append(":") //$NON-NLS-1$
                        .append(jccPort).append("/").append(anAlias);
                break;
            default:
                url.append("jdbc:db2:").append(anAlias);
                break;
        }
        return url.toString();
    }

    public void setJccHost(String aHost)
    {
        jccHost = aHost;
    }
    public void setJccPort(long aPort)
    {
        jccPort = aPort;
    }
    public void resetDeployToolMessage(boolean reset)
    {
        // Empties the message buffer only when reset is true and a buffer exists; with reset false
        // the call does nothing.
        if (deployToolMessage != null && reset)
        {
            deployToolMessage.setLength(0);
        }
    }
    /**
     * This method should update source location using actual path to zip file
     */
    public void modifyBinaryPath(String aRootDir)
    {
        // Points the first support file of each routine at the export directory under aRootDir,
        // keeping only the file name. For example, root /exp and file /work/a/P1.sar become
        // /exp/tempExportDir/P1.sar, because the substring from the last separator keeps that
        // separator. routineList must already be set.
        int routines = routineList.size();
        String newPath = new StringBuffer(String.valueOf(aRootDir)).append(File.separator).append(ZIP_DIR).toString();
        for (int i = 0; i < routines; i++)
        {
            List list = ((RLRoutine) routineList.get(i)).getSupportFile();
            if (list != null && list.size() > 0)
            {
                RLDeploySupport support = (RLDeploySupport) list.get(0);
                String fileName = support.getFileName();
                if (fileName != null)
                {
                    int index = fileName.lastIndexOf(File.separator);
                    support.setFileName(new StringBuffer(String.valueOf(newPath)).append(fileName.substring(index)).toString());
                }
            }
        }
    }

    /**
     * Gets the index where the DEBUG options should go, notion: put it in front of NOTEST(, if exist otherwise in front of TEST(, if
     * exist otherwise append it to the end
     * 
     * @param st
     * @return index
     */
    public static int getIndexOfDebugOption(String st)
    {
        int index = 0;
        if (st == null)
        {
            // A null option string gives 0, the same result as an empty string.
            return 0;
        }
        String uppercase = st.toUpperCase();
        // NOTEST( is searched first because it contains TEST(. Searching TEST( alone would land
        // inside NOTEST(. For example, both "OPT NOTEST(ALL)" and "OPT TEST(X)" give 4. The search
        // runs on an upper-cased copy, so lower-case options match too.
        index = uppercase.indexOf("NOTEST("); //$NON-NLS-1$
        if (index != -1)
        {
            return index;
        }
        index = uppercase.indexOf("TEST("); //$NON-NLS-1$
        if (index != -1)
        {
            return index;
        }
        // Without a TEST clause the position is the end of the string, so the debug option is
        // appended.
        return st.length();
    }
    /**
     * Copies options edited for a 390 routine back into the routine and its first extended-options
     * entry. It then creates a rewritten source when the routine is listed in modifiedRoutines.
     * targetDatabase must have a live SQL connection, because the server version is read first.
     * The fenced state is set even when the routine has no extended options. The first entry is
     * cast to RLExtOpt390 without a check.
     */
    public void fill390Options(RLRoutine routine, AdvancedOptions options)
    {
        DBNameVersion dbNameVersion = new DBNameVersion(
                this.targetDatabase.getRDBConnection().getSQLConnection());
        boolean isV8 = false;
        // Version 8 or later enables the Java branch below, which clears the build utility when
        // DSN is not used.
        if (dbNameVersion.getVersion() >= 8)
        {
            isV8 = true;
        }
        RLExtOpt390 extOpt = null;
        List list = routine.getExtOptions();
        int dotIndex = -1;
        //check if it is fenced
        if (options.isFenced())
        {
            routine.setFenced("FENCED"); //$NON-NLS-1$
        }
        else
        {
            routine.setFenced("NOT FENCED"); //$NON-NLS-1$
        }
        if (list != null && list.size() > 0)
        {
            extOpt = (RLExtOpt390) list.get(0);
            String buildUtil = options.getBuildUtility();
            if (buildUtil != null)
            {
                // Splits the build utility at its first dot into schema and name; for example,
                // SCH.UTIL gives schema SCH and name UTIL. Without a dot only the name is set, and
                // it is set to null for a null utility. The stored schema is then left as it was.
                dotIndex = buildUtil.indexOf("."); //$NON-NLS-1$
            }
            if (dotIndex != -1)
            {
                extOpt.setBuildSchema(buildUtil.substring(0, dotIndex));
                extOpt.setBuildName(buildUtil.substring(dotIndex + 1));
            }
            else
            {
                extOpt.setBuildName(buildUtil);
            }
            extOpt.setPreCompileOpts(options.getPrecompileOptions());
            // Compile and run-time options are stored with their test options appended after one
            // space. For example, compile OPT and test TEST(ALL) give "OPT TEST(ALL)".
            extOpt.setCompileOpts(new StringBuffer(String.valueOf(options.getCompileOptions())).append(" ").append(options.getCompileTestOptions()).toString());
            extOpt.setPrelinkOpts(options.getPrelinkOptions());
            extOpt.setLinkOpts(options.getLinkOptions());
            extOpt.setBindOpts(options.getBindOptions());
            extOpt.setRunTimeOpts(new StringBuffer(String.valueOf(options.getRunTimeOptions())).append(" ").append(options.getRunTimeTestOptions()).toString());
            extOpt.setWlm(options.getWlmEnvironment());
            extOpt.setExternalSecurity(DeployUtility.getExternalSecurity(options.getExternalSecurity()));
            extOpt.setVerbose(options.isVerbose());
            extOpt.setStayResident(options.isStayResident());
            extOpt.setPackageOwner(options.getAuthorizationID());
            extOpt.setBuildOwner(options.getBuildOwner()); 
            extOpt.setColid(options.getCollectionID());

            // For Java routines the routine type depends on the options and the version. Without
            // DSN on version 8 or later, the build utility is cleared, one type is set and
            // Utility.isSQLJ2 is called with the routine. With DSN, another type is set on any
            // version. A Java routine on an older version without DSN keeps its type.
            if (("Java").equalsIgnoreCase(routine.getLanguage()) && //$NON-NLS-1$
                    !options.isUseDSN() && isV8)
            {
                //set routine type if version is v8
                extOpt.setBuildSchema(null);
                extOpt.setBuildName(null);
                routine.setRoutineType(9);
                Utility.isSQLJ2(routine);
            }
            else if (("Java").equalsIgnoreCase(routine.getLanguage()) && options.isUseDSN()) //$NON-NLS-1$
            {
                //routine indicated as using DSNTIAR
                routine.setRoutineType(2);
            }
        }
        // Runs even when the routine has no extended options. In that case createModifiedSource
        // removes the routine's key from modifiedRoutines and returns without writing a file.
        createModifiedSource(routine);
    }
    /**
     * Non-390 counterpart of fill390Options. It sets the fenced state and stores the precompile
     * and compile options in the first extended-options entry. When the routine has no extended
     * options, only the fenced state changes.
     */
    public void fillOtherOptions(RLRoutine routine, AdvancedOptions options)
    {
        RLExtendedOptions extOpt = null;
        List list = routine.getExtOptions();
        //check if it is fenced
        if (options.isFenced())
        {
            routine.setFenced("FENCED"); //$NON-NLS-1$
        }
        else
        {
            routine.setFenced("NOT FENCED"); //$NON-NLS-1$
        }
        if (list != null && list.size() > 0)
        {
            extOpt = (RLExtendedOptions) list.get(0);
            String preCompileOpts = options.getPrecompileOptions();
            extOpt.setPreCompileOpts(preCompileOpts);           
            
            // also set PACKAGE_NAME in the RLSource if it was changed by UI as well.
            String pack = BuildUtilities.extractDb2PackageName(preCompileOpts);
            // The package name is copied into the first source only when the precompile options
            // yield one; a null result leaves the source's package name untouched.
            if (pack != null)
            {
                List sourceList = routine.getSource();
                if (sourceList != null && sourceList.size() > 0)
                {
                    RLSource source = (RLSource) sourceList.get(0);         
                    source.setDb2PackageName(pack);
                }
            }           
            extOpt.setCompileOpts(options.getCompileOptions());            
        }
    }

    /**
     * This method will deploy given routine to the target database
     * 
     * @param routine
     * @param options
     * @param fromWizard
     * @param commitBuild
     * @throws Exception
     */
    public void deployRoutine(RLRoutine routine, AdvancedOptions options,
            boolean fromWizard, boolean commitBuild)
            throws Exception
    {
        //first check if the version is supported
        if (!checkDeploySupport(routine, fromWizard))
        {
            // An unsupported server version marks the run as failed without throwing, so callers
            // must check isErrorOccurred.
            errorOccurred = true;
            return;
        }
        // Without alwaysBuild, wizard calls send SQL routines to the archive copy and all others
        // to the jar copy, and each of those falls back to a build on its own. With alwaysBuild
        // every routine goes straight to the build.
        if (!alwaysBuild)
        {
            if (fromWizard)
            {
                if (routine.getLanguage().equalsIgnoreCase("SQL")) //$NON-NLS-1$
                {
                    deployUsingBinaries(routine, fromWizard, commitBuild);
                }
                else
                {
                    deployUsingJar(routine, fromWizard, commitBuild);
                }
            }
        }
        else
        {
            deployUsingBuild(routine, fromWizard, commitBuild);
        }
    }
    
    public void deployOS390Routine(RLRoutine routine, AdvancedOptions options,
            boolean fromWizard, boolean commitBuild)
            throws Exception
    {        
        // Skips the version check and the archive and jar shortcuts, and always builds.
        deployUsingBuild(routine, fromWizard, commitBuild);        
    }

    /**
     * Copies a compiled SQL procedure from the source server to the target as a routine archive.
     * This route is taken only when the procedure exists on the source, the routine is a stored
     * procedure and the platform is UNO; otherwise the routine is built. Both statements are
     * prepared before the route is chosen, so jdbcConnection must already be set by connect.
     */
    protected void deployUsingBinaries(RLRoutine routine, boolean fromWizard,
            boolean commitBuild) throws Exception
    {
        IRoutineServices services = ServicesAPI.getServices(routine);
        services.addListener(this);
        DropOptions dropOptions = new DropOptions();
        // The drop runs on the calling thread, so in DROP_DUPLICATES it finishes before the
        // archive is stored.
        dropOptions.setDoInSeparateThread(false);
        Connection sourceConn = null;
        DatabaseService dbService = null;
        DatabaseService targetDbService = null;
        String sp = "SP"; //$NON-NLS-1$
        String sql = new String("CALL SYSFUN.GET_ROUTINE_SAR(?,?,?)"); //$NON-NLS-1$
        String putSql = new String("CALL SYSFUN.PUT_ROUTINE_SAR(?)"); //$NON-NLS-1$
        try
        {
            // The source connection is held shared for the whole call and returned in the finally
            // block, including when the build fallback runs or an exception is thrown.
            sourceConn = ConService.holdSharedConnection(sourceDatabase);
            dbService = ServiceFactory.createDatabaseService(sourceDatabase,
                                                             sourceConn); 
            String[] specific = new String[1];
            CallableStatement callStmt = sourceConn.prepareCall(sql);

            CallableStatement putStmt = jdbcConnection.prepareCall(putSql);
            // specific[0] is read after existingInServer and qualified with the schema name for
            // the archive call. For example, schema APP and specific name SQL123 give APP.SQL123.
            if (dbService.existingInServer(routine, specific)
                    && (routine instanceof RLStoredProcedure)
                    && (databasePlatform == UNO))
            {
                callStmt.setString(2, sp);
                callStmt.setString(3, new StringBuffer(String.valueOf(routine.getSchema()
                        .getName())).append(".").append(specific[0]).toString()); //$NON-NLS-1$
                // Parameter 1 is both input and output. It is registered as BINARY and seeded with
                // a buffer of MAX_SAR_SIZE (1,048,576) bytes. After execute it holds the archive
                // bytes that are passed to the target's PUT call.
                callStmt.registerOutParameter(1, Types.BINARY);
                callStmt.setBytes(1, new byte[MAX_SAR_SIZE]);
                callStmt.execute();
                byte[] b = callStmt.getBytes(1);
                targetDbService = ServiceFactory.createDatabaseService(targetDatabase,
                                                                       jdbcConnection);
                // Each case checks the target through a service on jdbcConnection. Ignore skips an
                // existing routine with an informational message. Treat-as-error sets
                // duplicateExists and stores nothing. Drop calls services.drop for an existing
                // routine before storing the archive.
                switch (duplicateHandlingCode)
                {
                    // Here the started line is printed only when the archive is actually stored;
                    // the other two cases print it before their check.
                    case IGNORE_DUPLICATES:
                        if (!(targetDbService.existingInServer(routine, new String[1])))
                        {
                            displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_STARTED")).toString());
                            putStmt.setBytes(1, b);
                            putStmt.execute();
                            displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_SUCCESS")).toString());
                        }
                        else
                        {
                            Object[] err = {
                                    new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).toString(),
                                    getDatabaseAlias()};
                            displayMessage(DeployPluginMessages.getString("MSG_INFO_12", err));
                        }
                        break;
                    case TREAT_DUPLICATES_AS_ERRORS:
                        displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_STARTED")).toString());
                        if (!(targetDbService.existingInServer(routine,
                                                               new String[1])))
                        {
                            putStmt.setBytes(1, b);
                            putStmt.execute();
                            displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_SUCCESS")).toString());
                        }
                        else
                        {
                            duplicateExists = true;
                        }
                        break;

                    case DROP_DUPLICATES:
                        {
                            displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_STARTED")).toString());
                            if ((targetDbService.existingInServer(routine, new String[1])))
                            {
                                services.drop(dropOptions);
                            }
                            putStmt.setBytes(1, b);
                            putStmt.execute();
                            displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_SUCCESS")).toString());
                            break;
                        }
                }
            }
            else
            {
                // Falls back to a build from source when the archive route does not apply.
                deployUsingBuild(routine, fromWizard, commitBuild);
            }
        }
        catch (SQLException sqlex)
        {
            // Failures set errorOccurred, print a message and are rethrown. An SQLException is
            // reported with the routine name and the failed text; any other exception is reported
            // with its own message, which is also kept in exceptionMessage.
            errorOccurred = true;
            displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_FAILED")).append("\n\n").append(sqlex.getMessage()).toString());
            throw sqlex;
        }
        catch (Exception ex)
        {
            errorOccurred = true;
            exceptionMessage = ex.getMessage();
            displayMessage(exceptionMessage);
            throw ex;
        }
        finally
        {
            //put back the read connection to the hold map
            ConService.releaseConnection(sourceDatabase, sourceConn);
        }
    }
    /**
     * Copies a Java routine by fetching its jar from the source database, installing it under the
     * target schema and creating the procedure from generated DDL. This applies only when the jar
     * exists on the source and the first source file is a .java file; otherwise the routine is
     * built. UNO targets at 8.2 or later get the jar as a blob through DB2_INSTALL_JAR; others get
     * it by URL through install-jar. Each install is followed by a class refresh. The routine is
     * cast to RLStoredProcedure for the DDL.
     */
    protected void deployUsingJar(RLRoutine routine, boolean fromWizard,
            boolean commitBuild) throws Exception
    {                    
        //Is DB2 V82 server?  needed for issue with jars
        DBNameVersion db2Version = new DBNameVersion(this.targetDatabase);
        boolean isAtLeast82 = db2Version.isUNO() && db2Version.isAtLeast(8, 2);
        
        IRoutineServices services = ServicesAPI.getServices(routine);
        services.addListener(this);
        DropOptions dropOptions = new DropOptions();
        dropOptions.setDoInSeparateThread(false);
        Connection sourceConn = null;
        DatabaseService dbService = null;
        //save off target jarschema & name
        String jarSchema = routine.getJarSchema();
        String noQuoteJarSchema = null;
        String jarName = routine.getJarName();
        String tempJarFile = "spjar.jar";
        String ddl = null;
        Statement stmt = null;
        List sourceList = routine.getSource();
        boolean isDynamic = false;
        boolean jarDeployed = false;
        boolean jarExists = false;
        File file = null;
        // Sets the user id of the routine's connection model to the target's user id. The change
        // stays on that model after this call.
        routine.getSchema().getDatabase().getRlCon().setUserid(this.targetDatabase.getUserid());
        
        try
        {
            //remove any double quotes if they exist
            if (jarSchema.charAt(0) == '\"')
            {
                // A quoted schema loses its first and last characters; for example, "MY" becomes
                // MY. jarSchema must be non-empty, because charAt(0) is read.
                noQuoteJarSchema = jarSchema.substring(1, jarSchema.length() - 1);
            }
            else
            {
                noQuoteJarSchema = jarSchema;
            }
            if (sourceList != null && sourceList.size() > 0)
            {
                // The file name is upper-cased before the test, so Proc.java and PROC.JAVA both
                // mark the routine as dynamic.
                String fileName = Utility.toUpperCase(((RLSource) sourceList.get(0))
                        .getFileName());
                if (fileName.endsWith(".JAVA")) { //$NON-NLS-1$
                    isDynamic = true;
                }
            }
            /*
             * Use the deployment specific ConnectService
             */
            ConService.getInstance().setConnecter(new DeployConConnect());
            // The deployment connecter is installed in ConService before the shared hold, so the
            // source connection is obtained through it.
            sourceConn = ConService.holdSharedConnection(sourceDatabase);
            if (BuildUtilities.jarexist(sourceConn, noQuoteJarSchema, jarName)
                    && isDynamic)
            {
                dbService = ServiceFactory.createDatabaseService(
                        sourceDatabase, sourceConn);
                displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_STARTED")).toString());
                
                // The jar bytes are written to spjar.jar in workingDir. Every routine deployed
                // this way reuses that name, and the path is also turned into a URL for the
                // pre-8.2 install.
                byte[] jar = dbService.getJar(jarName, noQuoteJarSchema);
                file = new File(new StringBuffer(String.valueOf(this.workingDir)).append(File.separator).append(tempJarFile).toString());                
                FileOutputStream writer = new FileOutputStream(file);
                writer.write(jar);
                writer.flush();
                writer.close();

                String jarUrl = BuildUtilities.convertToUrl(new StringBuffer(String.valueOf(workingDir)).append(File.separator).append(tempJarFile).toString());

                // Strips the surrounding quotes from the targetSchema field itself, so the
                // unquoted schema persists for later routines and for getTargetSchema; for
                // example, "TGT" becomes TGT. The routine's jar schema is switched to it before
                // the DDL is generated.
                if (targetSchema.charAt(0) == '\"')
                {
                    targetSchema = targetSchema.substring(1, targetSchema.length()-1);
                }
                routine.setJarSchema(targetSchema);

                // Duplicate checks here look for the jar on the target, not the procedure. Ignore
                // records jarExists for the message below, treat-as-error sets duplicateExists,
                // and drop removes the existing routine before reinstalling.
                switch (duplicateHandlingCode)
                {
                    case IGNORE_DUPLICATES:
                        if (!(BuildUtilities.jarexist(jdbcConnection,
                                                      this.targetSchema,
                                                      jarName)))
                        {
                            // After either install form and the class refresh, the CREATE
                            // PROCEDURE DDL is generated against the target and executed on a new
                            // statement.
                            if (!isAtLeast82)
                            {
                                BuildUtilities.callInstallJar(jdbcConnection,
                                                              jarUrl,
                                                              new StringBuffer(String.valueOf(this.targetSchema.trim())).append(".").append(jarName).toString());
                                BuildUtilities.callRefreshClasses(jdbcConnection);                      
                            }            
                            else 
                            {
                                String myMessageTag = new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).toString();
                                callDB2InstallJar(this.targetSchema.trim(), jarName, getJarLongName(this.workingDir,tempJarFile),
                                               (Services)services,myMessageTag,jdbcConnection, this.workingDir);
                                BuildUtilities.callRefreshClasses(jdbcConnection);                      
                            }
                            
                            // Only the statement created in the case that runs is kept in stmt; it
                            // is closed in finally.
                            ddl = SPCodeMgrFactory.getSPCodeMgr(2).getCreateProcedureDDL(targetDatabase, (RLStoredProcedure)routine);
                            stmt = jdbcConnection.createStatement();
                            stmt.executeUpdate(ddl.toString());
                            jarDeployed = true;
                        }
                        else
                        {
                            jarExists = true;
                        }
                        break;
                        
                    case TREAT_DUPLICATES_AS_ERRORS:
                        if (!(BuildUtilities.jarexist(jdbcConnection,
                                                      this.targetSchema,
                                                      jarName)))
                        {
                            if (!isAtLeast82)
                            {
                                BuildUtilities.callInstallJar(jdbcConnection,
                                                              jarUrl,
                                                              new StringBuffer(String.valueOf(this.targetSchema.trim())).append(".").append(jarName).toString());
                                BuildUtilities.callRefreshClasses(jdbcConnection);                      
                            } 
                            else 
                            {
                                String myMessageTag = new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).toString();
                                callDB2InstallJar(this.targetSchema.trim(), jarName, getJarLongName(this.workingDir,tempJarFile),
                                               (Services)services,myMessageTag,jdbcConnection, this.workingDir);
                                BuildUtilities.callRefreshClasses(jdbcConnection);                      
                            }
                            ddl = SPCodeMgrFactory.getSPCodeMgr(2).getCreateProcedureDDL(targetDatabase, (RLStoredProcedure)routine);
                            stmt = jdbcConnection.createStatement();
                            stmt.executeUpdate(ddl.toString());
                            jarDeployed = true;
                        }
                        else
                        {
                            duplicateExists = true;
                        }
                        break;
                        
                    case DROP_DUPLICATES:
                        if (BuildUtilities.jarexist(jdbcConnection,
                                                    this.targetSchema,
                                                    jarName))
                        {
                            services.drop(dropOptions);
                            displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(DeployPluginMessages.getString("MSG_INFO_26",new String[]{""})).toString());
                        }
                        if (!isAtLeast82)
                        {
                            BuildUtilities.callInstallJar(jdbcConnection,
                                                          jarUrl,
                                                          new StringBuffer(String.valueOf(this.targetSchema.trim())).append(".").append(jarName).toString());
                            BuildUtilities.callRefreshClasses(jdbcConnection);                      
                        }
                        else
                        {
                            String myMessageTag = new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).toString();
                            callDB2InstallJar(this.targetSchema.trim(), jarName, getJarLongName(this.workingDir,tempJarFile),
                                           (Services)services,myMessageTag, jdbcConnection, this.workingDir);
                            BuildUtilities.callRefreshClasses(jdbcConnection);                      
                        }
                        ddl = SPCodeMgrFactory.getSPCodeMgr(2).getCreateProcedureDDL(targetDatabase, (RLStoredProcedure)routine);
                        stmt = jdbcConnection.createStatement();
                        stmt.executeUpdate(ddl.toString());
                        jarDeployed = true;
                        break;
                }
                // A full deploy also attaches the routine's source to the installed jar. Before
                // 8.2, the first source's URL goes to update-jar. From 8.2, each source is copied
                // into a uniquely named build directory and sent on its own with the DB2 package
                // name of the source at the same index. All use the class id built from the first
                // source's package and the class name.
                if (isFullDeploy() && jarDeployed)
                {
                    if (sourceList != null && sourceList.size() > 0)
                    {
                        String url = BuildUtilities.convertToUrl(sourceList.get(0).toString());
                        if (!isAtLeast82) {
                            BuildUtilities.callUpdateJar(jdbcConnection,
                                                         url,
                                                         new StringBuffer(String.valueOf(this.targetSchema)).append(".").append(routine.getJarName()).toString(),
                                                         new StringBuffer(String.valueOf(((RLSource)routine.getSource().get(0)).getPackageName())).append(".").append(routine.getClassName()).toString());
                        }
                        else
                        {
                            // create temp build directory for source locations.  iterate over all packages and deploy one at a time.
                            String bldpath = new StringBuffer(String.valueOf(this.workingDir)).append(File.separator).append(
                                BuildUtilities.getUniqueTmpName("bld")).toString();
                            String[] javaFiles = createSourceFiles(routine,bldpath);
                            for (int fileIndex=0; fileIndex<javaFiles.length; ++fileIndex)
                            {
                                String javaFile = javaFiles[fileIndex];
                                // createSourceFiles returns paths in the order of
                                // routine.getSource(), so this index picks the matching source's
                                // package name.
                                String db2Package = ((RLSource)routine.getSource().get(fileIndex)).getDb2PackageName();
                            	callDB2UpdateJar(javaFile,
                            	                 db2Package,
                            	             (Services) services,
                            	             this.workingDir,
                            	             jdbcConnection,
												new StringBuffer(String.valueOf(this.targetSchema.trim())).append(".").append(jarName).toString(),
												new StringBuffer(String.valueOf(((RLSource)routine.getSource().get(0)).getPackageName())).append(".").append(routine.getClassName()).toString());                           
                            }
                        }
                    }
                }
                // At most one outcome is reported: success when a jar was installed here, or the
                // already-exists message for the ignore case. A treat-as-error duplicate prints
                // nothing and only sets duplicateExists.
                if (jarDeployed)
                {
                    displayMessage(new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_SUCCESS")).toString());
                }
                else if(jarExists)
                {
                    Object[] err = {new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).toString(),
                                    getDatabaseAlias()};        
                    displayMessage(DeployPluginMessages.getString("MSG_INFO_12",err));               
                }
            }
            else
            {
                deployUsingBuild(routine, fromWizard, commitBuild);
            }
        }
        catch (Exception ex)
        {
            // Failures are printed and rethrown to the caller.
            displayMessage(ex.getMessage());
            throw ex;
        }
        finally
        {
            // Cleanup closes the DDL statement, schedules the temporary jar for deletion when the
            // JVM exits and returns the source connection. These steps run even when the install
            // or the DDL fails.
            if (stmt != null)
            {
                stmt.close();
            }
            if (file !=null)
            {
                file.deleteOnExit();
            }
            // put back the read connection to the hold map
            ConService.releaseConnection(sourceDatabase, sourceConn);
        }
    }

    /**
     * Implement logic for deployment using build
     * 
     * @param routine
     * @param fromWizard
     * @param commitBuild
     * @throws Exception
     */
    protected void deployUsingBuild(RLRoutine routine, boolean fromWizard,
            boolean commitBuild) throws Exception
    {
        // Deploys by handing the routine to the build services, with the options set below. First
        // the routine's connection model takes the target's user id. A Java routine takes the
        // target schema as its jar schema, and an SQL routine has the procedure name in its source
        // body rewritten to targetSchema.name.
        routine.getSchema().getDatabase().getRlCon().setUserid(this.targetDatabase.getUserid());

        try {
            if (routine.getLanguage().equals("Java")) //$NON-NLS-1$
            {
                routine.setJarSchema(this.targetSchema);
            }
            else if (routine.getLanguage().equals("SQL"))
            {
                EList list = routine.getSource();
                String source = ((RLSource)list.get(0)).getBody();
                
                
                // The following 3 lines will extract the sp name
                // CREATE PROC MYSP(...)
                // Therefore, we should replace the 3rd token with the new schema.name
                
                StringTokenizer tokenizer = new StringTokenizer(source);            
                // The body is split on whitespace and the third token is taken as the name. A
                // parameter list written without a space, such as MYSP(IN, stays in the token, and
                // that tail is carried over unchanged.
                tokenizer.nextToken(); //create
                tokenizer.nextToken(); //proc
                String name = tokenizer.nextToken();
                String newName = "";
                // A leading quote means the first part is delimited. For example, "OLD".MYSP gives
                // indexDelim 3, restString .MYSP and newName NEW.MYSP for target schema NEW. A
                // delimited name alone, such as "MySp", becomes NEW."MySp".
                if (name.startsWith("\""))
                {                   
                    int indexDelim = name.substring(1).indexOf("\"");
                    String restString = name.substring(indexDelim+2);
                    if (restString.startsWith("."))
                    {
                        //the schema portion of the sp name is delimited, replace it with the target schema
                        newName = new StringBuffer(String.valueOf(targetSchema)).append(restString).toString();
                    }
                    else
                    {
                        //only the sp name is delimited, we must make sure we put the schema portion not delimited
                        newName = new StringBuffer(String.valueOf(targetSchema)).append(".").append(name).toString();
                    }
                    
                    
                }
                else
                {
                    // Undelimited names keep everything from the first dot; for example, OLD.MYSP
                    // becomes NEW.MYSP, and unqualified MYSP also becomes NEW.MYSP.
                    int indexDot = name.indexOf(".");
                    if (indexDot > -1)
                    {
                        //the schema is not delimited but it is indeed qualified
                        newName = new StringBuffer(String.valueOf(targetSchema)).append(name.substring(indexDot)).toString();
                    }
                    else
                    {
                        newName = new StringBuffer(String.valueOf(targetSchema)).append(".").append(name).toString();
                    }
                    
                }
                // Only the first occurrence of the name text in the body is replaced, which is the
                // third token unless the same text appears earlier.
                String newString = new StringBuffer(String.valueOf(source.substring(0, source.indexOf(name)))).append(newName).append(source.substring(source.indexOf(name) + name.length())).toString();
                ((RLSource)routine.getSource().get(0)).setBody(newString);
            }
            
            IRoutineServices services = ServicesAPI.getServices(routine);
            services.addListener(this);
            BuildOptions bOptions = new BuildOptions();
            // Always commit the build.
            bOptions.setCommitOnSuccess(true);
            //Set working directory for build engine.
            bOptions.setWorkDirectory(workingDir);
            bOptions.setJdkHome(jdkLocation);
            bOptions.setSQLJTranslatorClass(sqljTranslatorClassname);
            bOptions.setSQLJTranslatorPath(sqljTranslatorPath);
            /*
             * Always use project specific connection
             */
            bOptions.setConnecter(new DeployConConnect());
            //Make sure we don't return until after the build action.
            bOptions.setDoInSeparateThread(false);
            // The ignore and treat-as-error cases check the target through jdbcConnection and
            // build without dropping only when the routine is absent. The drop case always builds
            // with the drop flag set and makes no check of its own.
            switch (duplicateHandlingCode)
            {
                case IGNORE_DUPLICATES:
                    /*
                     * Check if we have deployed it already
                     */
                    DatabaseService dbService = ServiceFactory
                            .createDatabaseService(targetDatabase, jdbcConnection);
                    if (!(dbService.existingInServer(routine, new String[1])))
                    {
                        bOptions.setDropFlag(false);
                        services.build(bOptions);
                    }
                    else
                    {
                        // The already-exists message goes to the deployment tool's buffer or to
                        // standard output, depending on fromDeploymentTool.
                        if (fromDeploymentTool)
                        {
                            Object[] err = {
                                    new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).toString(),
                                    getDatabaseAlias()};
                            String message = DeployPluginMessages.getString("MSG_INFO_12", err);
                            setDeployToolMessage(message);
                        }
                        else
                        {
                            Object[] err = {
                                    new StringBuffer(String.valueOf(routine.getSchema().getName())).append(".").append(routine.getName()).toString(),
                                    getDatabaseAlias()};
                            displayMessage(DeployPluginMessages.getString("MSG_INFO_12", err));
                        }
                    }
                    break;
                    
                case TREAT_DUPLICATES_AS_ERRORS:
                    DatabaseService service = ServiceFactory.createDatabaseService(targetDatabase,
                                                                                   jdbcConnection);
                    if (!(service.existingInServer(routine, new String[1])))
                    {
                        bOptions.setDropFlag(false);
                        services.build(bOptions);
                    }
                    else
                    {
                        duplicateExists = true;
                    }
                    break;
                    
                case DROP_DUPLICATES:
                    bOptions.setDropFlag(true);
                    services.build(bOptions);
                    break;
            }
            } catch(BadBuilderCreation bb)
            {
                // A BadBuilderCreation is recorded in errorOccurred, exceptionMessage and the
                // message buffer, then printed, but not rethrown, so the caller continues. Any
                // other exception is recorded the same way and then rethrown.
                errorOccurred = true;
                exceptionMessage = bb.getMessage();
                setDeployToolMessage(exceptionMessage);
                bb.printStackTrace();
            } catch (Exception ex)
            {
                errorOccurred = true;
				exceptionMessage = ex.getMessage();
				setDeployToolMessage(exceptionMessage);
				ex.printStackTrace();
				throw ex;
            }
    }

    protected void handleErrors()
    {}
    /**
     * @param aBind
     * @param aCollid
     */
    public String[] createBindParts(String aBind, String aCollid)
    {
        // When the bind text does not contain PACKAGE (case-sensitive), a package clause is built
        // from the collection id and the text is kept whole. For example, bind ISOLATION(CS) and
        // collection COLL1 give PACKAGE(COLL1) and ISOLATION(CS). Otherwise
        // Utility.getBindOptsParts splits the text. aBind must be non-null.
        if (aBind.indexOf("PACKAGE") < 0) { //$NON-NLS-1$
            String[] bindParts = new String[2];
            bindParts[0] = new StringBuffer("PACKAGE(").append(aCollid).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            bindParts[1] = aBind;
            return bindParts;
        }
        return Utility.getBindOptsParts(aBind);
    }
    /**
     * Writes a copy of a 390 routine's first source with its COLLID and WLM ENVIRONMENT clauses
     * replaced by the values in its extended options, then points the source at that copy. It acts
     * only for routines whose schema.name key is in modifiedRoutines. The key is removed first, so
     * each routine is handled once. An IOException while writing leaves the source pointing at the
     * original file.
     */
    protected void createModifiedSource(RLRoutine aRoutine)
    {
        if (modifiedRoutines == null || modifiedRoutines.size() < 1) {
            return;
        }
        if (aRoutine == null) {
            return;
        }
        // Keys have the form schema.name, for example APP.PROC1. List.indexOf compares with
        // equals, so the letter case must match exactly.
        String key = new StringBuffer(String.valueOf(aRoutine.getSchema().getName())).append(".").append(aRoutine.getName()).toString(); //$NON-NLS-1$
        int index = modifiedRoutines.indexOf(key);
        if (index > -1)
        {
            modifiedRoutines.remove(index);
            List extList = aRoutine.getExtOptions();
            if (extList == null || extList.size() < 1)
            {
                return;
            }
            RLExtOpt390 extOpt = (RLExtOpt390) extList.get(0);
            List list = aRoutine.getSource();
            Iterator iter = list.iterator();
            if (iter.hasNext())
            {
                RLSource aSource = (RLSource) iter.next();
                String fileName = aSource.getFileName();
                File file = new File(fileName);
                String originalSource = Utility.getSourceFromFile(file);
                EditUtil util = new EditUtil(originalSource,
                        3);
                String newSource = util.replaceOptionClause("COLLID",
                                                            extOpt.getColid(),
                                                            0);
                newSource = util.replaceOptionClause("WLM ENVIRONMENT",
                                                     extOpt.getWlm(),
                                                     0);
                try
                {
                    // The copy is named after the source file plus _DW and the current millisecond
                    // clock, so repeated calls give distinct names next to the original.
                    createTempFile(new StringBuffer(String.valueOf(fileName)).append("_DW").append(System.currentTimeMillis()).toString(),
                                   newSource,
                                   aSource);
                }
                catch (IOException e)
                {}
            }
        }
    }
    private void createTempFile(String aPath, String aSource, RLSource rlSource)
            throws IOException
    {
        // The file is registered for deletion at JVM exit before it is written. The RLSource is
        // repointed only after the write completes, so a write failure leaves it on the original
        // file.
        File f = new File(aPath);
		f.deleteOnExit();
        FileWriter writer = new FileWriter(f);
        writer.write(aSource);
        writer.flush();
        writer.close();
        rlSource.setFileName(aPath);
    }
    
    /**
     * return DB2 path
     * 
     * @return String: DB2 Path location
     */
    public String getPath()
    {        
        // Returns the DB2 installation directory as reported by the build services API.
        String dcPath = ServicesAPI.getDB2Home();
        return dcPath;
    }

    /**
     * This routine will check if version of the database supports deployment without compilation
     * 
     * @param aRoutine
     * @return boolean
     */
    protected boolean isDeploySupported(RLRoutine aRoutine)
    {
        // OS390 and UNO targets and SQL routines are accepted without a query. Other cases read
        // the product version from jdbcConnection and accept version 6 or later, or version 5
        // release 3 or later. For example, 05.03.0000 parses to 5 and 3 and passes; 05.02 and
        // 04.09 fail. An SQLException leaves the result false.
        if (
         (databasePlatform == OS390) || 
         (databasePlatform == UNO) ||
         ("SQL".equalsIgnoreCase(aRoutine.getLanguage())))
        {
            return true;            
        }
        boolean validVersion = false;
        int versionOnly = 0;
        int releaseOnly = 0;
        try
        {
            DatabaseMetaData dbmd = jdbcConnection.getMetaData();
            String productVersion = dbmd.getDatabaseProductVersion();
            // Only the first two dot-separated parts are parsed. A missing release part stays 0,
            // so a bare version 5 fails while a bare 6 passes.
            StringTokenizer st = new StringTokenizer(productVersion, "."); //$NON-NLS-1$
            if (st.hasMoreTokens())
            {
                versionOnly = Integer.parseInt(st.nextToken());
            }
            if (st.hasMoreTokens())
            {
                releaseOnly = Integer.parseInt(st.nextToken());
            }
            //Check against version 6 or later, or version 5 release 3 or later
            if (versionOnly >= 6)
            {
                validVersion = true;
            }
            else if (versionOnly < 5)
            {
                validVersion = false;
            }
            else
            {
                validVersion =  releaseOnly >= 3;
            }
        }
        catch (SQLException e1)
        {
            // Do nothing
        }
        return validVersion;
    }
    
    /**
     * This routine checks if use of the JCC driver is valid for the target platform
     * @return <CODE>true</CODE> if the JCC driver may be used
     */
    protected boolean isJCCSupportFulfilled(Connection aConnection)
    {
        // A null connection fails outright. Only the JCC driver types are restricted: they are
        // refused for AS400 targets and for UNO servers older than 8.2, while OS390 passes. Every
        // non-JCC driver passes.
        if (aConnection == null) {
            return false;
        }
        if (driverType == JCC_TYPE2_DRIVER || driverType == JCC_TYPE4_DRIVER)
        {
            if (databasePlatform == AS400)
            {
                return false;                
            }
            else if (databasePlatform == UNO)
            {
                DBNameVersion dbVersion = new DBNameVersion(aConnection);
                if (!dbVersion.isAtLeast(8, 2))
                {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean checkDeploySupport(RLRoutine aRoutine, boolean fromGuide)
    {
        // Adds reporting around isDeploySupported. Outside the deployment tool, one not-supported
        // line goes to standard output. Inside it, a started line and a not-supported line go to
        // the tool's message buffer.
        if (isDeploySupported(aRoutine)) {
            return true;
        }
        if (!fromDeploymentTool)
        {
            String err = new StringBuffer(String.valueOf(aRoutine.getSchema().getName())).append(".").append(aRoutine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_NONSUPPORT_VERSION")).toString();
            displayMessage(err);
        }
        else
        {
        	setDeployToolMessage(new StringBuffer(String.valueOf(aRoutine.getSchema().getName())).append(".").append(aRoutine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_WIZARD_STARTED")).toString());
        	setDeployToolMessage(new StringBuffer(String.valueOf(aRoutine.getSchema().getName())).append(".").append(aRoutine.getName()).append(" - ").append(DeployPluginMessages.getString("DW_NONSUPPORT_VERSION")).toString());
        }
        return false;
    }

    /**
     * Implement toString
     */
    public String toString()
    {
        
        // Builds a multi-line summary with localized labels: source file, target name, error
        // handling text, full-deploy flag, errorOnDuplicates flag and the routines joined by
        // commas. Null fields print as null.
        StringBuffer sb = new StringBuffer();
        sb.append(DeployPluginMessages.getString("DW_SUMMARY_SOURCEFILE"));
        sb.append(": "); //$NON-NLS-1$
        sb.append(sourceFile);
        sb.append("\n");
        sb.append(DeployPluginMessages.getString("DW_SUMMARY_TARGETDB"));
        sb.append(": "); //$NON-NLS-1$
        if (targetDatabase == null)
        {
            sb.append("null \n");
        }
        else
        {
            sb.append(targetDatabase.getName());
            sb.append("\n");
        }
        sb.append(DeployPluginMessages.getString("DW_SUMMARY_ERROR_HANDLING"));
        sb.append(": "); //$NON-NLS-1$
        sb.append(errorHandling);
        sb.append("\n");
        sb.append(DeployPluginMessages.getString("DW_SUMMARY_FULL_DEPLOYMENT"));
        sb.append(": "); //$NON-NLS-1$
        sb.append(fullDeploy);
        sb.append("\n");
        sb.append(DeployPluginMessages.getString("DW_SUMMARY_DUPLICATE"));
        sb.append(": "); //$NON-NLS-1$
        sb.append(errorOnDuplicates);
        sb.append("\n");
        sb.append(DeployPluginMessages.getString("DW_SUMMARY_DEPLOYED_SP"));
        sb.append(": "); //$NON-NLS-1$
        if (routineList != null)
        {
            for (int i = 0; i < routineList.size(); i++)
            {
                sb.append(((RLRoutine) routineList.elementAt(i)).toString());
                sb.append(", ");
            }
            // Removes the trailing comma and space left by the loop, so "A, B, " becomes "A, B".
            // An empty list skips this, so nothing else is cut.
            if (routineList.size() > 0)
            {
                //--Deletes last comma
                sb.delete(sb.length() - 2, sb.length());
            }
            sb.append("\n");
        }
        else
        {
            sb.append("null \n");
        }
        return sb.toString();
    }

    /** 
     * Method actionCompleted.
     * @param object
     * @param eventInfo
     */
    public void actionCompleted(Object object, ActionEvent eventInfo) {
        // Build-service callback, registered by the deploy methods through addListener. A failed
        // build event sets errorOccurred; drop events are only printed. Every event, of any type,
        // ends with a separator line.
        if(eventInfo instanceof com.ibm.dbtools.db2.buildservices.BuildActionEvent)
        {
            BuildActionEvent bae = (BuildActionEvent)eventInfo;
            System.out.println(bae.getMessage()); 
            if(bae.getActionEventCode() == ActionEvent.FAILED)
            {
                errorOccurred = true;
            }
        }
        else if(eventInfo instanceof com.ibm.dbtools.db2.buildservices.DropActionEvent)
        {
            DropActionEvent dae = (DropActionEvent)eventInfo;
            System.out.println(dae.getMessage());
        }   	
        System.out.println("*********************************************************"); //$NON-NLS-1$
    }
    
    public void actionStatusChanged(ActionEvent ae) {
        // Status messages are printed only when non-empty, so updates without text produce no
        // blank lines.
        if ((ae.getMessage() != null) && (ae.getMessage().length() >0 )) {
            System.out.println(ae.getMessage());
        }

    }
    
    /*
     * Install a Jar using Java SQLJ Procedures
     */
    public static void callDB2InstallJar(String jarschema,
									  String jarid,
                                      String jarfile,
                                      com.ibm.dbtools.db2.buildservices.Services services,
                                      String myMessageTag,  //tag for message
                                      Connection myCon,
                                      String bldpath)
		throws Exception
	{
		//declare messages to display later to jarMessage view
		String mstring;
		String[] subs;
    
		// Installs the jar file as a blob under schema.jarid through BuildUtilities; for example,
		// schema TGT and id SPJAR give TGT.SPJAR. Two messages go to the services: first the
		// command text, with the file path between << >> where the blob goes, then the localized
		// completion message tagged with myMessageTag.
		String jarname = new StringBuffer(String.valueOf(jarschema)).append(".").append(jarid).toString();
		Blob jarBlob = BuildUtilities.convertFile2Blob(jarfile);

		// display internal compiler commands to jarMessage filter view
		StringBuffer cmdbuf = new StringBuffer(80);
		cmdbuf.append("Call SQLJ.DB2_INSTALL_JAR (<<"); //$NON-NLS-1$
		cmdbuf.append(jarfile).append(">>, '");  //$NON-NLS-1$
		cmdbuf.append(jarname).append("', 0)"); //$NON-NLS-1$
  
		//misc session
		services.putMessage(5,cmdbuf.toString());   

		// The completion message is put only after this call returns, so a failed install throws
		// before it and leaves just the command text logged.
		BuildUtilities.callDB2InstallJar(myCon,jarBlob,jarname,0);

		
		subs = new String[]{myMessageTag,"SQLJ.DB2_INSTALL_JAR",jarname }; //$NON-NLS-1$
		mstring = BuildServicesMessages.getString("MSG_INFO_38",subs); //$NON-NLS-1$
		
		//jar session
		services.putMessage(5,mstring);
	}


    /*
     * Call the Java SQLJ Procedure to update the class information
     */
    public static void callDB2UpdateJar(String javaFile,
                                        String db2Package,
                                      com.ibm.dbtools.db2.buildservices.Services services,
                                      String bldpath,
                                      Connection myCon,
                                      String jarname,
                                      String classid)
		throws java.sql.SQLException,java.io.IOException
	{
        // Sends a Java source file, prepared with the DB2 package name by BuildUtilities, as a
        // blob to update the class information for classid inside jarname. The logged command
        // shows the source path between << >> where the blob goes. It is logged before the call,
        // so it appears even when the update fails.
        String source = BuildUtilities.prepareSourceWithEyeCatcher(javaFile, db2Package);		
		Blob jarBlob = BuildUtilities.convertString2Blob(source);
 		// display internal compiler commands 
		StringBuffer cmdbuf = new StringBuffer(80);
		cmdbuf.append("Call SQLJ.DB2_UPDATEJARINFO ('");  //$NON-NLS-1$
		cmdbuf.append(jarname).append("', '");   //$NON-NLS-1$
		cmdbuf.append(classid).append("', <<"); //$NON-NLS-1$
		cmdbuf.append(javaFile).append(">>)");  //$NON-NLS-1$
  		services.putMessage(5,cmdbuf.toString());
  		BuildUtilities.callDB2UpdateJar(myCon,jarBlob,jarname,classid);
	}


    /**
     * Copies the routine's source files into package directories under the build path.
     * 
     * @param myRtn
     * @param buildPath
     * @return the paths of the copied source files
     */
    private String[] createSourceFiles(RLRoutine myRtn,String buildPath)
        throws IOException, Exception
    {
        // Copies every source of the routine into buildPath, recreating the directory for each
        // source's package, and returns the destination paths in source order. Relative names are
        // resolved against the routine's project location. A missing source file, or a package
        // directory that cannot be created, aborts with an exception and leaves earlier copies in
        // place.
        String[] javaFiles = new String[myRtn.getSource().size()];
        int nSource = 0;
        for(Iterator iter = myRtn.getSource().iterator(); iter.hasNext(); )
        {
            RLSource rs = (RLSource) iter.next();
            //Get the sourcefile from name, which might have a relative path if from workspace
            String sourceFileName = rs.getFileName();
    		if (sourceFileName != null && !(new File(sourceFileName)).isAbsolute())
    		{
    			IPath projectLoc = Utility.getSUBuilderProjectLoc(myRtn);
    			sourceFileName = new StringBuffer(String.valueOf(projectLoc.toOSString()))
                        .append(File.separator).append(sourceFileName).toString();
    		}
            File sourceFile = new File(sourceFileName);
            if (!sourceFile.exists())
            {
                String[] subs = {sourceFile.getAbsolutePath()};
                throw new Exception(BuildServicesMessages.getString("MSG_ERROR_130",subs)); //$NON-NLS-1$
            }            
            String pkgPath = BuildUtilities.convertPackageName(rs.getPackageName());
            StringBuffer filePath = new StringBuffer(256);

            //create matching package directories
            if(pkgPath == null || pkgPath.length() == 0)
            {
                // A source without a package goes directly under buildPath, for example
                // buildPath/P.java. Otherwise it goes under the directory path that
                // convertPackageName returns for its package.
                filePath.append(buildPath).append(File.separator).append(sourceFile.getName());
            }
            else
            {
                filePath.append(buildPath).append(File.separator).append(pkgPath);
                String workPath = filePath.toString();
                File workDir = new File(workPath);
                // Existing directories are reused, so several sources in the same package share
                // one directory.
                if (!workDir.exists() )
                {
                    boolean madeit = workDir.mkdirs();
                    if (!madeit)
                    {
                        String[] subs = {myRtn.getName(), workPath};
                        throw new Exception(BuildServicesMessages.getString("MSG_INFO_47",subs)); //$NON-NLS-1$
                    }
                }//end of mkdirs
                //add on source file name.
                filePath.append(File.separator).append(sourceFile.getName());
            }//end of add package subdirectory
            String fname = filePath.toString();
            javaFiles[nSource++] = fname;
            BuildUtilities.copyFile(fname,sourceFileName);        
        }
        return javaFiles;   
    }//end of createSourceFiles


    /**
     * @return Path to full jarfile name
     */
    public static String getJarLongName(String bldpath, String jarShortName)
        throws Exception
    {
		// Joins the directory and file name with the platform separator; for example, /work and
		// spjar.jar give /work/spjar.jar on a system that uses /.
		String jarLongName = new StringBuffer(String.valueOf(bldpath)).append(File.separator).append(jarShortName).toString();
        return jarLongName;
    }
}
