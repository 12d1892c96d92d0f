package com.ibm.dbtools.cme.cmdeditor.ui.internal.editor;

import com.ibm.db.models.db2.ddl.DB2DDLObject;
import com.ibm.db.models.db2.luw.commands.LuwCommand;
import com.ibm.dbtools.changecmd.ChangeCommand;
import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.cmdeditor.ui.Activator;
import com.ibm.dbtools.cme.cmdeditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.sql.internal.exception.WrapSQLParserException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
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
	
	public ChangeCommandInput(Object p_input) {
		m_input = p_input;
		m_chglist = null;
	}

	/**
	 * Parses the script file into its parse tree and the matching change commands, with the
	 * default script terminator.
	 */
	public ChangeList convertScriptFileToChangeList()
	{
		ChangeList chglist = null;
		
		if ( (m_input != null) && (m_input instanceof FileEditorInput) )
		{
			IFile file = ((FileEditorInput)m_input).getFile();
			InputStream iStream = null;
			try {
				iStream = file.getContents();
				char terminator = CMEDemoPlugin.getDefault().getDefaultScriptTerminator();
				ChangeManager cm = ChangeServices.getChangeManager();
				m_parseTree = cm.toParseTree(new InputStreamReader(iStream, file.getCharset()), file.getName(), terminator);
				
				if ( m_parseTree != null )
				{
					chglist = new ChangeList();
					cm.parseTreeToChangeList(m_parseTree, chglist, terminator, new NullProgressMonitor());
					setupChangeCommandMapping(chglist);					
				}
				
				m_chglist = chglist;
				return m_chglist;
			} catch (ParserRuntimeException e) {
				// log the formatted parser error, then rethrow
				Activator.logErrorMessage(ChangeServices.getChangeManager().formatParseRuntimeException(e));
				throw e;
			} catch (WrapSQLParserException e) {
				Activator.log(e);
				throw e;
			} catch (ArrayIndexOutOfBoundsException e) {
				Activator.log(e);
				throw e;
			} catch (ChangeManagerException e) {
				Activator.log(e);
				throw e;
			} catch (Exception e) {
				Activator.log(e);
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
	 */
	public void setupChangeCommandMapping(ChangeList p_chglist)
	{
		m_map = new HashMap();
		if ( p_chglist != null && p_chglist.size() > 0 )
		{
			int i = 0;
			for (Iterator iter=p_chglist.iterator();iter.hasNext();)
			{
				m_map.put(iter.next(),Integer.valueOf(i));
				i++;
			}
		}
	}
	
	/**
	 * This method returns the index of the change command in the change list
	 * @return the index, or 0 if the command isn't mapped
	 */
	public int getChangeCommandIndex(ChangeCommand p_chgCmd)
	{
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
	 * Returns the parse tree elements of the script; null until the script has been converted by
	 * convertScriptFileToChangeList().
	 */
	public EList getParseTree()
	{
		return m_parseTree;
	}
	
	/**
	 * Returns the base change list corresponding to the parsetree; null until the script has been
	 * converted by convertScriptFileToChangeList().
	 */
	public List getChangeList()
	{
		return m_chglist;
	}
	
	/**
	 * The change command whose statement covers the offset (or ends at most two characters
	 * before it), or null.
	 */
	public Object getCorrespondingNodeInOutlinePage(int p_offset)
	{
		if ( m_parseTree != null )
		{
			int i = 0;
			for (Iterator iter = m_parseTree.iterator(); iter.hasNext(); i++)
			{
				Object obj = iter.next();
				int start=-1, end=-1;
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

				if ( (start != -1) && (end != -1) && (p_offset >= start) && (p_offset <= end+2) )
				{
					return m_chglist != null && i < m_chglist.size() ? m_chglist.get(i) : null;
				}
			}
		}		
		return null;
	}
    
	public boolean exists()
	{
		return true;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}
	
	public String getName()
	{
		if ( m_input instanceof FileEditorInput )
		{
			return ((FileEditorInput)m_input).getName();
		}
		else
			return IAManager.ChangeCommandInput_DefaultFileNameString;
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	public String getToolTipText()
	{
		return getName();
	}

	public Object getAdapter(Class adapter)
	{
		return null;
	}
	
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
}
