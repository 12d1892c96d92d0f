package com.ibm.dbtools.common.dialogs;

import com.ibm.datatools.core.connection.information.IConnectionDescriptor;
import com.ibm.dbtools.common.ConnectionService;
import com.ibm.dbtools.common.DMToolsPlugin;
import com.ibm.icu.text.MessageFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.rse.subsystems.files.core.subsystems.IRemoteFile;

/**
 * <p>
 * File system service on top of the Eclipse RSE (Remote System Explorer)
 * subsystem. Provides copy, upload, download and stream transfer of files
 * between LOCAL and REMOTE source/target file systems.
 * </p>
 */
@SuppressWarnings("nls")
public class FileSystemService extends AbstractFileSystemService {
    	
	/**
	 * Creates an instance of <code>FileSystemService</code> for Source and
	 * Target IConnectionDescriptors ...
	 * 
	 * @param sourceConnectionDescriptor
	 *            - the source connection descriptor (this must not be
	 *            <code>null</code>)
	 * @param targetConnectionDescriptor
	 *            - the target connection descriptor (this must not be
	 *            <code>null</code>)
	 * @throws Exception
	 *             the exception
	 */
	public FileSystemService( IConnectionDescriptor sourceConnectionDescriptor,
							  IConnectionDescriptor targetConnectionDescriptor )
												throws Exception
	{
	
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService(", 
				(sourceConnectionDescriptor != null) ?
							sourceConnectionDescriptor.getHostName() : "null", ", ",
				(targetConnectionDescriptor != null) ?
							targetConnectionDescriptor.getHostName() : "null", ")" );
	
		// Both descriptors are required; null is rejected before any subsystem lookup.
		if ( sourceConnectionDescriptor == null || targetConnectionDescriptor == null )
		{
			final Exception ex = new IllegalArgumentException( "Paremeters: source and destination descriptors are required to NOT be NULL." );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR00.ordinal(), ex.getMessage(), ex );
			throw ex;
		}
	
		this.sourceConnectionDescriptor = sourceConnectionDescriptor;
		this.targetConnectionDescriptor = targetConnectionDescriptor;
	
		try
		{
			this.sourceSubsystem = this.getFSSubSystem( sourceConnectionDescriptor );
			this.sourceFSContext = init( this.sourceSubsystem );
	
			this.targetSubsystem = this.getFSSubSystem( targetConnectionDescriptor );
			this.targetFSContext = init( this.targetSubsystem );
		}
		catch( Exception ex )
		{
			extractSystemUserMessages( ex );
		}
	
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService() - EXIT" );
	
	}

	/**
	 * Instantiates a new file system service.
	 *
	 * @param connectionDescriptor the connection descriptor for both source and target file system connections
	 * @throws Exception the exception
	 */
	public FileSystemService( IConnectionProfile profile ) throws Exception
	{
		this( ProfileConnectionDescriptor.of( profile ) );
	}

	public FileSystemService( IConnectionDescriptor connectionDescriptor )
												throws Exception
	{
	
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService(", connectionDescriptor != null
				? connectionDescriptor.getHostName() : "null", ")" );
	
		if ( connectionDescriptor == null )
		{
			final Exception ex = new IllegalArgumentException( "Paremeter: source connection descriptor is required to NOT be NULL." );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR00.ordinal(), ex.getMessage(), ex );
			throw ex;
		}
	
		this.sourceConnectionDescriptor = connectionDescriptor;
		this.targetConnectionDescriptor = connectionDescriptor;
	
		try
		{
			this.sourceSubsystem = this.getFSSubSystem( connectionDescriptor );
			// One connection serves as both source and target, so the identity checks in the copy
			// methods see identical file systems.
			this.targetSubsystem = this.sourceSubsystem;
	
			this.sourceFSContext = init( this.sourceSubsystem );
			this.targetFSContext = this.sourceFSContext;
		}
		catch( Exception ex )
		{
			extractSystemUserMessages( ex );
		}
	
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService() - EXIT" );
	
	}

	/**
	 * Copy using SFTP or local copy.
	 * 
	 * <p>
	 * Encapsulates the downloadFile() or uploadFile() functions of the RSE
	 * subsystem providing both UPLOAD and DOWNLOAD as well as LOCAL
	 * source/target files copy operations in a single facade API
	 * </p>
	 * 
	 * 
	 * @param fileSourcePOSIXPath
	 *            the file source posix path
	 * @param targetPath
	 *            the target path
	 * @param monitor
	 *            - that corresponds to the progress monitor or job manager
	 * @param overwrite
	 *            --overwrite make a determination of whether the target file
	 *            should be overwritten
	 * 
	 * @return true, if successful
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public boolean copy( String fileSourcePOSIXPath, String targetPath, IProgressMonitor monitor, boolean... overwrite )
																							throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:copy( '", 			
																			fileSourcePOSIXPath, "', '",
																			targetPath, "' )" );
	
		boolean success = false;
	
		// Both constructors may share one subsystem, so identity here means the single-descriptor
		// constructor or two descriptors resolving to the same subsystem; both are null when the
		// constructor's lookup failed, and checkConnections below looks them up again.
		if ( this.sourceSubsystem == this.targetSubsystem )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "The host file systems source and target are identical: ",
																			this.sourceSubsystem != null ? this.sourceSubsystem.getHostName() : "null" );
		}
		
		if ( checkConnections( monitor ) == false )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, 
					"failed to access file system for source: '" + fileSourcePOSIXPath +
					"' or destination: '" + targetPath + "'" );
			return success;
		}
	
		// The four branches cover every local/remote combination; only the remote side of each
		// path is converted with getPOSIXPath.
		if ( ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) &&
			!ConnectionService.isDbLocal( this.targetConnectionDescriptor ) )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> LOCAL - REMOTE <<  file upload");
	
			success = uploadFile( fileSourcePOSIXPath,
								  getPOSIXPath( this.targetConnectionDescriptor, targetPath ),
								  monitor, overwrite );
		}
		else if(	!ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) &&
					 ConnectionService.isDbLocal( this.targetConnectionDescriptor ) )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> REMOTE - LOCAL <<  file download");
	
			// downloadFile rethrows when the transfer fails inside its try block, so this is
			// false only on its early null returns.
			success = ( downloadFile( getPOSIXPath( this.sourceConnectionDescriptor, fileSourcePOSIXPath ),
											    targetPath, monitor, overwrite )
											   != null );
		}
		else if ( !ConnectionService.isDbLocal( this.sourceConnectionDescriptor ) &&
					 !ConnectionService.isDbLocal( this.targetConnectionDescriptor ) )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> REMOTE - REMOTE <<  copy transfer");
	
			success = copyTransfer( getPOSIXPath( this.sourceConnectionDescriptor, fileSourcePOSIXPath ),
									getPOSIXPath( this.targetConnectionDescriptor, targetPath ),
									monitor, overwrite );
		}
		else
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> LOCAL - LOCAL <<  local file copy");
	
			success = copyFilesLocally( fileSourcePOSIXPath, targetPath, monitor );
		}
		
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:copy(): ", String.valueOf( success ) );
	
		return success;
	
	}

	/**
	 * Copy a file or files from one remote system to another using 'streamed' 
     * file copy streams without caching in the memory.
     *
     *<p>
	 * Uses the remote file services of the subsystems to access the source
	 * and target nodes.
	 * </p>
	 *
	 * @param sourcePath the source path
	 * @param targetPath the target path
	 * @param monitor the progress monitor of the caller should be directed as the parent
	 * @param overwrite --overwrite make a determination of whether the target file should be overwritten
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	private boolean copyTransfer( String sourcePath, String targetPath, IProgressMonitor monitor, boolean... overwrite )
																											throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:copyTransfer( '", sourcePath, "', '",			
																						 targetPath, "' )" 	);
	
		boolean success = false;
		
	    // Five steps of 1000 units are used on each branch below, matching the 5000 total.
	    beginTaskMonitor( monitor, null, sourcePath + "  ->  " + targetPath, 5000 );
		
		try
		{
			// Progress for the lookups is tracked by the outer monitor's fixed steps, not by these
			// calls, which get a NullProgressMonitor.
			if ( checkPath( this.sourceSubsystem, sourcePath, new NullProgressMonitor() ) == false )
			{
				final Exception ex = new Exception( "Failed to find specified source path: " + sourcePath );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
				throw ex;
			}
			updateProgressMonitor( monitor, 1000 );
	
			IRemoteFile sourceNode = this.sourceSubsystem.getRemoteFileObject( sourcePath, new NullProgressMonitor() );
			if ( sourceNode == null )
			{
				final Exception ex = new Exception( "Failed to access source file path: " + sourcePath );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
				throw ex;
			}
			updateProgressMonitor( monitor, 1000 );
	
			if ( sourceNode.isDirectory() == true )
			{
				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved source directory node: ", sourceNode.getName() );
	
	    		// Lists only one level (depth 1), so sub-directories are not descended into.
	    		IRemoteFile files[] = this.sourceSubsystem.list( sourceNode, 1, new NullProgressMonitor() );

				updateProgressMonitor( monitor, 1000 );
	    		List<String> fileNames = new ArrayList<String>();
	    		for( int i = 0; i < files.length; i++ )
	    		{
	    			fileNames.add( files[i].getAbsolutePath() );
	    		}
				updateProgressMonitor( monitor, 1000 );

	    		success = copyBatch( fileNames, targetPath, new SubProgressMonitor( monitor, 1000 ), overwrite );
	    		
				updateProgressMonitor( monitor, 1000 );
			}
			else
			{
				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved source node: ", sourceNode.getName() );
	
				String sourceName = sourceNode.getName();
	            String sourceDir = this.sourceSubsystem.getParentFolder( sourceNode, new NullProgressMonitor() ).getAbsolutePath();
				updateProgressMonitor( monitor, 1000 );
	
				// The target must already resolve to a node; its name and parent folder become the
				// streamed file's location.
				IRemoteFile targetNode = this.targetSubsystem.getRemoteFileObject( targetPath, new NullProgressMonitor() );
				if ( targetNode == null )
				{
					final Exception ex = new Exception( "Failed to access destination path: " + targetPath );
					DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
					throw ex;
				}
	
				//--refuse to replace an existing destination unless overwrite is allowed
				if ( overwrite != null && 
					 overwrite.length > 0 && 
					 overwrite[0] == false &&
					 checkPath( this.targetSubsystem, targetPath, new NullProgressMonitor() ) == true )
				{
					DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "overwrite: ", String.valueOf( overwrite[0] ) );
					
					final Exception ex = new IllegalArgumentException( "Specified destination already exists on the path: " + targetPath );
					DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
					throw ex;
				}
				updateProgressMonitor( monitor, 1000 );
	
				String targetName = targetNode.getName();
	            String targetDir = this.targetSubsystem.getParentFolder( targetNode, monitor ).getAbsolutePath();
	
				success = streamTransfer( sourceDir, sourceName, targetDir, targetName, new SubProgressMonitor( monitor, 1000 ) );
				updateProgressMonitor( monitor, 1000 );
			
			}
	
		}
		catch( Exception ex )
		{
			// The wrapped exception is rethrown after the monitor is closed, so callers get the
			// failure and the finally still calls done().
			close( monitor );

			extractSystemUserMessages( ex );
	
			ex = new Exception( "Failed to  tranfer file : " + ex.getLocalizedMessage(), ex );
			throw ex;
	
		}
		finally
		{
			if ( monitor != null ) { monitor.done(); }
		}
	
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:copyTransfer(): ", String.valueOf( success ) );
	
		return success;
	
	}

	/**
	 * Copy files locally.
	 * 
	 * <p>
	 * Copies the source file byte by byte through buffered local file streams.
	 * </p>
	 * 
	 * 
	 * @param sourceFilePath
	 *            the source file path
	 * @param targetFilePath
	 *            the target file path
	 * @param monitor
	 *            - the progress monitor of the outer caller
	 * 
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	private boolean copyFilesLocally( String sourceFilePath, String targetFilePath, IProgressMonitor monitor )
																							throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:copyFilesLocally( '", sourceFilePath, "', '",			
																							   targetFilePath, "' )" 	);
	
		boolean success = false;
	
		// Both streams are opened before the try, so an open failure escapes as a raw exception
		// without the wrapping and logging below.
		BufferedInputStream input = new BufferedInputStream( new FileInputStream( new File( sourceFilePath ) ), this.bufferSize );
		BufferedOutputStream output = new BufferedOutputStream( new FileOutputStream( new File( targetFilePath ) ), this.bufferSize );
		try
		{
			int c;
			while( (c = input.read()) != -1 )
			{
				//--stop when the monitor was canceled
				if ( monitor != null && monitor.isCanceled() == true )
				{
					monitor.done();
					break;
				}
				
				output.write( c );
			}
	
			// The streams are closed only on the normal path; after an IOException they stay open.
			input.close();
			output.close();
	
			success = true;
		}
		catch( IOException ioEx )
		{
			close( monitor );

			final Exception newEx = new Exception( "Failed read/write through input/output local file streams: " + ioEx.getLocalizedMessage(), ioEx );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS01.ordinal(), newEx.getMessage(), newEx );
			throw newEx;
		}
		
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:copyFilesLocally(): ", String.valueOf( success ) );
	
		return success;
	
	}

	/**
	 * Stream content to remote file.
	 * 
	 * <p>
	 * Writes the encoded content byte by byte into the remote file output stream.
	 * </p>
	 * @param sourceContent the source content to be streamed
	 * @param targetDir the target directory path
	 * @param targetName the target file name
	 * @param encoding - the source and target absoulte target file encoding
	 * @param monitor - the progress monitor
	 *
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	private boolean writeToRemoteFile( final String sourceContent,
									   final String targetDir,
									   final String targetName,
									   final String encoding, IProgressMonitor monitor )
																				throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:writeToRemoteFile( '", String.valueOf( (sourceContent != null) ? sourceContent.length() : 0 ),
																								"', '",
																							   targetDir, "', '",
																							   targetName, "' )" 	);
	
		boolean success = false;
	
		// The content is encoded with the destination's encoding before writing, so the bytes on
		// the target match that encoding.
		BufferedInputStream input = new BufferedInputStream( new ByteArrayInputStream( sourceContent.getBytes( encoding ) ), this.bufferSize );
		// The mode value 2 is handed to the subsystem's output stream as is; streamTransfer passes
		// 0 instead.
		BufferedOutputStream output = new BufferedOutputStream( this.targetSubsystem.getOutputStream( targetDir, targetName, 2, null ), this.bufferSize );
	
		try
		{
			int c;
			while( (c = input.read()) != -1 )
			{
				//--stop when the monitor was canceled
				if ( monitor != null && monitor.isCanceled() == true )
				{
					monitor.done();
					break;
				}
				
				output.write( c );
			}
	
			input.close();
			output.close();
	
			success = true;
	
		}
		catch( IOException ioEx )
		{
			close( monitor );

			final Exception newEx = new Exception( "Failed to write into remote file output stream: " + ioEx.getLocalizedMessage(), ioEx );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS01.ordinal(), newEx.getMessage(), newEx );
			throw newEx;
		}
		catch( Exception ex )
		{
			extractSystemUserMessages( ex );
		}
	
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:writeToRemoteFile(): ", String.valueOf( success ) );
		
		return success;
	}

	/**
	 * <p>
	 * Read file contents into memory for various sources (i.e. local
	 * or remote).
	 * </p>
	 * 
	 * @param sourceFile
	 *            the source file
	 * @param fileSizeLimit
	 *            the file size limit
	 * 
	 * @param monitor
	 *            the monitor
	 * 
	 * @return the file content
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public String readFileIntoMemory( String sourceFile, int fileSizeLimit, IProgressMonitor monitor )
																							throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:readFileIntoMemory( '", sourceFile, "', '",
																							   Integer.toString( fileSizeLimit ),
																							   "' )" 				);
	
		String content = null;
	
		// Zero or a negative limit means the default of 1024 * 1024 bytes, which is the 1024 KB
		// logged below.
		if ( fileSizeLimit <= 0 )
		{
			fileSizeLimit = 1024 * 1024;
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "Source file size is currently restricted to  [",
																	 			 Integer.toString( 1024 ),
																				 " KB]" );
		}
		else
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "Source file size was restricted to  [",
											 			 Integer.toString( fileSizeLimit / 1024 ),
											 			 " KB]" );
		}
			    
	    beginTaskMonitor( monitor, null, sourceFile, 3000 );
	
		File localFile = null;
		IRemoteFile sourceNode = null;
		long sourceFileSize = 0;
	
		// When sourceFile is null neither branch runs, sourceFileSize stays 0 and input stays
		// null, so the method returns null content.
		if ( ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) == true &&
			 sourceFile != null )
		{
			//--we check on the local file for the proper state and parameter at processing base
			localFile = new File( sourceFile );
			if ( localFile == null || localFile.exists() == false ||
									  localFile.isFile() == false || localFile.canRead() == false )
			{
				final Exception newEx = new Exception( "Failed to open local system source file for reading: " + localFile );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), newEx.getMessage(), newEx );
				throw newEx;
			}
			
			sourceFileSize = localFile.length();
			
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "opened local system source file: '",
															localFile.getAbsolutePath(), "'" );
	
		}
		else if ( checkConnections( monitor ) && 
				  sourceFile != null 			)
		{
			//--we check on the remote file node for the proper state and parameter at processing base
			sourceNode = this.sourceSubsystem.getRemoteFileObject( getPOSIXPath( this.sourceConnectionDescriptor, sourceFile ), monitor );
			
			if (  sourceNode == null || sourceNode.isFile() == false || 
										sourceNode.canRead() == false  )
			{
				final Exception newEx = new Exception( "Failed to access remote file system node for reading: " + sourceFile );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), newEx.getMessage(), newEx );
				throw newEx;
			}
			
			sourceFileSize = this.sourceSubsystem.getFileService().getFile( sourceNode.getParentPath(), sourceNode.getName(), monitor ).getSize();
			
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "opened remote file system source file: '",
					 										sourceNode.getAbsolutePath(), "'" );			
		}
	
		// Checked before any stream is opened, so an oversized file is rejected without reading
		// its content.
		if ( sourceFileSize > fileSizeLimit )
		{
			final Exception newEx = new Exception( "Failed to read file due to size resctriction: " + fileSizeLimit / 1024 + " KB" );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), newEx.getMessage(), newEx );
			throw newEx;		
		}
		updateProgressMonitor( monitor, 1000 );
				
		BufferedInputStream input = null;
		try
		{
			// The checks are repeated here; if the file became unreadable since the size check,
			// input stays null and null content is returned instead of an exception.
			if ( ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) == true  )
			{
				if (  localFile != null && localFile.exists() == true &&
										   localFile.isFile() == true && localFile.canRead() == true )
				{
					//--create a buffered input stream out of the local file directly ...
					input = new BufferedInputStream( new FileInputStream( localFile ) );
				}
			}
			else
			{
				//--create a buffered input stream out of remote service ...
				if ( sourceNode != null && sourceNode.isFile() == true && sourceNode.canRead() == true )
				{
			        InputStream is = this.sourceSubsystem.getInputStream( sourceNode.getParentPath(),
			        															 sourceNode.getName(),
			        															 true, monitor );
			        		
			        input = new BufferedInputStream( is, this.bufferSize );
				}			
			}
		}
		catch( Exception ex )
		{
			//--treat as a user error, since it's likely that the resource/file is not available
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
		}

		updateProgressMonitor( monitor, 1000 );
				
		if ( input != null ) 
		{
			int offset = 0;
			// The buffer is sized from the length read before opening; if the file grows meanwhile
			// the extra bytes are dropped, and if it shrinks the tail stays zero bytes.
			byte[] buffer = new byte[ ( int)sourceFileSize ];
			
			try
			{
				int numRead;
			    // read() may return fewer bytes than asked, so the loop keeps going until the
			    // buffer is full or end of stream returns -1.
			    while( offset < buffer.length && (numRead = input.read( buffer, offset, buffer.length - offset )) >= 0 ) 
			    { 
					//--stop when the monitor was canceled
					if ( monitor != null && monitor.isCanceled() == true )
					{
						monitor.done();
						break;
					}
					
			    	offset += numRead;
			    }	
			    
			    //--use the remote file encoding for the content
			    content = (sourceNode != null) ? new String( buffer, sourceNode.getEncoding() ) : new String( buffer );
				updateProgressMonitor( monitor, 1000 );

			}
			catch( IOException ioEx )
			{
				close( monitor );

				final Exception newEx = new Exception( "Failed to read file contents into memory: " + ioEx.getLocalizedMessage(), ioEx );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS01.ordinal(), newEx.getMessage(), newEx );
				throw newEx;
			}
			catch( Exception ex )
			{
				extractSystemUserMessages( ex );
			}
			finally
			{
				if ( input != null ) { input.close(); }
				if ( monitor != null ) { monitor.done(); }
			}
			
		}
		
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:readFileIntoMemory() - has content: ", 
																				  (content != null) ? 
																				    String.valueOf( content.isEmpty() == false ) : 
																				    content );
	
		return content;
	
	}

	/**
	 *	Copy files in a list into the given target directory optionally with overwrite.
	 *
	 * @param fileSourcePOSIXPaths the file source posix paths
	 * @param targetPath the target path
	 * @param monitor the progress monitor
	 * @param overwrite - the optional overwrite flag
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean copyBatch( final List<String> fileSourcePOSIXPaths, String targetPath, IProgressMonitor monitor, boolean... overwrite )
																													throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:copyBatch( '",
						   fileSourcePOSIXPaths != null ? fileSourcePOSIXPaths.toString() : "null", "', '",			
																							targetPath, "' )" 	);
	
		 boolean success = false;
	
		if ( this.sourceSubsystem == this.targetSubsystem )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "The host file systems source and target are identical: ",
							   this.sourceSubsystem != null ? this.sourceSubsystem.getHostName() : "null" );
		}
		else
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "sourceSubsystem: '",
							   this.sourceSubsystem != null ? this.sourceSubsystem.getHostName() : "null", "'" );
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "targetSubsystem: '",
							   this.targetSubsystem != null ? this.targetSubsystem.getHostName() : "null", "'" );
		}
		
		if ( checkConnections( monitor ) == false )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "failed to access file system for sources: '" + fileSourcePOSIXPaths +
																 "' or destination: '" + targetPath + "'" );
			return success;
		}
	
		//--initiate task monitors accordingly -- 2000 for the target lookup plus 1000 per source file
		int tasks = 2000 + ( (fileSourcePOSIXPaths.size()) * 1000 );
	    beginTaskMonitor( monitor, null, fileSourcePOSIXPaths.toString() + "  ->  " + targetPath, tasks );
	    
		try
		{
			String targetDir = null;

			//--try to pre-cache directory location for posix batch operations ...
			if ( ConnectionService.isDbLocal ( this.targetConnectionDescriptor ) == false )
			{
				targetPath = getPOSIXPath( this.targetConnectionDescriptor, targetPath );
				
				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieve target directory node: '", targetPath, "'" );
				
				IRemoteFile targetNode = this.targetSubsystem.getRemoteFileObject( targetPath, monitor );
				if ( targetNode == null )
				{
					final Exception ex = new Exception( "Failed to access destination path: " + targetPath );
					DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
					throw ex;
				}
				
				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved target node: '", targetNode.getAbsolutePath(), "'" );

				updateProgressMonitor( monitor, 1000 );

	            targetDir =	(targetNode.isDirectory()) ?
														targetNode.getAbsolutePath() :
														this.targetSubsystem.getParentFolder( targetNode, monitor ).getAbsolutePath();

				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved target parent directory: '", targetDir, "'" );

				updateProgressMonitor( monitor, 1000 );
			}
			
            //--iterate batch for each member node and apply ...
    		for( String sourceFile : fileSourcePOSIXPaths )
    		{
    			// Cancelling stops before the next file; files already copied are kept.
    			if ( monitor != null && monitor.isCanceled() == true )
    			{
    				monitor.done();
    				break;
    			}

    			String targetFileName = null;
    			
    			String sourceName = null;
    			String sourceDir = null;
    			
    			// Source paths are checked and split into parent directory and name only for a
    			// remote source; for a local source sourceDir and sourceName stay null.
    			if ( ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) == false )
    			{
        			sourceFile = getPOSIXPath( this.sourceConnectionDescriptor, sourceFile );
        			
        			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "checking source path: '", sourceFile, "'" );
        			
        			if ( checkPath( this.sourceSubsystem, sourceFile, monitor ) == false )
        			{
        				final Exception ex = new Exception( "Failed to find specified source path: " + sourceFile );
        				DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
        				throw ex;
        			}
        			
        			IRemoteFile sourceNode = this.sourceSubsystem.getRemoteFileObject( sourceFile, monitor );
        			if ( sourceNode == null )
        			{
        				final Exception ex = new Exception( "Failed to access source file path: " + sourceFile );
        				DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
        				throw ex;
        			}

        			sourceName = sourceNode.getName();
        			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "found source node: '", sourceName, "'" );

    	            sourceDir =	this.sourceSubsystem.getParentFolder( sourceNode, monitor ).getAbsolutePath();
    				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "found source parent directory: '", sourceDir, "'" );
    	
    				// The overwrite check only runs when the flag is passed and false; without the
    				// flag existing targets are replaced.
    				if ( overwrite != null && 
    					 overwrite.length > 0 && 
    					 overwrite[0] == false		)
    				{
        				targetFileName = targetPath + "/" + sourceName;
        				
        				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "checking overwriting: '", targetFileName, "'" );
        				
    					if ( checkPath( this.targetSubsystem, getPOSIXPath( this.targetConnectionDescriptor, targetFileName ), monitor ) == true )
    					{
    						final Exception ex = new IllegalArgumentException( "Specified destination already exists on the path: " + targetFileName );
    						DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
    						throw ex;
    					}
    				}
    			}
    			
				if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor ) &&
					!ConnectionService.isDbLocal( this.targetConnectionDescriptor ) )
				{
					DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> LOCAL - REMOTE <<  batch upload");

					// targetPath is reassigned inside the loop, so after the first file later
					// iterations see the resolved directory rather than the caller's value.
					targetPath = (targetDir != null) ? targetDir : targetPath;
					
					success = uploadFile( sourceFile, targetPath, monitor, overwrite );
				}
				else if( !ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) &&
						  ConnectionService.isDbLocal ( this.targetConnectionDescriptor ) )
				{
					DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> REMOTE - LOCAL <<  batch download");
					
					String downloadTarget = new File( targetPath ).isDirectory() ? new File( targetPath, sourceName ).getPath() : targetPath;
					success = ( downloadFile( sourceFile, downloadTarget, monitor, overwrite ) != null );
				}
				else if ( !ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) && 
						  !ConnectionService.isDbLocal ( this.targetConnectionDescriptor ) 	)
				{
					DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempt  >> REMOTE - REMOTE <<  batch transfer" );
					
					sourceFile = (targetFileName != null) ? targetFileName : sourceFile;
					targetPath = (targetDir != null) ? targetDir : targetPath;

					// The source name is reused as the target name, so each file keeps its name in
					// targetDir.
					success = streamTransfer( sourceDir, sourceName, targetDir, sourceName, new SubProgressMonitor( monitor, 1 ) );
				}
				else
				{
					DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> LOCAL - LOCAL <<  local file copy");
					
					String localTarget = new File( targetPath ).isDirectory() ? new File( targetPath, new File( sourceFile ).getName() ).getPath() : targetPath;
					success = copyFilesLocally( sourceFile, localTarget, monitor );
				}
				updateProgressMonitor( monitor, 1000 );
			}
		}
		catch( Exception ex )
		{
			close( monitor );

			extractSystemUserMessages( ex );
			
			// Any failure ends the whole batch and is reported as false instead of being thrown;
			// files already copied stay in place.
			success = false;
		}
		finally
		{
			if ( monitor != null ) { monitor.done(); }
		}
		
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:copyBatch(): ", String.valueOf( success ) );
	
		return success;
	
	}

	/**
	 * Download using SFTP.
	 * 
	 * <p>
	 * Download for REMOTE - LOCAL source/target file copy transfers only
	 * </p>
	 * 
	 * 
	 * @param fileSourcePOSIXPath
	 *            the file source posix path
	 * @param destinationPath
	 *            the destination relative or absolute path
	 * @param monitor
	 *            - corresponds to the UI job manager progress monitor
	 * @param overwrite
	 *            --overwrite make a determination of whether the target file
	 *            should be overwritten
	 * 
	 * @return the file
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public File downloadFile( String fileSourcePOSIXPath, String destinationPath, IProgressMonitor monitor, boolean... overwrite )
			throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:downloadFile( '", fileSourcePOSIXPath,
				"', '", destinationPath, "' )" );

		// A download needs at least one local side; REMOTE-REMOTE returns null rather than
		// throwing.
		if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor ) == false
				&& ConnectionService.isDbLocal( this.targetConnectionDescriptor ) == false  )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO,
							"download requires a LOCAL destination; both source/destination are REMOTE: ",
							(this.sourceConnectionDescriptor != null ? this.sourceConnectionDescriptor.getHostName() : "null"), ", ",
							(this.targetConnectionDescriptor != null ? this.targetConnectionDescriptor.getHostName() : "null"));

			return null;
		}

		beginTaskMonitor( monitor, null, fileSourcePOSIXPath + "  ->  " + destinationPath, 3000 );

		if ( this.sourceSubsystem == this.targetSubsystem )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "The host file systems source and target are identical: ",
								this.targetSubsystem != null ? this.targetSubsystem.getHostName() : "null" );
		}

		if ( checkConnections( monitor ) == false )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "Failed to access file systems for source: '" +
													fileSourcePOSIXPath + "' or destination: '" + destinationPath + "'" );
			return null;
		}

		// With a remote target the file is read through the target subsystem, so the path is
		// resolved against the target connection.
		if ( ConnectionService.isDbLocal( this.targetConnectionDescriptor )  == false  )
		{
			fileSourcePOSIXPath = getPOSIXPath( this.targetConnectionDescriptor, fileSourcePOSIXPath );
			if (!checkPath( this.targetSubsystem, fileSourcePOSIXPath, monitor ) )
			{
				final Exception ex = new Exception( "Failed to find specified source path: " + fileSourcePOSIXPath );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
				throw ex;
			}
		}
		else
		{
			// LOCAL-LOCAL falls back to a plain file copy and skips the overwrite check below.
			if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor )  == true  )
			{
				copyFilesLocally( fileSourcePOSIXPath, destinationPath, monitor );
				return new File( destinationPath) ;
			}
			else
			{
				fileSourcePOSIXPath = getPOSIXPath( this.sourceConnectionDescriptor, fileSourcePOSIXPath );

				if ( checkPath( this.sourceSubsystem, fileSourcePOSIXPath, monitor ) == false )
				{
					final Exception ex = new Exception( "Failed to find specified source path: " + fileSourcePOSIXPath );
					DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
					throw ex;
				}
			}
		}

		File localFile = new File( destinationPath );
		// Existing local files are refused only when the flag is passed and false.
		if ( overwrite != null && 
			 overwrite.length > 0 && 
			 overwrite[0] == false &&
			 localFile.exists() == true 	)
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "overwrite: ", String.valueOf( overwrite[0] ) );
			
			final Exception ex = new IllegalArgumentException( "Specified local destination already exists: " + destinationPath );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
			throw ex;
		}
		updateProgressMonitor( monitor, 1000 );

		try
		{
			IRemoteFile sourceNode = null;

            if ( ConnectionService.isDbLocal( this.targetConnectionDescriptor )  == false  )
            {
            	sourceNode = this.targetSubsystem.getRemoteFileObject( fileSourcePOSIXPath, monitor );
            }
            else
            {
            	if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor )  == false  )
            	{
            		sourceNode = this.sourceSubsystem.getRemoteFileObject( fileSourcePOSIXPath, monitor );
            	}
            }

			if ( sourceNode == null )
			{
				final Exception ex = new Exception( "Failed to access source file path: " + fileSourcePOSIXPath );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
				throw ex;
			}

			updateProgressMonitor( monitor, 1000 );

			if ( sourceNode.isDirectory() == true )
			{
				final Exception ex = new IllegalArgumentException( "Parameter <" + fileSourcePOSIXPath
						+ "> is required to be an absolute file path (NOT directory)." );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
				throw ex;
			}

			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting SFTP download( '", sourceNode.getAbsolutePath(),
					"', '", destinationPath, "', '", sourceNode.getEncoding(), "'" );

			if ( ConnectionService.isDbLocal( this.targetConnectionDescriptor )  == false  )
			{
				this.targetSubsystem.download( sourceNode, destinationPath, sourceNode.getEncoding(), monitor );

				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "downloaded from ",
														this.targetSubsystem.getHostName(), ": '",
														fileSourcePOSIXPath, "'" );
			}
			else
			{
				if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor )  == false  )
				{
					this.sourceSubsystem.download( sourceNode, destinationPath, sourceNode.getEncoding(), monitor );

					DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "downloaded from ",
															this.sourceSubsystem.getHostName(), ": '",
															fileSourcePOSIXPath, "'" );
				}
			}
			updateProgressMonitor( monitor, 1000 );
		}
		catch( Exception ex )
		{
			close( monitor );

			extractSystemUserMessages( ex );
			throw ex;
		}
		finally
		{
			if ( monitor != null ) { monitor.done(); }
		}

		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:downloadFile(): ",
													  localFile.getAbsolutePath() );

		return localFile;
	}

	/**
	 * Upload using SFTP.
	 * 
	 * <p>
	 * Upload for LOCAL - REMOTE source/target file copy transfers only
	 * </p>
	 * 
	 * @param sourceFile
	 *            the source file path
	 * @param targetFile
	 *            the target file path
	 * @param monitor
	 *            - corresponds to the UI Job progress monitor
	 * @param overwrite
	 *            --overwrite make a determination of whether the target file
	 *            should be overwritten
	 * 
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean uploadFile( String sourceFile, String targetFile, IProgressMonitor monitor, boolean... overwrite )
																	throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:uploadFile( '", sourceFile, "', '", 
																						 targetFile, "' )" 	);
	
		boolean success = false;
	
		// An upload needs a local side; REMOTE-REMOTE returns false without throwing.
		if ( ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) == false && 
			 ConnectionService.isDbLocal ( this.targetConnectionDescriptor ) == false 	)
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.ERROR, "upload requires a LOCAL source, but both source & destination are REMOTE: ",
															(this.sourceConnectionDescriptor != null ?
																	this.sourceConnectionDescriptor.getHostName() : "null"), ", ",
															(this.targetConnectionDescriptor != null ?
																	this.targetConnectionDescriptor.getHostName() : "null") );				
						
			return success;
		}
	    
	    beginTaskMonitor( monitor, null, sourceFile + "  ->  " + targetFile, 3000 );
		
		if ( this.sourceSubsystem == this.targetSubsystem )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "The host file systems source and target are identical: ",
														 this.sourceSubsystem != null ? this.sourceSubsystem.getHostName() : "null" );
		}
		
		if ( checkConnections( monitor ) == false )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, 
						"Failed to access file systems for source: '" + sourceFile +
						"' or destination: '" + targetFile + "'" );
			return success;
		}
	
		if( ConnectionService.isDbLocal ( this.sourceConnectionDescriptor ) == false )
		{
			sourceFile = getPOSIXPath( this.sourceConnectionDescriptor, sourceFile );
		}
		else
		{
			//--both local file system
			if( ConnectionService.isDbLocal ( this.targetConnectionDescriptor ) == true )
			{
				return copyFilesLocally( sourceFile, targetFile, monitor );
			}
			else
			{
				targetFile = getPOSIXPath( this.targetConnectionDescriptor, targetFile );
			}
		}
		
		//--refuse to replace an existing destination unless overwrite is allowed
		if ( overwrite != null && 
			 overwrite.length > 0 && 
			 overwrite[0] == false &&
			 checkPath( this.targetSubsystem, targetFile, monitor ) == true )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "overwrite: ", String.valueOf( overwrite[0] ) );
			
			final Exception ex = new IllegalArgumentException( "Specified destination already exists on the path: " + targetFile );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
			throw ex;
		}
		updateProgressMonitor( monitor, 1000 );
				
		try
		{
			File sourceNode = new File( sourceFile );
			IRemoteFile destination = null;
			
	        if ( ConnectionService.isDbLocal( this.targetConnectionDescriptor )  == false  )
			{
				//--we get destination prepared in advance here ...
				destination = this.targetSubsystem.getRemoteFileObject( targetFile, monitor );
				if ( destination == null ) 
				{
					final Exception ex = new Exception( "Failed to access destination path: " + targetFile );
					DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
					throw ex;
				}
				
				if ( destination.isDirectory() == true )
				{
					DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved destination directory: ", destination.getName() );

					// When the destination is a directory and the source a file, the upload goes
					// to a node named after the source inside that directory.
					if ( sourceNode.isDirectory() == false )
					{
						destination = this.targetSubsystem.getRemoteFileObject( targetFile + "/" + sourceNode.getName(), monitor );
					}
				}
			}
	        else
	        {
	        	if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor )  == false  )
	        	{
	        		//--we get destination prepared in advance here ...
	        		destination = this.sourceSubsystem.getRemoteFileObject( targetFile, monitor );
					if ( destination == null ) 
					{
						final Exception ex = new Exception( "Failed to access destination path: " + targetFile );
						DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
						throw ex;
					}
					
					if ( destination.isDirectory() == true )
					{
						DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved destination directory: ", destination.getName() );

						if ( sourceNode.isDirectory() == false )
						{
							destination = this.sourceSubsystem.getRemoteFileObject( targetFile + "/" + sourceNode.getName(), monitor );
						}
					}
	        		
	        	}
	        }
			updateProgressMonitor( monitor, 1000 );

			if ( sourceNode.isDirectory() == true )
			{
				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved source directory: ", sourceNode.getName() );

	            //--only the direct children of the source directory are uploaded, without recursion
	            for( File file: sourceNode.listFiles() )
	            {
	            	if ( ConnectionService.isDbLocal( this.targetConnectionDescriptor )  == false  )
	            	{
	                	destination = this.targetSubsystem.getRemoteFileObject( targetFile + "/" + file.getName(), monitor );
	            		DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting SFTP upload( '", file.getAbsolutePath(), "', '", 
	            																			   destination.getAbsolutePath(), "', '", 
	            																			   destination.getEncoding().toString(), "' )");
	
	            		this.targetSubsystem.upload( file.getAbsolutePath(), destination, destination.getEncoding(), monitor );
	            		
		    			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "service uploaded '", file.getAbsolutePath(),
																"' on ", this.targetSubsystem.getHostName() );
	            	}
	            	else
	            	{
		            	if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor )  == false  )
		            	{
		                	destination = this.sourceSubsystem.getRemoteFileObject( targetFile + "/" + file.getName(), monitor );
		            		DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting SFTP upload( '", file.getAbsolutePath(), "', '", 
		            																			   destination.getAbsolutePath(), "', '", 
		            																			   destination.getEncoding().toString(), "' )");
		
		            		this.sourceSubsystem.upload( file.getAbsolutePath(), destination, destination.getEncoding(), monitor );
		            		
			    			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "service uploaded '", file.getAbsolutePath(),
																	"' on ", this.sourceSubsystem.getHostName() );
		            	}
	            	}
	            }
			}
			else
			{
				// When neither side is remote, destination is still null here and this dereference
				// fails; the catch below turns that into a false result.
				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting SFTP upload( '", sourceFile, "', '", 
																						  destination.getAbsolutePath(), "', '", 
																						  destination.getEncoding().toString(), "' )");

	        	if ( ConnectionService.isDbLocal( this.targetConnectionDescriptor )  == false  )
	        	{
	        		this.targetSubsystem.upload( sourceFile, destination, destination.getEncoding(), monitor );
	        			        		
		    		DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "uploaded on ", this.targetSubsystem.getHostName(),
															": '", sourceFile, "'" );
	        	}
	        	else
	        	{
	            	if ( ConnectionService.isDbLocal( this.sourceConnectionDescriptor )  == false  )
	            	{
	            		this.sourceSubsystem.upload( sourceFile, destination, destination.getEncoding(), monitor );

	    		    	DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "uploaded on ", this.sourceSubsystem.getHostName(),
	    																": '", sourceFile, "'" );
	            	}
	        	}
			}
	
			// Only reached when every upload call returned without throwing.
			success = true;
			updateProgressMonitor( monitor, 1000 );
		}
		catch( Exception ex )
		{
			close( monitor );

			extractSystemUserMessages( ex );
		}
		finally
		{
			if ( monitor != null ) { monitor.done(); }
		}		
						
		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:uploadFile(): ", String.valueOf( success ) );

		return success;
	
	}

	/**
	 * Upload file content directly to the target file.
	 *
	 * @param fileContent the file content
	 * @param targetFile the target file
	 * @param monitor the monitor
	 * @param overwrite --overwrite make a determination of whether the target file should be overwritten
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean uploadContentToFile( final String fileContent,
			   String targetFile, IProgressMonitor monitor, boolean... overwrite )
																	throws Exception
	{
		// The whole content is written into the trace log, not just its length.
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:uploadContentToFile( '", fileContent, "', '",
				 															  targetFile, "' )" 	);

		boolean success = false;
	
		DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "attempting  >> LOCAL - REMOTE <<  upload file content");
		
		IRemoteFile destination = null;

		if ( ConnectionService.isDbLocal( this.targetConnectionDescriptor )  == false  )
		{
			//--we get destination prepared in advance here ...
			destination = this.targetSubsystem.getRemoteFileObject( targetFile, monitor );
			if ( destination == null )
			{
				final Exception ex = new Exception( "Failed to access destination path: " + targetFile );
				DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS02.ordinal(), ex.getMessage(), ex );
				throw ex;
			}

			if ( destination.isDirectory() == true )
			{
				DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "retrieved destination directory: ", destination.getName() );
			}
		}

		//--refuse to replace an existing destination unless overwrite is allowed
		if ( overwrite != null && 
			 overwrite.length > 0 && 
			 overwrite[0] == false &&
			 checkPath( this.targetSubsystem, targetFile, monitor ) == true )
		{
			DMToolsPlugin.log( DMToolsPlugin.TRACE.INFO, "overwrite: ", String.valueOf( overwrite[0] ) );
			
			final Exception ex = new IllegalArgumentException( "Specified destination already exists on the path: " + targetFile );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.USR01.ordinal(), ex.getMessage(), ex );
			throw ex;
		}

		// destination is only set for a remote target; with a local target it is null and this
		// throws.
		String targetFileParentDirectory = getPOSIXPath( this.targetConnectionDescriptor, destination.getParentPath() );
		success = writeToRemoteFile( fileContent, targetFileParentDirectory, destination.getName(), destination.getEncoding(), monitor );

		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:uploadContentToFile(): ", String.valueOf( success ) );
		
		return success;
	
	}

	/**
	 * Stream transfer.
	 * 
	 * <p>
	 * Streams a file between REMOTE - REMOTE services using the
	 * getInputStream/getOutputStream API's of the subsystems, reporting the
	 * transferred size on the progress monitor.
	 * </p>
	 * 
	 * @param sourceDir
	 *            the source dir
	 * @param sourceName
	 *            the source name
	 * @param targetDir
	 *            the target dir
	 * @param targetName
	 *            the target name
	 * @param monitor
	 *            - UI job based progress monitor
	 * 
	 * @return true, if successful
	 * 
	 * @throws Exception
	 *             the exception
	 */
	@SuppressWarnings("unused")
	private boolean streamTransfer( final String sourceDir,
									final String sourceName,
									final String targetDir,
									final String targetName, IProgressMonitor monitor )
																			throws Exception
	{
		DMToolsPlugin.log( DMToolsPlugin.TRACE.ENTRY, "FileSystemService:streamTransfer( '", sourceDir, "', '",
																							  sourceName, "', '",
																							  targetDir, "', '",
																							  targetName, "' )" 	);

		boolean success = false;

		BufferedInputStream input = new BufferedInputStream( this.sourceSubsystem.getInputStream( sourceDir,
																						 sourceName,
																						 true, monitor ),
																						 this.bufferSize );

		// The target stream is opened before the source size is read, so the target file is
		// created even if the size lookup below fails.
		BufferedOutputStream output = new BufferedOutputStream( this.targetSubsystem.getOutputStream( targetDir,
																							  targetName,
																							  0, null ),
																							  this.bufferSize );

		try
		{
			//--progress monitor sized to the source file length
			long length = this.sourceSubsystem.getFileService().getFile( sourceDir, sourceName, monitor ).getSize();
			MyProgressMonitor myProgressMonitor = new MyProgressMonitor( monitor, length );

			int count = 0;
			int c;
			// Copies one byte per call; the buffered wrappers keep this from turning into one
			// remote request per byte.
			while( (c = input.read()) != -1 )
			{
				// On cancel the loop stops early, but the streams are still closed and success is
				// still set to true, so a partial target file reports success.
				if ( monitor != null && monitor.isCanceled() == true )
				{
					monitor.done();
					break;
				}
				
				output.write( c );
			
				count++;
				// Progress is reported once per bufferSize bytes, so a trailing chunk smaller than
				// bufferSize is never counted and the sub task can end below 100%.
				if ( count == bufferSize )
				{
					myProgressMonitor.count( bufferSize );
					count = 0;
				}
				
			}
	
			input.close();
			output.close();

			success = true;

		}
		catch( IOException ioEx )
		{
			close( monitor );

			final Exception newEx = new Exception( "Failed read/write through input/output streams: " + ioEx.getLocalizedMessage(), ioEx );
			DMToolsPlugin.log( IStatus.ERROR, FSCODE.FSS01.ordinal(), newEx.getMessage(), newEx );
			throw newEx;
		}

		DMToolsPlugin.log( DMToolsPlugin.TRACE.EXIT, "FileSystemService:streamTransfer(): ", String.valueOf( success ) );

		return success;

	}

	/**
	 * The Class MyProgressMonitor.
	 */
	class MyProgressMonitor extends ProgressMonitorWrapper
	{
		
		/** The f work percent factor. */
		private double fWorkPercentFactor;
		
		/** The f max work kb. */
		private Long fMaxWorkKB;
		
		/** The f work to date in bytes. */
		private long fWorkToDate;
		
		/**
		 * Instantiates a new my progress monitor.
		 * 
		 * @param monitor
		 *            the monitor
		 * @param max
		 *            the max
		 */
		public MyProgressMonitor( IProgressMonitor monitor, long max )
		{
			super( monitor );
			// Precomputed reciprocal so each count() multiplies instead of divides; with max 0
			// this is Infinity, and the percent shown becomes Infinity or NaN rather than an
			// exception.
			this.fWorkPercentFactor = 1.0 / max;
			// Total size in whole KB, truncated: a 3000-byte file shows as 2 KB.
			this.fMaxWorkKB = new Long( max / 1024 );
			this.fWorkToDate = 0;
		}
		
		/**
		 * Adds the transferred bytes and shows the progress as a sub task.
		 * 
		 * @param count
		 *            the number of transferred bytes
		 */
		public void count( long count )
		{
			this.fWorkToDate += count;
			Long workToDateKB = new Long( this.fWorkToDate / 1024 );
			// Fraction of the total transferred, formatted as a percent below; for example 8192
			// bytes of 16384 gives 0.5, shown as 50%.
			Double workPercent = new Double( this.fWorkPercentFactor * this.fWorkToDate );
			String subDesc = MessageFormat.format( "{0,number} KB / {1,number} KB ({2,number,percent})", //$NON-NLS-1$
					new Object[]{ workToDateKB, this.fMaxWorkKB, workPercent } );
			
			subTask( subDesc );
		}
	}

	/**
	 * Returns the copyright.
	 * 
	 * @return The copyright notice.
	 */
	public static String copyright()
	{
		return "Licensed Materials - Property of Acme Tools 5724-X85 \ufffd Copyright Acme Tools Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tools Corp.";
	}

}
