/*
 * A wizard page that lets the user pick where migration changes come from: a physical model file,
 * a database connection, or a script file plus the product vendor and version it was written for.
 * A radio group at the top swaps which chooser is shown in a stacked area, and it records the
 * chosen strategy class as the source type. Each viewer gets the same kind of selection listener,
 * which remembers the last non-empty selection and refreshes the page-complete flag. Once the page
 * is complete, getMigrateObjectsStrategy turns the source type and the current selections into a
 * strategy object for the rest of the wizard.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.FetchConnections;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ConnectionMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.MigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ModelMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ScriptMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ChooseSourcePage extends WizardPage
{
	
	// Used to select which kind of source has specific objects
	// to select for migrating to the target DS
	private TreeViewer m_modelViewer;
	private StructuredViewer m_connectionViewer;
	private TreeViewer m_scriptViewer;
	private TreeViewer m_scriptVersionViewer;
	private ITreeContentProvider m_modelContentProvider;
	
	/**
	 * Also the input of the model and script trees, read only when createControl builds them, so
	 * setInput has an effect only if called before that.
	 */
	private Object m_input;			// input to set up the model source
	/**
	 * Last non-empty selection made in any of the four viewers, or the constructor's argument
	 * (possibly null) until then; getMigrateObjectsStrategy reads its first element for
	 * connections.
	 */
	private IStructuredSelection m_selection;
	
	private Composite m_choosers;
	private StackLayout m_chooserLayout;
	private Group m_modelChooser;
	private Group m_connectionChooser;
	private Composite m_scriptChooser;
	/**
	 * One of the three strategy classes, set only by the radio-group listener; it stays null until
	 * the user clicks an option, and canFlipToNextPage returns false while it is null.
	 */
	private Class                        m_sourceType;
	private MigrateObjectsStrategy       m_sourceStrategy;
	private Database                     m_database;
	private ChangeManagementEditor       m_editor;
	
	// Content provider shared by all instances of this page
	private final static ITreeContentProvider m_provider = new ModelContentProvider();
	private IStructuredSelection m_initialSelection;
		
	public ChooseSourcePage(String p_pageLabel, IStructuredSelection p_selection, ChangeManagementEditor p_editor)
	{
		super(p_pageLabel);
		setSelection(p_selection);
		m_modelContentProvider = m_provider;
		m_selection = p_selection;
		// A null or empty selection leaves m_input null, so the model and script trees get no root
		// unless setInput is called before createControl.
		if(p_selection != null && p_selection.size() > 0)
		{
			m_input = p_selection.getFirstElement();
		}
		
		m_editor = p_editor;
	}
	
	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite p_parent)
	{
		Composite composite = new Composite(p_parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The radio group is built before the choosers, but its listener touches m_choosers and
		// the chooser groups only when an option fires, and by then createSourceChoosers has set
		// them.
		createMigrateFromOptions(composite);
		createSourceChoosers(composite);
		setControl(composite);
		// Completion needs both this flag, which a viewer's selection listener later sets, and the
		// type-specific check in canFlipToNextPage.
		setPageComplete(false);
	}
		
	private void createMigrateFromOptions(Composite p_parent)	
	{
		// Each option's value is the strategy class's toString, "class " followed by the qualified
		// name, and the listener compares event values with exactly these strings.
		RadioGroupFieldEditor options = new RadioGroupFieldEditor(
			IAManager.ChooseSourcePage_USER_CHOICE_STR,			//name
			IAManager.ChooseSourcePage_MigrateChangesFrom, //labelText
			1, // number of columns
			new String[][] {
				{ IAManager.ChooseSourcePage_MigrateFromPhysicalModel, ModelMigrateObjectsStrategy.class.toString() },
				{ IAManager.ChooseSourcePage_MigrateFromConnection, ConnectionMigrateObjectsStrategy.class.toString() },
				{ IAManager.ChooseSourcePage_MigrateFromScriptFile, ScriptMigrateObjectsStrategy.class.toString() } },
			p_parent, false);
		
		// Each branch shows the matching chooser, relayouts so the StackLayout swap becomes
		// visible, and clears completion so a selection made under another source cannot keep the
		// page complete.
		options.setPropertyChangeListener(new IPropertyChangeListener() 
		{
			public void propertyChange(PropertyChangeEvent event) 
			{
				if (ModelMigrateObjectsStrategy.class.toString().equals(event.getNewValue())) 
				{
					m_chooserLayout.topControl = m_modelChooser;
					m_choosers.layout();
					
					setPageComplete(false);
					setSourceType(ModelMigrateObjectsStrategy.class);
				} 
				else if (ConnectionMigrateObjectsStrategy.class.toString().equals(event.getNewValue())) 
				{
					m_chooserLayout.topControl = m_connectionChooser;
					m_choosers.layout();
					
					setPageComplete(false);
					setSourceType(ConnectionMigrateObjectsStrategy.class);
				} 
				else if (ScriptMigrateObjectsStrategy.class.toString().equals(event.getNewValue())) 
				{
					m_chooserLayout.topControl = m_scriptChooser;
					m_choosers.layout();
					
					setPageComplete(false);
					setSourceType(ScriptMigrateObjectsStrategy.class);
				}
			}
		});
	}
	
	private void createSourceChoosers(Composite p_parent) 
	{
		// A StackLayout shows only its topControl; all three choosers are stacked here and the
		// radio listener decides which one is on top.
		m_choosers = new Composite(p_parent, SWT.NULL);
		m_chooserLayout = new StackLayout();
		m_choosers.setLayout(m_chooserLayout);
		
		createMigrateFromSourceModel(m_choosers);
		createMigrateFromConnection(m_choosers);
		createMigrateFromScript(m_choosers);
		
		// Set initial default top control
		m_chooserLayout.topControl = m_modelChooser;
		m_choosers.layout();
		m_choosers.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	private void createMigrateFromSourceModel(Composite p_parent)
	{
		m_modelChooser = new Group(p_parent, SWT.NULL);
		m_modelChooser.setText(IAManager.ChooseSourcePage_ChooseModelToMigrateFrom);
		m_modelChooser.setLayout(new GridLayout());
		m_modelChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
		int style = SWT.BORDER | SWT.SINGLE;		
		// SINGLE style limits the tree to one selected item, so getFirstElement is the whole
		// choice.
		m_modelViewer = new TreeViewer(new Tree(m_modelChooser, style));
		
		initializeViewer(m_modelViewer
				, m_modelContentProvider
				, new WorkbenchLabelProvider()
				, m_input);
	}

	private void createMigrateFromConnection(Composite p_parent)
	{
		m_connectionChooser = new Group(p_parent, SWT.NULL);
		m_connectionChooser.setText(IAManager.ChooseSourcePage_ChooseSourceToMigrate);
		m_connectionChooser.setLayout(new GridLayout());
		m_connectionChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
		int style = SWT.BORDER | SWT.SINGLE;		
		final Table connectionTable = new Table(m_connectionChooser, style);
		connectionTable.setLinesVisible(false);
		connectionTable.setHeaderVisible(true);
		TableColumn tc1 = new TableColumn(connectionTable, SWT.NONE);
		tc1.setText(IAManager.ChooseSourcePage_Connections);
		tc1.setResizable(false);
		tc1.setWidth(770);
		m_connectionViewer = new TableViewer(connectionTable);
		
		// The connection list is read once, while the control is built; the base
		// getAllConnectionsToDisplay throws, so this call needs a subclass that overrides it.
		initializeViewer(m_connectionViewer
				, new ArrayContentProvider()
				, new ConnectionLabelProvider()
				, getAllConnectionsToDisplay());
	}

	private void createMigrateFromScript(Composite p_parent)
	{
		m_scriptChooser = new Composite(p_parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		// Two columns place the version tree and the script tree side by side.
		gridLayout.numColumns = 2;
		m_scriptChooser.setLayout(gridLayout);
		m_scriptChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group versionChooser = new Group(m_scriptChooser, SWT.NULL);
		versionChooser.setText(IAManager.ChooseSourcePage_ScriptProductVersion);
		versionChooser.setLayout(new GridLayout());
		versionChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		int style = SWT.BORDER | SWT.SINGLE;		
		m_scriptVersionViewer = new TreeViewer(new Tree(versionChooser, style));
		
		// The tree's input is the product list; the content provider expands it into vendor nodes
		// and each vendor into its version leaves.
		initializeViewer(m_scriptVersionViewer
				, new VendorVersionContentProvider()
				, new LabelProvider()
				, FetchConnections.getSupportedProducts());
		
		Group scriptChooser = new Group(m_scriptChooser, SWT.NULL);
		scriptChooser.setText(IAManager.ChooseSourcePage_ScriptLocation);
		scriptChooser.setLayout(new GridLayout());
		scriptChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		m_scriptViewer = new TreeViewer(new Tree(scriptChooser, style));
		
		// Shares m_input with the model tree, so both start at the same root but show different
		// file types.
		initializeViewer(m_scriptViewer
				, new ScriptContentProvider()
				, new WorkbenchLabelProvider()
				, m_input);
	}

	private void initializeViewer(final StructuredViewer p_viewer 
			, IContentProvider p_content
			, ILabelProvider p_labeler
			, Object p_input)
	{
		p_viewer.setContentProvider(p_content);
		p_viewer.setLabelProvider(p_labeler);
		// One listener per viewer, all writing the same m_selection, so it tracks whichever viewer
		// changed last.
		p_viewer.addSelectionChangedListener(new ISelectionChangedListener()
		 {
			 public void selectionChanged(SelectionChangedEvent p_event)
			 {
				if (p_event != null)
				{
					IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
					// Empty selections are ignored, so clearing a viewer keeps the previous value
					// in m_selection.
					if (selection != null && selection.size() > 0)
					{
						m_selection = selection;  
					}
				}		
				
				// Completion is computed from this viewer's own current selection, not from
				// m_selection, so an empty selection here marks the page incomplete.
				IStructuredSelection selection = null;
				if (p_viewer.getSelection() instanceof IStructuredSelection)
				{
					selection = (IStructuredSelection)p_viewer.getSelection();
				}
				setPageComplete(selection != null && selection.size()>0);
			}
		});
		// JFace needs the content provider set before setInput, which is why input comes last.
		p_viewer.setInput(p_input);		
		p_viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	/**
	 * Only changes the root the trees receive when createControl runs; trees already built keep
	 * their input.
	 */
	public void setInput(Object p_input)
	{
		m_input = p_input;
	}
	
	public IStructuredSelection getSelection()
	{
		return m_selection;
	}
		
	public boolean canFlipToNextPage()
	{
		// Checks only the viewer or viewers of the current source type; for example, with the
		// script type a chosen .sql file still fails until a version leaf is chosen as well.
		if((ModelMigrateObjectsStrategy.class.equals(getSourceType()) && isModelSelected()) ||
			(ScriptMigrateObjectsStrategy.class.equals(getSourceType()) && isScriptSelected()) ||
			(ConnectionMigrateObjectsStrategy.class.equals(getSourceType()) && isConnectionSelected()))
		{
			return true;
		}
		return false;
	}
	
	public boolean isPageComplete()
	{
	    // super reflects the last setPageComplete call; both it and the type-specific check must
	    // hold.
	    if(super.isPageComplete() &&
	         canFlipToNextPage())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the model viewer's own selection, so only a file chosen in the model tree counts.
	 */
	private boolean isModelSelected()
	{
		ISelection sel = m_modelViewer.getSelection();
		if (!(sel instanceof IStructuredSelection))
		{
			return false;
		}
		IStructuredSelection sSel = (IStructuredSelection)sel;
		if (sSel.isEmpty() || !(sSel.getFirstElement() instanceof IFile))
		{
			return false;
		}
		return true;
	}
	
	private boolean isScriptSelected()
	{
		// Both trees need a choice: a Version leaf in the version tree (a Vendor node fails the
		// instanceof test) and a file in the script tree.
		ISelection sel = m_scriptVersionViewer.getSelection();
		if (!(sel instanceof IStructuredSelection))
		{
			return false;
		}
		IStructuredSelection sSel = (IStructuredSelection)sel;
		if (sSel.isEmpty() || !(sSel.getFirstElement() instanceof Version))
		{
			return false;
		}

		sel = m_scriptViewer.getSelection();
		if (!(sel instanceof IStructuredSelection))
		{
			return false;
		}
		sSel = (IStructuredSelection)sel;
		if (sSel.isEmpty() || !(sSel.getFirstElement() instanceof IFile))
		{
			return false;
		}
		return true;
	}
	
	private boolean isConnectionSelected()
	{
		// The table holds the ConnectionInfo array from getAllConnectionsToDisplay, so any
		// selected row passes the type test.
		ISelection sel = m_connectionViewer.getSelection();
		if (!(sel instanceof IStructuredSelection))
		{
			return false;
		}
		IStructuredSelection sSel = (IStructuredSelection)sel;
		if (sSel.isEmpty() || !(sSel.getFirstElement() instanceof ConnectionInfo))
		{
			return false;
		}
		return true;
	}
	
	
	/**
	 * Substitutes the shared empty selection for null, so m_initialSelection is never null.
	 */
	private void setSelection(IStructuredSelection p_selection)
    {
		if(p_selection == null)
		{
			m_initialSelection = StructuredSelection.EMPTY;
		}
		else
		{
			m_initialSelection = p_selection;
		}
    }
	
	protected ConnectionInfo[] getAllConnectionsToDisplay()
	{
		// Subclasses must override this method to supply the connections to display
		throw new UnsupportedOperationException();
	}
	

    public void setVisible(boolean p_visible)
    {
        super.setVisible(p_visible);
    }
    
	/**
	 * Provides a content provider for the tree viewer which shows only containers and
	 * .dbm (data model) files.
	 */
	private static class ModelContentProvider extends WorkbenchContentProvider
	{
		/* (non-Javadoc)
		 * @see org.eclipse.ui.model.WorkbenchContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object p_element) 
		{
			// Unfiltered workbench children; filtering applies only when the element is, or adapts
			// to, a container, and otherwise these are returned unchanged.
			Object[] children = super.getChildren(p_element);
			IContainer container = null;
			if (p_element instanceof IContainer)
			{
				container = (IContainer)p_element;
			}
			else if (p_element instanceof IAdaptable)
			{
				container = ((IAdaptable)p_element).getAdapter(IContainer.class);
			}
			if (container != null)
			{					
				ArrayList<IResource> models = new ArrayList<IResource>();
				for(int i = 0; i < children.length; i++)
				{
					Object child = children[i];
					
					if (child instanceof IContainer)
					{
						// accept folders so the user can drill down
						models.add((IContainer)child);
					}
					else if (child instanceof IFile)
					{
						IFile file = (IFile)child;
						// The match is exact and case-sensitive: "model.dbm" is kept, while
						// "model.DBM" or a file with no extension, whose extension is null, is
						// dropped.
						if ("dbm".equals(file.getFileExtension()))
						{
							models.add((IFile)child);
						}
					}
				}						
				// For example, children folder "a", "x.dbm" and "y.txt" become "a" and "x.dbm".
				children = models.toArray();
				return children;
			}
			return children;
		}			    
	}
	
	private void setSourceType(Class p_type)
	{
		m_sourceType = p_type;
	}
	
	/**
	 * Returns null when no suitable choice exists. The connection branch takes the first element
	 * of m_selection, while the model and script branches read their own viewers and use
	 * m_selection only as an emptiness guard.
	 */
	public MigrateObjectsStrategy getMigrateObjectsStrategy()
	{
		if (!(getSelection().isEmpty()))
		{
			Object selected = getSelection().getFirstElement();
			if (ConnectionMigrateObjectsStrategy.class.equals(getSourceType()))
			{
				if (selected instanceof ConnectionInfo)
				{
					return new ConnectionMigrateObjectsStrategy((ConnectionInfo)selected);
				}
			}
			else if (ModelMigrateObjectsStrategy.class.equals(getSourceType()))
			{
				Object modelSelected = ((IStructuredSelection)m_modelViewer.getSelection()).getFirstElement();
				if (modelSelected instanceof IFile)
				{
					return new ModelMigrateObjectsStrategy((IFile)modelSelected);
				}
			}
			else if (ScriptMigrateObjectsStrategy.class.equals(getSourceType()))
			{
				Object scriptSelected = ((IStructuredSelection)m_scriptViewer.getSelection()).getFirstElement();
				if (scriptSelected instanceof IFile)
				{
					IStructuredSelection versionSelection = (IStructuredSelection)m_scriptVersionViewer.getSelection();
					// The cast relies on isScriptSelected having held, since that check is what
					// ensures this first element is a Version.
					Version version = (Version)versionSelection.getFirstElement();
					// The Version node carries its vendor, so one tree selection supplies both
					// vendor and version to the strategy.
					return new ScriptMigrateObjectsStrategy((IFile)scriptSelected, version.vendor, version.version);
				}
			}							
		}		
		
    	return null;
	}
	
	public Class getSourceType()
	{
        return m_sourceType;
	}

	
	/**
	 * Provides a content provider for the tree viewer which shows only containers and
	 * .sql and .ddl script files.
	 */
	private static class ScriptContentProvider extends WorkbenchContentProvider
	{
		/* (non-Javadoc)
		 * @see org.eclipse.ui.model.WorkbenchContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object p_element) 
		{
			Object[] children = super.getChildren(p_element);
			IContainer container = null;
			if (p_element instanceof IContainer)
			{
				container = (IContainer)p_element;
			}
			else if (p_element instanceof IAdaptable)
			{
				container = ((IAdaptable)p_element).getAdapter(IContainer.class);
			}
			if (container != null)
			{					
				ArrayList<IResource> scripts = new ArrayList<IResource>();
				for(int i = 0; i < children.length; i++)
				{
					Object child = children[i];
					
					if (child instanceof IContainer)
					{
						// accept folders so the user can drill down
						scripts.add((IContainer)child);
					}
					else if (child instanceof IFile)
					{
						IFile file = (IFile)child;
						String ext = file.getFileExtension(); 
						// Keeps .sql and .ddl files, comparing case-sensitively as the model
						// filter does.
						if ("sql".equals(ext) || "ddl".equals(ext))
						{
							scripts.add((IFile)child);
						}
					}
				}						
				children = scripts.toArray();
				return children;
			}
			return children;
		}				
	}
	
	/**
	 * Builds a two-level tree: a List of product names becomes Vendor nodes, and each Vendor
	 * expands to Version leaves fetched from getSupportedVersions.
	 */
	private static class VendorVersionContentProvider extends WorkbenchContentProvider
	{
		public Object[] getChildren(Object element) 
		{
			Vendor[] vendors;
			if (element instanceof List)
			{
				List list = (List)element;
				vendors = new Vendor[list.size()];
				int i = 0;
				for (Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					Object vendor = iterator.next();
					// Each element is cast to String, so the product list must hold only strings.
					vendors[i++] = new Vendor((String)vendor);
				}
				return vendors;
			}
			if (element instanceof Vendor)
			{
				// A Vendor's toString is its product name, used here as the lookup key.
				String vendor = element.toString();
				List<String> versions = FetchConnections.getSupportedVersions(vendor);
				Version[] vendorVersions = new Version[versions.size()];
				// Starts at -1 because the pre-increment fills index 0 first; for three versions
				// the indexes used are 0, 1 and 2.
				int i = -1;
				for (Iterator iterator = versions.iterator(); iterator.hasNext();)
				{
					String version = (String)iterator.next();
					vendorVersions[++i] = new Version(vendor, version);
				}
				return vendorVersions;
			}
			if (element instanceof Version)
			{
				// Versions are leaves and return an empty array; any other element type falls
				// through to null.
				return new Object[0];
			}
			return null;
		}		
	}
	
	/**
	 * Wraps a product name so the content provider can tell vendor nodes apart from the input list
	 * and from versions; its toString is the label the plain LabelProvider shows.
	 */
	private static class Vendor
	{
		String vendor;
		public Vendor(String p_vendor)
		{
			vendor = p_vendor;
		}
		public String toString()
		{
			return vendor;
		}
	}
	
	/**
	 * Labelled by the version alone because it sits under its vendor in the tree, but it keeps the
	 * vendor so getMigrateObjectsStrategy can pass both.
	 */
	private static class Version
	{
		String vendor;
		String version;
		private Version(String p_vendor, String p_version)
		{
			vendor = p_vendor;
			version = p_version;
		}
		public String toString()
		{
			return version;
		}		
	}
	
	/**
	 * Labels rows with the connection's name and falls back to the base provider's text for any
	 * other element; images come from the base provider unchanged.
	 */
	private static class ConnectionLabelProvider extends LabelProvider
	{
		public Image getImage(Object element) 
		{
			return super.getImage(element);
		}
		public String getText(Object element) 
		{
			if (element instanceof ConnectionInfo)
			{
				return ((ConnectionInfo)element).getName();
			}
			return super.getText(element);
		}	
	}
    /**
     * Answers the copyright notice
     * 
     * @return the copyright notice 
     */
    public static String copyright()
    {
        return "Licensed Materials - Property of Acme 5724-X85 \u00a9 Copyright Acme Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";//$NON-NLS-1$
     }	
}
