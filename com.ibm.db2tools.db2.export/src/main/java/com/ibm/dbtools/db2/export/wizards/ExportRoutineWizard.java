/*
 * Exports the routines of a stored-procedure or user-defined-function folder. A folder selection
 * fills the routine list, type and DBNameVersion, then adds the selection, target and summary
 * pages; the one-argument constructor also opens its own dialog, while the workbench path goes
 * through init. performFinish checks the target directory and splits the checked routines into SQL
 * and other languages. It then picks output file names by platform and zip choice and asks before
 * overwriting. Inside a busy indicator it generates scripts with DB2ScriptGen or AntScriptGen into
 * tempFolder and writes deployment instructions. For a zip target it packs and deletes the
 * temporary folders, then refreshes the project.
 */
package com.ibm.dbtools.db2.export.wizards;

import com.ibm.dbtools.db2.buildservices.util.ClientUtil;
import com.ibm.dbtools.db2.export.ExportPlugin;
import com.ibm.dbtools.db2.export.scriptgen.AntScriptGen;
import com.ibm.dbtools.db2.export.scriptgen.DB2ScriptGen;
import com.ibm.dbtools.db2.export.util.ExportUtility;
import com.ibm.etools.rlogic.RLRoutine;
import com.ibm.etools.sqlmodel.providers.rdbschema.SPFolder;
import com.ibm.etools.sqlmodel.providers.rdbschema.SUFolder;
import com.ibm.etools.sqlmodel.providers.rdbschema.UDFFolder;
import com.ibm.etools.subuilder.core.model.DBNameVersion;
import com.ibm.etools.subuilder.core.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Level;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for exporting the routines of a stored procedure or user-defined function folder.
 */

public class ExportRoutineWizard extends Wizard implements IExportWizard {

    protected ExportWizardTargetPage targetPage;
    protected ExportWizardSelectionPage selectionPage;
    protected ExportWizardSummaryPage summaryPage;

    /**
     * Every element of the selected folder, handed to the selection page as the choices.
     */
    protected ArrayList routines = new ArrayList();
    protected DBNameVersion dbNameVersion;
    /**
     * "SP" or "UDF", passed to the selection and target pages; it stays null for any other kind of
     * folder.
     */
    private String type ;
    /**
     * Directory the generators write into during performFinish; zipFiles reads it and so must run
     * after it is set.
     */
    private String tempFolder="";
    
    private Collection objectList;
    Object selections;
    
    /**
     * Passed to AntScriptGen for non-SQL routines; false unless setSQLJ is called.
     */
    private boolean isSQLJ;
    
    /**
     * The wizard as the workbench's Export dialog makes it; init sets it up from the selection.
     */
    public ExportRoutineWizard() {
        this(null);
    }

    /**
     * With a non-null selection, pages are added and the dialog is opened at once. Dialogs block
     * on open by default, so the constructor returns only after the wizard closes.
     */
    public ExportRoutineWizard(Object selection) {
        super();

        setWindowTitle(ExportPlugin.getString("EXPORT_TITLE"));
        setDefaultPageImageDescriptor(ExportPlugin.getPlugin().getImageDescriptor("export_wiz"));

    	if (selection != null) {
			setSelection(selection);
			showView();
		}
	 }

    /**
     * The selection must be an SUFolder, because it is cast to one below. Folders other than SP or
     * UDF folders leave routines empty and type null but still get pages.
     */
    private void setSelection(Object selection) {
		selections = selection;
			if (selection instanceof SPFolder) {
		        routines.addAll(((SPFolder)selection).getElements());
			 	type = "SP";
			 }
			 else if (selection instanceof UDFFolder) {
		        routines.addAll(((UDFFolder)selection).getElements());
				type = "UDF";
			 }
			if (! ((SUFolder)selection).getElements().isEmpty()){
				if (((SUFolder)selection).getElements().get(0) instanceof RLRoutine) {
		        	dbNameVersion = new DBNameVersion(((RLRoutine) ((SUFolder)selection).getElements().get(0)));
		 	 	}
			}
		 	addAdditionalPages();
	 }
     
    /**
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench aWorkbench, IStructuredSelection currentSelection) {
		// Pages are only added when the first selected element is an SUFolder; otherwise the
		// wizard has no pages.
		if (currentSelection != null && currentSelection.getFirstElement() instanceof SUFolder)
			setSelection(currentSelection.getFirstElement());
	}

	
    public void showView()
	{
	    WizardDialog dialog = new WizardDialog(ExportPlugin.getPlugin().getWorkbench().getActiveWorkbenchWindow().getShell(), this);
		dialog.open();
	}

   
    /**
	 * Adds the selection, target and summary pages.
	 */
	public void addAdditionalPages() {
		// Page order is selection, then target, then summary.
		selectionPage = new ExportWizardSelectionPage(routines, type);
		addPage(selectionPage);
        targetPage = new ExportWizardTargetPage(type);
		addPage(targetPage);
		summaryPage = new ExportWizardSummaryPage();
		addPage(summaryPage);
	}

	/**
	 * Exports the selected routines to the chosen target.
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 * @return boolean True - completed, False - otherwise
	 */
	public boolean performFinish() {

		if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) {
			ExportPlugin.getTraceManager().entering(this.getClass().getName(), "performFinish()"); //$NON-NLS-1$
		}
		// A filesystem target must be an existing directory. If it is not, the user may choose to
		// create it, but only absolute paths are created. A refusal, a relative path or a failed
		// mkdirs returns false and leaves the wizard open.
		if (targetPage.isTargetFilesystem()) {
	      	File folder = new File(targetPage.getPath().trim());
			Object[] msgObjs = {targetPage.getPath().trim()};
			
			if (!folder.isDirectory()) {
				boolean okay =  MessageDialog.openQuestion(ExportPlugin.getPlugin().getWorkbench().getActiveWorkbenchWindow().getShell(),
								ExportPlugin.getString("EXPORT_MSG_QUESTION"),
								ExportPlugin.getString("EXPORT_MSG_WRONG_PATH", msgObjs));
		        if (!okay) {
		        	return false;
		        } else {
		        	// create the missing target directory
		        	boolean result = false;
					if (folder.isAbsolute()){
				        result = folder.mkdirs();
					}
					if (!result){
						MessageDialog.openError(getShell(), 
								   ExportPlugin.getString("MSG_ERROR"), 
						  		   ExportPlugin.getString("EXPORT_MSG_PATH_ERROR", msgObjs));
						return false;
					}
					
		        }		
			}
		}
		
		// Get selected RLRoutines
		Object[] selectedRoutines = selectionPage.getCheckedItems().toArray();
		ArrayList sqlRoutines = new ArrayList();
		ArrayList javaRoutines = new ArrayList();
		RLRoutine routine = null;
		// With nothing checked, the method skips the export and returns false.
		if (selectedRoutines.length > 0){
			// The project of the first checked routine receives the scripts folder and its nested
			// data folder. A failure to create either is logged, and the export continues.
			IProject currentProject = Utility.getRoutineProject((RLRoutine) selectedRoutines[0]);
			
			IFolder dataScriptsFolder = null;
			IFolder scriptsFolder = null;
			scriptsFolder = currentProject.getFolder(ExportPlugin.getString("EXPORT_SCRIPTS"));
			dataScriptsFolder = scriptsFolder.getFolder(ExportPlugin.getString("EXPORT_DATA"));
			if (dataScriptsFolder != null && scriptsFolder != null){
				try {
					if (!scriptsFolder.exists()){
	                    scriptsFolder.create(true, true, null);
					}
					
					if (!dataScriptsFolder.exists()){
	                    dataScriptsFolder.create(true, true, null);
					}
				} catch (Exception e) {
					ExportPlugin.getPlugin().writeLog(Status.ERROR, 0, e.getMessage(),e);
				}
			}
		    String dbPlatform=null;
			// Split the routines by language; the platform is taken from the last one
			for (int i = 0; i < selectedRoutines.length; i ++){
				routine = (RLRoutine) selectedRoutines[i];
				if (routine.getLanguage().equalsIgnoreCase("SQL"))
					sqlRoutines.add(routine);
				else
					javaRoutines.add(routine);
			}
			if (routine != null) dbPlatform = ExportUtility.getDatabasePlatform(routine);
			if (targetPage.isTargetFilesystem()){
				File targetFile = null;
				File targetFile_sql = null;
				File targetFile_java = null;
				// Path and file name are concatenated with no separator, so the path must already
				// end in one. For example, path "/out/" and name "r" on DB2 give /out/r_sql.xml
				// and /out/r_java.xml. Other platforms give r.sql and r.xml, and a zip target
				// gives r.zip.
				if (targetPage.isZip()){
					targetFile = new File(targetPage.getPath().trim()+targetPage.getFilename().trim()+".zip");
				}
				else{
					if( !dbPlatform.equals("DB2")){
						if (!sqlRoutines.isEmpty()){
							targetFile_sql = new File(targetPage.getPath().trim()+
																  targetPage.getFilename().trim()+"."+"sql");
						}
						if (!javaRoutines.isEmpty()){
							targetFile_java = new File(targetPage.getPath().trim()+
									 targetPage.getFilename().trim()+".xml");
						}
					}
					else {
						if (!sqlRoutines.isEmpty()){
							targetFile_sql = new File(targetPage.getPath().trim()+targetPage.getFilename().trim()+"_sql.xml");
						}
						if (!javaRoutines.isEmpty()){
							 targetFile_java = new File(targetPage.getPath().trim()+targetPage.getFilename().trim()+"_java.xml");
						}
					}
				}
				boolean overwrite = true;
				String files = "";
				
				// Existing targets are gathered into one comma-separated list, so the user is
				// asked once. Declining returns false before anything is generated.
				if(targetFile != null && targetFile.exists()){
					files += targetFile.getAbsoluteFile().toString();

				}
				if(targetFile_sql != null && targetFile_sql.exists()){
					if (files.length() > 0) {
						files += ", "+ targetFile_sql.getAbsoluteFile().toString();
					} else {
						files += targetFile_sql.getAbsoluteFile().toString() ;
					}
				}
				if(targetFile_java != null && targetFile_java.exists()){
					if (files.length() > 0) {
						files += ", "+ targetFile_java.getAbsoluteFile().toString();
					} else {
						files += targetFile_java.getAbsoluteFile().toString() ;
						
					}
				}
				
				if (files.length() > 0) {
					Object[] msgObjs = {files};
					overwrite =  MessageDialog.openQuestion(ExportPlugin.getPlugin().getWorkbench().getActiveWorkbenchWindow().getShell(),
							  				 ExportPlugin.getString("EXPORT_MSG_QUESTION"),
							  				 ExportPlugin.getString("EXPORT_MSG_FILE_EXISTS",msgObjs));
				}
				
				if (!overwrite){
					return false;
				}
			}

			// Final copies are needed because the anonymous Runnable can only read final locals.
			final String dbName = dbPlatform;
			final ArrayList sqlRoutines1 = sqlRoutines;
			final ArrayList javaRoutines1 = javaRoutines;
			final IFolder dataScriptsFolder1 = dataScriptsFolder;
			final IProject currentProject1 = currentProject;
			final ArrayList generatedFiles = new ArrayList();
			final ArrayList generatedFolders=new ArrayList();
			

			// showWhile runs the Runnable synchronously on this thread, so the refresh below sees
			// all generated files.
			BusyIndicator.showWhile(null, new Runnable() {
				public void run(){
				String exportDir;
				// The default is the workspace data scripts folder. A filesystem target replaces
				// it with a timestamped temp folder under the path for zip output, or with the
				// path itself otherwise.
				tempFolder= dataScriptsFolder1.getLocation().toString()+File.separator;
				if (targetPage.isTargetFilesystem()){
					if (targetPage.isZip()){
						Date now = new Date();
				        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddhhmmssSS");
				        String s = formatter.format(now);
						// The first character of the formatted timestamp is dropped before it is
						// appended to "temp".
						tempFolder=targetPage.getPath()+ "temp"+s.substring(1,s.length())+File.separator;
				        File folder = new File(tempFolder);
				        if (folder != null ) {
	                         if (!folder.exists()){
	             			   	folder.mkdirs();
	             		   	}
				        }
					}
					else{
						tempFolder=targetPage.getPath()+ File.separator;
					}
				}
				
				if (sqlRoutines1.size() > 0){
					DB2ScriptGen sg = new DB2ScriptGen();
					exportDir = dataScriptsFolder1.getLocation().toString();
					// Non-DB2 SQL routines go through DB2ScriptGen. DB2 SQL routines go through
					// AntScriptGen, with isScript false for the filesystem path and true for the
					// data scripts folder.
					if( !dbName.equals("DB2")){
						sg.genDB2ScriptForSQLRoutine(sqlRoutines1, targetPage.getFilename(), exportDir,
								targetPage.isIncludeDrop(), true, targetPage.isZip(),generatedFiles, tempFolder);
					}       
					else {
						if (targetPage.isTargetFilesystem()){
							exportDir = targetPage.getPath();
							new AntScriptGen(currentProject1, targetPage.getFilename()+"_sql",
                            				sqlRoutines1, exportDir, ClientUtil.getDB2Path(),targetPage.isIncludeDrop(),false, targetPage.isZip(), true,false,generatedFiles, generatedFolders,tempFolder);
						}
						else {
							new AntScriptGen(currentProject1, targetPage.getFilename()+"_sql",
											sqlRoutines1, exportDir, ClientUtil.getDB2Path(),targetPage.isIncludeDrop(), true, targetPage.isZip(), true,false,generatedFiles, generatedFolders,tempFolder);
						}
					}
				}

				if (javaRoutines1.size() > 0){
					String db2Path = ClientUtil.getDB2Path();
					boolean isScript;
					String filename ;
					// The "_java" suffix is added only on DB2, matching the file names checked for
					// overwrite above.
					if( !dbName.equals("DB2")){
						filename = targetPage.getFilename();
					}
					else {
						filename = targetPage.getFilename()+"_java";
					}
					if (targetPage.isTargetFilesystem()){
						exportDir = targetPage.getPath();
						isScript = false;
					}
					else{
						exportDir = dataScriptsFolder1.getLocation().toString();
						isScript = true;

					}
		            new AntScriptGen(currentProject1, filename,
									javaRoutines1, exportDir, db2Path, targetPage.isIncludeDrop(), isScript, targetPage.isZip(), false, isSQLJ(), generatedFiles, generatedFolders,tempFolder);
				}
				/* Add deployment instructions to the exported files. */
				if (targetPage.isTargetFilesystem()){
					// The instructions text receives the two command prefixes as message
					// arguments. A write failure is ignored, yet the file path is still recorded
					// as generated.
					File instructionsfile = new File(tempFolder+ExportPlugin.getString("DEPLOY_INSTRUCTIONS_FILENAME") + ".txt");
					Object[] commands = {"db2 -td@ -vf ", "ant -buildfile " };
					
					try {
						Utility.writeFile(ExportPlugin.getString("DEPLOY_INSTRUCTIONS", commands), instructionsfile);
					} catch (IOException ioe){
						// a failure to write the instructions is ignored
					}
					generatedFiles.add(tempFolder + ExportPlugin.getString("DEPLOY_INSTRUCTIONS_FILENAME") + ".txt");
					// The generated files are packed into <path><name>.zip relative to tempFolder.
					// Then the generated folders and the temp folder itself are deleted.
					if (targetPage.isZip()) {
						zipFiles(generatedFiles);
						generatedFolders.add(tempFolder);
						ExportUtility.deleteFolders(generatedFolders);
					}

				}

				}

			});
			try {
				// Refreshing makes the files created inside the project visible in the workspace;
				// a failure is only logged.
				currentProject.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (Exception e) {
				ExportPlugin.getPlugin().writeLog(Status.ERROR, 0, e.getMessage(),e);
			}     
	
	
			
			if (ExportPlugin.getTraceManager().isTraceable("actions", Level.FINER)) {
				ExportPlugin.getTraceManager().exiting(this.getClass().getName(), "performFinish()"); //$NON-NLS-1$
			}
	
			return true;
		}
		return false;
	}
    /**
	 * Zips the given files into the target zip file.
	 * @param fileList
	 */
	private void zipFiles(ArrayList fileList) {
		// Uses the same path and name concatenation as the overwrite check, so it matches the zip
		// file that was tested.
		String zipFileName=targetPage.getPath()+targetPage.getFilename()+ ".zip" ;
		ZipFiles.zipFiles(fileList, zipFileName, tempFolder);
	}

	public boolean isSQLJ() {
		return isSQLJ;
	}

	public void setSQLJ(boolean isSQLJ) {
		this.isSQLJ = isSQLJ;
	}

}
