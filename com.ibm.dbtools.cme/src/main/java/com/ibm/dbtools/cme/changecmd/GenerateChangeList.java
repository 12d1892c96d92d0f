/*
 * Parses a script of commands into a change list, as a runnable that reports progress. The
 * constructor stores the change manager, the script text and a file name. run turns the text into
 * a parse tree using the plugin's default script terminator, then has the change manager convert
 * that tree into a ChangeList. getCommands returns that list afterwards.
 */
package com.ibm.dbtools.cme.changecmd;

import com.ibm.dbtools.changecmd.ChangeList;
import com.ibm.dbtools.cme.changemgr.ChangeManager;
import com.ibm.dbtools.cme.changemgr.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;
import com.ibm.dbtools.cme.sql.internal.exception.ParserRuntimeException;
import com.ibm.dbtools.cme.util.exception.ChangeManagerException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class GenerateChangeList implements IRunnableWithProgress {

    public static String copyright(){return "Licensed Materials - Property of Acme 5724-X85 \ufffd Copyright Acme Ltd. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";} //$NON-NLS-1$
	ChangeManager m_cm;
	String m_commands;
	String m_filename;
	/**
	 * Null until run is called; run first sets it to an empty list, so it stays non-null even when
	 * parsing yields no tree.
	 */
	ChangeList m_cl;
	public GenerateChangeList(ChangeManager p_cm, String cmds, String filename)
	{
		m_cm = p_cm;
		m_commands = cmds;
		m_filename = filename;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
        try {
            // Of the 100 progress units, 20 are reported after parsing and the remaining 80 go to
            // a sub-monitor for the conversion.
            monitor.beginTask(IAManager.GenerateChangeList_ParsingProgress, 100);
           	m_cl = new ChangeList();
			EList eParseTree = m_cm.toParseTree(m_commands, CMEDemoPlugin.getDefault().getDefaultScriptTerminator()); 
	        monitor.worked(20);		
			ChangeList chglist = new ChangeList();
			if (eParseTree != null){
			    m_cl = m_cm.parseTreeToChangeList(eParseTree, chglist, CMEDemoPlugin.getDefault().getDefaultScriptTerminator(), new SubProgressMonitor(monitor,80));
			}
        } 
		catch (ParserRuntimeException pre){
			// Parser errors pass through unchanged, while any other exception is wrapped before
			// leaving run.
			throw pre;
		}
		catch (Exception e)
		{
			throw new ChangeManagerException(e);
		}
		finally
		{
			monitor.done();
		}

	}
	public ChangeList getCommands()
	{
		return m_cl;
	}

}
