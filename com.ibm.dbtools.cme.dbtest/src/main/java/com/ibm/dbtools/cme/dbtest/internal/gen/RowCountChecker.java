package com.ibm.dbtools.cme.dbtest.internal.gen;

import com.ibm.dbtools.cme.db2.luw.core.fe.LUWSQLDropCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwDropDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwRollforwardDatabaseCommand;
import com.ibm.dbtools.cme.db2.luw.core.fe.LuwStopRollforwardDatabaseCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.dbtest.Activator;
import com.ibm.dbtools.cme.dbtest.i18n.IAManager;
import com.ibm.dbtools.cme.sql.internal.util.ModelPrimitives;
import com.ibm.dbtools.common.util.persistence.PersistenceManager;
import com.ibm.dbtools.sql.internal.pkey.SQLTablePKey;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Records table row counts before a deployment and compares them with the counts after it, keeping
 * the history in an XML file inside the project.
 */
public class RowCountChecker {
	
	protected static final String DATA_HIST_FILE_NAME = "table_data_hist.xml"; //$NON-NLS-1$
	/**
	 * Index of each count in the two-element Integer array kept per table in the data history.
	 */
	public static final int ORIG_NUM_ROWS_IDX = 0;
	public static final int NEW_NUM_ROWS_IDX = 1;

	// data history XML element and attr names
	private static final String TABLE_TAG = "table"; //$NON-NLS-1$
	private static final String ORIG_ROW_COUNT_ATTR = "OrigNumOfRows"; //$NON-NLS-1$
	private static final String NAME_ATTR = "name"; //$NON-NLS-1$	
	
	public static String copyright() {
		   return ("Licensed Materials - Property of Acme Software 5724-X85 "+'©'+" Copyright Acme Software 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."); //$NON-NLS-1$
	}
	
	/*
	 * This method is called before the deployment occurs
	 */
	public void checkNumRowsBeforeDeployment(ConnectionInfo p_conn, ChangeList p_chgList, String p_projname) {
		// The counts are written to the project file because the check after deployment reads them
		// back from there, not from memory.
		HashMap dataHist = checkNumRows(p_conn, p_chgList);
		persistDataHistInXML(dataHist, p_projname);
	}
	
	/*
	 * persist the original number of table row data in an XML store.
	 */
	private void persistDataHistInXML(final HashMap dataHist, final String p_projName) {
	
		final String newLine = System.getProperty("line.separator");
		final String tab = "\t";
		final String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; //$NON-NLS-1$
		
		// Each table becomes one element with the name "schema.table" and its row count, for
		// example name= "S1.T1" OrigNumOfRows= "42".
		String xml = header + newLine;		
		xml += "<cmeTestStatus>" + newLine; //$NON-NLS-1$
		Set keys = dataHist.keySet();
		Iterator it = keys.iterator();
		while(it.hasNext()) {
			SQLTablePKey pkey = (SQLTablePKey) it.next();
			// Schema and name are escaped because they go inside a double quoted attribute value.
			xml += tab + "<" + TABLE_TAG + " " + NAME_ATTR + "= \""  + escapeXml(pkey.getSchema()) //$NON-NLS-1$ //$NON-NLS-2$
																	 + "." + escapeXml(pkey.getName()) + "\" " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
																	 + ORIG_ROW_COUNT_ATTR + "= \"" + dataHist.get(pkey) //$NON-NLS-1$
																	 + "\"/>" + newLine; //$NON-NLS-1$
		}
		xml += "</cmeTestStatus>"; //$NON-NLS-1$
		final String xml_doc = xml;
		
		// The file is written inside a workspace operation so the workspace sees the change as one
		// modification.
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) {
  				try {
    		        monitor.beginTask(IAManager.RowCountChecker_SaveDataProgress, -1);
	      	        // The bytes must be UTF-8 to match the encoding named in the header and the
	      	        // reader used later.
	      	        ByteArrayInputStream strIS = new ByteArrayInputStream(xml_doc.getBytes("UTF-8")); //$NON-NLS-1$
					IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(p_projName + "/" + DATA_HIST_FILE_NAME)); //$NON-NLS-1$
					// An earlier history is deleted first because create fails on an existing
					// file, so each run replaces the previous counts.
					if (file.exists()) {
						file.delete(true, new NullProgressMonitor());
					}
					file.create(strIS, true, new NullProgressMonitor());					
				}
				catch (CoreException e) {
					Activator.log(e); //log the error
				} 
				catch (UnsupportedEncodingException e) {
					Activator.log(e); //log the error					
				}
				finally {
				   monitor.done();
				}
			}
		};
		
		try {
			// Failures here are not reported; write errors inside the operation are logged there.
			op.run(new NullProgressMonitor());
		} catch (Exception e1) {
			// ignored
		}		
	}
	
	/*
	 * escapes the characters that are not allowed as is in an XML attribute value
	 */
	private static String escapeXml(String value) {
		// A null stays null, and it is written into the XML as the text "null".
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the ampersands added by the other replacements are
		// not escaped again.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				.replace("\"", "&quot;").replace("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
	
	/*
	 * Before deployment, this method checks the number of rows in all the tables that would be impacted in some way by the deployment operation.
	 * These are typically tables that would be deleted on the database.
	 */
	private HashMap checkNumRows(ConnectionInfo p_conn, ChangeList p_chgList) {

		HashMap dataHist = new HashMap();
		
		// Only tables touched by drop and rollforward commands are counted.
		ArrayList candidateTbls = getCandidatesForDataTest(p_chgList);
		Iterator it = candidateTbls.iterator();
		while(it.hasNext()) {
			SQLTablePKey tblPkey = (SQLTablePKey) it.next();
			String query = createQuery(tblPkey);
			PreparedStatement stmt = null;
			try {
				// A failing table is logged and skipped, so the history holds only tables whose
				// count could be read.
				PersistenceManager persistenceMgr = new PersistenceManager(p_conn);
				stmt = persistenceMgr.getConnection().prepareStatement(query);
				ResultSet result = stmt.executeQuery();
				while(result.next()) {
					// The count is kept as the string the database returns, which the XML writer
					// uses as is.
					dataHist.put(tblPkey, result.getString(1)); // num rows is returned by database
				}
			} catch(SQLException e) {
		    	Activator.log(e); //log the error
			} finally {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
						// ignored
					}
				}
			}
		}
		
		return dataHist;
	}

	private String createQuery(SQLTablePKey tblPkey) {
		// Schema and table are delimited separately so names with special characters or mixed case
		// form a valid qualified name.
		return createQuery(ModelPrimitives.delimitedIdentifier(tblPkey.getSchema()) + "." + ModelPrimitives.delimitedIdentifier(tblPkey.getName())); //$NON-NLS-1$
	}
	
	private String createQuery(String tableName) {
		StringBuffer result = new StringBuffer();
		result.append("SELECT COUNT(*) FROM "); //$NON-NLS-1$
		result.append (tableName);
		return result.toString();
	}
	
	/*
	 * After deployment, this method reads the row counts recorded before deployment from the data history XML
	 * and adds the current number of rows of each table that still exists.
	 */
	public HashMap checkNumRowsAfterDeployment(ConnectionInfo p_conn, String p_projname) {
		
		// Keys are the "schema.table" strings read back from the XML, each mapped to its Integer
		// count pair.
		HashMap data_hist = readFromDataHistoryXML(p_projname);
		HashMap updated_data_hist = new HashMap();
		
		Set tbls = data_hist.keySet();		
		Iterator it = tbls.iterator();	
		while(it.hasNext()) {
			String tblName = (String) it.next();
			// The name is split at the first dot, so a schema name with a dot would be split in
			// the wrong place.
			int dotIdx = tblName.indexOf("."); //$NON-NLS-1$			
			String delimitedTblName = ModelPrimitives.delimitedIdentifier(tblName.substring(0, dotIdx)) + "." + ModelPrimitives.delimitedIdentifier(tblName.substring(dotIdx+1, tblName.length())); //$NON-NLS-1$
			String query = createQuery(delimitedTblName);
			PreparedStatement stmt = null;
			try {
				PersistenceManager persistenceMgr = new PersistenceManager(p_conn);
				stmt = persistenceMgr.getConnection().prepareStatement(query);
				ResultSet result = stmt.executeQuery();
				while(result.next()) {
					// The same array from the history gets its new count, so the result holds both
					// counts for each table.
					Integer[] counts = (Integer[]) data_hist.get(tblName);
					counts[NEW_NUM_ROWS_IDX] = new Integer(result.getString(1));
					updated_data_hist.put(tblName, counts);
				}
			} catch(SQLException e) {
				// a table that no longer exists (error -204) is not reported, other errors are logged
		    	if(e.getErrorCode() != -204) {
		    		Activator.log(e); //log the error
		    	}
			} finally {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
						// ignored
					}
				}
			}
		}
		
		
		// Only tables whose count could be read after deployment are returned.
		return updated_data_hist;
	}
	
	/*
	 * This method reads the data history stored in the XML file to a HashMap
	 */
	private HashMap readFromDataHistoryXML(String p_projname) {

		HashMap dataHistInfo = new HashMap();
		
		// create a DataHistXMLFileHandler and tell a new parser to use it
		DataHistXMLFileHandler handler = new DataHistXMLFileHandler();
		XMLReader parser;
		Reader xmlFileContents = null;
		try {
			// External entity features are turned off where the parser supports them; a parser
			// that rejects the feature is still used.
			parser = XMLReaderFactory.createXMLReader();
			// do not resolve external entities
			try {
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			} catch (SAXException e) {
				// feature not supported by this parser
			}
			try {
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			} catch (SAXException e) {
				// feature not supported by this parser
			}
			parser.setContentHandler(handler);

			// parse the file
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(p_projname + "/" + DATA_HIST_FILE_NAME)); //$NON-NLS-1$
			// The file is read through its file system location and decoded as UTF-8, the encoding
			// it was written in.
			xmlFileContents = new InputStreamReader(new FileInputStream(file.getLocation().toString()),"UTF-8"); //$NON-NLS-1$
			InputSource xmlSource = new InputSource(xmlFileContents);
			parser.parse(xmlSource);
		} catch (SAXException e) {
	    	Activator.log(e); //log the error
		} catch (UnsupportedEncodingException e) {
			Activator.log(e); //log the error
		} catch (FileNotFoundException e) {
			// no data history has been saved for this project
		} catch (IOException e) {
			Activator.log(e); //log the error
		} finally {
			if (xmlFileContents != null) {
				try {
					xmlFileContents.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}

		// On any error the handler holds whatever entries were parsed before it, which may be
		// none.
		dataHistInfo = handler.getDataHistoryInfo();		
		
		return dataHistInfo;
	}

	/*
	 * returns the table keys of the drop and rollforward commands in the given change list
	 */
	private ArrayList getCandidatesForDataTest(ChangeList p_chgList) {
		ArrayList candidates = new ArrayList();
		
		Iterator it = p_chgList.iterator();
		while(it.hasNext()) {
			ChangeCommand cmd = (ChangeCommand)it.next(); 
			// Only commands whose key is a table key are kept; other objects affected by these
			// commands are left out.
			if(cmd instanceof LuwDropDatabaseCommand || cmd instanceof LuwRollforwardDatabaseCommand || cmd instanceof LUWSQLDropCommand || cmd instanceof LuwStopRollforwardDatabaseCommand) {
				if(cmd.pkey() instanceof SQLTablePKey) {
					candidates.add(cmd.pkey());
				}
			}
		}

		return candidates;
	}

	
	/*
	 * SAX XML String Handler class to parse the XML data
	 */
	class DataHistXMLFileHandler extends DefaultHandler {
				
		HashMap m_dataHistInfo;
		
		public DataHistXMLFileHandler() {
			m_dataHistInfo = new HashMap();			
		}
		
		public void startElement(String uri, String elemName, String qName, Attributes atts) throws SAXException {
		
			// The local name is compared, so this relies on the default reader reporting local
			// names.
			if(elemName.equals(TABLE_TAG)) {			
				String tablename = atts.getValue(NAME_ATTR);
				String origDataCount = atts.getValue(ORIG_ROW_COUNT_ATTR);
				// The new count slot stays null until the check after deployment fills it in.
				Integer[] dataCounts = new Integer[2];
				try {
					// An entry whose count is missing or not a number is logged and left out of
					// the history.
					dataCounts[ORIG_NUM_ROWS_IDX] = new Integer(origDataCount);
					m_dataHistInfo.put(tablename, dataCounts);
				} catch (NumberFormatException e) {
			    	Activator.log(e); //log the error
				}
			}
		}

		public HashMap getDataHistoryInfo() {
			return m_dataHistInfo;		
		}

	}					
}
