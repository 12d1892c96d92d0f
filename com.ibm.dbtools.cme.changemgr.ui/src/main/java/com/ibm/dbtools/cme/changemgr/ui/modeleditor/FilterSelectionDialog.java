/*
 * Shows the filters held by a FilterManager as a checkbox table, where a checked row means an
 * active filter, and lets the user add type filters, add name-pattern filters and delete filters.
 * The manager's filter array is the shared state: each add or delete builds a new array with
 * addFilter or removeFilter, stores it with setAllFilters, then calls initializeViewer so the
 * table reloads from it. createDialogArea must build m_listViewer before addSelectionButtons and
 * addViewerPopup, since their listeners and the popup use it. Active flags are written back only
 * in okPressed, so Cancel keeps the old flags, but filters already added or deleted stay changed
 * in the manager.
 */
package com.ibm.dbtools.cme.changemgr.ui.modeleditor;

import org.eclipse.datatools.enablement.ibm.db2.model.DB2ModelPackage;
import org.eclipse.datatools.enablement.ibm.db2.luw.model.LUWPackage;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.FilterManager;
import com.ibm.dbtools.cme.mdleditor.ui.internal.model.SQLObjectFilter;
import com.ibm.dbtools.cme.changemgr.ui.model.SQLObjectPatternFilter;
import com.ibm.dbtools.cme.changemgr.ui.model.TypeFilter;
import com.ibm.dbtools.cme.mdleditor.ui.internal.util.EClassLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;

public class FilterSelectionDialog extends SelectionDialog
{
  /**
   * Button and menu labels are looked up once, when the class loads, through IAManager.
   */
  private static String ENABLE_ALL           = IAManager.getString("FilterSelectionDialog.EnableAllButtonText"); //$NON-NLS-1$
  private static String DISABLE_ALL          = IAManager.getString("FilterSelectionDialog.DisableAllButtonText"); //$NON-NLS-1$
  private static String ADD_NAME_PATTERN     = IAManager.getString("FilterSelectionDialog.AddNamePattern");
  private static String ADD_TYPE             = IAManager.getString("FilterSelectionDialog.AddTypePattern");
  private ILabelProvider m_labelProvider;
  /**
   * Used both to fill the table and, in okPressed, to list the filters whose check state is copied
   * back.
   */
  private IStructuredContentProvider m_contentProvider;
  private FilterManager m_filterManager;

  /**
   * Null until createDialogArea runs; the button listeners, the popup and okPressed all expect it
   * to be set.
   */
  CheckboxTableViewer        m_listViewer;

  /**
   * Creates the list selection dialog.
   * @param parentShell a parent shell, or <code>null</code> to create a top-level shell
   * @param mgr the filter manager holding the filters
   * @param contentProvider the content provider for obtaining the list items
   * @param labelProvider the label provider for displaying the list items
   * @param message a more detailed message than the title giving directions to the user, or
   *  <code>null</code> to use a default message
   */
  public FilterSelectionDialog(
      Shell parentShell, 
      FilterManager mgr, 
      IStructuredContentProvider contentProvider, 
      ILabelProvider labelProvider, 
      String message) 
  {
    super(parentShell);
    this.setTitle(IAManager.getString("FilterSelectionDialog.DialogTitle"));
    m_filterManager = mgr;
    m_contentProvider = contentProvider;
    m_labelProvider = labelProvider;
    // A null message falls back to the default directions text.
    if (message != null){
      setMessage(message);
    }
    else {
      setMessage(IAManager.getString("FilterSelectionDialog.DefaultDialogMessage"));
    }
  }
  
  /**
   * Builds a single column of four push buttons beside the table: add type, add name pattern,
   * enable all and disable all.
   */
  private void addSelectionButtons(Composite composite) 
  {
    Composite buttonComposite = new Composite(composite, SWT.RIGHT);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    buttonComposite.setLayout(layout);
    GridData data =
      new GridData(GridData.FILL_BOTH);
    data.horizontalSpan = 1;
    data.verticalSpan = 6;
    composite.setLayoutData(data);

    
    Button filterObjectButton = createButton(buttonComposite, ADD_TYPE);
    SelectionListener fobjListener = new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {
        // The type picker offers every EClass from the LUW, DB2 model and SQL schema packages,
        // labelled by EClassLabelProvider.
        ListDialog diag = new ListDialog(getShell());
        ArrayList objects = new ArrayList();
        // copy so the packages' own classifier lists are left untouched
        EList list = new BasicEList(LUWPackage.eINSTANCE.getEClassifiers());
        list.addAll(DB2ModelPackage.eINSTANCE.getEClassifiers());
        list.addAll(SQLSchemaPackage.eINSTANCE.getEClassifiers());
        Iterator it = list.iterator();
        while (it.hasNext())
        {
          Object obj = it.next();
          // Other classifiers, such as data types and enums, are dropped here because a TypeFilter
          // is built from an EClass.
          if (obj instanceof EClass)
          {
            {
              objects.add(obj);
            }
          }
        }
        ILabelProvider labeler = new EClassLabelProvider();
        
        diag.setInput(objects);
        diag.setContentProvider(new ArrayContentProvider());
        diag.setLabelProvider(labeler);
        if (diag.open() == Window.OK)
        {
          // getResult can be null, so it is checked before the loop.
          Object[] objs = diag.getResult();
          if (objs != null)
          {
            for (int i=0; i < objs.length; i++)
            {
              TypeFilter typeFilter = new TypeFilter((EClass)objs[0], labeler.getText(objs[i]));
              // The new filter goes at the end of a new array, and the viewer input is set again
              // so that the filter becomes a row.
              m_filterManager.setAllFilters(addFilter(m_filterManager.getAllFilters(), typeFilter));
              initializeViewer();
              // setChecked only affects elements already in the table, so it must come after
              // initializeViewer; a newly added filter starts out checked.
              m_listViewer.setChecked(typeFilter, true);
            }
          }
        }
      }
    };
    filterObjectButton.addSelectionListener(fobjListener);


    Button filterNameButton = createButton(buttonComposite, ADD_NAME_PATTERN);
    SelectionListener fnamelistener = new SelectionAdapter() 
    {
      public void widgetSelected(SelectionEvent e) 
      {
        // With a null initial value and a null validator, any text the user enters, including
        // empty text, becomes the pattern.
        InputDialog diag = new InputDialog(getShell(),
            IAManager.getString("FilterSelectionDialog.AddPatternFilterDialogTitle"),
            IAManager.getString("FilterSelectionDialog.AddPatternDescription"),
            null,
            null);
        if (diag.open() == Window.OK)
        {          
          SQLObjectPatternFilter patternFilter = new SQLObjectPatternFilter(diag.getValue());
          m_filterManager.setAllFilters(addFilter(m_filterManager.getAllFilters(), patternFilter));
          initializeViewer();
          m_listViewer.setChecked(patternFilter, true);
        }
      }
    };
    filterNameButton.addSelectionListener(fnamelistener);

    Button selectButton = createButton(buttonComposite, ENABLE_ALL);
    SelectionListener listener = new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // This only changes check marks; the filters' active flags change only when OK is pressed.
        m_listViewer.setAllChecked(true);
      }
    };
    selectButton.addSelectionListener(listener);

    Button deselectButton = createButton(buttonComposite, DISABLE_ALL);
    listener = new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Unchecks every row; as with enable all, the filters themselves are updated only in
        // okPressed.
        m_listViewer.setAllChecked(false);
      }
    };
    deselectButton.addSelectionListener(listener);

  }    
  
  /**
   * Gives the dialog shell the list selection dialog help context.
   */
  protected void configureShell(Shell shell)
  {
    super.configureShell(shell);
      ChgMgrUiPlugin.getDefault().getHelpSystem().setHelp(shell, "org.eclipse.ui.list_selection_dialog_context"); //$NON-NLS-1$
  }
  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
   */
  protected Control createDialogArea(Composite p_parent) 
  {
    // page group
    Composite composite = (Composite) super.createDialogArea(p_parent);
    
    // The grid has four equal columns: the message spans all four, the table takes three, and the
    // button column takes the fourth.
    Composite parent = new Composite(composite, SWT.NONE);
    GridData diagData = new GridData(GridData.FILL_BOTH);
    diagData.heightHint = 250;
    diagData.widthHint = 300;
    parent.setLayoutData(diagData);
    parent.setLayout(new GridLayout(4, true));
    Font font = p_parent.getFont();
    parent.setFont(font);

    Label msgArea = createMessageArea(parent);
    GridData msgData = new GridData(GridData.FILL_BOTH);
    msgData.horizontalSpan = 4;
    msgArea.setLayoutData(msgData);

    m_listViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);
    GridData data =
      new GridData(GridData.FILL_BOTH);
    data.horizontalSpan = 3;
    data.verticalSpan = 6;
    m_listViewer.getTable().setLayoutData(data);

    m_listViewer.setLabelProvider(m_labelProvider);
    m_listViewer.setContentProvider(m_contentProvider);
    m_listViewer.getControl().setFont(font);

    addSelectionButtons(parent);

    // Add viewer popup menu
    addViewerPopup();
    // add contentProvider stuff
    initializeViewer();
    
    ArrayList initialSelections = new ArrayList();
    SQLObjectFilter[] filters = m_filterManager.getAllFilters();
    // Each row's check mark starts from its filter's isActive flag; this must run after
    // initializeViewer so that the filters are already rows.
    for (int i=0; i < filters.length; i++)
    {
      SQLObjectFilter filter = filters[i];
      m_listViewer.setChecked(filter, filter.isActive());
      if (filter.isActive())
      {
        initialSelections.add(filter); 
      }
    }
    // Returns the inner four-column composite rather than the one created by the superclass.
    return parent;
  }
  
  protected CheckboxTableViewer getViewer()
  {
    return m_listViewer;
  }
  /**
   * Passes the manager's current array as input; it must be called again after every setAllFilters
   * because the array is replaced, not changed in place.
   */
  private void initializeViewer()
  {
    m_listViewer.setInput(m_filterManager.getAllFilters());
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.window.Window#okPressed()
   */
  protected void okPressed() 
  {
    // Every filter gets its flag from its row: for example, rows a checked and b unchecked make a
    // active and b inactive.
    Object[] children = m_contentProvider.getElements(m_filterManager.getAllFilters());
    if (children != null)
    {     
      ArrayList result = new ArrayList();
      for (int i=0; i < children.length; i++)
      {
        SQLObjectFilter filter = (SQLObjectFilter)children[i];
        filter.setActive(m_listViewer.getChecked(filter));
      }
    }
    // Closing through the superclass comes after the flags are written, so they are set by the
    // time the dialog returns OK.
    super.okPressed();
  }

  /**
   * Creates a push button with the given label, using the dialog font
   * and the standard dialog button layout data.
   * 
   * @param parent
   *            the parent composite
   * @param label
   *            the label from the button
   */
  protected Button createButton(Composite parent, String label) 
  {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(label);
    button.setFont(JFaceResources.getDialogFont());
    setButtonLayoutData(button);
    return button;
  }
  
  /**
   * Returns a new array with the old filters in their order and p_filter last, for example [a, b]
   * plus c gives [a, b, c]; the input array is not modified and duplicates are not checked.
   */
  protected SQLObjectFilter[] addFilter(SQLObjectFilter[] p_oldFilters, SQLObjectFilter p_filter)
  {
    SQLObjectFilter[] filters = new SQLObjectFilter[p_oldFilters.length];
    ArrayList list = new ArrayList();
    list.addAll(Arrays.asList(p_oldFilters));
    list.add(p_filter);
    filters = new SQLObjectFilter[list.size()];
    list.toArray(filters);
    return filters;
  }
  
  /**
   * Keeps every element not equal to p_filter, so all equal copies are dropped, for example [a, b,
   * a] minus a gives [b]; with no match it returns an equal-length copy.
   */
  protected SQLObjectFilter[] removeFilter(SQLObjectFilter[] p_oldFilters, SQLObjectFilter p_filter)
  {
    SQLObjectFilter[] filters = new SQLObjectFilter[p_oldFilters.length];
    ArrayList list = new ArrayList();
    for (int i=0; i < p_oldFilters.length; i++)
    {
      if (!p_oldFilters[i].equals(p_filter))
        list.add(p_oldFilters[i]);
    }
    filters = new SQLObjectFilter[list.size()];
    list.toArray(filters);
    return filters;
  }
  
  /**
   * The delete action is also registered as a selection listener, which is how it learns which
   * filter the menu acts on.
   */
  protected void addViewerPopup()
  {
    MenuManager mgr = new MenuManager();
    DeleteAction da = new DeleteAction();
    mgr.add(da);
    Table table = m_listViewer.getTable();
    table.setMenu(mgr.createContextMenu(table));
    m_listViewer.addSelectionChangedListener(da);
  }
  
  /**
   * Returns a fixed legal notice string.
   */
  public static String copyright()
  {
    return "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  }
/**
 * Delete action for the selected filter
 * object
 * 
 */
private class DeleteAction extends Action implements ISelectionChangedListener 
{
  /**
   * The first element of the latest table selection; null when the selection is empty.
   */
  private SQLObjectFilter m_selected;
  DeleteAction() 
  {
    super(IAManager.getString("FilterSelectionDialog.DeleteActionLabel"), 
          IAManager.getImageDescriptor("platform:/plugin/com.ibm.dbtools.cme.changemgr.ui/icons/delete.gif"));
  }
  
  /**
   * Removes the selected filter from the manager and reloads the table from the new array.
   */
  public void run() 
  {
    m_filterManager.setAllFilters(removeFilter(m_filterManager.getAllFilters(), m_selected));
    initializeViewer();
  }
    
  public void selectionChanged(SelectionChangedEvent p_e) 
  {
    // Only the first element of a multi-row selection becomes the delete target.
    IStructuredSelection selection = (IStructuredSelection) p_e.getSelection();
    m_selected = (SQLObjectFilter)selection.getFirstElement();
    if (m_selected != null)
    {
      // Each filter decides, through isDeleteEnabled, whether the menu item can remove it.
      setEnabled(m_selected.isDeleteEnabled());
    }
  }
}
}
