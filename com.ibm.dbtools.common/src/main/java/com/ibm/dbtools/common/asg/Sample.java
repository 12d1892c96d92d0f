/*
 * Sample main shows how AutomatedServiceGatherer is driven: each run method appends one XML
 * element to the gatherer's in-memory list, and flush writes them out and empties the list, so
 * flush must come after every collection call.
 */
package com.ibm.dbtools.common.asg;

public class Sample {

	public static String copyright()   
	{return "Licensed Materials - Property of IBM 5724-X85 \u00a9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";}
	public static void main(String args[])
	{
		// Exactly six arguments are required; any other count prints usage and exits before any
		// connection or DAS manager is created.
		if (args.length != 6)
		{
			System.out.println("Input error: Correct useage is 'java com.ibm.dbtools.asg.Sample  <instance> <hostname> <port> <database> <username> <password>'");
			System.exit(0);
		}
		
		String instance = args[0];
		String hostname = args[1];
		String port = args[2];
		String database = args[3];
		String user = args[4];
		String pass = args[5];
		
		AutomatedServiceGatherer asg = new AutomatedServiceGatherer(instance,hostname,port,database,user,pass);
		
		asg.runQuery("SELECT COUNT(*) FROM SYSIBM.SYSTABLES");
		asg.runQuery("SELECT CREATOR,NAME FROM SYSIBM.SYSTABLES FETCH FIRST 100 ROWS ONLY");
		asg.runDB2Command("list active databases");
		asg.runDASCommand("db2licm -l \n");
		asg.runCommandPromptCommand("dir");
		asg.grabFileContents("sample.log");
		asg.addDiagnosticInfo("SampleInfo1","This is the sample text to add");
		
		// Writes the system properties block first, then each queued element in call order.
		asg.flush("service.xml");
		
		System.out.println("********Sample Tool Automated Service Gatherer Finished *********");
		System.out.println("********File : service.xml generated **********");
		System.exit(0);
	}
}
