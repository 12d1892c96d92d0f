/*
 * Lets the user pick existing objects of the editor's target database to alter or drop, or start
 * creating one. Choosing a folder in the left tree sets selectedFolder and restores that folder's
 * saved filter. Search or Enter runs filterContents, which reloads the shared ObjectListModel. The
 * model's content listener, set up by AlterDropTableContentProvider, schedules
 * DisplayTreeContentJob, which makes the folder the tree input so the tree lists the model
 * contents sorted by name. Alter and Drop take the tree selection, close the dialog and pass the
 * objects to the editor; Drop first adds confirmed dependent objects and warns about
 * restrict-on-drop tables.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.dialogs;

import com.ibm.datatools.core.ui.plugin.DMPlugin;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.content.flatfolders.Tables;
import com.ibm.datatools.dse.ui.internal.dialog.filter.OLFilterExpression;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListContentListener;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListContentProvider;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListContentSource;
import com.ibm.datatools.dse.ui.internal.objectlist.editor.ObjectListModel;
import com.ibm.datatools.dse.ui.internal.objectlist.prop.impl.ObjectListContext;
import org.eclipse.datatools.enablement.ibm.db2.model.DB2Schema;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWDatabase;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWNickname;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWServer;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWTable;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWWrapper;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ChangeManagementEditor;
import com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor.ServerExpTreePopUp;
import com.ibm.dbtools.cme.changemgr.ui.util.CreatePopUpFilter;
import com.ibm.dbtools.cme.changemgr.ui.util.Services;
import com.ibm.dbtools.cme.util.CMEModelLoader;
import com.ibm.dbtools.cme.util.DataBaseObjectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.progress.UIJob;

/**
 * Alter, Drop existing object
 */
 
public class AlterDropInCMSEDialog extends SelectionDialog {
  
    /**
     * Returns a fixed license notice string and touches no dialog state.
     */
    public static String copyright() {
        return "Licensed Materials - Property of Sample Vendor 5724-X85 \u00a9 Copyright Sample Vendor Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$
    } 

	/**
	 * Shared UI service manager; the label provider asks it for the icon of each listed object.
	 */
	private static final IDataToolsUIServiceManager uiService = IDataToolsUIServiceManager.INSTANCE;
	/**
	 * Check-box table built in createTableViewer; it sits beneath the tree in the stack, and its
	 * checked elements are mirrored in checkedObjects.
	 */
	CheckboxTableViewer fTableViewer;
	/**
	 * Tree listing the selected folder's objects; its selection, not the table's check marks, is
	 * what Alter and Drop act on.
	 */
	TreeViewer fTreeViewer;
	private Button fAlterButton, fDropButton; 
	/**
	 * Editor that owns this dialog; it supplies the target, catalog and base databases and the
	 * services used for names and conversions, and it performs the create, alter and drop actions.
	 */
	final ChangeManagementEditor fchangeEditor;
	
    /**
     * Object list model shared by the table content provider, filterContents and the tree content
     * provider; its contents are what the tree shows for a folder.
     */
    private ObjectListModel model = new ObjectListModel();
	private ObjectListContentProvider tableContentsProvider = null;
	private AlterDropLabelProvider tableLabelProvider = new AlterDropLabelProvider();

	private AlterDropTreeContentProvider fTreeContentsProvider = null;
	/**
	 * Kept in step with the table's check marks by the check listener; filterContents and Deselect
	 * All empty it together with the checks.
	 */
	List<EObject> checkedObjects = new ArrayList<EObject>();
	private Text qfilterField;
	/**
	 * Last filter text used for each folder, keyed by object identity, so switching folders puts
	 * each folder's own pattern back into the filter field.
	 */
	private Map<FlatFolder, String> filters = new IdentityHashMap<FlatFolder, String>();	
	/**
	 * Folder whose objects are listed; written by the folder tree listener and setSelectedFolder,
	 * read by filterContents, createObjectsinCMSE and the display job; filterContents and the job
	 * return early while it is null.
	 */
	private FlatFolder selectedFolder = null;
	/**
	 * Pending or last tree refresh job; runDisplayTreeContentJob replaces it while it has not
	 * finished, so a burst of model changes yields a single refresh.
	 */
	private UIJob fDisplayContentsJob = null;
	
    /**
     * Only stores the editor and sets the title and message; the widgets are built later by
     * createDialogArea.
     */
    public AlterDropInCMSEDialog(Shell parentShell, ChangeManagementEditor editor)
    {
        super(parentShell);
        fchangeEditor = editor;
        setTitle(IAManager.AlterDropInCMSEDialog_AddObjects);
        setMessage(IAManager.AlterDropInCMSEDialog_Message);
    }

    /**
     * Returns the data of every selected tree item, which may include columns of expanded tables,
     * or null when nothing is selected, so callers test for null rather than for an empty list.
     */
    public ArrayList<EObject> getSelection() {
    	
    	// get selected Objects from tree viewer
        TreeItem[] items = fTreeViewer.getTree().getSelection();
		if (items != null && items.length > 0) {
			ArrayList<EObject> selectedObjects = new ArrayList<EObject>(items.length);

			for (TreeItem item:items) {	
				// Each item's data is cast to EObject, so every node the tree shows must be a
				// model object.
				selectedObjects.add((EObject)item.getData());}
			return selectedObjects;
		}
		return null;
    }
    
    
    
	/**
	 * Override this so we can insert the table viewer into the dialog layout.
	 */
	protected final Control createDialogArea(Composite parent)
	{
		// Builds a three-column body: the folder tree with a Create button, then the filter field
		// above a stack that holds the check table and the object tree, then a column with Select
		// All and Deselect All.
		final Composite composite = (Composite) super.createDialogArea(parent);
		composite.setFont(parent.getFont());

		//Create and configure the group containing the message
		createMessageArea(composite);

		//Create a composite that holds the left, right and button panels
		Composite inner = new Composite(composite, SWT.NULL);
		inner.setFont(composite.getFont());

		inner.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		// One column each for the left panel, the right panel and the side button column created
		// below.
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		inner.setLayout(layout);
		
		// add folder Tree in left panel
		Composite leftPanel = new Composite(inner, 2049);
        leftPanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(leftPanel, SWT.WRAP);
		label.setText(IAManager.AlterDropInCMSEDialog_LeftPanelLabel);
		label.setToolTipText(IAManager.AlterDropInCMSEDialog_LeftPanelToolTip);
		label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		Composite expTree = new Composite(leftPanel, SWT.NONE);

		// Folder tree over the editor's target database; it is handed this dialog as well as its
		// parent composite.
		ServerExpTreePopUp folderTree = new ServerExpTreePopUp (fchangeEditor.getTargetDatabase(), expTree, this);
		// Remembers the chosen folder and puts that folder's saved filter, or % when it has none,
		// into the filter field; it does not reload the list, which waits for Search or Enter.
		folderTree.addSelectionListener( new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event)
			{		
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				if (selection == null || selection.isEmpty()) {
					return;
				}
				selectedFolder = (FlatFolder) selection.getFirstElement();
				Display disp = Display.getCurrent();
				if (disp == null || disp.isDisposed()) {
					return;
				}
				final String filterstring = filters.get(selectedFolder);
				
				// Setting the text is deferred to the event loop; if this listener fires during
				// the setSelection call below, qfilterField has not been created yet, and the
				// deferred run only happens after createDialogArea has built it.
				disp.asyncExec(new Runnable() {public void run() {
					qfilterField.setText( (filterstring != null)? filterstring : "%"); //$NON-NLS-1$
				}});
			}
		});
		
		// Starts on the Tables folder, taking the folder that setSelection returns as the current
		// one.
		selectedFolder = folderTree.setSelection(Tables.class); 
		GridLayout leftLayout = new GridLayout();
		leftLayout.numColumns = 1;
		leftLayout.marginHeight = 0;
		leftLayout.marginWidth = 0;
		leftPanel.setLayout(leftLayout);
		expTree.setLayout(leftLayout);

		// add Create button
		Button fCreateButton = new Button (leftPanel, SWT.PUSH);
		fCreateButton.setText(IAManager.PropertySection_CreateButton);
		fCreateButton.setToolTipText(IAManager.AlterDropInCMSEDialog_CreateToolTip);
		fCreateButton.setFont(composite.getFont());
		GridData buttonData = new GridData(SWT.FILL, SWT.FILL, true, false);
		buttonData.horizontalAlignment = SWT.CENTER;
		buttonData.grabExcessHorizontalSpace = false;
		fCreateButton.setLayoutData(buttonData);
		// Create ignores the tree selection; it works only from the type of the selected folder.
		fCreateButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createObjectsinCMSE();
			}
		});
		
		//add second panel
		Composite rightPanel = new Composite(inner, 2049);
		rightPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout rightLayout = new GridLayout();
		rightLayout.numColumns = 1;
		rightLayout.marginHeight = 0;
		rightLayout.marginWidth = 0;
		rightPanel.setLayout(rightLayout);
		label = new Label(rightPanel, SWT.WRAP);
		label.setText(IAManager.AlterDropInCMSEDialog_RightPanelLabel);
		label.setToolTipText(IAManager.AlterDropInCMSEDialog_RightPanelToolTip);
		label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

		// The filter row goes above the list stack in the right panel.
		createSearchField(rightPanel);
		
		//Create a table composite using a stack layout that holds
	    //the table viewer and the tree viewer
	    Composite tableComposite = new Composite(rightPanel, SWT.NULL);
		tableComposite.setFont(composite.getFont());
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout tableLayout = new GridLayout();
		tableLayout.numColumns = 1;
		tableLayout.marginHeight = 0;
		tableLayout.marginWidth = 0;
		tableComposite.setLayout(tableLayout);

		
		Composite stackComposite = new Composite(tableComposite, SWT.NONE);
		// A stack layout shows one child at a time; both the table and tree composites are added
		// to it, and topControl decides which one is visible.
		final StackLayout stackLayout = new StackLayout();
		stackLayout.marginHeight = 0;
		stackLayout.marginWidth = 0;
		stackComposite.setLayout(stackLayout);
		stackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// create table list
		 Composite tableStackComposite = new Composite(stackComposite, SWT.NULL);
		 tableStackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		 tableStackComposite.setLayout(new GridLayout());
		 // Building the table first also builds AlterDropTableContentProvider, whose constructor
		 // registers the model listener that refreshes the tree; without it, filterContents would
		 // reload the model but the tree would never be refilled.
		 createTableViewer(tableStackComposite);
		 
		 // show tree table
		 Composite treeStackComposite = new Composite(stackComposite, SWT.NULL);
		 tableStackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		 treeStackComposite.setLayout(new GridLayout());
		 createTreeViewer(treeStackComposite);

		//Set the tree viewer to be the control at the top of the stack.
		stackLayout.topControl = treeStackComposite;
		// Places the Alter, Drop and Cancel bar under the list; the guard in
		// createButtonsForButtonBar makes the framework's own later call return without adding a
		// second set.
		createButtonsForButtonBar(tableComposite); 
		// add buttons
		Composite rightbuttonPanel = new Composite(inner, SWT.NONE);
		rightbuttonPanel.setFont(composite.getFont());
		rightbuttonPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout rightBPLayout = new GridLayout();
		rightBPLayout.numColumns = 1;
		rightBPLayout.marginHeight = 0;
		rightBPLayout.marginWidth = 0;
		rightbuttonPanel.setLayout(rightBPLayout);
		// The side column holds Select All and Deselect All.
		createRightButtonBar(rightbuttonPanel);
		
		Dialog.applyDialogFont(composite);
		
        // Hooks context help onto the whole dialog body.
        ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(composite, "com.ibm.datatools.cme.changemgr.ui.cshelp.add_objects"); //$NON-NLS-1$ 
		return composite;
	}

	private void createRightButtonBar (Composite parent) {   	
		// add hint
		Composite composite = new Composite(parent, SWT.CENTER);
		composite.setFont(parent.getFont());
		GridData buttonData = new GridData(GridData.FILL_HORIZONTAL);
		buttonData.verticalAlignment = SWT.CENTER;
		buttonData.grabExcessVerticalSpace = false;
		composite.setLayoutData(buttonData);

		// add select all button
		Button selectAll = new Button(parent, SWT.PUSH);
		selectAll.setText(IAManager.AlterDropInCMSEDialog_SelectAllButton);
		selectAll.setFont(parent.getFont());
		setButtonLayoutData(selectAll); 
		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// getItems returns only top-level items, so Select All selects the listed objects
				// but not the columns of any expanded table.
				TreeItem[] items = fTreeViewer.getTree().getItems();
				
				if (items != null && items.length > 0) {
					fTreeViewer.getTree().setSelection(items);
				}
			}
		});
		
		// add deselect all button
		Button deselectAll = new Button(parent, SWT.PUSH);
		deselectAll.setText(IAManager.AlterDropInCMSEDialog_DeSelectAllButton);
		deselectAll.setFont(parent.getFont());
		setButtonLayoutData(deselectAll); 
		deselectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clears the table's checks and their mirror list as well as the tree selection,
				// so both selection models start empty.
				fTableViewer.setAllChecked(false);
				checkedObjects.clear();
				fTreeViewer.getTree().setSelection( new TreeItem[0]);
			}
		});
		return ;
	}
	
	
	/**
	 * Creating the table viewer that will hold the list of objects
	 * 
	 */
	private void createTableViewer(Composite parent) {
        // Virtual, multi-select check list; the listener below keeps checkedObjects matching the
        // check marks.
        fTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.VIRTUAL | SWT.BORDER | SWT.MULTI);
        fTableViewer.addCheckStateListener (new ICheckStateListener() { public void checkStateChanged(CheckStateChangedEvent event) {
        	// Elements are cast to EObject, so the table may only hold model objects.
        	EObject element = (EObject)(event.getElement());
        	if (event.getChecked()) {
        		checkedObjects.add(element);
        	} else {
        		checkedObjects.remove(element);
        	}
        }});

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Asks for room for about 20 rows of text and 50 characters of width; the grid data may
		// still stretch it.
		data.heightHint = convertHeightInCharsToPixels(20);
		data.widthHint = convertWidthInCharsToPixels(50);
		fTableViewer.getTable().setLayoutData(data);
		fTableViewer.getTable().setFont(parent.getFont());
        // Constructing this provider registers the model content listener that drives the tree
        // refresh.
        tableContentsProvider = new AlterDropTableContentProvider(model, fchangeEditor.getConnectionInfo());
        fTableViewer.setLabelProvider(tableLabelProvider);
        fTableViewer.setContentProvider(tableContentsProvider);
        
		return;
	}
	
	private void createTreeViewer(Composite parent) {
        fTreeViewer = new TreeViewer(parent, SWT.MULTI|SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = convertHeightInCharsToPixels(20);
		data.widthHint = convertWidthInCharsToPixels(50);
		fTreeViewer.getTree().setLayoutData(data);
        // The tree provider reads from the shared model, so the tree shows whatever filterContents
        // last loaded.
        fTreeContentsProvider = new AlterDropTreeContentProvider();
        // A separate label provider instance from the table's, giving the same qualified-name text
        // and icons.
        fTreeViewer.setLabelProvider(new AlterDropLabelProvider());
        fTreeViewer.setContentProvider(fTreeContentsProvider);
		return;
	}
	/**
	 * Sets the control's enabled state and returns without change when the current display has
	 * been disposed; a call from a thread other than the display's is rerun through syncExec on
	 * the display thread.
	 */
	void enableObject (final Control control, final boolean flag) {
		final Display display = Display.getCurrent();
		if ( display.isDisposed() ) {
			return;
		}
		
		if ( display.getThread() != Thread.currentThread()) {
			display.syncExec( new Runnable(){
				public void run() {
					enableObject(control, flag);
				}
			});
			return;
		}
		control.setEnabled(flag);			
	}

	/**
	 * Create searchField
	 * 
	 */
   	private void createSearchField(Composite parent) {
   		// A three-column row: label, filter text and Search button.
   		Composite search = new Composite(parent, SWT.NONE);
   		search.setFont(parent.getFont());
   		search.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
   		GridLayout layout = new GridLayout();
   		layout.numColumns = 3;
   		layout.marginHeight = 0;
   		layout.marginWidth = 0;
   		search.setLayout(layout);
   		Label qfilterLabel = new org.eclipse.swt.widgets.Label(search, 0);
        qfilterLabel.setLayoutData(new GridData(SWT.LEFT));
        qfilterLabel.setText(IAManager.AlterDropInCMSEDialog_filterLabel);
        Display display = Display.getCurrent();
        if (display != null && !display.isDisposed()) {
        	// Bold label font built at the height of the label's current font.
        	Font ofont = qfilterLabel.getFont();
        	FontData fd2[]  = ofont.getFontData();
        	FontData fontdata = fd2[0];
        	Font labelFont = new Font(display, "Ariel", fontdata.getHeight(), SWT.BOLD);  //$NON-NLS-1$
        	qfilterLabel.setFont(labelFont);
        }
        
        qfilterField = new org.eclipse.swt.widgets.Text(search, SWT.SINGLE|SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        qfilterField.setLayoutData(data);
        // Starts with % as the pattern, the same value used when a folder has no saved filter or
        // the field is left blank.
        qfilterField.setText("%");  //$NON-NLS-1$
        qfilterField.addFocusListener(new FocusListener(){
        	// Selecting all the text on focus lets typing replace the old pattern.
        	public void focusGained (FocusEvent e) {
        		qfilterField.selectAll();
        	}
        	public void focusLost (FocusEvent e) {
        		;
        	}
        	
        });
        qfilterField.addKeyListener( new KeyAdapter () {
        	public void keyPressed (KeyEvent e) {
        		// Enter runs the filter at once, just as Search does; other keys pass through
        		// unchanged.
        		if (e.character == '\r') {
        			filterContents();
        			return;
        		}
        		super.keyPressed(e);
        	}
        });
        // Add search button
        Button fSearchButton = new Button(search, SWT.PUSH);
        fSearchButton.setLayoutData(new GridData(SWT.RIGHT));
        fSearchButton.setText(IAManager.AlterDropInCMSEDialog_SearchButton);
        fSearchButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	filterContents();
            }
        });
	}   
   	
	/*
	 * (non-Javadoc) 
	 * Create the selected object in New CMSE
	 */ 
	void createObjectsinCMSE() {
    	// Looks up the services for the target database's vendor and version, then maps the
    	// selected folder to the object type that picks the creation path below.
    	Services service = ChgMgrUiPlugin.getDefault().getChangeManagementServices(fchangeEditor.getTargetDatabase().getVendor(), fchangeEditor.getTargetDatabase().getVersion()); 
		int objType = service.getObjectTypeFromFlatFolder(selectedFolder); 
		// Stays false unless a follow-up prompt returns nothing, and it decides at the end whether
		// this dialog closes.
		boolean cancelPressedFromSelectionDialog = false; 
		  
		// These types are created directly under the target database with no further prompt.
		if (objType == DataBaseObjectType.SCHEMA || objType == DataBaseObjectType.ROLE 
				|| objType == DataBaseObjectType.USER || objType == DataBaseObjectType.GROUP 
				|| objType == DataBaseObjectType.PARTITIONGRP || objType == DataBaseObjectType.BUFFERPOOL
				|| objType == DataBaseObjectType.WRAPPER) {
			fchangeEditor.createObject (fchangeEditor.getTargetDatabase(), objType);
				
		} else if (objType == DataBaseObjectType.SERVER) {
			LUWDatabase targetDB = (LUWDatabase)fchangeEditor.getTargetDatabase();
			// A server needs a parent wrapper. With at least one wrapper, the user picks it; with
			// none, an error is shown and the dialog still closes because the flag stays false.
			if(targetDB.getWrappers().size() > 0) {
				EObject wrapper = CreatePopUpFilter.promptOptionsForServer(fchangeEditor);
				// Anything other than an LUWWrapper, including null from a cancelled prompt,
				// counts as a cancel and keeps this dialog open.
				if(wrapper != null && wrapper instanceof LUWWrapper)
					fchangeEditor.createObject(wrapper, objType);
				else
					cancelPressedFromSelectionDialog = true;
			}
			else {
				//Display error message. no Wrapper present in the DB to create server
				MessageDialog.openError(fchangeEditor.getEditorSite().getShell(), IAManager.AlterDropInCMSEDialog_NoWrapperError, 
						IAManager.AlterDropInCMSEDialog_NoWrapperInTheDatabase);
			}
		}  else if (objType == DataBaseObjectType.USERMAPPING) {
			LUWDatabase targetDB = (LUWDatabase)fchangeEditor.getTargetDatabase();
			// A user mapping needs a server, and the loop stops at the first wrapper that has one.
			// When wrappers exist but none has a server, neither a prompt nor an error appears and
			// the dialog closes.
			if(targetDB.getWrappers().size() > 0) {
				boolean bAtLeastOneServer = false;
				EList<LUWWrapper> wrappers = targetDB.getWrappers();
				for(LUWWrapper wrapper : wrappers) {
					EList<LUWServer> servers = wrapper.getServers();
					if(servers.size() > 0) {
						bAtLeastOneServer = true;
						break;
					}
				}
				if(bAtLeastOneServer) {
					EObject server = CreatePopUpFilter.promptOptionsForUserMapping(fchangeEditor);
					if(server != null && server instanceof LUWServer)
						fchangeEditor.createObject(server, objType);
					else
						cancelPressedFromSelectionDialog = true;
				}
			}
			else {
				//Display error message. no Wrapper present in the DB to create server
				MessageDialog.openError(fchangeEditor.getEditorSite().getShell(), IAManager.AlterDropInCMSEDialog_NoServerError, 
						IAManager.AlterDropInCMSEDialog_NoServerInTheDatabase);
			}
		} else if(objType == DataBaseObjectType.TABLESPACE){
	        //popup dialog to select tablespace type
	        int newTbspType = CreatePopUpFilter.promptTbspOptions(fchangeEditor); 
	        // The prompt gives the chosen tablespace kind; a negative value is treated as a cancel
	        // and keeps this dialog open.
	        if(newTbspType >= 0){
	            fchangeEditor.createTablespace(fchangeEditor.getTargetDatabase(), objType, newTbspType);        
	        }else
	        	cancelPressedFromSelectionDialog = true;
		} else if(objType == DataBaseObjectType.CONSTRAINT){
		    //popup dialog to select constraint type
            int constType = CreatePopUpFilter.promptConstraintOptions(fchangeEditor); 
            // Foreign keys prompt for a list of choices and pass the whole list to the editor; an
            // empty or null list counts as a cancel.
            if (constType == DataBaseObjectType.FOREIGNKEY) {
            	ArrayList list = CreatePopUpFilter.promptOptionsForForeignKey(fchangeEditor);
            	if (list != null && list.size() > 0) {
            		fchangeEditor.createObject (list, constType);
            	} else
            		cancelPressedFromSelectionDialog = true;
	        	
	        } else {
            	// Other constraint kinds prompt with the CONSTRAINT type for a base table, then
            	// create an object of the chosen constraint type on it.
            	BaseTable table = (BaseTable) CreatePopUpFilter.promptOptions (objType, fchangeEditor); 
            	if (table != null) {
	            	fchangeEditor.createObject (table, constType);
	            } else
	            	cancelPressedFromSelectionDialog = true;
	        }
		} else if (objType == DataBaseObjectType.INDEX || objType == DataBaseObjectType.TRIGGER) {
			// Indexes and triggers are created on a table picked in the prompt.
			Table table = (Table) CreatePopUpFilter.promptOptions (objType, fchangeEditor);
			if (table != null) {
				fchangeEditor.createObject (table, objType);
            } else
            	cancelPressedFromSelectionDialog = true;
		} else if (objType != -1 ) {
	        DB2Schema schema = (DB2Schema) CreatePopUpFilter.promptOptions (DataBaseObjectType.TABLE, fchangeEditor);
	        if (schema != null) {
	        	fchangeEditor.createObject (schema, objType);
	        } else
            	cancelPressedFromSelectionDialog = true;   
		}
    	
		// close the AlterDropInCMSEDialog unless a selection dialog was cancelled
		if (!cancelPressedFromSelectionDialog)
			cancelPressed();
	}

	/**
	 * Sets the folder whose objects are listed.
	 * 
	 * @param folder
	 *            The folder whose objects are listed.
	 */
	
	public void setSelectedFolder(FlatFolder folder) {
			// Only records the folder; the list changes after the next filterContents.
			selectedFolder = folder;
	}
	
	/**
	 * Reloads the shared model for selectedFolder using the filter text, with blank treated as %,
	 * and stores that text as the folder's filter. The reload fires the model's content listener,
	 * which schedules the tree refresh job. Nothing happens without a folder or a live current
	 * display, so it must run on the UI thread.
	 */
	public void filterContents () {

		if (selectedFolder == null) {
			return;
		}
		Display disp = Display.getCurrent();
		if (disp == null || disp.isDisposed()) {
			return;
		}
		
		// Checks are cleared before the reload, since old checked objects may be missing from the
		// new list; on the display thread syncExec runs the block at once.
		disp.syncExec(new Runnable () {
			public void run() {
					fTableViewer.setCheckedElements(new Object[0]);
					checkedObjects.clear();
			}});
		
		// The folder becomes the model's context, which the reload below works from.
		ObjectListContext context = ObjectListContext.contextForContainer(selectedFolder);
		model.setContext(context);
        String filterstring = qfilterField.getText().trim();
  		if (filterstring.length() == 0) {
  			filterstring = "%"; //$NON-NLS-1$
  		}
  		
  		filters.put(selectedFolder, filterstring);
		// The pattern is set on the model's current filter before the reload, so the reload uses
		// it.
		OLFilterExpression filt = model.objectListFilterer.getCurrentFilter();
 		filt.setSimpleFilterForCMSE(filterstring);
        
        model.reloadContents();
		return;
	}

	
	/**
	 * Runs more than once: the explicit call from createDialogArea builds the bar, and any later
	 * call, such as the framework's own button bar pass, returns at the guard while the Alter
	 * button exists.
	 */
	protected void createButtonsForButtonBar(final Composite parent)
    {
		if (fAlterButton != null && !fAlterButton.isDisposed()) {
			return;
		}
		// create Composite for bottom buttons
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false)); 

		// Three columns, one for each button.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		bar.setLayout(gridLayout);
		
		// add Alter button
		fAlterButton = new Button(bar, SWT.PUSH);
		fAlterButton.setText(IAManager.AlterDropInCMSEDialog_AlterButton);
		fAlterButton.setToolTipText(IAManager.AlterDropInCMSEDialog_AlterToolTip);
		fAlterButton.setFont(bar.getFont());
		setButtonLayoutData(fAlterButton); 
		fAlterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		        // Alter needs a tree selection; with none, an error is shown and the dialog stays
		        // open.
		        ArrayList<EObject> selectedObjects = getSelection();
		    	if (selectedObjects == null || selectedObjects.size() <= 0) {
					MessageDialog.openError(fchangeEditor.getEditorSite().getShell(), IAManager.AlterDropInCMSEDialog_ErrMsg1, 
							IAManager.AlterDropInCMSEDialog_ErrMsg2);
					return;
				}
				// The dialog is closed first, and then the selected objects go to the editor.
				cancelPressed();
				fchangeEditor.alterObject(selectedObjects);
			}
		});
	    
		// add Drop button
		fDropButton = new Button(bar, SWT.PUSH);
		fDropButton.setText(IAManager.AlterDropInCMSEDialog_DropButton);
		fDropButton.setToolTipText(IAManager.AlterDropInCMSEDialog_DropToolTip);
		fDropButton.setFont(bar.getFont());
		setButtonLayoutData(fDropButton); 
		fDropButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		        // Drop needs a tree selection; with none, an error is shown over this dialog's
		        // shell and it stays open.
		        ArrayList<EObject> selectedObjects = getSelection();
				if (selectedObjects == null || selectedObjects.size() <= 0) {
					MessageDialog.openError(parent.getShell(), IAManager.AlterDropInCMSEDialog_ErrMsg3,
							IAManager.AlterDropInCMSEDialog_ErrMsg4);
					return;
				}

				// The dialog closes before the impact checks, so any prompts below appear without
				// it.
				cancelPressed();
				// Determine all impacted objects
				List<SQLObject> impactedObjectsList = new ArrayList<SQLObject>();
				List<EObject> dropList = new ArrayList<EObject>();
				Database catalogDatabase =
					fchangeEditor.getCatalogDatabase();
				
				List<LUWTable> dropRestrictedObjs = new ArrayList<LUWTable>();
				// Each selected object is matched to its catalog counterpart for the impact check,
				// and every selected object is put in the drop list.
				for (EObject obj : selectedObjects) {
					SQLObject catalogObject;
					if (obj != null && catalogDatabase != null) {
						catalogObject = fchangeEditor.getServices().convertToCatalogObject((SQLObject) obj, catalogDatabase);
						// No catalog match means the object is found only in the base database, so
						// its base copy is converted instead; if that also fails, the object is
						// still dropped but gets no impact check.
						if (catalogObject == null) {
							//object doesn't exist in the catalog DB/CMSE but exists in BaseDB/Script folder.
							SQLObject baseObject = fchangeEditor.getSameObjectFromBaseDatabase((SQLObject)obj);
							catalogObject = fchangeEditor.getServices().convertToCatalogObject(baseObject, 
								catalogDatabase);
						}
						if (catalogObject != null) impactedObjectsList.add(catalogObject);
					}
					//add the selected obj to the dropList
					dropList.add(obj);
					// Tables marked restrict-on-drop are collected for the warning shown before
					// the drop.
					if(obj instanceof LUWTable) {//populate the list which are having restriction on drop
						if(((LUWTable)obj).isRestrictOnDrop())
							dropRestrictedObjs.add((LUWTable)obj);
					}
				}
				
				// The confirmation lists objects affected by dropping the catalog objects and
				// returns the ones left checked; a null result from Cancel leaves only the
				// selected objects to drop.
				if (impactedObjectsList.size() > 0) {
					Object[] objs = confirmDropImpactedObjects(impactedObjectsList
							.toArray(new SQLObject[] {}));
					if (objs != null) {
						for (Object obj : objs) {
							// Each confirmed catalog object is mapped back to the target model;
							// objects already in the drop list are skipped, and new ones are fully
							// loaded before being added.
							EObject eObj = fchangeEditor.getServices().convertToModelObject((ICatalogObject) obj, fchangeEditor.getTargetDatabase());
							if (eObj != null && !dropList.contains(eObj)) {
								CMEModelLoader.ensureObjectFullyLoaded(eObj, null, null);
								dropList.add(eObj);
								if(eObj instanceof LUWTable) {//populate the list which are having restriction on drop
									if(((LUWTable)eObj).isRestrictOnDrop())
										dropRestrictedObjs.add((LUWTable)eObj);
								}
							}
						}
					}
				}
				//show the warning that some of the selected tables are having 'restrict on drop'
				if(dropRestrictedObjs.size() > 0) {
					// The message lists each restricted table as schema.name on its own
					// tab-indented line, so two tables give two such lines under the heading text.
					String message = IAManager.AlterDropInCMSEDialog_TablesHaveRestrictMessage + "\n"; //$NON-NLS-1$
					for(int index = 0; index < dropRestrictedObjs.size(); index++)
						message += "\n\t" + dropRestrictedObjs.get(index).getSchema().getName() + "." + dropRestrictedObjs.get(index).getName(); //$NON-NLS-1$ //$NON-NLS-2$
					VerifyContinueDialog confirmDropRestricted = new VerifyContinueDialog(
							DMPlugin.getDefault().getWorkbench().
							getActiveWorkbenchWindow().getShell(),
							MessageDialog.WARNING,
							null,
							IAManager.AlterDropInCMSEDialog_DialogHeaderRestrictOnDrop,
							message,
							IAManager.AlterDropInCMSEDialog_CheckBoxMessageForAllowingAlter,
							new String[] { IDialogConstants.OK_LABEL,
									IDialogConstants.CANCEL_LABEL }, 0, false) {};
					confirmDropRestricted.create();
					confirmDropRestricted.open();
					// Return code 1 is the index of Cancel in the button labels and abandons the
					// whole drop; any other code carries on.
					if (confirmDropRestricted.getReturnCode() == 1) //cancel is pressed
						return;
				}
				
				// Drops the selected objects plus any confirmed impacted ones in one call.
				fchangeEditor.dropObject(dropList);		
			}
		});


		// add Cancel button
		Button fCancelButton = new Button(bar, SWT.PUSH);
		fCancelButton.setText(IAManager.AlterDropInCMSEDialog_CancelButton);
		fCancelButton.setFont(bar.getFont());
		setButtonLayoutData(fCancelButton); 
		fCancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes the dialog without acting.
				cancelPressed();
			}
		});
		
		fAlterButton.setEnabled(true);
		fDropButton.setEnabled(true);
		fCancelButton.setEnabled(true);
	}

	/**
	 * Opens the impacted-objects confirmation modally, then returns its checked elements when it
	 * closed with return code 0, the OK id, and null otherwise.
	 */
	private Object[] confirmDropImpactedObjects (SQLObject[] selectedObjects) {
		DBDropConfirmationInCMSEDialog dialog = new DBDropConfirmationInCMSEDialog(selectedObjects);
		dialog.create();
		dialog.open();
		//return the checked elements if OK was pressed
		if (dialog.getReturnCode() == 0) return dialog.getCheckedElements();
		return null;
	}

	/**
	 * Closes with the cancel return code; Alter, Drop and Create all close the dialog through
	 * this, so the dialog reports a cancel code even after acting.
	 */
	protected void cancelPressed()
	{
		super.cancelPressed();
	}

	

	/**
	 * Object list provider for the table that also listens to the shared model: context changes
	 * are ignored, and content changes schedule the tree refresh.
	 */
	class AlterDropTableContentProvider extends ObjectListContentProvider{

		public AlterDropTableContentProvider(ObjectListModel model, ConnectionInfo connInfo) {
			super(model);

			model.addContentListener(new ObjectListContentListener() {
	            public void contextChanged(ObjectListContext context)
	            {
	            }

	            public void contentChanged(ObjectListContentSource source)
	            {
	            	runDisplayTreeContentJob();
	            }
	        });
		}
		
		
	}
	
	/**
	 * Coalesces refreshes. A job that has not finished, so getResult is still null, is cancelled
	 * and replaced, while a finished job is simply rescheduled. With the 100 ms delay, three
	 * content changes inside that window cancel two jobs, and only the last one sets the tree
	 * input.
	 */
	public void runDisplayTreeContentJob () {
		if ( fDisplayContentsJob == null) {
			fDisplayContentsJob = createDisplayTreeContentsJob();			
		}
		else if ( fDisplayContentsJob.getResult() == null ){
			fDisplayContentsJob.cancel();
			fDisplayContentsJob = createDisplayTreeContentsJob();
		}
		fDisplayContentsJob.schedule(100);
		return;
	}
	
	private DisplayTreeContentJob createDisplayTreeContentsJob() {
		return new DisplayTreeContentJob("Display Tree Content"); //$NON-NLS-1$
	}
	
	class DisplayTreeContentJob extends UIJob
	{
		public DisplayTreeContentJob(String name) {
			super(name);
		}
		
		/**
		 * Runs on the UI thread. A cancelled job returns at once; otherwise the folder becomes the
		 * tree input, which makes the tree content provider read the model contents.
		 */
		public IStatus runInUIThread(IProgressMonitor p_monitor)
		{
			if ( p_monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			if ( selectedFolder == null ) {
				return Status.OK_STATUS;
			}
			fTreeViewer.setInput(selectedFolder);
			
			return Status.OK_STATUS;
		}
	}
	
	/**
	 * Tree rows are the model contents of the input folder; LUWTable rows that are not nicknames
	 * expand into their columns, and no element reports a parent.
	 */
	class AlterDropTreeContentProvider implements ITreeContentProvider{

		public Object[] getChildren(Object parentElement) {
			Object objArray[];
			if (parentElement instanceof LUWTable && !(parentElement instanceof LUWNickname)) {
				objArray = ((LUWTable)parentElement).getColumns().toArray();
				return sort (objArray);
			} else if (parentElement instanceof FlatFolder) {
				// Any folder input lists the shared model contents, whichever folder is passed.
				return sort (model.getContents());
			}
			return new Object[0];
		}

		/**
		 * Sorts by fully qualified name, ignoring case, so SCH.b comes after SCH.A. The
		 * Arrays.asList view writes back to the passed array, which is reordered in place and
		 * returned as a copy. Every element must be an SQLObject, since the comparator casts to
		 * it.
		 */
		public Object[] sort (Object[] p_children) {
			if ( p_children == null || p_children.length <= 0) {
				return new Object[0];
			}
			final Services services = fchangeEditor.getServices();
			List childrens = Arrays.asList (p_children);
			Collections.sort(childrens, new Comparator<SQLObject>() {
				public int compare(SQLObject object1, SQLObject object2) {
					String name1 = services.getFullQualifierName(object1);
					String name2 = services.getFullQualifierName(object2);
					return name1.compareToIgnoreCase(name2);
				}
			});
			
			return childrens.toArray();
				
		}
		
		public Object getParent(Object element) {
			return null;
		}

		/**
		 * Matches getChildren: only LUWTable rows that are not nicknames show an expand arrow.
		 */
		public boolean hasChildren(Object element) {
			if ( element instanceof LUWTable && !(element instanceof LUWNickname)) {
				return true;
			}
			return false;
		}

		/**
		 * Top-level rows come from the same path as children, so a folder input yields the sorted
		 * model contents.
		 */
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	        if (newInput != null && oldInput != newInput)
	        {
	            getElements(newInput);
	        }
		}
		
	}

	/**
	 * Labels each object with its fully qualified name from the editor's services and with the
	 * icon the UI service gives for it.
	 */
	class AlterDropLabelProvider extends LabelProvider
	{

	    public AlterDropLabelProvider()
	    {
	    }

	    public String getText(Object obj)
	    {
	        return fchangeEditor.getServices().getFullQualifierName(obj);
	    }

	    public Image getImage(Object obj)
	    {
	        EObject eobject = getEObjectAdapter(obj);
	        if(eobject != null)
	            return uiService.getLabelService(eobject).getIcon();
	        else
	            return null;
	    }

	    public void dispose()
	    {
	        super.dispose();
	    }

	    /**
	     * Uses the object itself when it is an EObject, otherwise asks an IAdaptable for an
	     * EObject adapter, and otherwise gives null, so the row has no icon.
	     */
	    private EObject getEObjectAdapter(Object p_obj)
	    {
	        if(p_obj instanceof EObject)
	            return (EObject)p_obj;
	        if(p_obj instanceof IAdaptable)
	            return ((IAdaptable)p_obj).getAdapter(org.eclipse.emf.ecore.EObject.class);
	        else
	            return null;
	    }

	}
	
}
