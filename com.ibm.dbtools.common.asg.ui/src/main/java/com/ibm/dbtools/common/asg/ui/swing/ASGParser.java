package com.ibm.dbtools.common.asg.ui.swing;

import com.ibm.dbtools.common.asg.ui.Copyright;
import com.ibm.dbtools.common.asg.ui.UiPlugin;
import com.ibm.dbtools.common.asg.ui.i18n.IAManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ASGParser extends HandlerBase {

	public static String copyright() {
		String copyright = Copyright.IBM_COPYRIGHT;
		return copyright;
	}

	/**
	 * Holds character data since the most recent start tag; characters() may deliver one element's
	 * text in several chunks.
	 */
	StringBuffer accumulator = new StringBuffer(); // Accumulate parsed text

	Vector systemProperties = new Vector();
	Vector queries = new Vector();
	Vector DASCommands = new Vector();
	Vector DB2Commands = new Vector();
	Vector commandPromptCommands = new Vector();
	Vector fileContents = new Vector();
	Vector diagnosticInfo = new Vector();

	ASGTask currentTask = null;


	/**
	 * Parses the file with this object as handler and returns the seven task lists in fixed order:
	 * system properties, queries, DAS commands, DB2 commands, command prompt commands, file
	 * contents, diagnostic info.
	 */
	public Vector run(String file)
		throws IOException, SAXException, ParserConfigurationException
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(false);
		// Do not resolve external entities
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		// Both entity features are off so the parser never loads external entities from the
		// document.
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		SAXParser sp = spf.newSAXParser();
		InputSource input = new InputSource(new FileReader(file));
		// Gives the parser a base location for resolving relative references in the document.
		input.setSystemId("file://" + new File(file).getAbsolutePath()); //$NON-NLS-1$
		sp.parse(input, this);

		Vector result = new Vector();
		result.add(systemProperties);
		result.add(queries);
		result.add(DASCommands);
		result.add(DB2Commands);
		result.add(commandPromptCommands);
		result.add(fileContents);
		result.add(diagnosticInfo);

		return result;
	}

	/***** DocumentHandler methods *****/

	public void characters(char[] buffer, int start, int length) {
		accumulator.append(buffer, start, length); // Accumulate the text
	}

	public void startElement(String name, AttributeList attributes) {

		// Clear the accumulator to get ready for new element text
		accumulator = new StringBuffer();

		// Every element other than the root starts a new task, with its "input" attribute (null if
		// absent) and no output yet.
		if(!name.equals("AutomatedServiceGatherer")) //$NON-NLS-1$
			currentTask = new ASGTask(name, attributes.getValue("input"), null); //$NON-NLS-1$
	}

	public void endElement(String name) {

		// The task output is the text gathered since the last start tag, so only text after a
		// nested child's start tag is kept. A task whose type matches none of the names below is
		// dropped.
		if(currentTask!=null && !name.equals("AutomatedServiceGatherer")) { //$NON-NLS-1$
			//all End Element entities have <Task> end tags;
			//when we encounter them, the ASG Task object has been defined
			//and we can set its taskOutput before it's passed on to the JTree
			currentTask.setTaskOutput(accumulator.toString());

			if(currentTask.getTaskType().equals("SystemProperties")) //$NON-NLS-1$
				systemProperties.add(currentTask);
			if(currentTask.getTaskType().equals("runQuery")) //$NON-NLS-1$
				queries.add(currentTask);
			if(currentTask.getTaskType().equals("runDASCommand")) //$NON-NLS-1$
				DASCommands.add(currentTask);
			if(currentTask.getTaskType().equals("runDB2Command")) //$NON-NLS-1$
				DB2Commands.add(currentTask);
			if(currentTask.getTaskType().equals("runCommandPromptCommand")) //$NON-NLS-1$
				commandPromptCommands.add(currentTask);
			if(currentTask.getTaskType().equals("grabFileContents")) //$NON-NLS-1$
				fileContents.add(currentTask);
			if(currentTask.getTaskType().equals("diagnosticInfo")) //$NON-NLS-1$
				diagnosticInfo.add(currentTask);
		}
	}

	/***** ErrorHandler methods *****/

	// Called when the parser issues a warning.
	// Log message and line number and continue
	public void warning(SAXParseException exception) {
		String warnLineNumInfo = IAManager.ASGParser_4 + exception.getLineNumber();
		UiPlugin.logErrorMessage(warnLineNumInfo + ": " + exception.getMessage()); //$NON-NLS-1$
	}

	// Called when the parser encounters a recoverable error.
	// Log message and line number and continue
	public void error(SAXParseException exception) {
		String errLineNumInfo = IAManager.ASGParser_6 + exception.getLineNumber();
		UiPlugin.logErrorMessage(errLineNumInfo + ": " + exception.getMessage()); //$NON-NLS-1$
	}

	// Called when the parser encounters a fatal error
	// Log the message and line number, and rethrow the exception to make
	// it stop parsing.
	public void fatalError(SAXParseException exception) throws SAXException {
		String fatalErrLineNumInfo = IAManager.ASGParser_8 + exception.getLineNumber();
		UiPlugin.logErrorMessage(fatalErrLineNumInfo + ": " + exception.getMessage()); //$NON-NLS-1$
		// Rethrowing ends parsing; run() then throws to its caller.
		throw exception;
	}
}
