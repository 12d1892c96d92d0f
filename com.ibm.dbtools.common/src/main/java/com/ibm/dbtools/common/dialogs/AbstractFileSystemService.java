package com.ibm.dbtools.common.dialogs;

import com.ibm.datatools.core.connection.information.IConnectionDescriptor;
import com.ibm.dbtools.common.CommonConstants;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.common.DMToolsPlugin;
import com.ibm.net.ssh.AuthKeyInteractive;
import com.ibm.net.ssh.AuthMethod;
import com.ibm.net.ssh.SecureSession;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.rse.core.IRSESystemType;
import org.eclipse.rse.core.PasswordPersistenceManager;
import org.eclipse.rse.core.RSECorePlugin;
import org.eclipse.rse.core.events.SystemResourceChangeEvent;
import org.eclipse.rse.core.model.IHost;
import org.eclipse.rse.core.model.ISystemProfile;
import org.eclipse.rse.core.model.ISystemRegistry;
import org.eclipse.rse.core.model.SystemSignonInformation;
import org.eclipse.rse.core.model.SystemStartHere;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.services.clientserver.messages.SystemMessage;
import org.eclipse.rse.services.clientserver.messages.SystemMessageException;
import org.eclipse.rse.services.files.IFileService;
import org.eclipse.rse.subsystems.files.core.model.RemoteFileUtility;
import org.eclipse.rse.subsystems.files.core.servicesubsystem.FileServiceSubSystem;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;
import org.eclipse.swt.widgets.Display;

/**
 * <code>AbstractFileSystemService</code> sets up an API abstraction to the
 * Remote System Explorer file service methods. 
 * System Explorer access within this context extends
 * to any supported <code>FileService</code> host.<br>
 * The API is implemented using SSH2 communication to enable abstracted
 * services such as: <code>createFile()</code>, 
 * <code>createDirectory()</code>,  <code>getRemoteFiles()</code>, 
 * <code>getFileProperties(path)</code>... 
 * <p>                                   
 * The intent is to provide a high level application utility that
 * isolates all required system calls and connection API services classes. 
 * Users of <code>AbstractFileSystemService</code> should ONLY have to be aware
 * of the high level services this class provides and the supporting 
 * <code>IConnectionDescriptor</code> interface.
 * <p>
 * @see		com.ibm.dbtools.common.dialogs.FileSystemContext
 */
@SuppressWarnings({ "restriction"})
public class AbstractFileSystemService {
  public static String copyright() {
    return "Licensed Materials - Property of IBM 5724-X85 \ufffd Copyright IBM Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  }
  /**
   * The number of bytes in which to read or write data to file output buffers.
   */ 
  protected int bufferSize = 4 * 1024;
  /**
   * The size of the in-memory data limit for encoding text stream conversion. 
   */ 
  protected final int IN_MEMORY_FILE_SIZE_LIMT = 1048576;
  /**
   * The name of the RemoteSystem profile used
   *   as the DataTools Services group of connections and managed subsystems...
   * @see	org.eclipse.rse.core.model.ISystemProfile
   * @see	ConnectionService
   */
  private static String REMOTE_SYSTEM_PROFILE  = "com.ibm.datatools.adm.rse";  
  /**
   * The constant indicating a non-regular expression pattern matching style.
   */
  private static final int NOT_REG_EXP = -1;
  /**
   * The constant for an empty string.
   */
  protected static final String EMPTY = "";
  /**
   * The source system file subsystem.
   * @see	FileServiceSubSystem
   */
  protected FileServiceSubSystem sourceSubsystem;
  /**
   * The source connection descriptor contains the required remote platform
   * connection properties. 
   */
  protected IConnectionDescriptor sourceConnectionDescriptor;
  /**
   * The POSIX emulation context of the source file system.
   * @see	FileSystemContext
   */
  protected FileSystemContext sourceFSContext;

  
  /**
   * The target system file subsystem used to create remote files and directories.
   * @see	FileServiceSubSystem
   */
  protected FileServiceSubSystem targetSubsystem;
  /**
   * The target connection descriptor contains the required remote platform
   * connection properties. 
   */
  protected IConnectionDescriptor targetConnectionDescriptor;
  /**
   * The {@code FSContext} data type contains POSIX file emulation specific information required
   * to take into account the underlying OS file system, such as 
   * <code>Tectia-SSH2,Cygwin-OpenSSH</code>.
   * @see	FileServiceSubSystem
   */
  protected FileSystemContext targetFSContext;
  
  
  /**
   * Constant representing possible file operation return codes for system, 
   * connection, error and true result types 
   */
  protected enum FSCODE { OK, SYS00, SYS01, SYS02, SYS03, FSS00, FSS01, FSS02, USR00, USR01};
  /**
   * Constant representing the file property types.
   */
  public enum PROP_TYPE { NAME, PATH, SIZE, CHANGED, CHANGED_L, OWNER, GROUP, PERMISSIONS };
  /**
   * Constant representing persistent attribute property names for the file
   *  system tree nodes.
   */
  public static final String USERNAME_PROPERTY = "org.eclipse.datatools.connectivity.db.username";
  public static final String PASSWORD_PROPERTY = "org.eclipse.datatools.connectivity.db.password";
  public static final String URL_PROPERTY = "org.eclipse.datatools.connectivity.db.URL";
  public static final String VENDOR_PROPERTY = "org.eclipse.datatools.connectivity.db.vendor";
  public static final String VERSION_PROPERTY = "org.eclipse.datatools.connectivity.db.version";
  public static final String DATABASE_NAME_PROPERTY = "org.eclipse.datatools.connectivity.db.databaseName";
  public static final String DRIVERCLASS_PROPERTY = "org.eclipse.datatools.connectivity.db.driverClass";
  public static final String DRIVER_DEFNTYPE_PROPERTY = "org.eclipse.datatools.connectivity.drivers.defnType";
  public static final String DRIVER_DEFID_PROPERTY = "org.eclipse.datatools.connectivity.driverDefinitionID";
  public static final String SAVE_PASSWORD_PROPERTY = "org.eclipse.datatools.connectivity.db.savePWD";
  public static final String INSTANCE_PROPERTY = "com.ibm.dbtools.cme.db.instance";
  public static final String JARLIST_PROPERTY = "jarList";
  
  /** Holds value of name of driver class. */
  public static final String DRIVER_CLASS_NAME = "com.ibm.db2.jcc.DB2Driver";
  
  /**
   * The file directory name used by Cygwin to map in Windows OS mounted drive letters
   */
  private static final String CYGWIN_DRIVE_DIRECTORY = "cygdrive";
  /**
   * The file system starting point for all POSIX mounted drive mappings using Cygwin
   */
  private static final String CYGWIN_ROOT = "/" + CYGWIN_DRIVE_DIRECTORY + "/";
  /**
   * The lower-case string value for the C-Drive directory listed by Tectia-SSH.
   */
  private static final String TECTIA_C_DRIVE  = "c:";
  /**
   * The root path of the Tectia-SSH filesystem.
   */
  private static final String TECTIA_ROOT  = "/";  
  /**
   * The string value for a Windows OS drive-mounted partition.
   */
  private static final String WINDOWS_C_DRIVE = "C:";  
  
  
/*---------------------------------------------------------------------------------*\
 * Initialization of SSH2 services
\*---------------------------------------------------------------------------------*/
  static {
    init();
  }
	/**
   * Activates the {@code FileService} plugins ensuring that all required 
	 * subsystems are ready to use.
	 */
	public static void init() {
		try {
      // ensure all subsystems are loaded
		  IStatus status = RSECorePlugin.waitForInitCompletion();
      // Stale port-22 hosts are removed before the profile is fetched, so the lookup below may
      // find none and create it again.
      clear();   
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, FSCODE.OK.name(), status.getMessage());
      ISystemProfile adminProfile = SystemStartHere.getSystemRegistry().getSystemProfile(REMOTE_SYSTEM_PROFILE);
      if (adminProfile == null) {
        // Creates the profile as active, matching the setActive call used when the profile already
        // exists.
        SystemStartHere.getSystemRegistry().createSystemProfile(REMOTE_SYSTEM_PROFILE, true);       
      }
      else {
        adminProfile.setActive(true);
      }
      // Set only when startup finished without an exception. Otherwise each new instance calls
      // init() again.
      DMToolsPlugin.FSSActivated = true;     
    } 
    catch (InterruptedException IntEx) {
      DMToolsPlugin.log(IStatus.ERROR, FSCODE.SYS00.ordinal(), IntEx.getMessage(), IntEx);
    } 
		catch (Exception ex) {
      extractSystemUserMessages(ex);
    }
  }
  /**
	 * Deletes the hosts of the services profile that use the default SSH port, 
	 * and the profile itself when no other hosts remain.<br>
   * <b>ATTENTION</b>: Additive subsystem instances may not be owned by a single
   *    service instance ! Calling clear() an cause other classes to go 'down'
	 */
	public static void clear() {
		try {
			ISystemRegistry systemRegistry = SystemStartHere.getSystemRegistry();
			ISystemProfile systemProfile = systemRegistry.getSystemProfile(REMOTE_SYSTEM_PROFILE);
			if (systemProfile != null) { 
        boolean isHostDeleted = false;
        boolean foundHostWithNonDefaultSSHPort = false;
        if (systemProfile != null) {
        	IHost[] allDSHosts = systemProfile.getHosts();
          for (IHost aDSHost : allDSHosts) {
            FileServiceSubSystem subSystem = null;            
            ISubSystem[] subSystems = systemRegistry.getServiceSubSystems(aDSHost, IFileService.class);
            for (int j = 0; j < subSystems.length; j++) {
              if (subSystems[j] instanceof FileServiceSubSystem) {
                subSystem = (FileServiceSubSystem)subSystems[j];
              }
            }
            // Only hosts reached through the default SSH port 22 are removed. A host with another
            // port, or with no file subsystem, is kept and also keeps the profile alive.
            if ((subSystem != null) && (subSystem.getConnectorService().getPort() == CommonConstants.DEFAULT_SSH_PORT)) {
              systemRegistry.deleteHost(aDSHost);
              isHostDeleted = true;
              // The event tells registry listeners that the host is gone. It is fired after the
              // delete and uses this profile as the parent.
              systemRegistry.fireEvent(new SystemResourceChangeEvent(aDSHost, 55, systemProfile));
            } 
            else {
              foundHostWithNonDefaultSSHPort = true;
            }
          }
        }
        // Commit and save only when something was removed, so an untouched profile is not written
        // again.
        if (isHostDeleted) {
        	systemProfile.commit();
        	systemRegistry.save();
        }    
        // The profile is deleted only when no kept host remains. It can then be recreated by
        // init().
        if (foundHostWithNonDefaultSSHPort == false) {
        	systemRegistry.deleteSystemProfile(systemProfile);
        }
			}
      // Set even when no profile exists, so the next constructor runs init() again.
      DMToolsPlugin.FSSActivated = false;
		}
    catch (Exception ex) {
      extractSystemUserMessages(ex);
    }
	}

/*---------------------------------------------------------------------------------*\
 * Static utilities of exceptions
\*---------------------------------------------------------------------------------*/
	/**
   * Attempts to extract internal subsystem messages for exceptions to aid
   * in problem diagnosis...
   **/
  protected static void extractSystemUserMessages(Exception ex) {
    if (ex instanceof SystemMessageException) {
      // The message adds the level-two text of the RSE message when it exists. Example: "X:
      // detail".
      StringBuffer userMessage =  new StringBuffer(ex.toString());
      try {
        SystemMessage sysMsg = ((SystemMessageException)ex).getSystemMessage();
        if (sysMsg.getLevelTwoText() != null) {
          userMessage.append(": ");
          userMessage.append(sysMsg.getLevelTwoText());
        }
      }
      catch (Exception err) {
        DMToolsPlugin.log(IStatus.ERROR, FSCODE.SYS01.ordinal(), err.getMessage(), err);
      }
      Exception newEx = new Exception(userMessage.toString(), ex);
      DMToolsPlugin.log(IStatus.ERROR, FSCODE.SYS01.ordinal(), newEx.getMessage(), newEx);
    } 
    else {
      StringBuffer userMessage =  new StringBuffer(ex.toString());
      if (ex.getCause() != null) {
        userMessage.append(": ");
        userMessage.append(ex.getCause().toString());
      }
      if (ex.getStackTrace() != null) {
        // An exception with an empty stack trace throws here, because index 0 is read without a
        // length check.
        if (ex.getStackTrace()[0] != null) {
          userMessage.append(": ");
          userMessage.append(ex.getStackTrace()[0].getClassName());
          userMessage.append(":");
          userMessage.append(ex.getStackTrace()[0].getMethodName());
          userMessage.append(" [line ");
          userMessage.append(ex.getStackTrace()[0].getLineNumber());
          userMessage.append("]");
        }
      }
      userMessage.append(": ");
      userMessage.append(ex.getMessage());
      DMToolsPlugin.log(IStatus.ERROR, FSCODE.SYS02.ordinal(), userMessage.toString(), ex);
    }
  }
/*---------------------------------------------------------------------------------*\
 * Ensure that Cygwin-OpenSSH, Tectia or any other POSIX emulations are supported by
 *    querying the root node and retrieving POSIX root filesystem elements.  If found, 
 *    .. a valid FileService account has been found.
 *    
 * Returns the detected file system context, or null if the subsystem is unavailable.
\*---------------------------------------------------------------------------------*/
	protected FileSystemContext init(FileServiceSubSystem subsystem) {
	  FileSystemContext context = null;
    if (subsystem != null) {
      if (checkConnections(new NullProgressMonitor())) {
        // Lists only the folders of "/" whose names match "cygdrive" or "c:". A plain substring
        // test is used, because NOT_REG_EXP is not passed. The order of the checks below puts
        // Cygwin ahead of Tectia when both are present.
        List<String> pathFiles = getRemoteFiles(subsystem, "/", CYGWIN_DRIVE_DIRECTORY + "|" + TECTIA_C_DRIVE, IFileService.FILE_TYPE_FOLDERS, false, new NullProgressMonitor() );    
        context = new FileSystemContext();
        // No marker folder means the host is treated as a native file system. The context is still
        // returned, non-null, so the caller sees that the host was reachable.
        if (pathFiles.isEmpty()) {
          context.setPosixEmulation(false);
          DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "NO supported POSIX emulation detected for: ", subsystem.getHostName());
        }
        else {
          // The list is searched through its toString form, so a match anywhere in any listed path
          // counts. A found folder sets only the root; posix emulation is not set in this method.
          if (pathFiles.toString().indexOf(CYGWIN_DRIVE_DIRECTORY) != -1) {
            context.setFSRoot(CYGWIN_ROOT);
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "extracted Cygwin-style root path: '", context.getFSRoot(), "' for " , subsystem.getHostName());
          }
          else if (pathFiles.toString().indexOf(TECTIA_C_DRIVE) != -1) {
            context.setFSRoot(TECTIA_ROOT);
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "extracted Tectia-style root path: '", context.getFSRoot(), "' for " , subsystem.getHostName());
          }
        }
      }
    }
    // Returns null when there is no subsystem or the connections fail. checkAccess uses that null
    // to mean "no access".
    return context;
  }

/*---------------------------------------------------------------------------------*\
 * File lists
\*---------------------------------------------------------------------------------*/
  /**
   * Verify that the revised user provided connection descriptor is valid. reset
   * the FSContext and attempt a root node listing in order to verify
   * UNIX-POSIX access.
   * @param connectionDescriptor <code>IConnectionDescriptor</code>
   * @param monitor <code>IProgressMonitor</code>
   * @return <code>true</code> if the file service is accessible<br> 
   *   <code>false</code> if the file service account provided is invalid
   */
  public boolean checkAccess(IConnectionProfile profile, IProgressMonitor monitor) {
    return checkAccess(ProfileConnectionDescriptor.of(profile), monitor);
  }

  public boolean checkAccess(IConnectionDescriptor connectionDescriptor, IProgressMonitor monitor) {
    // The starting value comes from isLocal, so when the probe throws, a local descriptor still
    // reports true.
    boolean success = isLocal(connectionDescriptor);
    try {
      if ((connectionDescriptor == sourceConnectionDescriptor || connectionDescriptor == targetConnectionDescriptor))
       {
        // A known descriptor is judged only by whether its cached context exists, with no new
        // remote query.
        success = ((connectionDescriptor == sourceConnectionDescriptor) ? (sourceFSContext != null) : (connectionDescriptor == targetConnectionDescriptor) ? targetFSContext != null : false);
      }
      else {
        DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "new connection descriptor being tested: ", connectionDescriptor.getHostName());
        // An unknown descriptor is probed through init(), which still checks this instance's own
        // source and target connections.
        success = (init(getFSSubSystem(connectionDescriptor)) != null);
      }
    } 
    catch (Exception ex) {
      extractSystemUserMessages(ex);
      close(monitor);
    }
    finally {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "checked access to " , (connectionDescriptor != null) ? connectionDescriptor.getHostName() : "null", "  valid: ", String.valueOf(success));
    }
    return (success);
  }

  /**
   * Verify the target path using the subsystem service.
   * @param connectionDescriptor <code>IConnectionDescriptor</code>
   * @param targetPath <code>String</code>
   * @param monitor <code>IProgressMonitor</code>
   * @return <code>true</code> if file exists.
   * @throws Exception
   */
  public boolean exists(IConnectionProfile profile, String targetPath, IProgressMonitor monitor) throws Exception {
    return exists(ProfileConnectionDescriptor.of(profile), targetPath, monitor);
  }

  public boolean exists(IConnectionDescriptor connectionDescriptor, String targetPath, IProgressMonitor monitor) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService.exists( '", ((connectionDescriptor != null) ? connectionDescriptor.getHostName(): "null") , "', '", targetPath, "' )" );
    boolean exists = false;
    if (targetPath != null) {
      if (ConnectionService.isDbLocal(connectionDescriptor)) {
        exists = new File(targetPath).exists();
      }
      else {
        FileSystemService service = null;
        try {
          if ((connectionDescriptor == sourceConnectionDescriptor || connectionDescriptor == targetConnectionDescriptor)) {
            // The stored context is used only when this descriptor is the source or target.
            // Otherwise the path is sent unchanged.
            targetPath = ((connectionDescriptor == sourceConnectionDescriptor && sourceFSContext != null && sourceFSContext.isPosixEmulation()) ? getPOSIXPath(connectionDescriptor,targetPath) : 
                         (connectionDescriptor == targetConnectionDescriptor && targetFSContext != null && targetFSContext.isPosixEmulation()) ? getPOSIXPath(connectionDescriptor,targetPath) :
                          targetPath); 
            exists = checkPath(getFSSubSystem(connectionDescriptor), targetPath, monitor);
          }
          else {
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "new connection descriptor being tested: ", connectionDescriptor.getHostName());
            service = new FileSystemService(connectionDescriptor);
            // A throwaway service supplies the emulation flag for an unknown descriptor, and its
            // getPOSIXPath converts the path with the context it detected for that host.
            targetPath = (service.targetFSContext.isPosixEmulation()) ? service.getPOSIXPath(connectionDescriptor,targetPath) : targetPath; 
            exists = service.checkPath(getFSSubSystem(connectionDescriptor), targetPath, monitor);
          }
        }
        catch (Exception ex) {
          extractSystemUserMessages(ex);
          if (service != null) {
            service.close(monitor);
          }
          else {
            close(monitor);
          }
        }
      }
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService.exists(): ", String.valueOf(exists));
    return exists;
  }
  public boolean isDirectory(IConnectionDescriptor connectionDescriptor, String targetPath, IProgressMonitor monitor) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService.exists( '", ((connectionDescriptor != null) ? connectionDescriptor.getHostName(): "null") , "', '", targetPath, "' )" );
    boolean isDirectory = false;
    if (targetPath != null) {
      // Here the local case is the else branch, unlike exists and isFile.
      if (!ConnectionService.isDbLocal(connectionDescriptor)) {
        FileSystemService service = null;
        FileServiceSubSystem subSystem = null;
        try {
          if ((connectionDescriptor == sourceConnectionDescriptor || connectionDescriptor == targetConnectionDescriptor)) {
            targetPath = ((connectionDescriptor == sourceConnectionDescriptor && sourceFSContext != null && sourceFSContext.isPosixEmulation()) ? getPOSIXPath(connectionDescriptor,targetPath) : 
                         (connectionDescriptor == targetConnectionDescriptor && targetFSContext != null && targetFSContext.isPosixEmulation()) ? getPOSIXPath(connectionDescriptor,targetPath) :
                          targetPath); 
            subSystem = getFSSubSystem(connectionDescriptor);
          }
          else {
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "new connection descriptor being tested: ", connectionDescriptor.getHostName());
            service = new FileSystemService(connectionDescriptor);
            subSystem = service.getFSSubSystem(connectionDescriptor);
            targetPath = (service.targetFSContext.isPosixEmulation()) ? service.getPOSIXPath(connectionDescriptor,targetPath) : targetPath; 
          }
          IRemoteFile targetNode = subSystem.getRemoteFileObject(targetPath, monitor);
          // A path that cannot be resolved reports false without the exit log.
          if (targetNode == null) {
            return false;
          }
          isDirectory = targetNode.isDirectory();
        }
        catch (Exception ex) {
          extractSystemUserMessages(ex);
          if (service != null) {
            service.close(monitor);
          }
          else {
            close(monitor);
          }
        }
      }
      else {
        isDirectory = new File(targetPath).isDirectory();
      }
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService.exists(): ", String.valueOf(isDirectory));
    return isDirectory;
  }
  public boolean isFile(IConnectionDescriptor connectionDescriptor, String targetPath, IProgressMonitor monitor) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService.exists( '", ((connectionDescriptor != null) ? connectionDescriptor.getHostName(): "null") , "', '", targetPath, "' )" );
    boolean isFile = false;
    if (targetPath != null) {
      if (ConnectionService.isDbLocal(connectionDescriptor)) {
        isFile = new File(targetPath).isFile();
      }
      else {
        FileSystemService service = null;
        FileServiceSubSystem subSystem = null;
        try {
          if ((connectionDescriptor == sourceConnectionDescriptor || connectionDescriptor == targetConnectionDescriptor)) {
            targetPath = ((connectionDescriptor == sourceConnectionDescriptor && sourceFSContext != null && sourceFSContext.isPosixEmulation()) ? getPOSIXPath(connectionDescriptor,targetPath) : 
              (connectionDescriptor == targetConnectionDescriptor && targetFSContext != null && targetFSContext.isPosixEmulation()) ? getPOSIXPath(connectionDescriptor,targetPath) :
               targetPath); 
            subSystem = getFSSubSystem(connectionDescriptor);
          }
          else {
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "new connection descriptor being tested: ", connectionDescriptor.getHostName());
            service = new FileSystemService(connectionDescriptor);
            subSystem = service.getFSSubSystem(connectionDescriptor);
            targetPath = (service.targetFSContext.isPosixEmulation()) ? service.getPOSIXPath(connectionDescriptor,targetPath) : targetPath; 
          }
          IRemoteFile targetNode = subSystem.getRemoteFileObject(targetPath, monitor);
          // No null check here: a missing node throws, which the catch below turns into false and
          // a closed connection.
          isFile = targetNode.isFile();
        }
        catch (Exception ex) {
          extractSystemUserMessages(ex);
          if (service != null) {
            service.close(monitor);
          }
          else {
            close(monitor);
          }
        }
      }
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService.exists(): ", String.valueOf(isFile));
    return isFile;
  }
  /*---------------------------------------------------------------------------------*\
   * Ensures that the target file system host is present in the services profile or 
   * creates a new host instance for a given remote host. 
   * <p> 
   * The host name provided is used as the unique identifier of the host within 
   * the profile.
   * </p> 
   * @param connectionDescriptor <code>IConnectionDescriptor</code>
   * @return The remote filesystem host descriptor instance
   * @see		FileServiceSubSystem  
   * @see		IHost
   * @throws Exception 
  \*---------------------------------------------------------------------------------*/
  protected IHost getHost(IConnectionDescriptor connectionDescriptor) throws Exception {
    String user = connectionDescriptor.getUserName();
    String password = connectionDescriptor.getPassword();    
    String hostName = connectionDescriptor.getHostName();    
    IHost host = null;
    
    // Get a handle to the system registry
    ISystemRegistry sysRegistry = SystemStartHere.getSystemRegistry();

    ISystemProfile sysProfile = sysRegistry.getSystemProfile(REMOTE_SYSTEM_PROFILE);
    
    if (ConnectionService.isDbLocal(connectionDescriptor)) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "LOCALHOST system for descriptor: '", connectionDescriptor.getHostName(), "'");
      host = sysRegistry.getLocalHost();
      if (host == null) {
        host = sysRegistry.createLocalHost(sysProfile,hostName,user);
      }
    }
    else {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "retrieving REMOTE host system for descriptor: '", connectionDescriptor.getHostName(), "'");
      host = sysRegistry.getHost(sysProfile,hostName);
      if (host == null) {
        IRSESystemType systemType = null;
        // The server type is chosen from targetConnectionDescriptor, not the descriptor passed in.
        // On Windows it probes the SSH banner on port 22 with the supplied credentials.
        if (isWindows(targetConnectionDescriptor)) {
          if(isTargetUsingIBMSSHServer(user, password, hostName)){
            systemType = RSECorePlugin.getTheCoreRegistry().getSystemTypeById("com.ibm.datatools.systems.windows.ssh");
          }else{
            systemType = RSECorePlugin.getTheCoreRegistry().getSystemTypeById("org.eclipse.rse.systemtype.ssh");
          }
        } else {
          systemType = RSECorePlugin.getTheCoreRegistry().getSystemTypeById("org.eclipse.rse.systemtype.ssh");
        }
        // The host name is used both as the connection alias and as the address. The host is
        // fetched again after the password is stored, so the returned instance is the registered
        // one.
        host = sysRegistry.createHost(REMOTE_SYSTEM_PROFILE, systemType, hostName, hostName, null, user, 2, null);
        SystemSignonInformation info = new SystemSignonInformation(hostName, user, password, systemType);
        // Stores the sign-on so the subsystem can connect without prompting.
        PasswordPersistenceManager.getInstance().add(info,true,false);   
        host = sysRegistry.getHost(sysProfile,hostName);
      }
    }
    return host;
  }
/**
 * @param user
 * @param password
 * @param hostName
 * @return boolean - true if it is run on the IBM SSH server, false otherwise.
 */  
  private boolean isTargetUsingIBMSSHServer(String user, String password, String hostName){
    SecureSession secureSession = null;
    InetAddress inetAddress = null;
    boolean isIBMSSH = false;
    
    secureSession = new SecureSession();
    try {
      // If the name cannot be resolved, inetAddress stays null and the connect is tried with an
      // unresolved address.
      inetAddress = InetAddress.getByName(hostName);
    } catch (UnknownHostException e) {
      
    }
    
    String strPassword = new String (password);
    AuthMethod authMethod = new AuthKeyInteractive(user,strPassword.toCharArray());
    int returnCode = secureSession.connect(new InetSocketAddress(inetAddress, CommonConstants.DEFAULT_SSH_PORT), SecureSession.DEFAULT_TIMEOUT, authMethod, null);
    // Only return code 1 is treated as a connected session that is worth checking for a banner.
    if(returnCode == 1){
      isIBMSSH = isIBMSSHServer(secureSession);
    }else{
      isIBMSSH = false;
    }
    
    return isIBMSSH;
    
  }
  
  private boolean isIBMSSHServer(SecureSession secureSession){
    String[] tokens;
    String DB2VersionInfo;
    int db2Release;
    int db2Version;
    int fixpack;
    boolean ibmSSHServer = false;
    try{
      // Expects exactly one " IBM" marker in the server version. The part after it is read as
      // "release.version.fixpack". Any parse failure means the server is not treated as the IBM
      // one.
      tokens = secureSession.getServerVersion().split(" IBM");
      if( tokens.length == 2 ){
        DB2VersionInfo = tokens[1];
        String[] DB2VersionInfoTokens = DB2VersionInfo.split("[.]");
        db2Release = Integer.parseInt(DB2VersionInfoTokens[0]);
        
        // Release 10 or later counts. For 10.1 a fix pack of 4 or more is needed, and a missing
        // fix pack is accepted. Example: "IBM10.1.3" gives false, "IBM10.5" gives true.
        if(db2Release >= 10){
          db2Version = Integer.parseInt(DB2VersionInfoTokens[1]);
          if(db2Version == 1){
            try{
              fixpack = Integer.parseInt(DB2VersionInfoTokens[2]);
              if (fixpack >= 4){  //10.1.4.x
                ibmSSHServer = true;
              }else{   // before 10.1.4
                ibmSSHServer = false;
              }
            }catch (Exception e){
              ibmSSHServer = true;  // no fix pack level given
            }
          }else{
            ibmSSHServer = true;  // other releases from 10 on
          }
        }else{  // before 10
          ibmSSHServer = false;
        }
      }
    }catch (Exception e){
      ibmSSHServer = false;
    }
    
    return ibmSSHServer;
    
  }
  
  public boolean isPosixEmulation() {
    return (targetFSContext == null) ? false : targetFSContext.isPosixEmulation(); 
  }
  
  public boolean isLocal(IConnectionProfile profile) {
    return isLocal(ProfileConnectionDescriptor.of(profile));
  }

  public boolean isLocal(IConnectionDescriptor connectionDescriptor) {
    // Defaults to true when the lookup throws, so a failing descriptor is treated as local.
    boolean isLocal = true;
    try {
      isLocal = ConnectionService.isDbLocal(connectionDescriptor);
    }
    catch (Exception ex) {
      extractSystemUserMessages(ex);
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "checked connection descriptor: '", (connectionDescriptor != null) ? connectionDescriptor.getHostName() : "null","' >> isLocal: ", String.valueOf(isLocal));
    return isLocal ;
  }

  public boolean isWindows(IConnectionDescriptor connectionDescriptor) {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:isWindows( '", ((connectionDescriptor != null) ? connectionDescriptor.getHostName(): "null") , "' )" );
    boolean isWindows = false;
    // connectionDescriptor must be non-null, because it is dereferenced before the null-aware log
    // line is of any use.
    String osType = connectionDescriptor.getDatabaseServerOperatingSystem();
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "data server platform type: '", osType, "'");
    // A known OS string decides the result. Example: "WINDOWS" or "Win64" gives true. A null or
    // "UNKNOWN" value falls back to the target's emulation flag.
    if (osType != null && !osType.equals("UNKNOWN")) {
      isWindows = osType.startsWith("WIN") || osType.startsWith("Win"); //Finally, check that OS is a windows server.
    }
    else {
      isWindows = isPosixEmulation();
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:isWindows(): ", String.valueOf(isWindows));
    return isWindows;
  }
  /*---------------------------------------------------------------------------------*\
   * Retrieve the file service node for the path specified. Windows-style paths are
   * mapped to the POSIX form of the current file system context. An empty path or
   * "." resolves to the emulation root or the current directory.
   * @param host <code>{@link IHost}</code>
   * @param path The absolute fully qualified host PATH String 
   * @return the named <code>{@link IRemoteFile}</code> or <code>null</code>
 */
  protected IRemoteFile getRemoteFile(IHost host, String path) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:getRemoteFile( '", (host != null) ? host.getName() : "null", "', '", path, "' )");
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "FS context: ", (targetFSContext != null) ? targetFSContext.toString() : "null");
    IRemoteFile remoteFile = null;
    // A null, empty or "." path skips the mapping and opens the emulation root, or "." on a native
    // host.
    if (path != null && !path.isEmpty() && !path.equals(".")) {
      if (targetFSContext != null && targetFSContext.isPosixEmulation() == true) {
        // full path provided....
        path = getPOSIXPath(targetConnectionDescriptor,path);
        DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "file path and context: '", targetFSContext.getFSRoot(), "'");
        // retrieve the file...
        remoteFile = getRemoteNode(host, path);
      }
      else {
        DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "FS context missing, but path provided: '", path, "'");
        // A path with no backslash is looked up directly. The separators in the returned absolute
        // path then decide the emulation flag: a backslash means emulated.
        if (path.indexOf("\\") == -1) {  
          remoteFile = getRemoteNode(host, path);
          // record the emulation setting from the separators of the returned path
          if (targetFSContext != null && remoteFile != null) {
            if (remoteFile.getAbsolutePath().indexOf("\\") == -1) {
              targetFSContext.setPosixEmulation(false); 
            }
            else {
              targetFSContext.setPosixEmulation(true);
            }
          }
        }
        else {
          // test the supposed Path and record the results
          IRemoteFile rootNode = getRemoteNode(host, "/");
          if (rootNode != null) {
            String rootPath = rootNode.getAbsolutePath();
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO , "recovered root node: '", rootPath, "'"); // Example: /CygDrive/c
            path = getPOSIXPath(targetConnectionDescriptor,path);
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO , "recovered posix path: '" , path , "'"); // Example: C:\data\work\ ... /CygDrive/c/data/work
            remoteFile = getRemoteNode(host, path);
          }
        }
      }
    } else {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO , "empty pre-selected path defaults to: '.'");
      remoteFile = (isPosixEmulation()) ? getRemoteNode(host, targetFSContext.getFSRoot()) : getRemoteNode(host,".");
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:getRemoteFile(): '", (remoteFile != null) ? remoteFile.getAbsolutePath() : "null", "'");
    return remoteFile;
  }  
  
/**
 * Connects the host's file subsystem and looks up the node for the given path.
 * @param host
 * @param path
 * @return {@link IRemoteFile}
 * @throws Exception 
 */
  private IRemoteFile getRemoteNode(IHost host, String path) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:getRemoteNode( '", (host != null) ? host.getName() : "null", "', '", path, "' )");          
    IRemoteFile remoteFile = null;
    if (host != null && path != null) {
      FileServiceSubSystem subsystem = (FileServiceSubSystem) RemoteFileUtility.getFileSubSystem(host);

      if (subsystem != null) {
          // Connects before every lookup. If the connection does not come up, the result is null
          // and no exception is thrown.
          subsystem.connect(new NullProgressMonitor(), false);
          if (subsystem.getConnectorService().isConnected()) {
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "subsystem connected: '", subsystem.getHostName(), "'" );          
            remoteFile = subsystem.getRemoteFileObject(path, new NullProgressMonitor());
          }
          else {
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "subsystem failed connection to: '", subsystem.getHostName(), "'" );                      
          }
          DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:getRemoteNode(): '", (remoteFile != null) ? remoteFile.getAbsolutePath() : "null", "'");
          return remoteFile;        
      }
      else {
          Exception ex = new Exception("Failed to access host subsystem: " + host.getName());
          DMToolsPlugin.log(IStatus.ERROR, FSCODE.SYS01.ordinal(), ex.getMessage(), ex);
          // A host with no file subsystem is an error, unlike a null host or path, which just
          // return null.
          throw ex;
      }
    }
    return remoteFile;        
  }  
  /*---------------------------------------------------------------------------------*\
   * Use this method to modify a FROM/TO path identifier to make sure it is a POSIX 
   * standard.
   * <p>
   * @param path <code>java.lang.String</code>
  \*---------------------------------------------------------------------------------*/
  protected String getPOSIXPath(IConnectionDescriptor connectionDescriptor, String path) {
    // The context is chosen by reference identity with the source or target descriptor. An unknown
    // descriptor gets a fresh context, which is not stored.
    FileSystemContext context = (connectionDescriptor == sourceConnectionDescriptor) ? sourceFSContext : ((connectionDescriptor == targetConnectionDescriptor) ? targetFSContext : new FileSystemContext());
    if ((isLocal(connectionDescriptor) == false) && (path != null)) {
      // Conversion runs only for remote paths longer than two characters that contain a backslash,
      // and only when the context is emulated and has a root. Other paths come back unchanged.
      if (path.length() > 2 && path.indexOf("\\") != -1 && context.isPosixEmulation() && context.getFSRoot() != null) {
        path = path.replace('\\', '/');
        // Backslashes are already '/' at this point. An emulation root other than the Cygwin or
        // Tectia one leaves the path unchanged.
        path = (context.getFSRoot().equalsIgnoreCase(CYGWIN_ROOT)) ? convertToCygwinFormat(path) : 
            (context.getFSRoot().equalsIgnoreCase(TECTIA_ROOT)) ? convertToTectiaFormat(path) 
            : path;
      }
    }
    return path;
  }
  private String convertToCygwinFormat(String path) {
    // The drive letter is lowercased and the character after it, the colon, is dropped. Example:
    // "C:/data/work" becomes "/cygdrive/c/data/work".
    return CYGWIN_ROOT + path.substring(0, 1).toLowerCase() + path.substring(2, path.length());
  }
  private String convertToTectiaFormat(String path) {
    // Example: "c:/data" becomes "/c:/data". A path that already starts with "/" is kept as it is.
    return (path.startsWith(TECTIA_ROOT)) ? path : TECTIA_ROOT + path;
  }
  public String getCanonicalPath(IConnectionDescriptor connectionDescriptor, String path) throws Exception {
    return getCanonicalPath(connectionDescriptor, getRemoteFile(getHost(connectionDescriptor), path));    
  }
  /**
   * Reformat the supplied path to the current filesystem setting for WIN32 or POSIX.
   * @param connectionDescriptor {@link IConnectionDescriptor}
   * @param selected {@link IRemoteFile} target
   * @return the POSIX standard '/'-delimited remote filesystem path<br>
   *         or the WIN32 standard '\'-delimited remote filesystem path
   */
  protected String getCanonicalPath(IConnectionDescriptor connectionDescriptor, IRemoteFile selected) {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:getCanonicalPath( ", (connectionDescriptor != null) ? connectionDescriptor.getHostName(): "null", ", ", (selected != null) ? selected.toString() : "null", " )");          
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "FS context: ", (targetFSContext != null) ? targetFSContext.toString() : "null");          
    // selected must be non-null, because its path is read before any check.
    String path = selected.getAbsolutePath();
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "selected path: '", path, "' )");
    if (!isWindows(connectionDescriptor)) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:getCanonicalPath()... NOT Windows: ", connectionDescriptor.getHostName());
      return path;
    }
    // Any Windows target is marked as POSIX-emulated from here on, and later getPOSIXPath calls
    // convert its paths. This line needs a non-null targetFSContext.
    targetFSContext.setPosixEmulation(true);
    // Paths that do not match "/<uppercase letter>/..." take the Tectia or Cygwin mapping below,
    // or stay as they are. Paths in the "/C/..." form take the else branch and get a
    // drive colon inserted.
    if (!path.matches("^/[A-Z]\\/.*")) {
      // A path with a colon that starts with "/" takes this Tectia branch.
      if (path.indexOf(":") != -1 && path.startsWith("/")) {
        // Tectia may return this relative POSIX root dir and file value.
        if (targetFSContext != null) {
          targetFSContext.setFSRoot(TECTIA_ROOT);
          DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "mapped in root (likely TectiaSSH): '", targetFSContext.getFSRoot(), "'");
        }
        path = path.substring(1, path.length());
        path = path.replace('/','\\');
      }
      else if (path.indexOf(CYGWIN_ROOT) != -1) {
        // Cygwin standard 
        if (targetFSContext != null) {
          // The recorded root keeps everything up to and including "/cygdrive/". Example:
          // "/cygdrive/c/data" records "/cygdrive/".
          targetFSContext.setFSRoot(path.substring(0,path.indexOf(CYGWIN_ROOT) + (CYGWIN_ROOT).length()));
          DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "mapped in cygdrive (likely Cygdrive-OpenSSH): '", targetFSContext.getFSRoot(), "'");
        }
        path = path.substring(path.indexOf(CYGWIN_ROOT) + (CYGWIN_ROOT).length(), path.length());
        if (path.indexOf(":") == -1) {
          // Turn the leading drive letter into "X:". Example: "c/data" becomes "c:/data". A lone
          // "c" becomes "c:/", so the drive root keeps its separator.
          path = (path.length() > 1) ? path.substring(0, 1) + ":" + path.substring(1, path.length()) : path.substring(0, 1) + ":/" ;
        }
        path = path.replace('/','\\');
      }
    }
    else {
        // Example: "/C/data/x" becomes "C/data/x", then "C:/data/x", then "C:\data\x".
        // replaceFirst reads the letter as a regular expression, which is fine for a single
        // letter.
        path = path.substring(1, path.length());
        String windowsDriveLetter = path.substring(0,1);
        path = path.replaceFirst(windowsDriveLetter, windowsDriveLetter + ":");
        path = path.replace('/','\\');
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:getCanonicalPath(): '", path, "'");                    					
    return path;
  }

  /*---------------------------------------------------------------------------------*\
   * Retrieves the file list for the given filter
   * <p>
   * <b>important</b>: Appropriately maps the <TARGET> path according to the 
   * current filesystem requirements. The complete file path for each element is the
   * absolute path reported by the file service.
   * @param monitor <code>{@link IProgressMonitor}</code>
   * @param searchDirPath filesystem path <b>String</b>
   * @param filter <code>String</code> name fragment or regular expression
   * @param regExFlags <code>Integer</code> regex style pattern matching select flags
   * @return {@code List} the <code>String</code> representation 
   * of the matching filenames
   * @throws Exception
   */
  public List<String> getRemoteFiles(IConnectionDescriptor connectionDescriptor, String targetPath, String filter, IProgressMonitor monitor) throws Exception {
    return getRemoteFiles(connectionDescriptor, targetPath, filter, NOT_REG_EXP, monitor);
  }
  public List<String> getRemoteFiles(IConnectionDescriptor connectionDescriptor, String searchDirPath, String filter, int regExFlags, IProgressMonitor monitor) throws Exception {

    FileServiceSubSystem subsystem = null;
    // A descriptor other than the target gets a new FileSystemService, which is used only for its
    // subsystem. The listing always lists files, never folders.
    if (connectionDescriptor != targetConnectionDescriptor) {
      subsystem = new FileSystemService(connectionDescriptor).getFSSubSystem(connectionDescriptor);
    }
    else {
      subsystem = getFSSubSystem(connectionDescriptor);
    }
    return getRemoteFiles(subsystem, searchDirPath, filter, regExFlags, true, monitor);
  }
  private List<String> getRemoteFiles(FileServiceSubSystem subsystem, String searchDirPath, String filter, int regExFlags, boolean isFile, IProgressMonitor monitor) {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService.getRemoteFiles( '", (subsystem != null) ? subsystem.getHostName() : "null", "', '", searchDirPath, "', '", filter, "', '", String.valueOf(regExFlags), "', ", String.valueOf(isFile), " )" );
    List<String> filteredFiles = new ArrayList<String>();
    try {                            
      // The search path is always converted with the target context, even when the subsystem
      // belongs to another descriptor.
      IRemoteFile targetNode = subsystem.getRemoteFileObject(getPOSIXPath(targetConnectionDescriptor,searchDirPath), monitor);
      IRemoteFile[] files = subsystem.list(targetNode,(isFile) ? IFileService.FILE_TYPE_FILES : IFileService.FILE_TYPE_FOLDERS, monitor);            
      if (files != null) {
        Pattern regExPatt = null;
        if (regExFlags != NOT_REG_EXP) {
          // With regex flags the whole name must match the pattern. Without them, filter is a
          // substring, and a null filter throws, leaving an empty list.
          regExPatt = Pattern.compile(filter, regExFlags);
        }
        for (int i = 0; i < files.length; i++) {            
          // A cancel returns only the matches found so far.
          if (monitor != null && monitor.isCanceled()) {
            monitor.done();                
            break;
          }
          boolean isMatching = (regExFlags != NOT_REG_EXP) ? regExPatt.matcher(files[i].getName()).matches() : files[i].getName().indexOf(filter) != -1;
          if (isMatching) {
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "matching pattern: '", files[i].getName(), "'");
            filteredFiles.add(files[i].getAbsolutePath());
          }
        }
      }          
    } 
    catch (Exception ex) {
      // Any failure closes both connections and returns the partial, possibly empty, list, never
      // null.
      close(monitor);                
      extractSystemUserMessages(ex);
    } 
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService.getRemoteFiles(): ", (filteredFiles != null) ? filteredFiles.toString() : "null");
    return filteredFiles;
  }
  /*---------------------------------------------------------------------------------*\
   * Lists the properties of the target path
   * @param connectionDescriptor <code>IConnectionDescriptor</code>
   * @param filePath <code>String</code> the fully qualified location of the file
   * @param monitor <code>IProgressMonitor</code>
   * @return <code>Map</code> the set of file properties, or null if the path is not found
   * @throws Exception
   */
  public Map<PROP_TYPE,String> getFileProperties(IConnectionDescriptor connectionDescriptor, String filePath, IProgressMonitor monitor) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:getFileProperties( '", (connectionDescriptor != null) ? connectionDescriptor.getHostName(): "null", "', '", filePath, "' )");
    Map<PROP_TYPE,String> properties = null;
    int tasks = 3;
    beginTaskMonitor(monitor, null, filePath, tasks);
    try {  
      if (ConnectionService.isDbLocal(connectionDescriptor) == false) {
        
        DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "checking remote system: '", filePath, "'");
        FileServiceSubSystem subsystem = getFSSubSystem(connectionDescriptor);
        filePath = getPOSIXPath(connectionDescriptor,filePath);
        updateProgressMonitor(monitor, 1);
        
        // check the source path prior to any file listings
        if (!checkPath(subsystem, filePath, monitor)) {
          DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to find target path: '", filePath, "'");
          // A missing path returns null, as opposed to an empty map.
          return null;
        }  
                
        properties = new HashMap<PROP_TYPE,String>();
        updateProgressMonitor(monitor, 1);
        IRemoteFile targetNode = subsystem.getRemoteFileObject(filePath, monitor);   
        if (targetNode == null) {
          Exception ex = new Exception("Failed to access destination path: " + filePath);
          DMToolsPlugin.log(IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex);
          throw ex;
        }
        IRemoteFile parentDir = subsystem.getParentFolder(targetNode, monitor);     
        if (parentDir == null) {
          // The parent path DNE
          Exception ex = new Exception("failed to access parent path for: " + filePath);
          DMToolsPlugin.log(IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex); 
          throw ex;     
        }                
        IRemoteFile[] files = subsystem.list(parentDir,IFileService.FILE_TYPE_FILES_AND_FOLDERS,monitor);

        for(int i = 0; i < files.length; i++) {
          if(monitor != null && monitor.isCanceled()) {
            monitor.done();
            break;
          }
          // The name returned is the converted full path, not the plain file name. Permissions and
          // owners are only read on non-Windows hosts.
          if (files[i].getName().equals(targetNode.getName())) {
            properties.put(PROP_TYPE.NAME, filePath);
            properties.put(PROP_TYPE.PATH, parentDir.getAbsolutePath());
            properties.put(PROP_TYPE.SIZE, String.valueOf(files[i].getLength()));
            properties.put(PROP_TYPE.CHANGED, String.valueOf(files[i].getLastModifiedDate()));
            properties.put(PROP_TYPE.CHANGED_L, String.valueOf(files[i].getLastModified()));
            if (isWindows(connectionDescriptor) == false) {
              properties.put(PROP_TYPE.PERMISSIONS, String.valueOf(files[i].getPermissions().getPermissionBits()));
              properties.put(PROP_TYPE.OWNER, String.valueOf(files[i].getPermissions().getUserOwner()));
              properties.put(PROP_TYPE.GROUP, String.valueOf(files[i].getPermissions().getGroupOwner()));
            }
          }
        } 
        updateProgressMonitor(monitor, 1);
      }
      else {
        properties = new HashMap<PROP_TYPE,String>();          
        // Local paths are switched to the platform separator before File is built. CHANGED, OWNER, GROUP and
        // PERMISSIONS are not filled here.
        filePath = filePath.replace('/', File.separatorChar);
        File fileNode = new File(filePath);
        updateProgressMonitor(monitor, 1);
        properties.put(PROP_TYPE.NAME, filePath);
        properties.put(PROP_TYPE.PATH, fileNode.getAbsolutePath());
        properties.put(PROP_TYPE.SIZE, String.valueOf(fileNode.length()));
        properties.put(PROP_TYPE.CHANGED_L, String.valueOf(fileNode.lastModified()));
        updateProgressMonitor(monitor, 3);
      }
    } 
    catch (Exception ex) {
      // On failure, the map built so far is returned. It is null if the failure came before the
      // map was created.
      extractSystemUserMessages(ex);
    } 
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:getFileProperties(): ", (properties != null) ? properties.toString() : " null ");
    return properties;
  }
  /*---------------------------------------------------------------------------------*\
   * Creates the target file if it does not exist...
   * @param targetPath <code>String</code> the fully qualified location of the file
   * @param monitor <code>IProgressMonitor</code>
   * @return <code>boolean</code> the status flag indicating success if <b>true</b>, 
   * <b>false</b> if the file could not be created.
   * @throws Exception
   */
  public boolean createFile(String targetPath, IProgressMonitor monitor) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:createFile(" , targetPath , ")");
    boolean success = false;
    // Both the source and target must connect, even though only the target is written.
    if (!checkConnections(monitor)) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to access destination path: " + targetPath);
      return success;
    }  
    // The local case returns the result of createNewFile, which is false for an existing file.
    if (ConnectionService.isDbLocal(targetConnectionDescriptor)) {
       success = new File(targetPath).createNewFile();
       DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:createFile(): " , String.valueOf(success));
       return success;
    }
    targetPath = getPOSIXPath(targetConnectionDescriptor,targetPath);
    int tasks = 2;
    beginTaskMonitor(monitor, null, targetPath, tasks);
    try {
      IRemoteFile targetNode = targetSubsystem.getRemoteFileObject(targetPath, monitor);
      if (targetNode == null) {
        Exception ex = new Exception("Failed to access destination path: " + targetPath);
        DMToolsPlugin.log(IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex);
        throw ex;
      }
      updateProgressMonitor(monitor, 1);
      // createFile is given a node from getRemoteFileObject. An existing file does not make this
      // method return false.
      targetNode = targetSubsystem.createFile(targetNode, monitor);   
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "file created: " , targetNode.getAbsolutePath());
      updateProgressMonitor(monitor, 1);
      success = true;
    } 
    catch (Exception ex) {
      close(monitor);
      extractSystemUserMessages(ex);
    } 
    finally {
      if (monitor != null) {
        monitor.done();                
      }
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:createFile(): ", String.valueOf(success));
    return success;
  }
  /*---------------------------------------------------------------------------------*\
   * Creates the target directory if it does not exist...
   * @param targetPath <code>java.lang.String</code> the fully qualified path
   * @param monitor <code>IProgressMonitor</code>
   * @return <code>boolean</code> the status flag indicating success if <b>true</b>, 
   * <b>false</b> if the directory could not be created.
   * @throws Exception
   */
  public boolean createDirectory(String targetPath, IProgressMonitor monitor) throws Exception {
    boolean success = false;
    if (!checkConnections(monitor)) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to access destination path: " + targetPath);
      return success;
    }  
    if (ConnectionService.isDbLocal(targetConnectionDescriptor)) {
      // mkdir creates only the last segment. For whole paths, createDirectories is the method to
      // use.
      success = new File(targetPath).mkdir();
      DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:createDirectory(): ", String.valueOf(success));
      return success;
   }
    targetPath = getPOSIXPath(targetConnectionDescriptor,targetPath);
    int tasks = 2;
    beginTaskMonitor(monitor, null, targetPath, tasks);
    try {
      IRemoteFile targetNode = targetSubsystem.getRemoteFileObject(targetPath, monitor);
      if (targetNode == null) {
        Exception ex = new Exception("Failed to access destination path: " + targetPath);
        DMToolsPlugin.log(IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex);
        throw ex;
      }
      updateProgressMonitor(monitor, 1);
      targetNode = targetSubsystem.createFolder(targetNode, monitor);         
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "directory created: " , targetNode.getAbsolutePath());
      updateProgressMonitor(monitor, 1);
      success = true;
    } 
    catch (Exception ex) {
      close(monitor);
      extractSystemUserMessages(ex);
    } 
    finally {
      if (monitor != null) {
        monitor.done();                
      }
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:createDirectory(): ", String.valueOf(success));
    return success;        
  }
  /*---------------------------------------------------------------------------------*\
   * Creates the target directories 
   * @param targetPath <code>String</code>
   * @param monitor <code>IProgressMonitor</code>
   * @return success <code>boolean</code> status
   * @throws Exception
   */
  public boolean createDirectories(String targetPath, IProgressMonitor monitor) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:createDirectories(" , targetPath , ")");
    boolean success = false;
    // A local target is handled by File.mkdirs before any connection check, so a local call never
    // opens a remote session.
    if (ConnectionService.isDbLocal(targetConnectionDescriptor)) {
      success = new File(targetPath).mkdirs();
      DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:createDirectories(): " , String.valueOf(success));
      return success;
   }
    if (!checkConnections(monitor)) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to access destination path: " + targetPath);
      return success;
    }  
    targetPath = getPOSIXPath(targetConnectionDescriptor,targetPath);
    FileServiceSubSystem targetSubsystem = getFSSubSystem(targetConnectionDescriptor);
    boolean isFound = checkPath(targetSubsystem,targetPath, monitor);
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "checked: '", targetPath, "' ... found: ", String.valueOf(isFound));
    Stack<String> dirsToCreate = new Stack<String>();
    do {
      // Walk up one '/' segment per pass while the last '/' sits past index 1 and past the drive
      // colon, so a root such as "/" or "/c:/" is never stripped. Example: "/cygdrive/c/a/b"
      // pushes "b", then "a" while checking each shorter prefix.
      if (targetPath.lastIndexOf("/") > 1 && targetPath.lastIndexOf("/") > targetPath.indexOf(":") + 1) {
        if (!isFound) {
          String missingDir = targetPath.substring(targetPath.lastIndexOf("/") + 1, targetPath.length());
          DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "missingDir: ", missingDir );
          dirsToCreate.push(missingDir);
        }
        targetPath = targetPath.substring(0, targetPath.lastIndexOf("/"));
      }
      isFound = checkPath(targetSubsystem, targetPath, monitor);
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "checked: '", targetPath, "' ... found: ", String.valueOf(isFound));
    } while (!isFound && targetPath.lastIndexOf("/") > 1 && targetPath.lastIndexOf("/") > targetPath.indexOf(":") + 1);
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "missing subdirectories to be created: ", dirsToCreate.toString());      
    // The stack pops the outermost missing directory first, so each createDirectory call gets a
    // parent that already exists. Example: base "/x" with "b" then "a" pushed creates "/x/a", then
    // "/x/a/b".
    StringBuffer newPath = new StringBuffer(targetPath);
    while (!dirsToCreate.isEmpty()) {
      newPath.append("/");
      newPath.append(dirsToCreate.pop());
      success = createDirectory(newPath.toString(), monitor);
      // Stop at the first failure, because every deeper directory needs the one that just failed.
      // The method then returns false.
      if (!success) {
        break;
      }
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:createDirectories(): ", String.valueOf(success));
    return success;        
  }

  /*---------------------------------------------------------------------------------*/
  
  /**
   * Provides a convenience method for releasing the source and target connections. 
   */
  public void close(IProgressMonitor monitor) {
    try {
      releaseConnections(monitor);
    }
    catch (Exception ex) {
      extractSystemUserMessages(ex);
    }
  }
  protected FileServiceSubSystem getFSSubSystem(IConnectionDescriptor connectionDescriptor) throws Exception { 
    // The source subsystem wins when the source and target descriptors are the same object. The
    // cached value is returned only when it is non-null.
    FileServiceSubSystem subsystem = (connectionDescriptor == sourceConnectionDescriptor) ? sourceSubsystem : ((connectionDescriptor == targetConnectionDescriptor) ? targetSubsystem : null);
    if (subsystem != null) {
      return subsystem;  
    }
    IHost host = getHost(connectionDescriptor);
    if (host == null) {
      Exception ex = new Exception("Failed to access host instance for descriptor: " + connectionDescriptor);
      DMToolsPlugin.log(IStatus.ERROR, FSCODE.SYS03.ordinal(), ex.getMessage(), ex);
      throw ex;
    }
    ISystemRegistry sysRegistry = SystemStartHere.getSystemRegistry();
    ISubSystem[] subSystems = sysRegistry.getServiceSubSystems(host, IFileService.class);
    // When several file subsystems exist, the last FileServiceSubSystem in registry order is used.
    for (int i = 0; i < subSystems.length; i++) {
      if (subSystems[i] instanceof FileServiceSubSystem) {
        subsystem = (FileServiceSubSystem)subSystems[i];
      }
    }
    return subsystem;
  }
  protected boolean checkConnections(IProgressMonitor monitor) {
    boolean valid = false;
    try {
      // Both subsystems are resolved lazily and cached in fields. This needs both descriptors to
      // be set, otherwise getHost throws and the connections are closed.
      sourceSubsystem = (sourceSubsystem == null) ? getFSSubSystem(sourceConnectionDescriptor) : sourceSubsystem;  
      targetSubsystem = (targetSubsystem == null) ? getFSSubSystem(targetConnectionDescriptor) : targetSubsystem;
      if ((sourceSubsystem != null) && (!sourceSubsystem.getConnectorService().isConnected())) {
        sourceSubsystem.connect(monitor, false); 
        DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "service connected source:  " , sourceSubsystem.getHostName());                                  
      }
      if ((targetSubsystem != null) && (!targetSubsystem.getConnectorService().isConnected())) {
        targetSubsystem.connect(monitor, false); 
        DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "service connected target:  " , targetSubsystem.getHostName());                                              
      }
      // Valid only when both the source and target are connected.
      valid = (sourceSubsystem != null && sourceSubsystem.isConnected()) && (targetSubsystem != null && targetSubsystem.isConnected());      
    } 
    catch (Exception ex) {
      close(monitor);
      extractSystemUserMessages(ex);
    }
    finally {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "connection(s) valid: ", String.valueOf(valid));
    }
    return valid;
  }
  private void releaseConnections(IProgressMonitor monitor) throws Exception {
    if ((sourceSubsystem != null) && (sourceSubsystem.getConnectorService().isConnected())) {
      sourceSubsystem.getConnectorService().disconnect(monitor);                        
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "service disconnected source:  " , sourceSubsystem.getHostName());                                              
    }
    if ((targetSubsystem != null) && (targetSubsystem.getConnectorService().isConnected())) {
      targetSubsystem.getConnectorService().disconnect(monitor);                        
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "service disconnected target:  " , targetSubsystem.getHostName());                                                        
    }
  }
  /**
   * Verifies that the file path provided is valid. First looks up the node for the
   * path. Then its parent directory is listed and the returned set
   * of directory/file nodes are checked for an equivalent name.
   * <p>
   * @param subsystem <code>FileServiceSubSystem</code> the file subsystem to query
   * @param path <code>java.lang.String</code> the file path to be validated
   * @param monitor <code>IProgressMonitor</code>
   * @return <code>true</code> if the path exists
   * @throws Exception
   */
  protected boolean checkPath(FileServiceSubSystem subsystem, String path, IProgressMonitor monitor) throws Exception {
    DMToolsPlugin.log(DMToolsPlugin.TRACE.ENTRY, "FileSystemService:checkPath( '", (subsystem != null) ? subsystem.getHostName() : "null", "', '", path, "' )");   
    boolean exists = false;     
    IRemoteFile targetNode = null;
    try {
      // A failed lookup is logged and treated as "not found" instead of being thrown. A later
      // failure to list is handled the same way.
      targetNode = subsystem.getRemoteFileObject(path, monitor);
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "lookup target node: " , ((targetNode != null) ? targetNode.getAbsolutePath() : "null"));
    }
    catch (Exception e) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to access subsystem path  '", path, "' on system: ", subsystem.getHostName());
    }
    if (targetNode == null) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to access subsystem path: ", path);
      return exists;
    }
    IRemoteFile parentDir = subsystem.getParentFolder(targetNode, monitor);
    if (parentDir == null) {
      // The parent path DNE
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to access parent path for: ", path);      
      return exists;
    }        
    DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "lookup parent directory node: " , parentDir.getAbsolutePath());
    try {
      IRemoteFile[] files = subsystem.list(parentDir,IFileService.FILE_TYPE_FILES_AND_FOLDERS,monitor);      
      for(int i = 0; i < files.length; i++) {
        if(monitor != null && monitor.isCanceled()) {
          monitor.done();
          break;
        }
        if (files[i] != null ) {
          // Names are compared without regard to case, unlike getFileProperties, which uses an
          // exact match.
          if (files[i].getName().equalsIgnoreCase(targetNode.getName())) {
            DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "found matching node: " + files[i].getAbsolutePath());
            exists = true;
          }
        }      
      }
    }
    catch (Exception e) {
      DMToolsPlugin.log(DMToolsPlugin.TRACE.INFO, "failed to access parent path: " , parentDir.getAbsolutePath());
    }
    DMToolsPlugin.log(DMToolsPlugin.TRACE.EXIT, "FileSystemService:checkPath(): ", String.valueOf(exists));
    return exists;
  }  

  /**
   * <i>
   * <b>Utility used to start a task on the given monitor asynchronously 
   * on the display thread.</b>
   * </i>
   * <p>
   * The task label is built from <code>taskName</code> and <code>resource</code>.
   * @see        #updateProgressMonitor(IProgressMonitor monitor, int scale)
   */ 
    protected void beginTaskMonitor(final IProgressMonitor monitor, final String taskName, final String resource, final int totalWork) {
      if (monitor != null) {
        // Runs on the display thread later, so progress updates may arrive after the work has
        // finished. Callers need a Display.
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            StringBuffer taskLabel = new StringBuffer();
            if (taskName != null) {
               taskLabel.append(taskName);
               taskLabel.append(": ");
            }
            if (resource != null) {
               taskLabel.append(resource);
            }
            monitor.beginTask(taskLabel.toString(), totalWork);                     
          }
       });
     }
   }
   /**
    * <i>
    * Increments the current task with the specified amount of work 
    * done, asynchronously on the display thread.
    * </i>
    * @see          #beginTaskMonitor(IProgressMonitor monitor, String taskName, String resource, int totalWork)
    */ 
   protected void updateProgressMonitor(final IProgressMonitor monitor, final int scale) {
     if (monitor != null) {
       Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            monitor.worked(scale);
          }
       });
     }
   }

   public AbstractFileSystemService() {
       // Runs the RSE setup again only if no earlier init() has succeeded, or if clear() has run
       // since.
       if (DMToolsPlugin.FSSActivated == false) {
       init();
     }
   }
   
   /**
    * Provides a utility method for retrieving the host portion of an IBM JCC Driver URL.
    * The supported driver URL form is: <i>jdbc:db2://myHost:50000/sample</i>. 
    * @param url
    * @return
    */
   public static String getHostFromUrl(String url) {
     String host = "";
     StringTokenizer st = new StringTokenizer(url, ":", false);
     st.nextToken();//jdbc
     st.nextToken();// db2
     // should be '//myHost'
     host = st.nextToken(); // get myHost
     // remove leading '//' if present.
     if (host.startsWith("//")) {
       host = host.substring(2);
     }
     return host;
   }

   /**
    * Obtains the file service ssh port number for a given hostname within
    * the RSE registry.
    *   
    * @param hostName --> This marks the unique identifier and the host name
    * @return --> This returns the ssh port number associated for the same
    * 
    */
   public static int getSSHPortNumberFromRSEProfile(String hostName) 
   {
       // Default Port
       int portNumber = CommonConstants.DEFAULT_SSH_PORT;

       // Get a handle to the system registry
       ISystemRegistry sysRegistry = SystemStartHere.getSystemRegistry();

       // Get a handle to the services profile
       ISystemProfile sysProfile = sysRegistry.getSystemProfile(REMOTE_SYSTEM_PROFILE);
       if (sysProfile != null)
       {
           // Fetch the specified host for corresponding host name
           IHost host = sysRegistry.getHost(sysProfile,hostName);

           FileServiceSubSystem subSystem = null;
           // An unknown host name is passed on as null. The port stays 22 when no file subsystem
           // is found or when the profile is missing.
           ISubSystem[] subSystems = sysRegistry.getServiceSubSystems(host, IFileService.class);
           for (int i = 0; i < subSystems.length; i++)
           {
               if (subSystems[i] instanceof FileServiceSubSystem)
               {
                   subSystem = (FileServiceSubSystem)subSystems[i];
               }
           }

           // Subsystem found
           if (subSystem != null )
           {
               // Get the port number fetching the Connector Service
               portNumber = subSystem.getConnectorService( ).getPort();
           }
           return portNumber;
       }
       else
       {
           return portNumber;
       }
   }
}
