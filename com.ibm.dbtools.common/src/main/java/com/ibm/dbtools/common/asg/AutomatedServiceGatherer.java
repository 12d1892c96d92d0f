package com.ibm.dbtools.common.asg;

import com.ibm.dbtools.common.util.das.DASManager;
import com.ibm.dbtools.common.util.das.DASOperationException;
import com.ibm.dbtools.common.util.das.DB2DASCommand;
import com.ibm.dbtools.common.util.das.SysCommand;
import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Automated Service Gatherer that collects diagnostic information into an XML service file
 *
 */
public class AutomatedServiceGatherer {

	/**
	 * Holds finished XML fragments in call order. flush writes them out and then empties the list.
	 */
	private Vector logElements;

	private DASManager mgr;
	private DASManager localMgr;

	private Connection con;

	private String instance;
	private String hostname;
	private String port;
	private String database;
	private String user;
	private String pass;
	
	public static String copyright()   
	{return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
	/**
	 * Create a new Automated Service Gatherer
	 * @param pInstance - DAS/Application Server Instance
	 * @param pHostname - Hostname
	 * @param pPort - Port Number
	 * @param pDatabase - Database
	 * @param pUser - DAS/Database User
	 * @param pPass - DAS/Database Password
	 */
	public AutomatedServiceGatherer ( String pInstance,
			String pHostname,
			String pPort,
			String pDatabase,
			String pUser,
			String pPass )

	{
		instance = pInstance;
		hostname = pHostname;
		port = pPort;
		database = pDatabase;
		user = pUser;
		pass = pPass;
		
		//Create a vector to store information in
		logElements = new Vector();

		//Set up the Das Manager
		mgr = getDAS();
		// getDAS installs a one-thread pool; it is replaced with null here and again before each
		// command.
		mgr.setThreadPool(null);
		localMgr = getLocalDAS();
		localMgr.setThreadPool(null);
		
		//Set up the connection
		try
		{
			//Get a connection
			Class.forName("com.ibm.db2.jcc.DB2Driver");
			String url = "jdbc:db2://"+hostname+":"+port+"/"+database;
			// Failures are only printed, so con stays null if the driver or the connection is
			// unavailable.
			con = DriverManager.getConnection(url, user, pass);
		} 
		catch (SQLException se)
		{
			se.printStackTrace();
		} 
		catch (ClassNotFoundException clfe)
		{
			clfe.printStackTrace();
		}
	
	}
	
	/**
	 * Flush the contents of the service.xml to outputfileName
	 * @param fileName - Name of file to write to
	 */
	public void flush(String fileName)
	{
		
		try {
			File output = new File(fileName);
			FileWriter fw = new FileWriter(output);
			//Flush the contents of the vector to fileName
			//Initialize the file
			
			fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// Root element; every fragment from logElements is written inside it, before the
			// closing tag.
			fw.write("<AutomatedServiceGatherer>\n");
			
			//Add the system elements at the top of the xml just in case
			fw.write("<SystemProperties input=\"Java\">\n");
			
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			
			fw.write("Local System Time : "+cal.getTime()+"\n");
			// The label says available memory, but the value comes from freeMemory().
			fw.write("Total Available Memory : "+Runtime.getRuntime().freeMemory()+" bytes"+"\n");
			
			String propString = " ";
			Properties pr = System.getProperties();
			
			// A TreeSet sorts the property keys, so their order is the same from one run to the
			// next.
			TreeSet propKeys = new TreeSet(pr.keySet());
			Iterator it = propKeys.iterator();
			String key = null;
			
			while (it.hasNext())
			{
				key = (String)it.next();
				
				//Get the key and the property
				propString = propString + key + " = " + pr.get(key)+"\n";
			}
			
			fw.write(propString);
			
			fw.write("</SystemProperties>\n");
			
			//Flush the vector of elements to file
			for (int i=0; i < logElements.size(); i++)
			{
				// Each entry is already a complete element with its own closing tag.
				fw.write(logElements.get(i).toString());
			}
			
			fw.write("</AutomatedServiceGatherer>");
			
			fw.flush();
			
			// Clearing the list means a later flush writes only fragments added after this call.
			logElements.removeAllElements();
			
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		
	}
	
	/**
	 * Executes query against the database
	 * @param sql - sql statement to execute
	 */
	public String runQuery(String sql)
	{

		String elString = "<runQuery input=\""+sql+"\">\n ";

		try
		{
			Statement s = con.createStatement();

			//Invoke the query we are looking to obtain information on
			ResultSet rs = s.executeQuery(sql);

			//append the information we get back
			elString = elString + fixup(fetchAll(rs));

			rs.close();
			s.close();
		} catch (SQLException se)
		{
			// The error message is recorded inside the element instead of being thrown, so one
			// failed query does not stop later gathering.
			elString = elString + fixup(se.getMessage())+"\n";
		}

		elString = elString + "</runQuery>\n";

		logElements.add(elString);

		return elString;
	}

	/**
	 * Executes the command on the DAS instance
	 * @param command command to run
	 */
	public String runDASCommand(String command)
	{
		// The command text goes into the attribute as given; only the command's output is escaped.
		String elString = new String("<runDASCommand input=\""+command+"\">\n ");

		try {
			mgr.setThreadPool(null);
			
			SysCommand cmd = new SysCommand();
			cmd.addCommand(command);
			JobMonitor monitor = null;
			try {
				monitor = mgr.executeSysCmd(cmd);
				
				// finish waits on the job monitor and returns the command's result.
				elString = elString + fixup(mgr.finish(monitor).getOutputData());
				
			} catch (DASOperationException e0)
			{
				elString = elString + fixup(e0.getMessage())+"\n";
			}
			
		} catch (Exception e)
		{
			elString = elString + fixup(e.getMessage())+"\n";
		}

		elString = elString + "</runDASCommand>\n";

		logElements.add(elString);

		return elString;
	}
	
	/**
	 * Executes the command on the DB2 instance
	 * @param command
	 */
	public String runDB2Command(String command)
	{
		String elString = new String("<runDB2Command input=\""+command+"\">\n ");
		
		try {
			// As with runDASCommand, the local manager's pool is cleared before each command.
			localMgr.setThreadPool(null);
	
			DB2DASCommand cmd = new DB2DASCommand();
			cmd.addCommand(command);
			
			JobMonitor monitor = null;
			try {
				monitor = localMgr.executeDB2Cmd(cmd);
				
				elString = elString + fixup(localMgr.finish(monitor).getOutputData());
				
			} catch (DASOperationException e0)
			{
				elString = elString + fixup(e0.getMessage())+"\n";
			}
			
		} catch (Exception e)
		{
			elString = elString + fixup(e.getMessage())+"\n";
		}
		
		elString = elString + "</runDB2Command>\n";
		logElements.add(elString);
		
		return elString;
	}
	
	/**
	 * Run a command through the RunTime class
	 * @param command - command to run
	 */
	public String runCommandPromptCommand(String command)
	{
		System.out.println("Executing "+command);
		String elString = new String("<runCommandPromptCommand input=\""+command+"\">\n ");
		
		try {
			// Runtime.exec splits the string on whitespace and starts the program directly,
			// without a shell.
			Process p = Runtime.getRuntime().exec(command);
			BufferedReader input = new BufferedReader (new InputStreamReader(p.getInputStream(),"UTF-8"));
	        String line = null;
	        
	        // Only standard output is captured; anything on standard error is not recorded.
	        while ((line = input.readLine()) != null) {
	            elString = elString + fixup(line)+"\n";
	        }
	        p.getInputStream().close();
	        p.getOutputStream().close();
	        p.getErrorStream().close();
			p.destroy();
		} catch (Exception e)
		{
			elString = elString + fixup(e.getMessage())+"\n";
		}
		
		elString = elString + "</runCommandPromptCommand>\n";
		logElements.add(elString);
		
		return elString;
	}

	/************************************************************
	 *Method: grabFileContents
	 *Grab the contents of the file       
	 * @param file
	 *************************************************************/
	public String grabFileContents(String file)
	{
		System.out.println("Grabbing file : "+file);
		String elString = new String("<grabFileContents input=\""+file+"\">\n ");
		
		try {
			File theFile = new File(file);
			FileInputStream fstream = new FileInputStream(theFile);
			DataInputStream in = new DataInputStream(fstream);
			
			// Reading stops when available() reports 0 bytes left.
			while (in.available() != 0)
			{
				elString = elString + fixup(in.readLine())+"\n";
			}
		} catch (Exception e)
		{
			// A missing or unreadable file is recorded as its exception message inside the
			// element.
			elString = elString + fixup(e.getMessage())+"\n";
		}
		
		elString = elString + "</grabFileContents>\n";
		logElements.add(elString);
		
		return elString;
	}
	
	/**
	 * Add custom information to the diagnostic outputfile
	 * @param key - title key
	 * @param text - text to add
	 */
	public String addDiagnosticInfo(String key, String text)
	{
		System.out.println("Adding Diagnostic Info...");
		// The text is not passed through fixup, so callers must supply text without markup
		// characters.
		String elString = new String("<diagnosticInfo input=\""+key+"\">\n ");
		elString = elString + text;
		
		elString = elString + "</diagnosticInfo>\n";
		logElements.add(elString);
		
		return elString;
	}

	/**
	 * Return a connection to be used by the user
	 * @return - connection
	 */
	public Connection getConnection()
	{
		return con;
	}
	
	private DASManager getDAS() {
		// Create new DASManager from Session Information: Engine, UserID, Password.
		
		DASManager das = (new DASManager(hostname, instance, user, pass));
		// One thread, at most one: commands on this manager run one at a time.
		das.setThreadPool( new ThreadPoolManager( 1, 1) );
		return das;
	}

	private DASManager getLocalDAS() {
		// Create new DASManager for local machine.
		// This will be used when issuing commands for DB2, where DASManager.executeDB2Cmd must
		//  be called.
		
		DASManager das = (new DASManager("localhost", null, null, null));
		das.setThreadPool( new ThreadPoolManager( 1, 1) );
		
		return das;
	}	
	
	/**
	 * Strips a port suffix, e.g. "db:50000" becomes "db". A colon in the first position is left in
	 * place because the test is > 0.
	 */
	private static String getHost ( String p_host ) {
        String host = p_host;
        int stop = 0;
        if ( (stop = host.indexOf(":")) > 0 ) {
           host = host.substring(0,stop);
        }
        return host;
    }	

	private static String getInstance(String p_instance) {
		System.out.println("DAS instance=" + p_instance);
		return p_instance;
	}

	private static String fetchAll(ResultSet rs) {
		String qString = new String("");
		try {
			ResultSetMetaData stmtInfo = rs.getMetaData();
			int numOfColumns = stmtInfo.getColumnCount();
			int r = 0;
			while (rs.next()) {
				r++;
				qString += "Row: " + r + ": ";
				for (int i = 1; i <= numOfColumns; i++) {
					// Column 30000 is read with getDouble; every other column is read with
					// getString.
					if (i == 30000) {
						qString += rs.getDouble(i);
					} else {
						qString += rs.getString(i);
					}

					if (i != numOfColumns) {
						qString += ", ";
					}
				}

				qString += "\n";
			}
		} catch (Exception e) {
			// On any exception, the rows collected so far are replaced by the error text.
			qString = "Error: fetchALL: exception";
			qString += e.toString();
		}

		return qString;
	}
	
	/*************************************************************
	 *Method: fixup
	 *Escapes XML special characters in the given text
	 * @param s
	 *************************************************************/
	private String fixup(String s)
	{
	   // Escapes the five XML special characters, e.g. "a<b & 'c'" becomes "a&lt;b &amp;
	   // &apos;c&apos;".
	   StringBuffer sb = new StringBuffer();
	   int len = s.length();
	   for (int i = 0; i < len; i++) {
	      char c = s.charAt(i);
	      switch (c) {
	         case '<': sb.append("&lt;"); break;
	         case '>': sb.append("&gt;"); break;
	         case '&': sb.append("&amp;"); break;
	         case '\'': sb.append("&apos;"); break;
	         case '"': sb.append("&quot;"); break;
	         default: sb.append(c);
	      }
	   }
	   return sb.toString();
	}	
}
