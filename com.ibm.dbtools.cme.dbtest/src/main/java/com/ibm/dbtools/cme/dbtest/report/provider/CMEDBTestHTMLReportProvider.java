/*
 * Builds a database test results report for the selected schemas and saves it as a timestamped
 * HTML file in the named workspace project. The inputs go to TestResultsReport, which builds the
 * report and then converts it into the chosen file. Any exception is logged and the method returns
 * null.
 */
package com.ibm.dbtools.cme.dbtest.report.provider;

import com.ibm.dbtools.cme.dbtest.Activator;
import com.ibm.dbtools.cme.dbtest.internal.report.TestResultsReport;
import com.ibm.dbtools.cme.report.provider.DBTestHTMLReportProvider;

import java.io.IOException;
import java.util.Date;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class CMEDBTestHTMLReportProvider extends DBTestHTMLReportProvider {
    
    public static String copyright(){
    	return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }

    public CMEDBTestHTMLReportProvider() {
        super();
    }
    
    public IFile buildReport(String p_projectName, ConnectionInfo p_connInfo, String[] p_selectedSchemas, Database p_targetDB, IProgressMonitor p_monitor) {
        // The progress monitor goes to the report, so progress is reported there rather than here.
        TestResultsReport dp = new TestResultsReport(p_projectName, p_connInfo, p_selectedSchemas, p_targetDB, p_monitor);
        try {
            dp.buildReport();
            // Milliseconds since the epoch keep names apart across runs. Two runs in the same
            // millisecond would produce the same name.
            String reportFileName = "databaseTestReport_" + new Date().getTime()  + ".html";
            // The project name is the first path segment under the workspace root. The file handle
            // is obtained before conversion writes it.
            IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(p_projectName + "/" + reportFileName));
            return dp.convertReportToHTML(file);
        } catch (IOException e) {
            Activator.log(e);
        } catch (SemanticException e) {
            Activator.log(e);
        } catch (EngineException e) {
            Activator.log(e);
		} catch (Exception e) {
            Activator.log(e);
		}
		// Reached only after a logged exception, so null tells the caller that no report was
		// produced.
		return null;
    }

}
