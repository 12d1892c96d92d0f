/*
 * Shows, under a given composite, a tree of the flat folders of the database that contains a given
 * model object. The tree's input is the root found for that object through the plugin's key
 * provider. When the popup is built with an alter/drop dialog, double-clicking a folder passes the
 * folder to the dialog and asks it to filter its contents. setSelection picks a top-level folder
 * by type, and callers can add or remove selection listeners on the tree.
 */
package com.ibm.dbtools.cme.changemgr.ui.internal.objadmin.editor;

import com.ibm.datatools.dse.ui.internal.content.flatfolders.FlatFolder;
import com.ibm.datatools.dse.ui.internal.content.provider.AllFlatFoldersContentProvider;
import com.ibm.datatools.dse.ui.internal.content.provider.FlatFoldersLabelProvider;
import com.ibm.dbtools.cme.changemgr.ui.internal.dialogs.AlterDropInCMSEDialog;
import com.ibm.dbtools.cme.plugin.CMEDemoPlugin;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class creates and manages an instance of a flat folder tree for the database of the given object.
 * Double-clicking a folder selects it in the alter/drop dialog and filters the dialog's contents.
 *
 */
public class ServerExpTreePopUp  {
  
  /**
   * The object whose database root becomes the tree's input; it must be assigned before
   * createChildViewer runs.
   */
  private final EObject m_currentObject;  
  private TreeViewer treeViewer;
  private AlterDropInCMSEDialog m_adDialog;
  
  public ServerExpTreePopUp(EObject p_current, Composite parent) {
    m_currentObject = p_current; 
    createChildViewer(parent);
  }  
  
  public ServerExpTreePopUp(EObject p_current, Composite parent, AlterDropInCMSEDialog adDialog) {
    m_currentObject = p_current; 
    createChildViewer(parent);   
    // Assigned after the viewer exists; this still works because the double-click listener reads
    // the field only when an event arrives.
    m_adDialog = adDialog;
  }  

  private void createChildViewer(Composite p_parent){
    treeViewer = new TreeViewer(p_parent);
    Control control = treeViewer.getControl();
    GridData gd = new GridData();
    control.setLayoutData(gd);
    AllFlatFoldersContentProvider provider = new AllFlatFoldersContentProvider();
    treeViewer.setContentProvider(provider);
    // The cast requires the root of the current object to be a Database.
    Database db = (Database) CMEDemoPlugin.getDefault().getPKeyProvider().getRoot(m_currentObject);
    FlatFoldersLabelProvider labelProvider = new FlatFoldersLabelProvider();

    treeViewer.setLabelProvider(labelProvider);
    treeViewer.setInput(db);  
    
    treeViewer.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        ISelection selection = treeViewer.getSelection();
        if (selection != null && !selection.isEmpty() && selection instanceof StructuredSelection) {
          Object selectedObj = ((StructuredSelection)selection).getFirstElement();
          // Without a dialog, as with the two-argument constructor, double-clicks are ignored.
          if (selectedObj instanceof FlatFolder && m_adDialog != null)
          {
            m_adDialog.setSelectedFolder((FlatFolder)selectedObj);
            m_adDialog.filterContents();
          }
        }
      }
    });
    
  }
  
  /**
   * Searches only the top-level items and returns null when the tree is empty.
   */
  public FlatFolder setSelection(Class<? extends FlatFolder> folder){   
      TreeItem[] items = treeViewer.getTree().getItems();  
   
      if(items == null || items.length == 0){
         return null;
      }

      // falls back to the first item when no folder of the given type is found
      TreeItem selItem = items[0];
      for(TreeItem item : items){
        // Matches the given class or any subclass of it; for example, passing FlatFolder.class
        // selects the first item whose data is any kind of flat folder.
        if (folder.isAssignableFrom( item.getData().getClass())) {
          selItem = item;
          break;
        }
      }
      
      treeViewer.getTree().setSelection(selItem);
      
    // The result is read back from the viewer, so it is the element that ended up selected,
    // including the fallback first item.
    return (FlatFolder) ((TreeSelection) this.treeViewer.getSelection()).getFirstElement();    
  }
  
  public void addSelectionListener(ISelectionChangedListener listener){
    treeViewer.addSelectionChangedListener(listener);    
  }
  
  public void removeSelectionListener(ISelectionChangedListener listener){
    treeViewer.removeSelectionChangedListener(listener);
  }
  
    /**Returns the copyright string
     * @return the copyright string
     */
    public static String copyright() { return "Licensed Materials - Property of Example Corp. \u00a9 Copyright Example Corp. 2005, 2010. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";  }
   
}
