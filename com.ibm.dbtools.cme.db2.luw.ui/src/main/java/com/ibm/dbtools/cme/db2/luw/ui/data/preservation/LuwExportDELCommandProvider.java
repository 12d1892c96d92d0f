/*
 * Builds and caches the EXPORT command that unloads one source table's data to a DEL file, using
 * the data preservation entry and the option properties. getDataUnloadCommand creates the command
 * lazily through setToDefaultExportCommand. That method assembles the command text from the
 * options, the derived LOB, XML and message file names, and the query from a shared
 * UnloadQueryEditor, then parses the text into a LuwExportChgCommand. Each setter that changes an
 * input (entry, options or query) calls reset to drop the cached command, so the next request
 * rebuilds it. Both m_entry and m_commandOptions must be set before the first build.
 */
package com.ibm.dbtools.cme.db2.luw.ui.data.preservation;

import com.ibm.dbtools.cme.db2.luw.core.fe.LuwExportChgCommand;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWColumn;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntry;
import com.ibm.dbtools.cme.data.internal.core.DataPreservationEntryInfo;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.data.internal.providers.DataUnloadCommandProvider;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.LuwDataPreservationHelper;
import com.ibm.dbtools.cme.db2.luw.ui.data.preservation.internal.UnloadQueryEditor;
import com.ibm.dbtools.cme.db2.luw.ui.i18n.IAManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;
import com.ibm.dbtools.sql.pkey.PKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.osgi.util.NLS;

/**
 * Export DEL command provider
 *
 */
public class LuwExportDELCommandProvider  extends DataUnloadCommandProvider
{ 
	public static String EXTENSION_ID = "EXPORT_DEL";
	protected LuwExportChgCommand m_exportCommand;	
	protected Properties m_commandOptions;
	protected UnloadQueryEditor m_sqlQueryEditor;	
	protected DataPreservationEntryInfo m_entry;
	
	public String getExtensionID() {
		return EXTENSION_ID;
	}
		
	public void setDataPreservationEntryInfo(DataPreservationEntryInfo p_entry)
	{
		m_entry = p_entry;
		reset();
	}
	
	/**
	 * Clears only the cached command; the query editor and its clause survive, so a rebuild reuses
	 * the current query.
	 */
	protected void reset()
	{
		m_exportCommand = null;
	}
	
	public ChangeCommand getDataUnloadCommand() 
	{		
		PKey pKey = m_entry.getSourceTablePKey();
		// Without a source table key nothing is built and null is returned; a failed parse also
		// leaves null, so the next call tries again.
		if ((pKey != null) && (m_exportCommand == null))
			setToDefaultExportCommand((SQLTablePKey) pKey);
		return m_exportCommand; 
	}

	public void setDataUnloadCommand(ChangeCommand expCmd) 
	{
		m_exportCommand = (LuwExportChgCommand) expCmd;
	}
	
	public String getSQLQueryClause() 
	{
		// Calling getDataUnloadCommand may build the command first; when no command is available,
		// the clause is the empty string.
		if (getDataUnloadCommand() != null)
		{
			return getUnloadQueryEditor(((LuwExportChgCommand) getDataUnloadCommand()).getTableKeys()).getQueryClause();
		}
				
		return "";
	}	
	
	protected UnloadQueryEditor getUnloadQueryEditor(Collection pkeys)
	{
		// The editor is made once, from whichever key collection arrives first; later arguments
		// are ignored, including the null passed by getColumnsInUnloadCommand and
		// setSQLQueryClause.
		if (m_sqlQueryEditor == null)
			m_sqlQueryEditor = new UnloadQueryEditor(pkeys);
		return m_sqlQueryEditor;
	}

	protected void setToDefaultExportCommand(SQLTablePKey pKey) {
		
		java.util.ArrayList pkeys = new ArrayList();
		pkeys.add(pKey);
		
        String lobfileLoc = getLobFileLocation();
        String lobfilename = genDefaultLobFileName();

      String xmlfileLoc = getXMLFileLocation();
      String xmlfilename = genDefaultXMLFileName();
      String fileType = (getDataFileType() != null) ? getDataFileType() : "DEL";
      
      String colDel = m_commandOptions.getProperty(DataPreservationConstants.COLDEL_CMD_PARM);
      String charDel = m_commandOptions.getProperty(DataPreservationConstants.CHARDEL_CMD_PARM);
      String useISOTs = m_commandOptions.getProperty(DataPreservationConstants.USE_ISO_TIME_CMD_PARM);
      String codePage = m_commandOptions.getProperty(DataPreservationConstants.CODEPAGE_CMD_PARM);
      
      // Worked example with data file /d/t.del, a LOB column, no option values and COLDEL set to
      // ';'. The text becomes EXPORT TO, the quoted data file, OF DEL, then LOBS TO with the
      // quoted /d/ and LOBFILE t_lob.dat. Next comes MODIFIED BY with LOBSINFILE and COLDEL;, then
      // the MESSAGES option and the query clause.
      String datafile = LuwDataPreservationHelper.quoteFileLocation(m_entry.getDatafileName());	
      
      String cmdStr = "EXPORT TO " + datafile + " OF " + fileType;
      String modified_by_val_str = "";
      // A null or blank LOB location leaves out both the LOBS TO clause and the LOBSINFILE
      // modifier.
      if (lobfileLoc != null && !"".equals(lobfileLoc.trim())){
      
      String lobDirectory = LuwDataPreservationHelper.quoteFileLocation(lobfileLoc);    
      
      cmdStr = cmdStr + " LOBS TO " + lobDirectory + "  LOBFILE " + lobfilename;
       
      modified_by_val_str += " LOBSINFILE ";
      
      }        
     
      if (xmlfileLoc != null && !"".equals(xmlfileLoc.trim())){
      String xmlDirectory = LuwDataPreservationHelper.quoteFileLocation(xmlfileLoc); 
      cmdStr = cmdStr + " XML TO " + xmlDirectory + "  XMLFILE " + xmlfilename;
    	  
      }
      
      // Each modifier is added only for DEL output and only when it differs from its default, so a
      // comma COLDEL or a double-quote CHARDEL adds nothing.
      if (fileType.equals("DEL") && colDel != null && !colDel.trim().equals("") && !colDel.trim().equals(","))
      {
    	  modified_by_val_str += " COLDEL" + colDel.trim();
      }
      
      if (fileType.equals("DEL") && charDel != null && !charDel.trim().equals("") && !charDel.trim().equals("\""))
      {
    	  modified_by_val_str += " CHARDEL" + charDel.trim();
      }
      
      // A CODEPAGE of -1 means none; a value that is not an integer makes parseInt throw
      // NumberFormatException out of this method.
      if (fileType.equals("DEL") && codePage != null && !codePage.trim().equals("") && Integer.parseInt(codePage.trim()) != -1)
      {
    	  modified_by_val_str += " CODEPAGE=" + codePage.trim();
      }
      
      if (fileType.equals("DEL") && useISOTs != null && Boolean.parseBoolean(useISOTs))
      {
    	  modified_by_val_str += " DATESISO";
      }
      
      if (!modified_by_val_str.equals("")) 
      {
    	  cmdStr = cmdStr + " MODIFIED BY" + modified_by_val_str;
      }
      
      cmdStr = cmdStr + getMessageOption() + " ";
      cmdStr = cmdStr + getUnloadQueryEditor(pkeys).getQueryClause();
      
      // Parsing uses the vendor and version of the entry's command context; a null result is
      // logged together with the command text, and nothing is cached.
      LuwExportChgCommand expcmd = (LuwExportChgCommand)GenDataPrersrvCmdsMetadata.parseCmdStr(
              m_entry.getDataCommandContext().getVendor(),
              m_entry.getDataCommandContext().getVersion(),
              cmdStr );
	  
      if (expcmd != null)
      {
          setDataUnloadCommand(expcmd);
      }
      else
      {
          ChgMgrUiPlugin.logErrorMessage(NLS.bind(IAManager.DataPreservationProviders_FAILED_TO_PARSE_STATUS_MSG, cmdStr));
      }
        
	}

    protected String getXMLFileLocation()
    {
      String xmlLoc = m_commandOptions.getProperty(DataPreservationConstants.XML_TO_CMD_PARM);
      // When XML_TO is null or blank, a default is derived only if the table has an XML column;
      // otherwise the empty string means no XML clause.
      if ((xmlLoc == null) || xmlLoc.trim().equals(""))
      {
    	  if (m_entry.hasXMLColumn())
    	  {
    	      String datafilename = m_entry.getDatafileName();
              // With no dot in the data file name, the whole name is used.
              int dotIdx = datafilename.lastIndexOf(".");	 
              String datafileLoc = dotIdx == -1 ? datafilename : datafilename.substring(0,dotIdx);
              
              // The directory part keeps its trailing separator, and a backslash is tried before a
              // slash: /d/t.del gives /d/. A name with no separator of either kind leaves the
              // original null or blank property value, which the caller treats as no location.
              int idx = datafileLoc.lastIndexOf("\\");
              if (idx == -1)
              {
                  idx = datafileLoc.lastIndexOf("/");
                  if (idx != -1)
                  {
                      xmlLoc = datafileLoc.substring(0, idx+1);
                  }
              }
              else
              {
                  xmlLoc = datafileLoc.substring(0, idx+1);
              }        	  
    	  }
    	  else
    	  {
    		  xmlLoc = "";
    	  }
      }  
      return xmlLoc;
    }

    protected String genDefaultXMLFileName()
    {
      String xmlfileName = m_commandOptions.getProperty(DataPreservationConstants.XML_FILE_CMD_PARM);
      if ((xmlfileName == null) || xmlfileName.trim().equals(""))
      {
    	  Path path = new Path(m_entry.getDatafileName());
          String filename  = path.lastSegment(); 
          //getting rid of the existing extension on the file
          
          int dotpos = filename.indexOf('.');
          // The first dot in the last segment ends the base name, so t.a.del gives t_xmldoc,
          // unlike getDefaultPathStr, which cuts at the last dot.
          if (dotpos != -1)
          filename = filename.substring(0,dotpos);
           
          String suffix = "_xmldoc"; 
          xmlfileName = filename + suffix;          
      }
      
      return xmlfileName;
    }

	@Override
	public String getDataFileType() {
		return DataPreservationConstants.DEL_DATA_FILE_TYPE;
	}
	
    protected String getDefaultPathStr()
    {
        String datafile = m_entry.getDatafileName();
        // Cuts at the last dot of the file name part, so "/x.y/t.del" gives "/x.y/t".
        int dotpos = datafile.lastIndexOf('.');
        // With no separator at all the maximum is -1, so any dot counts: t.del gives t.
        if (dotpos != -1 && dotpos > Math.max(datafile.lastIndexOf('/'), datafile.lastIndexOf('\\')))
        {
        	datafile = datafile.substring(0,dotpos);
        }
        return datafile;
    }
        
	protected String getMessageOption()
	{		
		String messageFileName = m_commandOptions.getProperty(DataPreservationConstants.MESSAGES_CMD_PARM);
		// With no MESSAGES option, the file is named after the data file, so /d/t.del gives
		// /d/t_msg.out before quoting.
		if ((messageFileName == null) || messageFileName.trim().equals(""))
		{ 
			String suffix = "_msg.out";
			messageFileName = LuwDataPreservationHelper.quoteFileLocation(getDefaultPathStr() + suffix);
		}
			
		return " MESSAGES " + LuwDataPreservationHelper.quoteFileLocation(messageFileName);
	}
	
    protected String getLobFileLocation()
    {
      String lobsLoc = m_commandOptions.getProperty(DataPreservationConstants.LOBS_TO_CMD_PARM);
      if ((lobsLoc == null) || lobsLoc.trim().equals(""))
      {
    	  // Uses the same derivation as getXMLFileLocation, but it depends on a LOB column instead
    	  // of an XML one.
    	  if (m_entry.hasLOBColumn())
    	  {
    	      String datafilename = m_entry.getDatafileName();
              int dotIdx = datafilename.lastIndexOf(".");	 
              String datafileLoc = dotIdx == -1 ? datafilename : datafilename.substring(0,dotIdx);
              
              int idx = datafileLoc.lastIndexOf("\\");
              if (idx == -1)
              {
                  idx = datafileLoc.lastIndexOf("/");
                  if (idx != -1)
                  {
                      lobsLoc = datafileLoc.substring(0, idx+1);
                  }
              }
              else
              {
                  lobsLoc = datafileLoc.substring(0, idx+1);
              }        	  
    	  }
    	  else
    	  {
    		  lobsLoc = "";
    	  }
      }  
      return lobsLoc;
    }

    protected String genDefaultLobFileName()
    {
      String lobsfileName = m_commandOptions.getProperty(DataPreservationConstants.LOBS_FILE_CMD_PARM);
      if ((lobsfileName == null) || lobsfileName.trim().equals(""))
      {
    	  Path path = new Path(m_entry.getDatafileName());
          String filename  = path.lastSegment(); 
          //getting rid of the existing extension on the file
          
          int dotpos = filename.indexOf('.');
          // The first dot ends the base name, so t.a.del gives t_lob.dat.
          if (dotpos != -1)
          filename = filename.substring(0,dotpos);
           
          String suffix = "_lob.dat"; 
          lobsfileName = filename + suffix;          
      }
      
      return lobsfileName;
    }	

	@Override
	public Properties getCommandOptions() {
		return m_commandOptions;
	}

	/**
	 * Replacing the options drops the cached command, because option values are read only while
	 * the command is being built.
	 */
	public void setCommandOptions(Properties options) {
		m_commandOptions = options;		
		reset();
	}

	public LUWColumn[] getColumnsInUnloadCommand(Database dbModel) {
		
		List exportColumns = getUnloadQueryEditor(null).getColumnsSelected(dbModel);
		return (LUWColumn[])exportColumns.toArray(new LUWColumn[exportColumns.size()]);
	}

	public void setSQLQueryClause(String query) {
		getUnloadQueryEditor(null).setQueryClause(query);
		reset();
		
	}

	public void resetSQLQueryClauseToDefault() {
		// Does nothing until some call has created the query editor; after that it restores the
		// editor's default query and drops the cached command.
		if (m_sqlQueryEditor != null) {
			setSQLQueryClause(m_sqlQueryEditor.getDefaultQueryString());
		}
		
	}

    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

    /**
     * Accepts every change list, base database and entry set without inspecting them.
     */
    public boolean isSupported(ChangeList p_chgCmds, Database p_basedb, DataPreservationEntry[] p_DPEntries) {
		return true;
	}
}
