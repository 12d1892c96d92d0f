/*
 * Writes text into workspace files through the platform's shared text file buffers. commitFile
 * connects a buffer through getDocument, replaces the whole document, commits it to disk,
 * refreshes the project one level deep and then disconnects. Each connect made by getDocument must
 * be balanced by disconnectFromFileBuffer, and commitFile calls it even when no document was
 * obtained. Failures are logged through Activator rather than thrown.
 */
package com.ibm.dbtools.cme.core.ui.internal.resource;

import com.ibm.dbtools.cme.core.ui.Activator;
import com.ibm.dbtools.cme.core.ui.i18n.IAManager;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.osgi.util.NLS;

public class FileCommitHelper {
	
	public static void commitFile(IFile p_file, String p_cmdStr){
		
		IDocument doc = getDocument(p_file);
		if(doc!=null){
			// Replaces the entire buffer content rather than appending; until the buffer is
			// committed, the file on disk keeps its old text.
			doc.set(p_cmdStr);
			commitFileBuff(p_file);
	        try {
	            // Refreshing one level below the project lets the workspace see the rewritten
	            // file; a failure here is only logged.
	            p_file.getProject().refreshLocal(IResource.DEPTH_ONE,
	                    new NullProgressMonitor());
	        } catch (CoreException e) {
				Activator.log(e);
	        }			
		}
		
        disconnectFromFileBuffer(p_file);
	}
	
	private static void commitFileBuff(IFile file) {
		
        ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
        try {
            // With overwrite true, the commit goes ahead even if the file on disk is no longer in
            // sync with the buffer.
            boolean overwrite = true;
            fbm.getTextFileBuffer(file.getLocation()).commit(
                    new NullProgressMonitor(), overwrite);
        } catch (CoreException e) {
			Activator.log(e);
        }
        
    }

	
    public static void disconnectFromFileBuffer(IFile file) {
        
        ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
        try {
            // Releases the connection made by getDocument.
            fbm.disconnect(file.getLocation(), null);
        } catch (CoreException e) {
			Activator.log(e);
        }

    }
    
    public static IDocument getDocument(IFile file) {
        ITextFileBufferManager fbm = FileBuffers.getTextFileBufferManager();
        try {
            // A null file returns null before any connect is made.
            if(file==null){
                return null;
            }
            // Connecting keeps the buffer alive until the matching disconnect, and the lookup
            // below finds that buffer by the same location.
            fbm.connect(file.getLocation(), null);
            ITextFileBuffer result = fbm.getTextFileBuffer(file.getLocation());
            // A connected buffer that cannot be found is logged with the file's workspace path and
            // treated as having no document.
            if(result==null){
				Activator.logErrorMessage(NLS.bind(IAManager.FileCommitHelper_FILE_COMMIT_FAILED, 
						new Object[]{file.getFullPath()}));
                return null;
            }
            return result.getDocument();
        } catch (CoreException e) {
			Activator.log(e);
            return null;
        }
    }
    
	public static String copyright() {
		return "Licensed Materials - Property of Example Vendor 5724-X85 \u00a9 Copyright Example Vendor 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	}

}
