/*
 * Turns one SQL stored procedure or user-defined function DDL statement from a script into a
 * routine in the local database model and saves it to the workspace. parseCommand runs the text
 * through a CCSQLParser that reads from a static LpexView, which is created once and loaded again
 * on every call. createStoredProcedure and createUDF then resolve or create the target schema and
 * reject an existing duplicate with a warning exception. After that they build the model routine
 * from the parsed info, attach the DDL as its source and persist it. getRLDBConnection supplies
 * the routine's connection object when the database has none, setting its offline state and its
 * product name and version.
 */
package com.ibm.dbtools.db2.export.ExecuteScript;

import com.ibm.dbtools.db2.buildservices.util.DbUtil;
import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.etools.ddl2xmi.DDL2XMIException;
import com.ibm.etools.ddl2xmi.DDL2XMIPlugin;
import com.ibm.etools.ddl2xmi.TString;
import com.ibm.etools.rdblib.RDBConnectionAPI;
import com.ibm.etools.rdbschema.RDBConnection;
import com.ibm.etools.rdbschema.RDBDatabase;
import com.ibm.etools.rdbschema.RDBMemberType;
import com.ibm.etools.rdbschema.RDBSchema;
import com.ibm.etools.rlogic.RLDBConnection;
import com.ibm.etools.rlogic.RLParameter;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.rlogic.RLSource;
import com.ibm.etools.rlogic.RLStoredProcedure;
import com.ibm.etools.rlogic.RLUDF;
import com.ibm.etools.rsc.extensions.ui.wizards.ExecuteScriptForRoutines;
import com.ibm.etools.subuilder.core.SUBuilderPersistence;
import com.ibm.etools.subuilder.core.model.ModelFactory;
import com.ibm.etools.subuilder.core.model.ModelUtil;
import com.ibm.etools.subuilder.core.parser.ProcedureInfo;
import com.ibm.etools.subuilder.core.parser.RoutineInfo;
import com.ibm.etools.subuilder.core.parser.RoutineParserOptions;
import com.ibm.etools.subuilder.core.parser.UDFInfo;
import com.ibm.etools.subuilder.core.parser.UDFParameterInfo;
import com.ibm.etools.subuilder.core.parser.cc.CCSQLParser;
import com.ibm.etools.subuilder.core.parser.cc.LpexCharStream;
import com.ibm.etools.subuilder.core.parser.cc.ParseException;
import com.ibm.etools.subuilder.core.preferences.SUBuilderPreferences;
import com.ibm.lpex.core.LpexView;

import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;

/**
 * Keeps no instance state; the only state shared between calls is the static view below.
 */
public class DB2ExecuteScriptForRoutines implements ExecuteScriptForRoutines {
	
	/**
	 * Created by the first parseCommand call and then reused by every later call and every
	 * instance, loaded each time with the new statement.
	 */
	static LpexView lpexView = null;

	/**
	 * 
	 * @param sqlCommand
	 * @param objType
	 * @return After returning the routineInfo object, data structure is built.
	 */
	public RoutineInfo parseCommand(String sqlCommand, int objType){
		
		CCSQLParser parser = null;
		  
		/*****  create the shared lpex view on first use ********/
		
		if(lpexView == null){
		 lpexView = new LpexView();
		}
		
		// The DDL text is loaded into the editor view so that LpexCharStream can read it as the
		// parser's input.
		Reader reader = new StringReader(sqlCommand);
		lpexView.load(reader);
		LpexCharStream sqlStream = new LpexCharStream(lpexView);
		// The stream has to be initialised over the view's elements before the parser is given it.
		sqlStream.Init(1,lpexView.elements(), 42, 43, '_', true);
		
	   	if(parser == null)
	   	   parser = new CCSQLParser(sqlStream);
	   	else 
	   	   parser.ReInit(sqlStream);
		
		// The language is fixed to SQL here, so only the SQL branch of createRoutineParserOptions
		// applies; objType picks the procedure (5) or UDF (7) preferences.
		RoutineParserOptions parserOptions = createRoutineParserOptions("SQL", objType);
		parser.setRoutineParserOptions(parserOptions);
		// Statements in the script are taken to end at @.
		parser.setDdlSeparator("@");
		

		try {
			// A ParseException is logged and turned into a null result, which both create methods
			// report as a DDL2XMIException.
			parser.startSQL();
		} catch (ParseException e) {
			 ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
			 return null;
		}
		
		// Only the first parsed routine is returned. Type 5, as passed by createStoredProcedure,
		// is cast to ProcedureInfo; any other type, such as the 7 from createUDF, is cast to
		// UDFInfo.
		if(objType == 5){
			return (ProcedureInfo)parser.getRoutines().get(0); 
		}
		else 
		  return (UDFInfo)parser.getRoutines().get(0); 
		
	}
	/**
	 * Adds a procedure from its CREATE DDL in these steps: parse, resolve the schema, check for a
	 * duplicate, build the model routine, attach the source and save. Parse and schema failures
	 * throw DDL2XMIException with an error message.
	 */
	public void createStoredProcedure( RDBDatabase database, String sqlCommand) throws Exception {
		
		/**
		 * If a stored procedure with the same name and number of
		 * parameters already exists in the schema, a warning is raised
		 * and nothing is created.
		 */
      
		ProcedureInfo pdInfo = (ProcedureInfo)parseCommand(sqlCommand, 5);
		if (pdInfo == null) {
			throw new DDL2XMIException("The stored procedure DDL could not be parsed.", 0); //$NON-NLS-1$
		}
		
		RDBSchema schema;
		// A DDL with no schema qualifier goes to the default schema of the database's connection,
		// which is created in the model when the database does not have it yet.
		if(pdInfo.getSchemaName()==null){
			String defaultSchema = ModelUtil.getDefaultSchema(database.getRlCon());
			schema = database.findSchema(defaultSchema);
			if (schema == null) {
                try {
					schema =  ModelFactory.getInstance().createSchema(database.getRlCon(), defaultSchema);
					// A newly created schema that has no EMF resource is saved under the full OS
					// path of the workspace member named by the database's document path.
					if (schema.eResource() == null) {
						SUBuilderPersistence pers = new SUBuilderPersistence();
						String projectName = database.getDocumentPath();
						IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(projectName);
						pers.saveSchema(schema, container.getFullPath().toOSString());
	                }
				} catch (Exception e) {
					String message = DDL2XMIPlugin.getPlugin().getResourceBundle().getString("DDL2XMI_DDLLOADER_ERROR16_EXC_"); //$NON-NLS-1$
                    throw new DDL2XMIException(message, 0);
				}
                
			}
		}else{
		    schema = database.findSchema(pdInfo.getSchemaName());
		}
		
		// Reached when a named schema is not in the model, or the default schema could not be
		// found or made. A named schema gets the ERROR17 text with %1 replaced by the name;
		// otherwise ERROR16 is used.
		if(schema == null){
           	String message = DDL2XMIPlugin.getPlugin().getResourceBundle().getString("DDL2XMI_DDLLOADER_ERROR17_EXC_"); //$NON-NLS-1$
			if(pdInfo.getSchemaName() != null)
			message =  TString.change(message, "%1", pdInfo.getSchemaName()); //$NON-NLS-1$
			else 
             message = DDL2XMIPlugin.getPlugin().getResourceBundle().getString("DDL2XMI_DDLLOADER_ERROR16_EXC_"); //$NON-NLS-1$
			throw new DDL2XMIException(message, 0);
        }
		String spName = pdInfo.getRoutineName();
		// A duplicate is found by case-insensitive name and by parameter count, setting all parsed
		// parameters against the existing procedure's input parameters. For example, an existing
		// MYPROC with 2 input parameters and a new myproc(a, b) give the warning with the
		// arguments myproc and 2.
		int spParaCount = 0;
		if(pdInfo.getParameterList() !=null)
		  spParaCount = pdInfo.getParameterList().size();
		Iterator iterR = schema.getRoutines().iterator();
		while(iterR.hasNext()){
			RLRoutine r = (RLRoutine)iterR.next();
			
			if(r instanceof RLStoredProcedure){
				  int rParaCount = 0;
				if(r.getInputParameters() != null){
				  rParaCount = r.getInputParameters().size();				
				}
				if((spName.equalsIgnoreCase(r.getName()))&&(rParaCount==spParaCount)){
				  // The exception carries no error text, only a warn message formatted from the
				  // name and the count.
				  DDL2XMIException de = new DDL2XMIException();
				  de.setWarnMessage(ExportPlugin.getString("RUN_AGAINST_LOCAL_CREATE_FAIL_1", new String[]{spName ,new StringBuffer().append(spParaCount).toString()}));
				  throw de;
		        }
			}
		}
				
		// When the database has no connection object, getRLDBConnection creates one, marks it
		// online or offline and saves it; it returns null if saving fails.
		RLDBConnection rldb = database.getRlCon();
		if (rldb == null) {
			rldb = getRLDBConnection(database);
		}
		  
		// The factory builds an SQL-language procedure in the resolved schema, and updateModel
		// then copies the parsed routine's details onto it.
		RLStoredProcedure routine =   ModelFactory.getInstance().createStoredProcedure(rldb, schema, "SQL", true);
		
		if(pdInfo != null)
			pdInfo.updateModel(routine);
		
	   RLSource newSPSrc = null;
	   ModelFactory model = ModelFactory.getInstance();
       // A source object is created only when the routine has none, and the complete DDL text,
       // including its CREATE clause, becomes its body.
       if(routine.getSource().isEmpty()){ 
         newSPSrc = model.createSource(routine);    		
       }    
       newSPSrc.setBody(sqlCommand);
       // Both dirty flags are raised before saving, so the routine counts as changed in the model
       // and in its DDL.
       routine.setDirty(new Boolean(true));
  	   routine.setDirtyDDL(true);

 	  SUBuilderPersistence subuilderPersistence = new SUBuilderPersistence();  	  
  	  // A save failure is only logged and the method returns normally, so callers see success.
  	  try {
		subuilderPersistence.save(routine); 
       } catch (Exception e) {
		ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
	   }
				
	}

	/**
	 * Adds a user-defined function the way createStoredProcedure adds a procedure, with the same
	 * schema resolution and error messages. An existing function counts as a duplicate only when
	 * its parameter types match as well.
	 */
	public void createUDF(RDBDatabase database, String sqlCommand) throws Exception {

		UDFInfo pdInfo = (UDFInfo)parseCommand(sqlCommand, 7);
		if (pdInfo == null) {
			throw new DDL2XMIException("The UDF DDL could not be parsed.", 0); //$NON-NLS-1$
		}
		
		/**
		 * If a UDF with the same name and the same parameter types
		 * already exists in the schema, a warning is raised and
		 * nothing is created.
		 */
		
		RDBSchema schema;
		if(pdInfo.getSchemaName()==null){
			String defaultSchema = ModelUtil.getDefaultSchema(database.getRlCon());
			schema = database.findSchema(defaultSchema);
			if (schema == null) {
                try {
					schema =  ModelFactory.getInstance().createSchema(database.getRlCon(), defaultSchema);
					if (schema.eResource() == null) {
						SUBuilderPersistence pers = new SUBuilderPersistence();
						String projectName = database.getDocumentPath();
						IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(projectName);
						pers.saveSchema(schema, container.getFullPath().toOSString());
	                }
				} catch (Exception e) {
					String message = DDL2XMIPlugin.getPlugin().getResourceBundle().getString("DDL2XMI_DDLLOADER_ERROR16_EXC_"); //$NON-NLS-1$
                    throw new DDL2XMIException(message, 0);
				}
                
			}
		}else{
		    schema = database.findSchema(pdInfo.getSchemaName());
		}
		
		if(schema == null){
           	String message = DDL2XMIPlugin.getPlugin().getResourceBundle().getString("DDL2XMI_DDLLOADER_ERROR17_EXC_"); //$NON-NLS-1$
			if(pdInfo.getSchemaName() != null)
			message =  TString.change(message, "%1", pdInfo.getSchemaName()); //$NON-NLS-1$
			else 
             message = DDL2XMIPlugin.getPlugin().getResourceBundle().getString("DDL2XMI_DDLLOADER_ERROR16_EXC_"); //$NON-NLS-1$
			throw new DDL2XMIException(message, 0);
        }		
		

		String spName = pdInfo.getRoutineName();
		int spParaCount = 0;
		if(pdInfo.getParameterList() !=null)
		  spParaCount = pdInfo.getParameterList().size();
		Iterator iterR = schema.getRoutines().iterator();
		
		while(iterR.hasNext()){
			RLRoutine r = (RLRoutine)iterR.next();
			
			if(r instanceof RLUDF){
				
				// Types are compared position by position, case-insensitively, and only after the
				// name and the count agree, so elementAt(i) stays inside the parsed list. For
				// example, an existing F(INTEGER, VARCHAR) matches a new f(integer, varchar) and
				// raises the warning, while F(INTEGER, CHAR) does not and the function is created.
				if(spName.equalsIgnoreCase(r.getName()))
				{
					if(r.getParms().size() == spParaCount)
					{
						boolean match = true;
						Vector spParas = pdInfo.getParameterList();
						for(int i=0;i<r.getParms().size();i++)
						{
							RDBMemberType mt = ((RLParameter)r.getParms().get(i)).getType();
							// The existing parameter's member type name is compared with the type
							// name the parser recorded at the same position; the first difference
							// ends the loop.
							if(!mt.getName().equalsIgnoreCase(((UDFParameterInfo)spParas.elementAt(i)).getType().getTypeName()))
							  {
                                  match = false;                                  
								  break;
							  }
						}
						if(match){
							  DDL2XMIException de = new DDL2XMIException();
							  de.setWarnMessage(ExportPlugin.getString("RUN_AGAINST_LOCAL_CREATE_FAIL_3", new String[]{spName ,new StringBuffer().append(spParaCount).toString()}));
							  throw de;
					     }
					 }
			     }
			}
		}
				
		RLDBConnection rldb = database.getRlCon();
		if (rldb == null) {
			rldb = getRLDBConnection(database);
		}
		  
		// Built as an SQL-language UDF in the resolved schema, then filled from the parsed info,
		// given the DDL as its source, marked dirty and saved as for procedures.
		RLUDF routine =   ModelFactory.getInstance().createUDF(rldb, schema, "SQL", true);

		
		if(pdInfo != null)
			pdInfo.updateModel(routine);
		
	   RLSource newSPSrc = null;
	   ModelFactory model = ModelFactory.getInstance();
       if(routine.getSource().isEmpty()){ 
        newSPSrc = model.createSource(routine);    		
        }    
        newSPSrc.setBody(sqlCommand);
  
       
       routine.setDirty(new Boolean(true));
  	   routine.setDirtyDDL(true);
    
  	  SUBuilderPersistence subuilderPersistence = new SUBuilderPersistence();  	  
  	  try {
		subuilderPersistence.save(routine); 
       } catch (Exception e) {
		// As for procedures, a save failure is logged and not rethrown.
		ExportPlugin.getPlugin().writeLog(IStatus.ERROR, 0, e.getMessage(), e);
	   }
	}

		
    /** 
     * Construct CodeEditor RoutineParserOptions object based on the
     * language and routine type of the file.
     * @param language
     * @param routineType
     * @return
     */
    public static RoutineParserOptions createRoutineParserOptions( String language, int routineType) {
        // create parser options .. defaults
        RoutineParserOptions routineParserOptions = new RoutineParserOptions();
        

        // override with build tag values from preferences
        if( language.equalsIgnoreCase("Java") ) {
            // Java routines read the ASU time limit, external security, stay-resident and WLM
            // settings from the Java build preferences for every routine type. Type 5 also reads
            // deterministic, statement level and fenced; type 7 adds nothing.
            routineParserOptions.setASU( SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.BLD_JAVA_390_ASU_TIME_LIMIT));
            if( routineType == 7 ){
            	// nothing to do yet
            } else if( routineType == 5 ) {
                routineParserOptions.setDeterministic(SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.SP_JAVA_TAG_DETERMINISTIC));
                routineParserOptions.setSQLStatementLevel(SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.SP_JAVA_TAG_SQL_STATEMENT_LEVEL));
                if( SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.SP_JAVA_TAG_FENCED) ) {
                    // The boolean fenced preference becomes the literal clause FENCED or NOT
                    // FENCED.
                    routineParserOptions.setFenced( "FENCED" );
                } else {
                    routineParserOptions.setFenced( "NOT FENCED" );
                }
            }
            routineParserOptions.setExternalSecurity(SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.BLD_JAVA_390_EXTERNAL_SECURITY));
            routineParserOptions.setStayResident(SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.BLD_JAVA_390_STAY_RESIDENT));
            routineParserOptions.setWLM(SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_JAVA_390_WLM_ENVIRONMENT));
        } else if( language.equalsIgnoreCase("SQL") ) {
            // SQL routines read the same build settings from the SQL preferences. Type 7 takes the
            // UDF tags, including null-input handling, and type 5 takes the procedure tags.
            routineParserOptions.setASU( SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.BLD_SQL_390_ASU_TIME_LIMIT));
            if( routineType == 7 ){
                routineParserOptions.setDeterministic(SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.UDF_SQL_TAG_DETERMINISTIC));
                routineParserOptions.setSQLStatementLevel(SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.UDF_SQL_TAG_SQL_STATEMENT_LEVEL));
                routineParserOptions.setNullInput(SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.UDF_SQL_TAG_NULL_CALL));
                if( SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.UDF_SQL_TAG_FENCED) ) {
                    routineParserOptions.setFenced( "FENCED" );
                } else {
                    routineParserOptions.setFenced( "NOT FENCED" );
                }
            } else if( routineType == 5 ) {
                routineParserOptions.setDeterministic(SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.SP_SQL_TAG_DETERMINISTIC));
                routineParserOptions.setSQLStatementLevel(SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.SP_SQL_TAG_SQL_STATEMENT_LEVEL));
                if( SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.SP_SQL_TAG_FENCED) ) {
                    routineParserOptions.setFenced( "FENCED" );
                } else {
                    routineParserOptions.setFenced( "NOT FENCED" );
                }
            }
            routineParserOptions.setExternalSecurity(SUBuilderPreferences.getPreferenceStore().getInt(SUBuilderPreferences.BLD_SQL_390_EXTERNAL_SECURITY));
            routineParserOptions.setStayResident(SUBuilderPreferences.getPreferenceStore().getBoolean(SUBuilderPreferences.BLD_SQL_390_STAY_RESIDENT));
            routineParserOptions.setWLM(SUBuilderPreferences.getPreferenceStore().getString(SUBuilderPreferences.BLD_SQL_390_WLM_ENVIRONMENT));
        }
        
        // A language other than Java or SQL keeps every default of a new RoutineParserOptions. A
        // routine type other than 5 or 7 still gets the build settings but no type-specific ones.
        return routineParserOptions;
    }

	
	
	/**
	 * Get or Create an RLDBConnection object associated with the database,
	 * using its first RDBConnection if it has one.
	 * 
	 * @param database
	 * @return
	 */
	public static RLDBConnection getRLDBConnection(RDBDatabase database) {
		// Uses the first RDBConnection in the database's list, or null when the list is empty,
		// which makes the two-argument overload mark the connection offline.
		RDBConnection rdbCon = (database.getConnection().size()==0) ? null  : (RDBConnection)database.getConnection().get(0);
		return getRLDBConnection(database, rdbCon);
	}
	/**
	 * Get or Create an RLDBConnection object associated with a database created
	 * offline or online, and save it in the database's project.
	 * @param database
	 * @param rdbCon
	 * @return
	 */
	public static RLDBConnection getRLDBConnection(RDBDatabase database, RDBConnection rdbCon) {
		RLDBConnection rldbCon = null;
		
		// The database's existing connection object is reused; a new one is created only when it
		// has none.
		if (!database.hasRlCon()) 
		   rldbCon = ModelFactory.getInstance().createDBConnection(database);
		else 
		   rldbCon = database.getRlCon();
		
		// A missing or non-live RDBConnection gives offline mode, with the product name and
		// version taken from the database domain. A live one has them looked up through the
		// connection.
		if (rdbCon == null) {
		    rldbCon.setOffline(true);
		    setNameAndVersionOffline(database);
		} else if (rdbCon.isLive()) {
			rldbCon.setOffline(false);
			setNameAndVersionOnline(rldbCon, rdbCon);
		} else {
			rldbCon.setOffline(true);
			setNameAndVersionOffline(database);
		}
		
		// Nothing is saved when the document path is blank. Otherwise the connection objects and
		// the database are saved to that path, and any save failure makes the method return null
		// instead of the connection.
		String projectFullPath = database.getDocumentPath();
		if (!projectFullPath.trim().equals("")) { //$NON-NLS-1$
			SUBuilderPersistence pers = new SUBuilderPersistence();
			try {
				pers.saveRLDBConnection(rldbCon, projectFullPath);
				// The RDBConnection is saved only when one was supplied; with null, only the
				// RLDBConnection and the database are written.
				if (rdbCon!=null) 
				   pers.saveRDBConnection(rdbCon, projectFullPath);
				pers.saveDatabase(database, projectFullPath);
			} catch (Exception e) {
				rldbCon = null;
			}
		} 	
		
		return rldbCon;
	}
	
	private static void setNameAndVersionOnline(RLDBConnection rldbCon,RDBConnection rdbCon) {

		try 
		{
		   // A live SQL connection is provided for rdbCon before DbUtil reads the product details.
		   // Any exception from these steps is swallowed, which leaves the name and version as
		   // they were.
		   RDBConnectionAPI.getInstance().provideSQLConnection(rdbCon);
		   String dbSystem = "";
		   String dbVersion = "";
		   // DbUtil fills this two-slot array in place, with the product name in slot 0 and the
		   // version in slot 1.
		   String[] nameAndVer = new String[2];
		   DbUtil.getNameAndVersion(rldbCon,nameAndVer);
		   dbSystem = nameAndVer[0];
		   dbVersion = nameAndVer[1];
		   
		  rldbCon.setDbProductName(dbSystem);
		  rldbCon.setDbProductVersion(dbVersion);		
		} 
		catch (Exception e1) { }
			 
	}
	
	
	/**
	 * Maps the database's domain type value to a fixed product name and version on the database's
	 * own connection object. For example, value 23 sets WORKSTATION and V8.
	 */
	private static void setNameAndVersionOffline(RDBDatabase database) {
		
		RLDBConnection rldbCon = database.getRlCon();
		// The domain and its domain type must be non-null here, since both are dereferenced to get
		// the numeric value that selects the case.
		int domain = database.getDomain().getDomainType().getValue();
		    
		// map the database domain type to a product name and version
		switch(domain)
		{
		   case 3:
           case 17:
           {
        	   rldbCon.setDbProductName("WORKSTATION");
        	   rldbCon.setDbProductVersion("V7");
        	   break;
           }   
		   case 4:
		   {
			   rldbCon.setDbProductName("DB2");
			   rldbCon.setDbProductVersion("V6");
			   break;
		   }
		   case 5:
		   {
			   rldbCon.setDbProductName("AS400");
			   rldbCon.setDbProductVersion("V4");
			   break;
		   }
		   case 15:
		   {
			   rldbCon.setDbProductName("DB2");
			   rldbCon.setDbProductVersion("V7");
			   break;
		   }
		   case 16:
		   case 28:
		   case 29:
		   {
			   rldbCon.setDbProductName("AS400");
			   rldbCon.setDbProductVersion("V5");
			   break;
		   }
		   case 23:
		   case 26:
		   case 30:
		   case 34:
		   {
			   rldbCon.setDbProductName("WORKSTATION");
			   rldbCon.setDbProductVersion("V8");
			   break;
		   }
		   case 31:
		   {
			   rldbCon.setDbProductName("DB2");
			   rldbCon.setDbProductVersion("V8");
			   break;
		   }
		   // Domain values not listed above land here and leave the product name and version
		   // unchanged.
		   default:
			   break;
		}
	}
	}
