package com.ibm.dbtools.common.asg;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Comparator;

public class AHXService {

	public static String copyright()   
	{return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
	public static void main(String args[])
	{
		// Exactly seven arguments are required, in the order shown in the usage text; any other
		// count prints usage and exits with status 0.
		if (args.length != 7)
		{
			System.out.println("Input error: Correct useage is 'java com.ibm.dbtools.asg.AHXService  <instance> <hostname> <port> <database> <AHX schema> <username> <password>'");
			System.exit(0);
		}
		
		String instance = args[0];
		String hostname = args[1];
		String port = args[2];
		String database = args[3];
		String schema = args[4];
		String user = args[5];
		String pass = args[6];
		String logfileDir = null;
		String ISCRootDir = null;
		
		Connection con = null;
		String sql = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		
		AutomatedServiceGatherer asg = new AutomatedServiceGatherer(instance, hostname, port, database, user, pass);
		
		//Use the connection to discover the logfile used by the user
		try
		{
			con = asg.getConnection();
			// The schema name cannot be bound as a parameter, so it is placed into the statement
			// text; only the user id is bound.
			sql = "SELECT LOGFILE FROM "+schema+".AHXUSERPROPS WHERE USERID=?";
			
			s = con.prepareStatement(sql);
			s.setString(1, user);
			rs = s.executeQuery();
			
			// If several rows match, the last one read wins. If none match, logfileDir stays null
			// and is reported near the end.
			while (rs.next())
			{
				logfileDir = rs.getString(1);
			}
			rs.close();
			s.close();
			
		}
		catch (Exception e)
		{
			System.out.println("An exception occured at : \n");
			e.printStackTrace();
			System.out.println("\nContact IBM support for further assistance");
			// Without a connection nothing else can be gathered, so the run stops here and no
			// output file is written.
			System.exit(0);
		}
			
		//Logfile is known.  Get the PORTAL_HOME and the WPS log as well as the ISC AHX_TRACE.txt
		
		//Determine the environment
		String env = asg.runCommandPromptCommand("env");
		
		//Parse out the %PORTALSERVER%
		int dirBegins = env.indexOf("PORTALSERVER=") + 13;
		// indexOf returns -1 when "PORTALSERVER=" is absent, which makes dirBegins 12; the check
		// below relies on that value.
		int dirEnds = env.indexOf("\\PortalServer\\", dirBegins);
		
		//Make sure this value makes sense.
		if (dirBegins != 12 && dirEnds != -1)
		{
			//We have a directory envisoned
			ISCRootDir = env.substring(dirBegins, dirEnds);
		}
		
		// ISCRootDir is set only when both markers were found in the env output.
		if (ISCRootDir != null)
		{
			String dirContents = null;
			//Grab the AHX trace file under <portal_home>/AppServer/logs/com/ibm/ahx
			asg.grabFileContents(ISCRootDir+"\\AppServer\\logs\\com\\ibm\\ahx\\AHX_TRACE.txt");
			
			//Determine the time of the most recent WPS log file written
			//List the log folder oldest first, as dir /OD does, and then get the last WPS log that begins like wps_0
			File[] logs = new File(ISCRootDir+"\\PortalServer\\log").listFiles();
			dirContents = "";
			if (logs != null)
			{
				Arrays.sort(logs, Comparator.comparingLong(File::lastModified));
				for (int i = 0; i < logs.length; i++)
				{
					dirContents = dirContents + logs[i].getName() + "\n";
				}
			}
			
			//Now lets get the last wps log that begins with wps_
			int lastWPSLogBegin = dirContents.lastIndexOf("wps_");
			
			// lastIndexOf picks the last "wps_" in the listing. Because it is sorted oldest first,
			// that is the newest WPS log.
			if (lastWPSLogBegin != -1)
			{
				// The +4 keeps the ".log" extension in the file name, e.g. "wps_0.log" rather than
				// "wps_0".
				int lastWPSLogEnd = dirContents.indexOf(".log",lastWPSLogBegin)+4;
				
				//Now grab the file contents of the most recent log file
				asg.grabFileContents(ISCRootDir+"\\PortalServer\\log\\"+dirContents.substring(lastWPSLogBegin, lastWPSLogEnd));
			}
			else
			{
				asg.addDiagnosticInfo("Missing WPS Log", "No PortalServer log found");
			}
		}
		else
		{
			asg.addDiagnosticInfo("File Error", "Environment Variable %PORTALSERVER% not found, unable to get ISC or AHX trace files.");
		}
		
		//Pull SYSSERVERS, SYSSERVEROPTIONS and SYSROUTINES
		asg.runQuery("SELECT * FROM SYSIBM.SYSSERVERS");
		asg.runQuery("SELECT * FROM SYSIBM.SYSSERVEROPTIONS");
		asg.runQuery("SELECT ROUTINENAME,ROUTINESCHEMA,DEFINER,SPECIFICNAME,QUALIFIER FROM SYSIBM.SYSROUTINES");
		
		//Grab the active databases, licenses and the level of DB2
		asg.runDASCommand("db2 list active databases");
		asg.runDASCommand("db2licm -l");
		asg.runDASCommand("dir");
		asg.runDASCommand("db2level");
		
		//Finally lets grab the last log file written by this user from AHXUSERPROPS
		if (logfileDir == null)
		{
			asg.addDiagnosticInfo("Logfile Error", "No Logfile Found in "+schema+".AHXUSERPROPS For User : "+user);
		}
		else
		{
			// The stored LOGFILE value is joined directly to the user name, so it must already end
			// with a path separator.
			asg.grabFileContents(logfileDir+user+".log");
		}
		
		// Everything recorded so far goes to ahxservice.xml in the working directory.
		asg.flush("ahxservice.xml");
		
		System.out.println("********DB2 Data Archive Expert Automated Service Gatherer Finished *********");
		System.out.println("********File : ahxservice.xml generated **********");
		System.exit(0);
		
	}
	
}
