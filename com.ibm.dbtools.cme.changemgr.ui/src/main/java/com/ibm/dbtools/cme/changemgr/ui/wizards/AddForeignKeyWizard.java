/*
 * Two-page wizard that builds an add-foreign-key command for the table passed in through init's
 * selection. That table's root Database feeds a tree on the first page, where the user picks a
 * referenced table. PKeyContentProvider limits the tree to schemas and base tables that have a
 * primary key, leaving out the foreign key table itself. Moving forward, getNextPage fills the
 * column matcher page with both tables. performFinish then builds the command through the command
 * manager, and getCommand hands it back afterwards. init must run before addPages, because
 * getDatabase reads the stored selection.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.model.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.mdleditor.ui.internal.providers.SQLObjectLabelProvider;
import com.ibm.dbtools.cme.sql.CMESqlPlugin;

import java.util.ArrayList;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.ISelectionValidator;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;

public class AddForeignKeyWizard extends Wizard implements INewWizard
{

  private static final CommandFactory s_commandFactory = CommandFactory.INSTANCE;
  /**
   * Walks from a table up to its root element, which getDatabase treats as the Database.
   */
  private ContainmentService s_Containment = CMESqlPlugin.getDefault().getContainmentService();

	IWorkbench m_workbench;
	IStructuredSelection m_selection;
	TreeViewerChooserPage m_primaryKeyTablePage;
	ForeignKeyMatcherPage m_foreignKeyMatcherPage;
	/**
	 * The same provider drives the chooser tree and findFirstValidTable, so the preselected table
	 * obeys the same filtering as the tree.
	 */
	PKeyContentProvider m_pkeyContent=new PKeyContentProvider();
	/**
	 * Stays null until the runnable in performFinish has run.
	 */
	ICommand m_command = null;

	public void init(IWorkbench p_workbench, IStructuredSelection p_selection)
	{
		m_workbench=p_workbench;
		m_selection=p_selection;
	}
	
	public void addPages() 
	{
		setWindowTitle(IAManager.getString("AddForeignKeyWizard.AddForeignKey"));
	    // Both pages share this provider, so tables show the same text, icons and decorations on
	    // each page.
	    ILabelProvider labelProvider = new DecoratingLabelProvider(new SQLObjectLabelProvider(), ChgMgrUiPlugin.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());

		m_primaryKeyTablePage=new TreeViewerChooserPage(m_pkeyContent,labelProvider,getDatabase(),new PrimaryKeyTableValidator(),IAManager.getString("AddForeignKeyWizard.ChoosePrimaryKeyTableMessage"));		
		m_primaryKeyTablePage.setDescription(IAManager.getString("AddForeignKeyWizard.ChoosePrimaryKeyTableDescription"));
	    // Preselects the first table with a primary key, found depth-first, so the first page can
	    // start out valid; with no such table or no database, nothing is selected.
	    BaseTable bt=findFirstValidTable(getDatabase());
	    if (bt != null)
	    {
	    	m_primaryKeyTablePage.setSelection(new StructuredSelection(bt));
	    }
		addPage(m_primaryKeyTablePage);
		
		m_foreignKeyMatcherPage=new ForeignKeyMatcherPage(labelProvider, IAManager.getString("AddForeignKeyWizard.PickForeignKeyColumnsLabel"));
		m_foreignKeyMatcherPage.setDescription(IAManager.getString("AddForeignKeyWizard.PickForeignKeyDescription"));
		addPage(m_foreignKeyMatcherPage);
		// Runs after the pages are added and casts the container to WizardDialog, so the wizard
		// must be shown in a WizardDialog.
		disableHelp();
	}

	private void disableHelp()
	{	
		setHelpAvailable(false);
		((WizardDialog)getContainer()).setHelpAvailable(false);
	}
	
	public boolean performFinish() 
	{
		// The command is created inside the command manager's runCommand call and stored in
		// m_command. Finish reports success whatever the outcome, and getCommand returns null
		// until the runnable has run.
		DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() 
		{
            public void run() 
            {
        	      m_command=s_commandFactory.createAddForeignKeyConstraintCommand(
        	    		  IAManager.getString("AddForeignKeyWizard.AddForeignKeyCommand"),
        	    		  getUniqueKey(),
        	    		  getForeignKeyTable(),
        	    		  m_foreignKeyMatcherPage.getForeignKeyColumns(),false);
        	}
       }
   );

		return true;
	}
	
	public ICommand getCommand(){
		return m_command;
	}
	
	protected UniqueConstraint getUniqueKey(){
		BaseTable bt=getPrimaryKeyTable();
		// Returns null when no table is chosen; otherwise the chosen table's primary key, which
		// becomes the referenced key.
		return bt != null ? bt.getPrimaryKey() : null;
	}

	protected BaseTable getPrimaryKeyTable(){
		IStructuredSelection selection=m_primaryKeyTablePage.getSelection();
		 // The cast relies on the tree offering only schemas and base tables, and on the validator
		 // accepting only a base table.
		 return (selection != null && !selection.isEmpty()) ? (BaseTable) selection.getFirstElement() : null;
	}
	
	protected Object getFirstSelected(){
		if (m_selection != null)
			return m_selection.getFirstElement();
		return null;
	}
	
	protected BaseTable getForeignKeyTable() 
	{
		Object object = getFirstSelected();
		// Only a BaseTable is accepted; a view or other non-base table gives null.
		if (object instanceof BaseTable)
			return (BaseTable)object;
		return null;
	}
	
	/**
	 * Return the database with the foreign key table
	 * @return Database with the foreign key 
	 */
	protected Database getDatabase() 
	{
		// With no base table in the selection, the database is null, so the chooser gets null
		// input and the preselection search finds nothing.
		Table table = getForeignKeyTable();
		if (table != null)
			return (Database)s_Containment.getRootElement((EObject)table);
		return null;
	}

    
	private class PrimaryKeyTableValidator implements ISelectionValidator 
	{
		/**
		 * Returns null to accept. Otherwise it returns a message: one text for a base table
		 * without a primary key, another for an empty selection or a non-table.
		 */
		public String isValid(Object p_selection) 
		{		
			if (p_selection instanceof IStructuredSelection)
			{
				IStructuredSelection selection=(IStructuredSelection)p_selection;
				if (!selection.isEmpty() && selection.getFirstElement() instanceof BaseTable){
					BaseTable bt=(BaseTable)selection.getFirstElement();
					if (bt.getPrimaryKey()==null)
						return IAManager.getString("AddForeignKeyWizard.PrimaryKeyNotFoundMessage");
					else
						return null;
				}
			}
			return IAManager.getString("AddForeignKeyWizard.SelectionInvalidMessage");
		}

	}
	
	public IWizardPage getNextPage(IWizardPage page) 
	{
		IWizardPage next=super.getNextPage(page);
		// Runs on every forward move to the matcher page, so choosing a different referenced table
		// refreshes its columns. It is skipped while the first page is incomplete.
		if (next == m_foreignKeyMatcherPage && m_primaryKeyTablePage.isPageComplete())
			m_foreignKeyMatcherPage.initializePage(getPrimaryKeyTable(),getForeignKeyTable());
		return next;
	}
	

	/**
	 * Depth-first over the filtered tree. Starting from a Database, it visits the qualifying
	 * schemas in order and returns the first base table with a primary key, that is, the first
	 * table of the first qualifying schema.
	 */
	private BaseTable findFirstValidTable(Object p_obj) 
	{
		if (p_obj instanceof BaseTable){
			BaseTable bt=(BaseTable)p_obj;
			if (bt.getPrimaryKey()!=null)
				return bt;
		}
		// Children of tables and of a null root come back null from the provider; a null array
		// ends the search here.
		Object[] children=m_pkeyContent.getChildren(p_obj);
		for (int i=0;children != null && i<children.length;i++){
			BaseTable result=findFirstValidTable(children[i]);
			if (result != null){
				return result;
			}
		}
		return null;
	}

	/**
	 * Tree content for the chooser: Database, then schemas holding at least one candidate table,
	 * then those candidate tables as leaves.
	 */
	private class PKeyContentProvider extends SQLObjectContentProvider {
		public Object[] getChildren(Object p_obj) {
			Object[] result;

			// if schema, weed out the tables removing ones without primary keys
			if (p_obj instanceof Schema){
				result=getPKeyTables((Schema)p_obj);
			}
			// if database, get schemas then weed out the ones without primary keys
			else if (p_obj instanceof Database){
				result=super.getChildren(p_obj);
				ArrayList schemas=new ArrayList();
				
				// A schema is kept only if getPKeyTables finds at least one table in it. For
				// example, a schema whose only keyed table is the foreign key table is dropped.
				for (int i=0;i<result.length;i++){
					if (result[i] instanceof Schema && getPKeyTables((Schema)result[i]).length > 0)
						schemas.add(result[i]);
				}
				result=schemas.toArray();
			}
			else
				result=null;
			return result;
		}

		private Object[] getPKeyTables(Schema p_schema) {
			Object[] children=super.getChildren(p_schema);
			ArrayList tables=new ArrayList();
			
			for (int i=0;i<children.length;i++){
				if (children[i] instanceof BaseTable ){
					BaseTable bt=(BaseTable)children[i];
					// The identity check against the foreign key table keeps that table out of the
					// candidates, even when it has a primary key.
					if (bt.getPrimaryKey()!=null && getForeignKeyTable() != bt)
						tables.add(bt);
				}
			}
			return tables.toArray();
			
		}

		/**
		 * Answers true for every Schema and Database without checking the filtered children, so an
		 * expandable node can still turn out empty; tables are always leaves.
		 */
		public boolean hasChildren(Object p_obj) {
			if (p_obj instanceof Schema || p_obj instanceof Database)
				return true;
			return false;
		}
	}
	public static String copyright() {
		return "Licensed Materials - Property of Acme Software 5724-L29 (C) Copyright Acme Software 2005. All Rights Reserved." +
				" US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with Acme Software.";
	}
	
}
