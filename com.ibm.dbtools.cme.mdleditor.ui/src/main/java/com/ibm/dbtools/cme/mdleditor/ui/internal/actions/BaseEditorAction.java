/*
 * Base class for editor actions that turn the current selection of SQL model objects into a
 * command and run it. A selection provider calls selectionChanged with an event, which stores the
 * raw selection and hands a structured selection to the subclass. Subclasses read the selection
 * back through getSelection, which keeps only SQLObjects and adapts other items where possible.
 * run asks the subclass for a command, runs it through execute as a UI job on the active editor's
 * site, then calls postCommandHook. setActiveEditor must be called before run, because execute
 * reaches the progress service through the editor's site.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.actions;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.internal.ui.command.IDataToolsCommand;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public abstract class BaseEditorAction extends org.eclipse.jface.action.Action
		implements org.eclipse.jface.viewers.ISelectionChangedListener {
	
	/**
	 * Fetched once when the class loads and shared by every action; subclasses use it through
	 * getContainment.
	 */
	private static final ContainmentService s_ContainmentService = CMESqlPlugin.getDefault().getContainmentService();
	private static final EObject[] EMPTY_EOBJECT_ARRAY = new EObject[0];

	protected abstract ICommand createCommand();

	/**
	 * A null command does nothing; otherwise postCommandHook is called as soon as the job is
	 * scheduled, without waiting for the job to run.
	 */
	public void run() {
		ICommand cmd = createCommand();
		if (cmd != null) {
			execute(cmd);
			this.postCommandHook(cmd);
		}
	}

	public final void selectionChanged(
			org.eclipse.jface.viewers.SelectionChangedEvent p_event) {
		// The raw selection is stored before dispatching; the cast below throws ClassCastException
		// if the provider sends a selection that is not structured.
		this.m_selection = p_event.getSelection();
		this
				.selectionChanged((org.eclipse.jface.viewers.IStructuredSelection) this.m_selection);
	}

	public abstract void selectionChanged(
			org.eclipse.jface.viewers.IStructuredSelection p_selection);

	protected void setSelection(org.eclipse.jface.viewers.ISelection p_selection) {
		this.m_selection = p_selection;
	}

	public void setActiveEditor(org.eclipse.ui.IEditorPart p_targetEditor) {
		this.m_part = p_targetEditor;
	}

	protected org.eclipse.ui.IEditorPart getPart() {
		return this.m_part;
	}

	public void postCommandHook(ICommand p_cmd) {
		if (null == p_cmd) {
			return;
		}
		Collection affected = null;
		if (p_cmd instanceof IDataToolsCommand) {
			affected = ((IDataToolsCommand) p_cmd).getAffectedObjects();
		}
		if (null == affected || affected.size() < 1) {
			org.eclipse.jface.viewers.StructuredSelection firstSelection = org.eclipse.jface.viewers.StructuredSelection.EMPTY;
			org.eclipse.jface.viewers.StructuredSelection fullSelection = org.eclipse.jface.viewers.StructuredSelection.EMPTY;
		} else {
			org.eclipse.jface.viewers.StructuredSelection firstSelection = new org.eclipse.jface.viewers.StructuredSelection(
					affected.iterator().next());
			org.eclipse.jface.viewers.StructuredSelection fullSelection = new org.eclipse.jface.viewers.StructuredSelection(
					affected);
		}

	}

	/**
	 * Runs the command as a user job through the site's progress service.
	 */
	protected void execute(ICommand p_cmd) {
		UIJob executer = new CommandExecutionJob(p_cmd);
		executer.setUser(true);

		// getPart() must already be set through setActiveEditor, since the progress service is
		// found from the editor's site.
		IWorkbenchPartSite site = getPart().getSite();
		// The Class object is resolved by name once and cached in a static field shared by all
		// instances.
		Class serviceClass = progressServiceClass;
		if (serviceClass == null) {
			try {
				serviceClass = Class
						.forName("org.eclipse.ui.progress.IWorkbenchSiteProgressService"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			progressServiceClass = serviceClass;
		}
		IWorkbenchSiteProgressService ps = (IWorkbenchSiteProgressService) site
				.getAdapter(serviceClass);
		// showInDialog asks for a progress dialog for the job, then schedule starts it; the
		// command itself runs on the UI thread through the command manager.
		ps.showInDialog(getPart().getSite().getShell(), executer);
		ps.schedule(executer);
	}

	/**
	 * Returns the current selection reduced to SQL objects, adapting items where possible.
	 */
	protected org.eclipse.jface.viewers.IStructuredSelection getSelection() {
		// SQLObject items are kept, IAdaptable items are replaced by their SQLObject adapter when
		// they have one, and anything else is dropped; a null stored selection yields the empty
		// selection.
		org.eclipse.jface.viewers.IStructuredSelection sel = (org.eclipse.jface.viewers.IStructuredSelection) this.m_selection;
		if (null != sel) {
			ArrayList items = new ArrayList();
			Iterator it = sel.iterator();
			Object item;
			org.eclipse.datatools.modelbase.sql.schema.SQLObject sqlobj;
			while (it.hasNext()) {
				item = it.next();
				sqlobj = null;
				if (item instanceof SQLObject) {
					sqlobj = (SQLObject) item;
				} else if (item instanceof org.eclipse.core.runtime.IAdaptable) {
					org.eclipse.core.runtime.IAdaptable adaptable = (org.eclipse.core.runtime.IAdaptable) item;
					Class sqlObjectType = sqlObjectClass;
					if (sqlObjectType == null) {
						try {
							sqlObjectType = Class
									.forName("org.eclipse.datatools.modelbase.sql.schema.SQLObject"); //$NON-NLS-1$
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
						sqlObjectClass = sqlObjectType;
					}
					sqlobj = (SQLObject) adaptable.getAdapter(sqlObjectType);
				}
				if (null != sqlobj) {
					items.add(sqlobj);
				}
			}
			return new org.eclipse.jface.viewers.StructuredSelection(
					items.toArray());
		}
		return org.eclipse.jface.viewers.StructuredSelection.EMPTY;
	}

	protected boolean isSelectedEObjects() {
		if (this.getSelection() == null) {
			return false;
		}
		// An empty selection makes this return true, because no item fails the check.
		Object[] items = this.getSelection().toArray();
		boolean allEObjects = true;
		for (int i = 0; i < items.length; i++) {
			Object item = items[i];
			if (!(item instanceof org.eclipse.emf.ecore.EObject)) {
				allEObjects = false;
				break;
			}
		}

		return allEObjects;
	}

	protected org.eclipse.swt.widgets.Display getDisplay() {
		return Activator.getDefault().getWorkbench().getDisplay();
	}

	/**
	 * Runs the command through the data tools command manager inside a UI job named after the
	 * command's label.
	 */
	private class CommandExecutionJob extends UIJob {

		ICommand m_cmd;

		public CommandExecutionJob(ICommand p_cmd) {
			super(p_cmd.getLabel());
			this.setSystem(true);
			this.m_cmd = p_cmd;
		}

		public IStatus runInUIThread(IProgressMonitor p_monitor) {
			return DataToolsPlugin.getDefault().getCommandManager().execute(
					m_cmd, p_monitor, null);
		}

		/**
		 * Reports membership only in the family equal to the owning action, so the job manager can
		 * find or join the jobs started by one action.
		 */
		public boolean belongsTo(Object family) {
			if (family == BaseEditorAction.this) {
				return true;
			}
			return false;
		}
	}

	protected ContainmentService getContainment() {
		return s_ContainmentService;
	}

	/** Selection stored by this action */
	private ISelection m_selection;

	/** Active editor */
	private IEditorPart m_part;

	/**
	 * Concurrent first calls may each do the lookup, but they all store the same Class.
	 */
	static Class progressServiceClass;
	static Class sqlObjectClass;

	public static String copyright() {
		return "Licensed Materials - Property of IBM 5724-L29 " + //$NON-NLS-1$
				"(C) Copyright IBM Corp. 2005. All Rights Reserved. " + //$NON-NLS-1$
				"US Government Users Restricted Rights - " + //$NON-NLS-1$
				"Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
				"Contract with IBM Corp."; //$NON-NLS-1$
	}
}
