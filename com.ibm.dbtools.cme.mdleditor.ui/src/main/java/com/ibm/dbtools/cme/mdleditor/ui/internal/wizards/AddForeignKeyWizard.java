/*
 * Creates a foreign key from the table selected in the workbench to a parent table the user picks,
 * where the parent needs a primary key or a unique constraint. init stores the workbench
 * selection, whose first element is the foreign key table. addPages takes the database from that
 * table's root and builds a filtered chooser page for the parent table, then a column matching
 * page. getNextPage passes both tables to the matching page. performFinish builds the
 * add-foreign-key command from the matched columns and the key picked by getUniqueKey, and
 * getCommand hands that command back.
 */
package com.ibm.dbtools.cme.mdleditor.ui.internal.wizards;

import com.ibm.datatools.core.DataToolsPlugin;
import com.ibm.datatools.core.ui.command.CommandFactory;
import com.ibm.dbtools.cme.core.ui.internal.models.sql.SQLObjectContentProvider;
import com.ibm.dbtools.cme.core.ui.internal.services.UserInterfaceServices;
import com.ibm.dbtools.cme.mdleditor.ui.Activator;
import com.ibm.dbtools.cme.mdleditor.ui.i18n.IAManager;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentService;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.ISelectionValidator;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Add a foreign key between two tables. The selected table is the foreign key table.
 * 
 *  
 */
public class AddForeignKeyWizard extends Wizard implements INewWizard {

    private final static CommandFactory s_commandFactory = CommandFactory.INSTANCE;
    /**
     * Despite its prefix this is an instance field; getDatabase uses it to walk from the foreign
     * key table up to its root element.
     */
    private ContainmentService s_Containment = CMEDemoPlugin.getDefault().getContainmentService();
    
    IWorkbench m_workbench;
    IStructuredSelection m_selection;
    TreeViewerChooserPage m_primaryKeyTablePage;
    ForeignKeyMatcherPage m_foreignKeyMatcherPage;
    /**
     * One content provider serves both the chooser tree and findFirstValidTable, so the
     * preselected table always comes from the same filtered candidates the user sees.
     */
    PKeyContentProvider m_pkeyContent = new PKeyContentProvider();
    /**
     * Stays null until the runnable in performFinish has run, so getCommand returns null before
     * the wizard finishes.
     */
    ICommand m_command = null;
    
    /**
     * Constructor for AddForeignKeyWizard
     */
    public AddForeignKeyWizard() {
        super();
    }

    /*
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
        m_workbench = p_workbench;
        // addPages reads this selection through getDatabase, so init must be called before the
        // pages are added.
        m_selection = p_selection;         
    }

    /*
     * @see Wizard#addPages()
     */
    public void addPages() {
        setWindowTitle(IAManager.AddForeignKeyWizard_AddForeignKey); 
        // The database is the containment root of the selected foreign key table, not something
        // chosen on a page.
        Database db = getDatabase();        

        // set up label provider
		ILabelProvider sqlLabler = UserInterfaceServices.getDataModelLabelProvider(db.getVendor(), db.getVersion());        
		// Wraps the vendor- and version-specific label provider so workbench decorators also
		// appear on the tree and matcher labels.
		ILabelProvider labelProvider = new DecoratingLabelProvider(sqlLabler,
				Activator.getDefault().getWorkbench().getDecoratorManager().getLabelDecorator());
        
        // add in the page to select the primary key table
        m_primaryKeyTablePage = new TreeViewerChooserPage(m_pkeyContent, labelProvider, db, new PrimaryKeyTableValidator(), IAManager.AddForeignKeyWizard_ChoosePrimaryKeyTableMessage);
        m_primaryKeyTablePage.setDescription(IAManager.AddForeignKeyWizard_ChoosePrimaryKeyTableDescription);
        // Preselects the first candidate found by a depth-first walk (database, then schemas, then
        // tables), so the page can open with a table already chosen.
        BaseTable bt = findFirstValidTable(getDatabase());
        
        if (bt != null) {
            m_primaryKeyTablePage.setSelection(new StructuredSelection(bt));
        }
        
        // Page order matters: getNextPage relies on the matcher page coming right after this
        // chooser page.
        addPage(m_primaryKeyTablePage);
        
        // add in the page to match columns
        m_foreignKeyMatcherPage = new ForeignKeyMatcherPage(labelProvider, IAManager.AddForeignKeyWizard_PickForeignKeyColumnsLabel);
        m_foreignKeyMatcherPage.setDescription(IAManager.AddForeignKeyWizard_PickForeignKeyDescription);
        addPage(m_foreignKeyMatcherPage);
		// Set the Help Context ID for this Wizard
		IWorkbench workbech = Activator.getDefault().getWorkbench();
		IWorkbenchHelpSystem helpSystem = workbech.getHelpSystem();
        String helpContext = "com.ibm.dbtools.cme.doc.browser_add_fkey_wiz";
        // The help context is attached to the wizard's shell, so help requested anywhere in the
        // dialog opens this topic.
        helpSystem.setHelp(getShell(),helpContext);        
        
    }
    
    /*
     * @see Wizard#performFinish()
     */
    public boolean performFinish() {
        
        // The command is only created inside the runnable handed to the command manager; the
        // wizard keeps it in m_command and always reports success.
        DataToolsPlugin.getDefault().getCommandManager().runCommand(new Runnable() {
            public void run() {
                m_command = s_commandFactory.createAddForeignKeyConstraintCommand(IAManager.AddForeignKeyWizard_AddForeignKey, getUniqueKey(), getForeignKeyTable(), m_foreignKeyMatcherPage.getMatchedForeignKeyColumns(), false);                    
            }});
        
        return true;
    }

    public ICommand getCommand() {
        return m_command;
    }

    /**
     * Picks the key on the parent table that the matched columns refer to. Columns are compared by
     * membership, not position: matched [B, A] against primary key members [A, B] has equal sizes
     * and each column is contained, so the primary key is returned. Only if that fails are unique
     * constraints checked in list order, returning the first one of equal size that contains every
     * matched column.
     */
    protected UniqueConstraint getUniqueKey() {
        List pkMatchedCols = m_foreignKeyMatcherPage.getMatchedUniqueKeyColumns();
        BaseTable bt = getPrimaryKeyTable();
        if (bt.getPrimaryKey() != null) {
            List pkCols = bt.getPrimaryKey().getMembers();
            if (pkCols.size() == pkMatchedCols.size()) {
                boolean bMatchToPk = true;
                for (int i=0,l =  pkMatchedCols.size() ; i < l; i++) {
                    Column col = (Column) pkMatchedCols.get(i);
                    if (!pkCols.contains(col)) {
                        bMatchToPk = false;
                        break;
                    }
                }
                if (bMatchToPk) {
                    return bt.getPrimaryKey(); 
                }
            }
        }
        
        List list = bt.getUniqueConstraints();
        UniqueConstraint uc = null;
        // With a null or empty unique constraint list, uc keeps its initial null.
        if (list != null && list.size() > 0) {
            Iterator iter = list.iterator();
            boolean bFound = false;
            while (iter.hasNext() && !bFound) {
                uc = (UniqueConstraint) iter.next();
                List ukCols = uc.getMembers();
                if (ukCols.size() == pkMatchedCols.size()) {
                    boolean bMatchToUk = true;
                    for (int i=0,l =  pkMatchedCols.size() ; i < l; i++) {
                        Column col = (Column) pkMatchedCols.get(i);
                        if (!ukCols.contains(col)) {
                            bMatchToUk = false;
                            break;
                        }
                    }
                    if (bMatchToUk) {
                        return uc;
                    }
                }
            }
        }
        return uc;
    }
    
    /**
     * Returns null when nothing is chosen; the cast relies on PrimaryKeyTableValidator accepting
     * only BaseTable selections.
     */
    protected BaseTable getPrimaryKeyTable() {
        IStructuredSelection selection = m_primaryKeyTablePage.getSelection();
        return (selection != null && !selection.isEmpty()) ? (BaseTable) selection.getFirstElement() : null;
    }

    protected Object getFirstSelected() {
        if (m_selection != null) {
            return m_selection.getFirstElement();
        }
        return null;
    }
    
    protected BaseTable getForeignKeyTable() {
        Object object = getFirstSelected();
        // Any Table passes the check, but the result is cast to BaseTable.
        if (object instanceof Table) {
            return (BaseTable) object;
        }
        return null;
    }

    protected Database getDatabase() {
        Table table = getForeignKeyTable();
        if (table != null) {
            // Returns null when the first selected element is not a Table.
            return (Database) s_Containment.getRootElement((EObject) table);
        }
        return null;
    }

    /*
     * @see Wizard#getNextPage(Page)
     */
    public IWizardPage getNextPage(IWizardPage p_page) {
        IWizardPage next = super.getNextPage(p_page);
        // The matcher page is initialized each time the wizard moves onto it, so a changed parent
        // table choice refreshes the column lists; if the chooser page is incomplete the page
        // keeps its earlier state.
        if (next == m_foreignKeyMatcherPage) {
            if (m_primaryKeyTablePage.isPageComplete()) {
                m_foreignKeyMatcherPage.initializePage(getPrimaryKeyTable(), getForeignKeyTable());
            }
        }
        return next;
    }

    /**
     * Returns null for a valid choice and a message otherwise. A BaseTable is rejected only when
     * it has no primary key and a non-null but empty unique constraint list; empty selections,
     * non-structured selections and other element types get the invalid-selection message.
     */
    private class PrimaryKeyTableValidator implements ISelectionValidator {
        public String isValid(Object p_selection) {
            if (p_selection instanceof IStructuredSelection) {
                IStructuredSelection selection = (IStructuredSelection)p_selection;
                if (!selection.isEmpty() && selection.getFirstElement() instanceof BaseTable) {
                    BaseTable bt = (BaseTable) selection.getFirstElement();
                    if (bt.getPrimaryKey() == null && bt.getUniqueConstraints() != null && bt.getUniqueConstraints().size() == 0) {
                        return IAManager.AddForeignKeyWizard_PrimaryKeyNotFoundMessage;
                    }
                    return null;
                }
            }
            return IAManager.AddForeignKeyWizard_SelectionInvalidMessage;
        }
    }

    /**
     * A BaseTable counts when it has a primary key or a non-null unique constraint list; other
     * objects are searched through the filtered children, returning the first hit.
     */
    private BaseTable findFirstValidTable(Object p_obj) {
        if (p_obj instanceof BaseTable) {
            BaseTable bt = (BaseTable) p_obj;
            if (bt.getPrimaryKey() != null || bt.getUniqueConstraints() != null) {
                return bt;
            }
        }
        
        Object[] children = m_pkeyContent.getChildren(p_obj);
        for (int i=0, l=children.length; i < l; i++) {
            BaseTable result = findFirstValidTable(children[i]);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Limits the chooser tree to a database, its schemas and the candidate parent tables below
     * them.
     */
    private class PKeyContentProvider extends SQLObjectContentProvider {
        public Object[] getChildren(Object p_obj) {
			Object[] children;
			if (p_obj instanceof Schema) {
	            children = getPKeyTables((Schema) p_obj);
			} else if (p_obj instanceof Database) {
			    children = super.getChildren(p_obj);
			    ArrayList schemas = new ArrayList();
	            for (int i=0; i < children.length; i++) {
	                if (children[i] instanceof Schema) {
	                    // Schemas without a candidate table are dropped, so the tree shows no
	                    // empty schemas.
	                    if (getPKeyTables((Schema) children[i]).length > 0) {
	                        schemas.add(children[i]);
	                    }
	                }
	            }
	            children = schemas.toArray();
			} else {
			    // Tables and any other objects are leaves here and get no child array.
			    children = null;
			}
            return children;
        }
        
        /**
         * Keeps base tables with a primary key or at least one unique constraint, leaving out the
         * foreign key table itself by identity so a table is never offered as its own parent.
         */
        private Object[] getPKeyTables(Schema p_schema) {
            Object[] children = super.getChildren(p_schema);
            ArrayList tables = new ArrayList();
            for (int i=0; i < children.length; i++) {
                if (children[i] instanceof BaseTable) {
                    BaseTable bt = (BaseTable) children[i];
                    if (bt.getPrimaryKey() != null) {
                        if (getForeignKeyTable() != bt) { // don't offer up table to select a primary key to itself
                        	tables.add(bt);
                        }
                    } else {
                        if (bt.getUniqueConstraints() != null && bt.getUniqueConstraints().size() > 0) {
                            if (getForeignKeyTable() != bt) { // don't offer up table to select a primary key to itself
                            	tables.add(bt);
                            }
                        }
                    }
                }
            }
            return tables.toArray();
        }

        public boolean hasChildren(Object p_obj) {
            // Reports children for every Schema and Database without filtering, so a node can show
            // an expander even when getChildren yields an empty array.
            if (p_obj instanceof Schema || p_obj instanceof Database) {
                return true;
            }
            return false;
        }
    }

	/**
	 * Returns a copyright message
	 * 
	 * @return copyright message
	 */
	public static String copyright() {
		return "Licensed Materials - Property of Example Corp. 5724-X85 \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	}

    
}
