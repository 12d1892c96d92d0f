/*
 * Builds and caches the DB2 IMPORT command used to reload preserved table data.
 * setToDefaultImportCommand joins three sources into one command string and parses it into a
 * LuwImportChgCommand: the load options (COMMITCOUNT, MESSAGES), the unload provider's options
 * (delimiters, codepage, ISO timestamps, LOB and XML locations), and the entry's data file and
 * target table. getDataLoadCommand builds this command lazily into m_importCommand.
 * setDataPreservationEntryInfo and setCommandOptions clear it, so the next request rebuilds it
 * from the new inputs. Both must be called before a build, because the build reads both fields.
 * The other public methods read or edit the parsed model: the METHOD P column positions, the
 * insert column names and the table resolved in a database model.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwImportChgCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import com.ibm.db.models.db2.luw.commands.LuwCommonLoadParmNameEnum;
import com.ibm.db.models.db2.luw.commands.LuwImportCommand;
import com.ibm.db.models.db2.luw.commands.LuwImportFileTypeParmValueEnum;
import com.ibm.db.models.db2.luw.commands.LuwImportInsertColumns;
import com.ibm.db.models.db2.luw.commands.TwoPartName;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationColumnMappingUtility;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataLoadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

public class LuwImportCommandProvider extends DataLoadCommandProvider{
    public static String EXTENSION_ID = "IMPORT";
    protected LuwImportChgCommand m_importCommand;
    /**
     * Load-side options; only COMMITCOUNT and MESSAGES are read from them.
     */
    protected Properties m_commandOptions;
	/**
	 * When null, the file type comes from the entry's unload provider; setDataFileFormat overrides
	 * it.
	 */
	protected String m_dataFileType = null;
    protected String m_datafileName;
    protected DataPreservationEntryInfo m_entry;
	
	public String getExtensionID() {
		return EXTENSION_ID;
	}

    public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry) {
        m_entry = p_entry;
        // Dropping the cached command makes the next getDataLoadCommand rebuild it for the new
        // entry.
        m_importCommand = null;
    }

    //get the data load command for this data load command provider
    @Override
    public ChangeCommand getDataLoadCommand() {
    	// A build happens only when the entry has a target table key and nothing is cached.
    	// Otherwise the cached value is returned, which stays null if there is no key or the last
    	// parse failed.
    	PKey pKey = m_entry.getTargetTablePKey();
    	if (pKey != null && m_importCommand == null)
            setToDefaultImportCommand((SQLTablePKey) pKey);
        return m_importCommand;
    }

    /**
     * Checks only the cached command and never triggers a build, so it returns false until a
     * command has been built.
     */
    public boolean isMethod() {
        LuwImportCommand impcmd = this.getLuwImportCommand(m_importCommand);
        if ( impcmd != null && 
                impcmd.getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL) != null ) return true;
        return false;
    }

    /**
     * For IXF and DEL data files, the column positions come from parsing the command's METHOD P
     * value. For any other format they are the identity order. Returns null when no command can be
     * built or the column array is empty.
     */
    public int[] getMethod(final LUWColumn[] impcols) {
        LuwImportChgCommand impcmd = (LuwImportChgCommand)getDataLoadCommand();
        if ( impcmd == null ) return null;
        if ( impcols.length > 0 ) {
	        // Get data file format from the unload provider.
	        String datafileFormat = m_entry.getDataUnloadProvider().getDataFileType();
        	
	        if ( LuwImportFileTypeParmValueEnum.IXF_LITERAL.getLiteral().equals(datafileFormat) ) {
	        	String parms = getLuwImportCommand(impcmd).getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL);
	            return DataPreservationColumnMappingUtility.parseMethod(parms);
	        }
        
	        if ( LuwImportFileTypeParmValueEnum.DEL_LITERAL.getLiteral().equals(datafileFormat) ) {
	        	String parms = getLuwImportCommand(impcmd).getCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL);
	            return DataPreservationColumnMappingUtility.parseMethod(parms);
	        }
	        
	        // Identity positions are one-based; for example, three columns give {1, 2, 3}.
	        int[] parms = new int[impcols.length];
	        for (int i = 0; i < parms.length; i++) parms[i]=i+1;
            return parms;
        }
        return null;
    }
    
    protected LuwImportCommand getLuwImportCommand(LuwImportChgCommand p_cmd){
        if(p_cmd != null)
            return (LuwImportCommand)p_cmd.getCommandObject();
        else
            return null;
    }    
    
    /**
     * The pieces are appended in a fixed order: source file and type, LOBS FROM, XML FROM, the
     * MODIFIED BY modifiers, COMMITCOUNT, MESSAGES, then REPLACE INTO or INSERT INTO the delimited
     * schema and table name.
     */
    protected void setToDefaultImportCommand(SQLTablePKey pkey) {
        String commitCount       = m_commandOptions.getProperty("COMMITCOUNT");        
        commitCount              = (commitCount == null) ? "AUTOMATIC":commitCount;
        String colDel 		   = getUnloadCommandOptions().getProperty("COLDEL");
        String charDel           = getUnloadCommandOptions().getProperty("CHARDEL");
        String useISOTime        = getUnloadCommandOptions().getProperty("USEISOTS");
        String codepage          = getUnloadCommandOptions().getProperty("CODEPAGE");
		String lobsFrom 		   = getLobFileLocation();
		String fileType 		   = getDataFileFormat();
        // The clause is appended at most once: after the LOB and XML clauses when LOBSINFILE is
        // needed, otherwise by the first DEL option below that needs it.
        String modifiedByValue = " MODIFIED BY ";
        String datafile = LuwDataPreservationHelper.quoteFileLocation(m_entry.getDatafileNameonTargetDBServ());
        String cmdStr = "IMPORT FROM " + datafile + " OF " + fileType;
		
		// The LOBSINFILE modifier is only queued here; the MODIFIED BY clause holding it is
		// written after XML FROM, so the clause order stays valid.
		if( lobsFrom != null && !"".equals(lobsFrom)){
			String lobDirectory = LuwDataPreservationHelper.quoteFileLocation(lobsFrom);
			cmdStr += " LOBS FROM " + lobDirectory ;
			modifiedByValue += " LOBSINFILE ";
		}
		
		String xmlFrom = getXMLFileLocation();
		if( xmlFrom != null && !"".equals(xmlFrom)) {
			String xmlDirectory = LuwDataPreservationHelper.quoteFileLocation(xmlFrom);
			cmdStr += " XML FROM " + xmlDirectory ;
		}
        
		if( lobsFrom != null && !"".equals(lobsFrom)){
			cmdStr += " " + modifiedByValue + " " ;
		}
        // Delimiter modifiers apply only to DEL files and are left out for the defaults, comma and
        // double quote. The indexOf check writes MODIFIED BY once, whichever modifier comes first.
        if( fileType.equals("DEL")){
	        if( ( colDel != null ) && !( colDel.trim().equals("") || colDel.trim().equals(","))){
	            if(cmdStr.indexOf(modifiedByValue) == -1 ){
	                cmdStr += " " + modifiedByValue + " ";
	            }	            
	            cmdStr += " COLDEL"+colDel;
	        } 
        }  
        if( fileType.equals("DEL")){
	        if( ( charDel != null ) && !( charDel.trim().equals("") || charDel.trim().equals("\""))){
	            if(cmdStr.indexOf(modifiedByValue) == -1 ){
	                cmdStr += " " + modifiedByValue + " ";
	            }	            
	            cmdStr += " CHARDEL"+charDel;
	        }
        }
        if( fileType.equals("DEL")){
	        // A value of -1 adds no codepage modifier. A non-numeric value makes parseInt throw
	        // NumberFormatException out of this method, since only the commit count parse below is
	        // caught.
	        if( ( codepage != null ) && !codepage.trim().equals("") && ( Integer.parseInt(codepage.trim()) != -1)){
	            if(cmdStr.indexOf(modifiedByValue) == -1 ){
	                cmdStr += " " + modifiedByValue + " ";
	            }	            
	            cmdStr += " CODEPAGE="+codepage.trim();
	        }
        }
        if( fileType.equals("DEL")){
        	// parseBoolean is true only for "true" in any letter case, so any other text leaves
        	// out DATESISO.
        	if( useISOTime != null && Boolean.parseBoolean(useISOTime)){
        		if(cmdStr.indexOf(modifiedByValue) == -1 ){
        			cmdStr += " " + modifiedByValue + " ";
        		}
        		cmdStr += " DATESISO"; 
        	}
        }
        // Append the commit count option; a non-numeric value is skipped
        try{
            // For example, "automatic" is written as COMMITCOUNT AUTOMATIC, "0500" as COMMITCOUNT
            // 500, and "abc" adds nothing.
            if ( commitCount.equalsIgnoreCase("AUTOMATIC") ) {
                cmdStr += " COMMITCOUNT " + commitCount.toUpperCase();
            }else{
            	int ccount = Integer.parseInt(commitCount);
                cmdStr += " COMMITCOUNT " + ccount;
            }
        } catch (NumberFormatException e){ 
        }
        cmdStr += getMessageOption();
        // The entry's replace flag chooses between the REPLACE and INSERT import modes.
        if (m_entry.replaceDataDuringLoad()) {
            cmdStr += " REPLACE INTO ";
        } else {
            cmdStr += " INSERT INTO ";
        }
            
        cmdStr += ModelPrimitives.delimitedIdentifier(pkey.getSchema()) + "." +
                ModelPrimitives.delimitedIdentifier(pkey.getName());

        // The string is parsed with the vendor and version from the entry's command context. On a
        // null result m_importCommand keeps its value and the command text is logged.
        LuwImportChgCommand impcmd = (LuwImportChgCommand)
             GenDataPrersrvCmdsMetadata.parseCmdStr(
             m_entry.getDataCommandContext().getVendor(),
             m_entry.getDataCommandContext().getVersion(),
             cmdStr );
        
        if ( impcmd != null ) 
            m_importCommand = impcmd;
        else
            ChgMgrUiPlugin.logErrorMessage(cmdStr+"");
    }

    // Internal utility routine to create message file option.
    protected String getMessageOption(){
        // When no MESSAGES option is given, the message file is the data file name without its
        // extension plus "_msg.out"; for example, /d/t1.del gives /d/t1_msg.out.
        String messageFileName = m_commandOptions.getProperty("MESSAGES");
        if ( messageFileName == null || messageFileName.trim().equals("") ) {
            messageFileName = getBaseFilename();
            String suffix = "_msg.out";

            messageFileName = LuwDataPreservationHelper.quoteFileLocation(getBaseFilename() + suffix);
        }
        return (" MESSAGES " + LuwDataPreservationHelper.quoteFileLocation(messageFileName));
    }
    
	/**
	 * An explicit LOBS_TO option wins. Otherwise, for an entry with a LOB column, the data file's
	 * directory is used, cut after the last backslash or else the last slash; for example,
	 * /d/t1.del gives /d/. Without a data file or LOB column the result is empty. With no
	 * separator in the path the result stays as the option was read.
	 */
	protected String getLobFileLocation(){
		String lobsLoc = getUnloadCommandOptions().getProperty("LOBS_TO");
		if( lobsLoc == null || lobsLoc.trim().equals("")){
		    String datafileLoc = m_entry.getDatafileNameonTargetDBServ();
		    if( datafileLoc != null && m_entry.hasLOBColumn()){
	            int idx = datafileLoc.lastIndexOf("\\");
	            if( idx == -1 ){
		            idx = datafileLoc.lastIndexOf("/");
		            if( idx != -1){
				        lobsLoc = datafileLoc.substring(0,idx+1);
		            }		            
	            } else {
			        lobsLoc = datafileLoc.substring(0,idx+1);
		        }
		    } else {
                lobsLoc = "";
		    }
		}
		return lobsLoc;
	}
	
	/**
	 * Same rules as getLobFileLocation, applied to the XML_TO option and the entry's XML columns.
	 */
	protected String getXMLFileLocation(){
		String xmlLoc = getUnloadCommandOptions().getProperty("XML_TO");
		if( xmlLoc == null || xmlLoc.trim().equals("")){
		    String datafileLoc = m_entry.getDatafileNameonTargetDBServ();
		    if( datafileLoc != null && m_entry.hasXMLColumn()){
	            int idx = datafileLoc.lastIndexOf("\\");
	            if( idx == -1 ){
		            idx = datafileLoc.lastIndexOf("/");
		            if( idx != -1){
				        xmlLoc = datafileLoc.substring(0,idx+1);
		            }		            
	            } else {
			        xmlLoc = datafileLoc.substring(0,idx+1);
		        }
		    } else {
                xmlLoc = "";
		    }
		}
		return xmlLoc;
	}

    public void setCommandOptions(Properties options) {
        m_commandOptions = options;
        // Dropping the cached command makes the next build read the new COMMITCOUNT and MESSAGES
        // values.
        m_importCommand = null;
    }
        
    /*
     * Returns the insert column block for the entry's target table.
     */
    public LuwImportInsertColumns getImportInsertColumn() {
        DataPreservationEntryInfo item = m_entry;
        SQLTablePKey pkey = item.getTargetTablePKey();
        // The command comes from the provider stored on the entry, which may be a different
        // instance from this one.
        if ( pkey != null  && item.getDataLoadProvider() instanceof LuwImportCommandProvider ) {
            LuwImportCommandProvider provider = (LuwImportCommandProvider)item.getDataLoadProvider();
            LuwImportChgCommand chgCommand = (LuwImportChgCommand) provider.getDataLoadCommand();
            EList insertCols = getLuwImportCommand(chgCommand).getInsertColumns();
            LuwImportInsertColumns insertCol;
            for (Iterator it = insertCols.iterator(); it.hasNext();) {
                insertCol = (LuwImportInsertColumns) it.next();
                // Model names are compared with the delimited form of the key's name and schema,
                // matching how the command string was written.
                if (insertCol.getTable().getName().equals(ModelPrimitives.delimitedIdentifier(pkey.getName())) &&
                        insertCol.getTable().getSchema().equals(ModelPrimitives.delimitedIdentifier(pkey.getSchema()))) {
                    return insertCol;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Prefers the table already attached to the change command. Otherwise it resolves each insert
     * column block's two-part name through the PKey provider in the given model, stopping at the
     * first match. Returns null when nothing resolves.
     */
    public LUWTable getImportTable(Database p_targetModel) {
        LUWTable importTable = null;
        PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
        LuwImportChgCommand impcmd = (LuwImportChgCommand)getDataLoadCommand();
        if ( impcmd != null ) {
            importTable = impcmd.getTable();
            if ( importTable == null ) {
                EList impInserts = getLuwImportCommand(impcmd).getInsertColumns();            
                for ( Iterator it = impInserts.iterator(); importTable==null && it.hasNext(); ) {
                    LuwImportInsertColumns inscol = (LuwImportInsertColumns) it.next();
                    TwoPartName tablename = inscol.getTable();
                    SQLTablePKey tabPKey = SQLTablePKey.factory(ModelPrimitives.normalizeIdentifier(tablename.getSchema(),true),
                            ModelPrimitives.normalizeIdentifier(tablename.getName()) );
                    importTable = (LUWTable)provider.find(tabPKey, p_targetModel);
                }  
            }
        }
        return importTable;
    }
    // Internal utility routine to return the base file name of the data file.
    protected String getBaseFilename(){
        String datafile = m_entry.getDatafileNameonTargetDBServ();        
        // Cuts at the last dot of the file name part, so /tmp/a.b/t1.del becomes /tmp/a.b/t1.
        int dotpos = datafile.lastIndexOf('.');
        // A dot that comes before the last path separator belongs to a directory name and is
        // ignored; a name without an extension is returned unchanged.
        if ( dotpos != -1 && dotpos > Math.max(datafile.lastIndexOf('/'), datafile.lastIndexOf('\\')) ) {
            datafile = datafile.substring(0,dotpos);
        }
        return datafile;
    }
    
    public LUWColumn[] getColumnsInLoadCommand(Database p_dbModel) {
        ArrayList columns = new ArrayList();
        // Uses only the cached command and never builds one, so the result is an empty array
        // before a build or when the table cannot be resolved.
        if(m_importCommand!=null){
            LUWTable table = getImportTable(p_dbModel);
            if(table!=null)
                columns.addAll(table.getColumns());
        }
       return (LUWColumn[]) columns.toArray( new LUWColumn[columns.size()]);
    }
    
    public String[] getImportColumnNames() {
        LuwImportInsertColumns insColumns = getImportInsertColumn();
        if ( insColumns != null ) {
            EList names = insColumns.getColumnNames();
            return (String[])names.toArray(new String[names.size()]);
        }
        return null;        
    }
    
    /**
     * Rewrites the names in place inside the parsed command model. Nothing changes when no
     * matching insert block exists or the array is null.
     */
    public void setImportColumnNames(String[] p_names) {
        LuwImportInsertColumns insColumns = getImportInsertColumn();
        if ( insColumns != null && p_names != null ) {
            EList names = insColumns.getColumnNames();
            names.clear();
            for (int i = 0; i < p_names.length; i++) {
                names.add(p_names[i]);
            }
        }
    }

    public void setMethodByPositionParm(String colsByPos) {
        if ( m_importCommand == null ) {
            // Builds the command if needed so that there is a model to edit. If no command can be
            // built, the next line still dereferences the null result.
            getDataLoadCommand();
        }
        LuwImportCommand impcmd = getLuwImportCommand(m_importCommand);
        impcmd.setCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL.getLiteral(),null);
        impcmd.setCommandParm(LuwCommonLoadParmNameEnum.METHOD_P_LITERAL.getLiteral(),colsByPos);
    }
    public String getDataFileFormat() {
        if(m_dataFileType == null)
            return m_entry.getDataUnloadProvider().getDataFileType();
        else
            return m_dataFileType;
    }

    public void setDataFileFormat(String fileFormat) {
       m_dataFileType = fileFormat;
    }
    
    

    /**
     * With no unload provider an empty Properties is returned, so every option lookup gives null
     * and the defaults in setToDefaultImportCommand apply.
     */
    protected Properties getUnloadCommandOptions(){
        if(m_entry.getDataUnloadProvider() != null)
            return m_entry.getDataUnloadProvider().getCommandOptions();
        else
            return new Properties();
    }

    public static String copyright() {
        String copyright;
        copyright = "Licensed Materials - Property of IBM " +
                     "5724-X85 " +
                     "\u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " +
                     "US Government Users Restricted Rights - Use, duplication or disclosure " +
                     "restricted by GSA ADP Schedule Contract with IBM Corp.";
        return copyright;
    }
}
