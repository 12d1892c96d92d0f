package com.ibm.dbtools.cme.changemgr.ui.editor.deployscript;

import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;

import java.util.HashSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/** This extends ViewerFilter and shows files with one of the wanted extensions that are not excluded,
 *  and containers that hold at least one such file somewhere below them
 */
public class CMESQLFileFilter extends ViewerFilter
{

    /** This contains the file extensions that we are interested in (without the '.')*/
    private   String    []m_ext;

    /** Paths that are excluded from the selection either through not being part of the project or from already being added*/
    private   HashSet   m_paths;

    /** Constructor takes no parameters*/
    public CMESQLFileFilter()
    {
        // Starts with an empty exclusion set, so every path passes isPathValid until paths are
        // added to it.
        m_paths   = new HashSet();
    }

    /** this constructor allows the user to set the excluded paths*/
    public CMESQLFileFilter(HashSet names)
    {
        // The set is kept by reference, not copied, so paths the caller adds later are excluded
        // too.
        m_paths   = names;
    }

    /** set the information on what type of extension we want to see*/
    public void setExts(String []ext)
    {
        // Must be called before any file is checked, because isFileValid reads m_ext with no null
        // check. Entries are compared exactly, so "sql" does not match "SQL".
        this.m_ext = ext;
    }

    /** A file is selected if it is valid; a container is selected if any of its members, checked recursively, is selected.
     may return false if the element is not in the selected project or is already added*/
    public boolean select(Viewer viewer, Object parent, Object element)
    {
        if(element instanceof IFile)
        {
            IFile file = (IFile)element;
            return isFileValid(file.getFullPath());
        }
        else if(element instanceof IContainer)
        {
           try
           {
               // A  IContainer is anything that may contain other resources,  ie  directory or root
                IResource rez[] = ((IContainer)element).members();
                // Stops at the first selected member, so a container with a match near the top is
                // not searched further. The walk reaches files at any depth below it.
                for(int i= 0; i < rez.length; i++)
                {
                    if(select(viewer,parent,rez[i]))
                        return true;// recurse down the branches and check all leaves
                }
                return false;// no member of the branch is selected
           }
           catch(CoreException ex)
           {
               // A container whose members cannot be read is hidden rather than stopping the
               // viewer.
               ChgMgrUiPlugin.logException(ex);
               return false;
           }
        }
        else
            return false;//anything else is invalid

    }

/** return true if this file  is valid for selection ie the correct extension and the path is
* not in the excluded list */
public boolean isFileValid(IPath filePath)
{

    String fnb = filePath.getFileExtension();
    boolean ok = false;
    // A file with no extension or an empty one (for example "Makefile" or "name.") is never valid,
    // whatever the extension list holds.
    if(isPathValid(filePath) && fnb!= null && fnb.length() != 0)
    {
        for(int i= 0; i< m_ext.length; i++)
        {
            if(m_ext[i].equals(fnb))
            {
                ok = true;
            }
        }
        return ok;
    }
    return ok;

}

/** decide if this path is to be excluded or not */
public boolean isPathValid( IPath path)
{
    // Matches by IPath equality against full workspace paths, the form select passes in.
    return (!m_paths.contains( path));
}
public static String copyright() { return "Licensed Materials - Property of Example Corp. 5724-L29 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; }

}
