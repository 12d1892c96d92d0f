package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;
import com.ibm.datatools.core.connection.polling.PollingConnection;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.changecmd.internal.ConnectionService;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ChangeData;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.metadata.ConnectionManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChangedObjectsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptChgCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceDSNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceModelNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDBSourceScriptNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptDocumentNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.DeploymentScriptUndoCommandsNode;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.ICMEModelChangedListener;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.model.InputContext;
import com.ibm.dbtools.cme.core.ui.internal.commands.UndoCommandBuilder;
import com.ibm.dbtools.cme.data.internal.core.DPProblemsManager;
import com.ibm.dbtools.cme.data.internal.core.GenDataPrersrvCmdsMetadata;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.sql.internal.pkey.PKeyImpl;
import com.ibm.dbtools.sql.pkey.PKey;
import com.ibm.dbtools.sql.pkey.PKeyProvider;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public class ChangeManagementEditor extends EditorPart implements IResourceChangeListener,
    ISelectionChangedListener, ICMEModelChangedListener, ITabbedPropertySheetPageContributor, ISaveablePart2 {

  // The model associated with the editor
  private InputContext                   m_context; //The deployment script associated with the editor
  private ConnectionInfo                 connInfo;

  private boolean                        m_isDirty;	//Editor dirty flag

  private GenDataPrersrvCmdsMetadata 		 m_dpMetadata;
  private DPProblemsManager              dbProblemsManager;	//Problems view display manager. This is used when data problems are identified during DataChangeCommands generator data folding mode
  
  private UndoCommandBuilder    m_partialUndoCommandBuilder				= null;

  // Dirty state remembered by saveEditorState and put back by restoreEditorState
  private boolean                        editorState = false;
  
  public PollingConnection pollingClone = null;

  private Job							 deployChangeCommandJob;
  private Job							 refreshDDLJob;
  
  private boolean 						 backgroundJobRunning = false;
	
  /**
  * Resets the data preservation mappings, or initializes the data preservation
  * variables if there are none yet.
  */
 public void resetDPMapping () {
   // Only the mappings are reset when metadata exists; otherwise the data preservation variables
   // are created from scratch.
   if (m_dpMetadata != null) {
     m_dpMetadata.resetDPMappings();
   } else {
     initializeDPVariables();
   }
 }
 
  /**
   * The <code>ResourceDeltaVisitor</code> class checks the deltas of files
   * against the deployment script.
   */
  class ResourceDeltaVisitor implements IResourceDeltaVisitor {
    /**
     * This method is called for every delta in the tree.
     * 
     * @param delta the IResourceDelta to visit
     * @return boolean true if visitChildren is true, false otherwise.
     */
    public boolean visit(IResourceDelta delta) throws CoreException {
      int kind = delta.getKind();
      delta.getFlags();
      IResource resource = delta.getResource();

      // Only do something if resource is an IFile
      if (resource != null && resource instanceof IFile) {
        switch (kind) {
        case IResourceDelta.ADDED:
          isResourceInDeplScript(resource);
          break;
        case IResourceDelta.MOVED_TO:
          isResourceInDeplScript(resource);
          break;
        }

        // Stop traversing tree at a file
        return false;
      }

      // Returning true lets folders and projects be descended so that their files are reached.
      return true;
    }

    /**
     * This method checks whether a resource belongs to the deployment script.
     * 
     * @param resource the IResource to check
     * @return boolean value if resource is within or not
     */
    private boolean isResourceInDeplScript(IResource resource) {
    	//Is this file in deployment script?
        String extension = resource.getFileExtension();
        String fullPathName = resource.getFullPath().toString();
        String name = resource.getName();        
        
        if (m_context == null)
          return false; //We do not have an InputContext
        
        if ("dbm".equals(extension) && 
        		(m_context.getModel().getDeploymentScriptBase().getDBModel() != null)){
	        if (name.equals(m_context.getModel().getDeploymentScriptBase().getDBModel().getUndoModelName()))
	        	return true;
	
	        if (name.equals(m_context.getModel().getDeploymentScriptBase().getDBModel().getTargetModelName()))
	        	return true;
	        
			//Check whether current resource is one of the source models 		
			Object[] srcModels = m_context.getModel().getDeploymentScriptBase().getSources();
			for (int i=0; i < srcModels.length; i++)
			{
				//A source may be a model, script or deployment script node
				String srcModelName = null;
				Object node = srcModels[i];

				if( node instanceof DeploymentScriptDBSourceModelNode )
					srcModelName = ((DeploymentScriptDBSourceModelNode)srcModels[i]).getFileName();
				else if( node instanceof DeploymentScriptDBSourceScriptNode )
					srcModelName = ((DeploymentScriptDBSourceScriptNode)srcModels[i]).getFileName();
				else if( node instanceof DeploymentScriptDBSourceDSNode )
					srcModelName = ((DeploymentScriptDBSourceDSNode)srcModels[i]).getFileName();

				// Source nodes are matched on the full workspace path; model and target names
				// above are matched on the bare file name.
				if( srcModelName != null && fullPathName.equals(srcModelName) )
					return true;									
			}
			
			return false;        	
        }
        else if ("ddl".equals(extension) |
        		"sql".equals(extension))
        {
	        Object [] chgFiles = m_context.getModel().getDeploymentScriptBase().getChangeCommands();	        
	        for (int i=0; i < chgFiles.length; i++){
	        	String chgFileName = ((DeploymentScriptChgCommandsNode)chgFiles[i]).getFileName();
	        	if (fullPathName.equals(chgFileName))
	        		return true;	        	
	        }
	        
	        Object [] undoFiles = m_context.getModel().getDeploymentScriptBase().getUndoScripts();
	        for (int i=0; i < undoFiles.length; i++){
	        	String undoFileName = ((DeploymentScriptUndoCommandsNode)undoFiles[i]).getFileName();
	        	if (fullPathName.equals(undoFileName))
	        		return true;
	        }
	        
	        return false;
        }
        else        
  		return false;    	 

    }// isResourceInDeplScript
  }// ResourceDeltaVisitor

  /**
   * This method returns the contributor ID for the tabbed property sheet.
   * 
   * @return String contributor id
   */
  public String getContributorId() {
    return com.ibm.datatools.core.ui.properties.PropertySheetPage.CONTRIBUTOR_ID;
  }
  /**
   * This method assures that the connection of the script and the connections
   * of all changed object sources are still open.
   */
  public boolean assureConnections() {
	  
    // to stop editor from being used if a connection is gone
    ConnectionManager connectionMgr = metadata().connection();
    // The script's own connection is checked first. Each changed-object source with a non-empty
    // connection name must then exist and be CONNECTED; the first failure shows an error and
    // returns false.
    if (connectionMgr.isConnectionClosed()) {
      Object[] values = new Object[] { connectionMgr.getConnectionName() };
      MessageDialog.openError(getSite().getShell(), IAManager.ObjectAdministrationEditor_ErrorInConnection, NLS.bind(
          IAManager.DDLSection_ConnDoesNotExist_MSG, values));
      return false;
    } else {
      List<DeploymentScriptDocumentNode> chgNodes = getInputContext().getModel().getDeploymentScriptBase().getChangedObjNodes();
      if (chgNodes != null) {
        int size = chgNodes.size();
        for (int idx = 0; idx < size; idx++) {
          // check for connnections
          DeploymentScriptChangedObjectsNode chgNode = (DeploymentScriptChangedObjectsNode) (chgNodes.get(idx));
          String srcConnName = chgNode.getSourceConnectionName();
          if (srcConnName != null && !srcConnName.equals("")) {
            ConnectionInfo connInfo = ConnectionService.getConnectionInfo(srcConnName);
            if (connInfo == null){
              Object[] values = new Object[] { srcConnName };
              MessageDialog.openError(getSite().getShell(), IAManager.ObjectAdministrationEditor_ErrorInConnection, NLS.bind(
                  IAManager.DDLSection_ConnDoesNotExist_MSG, values));
              return false;            
            }
            if (connInfo.getConnectionProfile().getConnectionState() != IConnectionProfile.CONNECTED_STATE){
            	Object [] values = new Object[] {srcConnName};
            	MessageDialog.openError(getSite().getShell(), 
		                          IAManager.ObjectAdministrationEditor_ErrorInConnection, 
		                          NLS.bind(IAManager.DDLSection_ConnDoesNotExist_MSG, values));
                return false;            	
            }
          }
        }// for
      }// if
    }
    return true;
  }// assureConnections  

  // Begin Database Problems Processing
  /**
   * This method provides access to the DPProblemsManager instance associated with the editor
   * 
   * @return DPProblemsManager the problems manager of the editor
   */
  public DPProblemsManager getDPProblemsManager() {
    return dbProblemsManager;
  }

  private static class AggregateStatus implements IStatus {
    private final Collection<? extends IStatus> children;
    private final int severity;
    private final int code;
    private final String message;

    AggregateStatus(Collection<? extends IStatus> statuses) {
      final int maxSeverity = getMaximalSeverity(statuses);

      int newCode;
      String msg;
      switch (maxSeverity) {
        case IStatus.OK:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AllCheckPass;
          break;

        case IStatus.INFO:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AtLeastOneInfoCondition;
          break;

        case IStatus.WARNING:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AtLeastOneWarningCondition;
          break;

        case IStatus.ERROR:
          newCode = maxSeverity;
          msg = IAManager.ChangeManagementEditor_AtLeastOneErrorCondition;
          break;

        // Any severity above ERROR, such as CANCEL, is reported with the error message and code.
        default:
          newCode = IStatus.ERROR;
          msg = IAManager.ChangeManagementEditor_AtLeastOneErrorCondition;
          break;
      }

      children = statuses;
      severity = maxSeverity;
      code = newCode;
      message = msg;
    }

    public IStatus[] getChildren() {
      return children.toArray(new IStatus[children.size()]);
    }

    public int getSeverity() {
      return severity;
    }

    public int getCode() {
      return code;
    }

    public String getMessage() {
      return message;
    }

    public Throwable getException() {
      return null;
    }

    public String getPlugin() {
      return CMEDemoPlugin.getId();
    }

    public boolean isMultiStatus() {
      return true;
    }

    public boolean isOK() {
      return severity == IStatus.OK;
    }

    /**
     * The mask is tested against the single maximal severity, not against each child.
     */
    public boolean matches(int severityMask) {
      return (getSeverity() & severityMask) != 0;
    }

    /**
     * The scan stops early at ERROR, since no higher severity counts here. An empty collection
     * gives OK.
     */
    private int getMaximalSeverity(Collection<? extends IStatus> statuses) {
      int result = IStatus.OK;
      for (final Iterator<? extends IStatus> iter = statuses.iterator(); iter.hasNext();) {
        final IStatus nextStatus = (IStatus) iter.next();
        if (nextStatus.getSeverity() > result) {
          result = nextStatus.getSeverity();

          if (result >= IStatus.ERROR)
            break;
        }
      }
      return result;
    }

  }

  // Purpose: to determine whether save is needed upon exit
  // from script.
  /**
   * This method determines how the editor is to be closed. It restores the saved
   * editor state if a background job is running. If the connection is closed and
   * cannot be reopened, a warning dialog decides whether the close goes on. If a
   * background job is running, the user is asked whether to save a dirty editor and
   * whether to close while the job runs, in which case the job is cancelled.
   * 
   * @return int one of the ISaveablePart2 return codes
   */
  public int promptToSaveOnClose() {
	// A running background job may have changed the dirty flag, so the state saved by
	// saveEditorState is put back before the flag is read below.
	if( backgroundJobRunning )
		restoreEditorState();
	int returnCode = DEFAULT;

	// get the isDirty flag
	if (!isDirty()) {
		returnCode = NO;
	}

	// check for connection, if not display warning dialog
	ConnectionManager connectionMgr = metadata().connection();
	IConnectionProfile connectionProfile = ProfileManager.getInstance().getProfileByName(connectionMgr.getConnectionName());
	// The no-connection dialog appears only when all of these hold: the connection is closed, the
	// profile is missing, not auto-connect, or its connect() does not return OK_STATUS exactly,
	// and a polling clone exists. Choosing button 0 closes without saving (NO); any other choice
	// cancels the shell close.
	if( connectionMgr.isConnectionClosed() && (connectionProfile == null || !connectionProfile.isAutoConnect() || connectionProfile.connect() != Status.OK_STATUS) && pollingClone != null) {
		int rc = openNoConnectionWarningDialog();
		if (rc == 0) {
			return NO;
		} else {
			// user cancelled so return CANCEL
			// to cancel shell close
			return CANCEL;
		}
	}
	// When a job is running, the user first picks save or not for a dirty editor, and the result
	// is CANCEL even after saving. The close-while-running answer decides the final code.
	if (backgroundJobRunning) {
		if(isDirty()) {
			int rc = openSaveConfirmationDialog();
			if (rc == 0) {
				// save and quit
				doSave(new NullProgressMonitor());
			}
			returnCode = CANCEL;
		}
		//close while running warning		
		int rc = openEditorCloseWhileBackgroundTaskRunningWarningDialog();
		switch(rc){
			// Choosing button 0 marks the editor to close when the job completes. The refresh job
			// is cancelled first and the deploy job only if there is no refresh job. CANCEL keeps
			// the editor open until the job finishes; NO closes it now when neither job exists.
			case 0:
				setEditorCloseAfterJobCompletion(true);
				if( refreshDDLJob != null ){
					refreshDDLJob.cancel();
					returnCode = CANCEL;
				}
				else if( deployChangeCommandJob != null ){
					deployChangeCommandJob.cancel();	
					returnCode = CANCEL;
				}
				else
					returnCode = NO;
				break;
			case 1:
				returnCode = CANCEL;
				break;
			default:
				break;
		}
	}
	return returnCode;
  }
  
  /*
   * Remembers the dirty state so that restoreEditorState can put it back
   */
  public void saveEditorState(){
	  editorState = m_isDirty;
  }
  public void restoreEditorState(){
	  m_isDirty = editorState;
	  // When the put-back state is clean, a save runs so the stored script matches that clean
	  // state.
	  if (!isDirty()){
	      doSave(new NullProgressMonitor());	      
	  }

  }
  
  /*
   * Method to load up the undo command list if it is available,
   * This is only possible right after a deploy
   */
  public ChangeList getUndoCommandsFromFile(){

	  ChangeList cl = null;

	  // Undo commands are read only when the last history entry is "deploy"; otherwise null is
	  // returned.
	  if( "deploy".equals(metadata().history().getLastHistoryId()) ){

		  String undoFile = metadata().undoCommands().getFileName();

		  if( undoFile != null && undoFile.length() > 0 ){

			  Reader inFile = null;
			  try { 
				  // The undo file name is tried first as a file-system path, then as a workspace
				  // path. If both fail, the error is logged and null is returned.
				  inFile = new BufferedReader( new FileReader(undoFile) );
			  } 
			  catch(FileNotFoundException e){}

			  if (inFile == null) {
				  final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				  IFile changeCmdFile = root.getFile(new Path(undoFile));
				  try{
					  inFile = new BufferedReader(new InputStreamReader(changeCmdFile.getContents()));
				  }
				  catch(CoreException e){
					  ChgMgrUiPlugin.logErrorMessage(e.toString());
				  }
			  }

			  if( inFile != null ){				  				  
	           cl = changeManager().toChangeList( null, inFile, undoFile, ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(), new NullProgressMonitor());
			  }
		  }
	  }
	  return cl;
  }
  
  public UndoCommandBuilder getPartialUndoCommandBuilder() {
     return m_partialUndoCommandBuilder;
  }

  public void setPartialUndoCommandBuilder(UndoCommandBuilder undoBuilder) {
     m_partialUndoCommandBuilder = undoBuilder;
  }

  /*
   * This method allows objects to be tracked when performing
   * an operation that may require the undo of such actions.
   */
  
  
  boolean objectListCapture = false;
  Map<PKey,ChangeData>  capturedObjects = null;
  Map<EObject,PKey> visitedMap = null;
  
  /**
   * The first start creates both maps. Later starts clear them, so the map returned by an earlier
   * stopObjectListCapture is emptied as well.
   */
  public void startObjectListCapture(){
	  objectListCapture = true;
	  if( capturedObjects == null ){
		  capturedObjects = new LinkedHashMap<PKey,ChangeData>();
		  visitedMap = new LinkedHashMap<EObject,PKey>();
	  }
	  else{
		  capturedObjects.clear();
		  visitedMap.clear();
	  }			  
  }
  
  private EObject getCorrectParent(EObject obj){
	  EObject returnValue = obj;
	  if( returnValue instanceof DataType ){
		  // An object that is both contained by a Column and is a DataType goes up two levels:
		  // DataType to Column to table.
		  returnValue = ContainmentServiceImpl.INSTANCE.getContainer(returnValue);
	  }
	  if( returnValue instanceof Column ){
		  returnValue = ContainmentServiceImpl.INSTANCE.getContainer(returnValue);
	  }			  
	  return returnValue;
  }
  
  public PKey capturePKeyValue(EObject obj){
	  PKey addPKey = null;
	  if( obj != null ){
		  // visitedMap caches keys per object, so provider.identify runs at most once per object
		  // during a capture. It must be non-null, so startObjectListCapture must run first.
		  addPKey = (PKey)visitedMap.get(obj);
		  if( addPKey == null ){
			  PKeyProvider provider = CMEDemoPlugin.getDefault().getPKeyProvider();
			  try{
				  // An exception from identify is swallowed and the object is treated as
				  // unidentifiable, giving a null key.
				  addPKey = provider.identify(obj);
				  if (addPKey != null){
					  visitedMap.put(obj, addPKey);
				  }	  
			  }
			  catch (Exception e){}
		  }
	  }
	  return addPKey;
  }
  
  public void addToCaptureList( EObject obj, int changeType, boolean migration, boolean dataMigration ){
	  
	  EObject objectToAdd = obj;
	  int ctype = changeType;
	  
	  EObject newObject = getCorrectParent(obj);
	  // A DataType or Column is recorded through its container. The change type is then forced to
	  // 2 (changed), because changing a column alters its table.
	  if( newObject != objectToAdd ){
		  // the parent is recorded as changed
		  ctype = 2;
		  objectToAdd = newObject;
	  }
	  

	  // A null key, because the object is null or could not be identified, means the object is not
	  // captured at all.
	  PKey toAdd = capturePKeyValue(objectToAdd);
	  if (toAdd != null){
		  // The first entry recorded for a key wins, so a later change type for the same object
		  // never overwrites it. The LinkedHashMap keeps keys in capture order.
		  if( !capturedObjects.containsKey(toAdd) ){
			  ChangeData newChangeData = new ChangeData(ctype,migration,dataMigration);
			  capturedObjects.put(toAdd, newChangeData );
		  }
	  }
  }
  
  /**
   * The returned map is the live capture map, not a copy; the next start clears it.
   */
  public Map<PKey,ChangeData> stopObjectListCapture(){
	  objectListCapture = false;
	  return capturedObjects;
  }
  
  public boolean isCaptureModeOn(){
	  return objectListCapture;
  }
  
  void reportError(final HashMap<PKey,ChangeData> p_errorMap){

	  if (p_errorMap != null && p_errorMap.size() > 0) {
		  
		  Display display = getEditorSite().getShell().getDisplay();
		  if (display.isDisposed()){
			  return;
		  }
		  // Calls from a non-UI thread are re-posted to the display thread and this call returns
		  // at once; the Thread object is used only as a Runnable and is never started.
		  if( display.getThread() != Thread.currentThread()){
			  display.asyncExec(new java.lang.Thread() { public void run() { reportError(p_errorMap); }});							
			  return;
		  }

		  UIJob displayErrorsJob = new UIJob(IAManager.ChangeManagementEditor_OpenChangeManagementScript) {
			  public IStatus runInUIThread( IProgressMonitor monitor ) {
				  
				  final Collection<PKey>  keys = p_errorMap.keySet();
				  List<IStatus> statusResults = new ArrayList<IStatus>(64);
				  for( final PKey pkey : keys ){

					  ChangeData chgData = (ChangeData)p_errorMap.get(pkey);
					  IStatus status = processErrorStatus(pkey,chgData);
					  statusResults.add(status);
				  }
					  
				  IStatus finalResult;
				  if (statusResults.isEmpty()) {
					  finalResult = Status.OK_STATUS;
				  } else if (statusResults.size() == 1) {
					  finalResult = (IStatus) statusResults.iterator().next();
				  } else {
					  finalResult = new AggregateStatus(statusResults);
				  }
				  return finalResult;	
			  }
			  
		  };
		  // Errors are shown as the result of a UI job scheduled one second later. No statuses
		  // gives OK, one status is returned as is, and several are wrapped in an AggregateStatus.
		  displayErrorsJob.schedule(1000l);
	  }
	  
  }
  
  void reportError(final List<IStatus> p_errorStatus){
	  //Check to see if this process is being called from a background process, if so move it into the UI thread so it can be controlled
	  if (p_errorStatus != null && p_errorStatus.size() > 0) {
		  
		  Display display = getEditorSite().getShell().getDisplay();
		  
		  if (display.isDisposed()){
			  return;
		  }
		  if( display.getThread() != Thread.currentThread()){
			  display.asyncExec(new java.lang.Thread() { public void run() { reportError(p_errorStatus); }});							
			  return;
		  }				  

		  UIJob displayErrorsJob = new UIJob(IAManager.ChangeManagementEditor_OpenChangeManagementScript) {
			  public IStatus runInUIThread( IProgressMonitor monitor ) {
				  
				  IStatus finalResult;
				  if (p_errorStatus.isEmpty()) {
					  finalResult = Status.OK_STATUS;
				  } else if (p_errorStatus.size() == 1) {
					  finalResult = (IStatus) p_errorStatus.iterator().next();
				  } else {
					  finalResult = new AggregateStatus(p_errorStatus);
				  }
				  return finalResult;	
			  }
			  
		  };
		  displayErrorsJob.schedule(1000l);
	  }
  }
  
  public String composeErrorMessage(String p_name, String p_changeType)
  {
	  // An unknown change type gives an empty string.
	  String errorMsg="";
	  
	  if( "ALTER".equals(p_changeType) )
	  {
  		  errorMsg = NLS.bind(IAManager.ChangeManagementEditor_PlanToChangeObject, p_name );
	  }
	  else if( "DROP".equals(p_changeType) )
	  {
		  errorMsg = NLS.bind(IAManager.ChangeManagementEditor_PlanToDropObject, p_name );
	  }
	  else if( "CREATE".equals(p_changeType) )
	  {
  		  errorMsg = NLS.bind(IAManager.ChangeManagementEditor_PlanToCreateObject, p_name );
	  }
	  
	  return errorMsg;
  }
  
  public IStatus processErrorStatus(PKey pkey, ChangeData p_chgData)
  {
	  String errorMsgs = "";
	  
	  // change types: 1 created, 2 changed, 3 dropped
	  if( p_chgData.getChangeType() == 2 )
	  {
		  errorMsgs = composeErrorMessage(((PKeyImpl)pkey).getString(),"ALTER");
	  }
	  else if( p_chgData.getChangeType() == 3 )
	  {
		  errorMsgs = composeErrorMessage(((PKeyImpl)pkey).getString(),"DROP");						  
	  }
	  else if( p_chgData.getChangeType() == 1 )
	  {
		  errorMsgs = composeErrorMessage(((PKeyImpl)pkey).getString(),"CREATE");
	  }		  

	  IStatus status = new Status(IStatus.ERROR,"com.ibm.dbtools.cme.changemgr.ui",0,errorMsgs, null);
	  return status;
  }

  
}
