package com.ibm.dbtools.cme.changemgr.ui.command.editor;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.db.parsers.db2.luw.LuwParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.db.parsers.db2.luw.cme.CMELuwParserManager;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.FileEditorInput;

/**
 * ChangeCommandInput is a simple wrapper around the actual editor input (i.e. say <code>FileEditorInput</code>) 
 * It provides a list of parsetree elements and the matching change commands, which are also used
 * to locate nodes in the outline view of the SQL Script.
 */
public class ChangeCommandInput implements IEditorInput
{
	Object m_input;
	EList m_parseTree;
	ChangeList m_chglist;
	
	HashMap m_map;
	
	final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public ChangeCommandInput(Object p_input) {
		m_input = p_input;
		m_chglist = null;
		
	}

	/**
	 * This method will return the List of Change Commands corresponding to the current 
	 * script file.
	 *
	 */
	public ChangeList convertScriptFileToChangeList()
	{
		ChangeList chglist = null;
		
		// Only file based input is parsed. Any other input returns null and leaves the parse tree
		// and change list as they were.
		if ( (m_input != null) && (m_input instanceof FileEditorInput) )
		{
			IFile file = ((FileEditorInput)m_input).getFile();
			InputStream iStream = null;
			try {
				iStream = file.getContents();		
				// The same default script terminator is used for parsing and for the conversion
				// below, so statements split the same way in both steps.
				m_parseTree = ChgMgrUiPlugin.getDefault().getChangeManager().toParseTree(new InputStreamReader(iStream),file.getName(), ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator());
				
				if ( m_parseTree != null )
				{
					chglist = new ChangeList();
					ChgMgrUiPlugin.getDefault().getChangeManager().parseTreeToChangeList(m_parseTree,chglist, ChgMgrUiPlugin.getDefault().getDefaultScriptTerminator(),null);					
					// The index map is rebuilt from this list, so positions in the change list
					// line up with positions in the parse tree.
					setupChangeCommandMapping(chglist);					
				}
				
				// Stored even when null, which clears a change list kept from an earlier call.
				m_chglist = chglist;
				return m_chglist;
			} catch (com.ibm.db.parsers.db2.luw.v9.LuwParserRuntimeException e) {
				// log the formatted parser error, then rethrow
		    	ChgMgrUiPlugin.logErrorMessage(com.ibm.db.parsers.db2.luw.cme.v9.CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
				throw e;

			} catch (LuwParserRuntimeException e) {
				// log the formatted parser error, then rethrow
		    	ChgMgrUiPlugin.logErrorMessage(CMELuwParserManager.INSTANCE.formatParseRuntimeException(e));
				throw e;

			} catch (WrapSQLParserException e) {
		    	ChgMgrUiPlugin.log(e);
				throw e;
			} catch (ArrayIndexOutOfBoundsException e) {
		    	ChgMgrUiPlugin.log(e);
				throw e;
			} catch (ChangeManagerException e) {
		    	ChgMgrUiPlugin.log(e);
				throw e;
			} catch (Exception e) {
		    	ChgMgrUiPlugin.log(e);
				throw new ChangeManagerException(e);
			} finally {
				if ( iStream != null )
				{
					try {
						iStream.close();
					} catch (IOException e) {
						// nothing more to do
					}
				}
			}
			
		}
		return chglist;
	}
	
	/**
	 * Sets up a mapping between every change command and the index of that change command
	 * in the change list.
	 *
	 */
	public void setupChangeCommandMapping(ChangeList p_chglist)
	{
		
		// A new map is built on every call. Commands are keyed by the map's equality, so equal
		// commands share the index of the last one.
		m_map = new HashMap();
		if ( p_chglist != null && p_chglist.size() > 0 )
		{
			int i = 0;ChangeCommand chgCmd = null;
			for (Iterator iter=p_chglist.iterator();iter.hasNext();)
			{
				chgCmd = (ChangeCommand)iter.next();
				m_map.put(chgCmd,new Integer(i));
				i++;
			}
		}
	}
	
	/**
	 * Gets HashMap of ChangeCommand objects to the index of that ChangeCommand in
	 * the change list. The HashMap is composed of KEY = ChangeCommand and 
	 * VALUE = Integer (index of the ChangeCommand)
	 * @return the mapping, or null if it hasn't been set up
	 */
	public HashMap getChangeCommandMapping()
	{
		return m_map;
	}
	/**
	 * This method returns the index of the change command in the change list
	 * @param p_chgCmd
	 * @return the index, or 0 if the command isn't mapped
	 */
	public int getChangeCommandIndex(ChangeCommand p_chgCmd)
	{
		// Throws if the mapping has not been set up yet.
		Object value = m_map.get(p_chgCmd);
		if ( (value != null) && (value instanceof Integer) )
		{
			return ((Integer)value).intValue();
		}
		else
			return 0;
	}
	
	public Object getParseTreeObject(ChangeCommand chgCmd)
	{
		// An unmapped command gives index 0, so this returns the first parse tree element rather
		// than null.
		int num = getChangeCommandIndex(chgCmd);
		return getParseTreeObject(num);
	}

	public Object getParseTreeObject(int num)
	{
		if ( num >= 0 )
			return m_parseTree.get(num);
		return null;
	}
	
	
	/**
	 * Returns the List of ParseTree Elements corresponding to the constructs in the file which 
	 * is currently under the editor.
	 * NOTE: This method may return null if the parsetree hasn't yet been converted by invoking 
	 * convertScriptFileToChangeList().
	 * @return the parse tree
	 */
	public EList getParseTree()
	{
		return m_parseTree;
	}
	
	/**
	 * Returns the base change list corresponding to the parsetree.
	 * @return the change list
	 */
	public List getChangeList()
	{
		return m_chglist;
	}
	
	public Object getCorrespondingNodeInOutlinePage(int p_offset)
	{
		if ( m_parseTree != null )
		{
			Object obj;
			obj= null;
			boolean bFound = false;
			int i=0;
			// Counts up to one past the matched element, which is why i-1 is used below. For
			// example, a match on the third element leaves i at 3 and returns change list entry 2.
			for (Iterator iter=m_parseTree.iterator();(!bFound&&iter.hasNext());)
			{
				i++;
				obj = iter.next();
				int start=-1, end=-1;
				// Elements of any other type keep offsets of -1 and are never matched.
				if ( obj instanceof DB2DDLObject )
				{
					start = ((DB2DDLObject)obj).getStartOffset();
					end = ((DB2DDLObject)obj).getEndOffset();
				}
				else if ( obj instanceof LuwCommand )
				{
					start = ((LuwCommand)obj).getStartOffset();
					end = ((LuwCommand)obj).getEndOffset();
				}

				if ( (start != -1) && (end != -1) )
				{
					// also match offsets up to two characters past the end of the statement
					if ( (p_offset >= start) && (p_offset <= end+2) )
					{
						bFound = true;
					}
				}
			}

			if ( bFound )
			{
				if ( i > 0 )
				{
					// Assumes the change list and parse tree have the same length and order.
					return m_chglist.get(i-1);
				}
			}
		}		
		return null;
	}
    
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName()
	{
		if ( m_input instanceof FileEditorInput )
		{
			return ((FileEditorInput)m_input).getName();
		}
		else
			return IAManager.getString("ChangeCommandInput.DefaultFileNameString");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText()
	{
		return getName();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 */
	public Object getAdapter(Class adapter)
	{
		return null;
	}
	
	/**
	 * Clears the lists in place, so anyone still holding a list from the getters will see it
	 * empty.
	 */
	public void dispose()
	{
		if ( m_parseTree != null )
		{
			m_parseTree.clear();
			m_parseTree = null;
		}
		if ( m_chglist != null )
		{
			m_chglist.clear();
			m_chglist = null;
		}
		if ( m_map != null )
		{
			m_map.clear();
			m_map = null;
		}
		m_input = null;
	}
	
	public static String copyright()
	{
		return "Licensed Materials - Property of Example Corp. 0000-X00 (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}
}
