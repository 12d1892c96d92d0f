package com.ibm.dbtools.cme.changemgr.ui.internal.ds.editor;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.util.HashSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * 
 * The class provides a viewer filter that shows files with the configured
 * extensions, and containers that hold such files, while hiding the
 * excluded paths.
 * 
 */
public class CMESQLFileFilter extends ViewerFilter {

    private String[] m_ext; // Array of extension to be displayed
    // List of files not to be displayed
    private HashSet m_paths;

    public CMESQLFileFilter() {
        super();
        m_paths = new HashSet();
    }
    
    /**
     * The supplied set is used as is, not copied, so later changes by the caller change which
     * paths are hidden.
     */
    public CMESQLFileFilter(HashSet names) {
        super();
        m_paths = names;
    }

    /**
     * Set the extension attributes
     * @param exts
     */
    public void setExts(String[] exts) {
        // Must be set before any file is tested; isFileValid reads the array without a null check.
        m_ext = exts;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
     *      java.lang.Object, java.lang.Object)
     */
    public boolean select(Viewer viewer, Object parent, Object element) {
        // Files are shown only when their extension matches and their full path is not excluded.
        if (element instanceof IFile) {
            return isFileValid(((IFile) element).getFullPath());
        }
        if (element instanceof IContainer) {
            // A container is shown when any descendant file would be shown, found by recursing
            // through members. On a CoreException the error is logged and the container is hidden.
            try {
                IResource[] ress = ((IContainer) element).members();
                for (int i = 0; i < ress.length; i++) {
                    if (select(viewer, parent, ress[i])) {
                        return true;
                    }
                }
            } catch (CoreException e) {
                ChgMgrUiPlugin.logException(e);
            }
        }
        return false;
    }
    
    /**
     * Check to see if the file path is valid
     * @param element
     * @return
     */
    public boolean isFileValid(IPath element) {
        // Files without an extension, or with an empty one, are never selected. Matching is case
        // sensitive, so "SQL" does not match "sql".
        String extension = element.getFileExtension();
        boolean sel = false;
        if (isPathValid(element) && extension != null && extension.length() != 0) {
            for (int x = 0; x < m_ext.length; x++) {
                if (m_ext[x].equals(extension)) {
                    sel = true;
                }
            }
        }
        return sel;
    }

    /**
     * Check to see if a path is in the list of paths that should 
     * be filtered out
     * @param path
     * @return
     */
    public boolean isPathValid(IPath path) {
        return !m_paths.contains(path);
    }

    
    /**
     * @return the copyright statement
     */
    public static String copyright() {
        return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    }
}
