/*
 * Implements a new-file wizard that creates a change-command file (default extension chx) and can
 * fill it with commands generated from one or two database models. The command type chosen on the
 * type page drives three things: which page follows in getNextPage, whether canFinish allows
 * finishing, and which databases performFinish passes as the import and base sides. Schemas of the
 * chosen databases are pushed into the filter page while the user navigates and again at finish,
 * before its ModelFilter is read. performFinish creates the file, runs the serializing runnable in
 * a progress dialog, appends the result to the file and opens it in the change command editor.
 */
package com.ibm.dbtools.cme.changemgr.ui.wizards;

import com.ibm.dbtools.cme.core.ui.internal.wizards.NewFileWithExtensionPage;
import com.ibm.dbtools.cme.changemgr.ui.ChgMgrUiPlugin;
import com.ibm.dbtools.cme.changemgr.ui.i18n.IAManager;
import com.ibm.dbtools.cme.changemgr.ui.process.SQLSerializeChangeCommandsRunnable;
import com.ibm.dbtools.cme.sql.internal.util.ModelFilter;
import com.ibm.dbtools.cme.util.RenameHelperImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 *
 * The wizard used to create a new change command document.
 *
 * @see org.eclipse.ui.INewWizard
 */

public class NewChangeCommandsWizard extends Wizard implements INewWizard{
  /**
   * Title and message template for the dialog shown when the editor cannot be opened; {0} in the
   * message is replaced with the file name by NLS.bind.
   */
  public static final String OpenAction_Title = "Error Openning Editor";
  // $NON-NLS$
  public static final String OpenAction_Message = "Failed to open {0} in the editor";
  // $NON-NLS$

  IWorkbench m_workbench;
  IStructuredSelection  m_selection;

  WizardNewFileCreationPage m_newFile;
  NewChangeCommandTypePage m_typePage;
  ModelSelectionPage m_modelPage;
  ModelSelectionPage m_endModelPage;
  FilterModelPage    m_filterPage;

  /**
   * Preselected command type; it takes effect only if setDefaultCommandType is called before
   * addPages, because addPages copies it to the type page.
   */
  int m_defaultCommandType = 0;

  boolean m_isNewFile;

  public boolean performFinish() {

    Database importDB  = null;
    Database baseDB  = null;

    try {

      // Create new change command document file
      IFile file = m_newFile.createNewFile();
      if (file != null && file.exists()) {
        StringWriter writer = new StringWriter();
        // The stream holds the text of an empty StringWriter, so the new file is emptied before
        // any generated commands are appended to it.
        InputStream iStream = new ByteArrayInputStream(writer.toString().getBytes());

        file.setContents(iStream, true, true, null);
      }

      // Command type 0 generates nothing and just opens the new file
      switch (m_typePage.getSelectedCommandType()) {
        // Type 1 uses the selected model as the import side, and the base side comes from
        // getOtherDatabase; type 2 swaps the two; type 3 compares the end model (import) against
        // the first model (base).
        case 1:
          importDB = m_modelPage.getSelectedDatabase();
          baseDB = getOtherDatabase();
          break;
        case 2:
          importDB = getOtherDatabase();
          baseDB  = m_modelPage.getSelectedDatabase();
          break;
        case 3:
          importDB = m_endModelPage.getSelectedDatabase();
          baseDB  = m_modelPage.getSelectedDatabase();
          break;
        default:
          importDB  = null;
          baseDB  = null;
          // Any other type, including 0, only opens the new file and finishes.
          openEditor(file);
          return true;
      }

      // Schemas from both sides are added before getModelFilter is read, so the filter can cover
      // every schema being compared.
      if (importDB != null) {
        m_filterPage.add(importDB.getSchemas());
      }
      if (baseDB != null) {
        m_filterPage.add(baseDB.getSchemas());
      }

      ModelFilter filter = m_filterPage.getModelFilter();

      if (importDB != null || baseDB != null) {
        ProgressMonitorDialog diag = new ProgressMonitorDialog(m_workbench.getActiveWorkbenchWindow().getShell());
        diag.getProgressMonitor();

        SQLSerializeChangeCommandsRunnable save = new SQLSerializeChangeCommandsRunnable(
            m_newFile.getFileName(), importDB, baseDB, filter,
            new RenameHelperImpl(), getImplicitSchema());

        // Runs the runnable in the UI thread (fork false) and lets the user cancel it (cancelable
        // true).
        diag.run(false, true, save);
        if (diag.getProgressMonitor().isCanceled()) {
          // Returning false on cancel keeps the wizard open; the file created above is left in
          // place.
          return false;
        }

        if (file != null && file.exists()) {
          file.appendContents(save.getResult(), true, true, null);
        }
        openEditor(file);

        return true;
      } else {
        // Reached only when neither database could be resolved; the message goes to standard
        // output and the wizard stays open.
        System.out.println(IAManager.getString( "NewChangeCommandsWizard.INVALID_OBJECT_MESSAGE")); // $NON-NLS$
      }
    } catch (InvocationTargetException e) {
      // Each failure is logged and falls through to return false, so the wizard stays open.
      ChgMgrUiPlugin.log(e);
    } catch (InterruptedException e) {
      ChgMgrUiPlugin.log(e);
    } catch (CoreException e) {
      ChgMgrUiPlugin.log(e);
    }
    return false;
  }

  private void openEditor(IFile p_file) {
    IEditorInput input = new FileEditorInput(p_file);
    try {
      // Opens the file with the change command editor id in the active page of the active
      // workbench window; failure shows an error dialog instead of throwing.
      ChgMgrUiPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, "com.ibm.dbtools.cme.changemgr.ui.command.editor.ChangeCommandEditor");
    } catch (PartInitException e) {
      reportError(p_file.getName());
    }
  }

  private void reportError(String p_filename) {
    String msg = NLS.bind(OpenAction_Message, new Object[] {p_filename});
    MessageDialog.openError(ChgMgrUiPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), OpenAction_Title, msg); // $NON-NLS$
  }

  private String getImplicitSchema() {
    // The implicit schema handed to the runnable is the operating-system user name taken from the
    // user.name system property.
    return System.getProperty("user.name"); // $NON-NLS$
  }

  public boolean performCancel() {
    if (m_filterPage != null) {
      m_filterPage.getModelFilter();
    }
    return super.performCancel();
  }

  /**
   * Initializes the wizard with the workbench and the current selection.
   */
  public void init(IWorkbench p_workbench, IStructuredSelection p_selection) {
    m_workbench = p_workbench;
    m_selection = p_selection;
    // With zero or one element selected, the selection is replaced by the resource behind that
    // element, when one is found, so the pages receive a resource. An empty selection finds none
    // and is kept as it is.
    if (m_selection.size() <= 1) {
      IResource rsrc = getSelectedResource();
      if (rsrc != null) {
        m_selection = new StructuredSelection(rsrc);
      }
    }

    setHelpAvailable(false);
  }

  /**
   * Adding the pages to the wizard.
   */
  public void addPages() {
    // The default title is applied only when the caller has not already set one.
    String title = getWindowTitle();
    if (title == null) {
      setWindowTitle(IAManager.getString("NewChangeCommandsWizard.NewChangeCommands")); // $NON-NLS$
    }

    m_newFile = new NewFileWithExtensionPage (IAManager.getString("NewChangeCommandsWizard.NEW_FILE_PAGE_NAME"), m_selection, new String[] { "chx", "sql", "ddl"}); //$NON-NLS-2$  //$NON-NLS-3$ //$NON-NLS-1$
    m_newFile.setTitle(IAManager.getString("NewChangeCommandsWizard.NEW_FILE_PAGE_TITLE"));
    m_newFile.setDescription(IAManager.getString("NewChangeCommandsWizard.NEW_FILE_PAGE_DESCRIPTION"));
    // Default file name: for example, a selected resource named orders.v2.dbm gives orders.chx
    // (cut at the first dot). With no resource, the selected SQL object's name is used.
    String lable = IAManager.getString("NewChangeCommandsWizard.DefaultResourceName");
    IResource resource = getSelectedResource();
    if (resource != null) {
      lable = resource.getName();
      int i = lable.indexOf('.');
      if (i > -1) {
        lable = lable.substring(0, i);
      }
    } else {
      lable = getSelectedName();
    }
    m_newFile.setFileName(lable+"."+"chx");
    addPage(m_newFile);

    m_typePage = new NewChangeCommandTypePage(IAManager.getString("NewChangeCommandsWizard.GenerateCommandPageLabel"));
    m_typePage.setTitle(IAManager.getString("NewChangeCommandsWizard.GenerateCommandOptionTitle"));
    m_typePage.setDescription(IAManager.getString("NewChangeCommandsWizard.GenerateCommandOptionDescription"));
    m_typePage.setDefaultCommandType(m_defaultCommandType);
    addPage(m_typePage);

    // The same page class is used twice: m_modelPage holds the single or source model, and
    // m_endModelPage holds the target model for type 3.
    m_modelPage = new ModelSelectionPage(IAManager.getString("NewChangeCommandsWizard.SelectModelLabel"), m_selection, false);
    m_modelPage.setInput(ResourcesPlugin.getWorkspace());
    addPage(m_modelPage);

    m_endModelPage = new ModelSelectionPage(IAManager.getString("NewChangeCommandsWizard.SelectModelLabel"), m_selection, false);
    m_endModelPage.setTitle(IAManager.getString("NewChangeCommandsWizard.ChooseDeltaDDLTargetModelVersionLabel"));
    m_endModelPage.setDescription(IAManager.getString("NewChangeCommandsWizard.TargetPageDescription"));
    m_endModelPage.setInput(ResourcesPlugin.getWorkspace());
    addPage(m_endModelPage);


    m_filterPage = new FilterModelPage(IAManager.getString("NewChangeCommandsWizard.FILTER_PAGE_NAME"), m_selection); //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
    m_filterPage.setTitle(IAManager.getString("NewChangeCommandsWizard.FILTER_PAGE_TITLE"));
    m_filterPage.setDescription(IAManager.getString("NewChangeCommandsWizard.FILTER_PAGE_DESCRIPTION"));
    addPage(m_filterPage);

    disableHelp();
  }

  private void disableHelp(){
    setHelpAvailable(false);
    // getContainer is still null when addPages runs from a fresh wizard, so the dialog-level flag
    // is set only when a container exists.
    if (getContainer()!= null)
      ((WizardDialog) getContainer()).setHelpAvailable(false);
  }
  protected IResource getSelectedResource() {
    if(m_selection!=null){
      Object selection = m_selection.getFirstElement();
      return findResource(selection);
    }
    return null;
  }

  private IResource findResource(Object p_obj) {
    IResource resource = null;
    if (p_obj instanceof IResource) {
      resource = (IResource) p_obj;
    } else if (p_obj instanceof IAdaptable) {
      IAdaptable adaptable = (IAdaptable) p_obj;
      // The IResource class object is loaded by name once and kept in the static
      // resourceClassCache for later calls.
      Class adapterClass = resourceClassCache;
      if (adapterClass == null) {
        try {
          adapterClass = Class.forName("org.eclipse.core.resources.IResource"); //$NON-NLS-1$
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        resourceClassCache = adapterClass;
      }
      resource = (IResource) adaptable.getAdapter(adapterClass);
    }
    // An explorer virtual node that is neither a resource nor adapts to one is resolved
    // recursively through its parent.
    if(resource == null && p_obj instanceof IVirtualNode){
      resource = findResource(((IVirtualNode)p_obj).getParent());
    }
    return resource;
  }

  protected String getSelectedName() {
    if(m_selection!=null){
      Object selection = m_selection.getFirstElement();
      if (selection instanceof SQLObject) {
        return ((SQLObject) selection).getName();
      }
    }
    return null;
  }

  public boolean canFinish() {
    // The file and filter pages must be complete. Type 0 then finishes at once, types 1 and 2 need
    // the model page, type 3 needs both model pages, and any other type cannot finish.
    if (m_newFile.isPageComplete()) {
      if (m_filterPage.isPageComplete()) {
        if(m_typePage.getSelectedCommandType() == 0)
          return true;

        if(m_typePage.isPageComplete()) {
          switch (m_typePage.getSelectedCommandType()) {
            case 1:
            case 2:
              return m_modelPage.isPageComplete();
            case 3:
              if(m_modelPage.isPageComplete() && m_endModelPage.isPageComplete()){
                return true;
              }
            return false;
          }
        }
      }
    }
    return false;
  }


  /*
   * @see IWizard#getNextPage(IWizardPage)
   */
  public IWizardPage getNextPage(IWizardPage p_page) {
    if (p_page == m_typePage) {
      // Types 1 and 2 go straight to the model page with the single-model title. Type 3 retitles
      // it as the source page and falls through to super, whose next page is also m_modelPage.
      // Other types return null, so no page follows.
      switch(m_typePage.getSelectedCommandType()) {
        case 1:
        case 2:
          m_modelPage.setTitle(IAManager.getString("NewChangeCommandsWizard.ChooseModelLabel"));
          return m_modelPage;
        case 3:
          m_modelPage.setTitle(IAManager.getString("NewChangeCommandsWizard.ChooseDeltaDDLSourceModelVersionLabel"));
          m_modelPage.setDescription(IAManager.getString("NewChangeCommandsWizard.SourcePageDescription"));
          break;
        default:
            return null;
      }
    } else if (p_page == m_modelPage) {
      // For types 1 and 2 the end model page is skipped: the filter page is seeded with the chosen
      // model's schemas and shown next. Type 3 falls through to super, which gives the end model
      // page.
      switch (m_typePage.getSelectedCommandType()) {
        case 1:
        case 2:
          Database db = m_modelPage.getSelectedDatabase();
          if (db != null) {
            m_filterPage.add(db.getSchemas());
          }
          return m_filterPage;
      }
    } else if (m_newFile.isPageComplete() && m_modelPage.isPageComplete()) {
      if (p_page == m_filterPage) {
        return super.getNextPage(p_page);
      }
      Database baseDB = null;
      Database addDB = null;

      switch (m_typePage.getSelectedCommandType()) {
        case 1:
          baseDB = m_modelPage.getSelectedDatabase();
          break;
        case 2:
          addDB = m_modelPage.getSelectedDatabase();
          break;
        case 3:
          baseDB = m_modelPage.getSelectedDatabase();
          break;
      }
      // A complete end model page supplies the added side for every command type, replacing the
      // type 2 choice made above.
      if(m_endModelPage.isPageComplete()){
        addDB = m_endModelPage.getSelectedDatabase();
      }
      if (baseDB != null) {
        m_filterPage.add(baseDB.getSchemas());
      }
      if (addDB != null) {
        m_filterPage.add(addDB.getSchemas());
      }
    }
    return super.getNextPage(p_page);
  }

  private Database getOtherDatabase() {
    // Null means the filter page includes the database, so that side is left out; otherwise the
    // change manager creates the database used as the other side.
    if (m_filterPage.isDatabaseIncluded()) {
      return null;
    }
    return ChgMgrUiPlugin.getDefault().getChangeManager().createDatabase();
  }

  public void setDefaultCommandType(int p_type) {
    m_defaultCommandType = p_type;
  }
  /**
   * @return a String representation of the Copyright
   */
  public static String copyright() { return "Licensed Materials - Property of Example Vendor 5724-L29 (C) Copyright Example Vendor Corp. 2005. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp."; };

  /**
   * Static cache for the IResource class object, shared by all instances and filled on first use
   * in findResource.
   */
  static Class resourceClassCache;
}
