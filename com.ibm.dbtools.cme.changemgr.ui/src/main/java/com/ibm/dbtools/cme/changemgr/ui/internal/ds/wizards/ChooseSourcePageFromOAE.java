/*
 * Lets the user pick where migrated objects come from: a physical model file, a database
 * connection, or a DDL script together with its product and version. A radio group at the top sets
 * the source type and swaps which chooser sits on top of a stack layout. Each chooser is a JFace
 * viewer wired through initializeViewer, whose listener records the latest non-empty selection in
 * the shared m_selection and updates the page-complete flag. canFlipToNextPage and isPageComplete
 * combine the source type with the relevant selections, and getMigrateObjectsStrategy turns the
 * final choice into a strategy object. setInput has to be called before createControl, because the
 * viewers read m_input only when they are built.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.ds.wizards;

import com.ibm.dbtools.cme.changemgr.ChangeServices;
import com.ibm.dbtools.cme.changemgr.FetchConnections;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ConnectionMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.MigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ModelMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.ds.migrate.ScriptMigrateObjectsStrategy;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class ChooseSourcePageFromOAE extends WizardPage {
    
    private TreeViewer m_modelViewer;
    private StructuredViewer m_connectionViewer;
    private TreeViewer m_scriptViewer;
    private TreeViewer m_scriptVersionViewer;
    private org.eclipse.jface.viewers.ITreeContentProvider m_modelContentProvider;
    /**
     * Root for the model and script trees: the first element of the constructor's selection, or
     * null when that selection is null or empty.
     */
    private Object m_input;
    /**
     * Last non-empty selection from any of the four viewers. Clearing a viewer does not reset it,
     * so it can hold an item, even a Version, from a chooser that is no longer on top.
     */
    private IStructuredSelection m_selection;
    
    
    private Composite m_choosers;
    private StackLayout m_chooserLayout;
    private Group m_modelChooser;
    private Group m_connectionChooser;
    private Composite m_scriptChooser;
    /**
     * Strategy class picked in the radio group. It stays null until the user clicks an option,
     * which keeps canFlipToNextPage false.
     */
    private Class m_sourceType;
    
    private MigrateObjectsStrategy m_sourceStrategy;
    private Database m_database;
    private ChangeManagementEditor m_editor;
    
    
    /**
     * A single static instance serves as the model tree's content provider for every page created.
     */
    private static final ITreeContentProvider m_provider = new ModelContentProvider();
    private IStructuredSelection m_initialSelection;
    
    
    /**
     * The editor must be non-null before createControl runs, because building the connection
     * chooser reads its change manager's product.
     */
    public ChooseSourcePageFromOAE(String p_pageLabel, IStructuredSelection p_selection,ChangeManagementEditor p_editor) {
        super(p_pageLabel);
        
        setSelection(p_selection); 
        m_modelContentProvider = m_provider;
        
        m_selection = p_selection;
        if(p_selection!=null && p_selection.size()>0)
        m_input = p_selection.getFirstElement();
        
        m_editor = p_editor;

    }

    /**
     * The radio group comes first so that, in the one-column grid, it sits above the stacked
     * choosers.
     */
    public void createControl(Composite p_parent) {
    
        Composite composite = new Composite(p_parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 5;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        createMigrateFromOptions(composite);
        createSourceChoosers(composite);
        
        setControl(composite);
        // Starts incomplete. The radio listener or a viewer selection sets the flag later, and
        // isPageComplete still also requires canFlipToNextPage.
        setPageComplete(false);
        
        ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.migrate_objects_wiz_source"); //$NON-NLS-1$
        
    }
    
    private void createMigrateFromOptions(Composite p_parent) {
        
        // Each option's value is the strategy class's toString, for example "class " followed by
        // the qualified name, and the listener below compares event values against exactly these
        // strings.
        RadioGroupFieldEditor options = new RadioGroupFieldEditor(
                        IAManager.ChooseSourcePage_USER_CHOICE_STR, 
                        IAManager.ChooseSourcePage_MigrateChangesFrom, 
                        1,
                        new String[][] { 
                            { IAManager.ChooseSourcePage_MigrateFromPhysicalModel, ModelMigrateObjectsStrategy.class.toString() },
                            { IAManager.ChooseSourcePage_MigrateFromConnection, ConnectionMigrateObjectsStrategy.class.toString() },
                            { IAManager.ChooseSourcePage_MigrateFromScriptFile, ScriptMigrateObjectsStrategy.class.toString() }
                        },
                        p_parent,
                        false);
        
        // The listener uses m_choosers, m_chooserLayout and the chooser groups, which
        // createSourceChoosers builds after this method. It works because events arrive only on
        // user clicks, once createControl has finished.
        options.setPropertyChangeListener(
                        new IPropertyChangeListener() {
                            public void propertyChange(PropertyChangeEvent p_event) {
                                
                                if (ModelMigrateObjectsStrategy.class.toString().equals(p_event.getNewValue())) {
                                    
                                    // Re-selecting the option already chosen yields equal old and
                                    // new values and changes nothing.
                                    if (!p_event.getNewValue().equals(p_event.getOldValue())) {
                                        
                                        m_chooserLayout.topControl = m_modelChooser;
                                        m_choosers.layout();
                                        setSourceType(ModelMigrateObjectsStrategy.class);
                                        // Marks the page complete even with no item selected;
                                        // isPageComplete still applies the per-type checks in
                                        // canFlipToNextPage.
                                        setPageComplete(true);
                                    }
                                    
                                } else if (ConnectionMigrateObjectsStrategy.class.toString().equals(p_event.getNewValue())) {
                                    
                                    if (!p_event.getNewValue().equals(p_event.getOldValue())) {
                                        
                                        m_chooserLayout.topControl = m_connectionChooser;
                                        m_choosers.layout();
                                        setSourceType(ConnectionMigrateObjectsStrategy.class);
                                        setPageComplete(true);
                                    }
                                    
                                } else if (ScriptMigrateObjectsStrategy.class.toString().equals(p_event.getNewValue())) {
                                    
                                    if (!p_event.getNewValue().equals(p_event.getOldValue())) {
                                        
                                        m_chooserLayout.topControl = m_scriptChooser;
                                        m_choosers.layout();
                                        setSourceType(ScriptMigrateObjectsStrategy.class);
                                        setPageComplete(true);
                                    }
                                }
                            }
                        });
    }
    
    
    /**
     * All three choosers share one composite with a StackLayout, so only the topControl is visible
     * and the radio listener switches between them by reassigning it.
     */
    private void createSourceChoosers(Composite p_parent) {
        
        m_choosers = new Composite(p_parent, SWT.NONE);
        m_chooserLayout = new StackLayout();
        m_choosers.setLayout(m_chooserLayout);
        
        createMigrateFromSourceModel(m_choosers);
        createMigrateFromConnection(m_choosers);
        createMigrateFromScript(m_choosers);
        
        // The model chooser is shown first even though no source type is set yet, so the page
        // stays unable to advance until a radio option is clicked.
        m_chooserLayout.topControl = m_modelChooser;
        m_choosers.layout();
        
        m_choosers.setLayoutData(new GridData(GridData.FILL_BOTH));
    }
    
    
    private void createMigrateFromSourceModel(Composite p_parent) {
        
        m_modelChooser = new Group(p_parent, SWT.NONE);
        m_modelChooser.setText(IAManager.ChooseSourcePage_ChooseModelToMigrateFrom);
        m_modelChooser.setLayout(new GridLayout());
        m_modelChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        int style = SWT.SINGLE | SWT.BORDER;
        m_modelViewer = new TreeViewer(new Tree(m_modelChooser, style));
        
        // The tree is rooted at m_input as it stands now; a later setInput call does not reach
        // this viewer.
        initializeViewer(m_modelViewer, m_modelContentProvider, new WorkbenchLabelProvider(), m_input);
    }
    
    
    private void createMigrateFromConnection(Composite p_parent) {
        
        m_connectionChooser = new Group(p_parent, SWT.NONE);
        m_connectionChooser.setText(IAManager.ChooseSourcePage_ChooseSourceToMigrate);
        m_connectionChooser.setLayout(new GridLayout());
        m_connectionChooser.setLayoutData(new GridData(GridData.FILL_BOTH));

        int style = SWT.SINGLE | SWT.BORDER;
        Table connectionTable = new Table(m_connectionChooser, style);
        connectionTable.setLinesVisible(false);
        connectionTable.setHeaderVisible(true);
        TableColumn tc1 = new TableColumn(connectionTable, SWT.NONE);
        tc1.setText(IAManager.ChooseSourcePage_Connections);
        tc1.setResizable(false);
        // Fixed, non-resizable width for the table's single column of connection names.
        tc1.setWidth(770);
        m_connectionViewer = new TableViewer(connectionTable);
        // The list of connections is computed once, when the page is built, and is not refreshed
        // afterwards.
        initializeViewer(m_connectionViewer, new ArrayContentProvider(), new ConnectionLabelProvider(), getAllConnectionsToDisplay());
    }
    
    
    private void createMigrateFromScript(Composite p_parent) {

        m_scriptChooser = new Composite(p_parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        m_scriptChooser.setLayout(layout);
        m_scriptChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // =====
        
        Group versionChooser = new Group(m_scriptChooser, SWT.NONE);
        versionChooser.setText(IAManager.ChooseSourcePage_ScriptProductVersion);
        versionChooser.setLayout(new GridLayout());
        versionChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        int style = SWT.SINGLE | SWT.BORDER;
        m_scriptVersionViewer = new TreeViewer(new Tree(versionChooser, style));
        
        // The root input is the list of supported products; VendorVersionContentProvider expands
        // it into vendors and then versions.
        initializeViewer(m_scriptVersionViewer, new VendorVersionContentProvider(), new LabelProvider(), FetchConnections.getSupportedProducts());
        
        // =====
        
        Group scriptChooser = new Group(m_scriptChooser, SWT.NONE);
        scriptChooser.setText(IAManager.ChooseSourcePage_ScriptLocation);
        scriptChooser.setLayout(new GridLayout());
        scriptChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        m_scriptViewer = new TreeViewer(new Tree(scriptChooser, style));
        
        // The script tree shares m_input with the model tree but filters its children to folders
        // and .sql or .ddl files.
        initializeViewer(m_scriptViewer, new ScriptContentProvider(), new WorkbenchLabelProvider(), m_input);
    }
    

    /**
     * Gives every chooser the same listener, so that any viewer's selection updates both the
     * shared m_selection and the page-complete flag.
     */
    private void initializeViewer(
                    final StructuredViewer p_viewer, 
                    IContentProvider p_content, 
                    ILabelProvider p_labeler, 
                    Object p_input) {
        p_viewer.setContentProvider(p_content);
        p_viewer.setLabelProvider(p_labeler);
        p_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent p_event) {
                if (p_event!=null) {
                    IStructuredSelection selection = (IStructuredSelection)p_event.getSelection();
                    if (selection != null && selection.size() > 0) {

                        // Only non-empty selections are kept, so deselecting leaves the previous
                        // item in m_selection.
                        m_selection = selection;
                    }
                }
                IStructuredSelection selection = null;
                if (p_viewer.getSelection() instanceof IStructuredSelection) {
                    selection = (IStructuredSelection)p_viewer.getSelection();
                }
                // Completion follows this viewer's own current selection, not m_selection:
                // emptying it marks the page incomplete even while m_selection still holds an
                // older item.
                setPageComplete(selection != null && selection.size() > 0);
            }
        });
        // The listener is registered before the input is set, so any selection change made while
        // setting the input is already seen.
        p_viewer.setInput(p_input);
        p_viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    
    /**
     * Takes effect only before createControl, since the model and script viewers copy m_input when
     * they are created.
     */
    public void setInput(Object p_input) {
        m_input = p_input;
    }
    
    public IStructuredSelection getSelection() {
        return m_selection;
    }


    
    /**
     * Model needs a .dbm file in m_selection, and script needs both a Version and a file in their
     * own viewers. Connection passes on the type alone, with no selection checked here. A null
     * source type matches none of these, so the result is false.
     */
    public boolean canFlipToNextPage() {
        if ((ModelMigrateObjectsStrategy.class.equals(getSourceType()) && isModelSelected())
                        || (ScriptMigrateObjectsStrategy.class.equals(getSourceType()) && isScriptSelected())
                        || (ConnectionMigrateObjectsStrategy.class.equals(getSourceType()))) {
            return true;
        }
        return false;
    }
    
    /**
     * Both the flag set by setPageComplete and the per-type test must hold. For example, choosing
     * the script option sets the flag true, but this still returns false until a version and a
     * file are selected.
     */
    public boolean isPageComplete() {
        if (super.isPageComplete() && canFlipToNextPage()) {
            return true;
        }
        return false;
    }

    /**
     * Only the shared m_selection is checked, and it must be a model file as shown in the model
     * tree.
     */
    private boolean isModelSelected() {
        ISelection sel = getSelection();
        if (sel instanceof IStructuredSelection) {
            IStructuredSelection sSel = (IStructuredSelection)sel;
            if (!sSel.isEmpty() && sSel.getFirstElement() instanceof IFile
                            && "dbm".equals(((IFile)sSel.getFirstElement()).getFileExtension())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Reads the two script viewers directly rather than m_selection, so selections made in other
     * choosers cannot satisfy it.
     */
    private boolean isScriptSelected() {
        ISelection sel = m_scriptVersionViewer.getSelection();
        
        if (sel instanceof IStructuredSelection) {
            IStructuredSelection sSel = (IStructuredSelection)sel;
            // first, check the version viewer
            if (!sSel.isEmpty() && sSel.getFirstElement() instanceof Version) {
                // second, check the script viewer
                sel = m_scriptViewer.getSelection();
                if (sel instanceof IStructuredSelection) {
                    sSel = (IStructuredSelection)sel;
                    if (!sSel.isEmpty() && sSel.getFirstElement() instanceof IFile) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private boolean isConnectionSelected() {
        ISelection sel = m_connectionViewer.getSelection();
        if (sel instanceof IStructuredSelection) {
            IStructuredSelection sSel = (IStructuredSelection)sel;
            if (!sSel.isEmpty() && sSel.getFirstElement() instanceof ConnectionInfo) {
                return true;
            }
        }
        return false;
    }
    
    
    private void setSelection(IStructuredSelection p_selection) {
        if (p_selection == null)
            m_initialSelection = StructuredSelection.EMPTY;
        else
            m_initialSelection = p_selection;
    }


    /**
     * Keeps named connections whose database definition's product string equals the editor's
     * change-manager product exactly, case included. For the product name tested below, it also
     * drops versions whose parsed major number is under 9.
     */
    protected ConnectionInfo[] getAllConnectionsToDisplay()
    {
        ConnectionInfo[] allInfos = ChangeServices.getAllNamedConnectionInfo();
        ArrayList<ConnectionInfo> supported = new ArrayList<ConnectionInfo>();
        for (ConnectionInfo info : allInfos)
        {
            if (info != null && info.getDatabaseDefinition() != null)
            {
            	String databaseProduct = info.getDatabaseDefinition().getProduct() ;
            	if ( databaseProduct.equals( this.m_editor.changeManager().product() ) )
            	{
	                // The connection is added first and removed afterwards if its version is too
	                // old, so a version with no dot, or one that fails to parse, keeps it in the
	                // list.
	                supported.add(info);
            	
	            	// DB2 UDB connections before version 9 are not offered as a source
	            	if(databaseProduct.equalsIgnoreCase("DB2 UDB"))
	            	{
	            		String productVersion = info.getDatabaseDefinition().getVersion();
	            		int versionSeparator = productVersion.indexOf('.');
	            		if(versionSeparator!=-1)
	            		{
	            			try{
	            			// The major version is taken from the second character up to the first
	            			// dot, and it must parse as an int.
	            			int majorVersion = Integer.parseInt(productVersion.substring(1, versionSeparator));
	            			if(majorVersion <9)
	            				supported.remove(info);
	            			}
	            			catch(Exception e)
	            			{
	            				// A parse failure is only logged; the connection remains offered.
	            				ChgMgrUiPlugin.log(e);
	            			}
	            		}
	            	}
            	}
            }
        }
        // An empty array results when no connection matches, which leaves the table empty.
        return supported.toArray(new ConnectionInfo[supported.size()]);
    }


    /**
     * Sorts in place by name, ignoring case; entries may be ConnectionInfo objects, compared by
     * getName, or plain strings.
     */
    protected void sortConnections(List connections) {
        Comparator c = new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = "";
                String s2 = "";
                if (o1 instanceof ConnectionInfo) {
                    s1 = ((ConnectionInfo)o1).getName();
                } else {
                    s1 = (String) o1;
                }
                if (o2 instanceof ConnectionInfo) {
                    s2 = ((ConnectionInfo)o2).getName();
                } else {
                    s2 = (String) o2;
                }
                return s1.compareToIgnoreCase(s2);
            }
        };
        Collections.sort(connections, c);
    }


    public void setVisible(boolean p_visible) {
        super.setVisible(p_visible);
    }
    
    /**
     * Model tree filter: when the parent resolves to a container, either directly or through
     * IAdaptable, only its subfolders and .dbm files are returned; any other parent gets the
     * unfiltered workbench children.
     */
    private static class ModelContentProvider extends WorkbenchContentProvider {
       public Object[] getChildren(Object p_element) {

          Object[] children = super.getChildren(p_element);

          // keep only containers and model files

          IContainer container = null;
          if (p_element instanceof IContainer) {
             container = (IContainer) p_element;
          } else if (p_element instanceof IAdaptable) {
             container = ((IAdaptable) p_element).getAdapter(IContainer.class);
          }

          // Example: a project holding folder "a", "x.dbm" and "y.sql" yields [a, x.dbm]. The
          // extension test is case-sensitive, so "X.DBM" is dropped, and a file with no extension
          // has a null extension and is dropped too.
          if (container != null) {
              ArrayList<IResource> models = new ArrayList<IResource>();
              for (int i = 0; i < children.length; i++) {
                  Object child = children[i];
                  if (child instanceof IContainer) {
                      models.add((IContainer)child);
                  } else if (child instanceof IFile) {

                      IFile file = (IFile) child;
                      if ("dbm".equals(file.getFileExtension())) {
                          models.add((IFile)child);
                      }
                  }
              }
              children = models.toArray();
          }
          return children;
       }
    }
    
    private void setSourceType(Class p_type) {
        m_sourceType = p_type;
    }
    
    /**
     * Builds the strategy for the chosen type from the first element of m_selection. It returns
     * null when that element has the wrong type, for example a Version left over from the script
     * viewers while the model type is chosen, or when no type is set.
     */
    public MigrateObjectsStrategy getMigrateObjectsStrategy() {
        if (!getSelection().isEmpty()) {
            Object selected = getSelection().getFirstElement();
            if (ConnectionMigrateObjectsStrategy.class.equals(getSourceType())) {
                if (selected instanceof ConnectionInfo) {
                    return new ConnectionMigrateObjectsStrategy((ConnectionInfo)selected);
                }
            } else if (ModelMigrateObjectsStrategy.class.equals(getSourceType())) {
                if (selected instanceof IFile) {
                    return new ModelMigrateObjectsStrategy((IFile)selected);
                }
            } else if (ScriptMigrateObjectsStrategy.class.equals(getSourceType())) {
                // The script branch ignores m_selection's element and reads both script viewers.
                // Casting the version's first element assumes isScriptSelected already passed; an
                // empty version selection would give a null version here.
                Object script = ((IStructuredSelection) m_scriptViewer.getSelection()).getFirstElement();
                if (script instanceof IFile) {
                    IStructuredSelection versionSelection = (IStructuredSelection) m_scriptVersionViewer.getSelection();
                    Version version = (Version) versionSelection.getFirstElement();
                    return new ScriptMigrateObjectsStrategy((IFile)script, version.vendor, version.version);
                }
            }
        }
        return null;
    }
    
    public Class getSourceType() {
        return m_sourceType;
    }
    
    /**
     * Script tree filter: under a container, only subfolders and files with the exact lowercase
     * extension "sql" or "ddl" are kept; for example, "a.sql" and "b.ddl" stay while "c.SQL" and
     * "d.txt" go.
     */
    private static class ScriptContentProvider extends WorkbenchContentProvider {
        public Object[] getChildren(Object p_element) {
            
            Object[] children = super.getChildren(p_element);
            
            // keep only containers and script files
            
            IContainer container = null;
            if (p_element instanceof IContainer) {
                container = (IContainer) p_element;
            } else if (p_element instanceof IAdaptable) {
                container = ((IAdaptable) p_element).getAdapter(IContainer.class);
            }
            
            if (container != null) {
                ArrayList<IResource> scripts = new ArrayList<IResource>();
                for (int i = 0; i < children.length; i++) {
                    Object child = children[i];
                    if (child instanceof IContainer) {
                        scripts.add((IContainer)child);
                    } else if (child instanceof IFile) {
                        
                        IFile file = (IFile) child;
                        String ext = file.getFileExtension();
                        // check for common DDL script extensions
                        if ("sql".equals(ext) || "ddl".equals(ext)) {
                            scripts.add((IFile)child);
                        }
                    }
                }
                children = scripts.toArray();
            }
            return children;
        }
    }
    
     /**
      * Three-level tree: the List input yields one Vendor per product name, each Vendor yields
      * Versions from getSupportedVersions, and Versions are leaves. The workbench provider's
      * getElements returns the root's children, so this is also how the List input becomes the
      * visible roots.
      */
     private static class VendorVersionContentProvider extends WorkbenchContentProvider {
        public Object[] getChildren(Object p_element) {
            // Each entry of the input list is cast to String, so the list must contain only
            // product-name strings.
            if (p_element instanceof List) {
                List vendorNames = (List)p_element;
                Vendor[] vendors = new Vendor[vendorNames.size()];
                int i = 0;
                for (Object vendor : vendorNames) {
                    vendors[i++] = new Vendor((String)vendor);
                }
                return vendors;
            } else if (p_element instanceof Vendor) {
                String vendor = p_element.toString();
                List<String> versionNames = FetchConnections.getSupportedVersions(vendor);
                Version[] versions = new Version[versionNames.size()];
                // Starting at -1 with a pre-increment fills the array from index 0, the same as
                // the vendor loop's post-increment from 0.
                int i = -1;
                for (String version : versionNames) {
                    versions[++i] = new Version(vendor, version);
                }
                return versions;
            } else if (p_element instanceof Version) {
                return new Object[0];
            }
            // Any element that is not a List, Vendor or Version yields null rather than an empty
            // array.
            return null;
        }
    }
    /**
     * Wraps a product name so the tree can tell vendors from versions; the plain LabelProvider
     * shows its toString.
     */
    private static class Vendor {
        String vendor;
        public Vendor(String p_vendor) {
            vendor = p_vendor;
        }
        
        public String toString() {
            return vendor;
        }
    }
    /**
     * Keeps the vendor beside the version string, so one selected node supplies both arguments to
     * ScriptMigrateObjectsStrategy; the tree shows only the version.
     */
    private static class Version {
        String vendor;
        String version;
        private Version (String p_vendor, String p_version) {
            vendor = p_vendor;
            version = p_version;
        }
        
        public String toString() {
            return version;
        }
    }
    
    
    
    private static class ConnectionLabelProvider extends LabelProvider {

        public Image getImage(Object element) {
            return super.getImage(element);
        }

        /**
         * Connections show their name; anything else falls back to the default text of
         * LabelProvider.
         */
        public String getText(Object element) {
            if (element instanceof ConnectionInfo) {
                return ((ConnectionInfo)element).getName();
            } else {
                return super.getText(element);
            }
        }
        
    }
    
    /**
     * Returns a fixed legal-notice string made by joining four literals.
     */
    public static String copyright()
    { return
"Licensed Materials - Property of IBM 5724-X85 " + //$NON-NLS-1$
"\u00A9 Copyright IBM Corp. 2005, 2010. All Rights Reserved. " + //$NON-NLS-1$
"US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
"restricted by GSA ADP Schedule Contract with IBM Corp."; } //$NON-NLS-1$ //$NON-NLS-2$
}
